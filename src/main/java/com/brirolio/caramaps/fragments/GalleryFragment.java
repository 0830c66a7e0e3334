/*
 * Shows one gallery image full-screen with a "position/total" counter. onCreate reads the position
 * and total count from the fragment arguments and looks up the image path in the static
 * GalleryActivity.mListImages list. onCreateView then inflates the page and loads that path: it
 * decodes the file from disk when the path contains "/packs/", and otherwise fetches it through
 * Glide.
 */
package com.brirolio.caramaps.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.GalleryActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import uk.co.senab.photoview.PhotoView;

public class GalleryFragment extends Fragment {
	public static final String 	ARG_ITEM_POSITION = "item_position";
	public static final String 	ARG_NUMBER_ITEM = "number_item";
	public static final String 	LOG_TAG = GalleryFragment.class.getSimpleName();
	public  int mThumbnailWidth;
	private TextView counterTxt;
	private TextView nameTxt;
	/**
	 * mPosition is zero-based and indexes mListImages; mtotalCount is only used for the counter
	 * text.
	 */
	private int mPosition,mtotalCount;
	private String mUrlImage;
	private PhotoView imageView;
	private String mNameArea;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Log.d(LOG_TAG, "GalleryFragment savedInstanceState : " + (savedInstanceState == null));

			if (getArguments() != null) {
				// Without this key mPosition keeps 0, so the first image of the list is shown.
				if (getArguments().containsKey(ARG_ITEM_POSITION)) {
					mPosition = getArguments().getInt(ARG_ITEM_POSITION);
				}
				// Bundle.getInt returns 0 for a missing key, so the counter would then read "n/0".
				mtotalCount=getArguments().getInt(ARG_NUMBER_ITEM);
				mUrlImage= GalleryActivity.mListImages.get(mPosition);
			}
		}catch (Exception e){
			// Any failure in the argument lookup, such as an index outside mListImages, is only
			// printed, and mUrlImage then stays unset.
			e.printStackTrace();
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.gallery_fragment_pager, container,false);

		imageView=(PhotoView) view.findViewById(R.id.fullscreen_picture);
		// Converts to one-based for display: position 2 of 5 images gives "3/5".
		String counter=(mPosition+1)+"/"+mtotalCount;

		counterTxt=(TextView) view.findViewById(R.id.counter_pictures);
		counterTxt.setText(counter);

		nameTxt=(TextView) view.findViewById(R.id.name_area);


		// Paths containing "/packs/" are treated as files on the device and decoded synchronously
		// on this thread.
		if(mUrlImage.contains("/packs/"))
		{
			Log.d(LOG_TAG, "Local ");
			Bitmap bitmap = null;
			BitmapFactory.Options options = null;
			options = new BitmapFactory.Options();
			// inScaled false keeps the bitmap at its stored pixel size instead of scaling it for
			// screen density, and ARGB_8888 keeps full colour with alpha.
			options.inScaled = false;
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			bitmap = BitmapFactory.decodeFile(mUrlImage, options);
			imageView.setImageBitmap(bitmap);

		}
		else
		{
			Log.d(LOG_TAG, "Online");
			// thumbnail(0.5f) shows a half-resolution version while the full image loads;
			// DiskCacheStrategy.ALL caches both the source and the resized result.
			Glide.with(GalleryFragment.this).load(mUrlImage).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

		}

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}
}
