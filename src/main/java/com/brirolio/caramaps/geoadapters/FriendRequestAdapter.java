/*
 * Shows pending friend requests, each row with the requester's name, profile picture and accept
 * and reject buttons. Accepting calls FriendsService directly and, on success, reloads the friends
 * list through PlaceholderFragment.fetchFriendList. Rejecting opens RejectFriendRequestDialog with
 * the request id instead of calling the service here. The request list is held by reference, so
 * the caller's changes show after notifyDataSetChanged.
 */
package com.brirolio.caramaps.geoadapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.geodialogs.RejectFriendRequestDialog;
import com.brirolio.caramaps.geofriends.Request;
import com.brirolio.caramaps.servercalls.FriendsService;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.view.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FriendRequestAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * The same list object the caller passed in; getCount and getView index it.
	 */
	private List<Request> mRequestsData;

	public FriendRequestAdapter(Context context,List<Request> Requests) {
		mContext = context;
		mRequestsData = Requests;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mRequestsData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;

		// Views are inflated and cached in a ViewHolder tag only for new rows; recycled rows reuse
		// the cached views.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.requests_design,
					null);
			holder = new ViewHolder();
			holder.NameTextView = (TextView) convertView
					.findViewById(R.id.UserName);
			holder.AcceptRequest = (ImageView) convertView
					.findViewById(R.id.AcceptFriendRequest);
			holder.RejectRequest = (ImageView) convertView
					.findViewById(R.id.RejectFriendRequest);
			holder.PersonImageView=(ImageView) convertView.findViewById(R.id.profilepicture);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listeners below capture the request for this bind. They are replaced
		// on each bind, so a recycled row acts on its current request.
		final Request mRequest = mRequestsData.get(position);

		holder.NameTextView.setText(mRequest.getFirstName() + " "
				+ mRequest.getLastName());
		holder.NameTextView
				.setTypeface(CustomFonts.getNexaRegular(mContext));
		// The request's id is used as the user id in the picture URL.
		showProfilePic(String.valueOf(mRequest.getId()),holder.PersonImageView);
		holder.RejectRequest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is given an Activity, so the adapter must be built with an Activity
				// context.
				Activity act=(Activity)mContext;
				RejectFriendRequestDialog dialog=new RejectFriendRequestDialog(act,String.valueOf(mRequest.getId()));
				dialog.show();
			}
		});

		holder.AcceptRequest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				acceptFriend(mContext, String.valueOf(mRequest.getId()),
						"accept");
			}
		});

		return convertView;
	}

	static class ViewHolder {
		private TextView NameTextView;
		private ImageView AcceptRequest;
		private ImageView RejectRequest;
		private ImageView PersonImageView;
	}

	/**
	 * The URL is api_url + "v1/user/<id>/photo/mini", loaded asynchronously by Picasso through
	 * CircleTransform.
	 */
	private void showProfilePic(String id,ImageView imageView){
		Uri pic= Uri.parse(CaramapsApp.getInstance().getString(R.string.api_url) + "v1/user/"+id+"/photo/mini");
		Picasso.get().load(pic).transform(new CircleTransform()).into(imageView);
	}

	private void acceptFriend(final Context context,
			String id, String Status) {
		// Sends the id with status "accept". A success refreshes the friends list from the server,
		// and a failure leaves the list as it is.
		FriendsService.acceptFriendRequest(context, id, Status,
				new HttpCallResponse() {

					@Override
					public void OnSuccess(Object response) {
						PlaceholderFragment.fetchFriendList(context);
					}

					@Override
					public void OnFailure(int responseCode) {
					}
				});
	}

	@SuppressWarnings("unused")
	private void rejectFriend(final Context context,
			String id, String Status) {
		FriendsService.rejectFriendRequest(context, id, Status,
				new HttpCallResponse() {

					@Override
					public void OnSuccess(Object response) {
						PlaceholderFragment.fetchFriendList(context);
					}

					@Override
					public void OnFailure(int responseCode) {

					}
				});
	}

}
