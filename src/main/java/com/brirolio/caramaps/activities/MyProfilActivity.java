/*
 * Shows a user's profile built only from intent extras: name, rank, carat total, personal info,
 * trips and, for the current user only, contact info. onCreate fills the views and loads the round
 * profile photo, plus an optional motorhome picture, from API URLs built from the user id. It then
 * derives the level badge and tinted carat stars from the carat count. Tapping the activity label
 * fetches that user's activities and, if there are any, shows them in a DialogActivity through the
 * static fragmentManager, which onCreate sets and onDestroy clears.
 */
package com.brirolio.caramaps.activities;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brirolio.caramaps.CaramapsApp;
import com.brirolio.caramaps.Parser;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.dialogs.DialogActivity;
import com.brirolio.caramaps.objects.Activities;
import com.brirolio.caramaps.utils.Utils;
import com.brirolio.caramaps.view.CircleTransform;
import com.squareup.picasso.Picasso;

public class MyProfilActivity extends FragmentActivity implements View.OnClickListener {

	public static final String LOG_TAG = MyProfilActivity.class.getSimpleName();

	public static final int ON_RESULT_MY_PROFIL = 1524;

	/**
	 * Intent extra keys read in onCreate. A missing boolean defaults to false, an int to 0 and a
	 * string to null.
	 */
	public static String EXTRA_IS_CURRENT_USER = "extra_is_current_user";
	public static String EXTRA_ID_USER = "extra_id_user";
	public static String EXTRA_NAME_USER = "extra_name_user";
	public static String EXTRA_CARAS_USER = "extra_caras_user";

	public static String EXTRA_PERSONAL_INFOS_USER = "extra_personal_infos_user";
	public static String EXTRA_MY_TRIP_USER = "extra_my_trip_user";
	public static String EXTRA_CONTACT_INFOS_USER = "extra_contact_infos_user";

	public static String EXTRA_RANK_USER = "extra_rank_user";

	public static String EXTRA_HAS_MOTORHOME_USER = "extra_has_motorhome_user";
	public static String EXTRA_MOTORHOME_USER = "extra_motorhome_user";

	private ActionBar mActionBar;

	private TextView nameTv, rankTv, sumCarasTv, infosHeaderTv, tripsHeaderTv, contactinfosHeaderTv, infosTv, tripsTv,
			contactinfosTv, myActivity;
	private ImageView profilPic, caratsPic;

	private LinearLayout myMotorHomeLayout;
	private TextView myMotorHomeHeaderTv, myMotorHomeTv;
	private ImageView myMotorHomePic;

	/**
	 * Decides whether the contact header and text are visible. It stays false unless the caller
	 * passes EXTRA_IS_CURRENT_USER as true.
	 */
	private boolean isCurrentUser = false;

	/**
	 * When true, onCreate shows the motorhome section. When false, the section keeps the
	 * visibility set in the layout.
	 */
	private boolean hasMotorHome = false;

	public int nbCaras, idUser;
	public String nameUser, personalInfos, myTrip, contactinfos, rank;
	private String motorhomeInfo;

