/*
 * Shows a full-screen white dialog for writing a message about one aire and posts it to the
 * server. newInstance stores the aire id in the fragment arguments, and onCreateView reads it
 * back. onCreateView also takes the shared User and Misc objects from MainActivity and gives User
 * the inflated view, so User can manage the message fields. Validating hides the keyboard, asks
 * User for the payload, strips its form prefix and sends it with Parser.sendMessage, which shows a
 * toast and closes the dialog only when the send succeeds.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.Misc;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.User;

public class DialogSendMessage extends BaseDialog implements View.OnClickListener {

    public static final String LOG_TAG = DialogSendMessage.class.getSimpleName();
    private FrameLayout frameLayout;
    private String envoi = "";
    /**
     * Static, so every instance of this dialog works on the same User, taken from MainActivity in
     * onCreateView.
     */
    public static User mUser;
    private Misc mMisc;

    public static final String EXTRA_ID_AIRE = "extra_id_aire";
    /**
     * Defaults to 0 and is replaced only when the arguments contain EXTRA_ID_AIRE.
     */
    private int mIdAire = 0;

    public static DialogSendMessage newInstance(int idAire) {
        DialogSendMessage df = new DialogSendMessage();
        Bundle args = new Bundle();
        args.putInt(EXTRA_ID_AIRE, idAire);
        df.setArguments(args);

        df.setCloseListener(new OnCloseDialogClickListener() {
            @Override
            public void onDialogEditClosed(boolean resultOk) {
                Log.d(LOG_TAG, "onDialogEditClosed / resultOk : " + resultOk);
            }
        });
        return df;
    }

    @Override
    public void onResume() {
        super.onResume();
        showLog(LOG_TAG, "onResume");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout layout = new RelativeLayout(mActivity);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments().containsKey(EXTRA_ID_AIRE))
            mIdAire = getArguments().getInt(EXTRA_ID_AIRE);

        mUser = MainActivity.getUser_2();
        mMisc = MainActivity.misc;

        View view = inflater.inflate(R.layout.dialog_send_message, container);

        ImageView back = (ImageView) view.findViewById(R.id.send_message_actionbar_back);
        back.setOnClickListener(this);

        // The view must be stored on User before initmsgvide runs and before any click, because
        // onClick later finds the message EditText through mUser.v.
        mUser.v = view;

        mUser.initmsgvide();

        frameLayout = (FrameLayout) view.findViewById(R.id.valider_msg);
        frameLayout.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.send_message_actionbar_back:
                dismiss();
                break;

            case R.id.valider_msg:
                mMisc.hideKeyboard((EditText) mUser.v.findViewById(R.id.editmsg));
                // conversation is reset to 0 just before sendmsg builds the payload.
                mUser.conversation = 0;
                envoi = mUser.sendmsg();
                // replace removes every occurrence of "content=", not only a leading one:
                // "content=Hello" becomes "Hello", and a "content=" typed inside the text is
                // removed too.
                envoi = envoi.replace("content=","");
                Parser.sendMessage(mActivity, mIdAire, envoi, new Parser.VolleyResponseListener() {
                    @Override
                    public void onResponse(boolean isSuccess) {
                        // On failure no message is shown and the dialog stays open.
                        if (isSuccess) {
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.message_sent), Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    }
                });
                break;

            default:
                break;
        }

    }

}
