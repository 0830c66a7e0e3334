/*
 * Builds the rows of an expandable side menu from a list of header titles and a map from each
 * title to its child titles. The list view calls the count and lookup methods to size the menu and
 * then calls the view methods to inflate or recycle rows. Each row's icon, badge and colours are
 * chosen by comparing its title with string resources. Header and child titles are the only link
 * to the data, so each header must be a key in the child map. The unread count given at
 * construction is drawn in the badge of the group chat row.
 */
package com.brirolio.caramaps;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolio.caramaps.utils.CustomFonts;

import java.util.HashMap;
import java.util.List;

public class SideMenuAdapter extends BaseExpandableListAdapter {

	private Context _context;
	private List<String> _listDataHeader; // header titles
	// child data in format of header title, child title
	private HashMap<String, List<String>> _listDataChild;

	/**
	 * Number shown in the group chat row's badge; when it is 0 the badge shows the new label text
	 * instead.
	 */
	private int mCount = 0;

	/**
	 * Which groups of the side menu are unfolded, as NavigationDrawerFragment.mSituation.
	 */
	public int situation = 0;
	
	public SideMenuAdapter(Context context, List<String> listDataHeader,
			HashMap<String, List<String>> listChildData, int mNbMediaNonLu) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		this.mCount = mNbMediaNonLu;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Children are found through the header title, not the position: the group position picks
		// a title, and the title is the key into the child map.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the child position, so it is unique only within one group, which is why
		// hasStableIds returns false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final String childText = (String) getChild(groupPosition, childPosition);

		// A recycled row keeps its old icon when its title matches none of the five titles below,
		// because the ImageView is then left unchanged.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.side_child, null);
		}

		convertView.setBackgroundColor(0xff4d4c4a);

		TextView txtListChild = (TextView) convertView.findViewById(R.id.titre);
		ImageView img = (ImageView) convertView.findViewById(R.id.imgchild);

		txtListChild.setText(childText);
		txtListChild.setTypeface(CustomFonts.getNexaRegular(_context));

		if (childText.equalsIgnoreCase(_context.getString(R.string.title_section70))){
			img.setImageResource(R.drawable.noter);
		} else if (childText.equalsIgnoreCase(_context.getString(R.string.title_section71))){
			img.setImageResource(R.drawable.presentation);
		} else if (childText.equalsIgnoreCase(_context.getString(R.string.title_section72))){
			img.setImageResource(R.drawable.aide);
		} else if (childText.equalsIgnoreCase(_context.getString(R.string.title_section73))){
			img.setImageResource(R.drawable.tutoriels);
		} else if (childText.equalsIgnoreCase(_context.getString(R.string.title_section74))){
			img.setImageResource(R.drawable.mentions);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A header title missing from the child map gives a null list here, so every header must
		// have an entry, even if that entry is an empty list.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.side_parent, null);
		}

		TextView lblListHeader = (TextView) convertView.findViewById(R.id.titre);
		ImageView img = (ImageView) convertView.findViewById(R.id.imgparent);
		TextView textView13 = (TextView) convertView.findViewById(R.id.textView13);
		ImageView img2 = (ImageView) convertView.findViewById(R.id.img2);

		lblListHeader.setTypeface(CustomFonts.getNexaRegular(_context));
		textView13.setTypeface(CustomFonts.getNexaRegular(_context));
		// The first time a header view is inflated, its layout text colours are stored in the tag.
		// Every later bind restores them, so a recycled view that was a premium row and turned
		// white gets its normal colour back.
		if (lblListHeader.getTag() == null) {
			lblListHeader.setTag(lblListHeader.getTextColors());
		}
		lblListHeader.setTextColor((ColorStateList) lblListHeader.getTag());
		// Hidden for every row first, then shown again for the one title that needs it, so a
		// recycled row cannot keep it visible.
		img2.setVisibility(View.GONE);

		if (headerTitle.equalsIgnoreCase(_context.getString(R.string.gchat))) {
			textView13.setVisibility(View.VISIBLE);
			// For example, mCount 3 shows "3", while mCount 0 shows the new label string.
			if(mCount == 0) {
				textView13.setText(_context.getResources().getString(R.string.newlabel));
			} else {
				textView13.setText(String.valueOf(mCount));
			}
			lblListHeader.setText(headerTitle);
		} else if (headerTitle.equalsIgnoreCase(_context.getString(R.string.mission))) {
			textView13.setVisibility(View.VISIBLE);
			textView13.setText(R.string.label_game);
			lblListHeader.setText(headerTitle);
		} else {
			textView13.setVisibility(View.GONE);
			lblListHeader.setText(headerTitle);
		}

		// Odd positions get the 0xffedebdf tint and even positions, including 0, get white, so
		// rows alternate; for example, position 3 is tinted and position 4 is white.
		if(groupPosition != 0 && groupPosition % 2 != 0) {
			convertView.setBackgroundColor(0xffedebdf);
		} else {
			convertView.setBackgroundColor(0xffffffff);
		}

		if (headerTitle.equalsIgnoreCase(_context.getString(R.string.title_section1))) {
			img.setImageResource(R.drawable.picto_carte);
		} else if (headerTitle.equalsIgnoreCase(_context.getString(R.string.gchat))) {
			img.setImageResource(R.drawable.gchat);
		} else if (headerTitle.equalsIgnoreCase(_context.getString(R.string.mission))) {
			img.setImageResource(R.drawable.menu_icon_mission);
		} else if (headerTitle.equalsIgnoreCase(_context.getString(R.string.title_section2))) {
			img.setImageResource(R.drawable.picto_favoris);
		} else if (headerTitle.equalsIgnoreCase(_context.getString(R.string.title_section3))) {
			img.setImageResource(R.drawable.picto_voyage);
		} else if (headerTitle.equalsIgnoreCase(_context.getString(R.string.title_section4))) {
			img.setImageResource(R.drawable.picto_journal);
		} else if (headerTitle.equalsIgnoreCase(_context.getString(R.string.title_section5))) {
			img.setImageResource(R.drawable.picto_ajouter_lieu);
		} else if (headerTitle.equalsIgnoreCase(_context.getString(R.string.title_section6))) {
			img.setImageResource(R.drawable.picto_mon_profil);
		} else if (headerTitle.equalsIgnoreCase(_context.getString(R.string.title_section7))) {
			img.setImageResource(R.drawable.picto_mon_appli);
			// img2 is shown for section7 and hidden above for every other row.
			img2.setVisibility(View.VISIBLE);
		} else if (headerTitle.equalsIgnoreCase(_context.getString(R.string.offline_mode).toUpperCase())) {
			img.setImageResource(R.drawable.picto_menu_mhl);
		} else if (headerTitle.equalsIgnoreCase(_context.getString(R.string.title_section8))) {
			// This overrides the stripe colour set above, so it must stay after the stripe step.
			// The text colour is changed here and restored above for other rows.
			convertView.setBackgroundColor(0xfff04d52);
			img.setImageResource(R.drawable.picto_premium);
			lblListHeader.setTextColor((_context.getResources().getColor(R.color.blanc)));
		} else {
			img2.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they change whenever headers or children move.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
