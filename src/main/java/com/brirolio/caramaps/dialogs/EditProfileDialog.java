/*
 * Shows the profile editing form in a dialog fragment that slides in from the right. onCreateView
 * may lock the host activity to portrait and then inflates the form layout. It binds the name,
 * birth date, contact, address, description and travel fields, the title buttons and the labels
 * into members. Of these views only the back image gets a click listener, and it closes the dialog
 * through the base class's close with true. newInstance passes an empty argument bundle and a
 * close listener that only logs the result.
 */
package com.brirolio.caramaps.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.utils.CustomFonts;

public class EditProfileDialog extends BaseDialog implements View.OnClickListener {

    public static final String LOG_TAG = DialogActivity.class.getSimpleName();
    private static String EXTRA_URL = "url";
    private static String EXTRA_TITLE = "title";

    private EditText mFirstName;
    private EditText mLastName;
    private EditText mBirthDay;
    private EditText mPhone;
    private EditText mAddress;
    private EditText mZipCode;
    private EditText mTown;
    private EditText mDescription;
    private EditText mTravels;
    private Button mMr;
    private Button mMiss;
    private Button mSave;
    private TextView mLabelContact;
    private TextView mLabelAbout;

    private ProgressDialog dialog;
    private String url;
    private WebView mWebView;
    private TextView back;
    private ImageView mBackImage;
    private RelativeLayout actionBarLayout;

    public static EditProfileDialog newInstance() {
        EditProfileDialog df = new EditProfileDialog();
        Bundle args = new Bundle();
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
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout layout = new RelativeLayout(mActivity);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLUE));
        // Placement comes from setDialogRight in the base class; the blue drawable is the window
        // background behind the layout.
        setDialogRight(mActivity, dialog);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // portrait_only is a boolean resource, so its value can differ by device configuration,
        // such as screen size.
        boolean portrait_only = getResources().getBoolean(com.brirolio.caramaps.R.bool.portrait_only);
        if (portrait_only) {
            // The request applies to the whole host activity, not only to this dialog, and nothing
            // here resets it.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        View view = inflater.inflate(R.layout.layout_dialog_editprofile, container);
        actionBarLayout = (RelativeLayout) view.findViewById(R.id.webviewheader);
        mBackImage = (ImageView) view.findViewById(R.id.my_trip_actionbar_back);
        mBackImage.setOnClickListener(this);
        back = (TextView) view.findViewById(R.id.actionbar_title);
        mWebView = (WebView) view.findViewById(R.id.webView);

        // The title is a literal, not a string resource, so it reads the same in every locale.
        back.setText("Edit profile");
        back.setTypeface(CustomFonts.getNexaRegular(mActivity));
        // Each lookup expects the id to exist in layout_dialog_editprofile; a missing id gives
        // null here.
        mMr = (Button) view.findViewById(R.id.buttonmr);
        mMiss = (Button) view.findViewById(R.id.buttonmiss);
        mFirstName = (EditText) view.findViewById(R.id.subscribe_firstname);
        mLastName = (EditText) view.findViewById(R.id.subscribe_lastname);
        mBirthDay = (EditText) view.findViewById(R.id.birthdate);
        mPhone = (EditText) view.findViewById(R.id.PhoneNumber);
        mAddress = (EditText) view.findViewById(R.id.address);
        mZipCode = (EditText) view.findViewById(R.id.zipcode);
        mTown = (EditText) view.findViewById(R.id.town);
        mDescription = (EditText) view.findViewById(R.id.Description);
        mTravels = (EditText) view.findViewById(R.id.mytravels);
        mLabelContact = (TextView) view.findViewById(R.id.lblcontactdetails);
        mLabelAbout = (TextView) view.findViewById(R.id.lblabout);

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.my_trip_actionbar_back:
                // This is the only handled click; any other id falls through to default and does
                // nothing.
                close(true);
                break;

            default:
                break;

        }


    }


}