	/**
	 * Static so the static showDialogActivity can use it. Each onCreate overwrites it with its own
	 * manager, and onDestroy clears it while it is still this screen's.
	 */
	private static FragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.profil_activity);
		// Assigned before any click can reach showDialogActivity, which reads only this static
		// field.
		fragmentManager = getSupportFragmentManager();

		if (getIntent() != null) {
			this.isCurrentUser = getIntent().getBooleanExtra(EXTRA_IS_CURRENT_USER, false);
			this.idUser = getIntent().getIntExtra(EXTRA_ID_USER, 0);
			this.nameUser = getIntent().getStringExtra(EXTRA_NAME_USER);
			this.nbCaras = getIntent().getIntExtra(EXTRA_CARAS_USER, 0);
			this.personalInfos = getIntent().getStringExtra(EXTRA_PERSONAL_INFOS_USER);
			this.myTrip = getIntent().getStringExtra(EXTRA_MY_TRIP_USER);
			this.contactinfos = getIntent().getStringExtra(EXTRA_CONTACT_INFOS_USER);
			this.rank = getIntent().getStringExtra(EXTRA_RANK_USER);

			this.hasMotorHome = getIntent().getBooleanExtra(EXTRA_HAS_MOTORHOME_USER, false);
			this.motorhomeInfo = getIntent().getStringExtra(EXTRA_MOTORHOME_USER);
		}
		Log.d(LOG_TAG, "idUser : " + this.idUser);

		ImageView back = (ImageView) findViewById(R.id.my_profil_actionbar_back);
		back.setOnClickListener(this);

		myMotorHomeLayout = (LinearLayout) findViewById(R.id.profil_my_car_layout);

		nameTv = (TextView) findViewById(R.id.profil_name);
		rankTv = (TextView) findViewById(R.id.profil_rank);
		sumCarasTv = (TextView) findViewById(R.id.profil_sum_carats);
		infosHeaderTv = (TextView) findViewById(R.id.profil_personal_infos_header);
		infosTv = (TextView) findViewById(R.id.profil_personal_infos);
		tripsHeaderTv = (TextView) findViewById(R.id.profil_my_trips_header);
		tripsTv = (TextView) findViewById(R.id.profil_my_trips);
		contactinfosHeaderTv = (TextView) findViewById(R.id.profil_coordonate_header);
		contactinfosTv = (TextView) findViewById(R.id.profil_coordonate);
		myActivity = (TextView) findViewById(R.id.profil_my_activity);

		profilPic = (ImageView) findViewById(R.id.profil_picture);

		myMotorHomeHeaderTv = (TextView) findViewById(R.id.profil_my_car_header);
		myMotorHomeTv = (TextView) findViewById(R.id.profil_my_car_text);
		myMotorHomePic = (ImageView) findViewById(R.id.profil_my_car_pic);

		nameTv.setText(nameUser);
		rankTv.setText(rank);
		sumCarasTv.setText(nbCaras + " Carats");
		// Each header keeps the text from the layout, rewritten by Utils with its first letter
		// upper-cased.
		infosHeaderTv.setText(Utils.getTextFirstLetterUpperCase(infosHeaderTv.getText().toString()));
		infosTv.setText(personalInfos);
		tripsHeaderTv.setText(Utils.getTextFirstLetterUpperCase(tripsHeaderTv.getText().toString()));
		tripsTv.setText(myTrip);
		contactinfosTv.setText(contactinfos);
		// The contact text and its header are shown together only for the current user; otherwise
		// both are GONE.
		contactinfosTv.setVisibility(isCurrentUser ? View.VISIBLE : View.GONE);
		contactinfosHeaderTv
				.setText(Utils.getTextFirstLetterUpperCase(contactinfosHeaderTv.getText().toString()));
		contactinfosHeaderTv.setVisibility(isCurrentUser ? View.VISIBLE : View.GONE);

		// The photo URL is api_url followed by v1/user/<id>/photo/mini; for example user 42 gives
		// ...v1/user/42/photo/mini. With no id extra the id is 0. CircleTransform crops the loaded
		// image into a circle before it reaches profilPic.
		String thumbId = getString(R.string.api_url) + "v1/user/" + idUser + "/photo/mini";

		  Picasso.get()
                    .load(Uri.parse(thumbId))
                    .transform(new CircleTransform())
                    .into(profilPic);


		setLevelPic();
		setCarats();
		
		if (hasMotorHome) {
			myMotorHomeLayout.setVisibility(View.VISIBLE);
			// Same pattern ending in vehicule/mini. The %s takes the boxed id, so user 42 yields
			// ...v1/user/42/vehicule/mini.
			String urlImageMyMotorHome = String.format(getString(R.string.api_url) + "v1/user/%s/vehicule/mini", Integer.valueOf(idUser));
			 Picasso.get()
             .load(urlImageMyMotorHome)
             .into(myMotorHomePic);
			            myMotorHomeTv.setText(motorhomeInfo);

		}

		myActivity.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		CaramapsApp.getInstance().trackScreenView(this, "Myprofile Screen");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fragmentManager == getSupportFragmentManager()) {
			fragmentManager = null;
		}
	}

	/**
	 * set the level picture from the user's carats.
	 */
	private void setLevelPic() {
		// Upper bounds are inclusive: up to 500 is level 1, 501 to 1000 is level 2, and so on up
		// to 100000 for level 7. Anything above that is level 8, and zero or a negative count is
		// level 1. For example 1200 carats falls in the 1001 to 5000 band and shows ic_level3.
		ImageView pic = (ImageView) findViewById(R.id.profil_level_picture);
		if (nbCaras <= 500) {
			pic.setImageResource(R.drawable.ic_level1);
		} else if (nbCaras <= 1000) {
			pic.setImageResource(R.drawable.ic_level2);
		} else if (nbCaras <= 5000) {
			pic.setImageResource(R.drawable.ic_level3);
		} else if (nbCaras <= 15000) {
			pic.setImageResource(R.drawable.ic_level4);
		} else if (nbCaras <= 30000) {
			pic.setImageResource(R.drawable.ic_level5);
		} else if (nbCaras <= 50000) {
			pic.setImageResource(R.drawable.ic_level6);
		} else if (nbCaras <= 100000) {
			pic.setImageResource(R.drawable.ic_level7);
		} else {
			pic.setImageResource(R.drawable.ic_level8);
		}
	}

	/**
	 * Tints up to five star images with carats_color over their own pixels (SRC_ATOP). Each star
	 * is tinted only when the count is strictly above its threshold: 0, 1000, 5000, 15000 or
	 * 30000. So exactly 1000 tints one star, while 1200 tints two. Stars below their threshold
	 * keep the layout's look, and caratsPic ends up pointing at the fifth star.
	 */
	private void setCarats() {
		PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
		caratsPic = (ImageView) findViewById(R.id.profil_carats_1);
		if (nbCaras > 0) {
			caratsPic.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.carats_color, null), mode);
		}
		caratsPic = (ImageView) findViewById(R.id.profil_carats_2);
		if (nbCaras > 1_000) {
			caratsPic.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.carats_color, null), mode);
		}
		caratsPic = (ImageView) findViewById(R.id.profil_carats_3);
		if (nbCaras > 5_000) {
			caratsPic.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.carats_color, null), mode);
		}
		caratsPic = (ImageView) findViewById(R.id.profil_carats_4);
		if (nbCaras > 15_000) {
			caratsPic.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.carats_color, null), mode);
		}
		caratsPic = (ImageView) findViewById(R.id.profil_carats_5);
		if (nbCaras > 30_000) {
			caratsPic.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.carats_color, null), mode);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.my_profil_actionbar_back:
			finish();
			break;
		case R.id.profil_my_activity:
			// The fetch is asynchronous and its reply goes through the static showDialogActivity,
			// which checks the fragment manager only when the reply arrives. An empty list shows
			// nothing.
			Parser.getActivitiesById(this, idUser, new Parser.VolleyActivityResponseListener() {

				@Override
				public void onResponse(Activities activities) {
					if (activities.listActivities.size() > 0) {
						showDialogActivity(activities);
					}
				}
			});

			break;

		default:
			break;
		}
	}

	/**
	 * show a new instance of {@link DialogActivity}.
	 * 
	 * @param poi
	 *            the activities to show
	 */
	public static void showDialogActivity(Activities poi) {
		// Uses the static fragmentManager, which belongs to the most recently created profile
		// screen. With that screen closed or in the background, the dialog is not shown.
		if (fragmentManager == null || fragmentManager.isStateSaved()) {
			return;
		}
		DialogActivity dialogActivity = DialogActivity.newInstance(poi);
		dialogActivity.show(fragmentManager, "cardInfoPOI");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Respond to the action bar's Up/Home button
		switch (item.getItemId()) {
		// The Up/Home item finishes this screen; any other item goes to the default handling.
		case android.R.id.home:

			finish();

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
