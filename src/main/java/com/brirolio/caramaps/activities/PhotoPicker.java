/*
 * Queries the device's external image store for file paths, newest first by date taken, and shows
 * them as a multi-select grid of thumbnails loaded through Universal Image Loader. Selection flows
 * from the grid's modal choice listener into the shared mSparseBooleanArray, which the adapter
 * reads when the done layout is tapped. Each selected path becomes a private image Message
 * carrying the file as base64 and the sender coordinates held in ChatScreen's static fields, and
 * is handed to Parser.sendMessages. Back and done both return to ChatScreen with the same
 * "ChatUser" extra and finish this activity.
 */
package com.brirolio.caramaps.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.chatreceivermodel.Message;
import com.brirolio.caramaps.chatreceivermodel.Photofull;
import com.brirolio.caramaps.geomodels.User;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class PhotoPicker extends Activity {

    protected ImageLoader imageLoader;
    private DisplayImageOptions options;
    private LinearLayout mLayoutBack, mLayoutDone;
    private GridView gridView;
    private ImageAdapter imageAdapter;
    public User mChatUser;
    private TextView mBack, mDone;
    /**
     * Stays null until the first check change and is refreshed on every toggle; getCheckedItems
     * treats null as nothing selected.
     */
    private SparseBooleanArray mSparseBooleanArray;
    /**
     * The same list instance is given to the adapter, so the adapter's mList and the imageUrls
     * read in getView index the same paths.
     */
    private ArrayList<String> imageUrls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopicker_grid);
        // Runs before ImageLoader.getInstance() below, whose instance serves every thumbnail
        // request from getView.
        Helper.itializeImageLoader(this); // to initialize the imageloader
        getIntent().getExtras();
        // Read again on done for the receiver id, and passed back to ChatScreen by both buttons.
        mChatUser = (User) getIntent().getSerializableExtra("ChatUser");
        imageLoader = ImageLoader.getInstance();
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        // Sorting by DATE_TAKEN descending puts the most recent photo at position 0; managedQuery
        // ties the cursor's lifecycle to this activity.
        Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        imageUrls = new ArrayList<>();
        // Only the DATA column is read, so index i in imageUrls matches cursor row i and later
        // grid position i.
        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);
            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            imageUrls.add(imagecursor.getString(dataColumnIndex));
            System.out.println("=====> Array path => " + imageUrls.get(i));
        }
        // Thumbnails are kept in the memory and disk caches, so scrolling back to a cell does not
        // decode the file again.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .build();

        imageAdapter = new ImageAdapter(this, imageUrls);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(imageAdapter);
        // In this mode a long press starts an action mode and further taps toggle checks; the grid
        // marks each cell through the Checkable item view returned by getView.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(new MultiChoiceModeListener());
        intializeViews();
        applyFonts(this);
    }


    private void intializeViews() {
        mDone = (TextView) findViewById(R.id.imagedone);
        mBack = (TextView) findViewById(R.id.PicBack);
        mLayoutBack = (LinearLayout) findViewById(R.id.layoutback);
        mLayoutDone = (LinearLayout) findViewById(R.id.layoutdone);
        mLayoutBack.setOnClickListener(onClickListener);
        mLayoutDone.setOnClickListener(onClickListener);
    }

    private void applyFonts(Context context) {
        mDone.setTypeface(CustomFonts.getNexaBold(context));
        mBack.setTypeface(CustomFonts.getNexaRegular(context));
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layoutback:
                    Intent intent = new Intent(PhotoPicker.this.getBaseContext(), ChatScreen.class);
                    intent.putExtra("ChatUser", mChatUser);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    finish();
                    break;
                case R.id.layoutdone:
                    // The static list is replaced with the selected paths in grid order; with
                    // nothing selected it is empty, no message is sent, and the screen still
                    // returns to ChatScreen.
                    ChatScreen.mImagePaths = new ArrayList<String>();
                    ChatScreen.mImagePaths = imageAdapter.getCheckedItems();
                    for (int i = 0; i < ChatScreen.mImagePaths.size(); i++) {
                        Message message = new Message();
                        Photofull photofull = new Photofull();
                        photofull.setUrl(ChatScreen.mImagePaths.get(i));
                        message.setPhotofull(photofull);
                        message.setReceiverid(mChatUser.getUserid());
                        message.setType("private");
                        message.setSender_lat(String.valueOf(ChatScreen.mUserLat));
                        message.setSender_lng(String.valueOf(ChatScreen.mUserLang));
                        message.setMessagetype("image");
                        message.setMessage("");
                        // The whole file is base64-encoded into the message body, while the mime
                        // is fixed to JPEG whatever the file's format.
                        message.setFile(Helper.convertToBase64(ChatScreen.mImagePaths.get(i)));
                        message.setMime("image/JPEG");
                        message.setIsMine(true);
                        // The id is the loop index, so three selections get ids "0", "1" and "2".
                        message.setMessageid(String.valueOf(i));
                        // Each send starts in turn without waiting for the previous reply.
                        sendMessageToServer(getBaseContext(), message);
                    }
                    Intent intent1 = new Intent(PhotoPicker.this.getBaseContext(), ChatScreen.class);
                    intent1.putExtra("ChatUser", mChatUser);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    finish();
                    break;
            }
        }
    };

    /**
     * The listener body is empty, so no result or error from Parser.sendMessages reaches this
     * screen.
     */
    private void sendMessageToServer(final Context context, final Message message) {
        Parser.sendMessages(context, message, new Parser.SendMessageResponseListner() {
            @Override
            public void onResponse(String response) {

            }
        });
    }

    @Override
    protected void onStop() {
        // Stops the loader's pending work when the screen is no longer visible.
        imageLoader.stop();
        super.onStop();
    }

    /**
     * Positions are indexes into mList, and each item id is its position.
     */
    public class ImageAdapter extends BaseAdapter {


        private LayoutInflater mInflater;
        private Context mContext;
        private ArrayList<String> mList;

        public ImageAdapter(Context context, ArrayList<String> list) {
            mContext = context;
            mList = new ArrayList<String>();
            // mList ends up holding the caller's list, replacing the empty list created on the
            // line before.
            mList = list;
            mInflater = LayoutInflater.from(mContext);
        }

        public final int getCount() {
            return mList.size();
        }

        public final Object getItem(int position) {
            return mList.get(position);
        }

        /**
         * Walks every position and keeps those marked true in the shared array; for example,
         * checked positions 2 and 5 give [path 2, path 5].
         */
        public ArrayList<String> getCheckedItems() {
            ArrayList<String> mTempArry = new ArrayList<String>();

            for (int i = 0; i < mList.size(); i++) {
                if (mSparseBooleanArray != null && mSparseBooleanArray.get(i)) {
                    mTempArry.add(mList.get(i));
                }
            }

            return mTempArry;
        }

        public final long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final ImageView imageView;
            CheckableLayout l;
            if (convertView == null) {
                imageView = new ImageView(PhotoPicker.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each cell is a fixed 350 by 350 pixel image inside a frame with 10 pixels of
                // padding.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(350, 350));
                l = new CheckableLayout(PhotoPicker.this);
                l.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                l.setPadding(10, 10, 10, 10);
                l.addView(imageView);
            } else {
                l = (CheckableLayout) convertView;
                // A recycled frame's first child is the ImageView added when it was created.
                imageView = (ImageView) l.getChildAt(0);
            }

            imageLoader.displayImage("file://" + imageUrls.get(position), imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {

                }
            });

            return l;
        }

    }

    /**
     * Implementing Checkable lets the grid's choice mode mark a cell: when checked, the frame
     * takes the chat_edit_back drawable as its background, and when unchecked the background is
     * cleared.
     */
    public class CheckableLayout extends FrameLayout implements Checkable {
        private boolean mChecked;

        public CheckableLayout(Context context) {
            super(context);
        }

        @SuppressWarnings("deprecation")
        public void setChecked(boolean checked) {
            mChecked = checked;
            setBackgroundDrawable(checked ?
                    getResources().getDrawable(R.drawable.chat_edit_back) : null);
        }

        public boolean isChecked() {
            return mChecked;
        }

        public void toggle() {
            setChecked(!mChecked);
        }

    }

    public class MultiChoiceModeListener implements GridView.MultiChoiceModeListener {

        /**
         * No menu items are added; returning true lets the action mode start with the fixed title.
         */
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setCustomView(null);
            mode.setTitle("You have selected");
            return true;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            mode.setCustomView(null);
            return true;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                                              boolean checked) {
            // The subtitle shows the live count, for example "3 Image(s)", and the shared array is
            // refreshed so a later done tap sees the current selection.
            final int checkedCount = gridView.getCheckedItemCount();
            mSparseBooleanArray = gridView.getCheckedItemPositions();
            mode.setSubtitle(checkedCount + " Image(s)");
        }
    }

}
