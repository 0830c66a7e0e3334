/*
 * Shows the chat inbox as a slide-in dialog. onCreateDialog builds the bare window, and
 * onCreateView inflates the inbox layout, requests the conversation list, and wires up taps and
 * search. A tap opens a one-to-one or group chat screen depending on the user's type. Typing at
 * least three characters runs a debounced map-user search around MainActivity's last location. The
 * list view, adapter, user list and empty-state view are static, so the static getInboxUsers can
 * refresh whichever views onCreateView assigned most recently.
 */
package premium;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.activities.ChatScreen;
import com.brirolio.caramaps.activities.GeoSettings;
import com.brirolio.caramaps.activities.GroupChatScreen;
import com.brirolio.caramaps.dialogs.BaseDialog;
import com.brirolio.caramaps.dialogs.DialogActivity;
import com.brirolio.caramaps.geoadapters.InBoxAdapter;
import com.brirolio.caramaps.geomodels.User;
import com.brirolio.caramaps.geomodels.UserList;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.google.gson.Gson;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InboxDialog extends BaseDialog implements View.OnClickListener {

    public static final String LOG_TAG = DialogActivity.class.getSimpleName();
    /**
     * This is the extra key under which the tapped User is passed to ChatScreen or
     * GroupChatScreen.
     */
    public static final String CHAT_OBJECT = "ChatUser";
    public EditText mMapSearch;
    /**
     * Static so that getInboxUsers can show or hide it without an instance. It is null until
     * onCreateView runs.
     */
    public static LinearLayout mNoInboxUsers;
    private LinearLayout actionBarLayout;
    private TextView back;
    private String mURL;
    /**
     * These static fields are overwritten by each onCreateView and by each successful
     * getInboxUsers response.
     */
    private static ListView mInboxListview;
    private static InBoxAdapter mInBoxAdapter;
    private static List<User> mInboxUsers;
    /**
     * Holds the pending search task. It is cancelled in onDestroyView so that no debounced search
     * fires after the view is gone.
     */
    private Timer timer = new Timer();

    /**
     * An empty public constructor, so the class can be created without arguments, as newInstance
     * does.
     */
    public InboxDialog() {
    }

    /**
     * Attaches an empty argument Bundle and a close listener whose only effect is to log the
     * result flag.
     */
    public static InboxDialog newInstance() {
        InboxDialog frag = new InboxDialog();

        Bundle args = new Bundle();
        frag.setArguments(args);

        frag.setCloseListener(new OnCloseDialogClickListener() {

            @Override
            public void onDialogEditClosed(boolean resultOK) {
                Log.d(LOG_TAG, "onDialogEditClosed / resultOk : " + resultOK);
            }
        });

        return frag;
    }

    @Override
    public void onResume() {
        super.onResume();
        showLog(LOG_TAG, "onResume");
    }

    @Override
    public void onDestroyView() {
        timer.cancel();
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An empty placeholder layout. The inbox UI itself comes from the view that onCreateView
        // inflates.
        RelativeLayout layout = new RelativeLayout(mActivity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        layout.setLayoutParams(params);

        android.app.Dialog dialog = new android.app.Dialog(mActivity);
        // Must be requested before setContentView on the next line.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLUE));

        setDialogRight(mActivity, dialog);
        // Uses the slide-from-right animation style for showing and hiding the window.
        dialog.getWindow().setWindowAnimations(
                R.style.dialog_animation_slide_right);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The portrait_only resource locks the whole host activity to portrait, not just this
        // dialog.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        View v = inflater.inflate(R.layout.layout_inbox, container);
        actionBarLayout = (LinearLayout) v.findViewById(R.id.actionBarLayout);
        actionBarLayout.setOnClickListener(this);
        v.findViewById(R.id.geosettings).setOnClickListener(this);
        back = (TextView) v.findViewById(R.id.lablback);
        mInboxListview = (ListView) v.findViewById(R.id.inboxusers);
        mNoInboxUsers = (LinearLayout) v.findViewById(R.id.noinboxusers);
        mMapSearch = (EditText) v.findViewById(R.id.searchfieldchat);
        // Runs after mInboxListview and mNoInboxUsers are assigned, because the response handler
        // writes to both.
        getInboxUsers(getContext());
        mInboxListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items exist only once getInboxUsers has set an adapter, so mInBoxAdapter is
                // assigned by the time a row can be tapped.
                User mUser = (User) mInBoxAdapter.getItem(position);
                // A type of "private", in any letter case, opens the one-to-one chat and marks it
                // as coming from the inbox. Any other type opens the group chat.
                if (mUser.getType().equalsIgnoreCase("private")) {
                    Intent intent = new Intent(mActivity, ChatScreen.class);
                    intent.putExtra(CHAT_OBJECT, mUser);
                    intent.putExtra("from", "inbox");
                    startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                } else {
                    Intent intent = new Intent(mActivity, GroupChatScreen.class);
                    intent.putExtra(CHAT_OBJECT, mUser);
                    startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                }
            }
        });
        mMapSearch.addTextChangedListener(new TextWatcher() {
            // The search is debounced. Each keystroke cancels the pending task, and at 3 or more
            // characters schedules a new one, so the search runs 500 ms after the last change. A
            // cancelled Timer cannot schedule again, so a fresh one is created each time.
            private final long DELAY = 500; // milliseconds

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence text, int start,
                                      int before, int count) {
                // Cancelling on every change, including deletions, means that shortening the text
                // below three characters or clearing it leaves no search pending. For example,
                // typing "cam" schedules a search; typing "p" 200 ms later cancels it, and a
                // search for "camp" runs 500 ms after the "p".
                timer.cancel();
                if (text.length() > 0) {
                    // A cross icon sits at the right end of the field while it holds any text and
                    // is removed when the field is empty.
                    mMapSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_cross, 0);
                    if (text.length() >= 3) {
                        timer.cancel();
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // This runs on the Timer's own background thread and reads the
                                // field's current text, not the text captured at scheduling.
                                // MainActivity.mLastLocation must be non-null at that moment.
                                PlaceholderFragment.searchMapUsersFromSerevr(
                                        mActivity, String.valueOf(MainActivity.mLastLocation.getLatitude()),
                                        String.valueOf(MainActivity.mLastLocation.getLongitude()),
                                        mMapSearch.getText().toString(), false, 0);

                            }
                        }, DELAY);
                    }
                } else
                    mMapSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBarLayout:
                // Tapping the action bar closes the dialog and passes true as the result.
                close(true);
                break;
            case R.id.geosettings:
                // the geo-chat's settings: profile, who can see me, languages, notifications
                startActivity(new Intent(mActivity, GeoSettings.class));
                break;
            default:
                break;
        }
    }

    /**
     * Requests the inbox from Parser and parses the JSON response with Gson into UserList, taking
     * data.users. A non-empty list hides the empty-state view and replaces the adapter. An empty
     * list only shows the empty-state view, so any earlier adapter stays on screen. A null
     * response changes nothing, and any parse or view error is printed and swallowed.
     */
    public static void getInboxUsers(final Context mContext) {
        Parser.getInboxInfo(mContext, new Parser.InboxResponseListner() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        mInboxUsers = new Gson().fromJson(response, UserList.class).getData().getUsers();
                        if (mInboxUsers.size() > 0) {
                            mNoInboxUsers.setVisibility(View.GONE);
                            mInBoxAdapter = new InBoxAdapter(mContext, mInboxUsers);
                            mInboxListview.setAdapter(mInBoxAdapter);
                            mInBoxAdapter.notifyDataSetChanged();
                        } else {
                            mNoInboxUsers.setVisibility(View.VISIBLE);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        });
    }
}
