/*
 * Collects which services a new spot offers and sends them on, either through PriceDialog or
 * straight to the server. The spot id is read from default SharedPreferences under "spotid", and
 * it is passed on unchanged. Continue rebuilds the static Services string, the static mServices
 * list and type from the checkboxes. A spot with only fuel checked is posted at once, and success
 * opens AddSpotConfirmPage. Tapping the action bar closes the screen.
 */
package com.brirolio.caramaps.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolio.caramaps.R;
import com.brirolio.caramaps.addspotmodels.SelectedServices;
import com.brirolio.caramaps.common.HttpCallResponse;
import com.brirolio.caramaps.servercalls.AddSpotService;
import com.brirolio.caramaps.spotdialogs.PriceDialog;
import com.brirolio.caramaps.spotdialogs.SelectServiceDialog;
import com.brirolio.caramaps.tools.SpinnerManager;
import com.brirolio.caramaps.utils.CustomFonts;

import java.util.ArrayList;

public class AddSpotServices extends Activity {
    private	TextView mBackLabel,mTitle,mPark,mSleep, mWater, mToilet,mWasteWater,mFuel,labels;
    private Button mContinue;
    private CheckBox mCBPark,mCBSleep,mCBfillWater,mCBToilet,mCBWasteWater,mCBFuel;
	private Context mContext;
	private SharedPreferences mPreferences;
	/**
	 * Empty string when no "spotid" preference is stored.
	 */
	public static String AireId;
	/**
	 * Either "" or "8", and "8" only when the fuel box is checked.
	 */
	public static String type="";

