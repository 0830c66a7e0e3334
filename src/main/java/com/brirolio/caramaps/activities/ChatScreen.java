/*
 * Shows a private conversation with the user passed in the "ChatUser" extra, polls the server for
 * new messages, and sends text or image messages. A TimerTask wraps a one-thread scheduler that
 * runs CheckNewMessage one second after start and then two seconds after each run ends. Each run
 * calls receiveMessagesFRomServer, which parses the JSON reply with Gson, appends unseen messages
 * to mScreenMessages, reports received ones as read and refreshes the adapter. Sending builds a
 * Message, posts it through Parser.sendMessages and, once a response arrives, asks Parser to
 * notify the receiver. Images come from a chooser that combines camera apps with a gallery picker,
 * and the result is routed to a camera or gallery handler that base64-encodes a resized bitmap.
 * The lifecycle methods end and restart the polling, and onStart takes back the static list and
 * adapter.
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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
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
import com.brirolio.caramaps.geoadapters.ChatAdapter;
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
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ChatScreen extends Activity {


    public static final String USER_ID = "UserId";
    /**
     * Set in onCreate from GPSTracker and copied as strings into sender_lat and sender_lng of
     * every outgoing message; being static, the most recent onCreate decides the value.
     */
    public static double mUserLat;
    public static double mUserLang;
    /**
     * Holds the TimerTask of the most recently created screen; the lifecycle methods here use
     * mScreenTask instead.
     */
    public static TimerTask mTask;
    public static ArrayList<String> mImagePaths;
    /**
     * Static alias of the current screen's message list; the item click handler reads it to
     * collect image URLs.
     */
    public static ArrayList<Message> mListMesaages;
    public static final int ADD_PHOTO_REQUEST_CODE = 24;
    /**
     * Static alias of the current screen's adapter; the item click handler reads tapped items from
     * it.
     */
    public static ChatAdapter chatAdapter;
    /**
     * Rebuilt on each tap of a non-text message and handed to GalleryActivity under "images".
     */
    public static ArrayList<String> mImageUrls;
    /**
     * Passed to handleCameraIntentResult, which finds the captured photo by the file name temp.png
     * rather than through this value.
     */
    public static Uri mPictureUri;
    /**
     * openImageIntent compares picker packages with this name and, on a match, pins the gallery
     * intent to that app.
     */
    private static final String GOOGLE_PHOTOS_PACKAGE_NAME = "com.google.android.apps.photos";
    private ArrayList<Picture> listPics;
    /**
     * Rebuilt on every gallery result, holding the picked URIs in the order they were returned.
     */
    public ArrayList<Uri> mImageUris;
    private int mItemPosition;
    private Random random;
    private ListView mChatListView;
    public User mChatUser;
    private ImageView mChatInfo;
    private String isFromPush;
    private EditText mChatText;
    private TextView mUserFullName;
    private ImageView mUserProfilePick;
    private ImageView mSendPic;
    private List<Message> mChatPost;
    private LinearLayout mBack;
    private String mProfileUrl;
    /**
     * This screen's own poller; back navigation, onStop and onDestroy end it, while onStart and
     * onRestart start it again.
     */
    private TimerTask mScreenTask;
    // This screen's own messages and adapter; the static ones point at them while it is shown.
    private ArrayList<Message> mScreenMessages;
    private ChatAdapter mScreenAdapter;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // One listener is shared by the back layout, the send-file icon, the profile picture and
        // the info icon, and it dispatches on the view id.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.LayoutBack:
                    // A screen opened from a notification, with a "fromPush" extra equal to
                    // "fromPush" in any case, finishes and switches the main activity to its
                    // inbox. Otherwise polling ends first, and PlaceholderFragment reloads its
                    // counts and inbox users before the screen finishes.
                    if (isFromPush != null && isFromPush
                            .equalsIgnoreCase("fromPush")) {
                        finish();
                        PlaceholderFragment.activity.changeinstance(MainActivity.INBOX);

                    } else {
                        mScreenTask.endTimer();
                        PlaceholderFragment.getGlobalCountInChat();
                        PlaceholderFragment.getInboxUsers(ChatScreen.this);
                        finish();
                    }

                    break;

                case R.id.SendFile:
                    // Without the permission a request is made. onRequestPermissionsResult reopens
                    // the picker only for Helper.CAMERA_PERMISSIONS_REQUEST.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            (Manifest.permission.READ_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED) {
                        openImageIntent(ChatScreen.this, "sample", 2);

                    } else {
                        Helper.checkCameraAndRequestPermissions(ChatScreen.this);
                    }

                    break;

                // This screen finishes after starting ChatInfoActivity, so onStop and onDestroy
                // end its polling.
                case R.id.chatinfo:
                    Intent chatinfo = new Intent(ChatScreen.this, ChatInfoActivity.class);
                    chatinfo.putExtra("ChatUser", mChatUser);
                    startActivity(chatinfo);
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    finish();

                    break;


                // The profile screen opens on top of this one; onStop ends polling and onStart
                // restarts it on return.
                case R.id.chatuserprofilepic:
                    Intent userprofileinfo = new Intent(ChatScreen.this, ChatUserProfileInfo.class);
                    userprofileinfo.putExtra("isfrom", "chatscreen");
                    userprofileinfo.putExtra("ChatUser", mChatUser);
                    startActivity(userprofileinfo);
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                    break;
            }
        }
    };

    /**
     * The order of steps matters: the views must exist before fonts and the header are set, and
     * the list and adapter must exist before the timer starts, because the first poll writes into
     * mScreenMessages.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.chat_layout);
        mChatUser = (User) getIntent().getSerializableExtra("ChatUser");
        Bundle bundle = getIntent().getExtras();
        // getExtras must not be null here, and the "ChatUser" extra is required, since it is used
        // right after without a check.
        if (bundle.containsKey("fromPush")) {
            isFromPush = bundle.getString("fromPush");
        }

        // The position is read once per creation, so every message sent from this screen carries
        // the coordinates found at that moment.
        GPSTracker gpsTracker = new GPSTracker(this);
        ChatScreen.mUserLat = gpsTracker.getLatitude();
        ChatScreen.mUserLang = gpsTracker.getLongitude();


        mChatPost = new ArrayList<>();
        initViews();
        applyFonts();

        // The header shows the first name plus the first letter of the last name, for example
        // "Anna" and "Berg" give "Anna B"; an empty last name makes charAt(0) throw.
        Character c = mChatUser.getNom().charAt(0);
        mUserFullName.setText(mChatUser.getPrenom() + " " + c);
        showProfilePic(mChatUser.getUserid(), mUserProfilePick);

        mChatText.addTextChangedListener(new EditTextListener());
        // The static and the instance fields point at the same new list and adapter; onStart
        // points the statics back at them if another screen replaced them.
        mListMesaages = mScreenMessages = new ArrayList<Message>();
        chatAdapter = mScreenAdapter = new ChatAdapter(this);
        mChatListView.setAdapter(chatAdapter);
        // With ALWAYS_SCROLL and stacking from the bottom, the newest messages stay visible after
        // each notifyDataSetChanged.
        mChatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mChatListView.setStackFromBottom(true);
        mScreenTask = new TimerTask();
        mTask = mScreenTask;
        // The first check runs after one second and each later one starts two seconds after the
        // previous one ends.
        mScreenTask.callScheduler(2);


        rightIconClick(mChatText);

        mChatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Items come from the static chatAdapter, at the position the list view reports.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Message message = (Message) chatAdapter.getItem(position);

                // Text messages open nothing; any other type goes to the gallery.
                if (message.getMessagetype().equalsIgnoreCase("text")) {
                    return;
                }

                // The tapped image goes first, followed by all other images of the conversation
                mImageUrls = new ArrayList<>();
                // getPhotofull must be non-null for every message, text ones included. Example:
                // images A, B, C with B tapped gives [A], then [B, A] through add(0), then [B, A,
                // C]. Any other entry with the same URL, compared case-insensitively, also moves
                // to the front.
                for (int i = 0; i < mListMesaages.size(); i++) {
                    String imagePath = mListMesaages.get(i).getPhotofull().getUrl();
                    if ((imagePath != null) && !imagePath.isEmpty()) {
                        if (message.getPhotofull().getUrl().equalsIgnoreCase(imagePath)) {
                            mImageUrls.add(0, imagePath);
                        } else {
                            mImageUrls.add(imagePath);
                        }
                    }


                }


                Intent intent = new Intent(ChatScreen.this, GalleryActivity.class);
                intent.putExtra("images", mImageUrls);
                startActivity(intent);

            }
        });
    }

    /**
     * A screen view is reported to analytics on every resume, including the return from the photo
     * picker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CaramapsApp.getInstance().trackScreenView(this,"Private chat screen");
    }

    /**
     * Only ADD_PHOTO_REQUEST_CODE, the code openImageIntent starts the chooser with, is handled;
     * any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case ADD_PHOTO_REQUEST_CODE:
                handleResultPhotoPicker(resultCode, data);
                break;

            default:
                break;


        }
    }

    /**
     * Only the first grant result is checked; an empty result array, as when the request is
     * interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == Helper.CAMERA_PERMISSIONS_REQUEST) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImageIntent(this, "sample", 2);
                } else {
                    Toast.makeText(getBaseContext(), "PERMISSIONS Denied",
                            Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * This must run after setContentView, since findViewById searches the inflated chat layout.
     */
    private void initViews() {
        mUserFullName = findViewById(R.id.chatusername);
        mUserProfilePick = findViewById(R.id.chatuserprofilepic);
        mChatInfo = findViewById(R.id.chatinfo);
        mSendPic = findViewById(R.id.SendFile);
        mChatText = findViewById(R.id.messageEditText);
        mBack = findViewById(R.id.LayoutBack);
        mChatListView = findViewById(R.id.chatlist);
        mBack.setOnClickListener(onClickListener);
        mSendPic.setOnClickListener(onClickListener);
        mUserProfilePick.setOnClickListener(onClickListener);
        mChatInfo.setOnClickListener(onClickListener);
    }

    private void applyFonts() {
        mUserFullName.setTypeface(CustomFonts.getNexaBold(this));
        mChatText.setTypeface(CustomFonts.getNexaRegular(this));
    }

    // Sends the message when the drawable on the right side of the text field is tapped
    private void rightIconClick(final EditText mEditText) {
        mEditText.setOnTouchListener(new View.OnTouchListener() {

            // getCompoundDrawables()[2] is the right-hand drawable, and the touch only counts on
            // release (ACTION_UP).
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (mEditText.getCompoundDrawables()[2] != null) {

                        // event.getX is relative to the view, so the icon zone starts at the view
                        // width minus the icon width. For example, a 600 px field with a 48 px
                        // icon sends on x >= 552.
                        if (event.getX() >= (mEditText.getRight() - mEditText.getLeft()
                                - mEditText.getCompoundDrawables()[2].getBounds().width())) {

                            sendTextMessage(mEditText);
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch itself, for example to
                // place the cursor.
                return false;
            }
        });
    }


    /**
     * The View argument is not read; the text always comes from mChatText. Text that is empty or
     * only whitespace after trim shows a toast instead of sending.
     */
    public void sendTextMessage(View v) {

        String text = mChatText.getEditableText().toString().trim();

        if (!text.equalsIgnoreCase("")) {

            // The message is not added to mScreenMessages here, because only
            // receiveMessagesFRomServer adds messages. A fixed id "0" and a JPEG mime type are set
            // even for text.
            Message message = new Message();
            message.setReceiverid(mChatUser.getUserid());
            message.setType("private");
            message.setSender_lat(String.valueOf(mUserLat));
            message.setSender_lng(String.valueOf(mUserLang));
            message.setMessagetype("text");
            message.setMessage(text);
            message.setFile("");
            message.setMime("image/JPEG");
            message.setIsMine(true);
            message.setMessageid(String.valueOf(0));


            sendMessageToServer(this, message);
            // The field is cleared as soon as the request is handed to Parser, without waiting for
            // its response.
            mChatText.setText("");

        } else {

            Toast.makeText(this, R.string.message_shouldnot_empty, Toast.LENGTH_LONG).show();

        }

    }

    /**
     * The push goes out only from the response callback, so the receiver is notified after Parser
     * reports a reply; the reply's content is not inspected.
     */
    public void sendMessageToServer(Context mContext, final Message chatMessage) {

        Parser.sendMessages(mContext, chatMessage, new Parser.SendMessageResponseListner() {
            @Override
            public void onResponse(String response) {
                sendPush(mContext, chatMessage.getReceiverid());
            }
        });

    }

    /**
     * The reply is expected to be JSON matching ChatList. Its message list is reversed before it
     * is appended, and duplicates are skipped through Message.equals by way of contains.
     */
    private void receiveMessagesFRomServer(final Context mContext, String userId) {

        Parser.receiveMessage(mContext, userId, new Parser.ReceiveMessageResponseListner() {
            @Override
            public void onResponse(String response) {

                Gson gson = new Gson();

                int beforesize = mScreenMessages.size();

                ChatList chatList = gson.fromJson(response, ChatList.class);
                List<Message> mChatPost = chatList.getData().getMessages();
                Collections.reverse(mChatPost);
                for (int i = 0; i < mChatPost.size(); i++) {
                    Message message = mChatPost.get(i);

                    // Only received messages that are not notes are marked as read
                    if (message.getIsMine()) {

                    } else if (message.getNote()) {

                    } else {
                        sendMessageReadStatus(mContext, "read", message.getMessageid());

                    }

                    if (!mScreenMessages.contains(message)) {
                        mScreenMessages.add(message);
                    }

                }

                if (mChatPost.size() > beforesize) {
                    mScreenAdapter.notifyDataSetChanged();
                }

                // The info icon appears once the conversation holds at least one message, and it
                // is hidden while the list is empty.
                if (mScreenMessages.size() > 0) {
                    mChatInfo.setVisibility(View.VISIBLE);
                } else {
                    mChatInfo.setVisibility(View.GONE);
                }


            }
        });
    }


    /**
     * onStop has usually ended the timer already. Here mExecutorService is then null, so the call
     * throws inside endTimer's try block and is only printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mScreenTask.endTimer();
    }

    /**
     * Polling stops whenever the screen is no longer visible, such as while the photo chooser or
     * the profile screen is on top.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mScreenTask.endTimer();
    }

    /**
     * onRestart runs before this on a return and has already created a new scheduler. The call at
     * the end of this method then finds mExecutorService set and does nothing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Another chat screen opened meanwhile took the static list and adapter: they are this
        // screen's again.
        mListMesaages = mScreenMessages;
        chatAdapter = mScreenAdapter;
        // The list redraws any messages fetched before the stop.
        mScreenAdapter.notifyDataSetChanged();
        mScreenTask.callScheduler(2);

    }

    /**
     * endTimer left mExecutorService null, so this call builds a fresh scheduler and polling
     * resumes.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mScreenTask.callScheduler(2);
    }

    /**
     * Each run polls the server for the conversation with mChatUser, on the scheduler's worker
     * thread.
     */
    class CheckNewMessage implements Runnable {

        private volatile boolean isActive = true;

        @Override
        public void run() {
            Log.e("every 2 seconds", "" + System.currentTimeMillis());
            receiveMessagesFRomServer(ChatScreen.this, mChatUser.getUserid());
        }

        public void deactivate() {
            isActive = false;
        }

    }

    /**
     * Wraps a single-thread scheduler that repeatedly runs one CheckNewMessage. mScreenTask holds
     * this screen's instance, used by the lifecycle methods; mTask holds the latest screen's.
     */
    public class TimerTask {

        /**
         * One runnable, one executor and its future belong to each TimerTask; callScheduler uses a
         * null executor as the sign that nothing is scheduled.
         */
        private CheckNewMessage mNewMessage = null;
        private ScheduledExecutorService mExecutorService = null;
        private ScheduledFuture mFutureTask = null;

        public TimerTask() {
            mNewMessage = new CheckNewMessage();
        }

        /**
         * The task is cancelled with interruption and the executor is shut down. The executor
         * field is then set to null so that a later callScheduler can start over; if it is already
         * null, the exception is caught and printed.
         */
        public void endTimer() {
            try {
                mFutureTask.cancel(true);
                mExecutorService.shutdown();
                mExecutorService.shutdownNow();
                mExecutorService = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public boolean stopTimer() {
            if (mNewMessage != null) {
                mNewMessage.deactivate();
            }
            mFutureTask.cancel(true);
            mExecutorService.shutdown();
            return true;
        }

        /**
         * The runnable is replaced by a new one, which is used only if no executor exists yet.
         */
        public void startTimer(long intervalinSeconds) {
            mNewMessage = new CheckNewMessage();
            callScheduler(intervalinSeconds);
        }

        public void resetTimer(long interval) {
            stopTimer();
            callScheduler(interval);
        }

        /**
         * Nothing happens while an executor exists, so repeated calls never stack pollers. The
         * interval is the pause, in seconds, between the end of one run and the start of the next.
         */
        private void callScheduler(long interval) {
            try {
                if (mExecutorService == null) {
                    mExecutorService = Executors.newScheduledThreadPool(1);
                    mFutureTask = mExecutorService.scheduleWithFixedDelay(mNewMessage, 1, interval, TimeUnit.SECONDS);
                }
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
                mFutureTask.cancel(true);
                mExecutorService.shutdownNow();
            }
        }
    }

    /**
     * The URL is the api_url resource followed by "v1/user/<id>/photo/mini". Picasso loads it
     * asynchronously and passes it through CircleTransform before it is shown.
     */
    private void showProfilePic(String sender_id, ImageView mProfileImage) {
        String mUrl = CaramapsApp.getInstance().getString(R.string.api_url) + "v1/user/" + sender_id + "/photo/mini";
        Picasso
                .get()
                .load(Uri.parse(mUrl))
                .transform(new CircleTransform())
                .into(mProfileImage);
    }

    public void handleCameraIntentResult(Activity mContext, Uri photoUri) {

        try {

            // The external storage root is scanned for temp.png, the EXTRA_OUTPUT file that
            // openImageIntent gave every camera app. If the file is absent, file stays the
            // directory, so decoding returns null and the exception that follows is caught.
            File file = new File(Environment.getExternalStorageDirectory().toString());
            for (File temp : file.listFiles()) {
                if (temp.getName().equals("temp.png")) {
                    file = temp;
                    break;
                }
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 halves each side, so a 4000x3000 photo decodes as 2000x1500 with
            // a quarter of the pixels.
            options.inSampleSize = 2;
            Bitmap mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            Helper.storeCameraPhotoInSDCard(mBitmap, Helper.currentDateFormat());
            // EXIF orientation is read from the original file and applied to the decoded bitmap
            // before it is resized to 500 and base64-encoded.
            Bitmap mImageBitmap = getRotatedBitmap(file.getAbsolutePath(), mBitmap);
            try {
                Message message = new Message();
                message.setReceiverid(mChatUser.getUserid());
                message.setType("private");
                message.setSender_lat(String.valueOf(ChatScreen.mUserLat));
                message.setSender_lng(String.valueOf(ChatScreen.mUserLang));
                message.setMessagetype("image");
                message.setFile(Helper.convertToBase641(Helper.getResizedBitmap(mImageBitmap, 500)));
                message.setMime("image/JPEG");
                message.setIsMine(true);
                message.setMessage("");
                message.setMessageid(String.valueOf(0));
                sendMessageToServer(ChatScreen.this, message);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // Handle results of picked image from chooser dialog
    public void handleGalleryIntentResult(Activity mContext, Intent data, boolean isMupltipleImages) {


        // Several picks arrive in ClipData and one pick in getData. Each image becomes its own
        // message whose id is its index, 0, 1, 2 and so on, and a failing image shows a toast
        // while the others still go out.
        try {
            mImageUris = new ArrayList<Uri>();
            if (isMupltipleImages) {
                ClipData clipData = data.getClipData();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    Uri uri = item.getUri();
                    mImageUris.add(uri);
                }
            } else {
                Uri uri = data.getData();
                mImageUris.add(uri);
            }
            for (int i = 0; i < mImageUris.size(); i++) {
                try {

                Message message = new Message();
                message.setReceiverid(mChatUser.getUserid());
                message.setType("private");
                message.setSender_lat(String.valueOf(ChatScreen.mUserLat));
                message.setSender_lng(String.valueOf(ChatScreen.mUserLang));
                message.setMessagetype("image");
                message.setMessage("");
                // getScaledBitmap decodes at full resolution, and the bitmap is resized only
                // afterwards, by Helper.getResizedBitmap with 500.
                message.setFile(Helper.convertToBase641(Helper.getResizedBitmap(getScaledBitmap(mImageUris.get(i)), 500)));
                message.setMime("image/JPEG");
                message.setIsMine(true);
                message.setMessageid(String.valueOf(i));
                sendMessageToServer(ChatScreen.this, message);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Image could not be sent", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Cancelled results are ignored. Null data counts as the camera, ClipData means several
     * gallery images, and a URI with no action means one gallery image. A URI with an action
     * counts as the camera only for ACTION_IMAGE_CAPTURE; data with neither ClipData nor a URI
     * also counts as the camera.
     */
    public void handleResultPhotoPicker(int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            boolean isCamera = true;
            boolean isMutlipleImages = false;

            if (data != null) {

                if (data.getClipData() != null) {
                    isCamera = false;
                    isMutlipleImages = true;
                } else if (data.getData() != null) {
                    final String action = data.getAction();
                    if (action == null) {
                        isCamera = false;
                    } else {
                        isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                    }
                }
            }

            if (isCamera) { // Handle the case when a new photo is just captured
                handleCameraIntentResult(ChatScreen.this, mPictureUri);
            } else {
                handleGalleryIntentResult(ChatScreen.this, data, isMutlipleImages);
            }
        }
    }

    /**
     * mContext must be an Activity, because it is cast to one to start the chooser. The result
     * returns to onActivityResult with ADD_PHOTO_REQUEST_CODE.
     */
    public static void openImageIntent(Context mContext, String folderName, int shrinkFactor) {

        final File root = new File(Environment.getExternalStorageDirectory(), "temp.png");
        List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = mContext.getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // One explicit capture intent is built per installed camera app, and each one writes its
        // photo to temp.png at the storage root.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(root));
            cameraIntents.add(intent);
        }

        // Filesystem
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        // Prefer Google Photos for picking images when it is installed
        List<ResolveInfo> resInfos = mContext.getPackageManager().queryIntentActivities(galleryIntent, 0);

        // When the Photos app is among the handlers, the gallery intent is pinned to it; otherwise
        // the system lists every handler.
        for (int i = 0; i < resInfos.size(); i++) {

            ResolveInfo resInfo = resInfos.get(i);

            if (resInfo != null) {
                String packageName = resInfos.get(i).activityInfo.packageName;
                if (GOOGLE_PHOTOS_PACKAGE_NAME.equals(packageName)) {
                    galleryIntent.setComponent(new ComponentName(packageName, resInfos.get(i).activityInfo.name));
                }
            }

        }

        // Add file options first
        final Intent chooserIntent = Intent.createChooser(galleryIntent, mContext.getResources().getString(R.string.source_pick));

        // Add camera options
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        ((Activity) mContext).startActivityForResult(chooserIntent, ADD_PHOTO_REQUEST_CODE);
    }

    /**
     * The image is decoded from the content resolver at full size, with a sample of 1. The result
     * is null if the URI cannot be opened or the data is not an image, and a failure to close the
     * stream is ignored.
     */
    private Bitmap getScaledBitmap(Uri path) {

        Bitmap bitmap = null;
        try {
            final InputStream imageStream = getContentResolver().openInputStream(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            bitmap = BitmapFactory.decodeStream(imageStream, null, options);

            try {
                imageStream.close();
            } catch (IOException e) {

            }

        } catch (FileNotFoundException e2) {
        }

        return bitmap;

    }

    /**
     * The file path is read from the DATA column of the content resolver. If the query returns no
     * cursor, the path part of the URI is used instead.
     */
    private String getFilePath(Uri mContentUri) {

        String result = mContentUri.getPath();

        String scheme = mContentUri.getScheme();
        final String[] contentUriProjection = {
                MediaStore.Files.FileColumns.DATA,
        };
        Cursor cursor = getContentResolver().query(mContentUri, contentUriProjection, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(contentUriProjection[0]);
            result = cursor.getString(index);
            cursor.close();
        }
        return result;
    }

    /**
     * The EXIF orientation becomes a rotation of 90, 180 or 270 degrees; other values keep an
     * identity matrix but still copy the bitmap. For example, ROTATE_90 turns 2000x1500 into
     * 1500x2000. The result is null for a null path or an unreadable EXIF.
     */
    private Bitmap getRotatedBitmap(String mImagePath, Bitmap mBitmap) {
        ExifInterface exif = null;
        Matrix matrix = new Matrix();
        Bitmap rotatedBitmap = null;
        try {
            if (mImagePath != null) exif = new ExifInterface(mImagePath);
            if (exif != null) {
                switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.preRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.preRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.preRotate(270);
                        break;
                    default:
                        break;
                }
                rotatedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            }
        } catch (IOException ex) {

        }
        return rotatedBitmap;

    }

    /**
     * The receiver is notified through Parser, and the reply is ignored.
     */
    private void sendPush(Context context, String recId) {

        Parser.notifyForPush(context, recId, new Parser.PushResponseListner() {
            @Override
            public void onResponse(String response) {

            }
        });

    }

    /**
     * The status is reported with the conversation type "private", and the reply is ignored.
     */
    private void sendMessageReadStatus(Context mContext, final String status, String messageId) {

        Parser.sendMessageReadStatus(mContext, status, "private", messageId, new Parser.ReadStatusListner() {
            @Override
            public void onResponse(String response) {

            }
        });

    }

    /**
     * Registered on the message field in onCreate; all three callbacks are empty, so typing
     * triggers nothing.
     */
    private class EditTextListener implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
