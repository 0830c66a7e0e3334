/*
 * Shows one group discussion and keeps it current by polling. A single-thread scheduled executor
 * runs CheckNewMessage, which asks Parser for the group's messages; the callback merges new ones
 * into this screen's list and refreshes its adapter. Outgoing text and photos are built as Message
 * objects and handed to Parser, and each server reply triggers a group push request. Photos come
 * from a chooser started by openImageIntent, and its result goes through onActivityResult and
 * handleResultPhotoPicker to either the camera or the gallery handler. Polling starts in onCreate,
 * ends in onStop and onDestroy, and restarts in onResume, which also points the static list and
 * adapter back at this screen.
 */
package com.brirolio.caramaps.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.chatreceivermodel.ChatList;
import com.brirolio.caramaps.chatreceivermodel.Message;
import com.brirolio.caramaps.geoadapters.GroupChatAdapter;
import com.brirolio.caramaps.geomodels.User;
import com.brirolio.caramaps.objects.Picture;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.GPSTracker;
import com.brirolio.caramaps.utils.Helper;
import com.brirolio.caramaps.view.CircleTransform;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Group chat screen for the chat in the "ChatUser" extra. It polls the server for new messages on
 * a background executor and sends text and photos. The static message list and adapter belong to
 * the screen last created or resumed.
 */
