/*
 * Renders chat messages as bubbles, reading them directly from the static ChatScreen.mListMesaages
 * list rather than keeping a copy. getView picks the avatar, alignment, content view and
 * background of each message from two values: whether the message is mine and whether its type is
 * "text". Rows are recycled, so every branch sets visibility and styling for both alternatives,
 * and a reused row does not keep the previous message's look.
 */
package com.brirolio.caramaps.geoadapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.ChatScreen;
import com.brirolio.caramaps.chatreceivermodel.Message;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.Helper;
import com.brirolio.caramaps.view.CircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.Calendar;

public class ChatAdapter extends BaseAdapter {
	
	private DateFormat df;
	private LayoutInflater inflater = null;

	private Calendar calobj;
	private Context mContext;


	/**
	 * Caches the child views of one inflated chatbubble row, so findViewById runs only once per
	 * row.
	 */
	public class Holder {

		public ImageView imageMe;
		public ImageView imageOther;
		public TextView mTime;
		public TextView message;
		public LinearLayout layout;
		public LinearLayout parent_layout;
		public ImageView ChatImage;

	}

	public ChatAdapter(Context context) {
		 mContext=context;
		inflater = (LayoutInflater)mContext. getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Called once per adapter, before any row is bound.
		Helper.itializeImageLoader(mContext);
	}

	@Override
	public int getCount() {
		// Count and items are read live from ChatScreen's list, so changes there appear after
		// notifyDataSetChanged.
		return ChatScreen .mListMesaages.size();
	}

	@Override
	public Object getItem(int position) {
		return ChatScreen.mListMesaages.get(position);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		Message mListItem = ChatScreen. mListMesaages.get(position);
		if (convertView == null) {
			holder=new Holder();	
			convertView = inflater.inflate(R.layout.chatbubble, null);

			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.bubble_layout);

			holder.parent_layout = (LinearLayout) convertView
					.findViewById(R.id.bubble_layout_parent);
			holder.message = (TextView) convertView
					.findViewById(R.id.message_text);

			holder.imageOther=(ImageView)convertView.findViewById(R.id.ivProfileOther);
			holder.imageMe=(ImageView)convertView.findViewById(R.id.ivProfileMe);
			holder.ChatImage=(ImageView)convertView.findViewById(R.id.ChatImage);

			convertView.setTag(holder);
		}
		else{
			holder=(Holder)convertView.getTag();
		}

		// Own messages show the right-hand avatar and right-aligned text; messages from others
		// show the left-hand avatar and left-aligned text.
		if(mListItem.getIsMine())
		{
			holder.imageMe.setVisibility(View.VISIBLE);
			holder.imageOther.setVisibility(View.GONE);
			holder.message.setGravity(Gravity.RIGHT);

		}
		else
		{
			holder.imageOther.setVisibility(View.VISIBLE);
			holder.imageMe.setVisibility(View.GONE);	
			holder.message.setGravity(Gravity.LEFT);
		}
		ImageView imageview=mListItem.getIsMine()?holder.imageMe:holder.imageOther;
		if(mListItem.getIsMine()){
			// The own avatar is looked up by the signed-in user's id in MainActivity.user, and
			// other avatars by the message's sender id.
			showProfilePic(String.valueOf(MainActivity.user.id),imageview);
		}
		else{
			showProfilePic(mListItem.getSenderid(),imageview);
		}
		// The type is compared ignoring case; any type other than "text" is treated as a picture
		// and loaded from getPhotofull's URL.
		if (mListItem.getMessagetype().equalsIgnoreCase("text")) {
			holder.ChatImage.setVisibility(View.GONE);
			holder.message.setVisibility(View.VISIBLE);
			holder.message.setText(mListItem.getMessage());}
			else{
				holder.ChatImage.setVisibility(View.VISIBLE);
				holder.message.setVisibility(View.GONE);
				holder.ChatImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Glide shows a half-size thumbnail first and caches both the source and the
				// result on disk.
				Glide.with(mContext).load(Uri.parse(mListItem.getPhotofull().getUrl())).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ChatImage);
			}

		// There are four bubble styles: my text is black on bouble2 at the right, other text is
		// white on bouble1 at the left, and pictures use deselect or chatimage_back on the same
		// sides.
		if(mListItem.getMessagetype().equalsIgnoreCase("text"))
		{
			if(mListItem.getIsMine())
			{
				holder.message.setTextColor(Color.BLACK);
				holder.layout.setBackgroundResource(R.drawable.bouble2);
				holder.parent_layout.setGravity(Gravity.RIGHT);
			}
			else
			{
				holder.message.setTextColor(Color.WHITE);
				holder.layout.setBackgroundResource(R.drawable.bouble1);
				holder.parent_layout.setGravity(Gravity.LEFT);
			}

		}
		else
		{
			if(mListItem.getIsMine())
			{
				holder.layout.setBackgroundResource(R.drawable.deselect);
				holder.parent_layout.setGravity(Gravity.RIGHT);
			}
			else
			{
				holder.layout.setBackgroundResource(R.drawable.chatimage_back);
				holder.parent_layout.setGravity(Gravity.LEFT);
			}
		}		
		holder.message.setTypeface(CustomFonts.getNexaRegular(mContext));
		return convertView;
	}

	private View setMySentMessageView() {
		return null;
	}

	private View setReceivedMessageView() {

		return null;
	}
	private void showProfilePic(String id,ImageView imageView){
		Picasso.get().load(Uri.parse(CaramapsApp.getInstance().getString(R.string.api_url) + "v1/user/"+id+"/photo/mini"))
				.transform(new CircleTransform()).into(imageView);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they do not stay the same when the list changes.
		return position;
	}


}
