/*
 * Lists the participants of a group chat, reusing the user row layout. Each row shows the
 * participant's first name with the initial of the last name, and a round avatar fetched from the
 * API by participant id. The distance line gets only its font and no text.
 */
package com.brirolio.caramaps.geoadapters;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.groupchatinfomodels.Participant;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.view.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GroupChatParticipantsAdapter extends BaseAdapter {
	
	/**
	 * Rows shown, read by position in getCount, getItem and getView.
	 */
	private List<Participant> mUserList;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public GroupChatParticipantsAdapter(Context context, List<Participant> userlist) {
		
		this.mContext = context;
		this.mUserList = userlist;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
    public Object getItem(int position) {
        return mUserList.get(position);
    }


	@Override
	public int getCount() {
		return mUserList.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Caches the row's views in the tag of each inflated row, so recycled rows skip the lookups.
	 */
	static class ViewHolder {
		private TextView NameTextView;
		private TextView DistanceTextView;
		private ImageView PersonImageView;
	}


	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		
		// Exceptions while binding are logged. The row is cleared before binding, so it never keeps
		// the previous participant's name or avatar.
		try {
			ViewHolder viewHolder;
			if (view == null) {
				view = mLayoutInflater.inflate(R.layout.list_item_user_row, null);
				viewHolder = new ViewHolder();

				viewHolder.NameTextView = (TextView) view.findViewById(R.id.TextviewUserName);
				viewHolder.DistanceTextView = (TextView) view.findViewById(R.id.UserDistance);
				viewHolder.PersonImageView = (ImageView) view.findViewById(R.id.userprofilepic);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.NameTextView.setText("");
			Picasso.get().cancelRequest(viewHolder.PersonImageView);
			viewHolder.PersonImageView.setImageDrawable(null);
			
			viewHolder.NameTextView.setTypeface(CustomFonts.getNexaBold(mContext));
			viewHolder.DistanceTextView.setTypeface(CustomFonts.getNexaRegular(mContext));
			Participant data = (Participant) mUserList.get(position);
	
			// An empty last name shows the first name alone. Otherwise the name shows as first name
			// plus initial.
			String lastName = data.getLastName();
			viewHolder.NameTextView.setText(lastName.isEmpty() ? data.getFirstName() : data.getFirstName() + " " + lastName.charAt(0));
			
			// The numeric id is turned into a string for the URL. For id 15 the request goes to
			// api_url followed by v1/user/15/photo/mini.
			showProfilePic(String.valueOf(data.getId()), viewHolder.PersonImageView);
			

		} catch (Exception ex) {
			Log.e("GroupChatParticipants", "Failed to bind participant row", ex);
		}

		return view;
	}
	
	//Load Profile Pic
	private void showProfilePic(String MemberId, ImageView imageviewToSet) {
		// Loads without resizing, passing the image through CircleTransform before it reaches the
		// view.
		String strURI=CaramapsApp.getInstance().getString(R.string.api_url) + "v1/user/"+MemberId+"/photo/mini";
		Picasso.get()
				.load(Uri.parse(strURI))
				.transform(new CircleTransform())
				.into(imageviewToSet);
	}


}
