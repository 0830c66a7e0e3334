/*
 * Lets the user edit their profile and pick a vehicle. onCreate loads the layout, and initprofil
 * copies the public profile fields into the form, sets fonts and wires the click handlers. The
 * validate button runs saveprofil, which reads the edit texts back into the fields, and then
 * recordprofil, which URL-encodes them into a form string. Choosing a vehicle is a five-step
 * drill-down: choisirvehicule fetches one list per level through the shared PlaceholderFragment
 * activity and shows it in the shared MainActivity popup. Each pick stores its id, which builds
 * the next level's URL. The two date fields use twin TextWatchers that keep their text in a
 * DD/MM/YYYY mask.
 */
package com.brirolio.caramaps.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolio.caramaps.MainActivity;
import com.brirolio.caramaps.Popup;
import com.brirolio.caramaps.R;
import com.brirolio.caramaps.SimpleAdapter;
import com.brirolio.caramaps.tools.PlaceholderFragment;
import com.brirolio.caramaps.utils.CustomFonts;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GeoEditProfile extends Activity {
	public Popup popup;

	/**
	 * These profile values are public and seed the form in initprofil, and saveprofil overwrites
	 * them with what the user typed; pays and several others are never edited here, so they pass
	 * through unchanged into recordprofil.
	 */
	public int id = 0;
	public String login, mdp;
	public String user = "";
	public String prenom = "";
	public String nom = "";
	public String lang = "fr";
	public String addr = "";
	public String cp = "";
	public String ville = "";
	public String pays = "";
	public String rank = "";
	public String vehicule = "";
	public String gammeCar;
	public String brandCar;
	public int typevehicule = 0;
	public String trips = "";
	public int destinataire;
	public int caras;
	public String desc = "";
	public String phone = "";
	public String sexe = "";

	/**
	 * tsbirthday and tscc are timestamps that misc.timestampdate and datetimestamp convert with
	 * format 1; a value of 0 leaves the matching date field empty at start.
	 */
	public long premiumend, tsbirthday, tscc, registered;
	public int pourcentage;
	public boolean premium;
	public String connectProvider;
	public String token;
	public String json;
	public int conversation;
	public boolean invited;
	/**
	 * These are the fields that tw1 and tw2 rewrite, so they must be assigned before either
	 * watcher can fire.
	 */
	protected EditText date1;
	protected EditText date2;
	/**
	 * A scratch reference that is pointed at the femme or homme icon just before each use, so its
	 * value between calls means nothing.
	 */
	private ImageView sexeIcon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.geoedit_profileview);
		// The form shows whatever the public fields hold at this moment, which is the defaults
		// unless they were set before onCreate.
		initprofil();
	}

	public void initprofil() {
		TextView labelconnection  =(TextView)findViewById(R.id.labelconnection);
		TextView labelmail        =(TextView)findViewById(R.id.labelmail);
		TextView labelfirstname   = (TextView)findViewById(R.id.labelfirstname);
		TextView labelnewpass     = (TextView)findViewById(R.id.labelnewpass);
		TextView labelconfirmpass = (TextView)findViewById(R.id.labelconfirmpass);
		TextView labelaboutyou    = (TextView)findViewById(R.id.labelaboutyou);
		TextView labelmister      = (TextView)findViewById(R.id.labelmister);
		TextView labelmis         = (TextView)findViewById(R.id.labelmis);
		TextView labeladdress     = (TextView)findViewById(R.id.labeladdress);
		TextView labelzip         =(TextView)findViewById(R.id.labelzip);
		TextView labeltown        =(TextView)findViewById(R.id.labeltown);
		TextView labelphone       =(TextView)findViewById(R.id.labelphone);
		TextView labeldob         =(TextView)findViewById(R.id.labeldob);
		TextView rvrsince         =(TextView)findViewById(R.id.rvrsince);
		TextView labelvehicletype =(TextView)findViewById(R.id.labelvehicletype);
		TextView labelpersonalinfo=(TextView)findViewById(R.id.labelpersonalinfo);
		TextView labelmytravels   =(TextView)findViewById(R.id.labelmytravels);
		TextView textView5        =(TextView)findViewById(R.id.textView5);
	
		// Only valider_profil, femme, homme and btypevehicule get the shared onClickListener, so
		// onClick only ever sees those view ids from this method.
		validerProfil = (FrameLayout) findViewById(R.id.valider_profil);
		validerProfil.setOnClickListener(onClickListener);

		sexeIcon = (ImageView) findViewById(R.id.femme);
		sexeIcon.setOnClickListener(onClickListener);

		sexeIcon = (ImageView) findViewById(R.id.homme);
		sexeIcon.setOnClickListener(onClickListener);

		btypeVehicule = (FrameLayout) findViewById(R.id.btypevehicule);
		btypeVehicule.setOnClickListener(onClickListener);
		
		labelconnection.setTypeface(CustomFonts.getNexaBold(this));
		labelmail.setTypeface(CustomFonts.getNexaBold(this));
		labelfirstname.setTypeface(CustomFonts.getNexaBold(this));
		labelnewpass.setTypeface(CustomFonts.getNexaBold(this));
		labelconfirmpass.setTypeface(CustomFonts.getNexaBold(this));
		labelaboutyou.setTypeface(CustomFonts.getNexaBold(this));
		labelmister.setTypeface(CustomFonts.getNexaBold(this));
		labelmis.setTypeface(CustomFonts.getNexaBold(this));
		labelpersonalinfo.setTypeface(CustomFonts.getNexaBold(this));
		labelphone.setTypeface(CustomFonts.getNexaBold(this));
		labeladdress.setTypeface(CustomFonts.getNexaBold(this));
		labelzip.setTypeface(CustomFonts.getNexaBold(this));
		labeltown.setTypeface(CustomFonts.getNexaBold(this));
		labeldob.setTypeface(CustomFonts.getNexaBold(this));
		rvrsince.setTypeface(CustomFonts.getNexaBold(this));
		labelvehicletype.setTypeface(CustomFonts.getNexaBold(this));
		labelmytravels.setTypeface(CustomFonts.getNexaBold(this));
		textView5.setTypeface(CustomFonts.getNexaBold(this));
		
		
		// Each edit text gets the regular font and the field that saveprofil later reads back from
		// the same view id.
		EditText et = (EditText)findViewById(R.id.editmail);
		et.setTypeface(CustomFonts.getNexaRegular(this));
		et.setText(login);
		et = (EditText)findViewById(R.id.editnom);
		et.setTypeface(CustomFonts.getNexaRegular(this));
		et.setText(nom);
		et = (EditText)findViewById(R.id.editprenom);
		et.setTypeface(CustomFonts.getNexaRegular(this));
		et.setText(prenom);
		et = (EditText)findViewById(R.id.editadresse);
		et.setTypeface(CustomFonts.getNexaRegular(this));
		et.setText(addr);
		et = (EditText)findViewById(R.id.editcp);
		et.setTypeface(CustomFonts.getNexaRegular(this));
		et.setText(cp);
		et = (EditText)findViewById(R.id.editville);
		et.setTypeface(CustomFonts.getNexaRegular(this));
		et.setText(ville);
		et = (EditText)findViewById(R.id.editinfoperso);
		et.setTypeface(CustomFonts.getNexaRegular(this));
		et.setText(desc);
		et = (EditText)findViewById(R.id.editbirthday);
		et.setTypeface(CustomFonts.getNexaRegular(this));
		// date1 is set before the watcher is attached, because tw1 writes to date1 and not to the
		// view it is attached to.
		date1 = et;
		if (tsbirthday != 0)
		et.setText(MainActivity.misc.timestampdate(tsbirthday, 1));
		// The watcher is added after the initial setText, so a preset date is not reformatted, and
		// the watcher's current text starts as "" until the first edit.
		et.addTextChangedListener(tw1);
		et = (EditText)findViewById(R.id.editcampingcariste);
		et.setTypeface(CustomFonts.getNexaRegular(this));
		date2 = et;
		if (tscc != 0)
		et.setText(MainActivity.misc.timestampdate(tscc, 1));
		et.addTextChangedListener(tw2);
		et = (EditText)findViewById(R.id.editvoyages);
		et.setTypeface(CustomFonts.getNexaRegular(this));
		et.setText(trips);
		et = (EditText)findViewById(R.id.editphone);
		et.setTypeface(CustomFonts.getNexaRegular(this));
		et.setText(phone);

		// The icons match the literal values "M." and "Mme."; any other sexe value leaves both
		// switches off.
		sexeIcon = (ImageView) findViewById(R.id.homme);
		if (sexe.contentEquals("M."))
			sexeIcon.setImageResource(R.drawable.swon_g);
		else
			sexeIcon.setImageResource(R.drawable.swoff_g);

		sexeIcon = (ImageView) findViewById(R.id.femme);
		if (sexe.contentEquals("Mme."))
			sexeIcon.setImageResource(R.drawable.swon_g);
		else
			sexeIcon.setImageResource(R.drawable.swoff_g);

		// With false, this only refreshes the vehicle label and never opens the model chooser.
		showvehicule(false);
	}

	/**
	 * When the type is 1 and debug is true, this resets the drill-down to level 0 and opens the
	 * chooser. Otherwise it writes the type name, plus the chosen model on a second line for type
	 * 1.
	 */
	public void showvehicule(boolean debug) {
		TextView tv = (TextView)findViewById(R.id.typevehicule);
		if (typevehicule == 1) {
			if (debug) {
				levelvehicule = 0;
				choisirvehicule();
			} else
				tv.setText(namevehicule() + "\n" + vehicule);
		} else
			tv.setText(namevehicule());
	}

	/**
	 * Maps typevehicule 1, 2 and 3 to their strings; 0 and any other value fall back to txt_user0.
	 */
	public String namevehicule() {
		if (typevehicule == 1)
			return getResources().getString(R.string.txt_user1);
		if (typevehicule == 2)
			return getResources().getString(R.string.txt_user2);
		if (typevehicule == 3)
			return getResources().getString(R.string.txt_user3);
		return getResources().getString(R.string.txt_user0);
	}

	/**
	 * State for the vehicle drill-down: the current level, the id and label of the last pick, and
	 * the labels and ids of the list on screen, kept at matching indexes.
	 */
	protected int levelvehicule;
	protected String idvehicule;
	protected String[] list;
	protected String[] idlist;
	protected String tmpvehicule;

	/**
	 * Shows the list for the current level. Each pick increments levelvehicule and calls this
	 * method again, so five picks walk type, brand, collection, range and model.
	 */
	public void choisirvehicule() {
		// After the fifth pick the level is 5. The model label becomes vehicule, while idvehicule
		// keeps the model id that recordprofil sends.
		if (levelvehicule == 5) {
			vehicule = tmpvehicule;
			showvehicule(false);
			return;
		}

		int i = levelvehicule;
		String json = "";
		String var = "";
		String url = "";

		// Level i picks both the endpoint and the JSON key that holds each entry's label, for
		// example level 1 reads "marque" from the brands of type idvehicule.
		if (i == 0) {
			url = getString(R.string.api_url) + "v1/vehicules/types";
			var = "type";
		}
		if (i == 1) {
			url = getString(R.string.api_url) + "v1/vehicules/type/" + idvehicule
					+ "/marques";
			var = "marque";
		}
		if (i == 2) {
			url = getString(R.string.api_url) + "v1/vehicules/marque/" + idvehicule
					+ "/collections";
			var ="collection";
		}
		if (i == 3) {
			url = getString(R.string.api_url) + "v1/vehicules/collection/"
					+ idvehicule + "/gammes";
			var = "gamme";
		}
		if (i == 4) {
			url = getString(R.string.api_url) + "v1/vehicules/gamme/" + idvehicule
					+ "/modeles";
			var = "modele";
		}

		// The reply for each level goes to its own file, named "#v" plus the level; when
		// gethttpGet returns false, this call ends without showing a list.
		if (url != "") {
			if (!PlaceholderFragment.activity.gethttpGet(PlaceholderFragment.activity, url,
					"#v" + levelvehicule + ".txt", "GET",
					null, MainActivity.WAIT_VEHICLE,
					true, true, true))
				return;
		}

		// Reads the file for this level and expects an object whose "data" array holds entries
		// with the label key and an "id".
		json = MainActivity.misc.lirejson("#v" + levelvehicule + ".txt");
		try {
			JSONObject jsonObj = (JSONObject) new JSONTokener(json)
					.nextValue();
			JSONArray a = jsonObj.getJSONArray("data");
			int length = a.length();
			list = new String[length];
			idlist = new String[length];
			for (int j = 0; j < length; ++j) {
				list[j] = a.getJSONObject(j).getString(var);
				idlist[j] = a.getJSONObject(j).getString("id");
			}
		} catch (final JSONException e) {
			// On any parse error both arrays are emptied so they stay the same length, and the
			// popup still opens, with no rows.
			list = new String[0];
			idlist = new String[0];
			MainActivity.misc.debug("json vehicule " + e.getMessage(), false);
		}
			

		
		// The list goes into the shared MainActivity popup, so this relies on MainActivity.popup
		// having been created.
		MainActivity.popup.init(Popup.LISTE);
		ListView listView = (ListView) MainActivity.popup.v.findViewById(R.id.list);
		SimpleAdapter adapter = new SimpleAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				// The popup is closed before the level moves on, because the recursive call starts
				// the next list in the same popup.
				MainActivity.popup.dialog.cancel();
				levelvehicule++;
				idvehicule = idlist[position];
				tmpvehicule = list[position];
				choisirvehicule();
			}
		});
		MainActivity.popup.execute();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// This local id hides the profile field id only inside this method.
			int id = view.getId();
			switch (id) {
				case R.id.SettingsLayoutBack :
					finish();
					break;
				case R.id.btypevehicule :
					popuptypevehicule();
					break;
				// saveprofil must run first so that recordprofil encodes the values just typed and
				// not the ones loaded at start.
				case R.id.valider_profil :
					saveprofil();
					recordprofil();
					break;
				// Switches MainActivity.user.sexe between txt_main19 and txt_main20, copies it
				// into sexe, then sets femme on when it equals txt_main20 and homme on when it
				// equals txt_main19.
				case R.id.femme :
					// sexe
					if (MainActivity.user.sexe.contentEquals(PlaceholderFragment.activity.getResources().getString(R.string.txt_main20)))
						MainActivity.user.sexe = PlaceholderFragment.activity.getResources().getString(R.string.txt_main19);
					else
						MainActivity.user.sexe = PlaceholderFragment.activity.getResources().getString(R.string.txt_main20);
					sexe = MainActivity.user.sexe;
					sexeIcon = (ImageView) findViewById(R.id.femme);
					if (MainActivity.user.sexe.contentEquals(PlaceholderFragment.activity.getResources().getString(R.string.txt_main20)))
						sexeIcon.setImageResource(R.drawable.swon_g);
					else
						sexeIcon.setImageResource(R.drawable.swoff_g);
					sexeIcon = (ImageView) findViewById(R.id.homme);
					if (MainActivity.user.sexe.contentEquals(PlaceholderFragment.activity.getResources().getString(R.string.txt_main19)))
						sexeIcon.setImageResource(R.drawable.swon_g);
					else
						sexeIcon.setImageResource(R.drawable.swoff_g);
					break;
			}

		}
	};
	private FrameLayout validerProfil;
	private FrameLayout btypeVehicule;

	/**
	 * Copies every edit text back into its field; prefixing "" turns each Editable into a String.
	 */
	public void saveprofil() {
		login = "" + ((EditText)findViewById(R.id.editmail)).getText();
		nom = "" + ((EditText)findViewById(R.id.editnom)).getText();
		prenom = "" + ((EditText)findViewById(R.id.editprenom)).getText();
		addr = "" + ((EditText)findViewById(R.id.editadresse)).getText();
		cp = "" + ((EditText)findViewById(R.id.editcp)).getText();
		ville = "" + ((EditText)findViewById(R.id.editville)).getText();
		phone = "" + ((EditText)findViewById(R.id.editphone)).getText();
		desc = "" + ((EditText)findViewById(R.id.editinfoperso)).getText();
		
		EditText et = (EditText)findViewById(R.id.editbirthday);
		// The date fields hold masked DD/MM/YYYY text, and format 1 turns it back into the
		// timestamps that recordprofil formats again.
		tsbirthday = MainActivity.misc.datetimestamp("" + et.getText(), 1);
		et = (EditText)findViewById(R.id.editcampingcariste);
		tscc = MainActivity.misc.datetimestamp("" + et.getText(), 1);
		trips = "" + ((EditText)findViewById(R.id.editvoyages)).getText();
	}

	/**
	 * Builds an application/x-www-form-urlencoded body from the fields, such as
	 * "email=a%40b.fr&nom=...", with each value encoded as UTF-8.
	 */
	public String recordprofil() {
		String data = "";
		try {
			data = "email=" + URLEncoder.encode(login, "UTF-8");
			data += "&nom=" + URLEncoder.encode(nom, "UTF-8");
			data += "&prenom=" + URLEncoder.encode(prenom, "UTF-8");
			// Both password fields are always sent as empty values.
			data += "&password=" + URLEncoder.encode("", "UTF-8");
			data += "&password2=" + URLEncoder.encode("", "UTF-8");
			data += "&birthday=" + URLEncoder.encode(MainActivity.misc.timestampdate(tsbirthday, 1), "UTF-8");
			data += "&addr=" + URLEncoder.encode(addr, "UTF-8");
			data += "&cp=" + URLEncoder.encode(cp, "UTF-8");
			data += "&ville=" + URLEncoder.encode(ville, "UTF-8");
			data += "&pays=" + URLEncoder.encode(pays, "UTF-8");
			data += "&desc=" + URLEncoder.encode(desc, "UTF-8");
			data += "&trips=" + URLEncoder.encode(trips, "UTF-8");
			data += "&phone=" + URLEncoder.encode(phone, "UTF-8");
			data += "&sexe=" + URLEncoder.encode(sexe, "UTF-8");
			// vehicule carries the type number, and modele carries the id of the last level
			// picked, or an empty value before any pick.
			data += "&vehicule=" + URLEncoder.encode("" + typevehicule, "UTF-8");
			// no model is set until a vehicle has been chosen
			data += "&modele=" + URLEncoder.encode(idvehicule == null ? "" : idvehicule, "UTF-8");
			data += "&date_campingcariste=" + URLEncoder.encode(MainActivity.misc.timestampdate(tscc, 1), "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		// UTF-8 is a charset that every Java platform must support, so the catch does not fire in
		// practice and the string is complete.
		return data;
	}
	
	/**
	 * Opens the shared standard popup with one button per vehicle kind, using codes 601 to 603 and
	 * the same "cc" tag.
	 */
	public void popuptypevehicule() {
		MainActivity.popup.init(Popup.STANDARD);
		MainActivity.popup.titre(getResources().getString(R.string.txt_main24) + " :");
		MainActivity.popup.ajoutbouton(601, "cc", null, false, R.drawable.vide1px, R.string.tv_campingcar);
		MainActivity.popup.ajoutbouton(602, "cc", null, false, R.drawable.vide1px, R.string.tv_caravane);
		MainActivity.popup.ajoutbouton(603, "cc", null, false, R.drawable.vide1px, R.string.tv_autre);
		MainActivity.popup.execute();
	}

	/**
	 * A DD/MM/YYYY mask for date1 that shows the French placeholder letters JJMMAAAA in the
	 * positions not yet typed.
	 */
	TextWatcher tw1 = new TextWatcher() {
		private String current = "";
		private String ddmmyyyy = "JJMMAAAA";
		private Calendar cal = Calendar.getInstance();

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// setText below calls this watcher again; because current already equals the new text,
			// that second call does nothing, which ends the recursion.
			if (!s.toString().equals(current)) {
				// The placeholder letters and slashes are dropped here, so only the digits the
				// user typed count.
				String clean = s.toString().replaceAll("[^\\d]", "");
				String cleanC = current.replaceAll("[^\\d]", "");

				int cl = clean.length();
				// The cursor goes after the typed digits, plus one for each slash passed: 3 digits
				// give 4, which lands after "12/3".
				int sel = cl;
				for (int i = 2; i <= cl && i < 6; i += 2) {
					sel++;
				}
				//Fix for pressing delete next to a forward slash
				if (clean.equals(cleanC)) sel--;

				// With fewer than 8 digits the rest comes from the placeholder: "123" becomes
				// "123MAAAA" and then "12/3M/AAAA".
				if (clean.length() < 8) {
					clean = clean + ddmmyyyy.substring(clean.length());
				} else {
					//This part makes sure that when we finish entering numbers
					//the date is correct, fixing it otherwise
					int day  = Integer.parseInt(clean.substring(0,2));
					int mon  = Integer.parseInt(clean.substring(2,4));
					int year = Integer.parseInt(clean.substring(4,8));

					if(mon > 12) mon = 12;
					// The day is set to 1 before the month changes, so a leftover day such as 31
					// cannot roll the calendar into the next month.
					cal.set(Calendar.DAY_OF_MONTH, 1);
					cal.set(Calendar.MONTH, mon-1);
					if(year < 1900) year = 1900;
					else if(year > 2100) year = 2100;
					cal.set(Calendar.YEAR, year);
					// ^ first set year for the line below to work correctly
					//with leap years - otherwise, date e.g. 29/02/2012
					//would be automatically corrected to 28/02/2012

					day = (day > cal.getActualMaximum(Calendar.DATE))? cal.getActualMaximum(Calendar.DATE):day;
					// Example: "31022013" gives day 31 and month 2, and 2013 has a 28-day
					// February, so the text becomes "28022013". Digits past the eighth are
					// dropped, because the string is rebuilt from day, month and year.
					clean = String.format("%02d%02d%02d",day, mon, year);
				}

				// Both branches leave at least 8 characters, so these substrings are always in
				// range.
				clean = String.format("%s/%s/%s", clean.substring(0, 2),
						clean.substring(2, 4),
						clean.substring(4, 8));

				sel = sel < 0 ? 0 : sel;
				// current is updated before setText so that the nested call sees equal text and
				// returns.
				current = clean;
				date1.setText(current);
				date1.setSelection(sel < current.length() ? sel : current.length());
			}
		}
	};

	/**
	 * Same mask as tw1, but it writes its result to date2.
	 */
	TextWatcher tw2 = new TextWatcher() {
		private String current = "";
		private String ddmmyyyy = "JJMMAAAA";
		private Calendar cal = Calendar.getInstance();

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!s.toString().equals(current)) {
				String clean = s.toString().replaceAll("[^\\d]", "");
				String cleanC = current.replaceAll("[^\\d]", "");

				int cl = clean.length();
				int sel = cl;
				for (int i = 2; i <= cl && i < 6; i += 2) {
					sel++;
				}
				//Fix for pressing delete next to a forward slash
				if (clean.equals(cleanC)) sel--;

				if (clean.length() < 8) {
					clean = clean + ddmmyyyy.substring(clean.length());
				} else {
					//This part makes sure that when we finish entering numbers
					//the date is correct, fixing it otherwise
					int day  = Integer.parseInt(clean.substring(0,2));
					int mon  = Integer.parseInt(clean.substring(2,4));
					int year = Integer.parseInt(clean.substring(4,8));

					if(mon > 12) mon = 12;
					cal.set(Calendar.DAY_OF_MONTH, 1);
					cal.set(Calendar.MONTH, mon-1);
					if(year < 1900) year = 1900;
					else if(year > 2100) year = 2100;
					cal.set(Calendar.YEAR, year);
					// ^ first set year for the line below to work correctly
					//with leap years - otherwise, date e.g. 29/02/2012
					//would be automatically corrected to 28/02/2012

					day = (day > cal.getActualMaximum(Calendar.DATE))? cal.getActualMaximum(Calendar.DATE):day;
					clean = String.format("%02d%02d%02d",day, mon, year);
				}

				clean = String.format("%s/%s/%s", clean.substring(0, 2),
						clean.substring(2, 4),
						clean.substring(4, 8));

				sel = sel < 0 ? 0 : sel;
				current = clean;
				// The selection is capped at the text length, which is 10 for "DD/MM/YYYY".
				date2.setText(current);
				date2.setSelection(sel < current.length() ? sel : current.length());
			}
		}
	};

}