	private  LinearLayout mActionBar;
	/**
	 * Names and ids of the checked services, handed to PriceDialog; static and cleared on each
	 * Continue tap.
	 */
	public static ArrayList<SelectedServices> mServices;
	/**
	 * Comma-separated service ids, or null when no service other than fuel is checked.
	 */
	public static String Services;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getResources().getBoolean(R.bool.portrait_only)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}
		setContentView(R.layout.addspot_services);
		initViews();
		applyFonts();
		mContext = this;
		// Created here so the click handler can clear and fill it.
		mServices = new ArrayList<SelectedServices>();
		mPreferences=PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// get aid
		AireId = mPreferences.getString("spotid","");

	}
	private void initViews() {

		mActionBar = (LinearLayout) findViewById(R.id.addspotactionbar);
		mBackLabel=(TextView) findViewById(R.id.actionbar_back);
		mTitle=(TextView) findViewById(R.id.actionbar_title);

		mContinue = (Button) findViewById(R.id.buttonaddspotcontinue);
		mPark = (TextView) findViewById(R.id.park);
		mSleep = (TextView) findViewById(R.id.sleep);
		mWater = (TextView) findViewById(R.id.water);
		mToilet = (TextView) findViewById(R.id.toilet);
		mWasteWater = (TextView) findViewById(R.id.wastewater);
		mFuel=(TextView)findViewById(R.id.fuel);

		mActionBar.setOnClickListener(onClickListener);
		mContinue.setOnClickListener(onClickListener);

		mCBPark= (CheckBox) findViewById(R.id.cbpark);
		mCBSleep= (CheckBox) findViewById(R.id.cbsleep);
		mCBfillWater= (CheckBox) findViewById(R.id.cbfillwater);
		mCBToilet= (CheckBox) findViewById(R.id.cbtoilet);
		mCBWasteWater= (CheckBox) findViewById(R.id.cbwastewater);
		mCBFuel=(CheckBox)findViewById(R.id.cbfuel);
		labels=(TextView) findViewById(R.id.labels);


	}
	 
	private void applyFonts() {
		mTitle.setTypeface(CustomFonts.getNexaBold(AddSpotServices.this));
		mContinue.setTypeface(CustomFonts.getNexaBold(AddSpotServices.this));
		mBackLabel.setTypeface(CustomFonts.getNexaRegular(AddSpotServices.this));
		mPark.setTypeface(CustomFonts.getNexaRegular(AddSpotServices.this));
		mSleep.setTypeface(CustomFonts.getNexaRegular(AddSpotServices.this));
		mWater.setTypeface(CustomFonts.getNexaRegular(AddSpotServices.this));
		mToilet.setTypeface(CustomFonts.getNexaRegular(AddSpotServices.this));
		mWasteWater.setTypeface(CustomFonts.getNexaRegular(AddSpotServices.this));
		mFuel.setTypeface(CustomFonts.getNexaRegular(AddSpotServices.this));
		labels.setTypeface(CustomFonts.getNexaBold(AddSpotServices.this));


	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.buttonaddspotcontinue:

					// Reset on every tap, so repeated taps after changing boxes do not pile up
					// ids.
					Services=null;
					type="";
					mServices.clear();
					if (mCBPark.isChecked() || mCBSleep.isChecked()  || mCBfillWater.isChecked()
							|| mCBToilet.isChecked() || mCBWasteWater.isChecked() || mCBFuel.isChecked() ) {

						// Ids are appended in a fixed order: park, sleep, fill water, toilet,
						// waste water. Checking park and toilet gives Services "11,15" and two
						// list entries.
						if(mCBPark.isChecked()) {
							if (Services == null) {
								Services = "11";
							} else {
								Services = Services + "," + "11";
							}
							SelectedServices services = new SelectedServices();
							services.setmId("11");
							services.setmName(getResources().getString(R.string.park));
							mServices.add(services);
						}

						if(mCBSleep.isChecked()) {
								if(Services==null)
							{
									Services="2461";
							}
							else
							{
								Services=Services+","+"2461";
							}
							SelectedServices services = new SelectedServices();
							services.setmId("2461");
							services.setmName(getResources().getString(R.string.sleep));
							mServices.add(services);
						}
						if(mCBfillWater.isChecked()) {
							if(Services==null)
							{
								Services="12";
							}
							else
							{
								Services=Services+","+"12";
							}
							SelectedServices services = new SelectedServices();
							services.setmId("12");
							services.setmName(getResources().getString(R.string.fill_water));
							mServices.add(services);
						}
						if(mCBToilet.isChecked()) {
							if(Services==null)
							{
								Services="15";
							}
							else
							{
								Services=Services+","+"15";
							}
							SelectedServices services = new SelectedServices();
							services.setmId("15");
							services.setmName(getResources().getString(R.string.drain_toilet_cassette));
							mServices.add(services);
						}

						if(mCBWasteWater.isChecked()) {
							if(Services==null)
							{
								Services="14";
							}
							else
							{
								Services=Services+","+"14";
							}
							SelectedServices services = new SelectedServices();
							services.setmId("14");
							services.setmName(getResources().getString(R.string.drain_waste_water));
							mServices.add(services);
						}
						// Fuel adds no id to Services or the list; it only sets type.
						if(mCBFuel.isChecked()){
							type = "8";
						}


						// Any service besides fuel goes through PriceDialog; fuel alone skips it
						// and posts with Services still null and type "8".
						if (mCBPark.isChecked() || mCBSleep.isChecked()  || mCBfillWater.isChecked()
								|| mCBToilet.isChecked() || mCBWasteWater.isChecked() ) {

							PriceDialog priceDialog =
									new PriceDialog((Activity) mContext, Services, AireId, type, mServices);
							priceDialog.show();

						} else {
							sendServices(mContext, AireId, Services,type);
						}
					}
					else
					{
						// Shown when no box at all is checked, and nothing is sent.
						SelectServiceDialog selectServiceDialog=new SelectServiceDialog((Activity) mContext);
						selectServiceDialog.show();
					}


					break;
				// The action bar acts as a back button.
				case R.id.addspotactionbar:
					finish();
					break;
			}
		}
	};

	/**
	 * m must be an Activity, because the success path casts it. The spinner stays up until a
	 * callback; on failure it is only hidden, and the user stays on this screen.
	 */
	public  static  void sendServices(final Context m, String aid,String services,String type)
	{
		SpinnerManager.showSpinner(m,m.getResources().getString(R.string.loading));
		AddSpotService.postServices(aid, services,type, new HttpCallResponse() {
			@Override
			public void OnSuccess(Object result) {
				SpinnerManager.hideSpinner(m);
				Activity a=(Activity)m;
				Intent intent = new Intent(m, AddSpotConfirmPage.class);
				// Supplies the "spotid" extra that AddSpotConfirmPage.onCreate requires.
				intent.putExtra("spotid", aid);
				m.startActivity(intent);
				a.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
			}

			@Override
			public void OnFailure(int code) {
				SpinnerManager.hideSpinner(m);
			}

		});

	}

	/**
	 * Opens PaidServices with the spot id under "spotid", using the same slide animation as the
	 * confirm page.
	 */
	public static void gotoPaidServices(final Activity mContext, String aireId)
	{
		Intent intent = new Intent(mContext, PaidServices.class);
		intent.putExtra("spotid",aireId);
		mContext.startActivity(intent);
		mContext.overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
	}
}