public class GroupChatScreen extends Activity {
    private static final String GOOGLE_PHOTOS_PACKAGE_NAME = "com.google.android.apps.photos";
    /**
     * Sender coordinates put on every outgoing message. They are read once from GPSTracker in
     * onCreate and are static, so the screen created last sets them for all instances.
     */
    public static double mUserLat;
    public static double mUserLang;
    /**
     * Timer of the screen created last. Each screen keeps its own timer in mScreenTask, and its
     * lifecycle methods stop and restart only that one.
     */
    public static TimerTask mTask;
    private TimerTask mScreenTask;
    // This screen's own messages and adapter; the static ones point at them while it is shown.
    private ArrayList<Message> mScreenMessages;
    private GroupChatAdapter mScreenAdapter;
    public static ArrayList<Message> mListMesaages;
    public static GroupChatAdapter chatAdapter;
    private EditText mChatText;
    public static final String USER_ID = "UserId";
    private TextView mUserFullName;
    private ImageView mUserProfilePick, mChatInfo, mSendPic;
    private LinearLayout mBack;
    private List<Message> mChatPost;
    private ListView mChatListView;
    public User mChatUser;
    /**
     * Request code for the photo chooser. openImageIntent always starts the chooser with it, and
     * onActivityResult passes only this code on to handleResultPhotoPicker.
     */
    public static final int ADD_PHOTO_REQUEST_CODE = 24;
    public static  Uri mPictureUri;
    private String mProfileUrl;
    private String isFromPush;
    private ArrayList<Picture> listPics;
    private int mItemPosition;
    /**
     * mImageUrls is rebuilt on each photo tap and handed to GalleryActivity.
     */
    public static ArrayList<String> mImageUrls ,mImagePaths;
    public ArrayList<Uri> mImageUris;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.chat_layout);

        // Later code dereferences the title, photo and chat id of this object without checks, so
        // the caller must supply the ChatUser extra.
        mChatUser = (User) getIntent().getSerializableExtra("ChatUser");

        Bundle bundle = getIntent().getExtras();


        // Kept for the back button, which compares it with "fromPush" to choose between returning
        // to the inbox and a plain finish.
        if (bundle.containsKey("fromPush")){
            isFromPush = bundle.getString("fromPush");
        }


        GPSTracker gps = new GPSTracker(this);

        mUserLat = gps.getLatitude();
        mUserLang = gps.getLongitude();


        mChatPost = new ArrayList<>();
        initViews();
        applyFonts();
        mUserFullName.setText(mChatUser.getTitle().toString());
        showProfilePic(mChatUser.getChatphoto().getUrl(), mUserProfilePick);
        mChatText.addTextChangedListener(new EditTextListener());

        mListMesaages = mScreenMessages = new ArrayList<>();
        chatAdapter = mScreenAdapter = new GroupChatAdapter(this);
        mChatListView.setAdapter(chatAdapter);
        // Together with stack-from-bottom, the always-scroll transcript mode keeps the newest row
        // in view as the list grows.
        mChatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mChatListView.setStackFromBottom(true);
        mTask = new TimerTask();
        mScreenTask = mTask;
        // The first poll runs after one second and later polls follow every two seconds. The
        // onResume that comes next finds the executor already set, so nothing is scheduled twice.
        mTask.callScheduler(2);
        rightIconClick(mChatText);

        mChatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Message message= (Message) chatAdapter.getItem(position);
                // Text rows ignore the tap. Any other message type is treated as a photo and opens
                // the gallery.
                if (message.getMessagetype().equalsIgnoreCase("text")){

                }else {
                    mImageUrls=new ArrayList<>();
                    String imageUrl;

                    // Collects every non-empty full-photo URL, moving the tapped one to the front.
                    // Example: URLs A, B, C with B tapped give [A], then [B, A], then [B, A, C],
                    // so GalleryActivity opens on B.
                    for (int i = 0; i < mListMesaages.size(); i++) {
                        imageUrl= mListMesaages.get(i).getPhotofull().getUrl();
                        if (imageUrl != null && !imageUrl.isEmpty())
                        {
                            if (message.getPhotofull().getUrl().equalsIgnoreCase(imageUrl))
                            {
                                mImageUrls.add(0,imageUrl);
                            }else {
                                mImageUrls.add(imageUrl);
                            }
                        }
                    }

                    Intent intent = new Intent(GroupChatScreen.this, GalleryActivity.class);
                    intent.putExtra("images", mImageUrls);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * initialize views
     */
    private void initViews() {
        mUserFullName = (TextView) findViewById(R.id.chatusername);
        mUserProfilePick = (ImageView) findViewById(R.id.chatuserprofilepic);
        mChatInfo = (ImageView) findViewById(R.id.chatinfo);
        mSendPic = (ImageView) findViewById(R.id.SendFile);
        mChatText = (EditText) findViewById(R.id.messageEditText);
        mBack = (LinearLayout) findViewById(R.id.LayoutBack);
        mChatListView = (ListView) findViewById(R.id.chatlist);

        mBack.setOnClickListener(onClickListener);
        mSendPic.setOnClickListener(onClickListener);
        mUserProfilePick.setOnClickListener(onClickListener);
        mChatInfo.setOnClickListener(onClickListener);
    }

    // set the custom fonts
    private void applyFonts() {
        mUserFullName.setTypeface(CustomFonts.getNexaBold(this));
        mChatText.setTypeface(CustomFonts.getNexaRegular(this));
    }


    /**
     * Makes the drawable on the right side of the field act as a send button.
     */
    private void rightIconClick(final EditText mEditText) {
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable, and the check is
                    // skipped when there is none.
                    if (mEditText.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                        // Counts as a hit when the lift point falls inside the rightmost
                        // drawable-width strip of the view. Example: for a view 600 wide with a
                        // 48-wide icon, x at or above 552 sends the message.
                        if (event.getX() >= (mEditText.getRight() - mEditText.getLeft() - mEditText
                                .getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            sendTextMessage(mEditText);
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch normally, for example
                // cursor placement and the keyboard.
                return false;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == ADD_PHOTO_REQUEST_CODE) {
            handleResultPhotoPicker(resultCode, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only Helper.CAMERA_PERMISSIONS_REQUEST is handled, and only the first grant result is checked.
        if (requestCode == Helper.CAMERA_PERMISSIONS_REQUEST && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Once the permission is granted, the photo chooser opens just as a direct tap on
                // the send-file icon would open it.
                openImageIntent(this,"sample",2);
            } else {
                Toast.makeText(getBaseContext(), "PERMISSIONS Denied", Toast.LENGTH_LONG).show();
            }
        }

    }


    // handler for button clicks
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.LayoutBack: {

                    // When the screen was opened from a push, it finishes and asks the main
                    // activity to switch to the inbox; onStop still ends this screen's timer.
                    if (isFromPush != null && isFromPush.equalsIgnoreCase("fromPush")){
                        GroupChatScreen.this.finish();
                        PlaceholderFragment.activity.changeinstance(MainActivity.INBOX);
                    }else {
                        // Stops polling before finishing, so no callback fires for this closing
                        // screen.
                        mScreenTask.endTimer();
                        PlaceholderFragment.getGlobalCountInChat();
                        GroupChatScreen.this.finish();
                    }
                    break;
                }

                case R.id.chatuserprofilepic: {

                    Intent intent = new Intent(GroupChatScreen.this, ChatUserProfileInfo.class);
                    intent.putExtra("ChatUser", mChatUser);
                    intent.putExtra("isfrom","chatscreen");
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    break;
                }
                case R.id.chatinfo: {

                    Intent intent4 = new Intent(GroupChatScreen.this, GroupChatInfo.class);
                    intent4.putExtra("ChatUser", mChatUser);
                    startActivity(intent4);
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

                    // The info screen replaces this one instead of stacking on top of it.
                    GroupChatScreen.this.finish();
                    break;
                }

                case R.id.SendFile: {
                    // The chooser opens only when the storage read permission is already held.
                    // Otherwise Helper asks for permissions, and the answer arrives in
                    // onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        openImageIntent(GroupChatScreen.this,"sample",2);
                    } else {
                        //Request permission
                        Helper.checkCameraAndRequestPermissions(GroupChatScreen.this);
                    }

                    break;
                }
            }
        }

    };


    public void sendTextMessage(View view) {

        // Text is trimmed, so input made only of spaces counts as empty and shows the toast.
        String message = mChatText.getEditableText().toString().trim();
        if (!message.equalsIgnoreCase("")) {

            Message sendMessage=new Message();
            // Group messages are addressed by the chat id, and this same id is later used for the
            // push request.
            sendMessage.setReceiverid(mChatUser.getChatid().toString());
            sendMessage.setType("group");
            sendMessage.setSender_lat(String.valueOf(mUserLat));
            sendMessage.setSender_lng(String.valueOf(mUserLang));
            sendMessage.setMessagetype("text");
            sendMessage.setMessage(message);
            sendMessage.setFile("");
            sendMessage.setMime("image/JPEG");
            sendMessage.setIsMine(true);
            sendMessage.setMessageid(String.valueOf(0));

            // The message is not added to mScreenMessages here, because that list only grows in
            // the poll callback. The field is cleared without waiting for the server.
            sendMessageToServer(GroupChatScreen.this,sendMessage);

            mChatText.setText("");
        } else {
            Toast.makeText(GroupChatScreen.this, R.string.message_shouldnot_empty, Toast.LENGTH_LONG).show();
        }

    }

    private void sendMessageToServer(final Context mContext,final Message chatMessage) {
        Parser.sendGroupMessages(mContext, chatMessage, new Parser.SendMessageResponseListner() {
            @Override
            public void onResponse(String response) {


                // The group push is requested only after the server has answered the send, and its
                // content is not checked.
                sendGroupPush(mContext,chatMessage.getReceiverid());

            }
        });
    }

    private void receiveGroupMessagesFromServer(final Context mContext,String messageId) {
        Parser.receiveGroupMessage(mContext, messageId , new Parser.ReceiveMessageResponseListner() {
                @Override
                public void onResponse(String response) {

                    Gson gson = new Gson();
                    // List size before merging, compared below with the response size to decide
                    // whether to refresh.
                    int listSize = mScreenMessages.size();

                    List<Message> messages = gson.fromJson(response, ChatList.class).getData().getMessages();
                    // The response is reversed before merging, so messages are appended in the
                    // opposite of the order the server sent them.
                    Collections.reverse(messages);

                    for (int i = 0; i < messages.size(); i++) {
                        Message chatResultObject = messages.get(i);

                        // A read status is sent on every poll for each message in the response
                        // that is neither mine nor a note, including messages already shown.
                        if (!(chatResultObject.getIsMine())&& !(chatResultObject.getNote())) {
                            sendGroupMessageReadStatus(mContext,"group", chatResultObject.getMessageid(), chatResultObject.getSenderid() , chatResultObject.getDiscussionid());
                        }

                        // The duplicate check uses Message.equals through contains, so a message
                        // seen on an earlier poll is not added again.
                        if (!mScreenMessages.contains(chatResultObject)) {
                            mScreenMessages.add(chatResultObject);
                        }
                    }

                    // Refreshes only when the response holds more messages than the list held
                    // before. Example: a list of 10 and a response of 12 cause a refresh.
                    if (messages.size() > listSize)
                        mScreenAdapter.notifyDataSetChanged();

                    // The info icon is shown only after at least one message has arrived.
                    if (mScreenMessages.size()>0){
                        mChatInfo.setVisibility(View.VISIBLE);
                    }else {
                        mChatInfo.setVisibility(View.GONE);
                    }

                }


        });

    }


    /**
     * Polling job that the executor thread runs on each tick of TimerTask.
     */
    class CheckNewMessage implements Runnable {

        private volatile boolean isActive;

        public CheckNewMessage() {
            this.isActive = true;
        }

        @Override
        public void run() {

            Log.e("every 2 seconds", "" + System.currentTimeMillis());
            // Runs on the executor thread and passes the chat id as the id argument of the receive
            // call.
            receiveGroupMessagesFromServer(GroupChatScreen.this,mChatUser.getChatid().toString());

        }

        public void deactivate() {
            isActive = false;
        }
    }

    // timer which check the new message arrived
    public class TimerTask {

        /**
         * Job and executor are owned by one timer. mExecutorService stays null while no polling is
         * scheduled, and callScheduler uses that null to decide whether to schedule.
         */
        private CheckNewMessage mNewMessage;
        private ScheduledExecutorService mExecutorService = null;
        private ScheduledFuture mFutureTask = null;


        public TimerTask() {
            mNewMessage = new CheckNewMessage();
        }

        /**
         * Cancels the pending job and shuts the executor down. The null it leaves lets onResume
         * schedule again, and a second call only hits a NullPointerException that the catch
         * prints.
         */
        public void endTimer() {
            try {
                mFutureTask.cancel(true);
                mExecutorService.shutdown();
                mExecutorService.shutdownNow();
                mExecutorService = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Cancels the job and shuts the executor down, but leaves mExecutorService set.
         */
        public boolean stopTimer() {
            if (mNewMessage != null)
                mNewMessage.deactivate();
            mFutureTask.cancel(true);
            mExecutorService.shutdown();
            return true;
        }

        /**
         * Swaps in a fresh job, which callScheduler uses only when no executor currently exists.
         */
        public void startTimer(long seconds) {

            mNewMessage = new CheckNewMessage();

            callScheduler(seconds);
        }


        public void resetTimer(long seconds) {
            stopTimer();

            callScheduler(seconds);
        }

        private void callScheduler(final long seconds) {
            try {
                // Schedules only while no executor exists. endTimer sets the field back to null,
                // so a call after it schedules again.
                if (mExecutorService == null) {
                    mExecutorService = Executors.newScheduledThreadPool(1);
                    // With a fixed delay, each wait of `seconds` starts when the previous run
                    // ends, so a slow run pushes back the next one instead of overlapping it.
                    mFutureTask = mExecutorService.scheduleWithFixedDelay(mNewMessage, 1, seconds, TimeUnit.SECONDS);
                }
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
                // Cleans up after a rejected schedule by cancelling the future and stopping the
                // executor.
                mFutureTask.cancel(true);
                mExecutorService.shutdownNow();
            }

        }

    }

    // text watcher for the message edit text
    private class EditTextListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends polling even when onStop has already ended it, which endTimer tolerates.
        mScreenTask.endTimer();
        // The static adapter is cleared only if it is still this screen's adapter. A group chat
        // opened later may own it.
        if (chatAdapter == mChatListView.getAdapter()) {
            chatAdapter = null;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Polling stops whenever the screen is no longer visible, and onResume starts it again.
        mScreenTask.endTimer();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another group chat opened meanwhile took the static list and adapter: they are this
        // screen's again.
        mListMesaages = mScreenMessages;
        chatAdapter = mScreenAdapter;
        mScreenAdapter.notifyDataSetChanged();
        // The executor is null after onStop, so this schedules a new one. Right after onCreate it
        // already exists and nothing changes.
        mScreenTask.callScheduler(2);
        //tracking screen name
        CaramapsApp.getInstance().trackScreenView(this,"Group chat screen");

    }

    private void showProfilePic(String url, ImageView mProfileImage) {

        // Null or empty URLs, and URLs that fail to load, both fall back to the discussion icon.
        // Either way the image is 80 by 80 and cropped by CircleTransform.
        if (url != null && !url.isEmpty()){
            Uri imgUri = Uri.parse(url);
            Picasso.get().load(imgUri).resize(80, 80).error(R.drawable.public_disucsision_icon).transform(new CircleTransform()).into(mProfileImage);
        }else {
            Picasso.get().load(R.drawable.public_disucsision_icon).transform(new CircleTransform()).resize(80, 80).into(mProfileImage);
        }
    }

    public void handleCameraIntentResult(Activity activity, Uri fileUri) {
        try {
            // Scans the external storage root for temp.jpg, the file openImageIntent asks camera
            // apps to write. If none is found, f stays the directory itself.
            File f = new File(Environment.getExternalStorageDirectory().toString());
            for (File temp : f.listFiles()) {
                if (temp.getName().equals("temp.jpg")) {
                    f = temp;
                    break;
                }
            }
            Bitmap bitmap;
            BitmapFactory.Options options;
            options = new BitmapFactory.Options();
            // A sample size of 2 halves both width and height. For example, a 4000 by 3000 photo
            // decodes as 2000 by 1500.
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
            // Keeps a copy on storage first and then corrects rotation. The rotation reads the
            // orientation from the same file path.
            Helper.storeCameraPhotoInSDCard(bitmap, Helper.currentDateFormat());
            bitmap = Helper.getRotatedBitmap(f.getAbsolutePath(), bitmap);


            Message sendMessage=new Message();
            sendMessage.setReceiverid(mChatUser.getChatid().toString());
            sendMessage.setType("group");
            sendMessage.setSender_lat(String.valueOf(mUserLat));
            sendMessage.setSender_lng(String.valueOf(mUserLang));
            sendMessage.setMessagetype("image");
            // The rotated bitmap is resized with a limit of 500, then sent as Base64 text in the
            // file field with a JPEG mime type.
            sendMessage.setFile(Helper.convertToBase641(Helper.getResizedBitmap(bitmap, 500)));
            sendMessage.setMime("image/JPEG");
            sendMessage.setIsMine(true);
            sendMessage.setMessage("");
            sendMessage.setMessageid(String.valueOf(0));

            sendMessageToServer(GroupChatScreen.this,sendMessage);


        } catch (Exception e) {
            // Any failure while decoding, storing or building the message is only printed, and
            // nothing is sent.
            e.printStackTrace();
        }

    }

    public void handleGalleryIntentResult(Activity activity, Intent intent, boolean isMultiple) {
        try {
            mImageUris=new ArrayList<>();
            // A multi-select result carries its images in ClipData; a single pick carries one URI
            // in the data field.
            if (isMultiple) {
                ClipData clipData = intent.getClipData();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    Uri uri = item.getUri();
                    mImageUris.add(uri);
                }
            } else {
                Uri uri = intent.getData();
                mImageUris.add(uri);
            }
            // Each image goes out as its own message and its own server call, and each reply
            // triggers its own push request.
            for (int i = 0; i < mImageUris.size(); i++) {

                Message sendMessage=new Message();
                sendMessage.setReceiverid(mChatUser.getChatid().toString());
                sendMessage.setType("group");
                sendMessage.setSender_lat(String.valueOf(mUserLat));
                sendMessage.setSender_lng(String.valueOf(mUserLang));
                sendMessage.setMessagetype("image");
                sendMessage.setMessage("");
                // Decodes at full size and then resizes with a limit of 500. A null bitmap from
                // getScaledBitmap reaches Helper unchanged.
                sendMessage.setFile(Helper.convertToBase641(Helper.getResizedBitmap(getScaledBitmap(mImageUris.get(i)), 500)));
                sendMessage.setMime("image/JPEG");
                sendMessage.setIsMine(true);
                // The message id is the image's index in this batch. Example: three picked images
                // get ids 0, 1 and 2.
                sendMessage.setMessageid(String.valueOf(i));

                sendMessageToServer(GroupChatScreen.this,sendMessage);

            }

        } catch (Exception e) {
            // The loop runs inside this try, so an exception on one image stops the images after
            // it, while earlier ones have already been sent.
            e.printStackTrace();
        }

    }


    private Bitmap getScaledBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            InputStream is = getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 decodes at full resolution.
            options.inSampleSize = 1;
            bitmap = BitmapFactory.decodeStream(is, null, options);
            try {
                is.close();
            } catch (IOException e) {

            }
        } catch (FileNotFoundException e) {

        }
        // Returns null when the URI cannot be opened or decoding fails. Close errors are ignored.
        return bitmap;
    }

    public void handleResultPhotoPicker(int resultCode, Intent intent) {

        if (resultCode == RESULT_OK) {
            // Decides the source. A null intent counts as camera, and so does an intent with
            // neither ClipData nor data. Any ClipData counts as a gallery multi-pick, even with
            // one item. A data URI counts as camera only if the action is ACTION_IMAGE_CAPTURE.
            boolean isCamera = true;
            boolean isMultiple = false;
            if (intent != null) {
                if (intent.getClipData() != null) {
                    isMultiple = true;
                    isCamera = false;
                } else if (intent.getData() != null) {
                    final String action = intent.getAction();
                    isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                }
            }

            // A camera result is read from temp.jpg on storage, not from the returned intent.
            if (isCamera) {
                handleCameraIntentResult(GroupChatScreen.this,mPictureUri);
            } else {
                handleGalleryIntentResult(GroupChatScreen.this, intent, isMultiple);
            }
        }
    }


    public static void openImageIntent(final Context context,String className,int requestCode) {

        // Determine Uri of camera image to save.
        final File f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");

        // Builds one explicit capture intent for each installed camera app. Each one asks the app
        // to save to temp.jpg, where handleCameraIntentResult looks for it.
        Intent takeFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<Intent> cameraIntents = new ArrayList<Intent>();
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(takeFromCameraIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(takeFromCameraIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            cameraIntents.add(intent);
        }

        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        //FOR ALLOWING MULTIPLE SELECTION FROM OTHER GALLERY MIGHT NOT WORK
        galleryIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        final List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(galleryIntent, 0);
        // target Google Photos for the gallery pick when it is installed
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                final ResolveInfo res = list.get(i);
                final String packageName = res.activityInfo.packageName;
                // When several resolvers match, the last one in the list sets the component.
                if (GOOGLE_PHOTOS_PACKAGE_NAME.equals(packageName)) {
                    galleryIntent.setComponent(new ComponentName(packageName, res.activityInfo.name));
                }
            }
        }

        final Intent chooserIntent = Intent.createChooser(galleryIntent, context.getResources().getString(R.string.source_pick));

        // Camera entries are added next to the gallery choice in the chooser. The context is cast
        // to Activity, so callers must pass an Activity.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        ((Activity) context).startActivityForResult(chooserIntent, ADD_PHOTO_REQUEST_CODE);
    }


    private void sendGroupPush(Context context, final String GroupId) {

        // The push reply is ignored, so a failed push has no visible effect.
        Parser.notifyGroupForPush(context, GroupId, new Parser.PushResponseListner() {
            @Override
            public void onResponse(String response) {

            }
        });
    }

    private void sendGroupMessageReadStatus(Context context, final String Type, final String GroupmessageId,final String GrouptoId, final String GrouptargetId) {

        // The read-status reply is ignored, which leaves the poll callback free to send it again
        // on later polls.
        Parser.sendGroupMessageReadStatus(context, Type, GroupmessageId, GrouptoId , GrouptargetId ,new Parser.ReadStatusListner() {
            @Override
            public void onResponse(String response) {

            }
        });
    }


}
