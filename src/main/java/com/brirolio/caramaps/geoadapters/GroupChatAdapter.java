/*
 * Renders the group chat as a list of bubbles, reading every message straight from the static list
 * on GroupChatScreen rather than holding its own. getView reuses a Holder of the bubble's views
 * and chooses side, avatar and content for each message. Messages marked as mine sit on the right
 * with the current user's avatar, and others sit on the left with the sender's avatar. Text
 * messages show their text, while any other type hides the text and loads the message's full photo
 * with Glide. The bubble background is then picked from the message type and whether the message
 * is mine.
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
import com.brirolio.caramaps.activities.GroupChatScreen;
import com.brirolio.caramaps.chatreceivermodel.Message;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.Helper;
import com.brirolio.caramaps.view.CircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.Calendar;

public class GroupChatAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context mContext;
    private Calendar calobj;
    private DateFormat df;
    protected ImageLoader imageLoader;
    private DisplayImageOptions options;

    public GroupChatAdapter(Context context) {
        mContext = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Helper.itializeImageLoader(mContext);

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .build();
    }

    public class Holder {
        public LinearLayout layout;
        public LinearLayout parent_layout;
        public TextView message;
        public ImageView imageOther;
        public ImageView imageMe;
        public ImageView ChatImage;
        public TextView mTime;
    }

    @Override
    public int getCount() {
        // Count and items come from GroupChatScreen.mListMesaages. That list must be filled before
        // the adapter is shown, and notifyDataSetChanged must be called after it changes.
        return GroupChatScreen.mListMesaages.size();
    }

    @Override
    public Object getItem(int i) {
        return GroupChatScreen.mListMesaages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View vi = view;
        Holder holder = null;
        final Message message = GroupChatScreen.mListMesaages.get(i);


        if (view == null) {
            holder = new Holder();
            vi = inflater.inflate(R.layout.chatbubble, null);
            holder.layout = (LinearLayout) vi.findViewById(R.id.bubble_layout);
            holder.parent_layout = (LinearLayout) vi.findViewById(R.id.bubble_layout_parent);
            holder.message = (TextView) vi.findViewById(R.id.message_text);
            holder.imageOther = (ImageView) vi.findViewById(R.id.ivProfileOther);
            holder.imageMe = (ImageView) vi.findViewById(R.id.ivProfileMe);
            holder.ChatImage = (ImageView) vi.findViewById(R.id.ChatImage);
            vi.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Both avatar views and the text gravity are set in each branch, so a recycled row never
        // shows the other side's avatar.
        if (message.getIsMine()) {
            holder.imageMe.setVisibility(View.VISIBLE);
            holder.imageOther.setVisibility(View.GONE);
            holder.message.setGravity(Gravity.RIGHT);
        } else {
            holder.imageOther.setVisibility(View.VISIBLE);
            holder.imageMe.setVisibility(View.GONE);
            holder.message.setGravity(Gravity.LEFT);
        }
        final ImageView profileView = message.getIsMine() ? holder.imageMe
                : holder.imageOther;

        if(message.getIsMine()){
            // Own messages use the id of the logged-in MainActivity.user. Others use the sender id
            // carried by the message.
            String UserId=String.valueOf(MainActivity.user.id);
            showProfilePic(UserId, profileView);
        }else{
            String UserId=message.getSenderid();
            showProfilePic(UserId, profileView);
        }

        // Only a type of "text", in any letter case, shows the text. Every other type is shown as
        // an image and needs a full photo URL.
        if (message.getMessagetype().equalsIgnoreCase("text")) {
            holder.ChatImage.setVisibility(View.GONE);
            holder.message.setVisibility(View.VISIBLE);
            holder.message.setText(message.getMessage());
        }else{
            holder.ChatImage.setVisibility(View.VISIBLE);
            holder.message.setVisibility(View.GONE);
            holder.ChatImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // thumbnail(0.5f) first shows a half-size version of the photo while the full one
            // loads. DiskCacheStrategy.ALL keeps both the original and the resized images on disk.
            Glide.with(mContext).load(Uri.parse(message.getPhotofull().getUrl())).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ChatImage);
        }

        // Text bubbles get the bouble2 or bouble1 background, and image bubbles get the deselect
        // or chatimage_back one. The parent gravity pushes the bubble right for mine and left
        // otherwise.
        if (message.getMessagetype().equalsIgnoreCase("text")) {
            if (message.getIsMine()) {
                holder.message.setTextColor(Color.BLACK);
                holder.layout.setBackgroundResource(R.drawable.bouble2);
                holder.parent_layout.setGravity(Gravity.RIGHT);

            } else {
                holder.message.setTextColor(Color.WHITE);
                holder.layout.setBackgroundResource(R.drawable.bouble1);
                holder.parent_layout.setGravity(Gravity.LEFT);

            }
        }else{
            if (message.getIsMine()) {
                holder.layout.setBackgroundResource(R.drawable.deselect);
                holder.parent_layout.setGravity(Gravity.RIGHT);
            } else {
                holder.layout.setBackgroundResource(R.drawable.chatimage_back);
                holder.parent_layout.setGravity(Gravity.LEFT);
            }
        }

        holder.message.setTextColor(Color.BLACK);
        // The regular font is applied on every bind, whatever the message type.
        holder.message.setTypeface(CustomFonts.getNexaRegular(mContext));
        return vi;
    }

    private View setMySentMessageView() {

        return null;
    }

    private View setReceivedMessageView() {

        return null;
    }

    private void showProfilePic(String MemberId, ImageView imageviewToSet) {

        // For sender id 15 the URL is api_url followed by v1/user/15/photo/mini. Unlike the user
        // list, no resize is applied.
        String strURI = CaramapsApp.getInstance().getString(R.string.api_url) + "v1/user/" + MemberId + "/photo/mini";
        Picasso.get()
                .load(Uri.parse(strURI))
                .transform(new CircleTransform())
                .into(imageviewToSet);
    }
}
