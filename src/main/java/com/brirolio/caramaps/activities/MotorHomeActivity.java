/*
 * Lets the user pick one of six motorhome kinds and submit it. onCreate binds the views, makes the
 * close icon finish the screen, and calls fetchVehicles, whose response relabels the six options
 * by id "1" to "6". Frame and checkbox clicks share one listener that routes to selector methods
 * keeping a single box checked. continueButtonClicked then either shows a prompt dialog or stores
 * the chosen id in the static mReq and opens the owner-or-rent dialog. The static postMotorHome
 * sends a request, saves the returned vehicle fields, closes the screen through mClose and
 * broadcasts "showpromodialog", so it needs an earlier onCreate to have set mPreferences.
 */
package com.brirolio.caramaps.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brirolio.caramaps.CRMModule.CRMServices;
import com.brirolio.caramaps.CRMModule.NewVehicleRequest;
import com.brirolio.caramaps.CRMModule.VehicleData;
import com.brirolio.caramaps.CRMModule.VehicleResponse;
import com.brirolio.caramaps.CRMModule.VehicleResponseData;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.dialogs.SelectMoroHomeDialog;
import com.brirolio.caramaps.dialogs.SelectOwnerOrRentDialog;
import com.brirolio.caramaps.tools.SpinnerManager;
import com.brirolio.caramaps.utils.CustomFonts;

import java.util.List;

import retrofit2.Response;

public class MotorHomeActivity extends AppCompatActivity {

    /**
     * Static so the static postMotorHome can reach the screen. It holds whichever instance ran
     * onCreate last, until that instance is destroyed.
     */
    public static MotorHomeActivity mCtx;
    /**
     * Static so postMotorHome can close the screen by clicking it. Every initViews sets it, and it
     * is cleared only by the onDestroy of the instance that mCtx still points to.
     */
    public static ImageView mClose;
    /**
     * Built by continueButtonClicked with the chosen type id. Each press of continue with a box
     * checked replaces it, and being static it stays set after the screen closes.
     */
    public static NewVehicleRequest mReq;
    private TextView topheader,title,carvantxt,captxt,integraltxt,fourgontxt,profiletxt,autretxt;
    private Button mContinue;
    private CheckBox carvancb,capcb,integralcb,fourgoncb,profilecb,autrecb;
    private FrameLayout  carvanfm,capfm,integralfm ,fourgonfm ,profilefm ,autrefm;
    /**
     * Default shared preferences, static because postMotorHome writes to it without an instance.
     * Every onCreate reassigns it before any request can start.
     */
    private static SharedPreferences mPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lock applies only when the portrait_only resource is true, so it can differ by
        // device configuration.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Enabled before setContentView so vector drawables used by the layout can be inflated
        // through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.motorhome_screen);
        // Set before any request starts, so postMotorHome can reach this screen.
        mCtx = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        initViews();
        applyFonts(this);

