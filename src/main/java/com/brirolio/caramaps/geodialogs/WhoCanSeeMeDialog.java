/*
 * Shows a picker for who can see the user (everyone, friends or nobody) and sends the chosen value
 * to the server. onCreate builds the views and applies fonts, then fetches the current setting and
 * highlights the matching row. A tap on a row dismisses the dialog and calls setWhocanSee, which
 * shows a spinner until WhoCanSeeService reports success or failure; Cancel only dismisses. The
 * activity given to the constructor is the context for the fonts, colors, spinner and both server
 * calls.
 */
package com.brirolio.caramaps.geodialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.servercalls.WhoCanSeeService;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.tools.SpinnerManager;
import com.brirolio.caramaps.utils.CustomFonts;

import org.json.JSONObject;

public class WhoCanSeeMeDialog extends Dialog implements
        View.OnClickListener {

    /**
     * Host activity passed to the constructor; it is used after the dialog is dismissed, and it is
     * finished when "nobody" is picked.
     */
    public Activity c;
    public Dialog d;
    private TextView mWhocantitle, mwhocanEveryone, mWhocanFrdsonly, mWhocanNobody;
    private Button mCancel;
    private LinearLayout LayoutEveryone, LayoutFrdsonly, LayoutNobody;

    public WhoCanSeeMeDialog(Activity activity) {
        super(activity);
        this.c = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws an AndroidRuntimeException if a
        // window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_whocanseeme);
        // initViews has to run first, because applyFonts and the server callback in
        // checkNotificationStatus both use the view fields it sets.
        initViews();
        applyFonts();
        checkNotificationStatus(c);
    }

    private void initViews() {
        mWhocantitle = findViewById(R.id.whocantitle);
        mwhocanEveryone = findViewById(R.id.txteveryone);
        mWhocanFrdsonly = findViewById(R.id.txtfrdsonly);
        mWhocanNobody = findViewById(R.id.txtnobody);
        mCancel = findViewById(R.id.buttoncancel);
        LayoutEveryone = findViewById(R.id.lleveyone);
        LayoutFrdsonly = findViewById(R.id.llfrdsonly);
        LayoutNobody = findViewById(R.id.llnobody);
        // The dialog is the one listener for all four targets, and onClick tells them apart by
        // view id.
        mCancel.setOnClickListener(this);
        LayoutEveryone.setOnClickListener(this);
        LayoutFrdsonly.setOnClickListener(this);
        LayoutNobody.setOnClickListener(this);
    }

    private void applyFonts() {
        mWhocantitle.setTypeface(CustomFonts.getNexaBold(c));
        mwhocanEveryone.setTypeface(CustomFonts.getNexaRegular(c));
        mCancel.setTypeface(CustomFonts.getNexaRegular(c));
        mWhocanFrdsonly.setTypeface(CustomFonts.getNexaRegular(c));
        mWhocanNobody.setTypeface(CustomFonts.getNexaRegular(c));
    }

    @Override
    public void onClick(View v) {
        // Each choice dismisses the dialog before sending the request; the spinner is attached to
        // the activity context c, so closing the dialog does not remove it.
        switch (v.getId()) {
            case R.id.buttoncancel:
                dismiss();
                break;
            case R.id.lleveyone:
                dismiss();
                setWhocanSee(c, "everyone");
                break;
            case R.id.llfrdsonly:
                dismiss();
                setWhocanSee(c, "friends");
                break;
            case R.id.llnobody:
                dismiss();
                setWhocanSee(c, "nobody");
                // Only "nobody" also finishes the host activity and shows the map (MainActivity.MAP).
                c.finish();
                PlaceholderFragment.activity.changeinstance(MainActivity.MAP);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a "sending" spinner, then passes whocanSee to the server; both callbacks only hide the
     * spinner, so the response and the failure type are not used and no view is updated here.
     */
    public void setWhocanSee(final Context mContext, final String whocanSee) {
        SpinnerManager.showSpinner(mContext, mContext.getString(R.string.msending));
        // The value sent is exactly the string from onClick: "everyone", "friends" or "nobody".
        WhoCanSeeService.changeWhocanSeeStatus(
                mContext, whocanSee, new HttpCallResponse() {
                    @Override
                    public void OnSuccess(Object response) {
                        SpinnerManager.hideSpinner(mContext);
                    }

                    @Override
                    public void OnFailure(int type) {
                        SpinnerManager.hideSpinner(mContext);
                    }
                });
    }

    /**
     * Reads the current setting from the JSON returned by Parser.checkGeoLanguagesRegisteredOrNot
     * and marks the matching row with the block color and a bold font. With a null response
     * nothing is highlighted; a parse error, such as a missing "data" object or "wcsm" key, is
     * printed and also leaves every row plain.
     */
    private void checkNotificationStatus(Context context) {
        Parser.checkGeoLanguagesRegisteredOrNot(context, new Parser.CheckLanguageResponseListner() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject data = new JSONObject(response);
                        // Compared case-insensitively: {"data":{"wcsm":"Friends"}} highlights the
                        // friends-only row.
                        String value = data.getJSONObject("data").getString("wcsm");
                        if (value.equalsIgnoreCase("nobody")) {
                            mWhocanNobody.setTextColor(c.getResources().
                                    getColor(R.color.block));
                            mWhocanNobody.setTypeface(CustomFonts.getNexaBold(c));
                        } else if (value.equalsIgnoreCase("friends")) {
                            mWhocanFrdsonly.setTextColor(c.getResources().
                                    getColor(R.color.block));
                            mWhocanFrdsonly.setTypeface(CustomFonts.getNexaBold(c));
                        } else {
                            // Any value other than "nobody" or "friends", including "everyone" or
                            // an unknown string, highlights the Everyone row.
                            mwhocanEveryone.setTextColor(c.getResources().
                                    getColor(R.color.block));
                            mwhocanEveryone.setTypeface(CustomFonts.getNexaBold(c));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
