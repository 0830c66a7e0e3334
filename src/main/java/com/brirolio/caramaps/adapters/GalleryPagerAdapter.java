/*
 * Serves a fixed number of GalleryFragment pages and remembers each live page through a weak
 * reference keyed by its position. instantiateItem creates the fragment with its position and the
 * total count, stores it, and then lets the base class call getItem, which reads it back from that
 * map. destroyItem drops the entry, getItemPosition forces every page to be rebuilt on a data
 * change, and no fragment state is saved.
 */
package com.brirolio.caramaps.adapters;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brirolio.caramaps.fragments.GalleryFragment;

import java.lang.ref.WeakReference;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {
	private SparseArray<WeakReference<Fragment>> mPageReferenceMap = new SparseArray<WeakReference<Fragment>>();

	private int nbItems;

	public GalleryPagerAdapter(FragmentManager fragmentManager, int nbItems) {
		super(fragmentManager);
		this.nbItems = nbItems;
	}

	@Override
	public Fragment getItem(int position) {
		return getFragment(position);
	}

	public Fragment getFragment(int position) {
		WeakReference<Fragment> weakReference = mPageReferenceMap.get(position);
		// Returns null when no page was instantiated at this position or when its fragment has
		// already been garbage collected.
		if (weakReference != null) {
			return weakReference.get();
		}
		return null;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		// Dropping the entry keeps getFragment from handing out a destroyed page.
		mPageReferenceMap.remove(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// On instancie le fragment normalement
		Fragment fragment = new GalleryFragment();

		// On lui passe ses arguments
		Bundle bundle = new Bundle();
		bundle.putInt("item_position", position);
		bundle.putInt("number_item", getCount());
		fragment.setArguments(bundle);

		// On conserve ensuite sa référence avec son index dans notre ensemble.
		mPageReferenceMap.put(position, new WeakReference<Fragment>(fragment));

		// This must follow the put above, because the base class obtains the fragment through
		// getItem, which reads it from the map.
		return super.instantiateItem(container, position);
	}

	@Override
	public int getCount() {
		return nbItems;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages.
		return POSITION_NONE;
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the base class saves no fragment states, so pages start from their
		// fresh arguments after a restore.
		return null;
	}
}