        // The finish() here is also what postMotorHome reaches through mClose.performClick().
        mClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        finish();
                    }
                });
        // Runs after initViews because its success callback writes into the six option labels.
        fetchVehicles(this);



    }

    @Override
    protected void onDestroy() {
        // The statics are cleared only if no newer instance has replaced mCtx. Clearing mClose
        // makes postMotorHome skip its close step once this screen is gone.
        if (mCtx == this) {
            mCtx = null;
            mClose = null;
        }
        super.onDestroy();
    }

    /**
     * Binds the six labels, six checkboxes and six frames. All thirteen clickable views (six
     * frames, six checkboxes and continue) go to the single onClickListener.
     */
    private void initViews() {

        mClose = findViewById(R.id.closescreen);
        topheader = (TextView)findViewById(R.id.topheader);
        title = (TextView)findViewById(R.id.title);
        carvantxt = (TextView)findViewById(R.id.caravantxt);
        captxt = (TextView)findViewById(R.id.captxt);
        integraltxt = (TextView)findViewById(R.id.integraltxt);
        fourgontxt = (TextView)findViewById(R.id.fourgontxt);
        profiletxt = (TextView)findViewById(R.id.profiletxt);
        autretxt = (TextView)findViewById(R.id.autretxt);
        carvancb = (CheckBox)findViewById(R.id.caravancb);
        capcb=(CheckBox)findViewById(R.id.capcb);
        integralcb= (CheckBox)findViewById(R.id.integralcb);
        fourgoncb=(CheckBox)findViewById(R.id.fourgoncb);
        profilecb=(CheckBox)findViewById(R.id.profilecb);
        autrecb=(CheckBox)findViewById(R.id.autrecb);
        carvanfm=(FrameLayout)findViewById(R.id.caravanfm);
        capfm=(FrameLayout)findViewById(R.id.capfm);
        integralfm=(FrameLayout)findViewById(R.id.integralfm);
        fourgonfm=(FrameLayout)findViewById(R.id.fourgonfm);
        profilefm=(FrameLayout)findViewById(R.id.profilefm);
        autrefm=(FrameLayout)findViewById(R.id.autrefm);
        mContinue = (Button)findViewById(R.id.buttoncontinue);

        mContinue.setOnClickListener(onClickListener);
        carvanfm.setOnClickListener(onClickListener);
        capfm.setOnClickListener(onClickListener);
        integralfm.setOnClickListener(onClickListener);
        fourgonfm.setOnClickListener(onClickListener);
        profilefm.setOnClickListener(onClickListener);
        autrefm.setOnClickListener(onClickListener);
        carvancb.setOnClickListener(onClickListener);
        capcb.setOnClickListener(onClickListener);
        integralcb.setOnClickListener(onClickListener);
        fourgoncb.setOnClickListener(onClickListener);
        profilecb.setOnClickListener(onClickListener);
        autrecb.setOnClickListener(onClickListener);

    }

    /**
     * Headers get the bold face and the six option labels the regular one. It must run after
     * initViews, because it needs the bound TextViews.
     */
    private void applyFonts(Context context) {

        topheader.setTypeface(CustomFonts.getNexaBold(context));
        title.setTypeface(CustomFonts.getNexaBold(context));
        carvantxt.setTypeface(CustomFonts.getNexaRegular(context));
        captxt.setTypeface(CustomFonts.getNexaRegular(context));
        integraltxt.setTypeface(CustomFonts.getNexaRegular(context));
        fourgontxt.setTypeface(CustomFonts.getNexaRegular(context));
        profiletxt.setTypeface(CustomFonts.getNexaRegular(context));
        autretxt.setTypeface(CustomFonts.getNexaRegular(context));
    }

    /**
     * A frame and its checkbox map to the same selector, so tapping the row or the box gives the
     * same result. A checkbox toggles itself before this runs. Tapping an already checked box
     * therefore unchecks it, and the selector sets it back to true, so a choice can be changed but
     * not cleared.
     */
    private View.OnClickListener onClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.caravancb:
                    isCaravanFmClicked();
                    break;
                case R.id.caravanfm:
                    isCaravanFmClicked();
                    break;
                case R.id.capcb :
                    isCapFmClicked();
                    break;
                case R.id.capfm :
                    isCapFmClicked();
                    break;
                case R.id.integralfm :
                    isintegralFmClicked();
                    break;
                case R.id.integralcb :
                    isintegralFmClicked();
                    break;
                case R.id .fourgoncb :
                    isfourgonFmClicked();
                    break;
                case R. id.fourgonfm :
                    isfourgonFmClicked();
                    break;
                case R.id.profilefm :
                    isprofileFmClicked();
                    break;
                case R.id .profilecb :
                    isprofileFmClicked();
                    break;
                case R.id .autrecb :
                    isautureFmClicked();
                    break;
                case R.id .autrefm :
                    isautureFmClicked();
                    break;


                case R.id.buttoncontinue:
                    continueButtonClicked();
                    break;

            }
        }
    };

    /**
     * With no box checked it shows SelectMoroHomeDialog and builds no request. Otherwise it
     * creates a fresh mReq and sets the type id of the checked box. The ids follow the same "1" to
     * "6" order as the labels filled by fetchVehicles; for example the integral box sends "3".
     * Because the selectors keep only one box checked, only one setter runs.
     */
    private void continueButtonClicked() {


        if(!carvancb.isChecked()
                &&!capcb.isChecked()
                &&!integralcb.isChecked()
                &&!fourgoncb.isChecked()
                &&!profilecb.isChecked()
                &&!autrecb.isChecked()
        ) {
            SelectMoroHomeDialog dialog = new SelectMoroHomeDialog(this);
            // Touches outside the dialog do not dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }
        else {

            mReq = new NewVehicleRequest();
            if (carvancb.isChecked()) {
                mReq.setVehicules_type("1");
            }
            if (capcb.isChecked()) {
                mReq.setVehicules_type("2");
            }
            if (integralcb.isChecked()) {
                mReq.setVehicules_type("3");
            }
            if (fourgoncb.isChecked()) {
                mReq.setVehicules_type("4");
            }
            if (profilecb.isChecked()) {
                mReq.setVehicules_type("5");
            }
            if (autrecb.isChecked()) {
                mReq.setVehicules_type("6");
            }
            // The owner-or-rent dialog opens only after mReq holds the type, so anything it reads
            // from mReq sees the current choice.
            SelectOwnerOrRentDialog dialog = new SelectOwnerOrRentDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }
    }

    /**
     * Each of the six selectors checks its own box and unchecks the other five, which keeps at
     * most one box checked. They differ only in which box stays true.
     */
    private void isCaravanFmClicked() {

        carvancb.setChecked(true);
        capcb.setChecked(false);
        integralcb.setChecked(false);
        fourgoncb.setChecked(false);
        profilecb.setChecked(false);
        autrecb.setChecked(false);

    }

    private void isCapFmClicked() {
        capcb.setChecked(true);
        carvancb.setChecked(false);
        integralcb.setChecked(false);
        fourgoncb.setChecked(false);
        profilecb.setChecked(false);
        autrecb.setChecked(false);

    }
    private void isintegralFmClicked() {
        integralcb.setChecked(true);
        carvancb.setChecked(false);
        capcb.setChecked(false);
        fourgoncb.setChecked(false);
        profilecb.setChecked(false);
        autrecb.setChecked(false);

    }

    private void isfourgonFmClicked() {
        fourgoncb.setChecked(true);
        carvancb.setChecked(false);
        capcb.setChecked(false);
        integralcb.setChecked(false);
        profilecb.setChecked(false);
        autrecb.setChecked(false);

    }

    private void isprofileFmClicked() {
        profilecb.setChecked(true);
        carvancb.setChecked(false);
        capcb.setChecked(false);
        integralcb.setChecked(false);
        fourgoncb.setChecked(false);
        autrecb.setChecked(false);


    }
    private void isautureFmClicked() {
        autrecb.setChecked(true);
        carvancb.setChecked(false);
        capcb.setChecked(false);
        integralcb.setChecked(false);
        fourgoncb.setChecked(false);
        profilecb.setChecked(false);

    }

    /**
     * Shows a loading spinner, asks CRMServices for the vehicle types, and hides the spinner on
     * both success and failure. On success each entry whose id is "1" to "6" names the matching
     * option label; for example an entry with id "4" sets fourgontxt. Other ids are skipped, and
     * on failure the layout's own labels stay.
     */
    private void fetchVehicles(Context context) {


        final Context mContext = context;
        SpinnerManager.showSpinner(context,getResources().getString(R.string.loading));
        CRMServices.getNewTypes(
                new HttpCallResponse() {
                    @Override
                    public void OnSuccess(Object o) {
                        SpinnerManager.hideSpinner(mContext);
                        // The callback hands over a plain Object, which is cast to the Retrofit
                        // Response that this call produces.
                        Response<VehicleResponse> r = (Response<VehicleResponse>) o;
                        List<VehicleData> data = r.body().getData();
                        for (int i = 0; i < data.size(); i++) {
                            VehicleData d = data.get(i);
                            String id =d.getId();
                            if (id.equalsIgnoreCase("1")) carvantxt.setText(d.getName());
                            if (id.equalsIgnoreCase("2")) captxt.setText(d.getName());
                            if (id.equalsIgnoreCase("3")) integraltxt.setText(d.getName());
                            if (id.equalsIgnoreCase("4")) fourgontxt.setText(d.getName());
                            if (id.equalsIgnoreCase("5")) profiletxt.setText(d.getName());
                            if (id.equalsIgnoreCase("6")) autretxt.setText(d.getName());

                        }

                    }

                    @Override
                    public void OnFailure(int code) {
                        SpinnerManager.hideSpinner(mContext);
                    }
                });

    }

    /**
     * Static so callers without an instance can submit the request. It relies on mPreferences
     * having been set by an earlier onCreate, and closes the screen only while it is still open.
     */
    public static void postMotorHome(Context context, final NewVehicleRequest mRequest) {
        final Context mContext = context;
        SpinnerManager.showSpinner(context,context.getString(R.string.loading));
        CRMServices.sendVehicleData(
                mRequest,
                new HttpCallResponse() {
                    @Override
                    public void OnSuccess(Object o) {
                        // The spinner is hidden first, so it goes away even though the rest of the
                        // callback closes the screen.
                        SpinnerManager.hideSpinner(mContext);
                        Response<VehicleResponseData> r = (Response<VehicleResponseData>) o;
                        VehicleResponseData data = r.body();

                        // VID comes from the type id the user chose, and the other four values
                        // come from the server's reply. commit() writes synchronously, so the
                        // values are stored before the screen closes and the broadcast goes out.
                        SharedPreferences.Editor editor = mPreferences.edit();
                        editor.putString("VID", mRequest.getVehicules_type());
                        editor.putString("VNAME", data.getData().getVehiculesType());
                        editor.putString("VBRAND", data.getData().getVehiculesMarque());
                        editor.putString("VYEAR", data.getData().getVehiculeYear());
                        editor.putString("OWNER", data.getData().getOwnerRent());
                        editor.commit();
                        // performClick runs the close listener set in onCreate, which finishes the
                        // screen. mClose is null once that screen's onDestroy has run, so this
                        // step is then skipped.
                        if (mClose != null) {
                            mClose.performClick();
                        }


                                // The caller's context is used, since the screen may already be
                                // gone.
                                Intent intent = new Intent("showpromodialog");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);


                    }

                    @Override
                    public void OnFailure(int code) {
                        // On failure nothing is stored, no broadcast is sent and the screen stays
                        // open.
                        SpinnerManager.hideSpinner(mContext);
                    }
                });

    }



}
