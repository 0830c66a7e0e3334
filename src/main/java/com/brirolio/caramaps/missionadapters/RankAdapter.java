/*
 * Fills a ranking list from Rank objects, one row per entry, showing the position, the first name
 * followed by the last name's initial, and the level. The user's own row is highlighted on a red
 * background with white text and shows the my_self string in place of the name. Every other row is
 * drawn with dark text on white.
 */
package com.brirolio.caramaps.missionadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.rankresponse.Rank;
import com.brirolio.caramaps.utils.CustomFonts;

import java.util.List;

public class RankAdapter extends BaseAdapter {

	private List<Rank> mList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public RankAdapter(Context context, List<Rank> list) {
		mContext = context;
		mList = list;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public Object getItem(int pos) {
		return mList.get(pos);
	}

	/**
	 * Every item reports id 0, so row ids cannot tell entries apart.
	 */
	public long getItemId(int pos) {
		return 0;
	}

	public int getCount() {
		return mList.size();
	}

	public View getView(int pos, View view, ViewGroup parent) {
		if (view == null) {
			// Inflated only when no recycled view is given, so everything below must reset each
			// field, text and color for the current entry.
			view = mLayoutInflater.inflate(R.layout.ranking_item, null);
		}

		Rank mRank = mList.get(pos);
		LinearLayout rankitem = (LinearLayout) view.findViewById(R.id.llitem);
		TextView position = (TextView) view.findViewById(R.id.position);
		TextView nom = (TextView) view.findViewById(R.id.nom);
		TextView niveau = (TextView) view.findViewById(R.id.niveau);

		/* Add Custom fonts */
		position.setTypeface(CustomFonts.getNexaRegular(mContext));
		nom.setTypeface(CustomFonts.getNexaRegular(mContext));
		niveau.setTypeface(CustomFonts.getNexaRegular(mContext));
		
		position.setText(String.valueOf(mRank.getPosition()));
		
		Character lastName = '\0';
		try {
			// Only the first character of the last name is shown, so "Ana" with "Lopez" becomes
			// "Ana L". Exceptions from this step are caught, and the name is then built with the
			// default character.
			if (mRank.getLastName() != null && mRank.getLastName() != "") lastName = mRank.getLastName().charAt(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		nom.setText(mRank.getFirstName()+" "+lastName);
		niveau.setText(mRank.getLevel());
		
		// Both branches set the background and all text colors, so a recycled view that showed the
		// user's highlighted row is returned to the plain style.
		if (mRank.getIsMine()) {
			rankitem.setBackgroundColor(mContext.getResources().getColor(R.color.mission_redcolor));
			position.setTextColor(mContext.getResources().getColor(R.color.blanc));
			nom.setText(R.string.my_self);
			nom.setTextColor(mContext.getResources().getColor(R.color.blanc));
			niveau.setTextColor(mContext.getResources().getColor(R.color.blanc));
		} else {
			rankitem.setBackgroundColor(mContext.getResources().getColor(R.color.blanc));
			position.setTextColor(mContext.getResources().getColor(R.color.block));
			nom.setText(mRank.getFirstName()+" "+lastName);
			nom.setTextColor(mContext.getResources().getColor(R.color.block));
			niveau.setTextColor(mContext.getResources().getColor(R.color.block));
		}
		return view;
	}
}
