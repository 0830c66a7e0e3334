/*
 * Builds and shows an AlertDialog whose content is one of three inflated layouts: a panel of up to
 * six action buttons, a list, or a month calendar grid. The expected order is init to pick the
 * layout, then titre and ajoutbouton or ajoutbouton2 once per button, then execute, which hides
 * the unused button slots and shows the dialog. Each added button stores its action kind and two
 * strings in parallel six-slot arrays. Its listener closes the dialog and passes the slot number
 * to click, which dispatches on the kind to the activity. calendrier fills a six-week grid for a
 * month, and gestioncalendrier turns a cell press into a grid offset. chooseday converts that
 * offset into a date and notifies the activity, while colorcalendrier records dates whose cells
 * get their own background.
 */
package com.brirolio.caramaps;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Gère les choix dans un Popup
 */
public class Popup {
	/**
	 * Layout selectors passed to init; calendrier also uses CALENDRIER itself.
	 */
	public static final int CALENDRIER = 2;
	public static final int LISTE = 1;
	public static final int STANDARD = 0;
	/**
	 * Layout chosen by the last init; execute only strips unused buttons when it is STANDARD.
	 */
	protected int typepopup;
	AlertDialog.Builder alertDialogBuilder;
	/**
	 * Created by execute; the button listeners and chooseday cancel it, so it must exist before
	 * any of them run.
	 */
	public AlertDialog dialog;
	/**
	 * Content view inflated by init; every findViewById in this class looks inside it, so titre,
	 * both ajoutbouton methods and the calendar code need init first.
	 */
	public View v;
	/**
	 * Number of button slots filled since init, which is also the index the next ajoutbouton call
	 * writes; it must stay below 6.
	 */
	protected int nbbouton;
	/**
	 * Parallel per-slot arrays read by click: typeaction is the kind click switches on, and the
	 * meaning of intentaction and parseaction depends on that kind (intent action and data URI,
	 * request strings, a step number as text, share text).
	 */
	protected String[] intentaction;
	protected String[] parseaction;
	protected int[] typeaction;
	protected MainActivity activity;

	/**
	 * The arrays are sized for the six buttons the layout provides; they persist across init
	 * calls, which only reset the slot counter.
	 */
	public Popup(MainActivity act) {
		activity = act;
		intentaction = new String[6];
		parseaction = new String[6];
		typeaction = new int[6];
		colorcal=null;
	}

	/**
	 * Inflates a fresh content view, so buttons removed by an earlier execute come back, and
	 * restarts slot numbering at 0; an unknown type keeps the previous view and counter.
	 */
	public void init(int typecadre) {
		typepopup=typecadre;
		alertDialogBuilder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		switch (typecadre) {
		case STANDARD:
			v = inflater.inflate(R.layout.popupcontact, null);

			nbbouton = 0;
			break;
		case LISTE:
			v = inflater.inflate(R.layout.popuplist, null);
			nbbouton = 0;
			break;
		case CALENDRIER:
			v = inflater.inflate(R.layout.calendrier, null);
			nbbouton = 0;
			break;
			
		default:
			break;
		}
	}

	/**
	 * Shows the dialog. In STANDARD mode it first detaches every button from slot nbbouton to slot
	 * 5 so only the added ones remain; after two ajoutbouton calls, button1003 to button1006 are
	 * removed. LISTE and CALENDRIER content is shown as is.
	 */
	public void execute() {
		if (typepopup==STANDARD) {
			Button btn = null;
			int i = nbbouton;
			// With all six slots filled the loop body never runs.
			while (i < 6) {
				switch (i) {
				case 0:
					btn = (Button) v.findViewById(R.id.button1001);
					break;
				case 1:
					btn = (Button) v.findViewById(R.id.button1002);
					break;
				case 2:
					btn = (Button) v.findViewById(R.id.button1003);
					break;
				case 3:
					btn = (Button) v.findViewById(R.id.button1004);
					break;
				case 4:
					btn = (Button) v.findViewById(R.id.button1005);
					break;
				case 5:
					btn = (Button) v.findViewById(R.id.button1006);
					break;
				}

				// getParent returns null for a button already detached from this view, and the
				// check skips removing it again.
				ViewGroup parent = (ViewGroup) btn.getParent();
				if (parent != null)
					parent.removeView(btn);

				i++;
			}
		}

		// A new dialog is created from the builder made in init each time this runs.
		alertDialogBuilder.setView(v);
		dialog = alertDialogBuilder.create();
		dialog.show();

	}

	/**
	 * Pads the title so the button text reaches about taillebouton dp at taillelettre dp text
	 * size. It measures the indented title with dots appended, then returns it with the same
	 * number of spaces instead. Spaces are narrower than dots, so the result is the title followed
	 * by blanks; if the indented title alone is already wide enough it is returned unpadded.
	 */
	public String expandstring(String title, int taillelettre, int taillebouton) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(0, 0, 0));
		// Sizes are given in dp and scaled by the activity's density factor; at density 2, 15 and
		// 150 become 30 and 300 pixels.
		paint.setTextSize(taillelettre * activity.misc.density);
		int taillepixel = (int) (taillebouton * activity.misc.density);
		Rect bounds = new Rect();
		String txt = "   " + title;

		int nbpoint = 0;
		paint.getTextBounds(txt, 0, txt.length(), bounds);
		if (bounds.width() >= taillepixel) {
			return txt;
		}

		// Appends one dot at a time until the measured width reaches the target; a 90 px title
		// against a 150 px button keeps growing until the dotted text is at least 150 px, and
		// nbpoint keeps the count.
		do {
			nbpoint++;
			txt = txt + ".";
			paint.getTextBounds(txt, 0, txt.length(), bounds);
		} while (bounds.width() < taillepixel);
		// Rebuilds from the indented title with one space per counted dot.
		txt = "   " + title;
		for (int i = 0; i < nbpoint; i++) {
			txt = txt + " ";
		}
		return txt;
	}

	/**
	 * Runs the action stored for the slot. A slot whose two strings are both null does nothing, so
	 * kinds that read neither string still need one of them set. Kinds not listed below are
	 * ignored.
	 */
	public void click(int bouton) {
		if (intentaction[bouton] == null && parseaction[bouton] == null)
			return;
		switch (typeaction[bouton]) {
		case 0:
			// Kind 0 builds an intent from the stored action with the stored text parsed as its
			// data URI.
			Intent intent = new Intent(intentaction[bouton]);
			intent.setData(Uri.parse(parseaction[bouton]));
			activity.startActivity(intent);
			break;
		case 1:
			// Kind 1 passes the stored pair to gethttpGet with the POST method.
			activity.gethttpGet(activity,intentaction[bouton], parseaction[bouton],"POST","", 50, false,false,true);
			break;

		case 2:
			// Keeps the hundreds of the current instance number and sets the remainder to 6; 312
			// becomes 306.
			activity.changeinstance(activity.instance.getcurrent()/100*100+6);
			break;
		case 3:
			activity.mPlaceholderFragment.popuppartager(parseaction[bouton]);
			break;
		case 4:
			activity.mPlaceholderFragment.selectpicture(true);
			break;
		case 5:
			activity.mPlaceholderFragment.selectpicture(false);
			break;
		case 6:
			activity.mPlaceholderFragment.popupmeteo();
			break;
		case 7: // Share Facebook

			// The Facebook app counts as installed when it has a launch intent. It then gets a
			// send intent aimed at its package with title and text. Otherwise a text/plain chooser
			// opens with request code 10.
			boolean installed = activity
					.getPackageManager()
					.getLaunchIntentForPackage("com.facebook.katana") != null;
			if (installed) {
				Intent intentf = new Intent();
				intentf.setAction(Intent.ACTION_SEND);
				intentf.setPackage("com.facebook.katana");
				intentf.putExtra(Intent.EXTRA_TITLE, intentaction[bouton]);
				intentf.putExtra(Intent.EXTRA_TEXT, parseaction[bouton]);
				activity.startActivity(intentf);
			} else {
				Intent intentf = new Intent();
				intentf.setAction(Intent.ACTION_SEND);
				intentf.setType("text/plain");
				intentf.putExtra(Intent.EXTRA_TEXT, parseaction[bouton]);
				intentf.putExtra("com.facebook.platform.extra.APPLICATION_ID",
						"caramaps");
				activity.startActivityForResult(
						Intent.createChooser(intentf, "Share"), 10);
			}
			break;

		case 601:
			// Kinds 601 to 603 set the vehicle type to 1, 2 or 3 before showing the vehicle view.
			activity.user.typevehicule=1;
			activity.user.showvehicule(true);
			break;
		case 602:
			activity.user.typevehicule=2;
			activity.user.showvehicule(true);
			break;
		case 603:
			activity.user.typevehicule=3;
			activity.user.showvehicule(true);
			break;
			
		case 8:
			activity.initvoyage(true);
			break;
		case 10://Ajout Aire dans circuit
			// Kind 10 posts the stored request and then marks the area as favourite in memory. It
			// also deletes the area's cached file and both in-memory JSON copies, so none of them
			// keeps the old state.
			activity.gethttpGet(activity,intentaction[bouton], parseaction[bouton],"POST","", 50, false,false,true);
			// MAJ du JSON en memoire
			activity.aire.favori=true;
			// Effacement preselect
			File obj5 = new File(
					activity.getExternalFilesDir(""),
					"aire/aire" + activity.aire.idAire + ".txt");
			activity.misc.deletefiledir(obj5);
			activity.airemarker[activity.posmarker].json=null;
			activity.aire.json=null;
			
			break;
		case 11://Suppression aire du circuit
			// Kind 11 mirrors kind 10 with a DELETE and no body, clearing the favourite flag
			// instead.
			activity.gethttpGet(activity,intentaction[bouton], parseaction[bouton],"DELETE",null, 50, false,false,true);
			// MAJ du JSON en memoire
			activity.aire.favori=false;
			// Effacement preselect
			obj5 = new File(
					activity.getExternalFilesDir(""),
					"aire/aire" + activity.aire.idAire + ".txt");
			activity.misc.deletefiledir(obj5);
			activity.airemarker[activity.posmarker].json=null;
			activity.aire.json=null;
			break;
		// interfacage trip (carnetvoyage)
		case 31: // Avancer d'un step sur une trace
			// Kinds 31 to 34 read a step index from intentaction as decimal text and act on that
			// step of the trip shown on the map; non-numeric text throws NumberFormatException.
			activity.trips.trip[activity.trips.numtripcarte].avancestep(Integer.valueOf(intentaction[bouton]));
			break;
		case 32: // Reculer d'un step sur une trace
			activity.trips.trip[activity.trips.numtripcarte].reculestep(Integer.valueOf(intentaction[bouton]));
			break;
		case 33: // Supprimer le step
			activity.trips.trip[activity.trips.numtripcarte].retirestep(Integer.valueOf(intentaction[bouton]));
			break;
		case 34: // Affichage de la fiche (création ou modification) d'une
					// step
			activity.trips.trip[activity.trips.numtripcarte].fichestep(Integer.valueOf(intentaction[bouton]));
			break;
		case 35: // Intent pour affichage itine vers ce lieu du voyage
			// Kind 35 opens a maps directions URL to the coordinates of the given step.
			double to_lat = activity.trips.trip[activity.trips.numtripcarte].step[Integer
					.valueOf(intentaction[bouton])].lat;
			double to_lng = activity.trips.trip[activity.trips.numtripcarte].step[Integer
					.valueOf(intentaction[bouton])].lng;
			String uri = "http://maps.google.com/maps?daddr=" + to_lat + ","
					+ to_lng;
			Intent intent5 = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(uri));
			activity.startActivity(intent5);
			break;
		case 36: // Intent pour prise d'itineraire pour l'arrivée du voyage
			// Kind 36 does the same for the trip's arrival point, with no step index needed.
			to_lat = activity.trips.trip[activity.trips.numtripcarte].latarrivee;
			to_lng = activity.trips.trip[activity.trips.numtripcarte].lngarrivee;
			uri = "http://maps.google.com/maps?daddr=" + to_lat + "," + to_lng;
			intent5 = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(uri));
			activity.startActivity(intent5);
			break;
		}

	}

	/**
	 * The current layout must contain textTitre, otherwise label is null.
	 */
	public void titre(String title) {
		TextView label = (TextView) v.findViewById(R.id.textTitre);
		label.setText(title);
	}
	
	/**
	 * Fills the next slot and binds the matching button1001 to button1006. The label is the string
	 * iditem, padded for a 150 dp button at 15 dp text, with drawable idimage on its left. Only
	 * six calls are possible per init, since slot 6 lies outside the arrays.
	 */
	public void ajoutbouton(int typecmd,String asyncTask,String action,boolean http,int idimage,int iditem) {
		Button btn = null;
		typeaction[nbbouton]=typecmd;
		intentaction[nbbouton] = asyncTask;
		if (http == true&& !action.startsWith("http://")&& !action.startsWith("https://")) {
			parseaction[nbbouton] = "http://" + action;
		} else {
			parseaction[nbbouton] = action;
		}
		switch (nbbouton) {
		case 0:
			btn = (Button) v.findViewById(R.id.button1001);
			// The listener cancels the dialog before acting, so it relies on execute having
			// created dialog; its v parameter is the pressed button, not the layout field.
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
					click(0);
				}
			});
			break;
		case 1:
			btn = (Button) v.findViewById(R.id.button1002);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
					click(1);
				}
			});
			break;
		case 2:
			btn = (Button) v.findViewById(R.id.button1003);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
					click(2);
				}
			});
			break;
		case 3:
			btn = (Button) v.findViewById(R.id.button1004);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
					click(3);
				}
			});
			break;
		case 4:
			btn = (Button) v.findViewById(R.id.button1005);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
					click(4);
				}
			});
			break;
		case 5:
			btn = (Button) v.findViewById(R.id.button1006);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
					click(5);
				}
			});
			break;
		}
		String texte = expandstring(activity.getResources().getString(iditem),
				15, 150);
		btn.setText(texte);
		btn.setCompoundDrawablesWithIntrinsicBounds(activity.getResources()
				.getDrawable(idimage), null, null, null);

		nbbouton++;
	}
	
	
	/**
	 * Same slot filling as ajoutbouton, but the label carries the unit text and a rounded
	 * temperature, and the icon is looked up by drawable name at run time.
	 */
	public void ajoutbouton2(int typecmd,String asyncTask,String action,boolean http,String idimage,String unit,double temp) {
		Button btn = null;
		typeaction[nbbouton]=typecmd;
		intentaction[nbbouton] = asyncTask;
		if (http == true&& !action.startsWith("http://")&& !action.startsWith("https://")) {
			parseaction[nbbouton] = "http://" + action;
		} else {
			parseaction[nbbouton] = action;
		}
		switch (nbbouton) {
		case 0:
			btn = (Button) v.findViewById(R.id.button1001);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
					click(0);
				}
			});
			break;
		case 1:
			btn = (Button) v.findViewById(R.id.button1002);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
					click(1);
				}
			});
			break;
		case 2:
			btn = (Button) v.findViewById(R.id.button1003);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
					click(2);
				}
			});
			break;
		case 3:
			btn = (Button) v.findViewById(R.id.button1004);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
					click(3);
				}
			});
			break;
		case 4:
			btn = (Button) v.findViewById(R.id.button1005);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
					click(4);
				}
			});
			break;
		case 5:
			btn = (Button) v.findViewById(R.id.button1006);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
					click(5);
				}
			});
			break;
		}
		String texte = expandstring2(unit,temp,15, 150);
		
		btn.setText(texte);
		
		// nom de la ressource drawable sans extension
		String element=idimage;
		// Strips the extension after the last dot, so "icon.png" becomes "icon" and "a.b.png"
		// becomes "a.b"; a name with no dot is used whole.
		int pos=element.lastIndexOf(".");
		if (pos>=0){
			element=element.substring(0,pos);
		}
		// getIdentifier returns 0 when no drawable has that name, and getDrawable rejects 0, so
		// idimage must name an existing drawable.
		int idres=activity.getResources().getIdentifier(element,"drawable",activity.getPackageName());
		btn.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(idres), null, null, null);
		
		nbbouton++;
	}	
	
	/**
	 * Builds the indented title, a dot leader, then the temperature in °C, widening the leader
	 * until the text reaches taillebouton dp. There are always at least two dots: the two-dot form
	 * is returned if it already fits, otherwise the loop starts at three.
	 */
	public String expandstring2(String title,double unittemp,int taillelettre, int taillebouton) {
		// Rounds by adding 0.5 and truncating: 22.5 gives 23 and 22.4 gives 22; truncation goes
		// toward zero, so -2.7 gives -2.
		int temp=(int)(unittemp+0.5);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(0, 0, 0));
		paint.setTextSize(taillelettre * activity.misc.density);
		int taillepixel = (int) (taillebouton * activity.misc.density);
		Rect bounds = new Rect();
		String txt = "   " + title+" ..";
		txt+=temp+"°C";

		int nbpoint = 2;
		paint.getTextBounds(txt, 0, txt.length(), bounds);
		if (bounds.width() >= taillepixel) {
			return txt;
		}

		do {
			nbpoint++;
			// Each pass rebuilds the whole string with one more dot so the temperature stays at
			// the end.
			txt = "   " + title+" ";
			for (int i = 0; i < nbpoint; i++) {
				txt = txt + ".";
			}
			txt+=temp+"°C";
			paint.getTextBounds(txt, 0, txt.length(), bounds);
		} while (bounds.width() < taillepixel);
		
		return txt;
	}
	
	/**
	 * Date picked when retourcal is 2 or more; the month is 0-based like Calendar.
	 */
	protected int selyear;
	protected int selmonth;
	protected int selday;
	/**
	 * Month and year on screen. After displaycalendrier, affday holds the first date in the grid,
	 * and after chooseday with retourcal below 2, all three hold the picked date.
	 */
	protected int affyear;
	protected int affmonth;
	protected int affday;
	/**
	 * Mode set by calendrier: below 2 the result goes to the aff fields and 2 or more to the sel
	 * fields; 3 reuses the current view without a new dialog.
	 */
	protected int retourcal;
	/**
	 * A date (day of month, 0-based month, year) and the background color its grid cell gets.
	 */
	public class ColorCal {
		protected int d;
		protected int m;
		protected int y;
		protected int color;
		
		public ColorCal(int d,int m,int y,int color){
			this.d=d;
			this.m=m;
			this.y=y;
			this.color=color;
		}
	}
	/**
	 * Dates to paint, in insertion order; null means none, and when a date appears twice the later
	 * entry wins.
	 */
	protected ColorCal colorcal[];

	/**
	 * Month is 0-based, and any negative month means December of the previous year, which lets
	 * callers pass affmonth - 1 in January. Every year divisible by 4 counts as leap, and months
	 * above 11 fall to the default of 31.
	 */
	static int nbdaymonth(int month, int year) {
		if (month < 0) {
			month = 11;
			year--;
		}
		switch (month) {
		case 1:
			if (year % 4 == 0)
				return 29;
			else
				return 28;

		case 0:
		case 2:
		case 4:
		case 6:
		case 7:
		case 9:
		case 11:
		default:
			return 31;

		case 3:
		case 5:
		case 8:
		case 10:
			return 30;
		}
	}

	/**
	 * Turns a grid offset (0 to 41, row by row) into a date. displaycalendrier leaves affday at
	 * the first grid date, which is in the previous month, so the month steps back first and the
	 * date then advances one day per offset. For March 2016 the grid starts on 29 February, and
	 * offset 1 gives 30, which exceeds 29 days and wraps to 1 March.
	 */
	public void chooseday(int day) {
		if (retourcal < 2) {
			affmonth--;
			if (affmonth < 0) {
				affmonth = 11;
				affyear--;
			}
			for (int i = 0; i < day; i++) {
				affday++;
				if (affday > nbdaymonth(affmonth, affyear)) {
					affday = 1;
					affmonth++;
					if (affmonth > 11) {
						affmonth = 0;
						affyear++;
					}
				}
			}
		} else {
			// Copies the grid start into the sel fields so the displayed month stays unchanged.
			selmonth = affmonth;
			selday = affday;
			selyear = affyear;
			selmonth--;
			if (selmonth < 0) {
				selmonth = 11;
				selyear--;
			}
			for (int i = 0; i < day; i++) {
				selday++;
				if (selday > nbdaymonth(selmonth, selyear)) {
					selday = 1;
					selmonth++;
					if (selmonth > 11) {
						selmonth = 0;
						selyear++;
					}
				}
			}
		}
		// calendrier opens no dialog in mode 3, so only the other modes cancel it before the
		// activity is told a date is ready.
		if (retourcal!=3)
			dialog.cancel();
		
		activity.attente(MainActivity.WAIT_DATE);
	}

	/**
	 * Single click handler for the calendar: the arrows move the displayed month and redraw, and
	 * the 42 cells map to offsets 7 * row + column, from button21 at 0 to button77 at 41.
	 */
	public void gestioncalendrier(android.view.View v) {
		switch (v.getId()) {
		case R.id.buttonplus:
			affmonth++;
			if (affmonth > 11) {
				affmonth = 0;
				affyear++;
			}
			displaycalendrier();
			break;
		case R.id.buttonmoins:
			// Going back wraps to December only when the year is after 2015; in January 2015 or
			// earlier the display stays on January.
			affmonth--;
			if (affmonth < 0) {
				if (affyear > 2015) {
					affmonth = 11;
					affyear--;
				} else
					affmonth = 0;
			}
			displaycalendrier();
			break;
		case R.id.button21:
			chooseday(0);
			break;
		case R.id.button22:
			chooseday(1);
			break;
		case R.id.button23:
			chooseday(2);
			break;

		case R.id.button24:
			chooseday(3);
			break;
		case R.id.button25:
			chooseday(4);
			break;
		case R.id.button26:
			chooseday(5);
			break;
		case R.id.button27:
			chooseday(6);
			break;
		case R.id.button31:
			chooseday(7);
			break;
		case R.id.button32:
			chooseday(8);
			break;
		case R.id.button33:
			chooseday(9);
			break;

		case R.id.button34:
			chooseday(10);
			break;
		case R.id.button35:
			chooseday(11);
			break;
		case R.id.button36:
			chooseday(12);
			break;
		case R.id.button37:
			chooseday(13);
			break;
		case R.id.button41:
			chooseday(14);
			break;
		case R.id.button42:
			chooseday(15);
			break;
		case R.id.button43:
			chooseday(16);
			break;

		case R.id.button44:
			chooseday(17);
			break;
		case R.id.button45:
			chooseday(18);
			break;
		case R.id.button46:
			chooseday(19);
			break;
		case R.id.button47:
			chooseday(20);
			break;
		case R.id.button51:
			chooseday(21);
			break;
		case R.id.button52:
			chooseday(22);
			break;
		case R.id.button53:
			chooseday(23);
			break;

		case R.id.button54:
			chooseday(24);
			break;
		case R.id.button55:
			chooseday(25);
			break;
		case R.id.button56:
			chooseday(26);
			break;
		case R.id.button57:
			chooseday(27);
			break;
		case R.id.button61:
			chooseday(28);
			break;
		case R.id.button62:
			chooseday(29);
			break;
		case R.id.button63:
			chooseday(30);
			break;

		case R.id.button64:
			chooseday(31);
			break;
		case R.id.button65:
			chooseday(32);
			break;
		case R.id.button66:
			chooseday(33);
			break;
		case R.id.button67:
			chooseday(34);
			break;	
		case R.id.button71:
			chooseday(35);
			break;
		case R.id.button72:
			chooseday(36);
			break;
		case R.id.button73:
			chooseday(37);
			break;

		case R.id.button74:
			chooseday(38);
			break;
		case R.id.button75:
			chooseday(39);
			break;
		case R.id.button76:
			chooseday(40);
			break;
		case R.id.button77:
			chooseday(41);
			break;
			
		}
	}

	/**
	 * Draws a six-week grid for affmonth and affyear with Monday first. Days of the previous and
	 * next month fill the ends in grey. Today's cell is light blue and others white unless a
	 * colorcal entry overrides them, and affday is set to the first date shown, which chooseday
	 * relies on.
	 */
	private void displaycalendrier() {
		int jour, mois, annee;
		Date today = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(today);
		jour = c.get(Calendar.DAY_OF_MONTH);
		mois = c.get(Calendar.MONTH);
		annee = c.get(Calendar.YEAR);
		Button btn;
		TextView txt;
		int day;
		int decal, index, color,textcolor;

		// Calendar months are 0-based, matching affmonth.
		c.set(affyear, affmonth, 1);
		int affchaine = c.get(Calendar.DAY_OF_WEEK);
		// nombre de jours du mois précédent affichés en début de grille
		switch (affchaine) {
		case Calendar.MONDAY:
			decal = 7;
			break;
		case Calendar.TUESDAY:
			decal = 1;
			break;
		case Calendar.WEDNESDAY:
			decal = 2;
			break;
		case Calendar.THURSDAY:
			decal = 3;
			break;
		case Calendar.FRIDAY:
			decal = 4;
			break;
		case Calendar.SATURDAY:
			decal = 5;
			break;
		case Calendar.SUNDAY:
			decal = 6;
			break;
		default:
			decal = 0;
			break;
		}
		btn = (Button) v.findViewById(R.id.buttonmoins);
		btn.setText("<<");
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gestioncalendrier(v);
			}
		});

		btn = (Button) v.findViewById(R.id.buttonplus);
		btn.setText(">>");
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gestioncalendrier(v);
			}
		});
		txt = (TextView) v.findViewById(R.id.mois);
		switch (affmonth) {
		case 0:
			txt.setText(activity.getResources().getString(R.string.rsc_m0)+" "+affyear);
			break;
		case 1:
			txt.setText(activity.getResources().getString(R.string.rsc_m1)+" "+affyear);
			break;
		case 2:
			txt.setText(activity.getResources().getString(R.string.rsc_m2)+" "+affyear);
			break;
		case 3:
			txt.setText(activity.getResources().getString(R.string.rsc_m3)+" "+affyear);
			break;
		case 4:
			txt.setText(activity.getResources().getString(R.string.rsc_m4)+" "+affyear);
			break;
		case 5:
			txt.setText(activity.getResources().getString(R.string.rsc_m5)+" "+affyear);
			break;
		case 6:
			txt.setText(activity.getResources().getString(R.string.rsc_m6)+" "+affyear);
			break;
		case 7:
			txt.setText(activity.getResources().getString(R.string.rsc_m7)+" "+affyear);
			break;
		case 8:
			txt.setText(activity.getResources().getString(R.string.rsc_m8)+" "+affyear);
			break;
		case 9:
			txt.setText(activity.getResources().getString(R.string.rsc_m9)+" "+affyear);
			break;
		case 10:
			txt.setText(activity.getResources().getString(R.string.rsc_m10)+" "+affyear);
			break;
		case 11:
			txt.setText(activity.getResources().getString(R.string.rsc_m11)+" "+affyear);
			break;
		}
		// For March 2016, which starts on a Tuesday, decal is 1 and February has 29 days, so
		// affday is 29.
		affday = nbdaymonth(affmonth - 1, affyear) - decal + 1;
		day = 0;
		// decal counts down through the leading cells, then day counts up from 1 through the rest
		// of the 42 cells.
		for (int j = 0; j < 6; j++) {
			for (int j2 = 0; j2 < 7; j2++) {
				// fond du jour courant
				color = 0xFF99DBF9;
				textcolor=Color.GRAY;
				if (decal > 0) {
					decal--;
					index = nbdaymonth(affmonth - 1, affyear) - decal;
					// (affmonth+11)%12 is the previous month, and the year drops by one in
					// January, so today is still highlighted when it falls in the leading cells.
					if (index != jour || (affmonth+11)%12 != mois || (affmonth==0 ? affyear-1 : affyear) != annee)
						color = Color.WHITE;
					textcolor=Color.GRAY;
					if (colorcal!=null){
						for (int ji = 0; ji < colorcal.length; ji++) {
							if (index == colorcal[ji].d && (affmonth+11)%12 == colorcal[ji].m && (affmonth==0 ? affyear-1 : affyear) == colorcal[ji].y){
								color=colorcal[ji].color;
							}
						}
					}
					// After the last leading cell the current month starts at day 1.
					if (decal==0){
						day=1;
					}
					
				} else {
					if (day != jour || affmonth != mois || affyear != annee)
						color = Color.WHITE;
					if (colorcal!=null){
						for (int ji = 0; ji < colorcal.length; ji++) {
							if (day == colorcal[ji].d && affmonth == colorcal[ji].m && affyear == colorcal[ji].y){
								color=colorcal[ji].color;
							}
						}
					}
					
					
					// Days past the month's length continue as 1, 2 and so on of the next month in
					// grey; in a 31-day month, day 33 shows 2.
					if (day > nbdaymonth(affmonth, affyear)) {
						index = day - nbdaymonth(affmonth, affyear);
						textcolor=Color.GRAY;
					}
					else {
						index = day;
						textcolor=Color.BLACK;
					}
					day++;
				}
				
				// Row j maps to ids button(j+2)1 to button(j+2)7, with the last digit being column
				// j2 + 1.
				switch (j) {
				case 0:
					switch (j2) {
					case 0:
						btn = (Button) v.findViewById(R.id.button21);
						break;
					case 1:
						btn = (Button) v.findViewById(R.id.button22);
						break;
					case 2:
						btn = (Button) v.findViewById(R.id.button23);
						break;
					case 3:
						btn = (Button) v.findViewById(R.id.button24);
						break;
					case 4:
						btn = (Button) v.findViewById(R.id.button25);
						break;
					case 5:
						btn = (Button) v.findViewById(R.id.button26);
						break;
					case 6:
						btn = (Button) v.findViewById(R.id.button27);
						break;

					}
					break;
				case 1:
					switch (j2) {
					case 0:
						btn = (Button) v.findViewById(R.id.button31);
						break;
					case 1:
						btn = (Button) v.findViewById(R.id.button32);
						break;
					case 2:
						btn = (Button) v.findViewById(R.id.button33);
						break;
					case 3:
						btn = (Button) v.findViewById(R.id.button34);
						break;
					case 4:
						btn = (Button) v.findViewById(R.id.button35);
						break;
					case 5:
						btn = (Button) v.findViewById(R.id.button36);
						break;
					case 6:
						btn = (Button) v.findViewById(R.id.button37);
						break;
					}
					break;
				case 2:
					switch (j2) {
					case 0:
						btn = (Button) v.findViewById(R.id.button41);
						break;
					case 1:
						btn = (Button) v.findViewById(R.id.button42);
						break;
					case 2:
						btn = (Button) v.findViewById(R.id.button43);
						break;
					case 3:
						btn = (Button) v.findViewById(R.id.button44);
						break;
					case 4:
						btn = (Button) v.findViewById(R.id.button45);
						break;
					case 5:
						btn = (Button) v.findViewById(R.id.button46);
						break;
					case 6:
						btn = (Button) v.findViewById(R.id.button47);
						break;
					}
					break;
				case 3:
					switch (j2) {
					case 0:
						btn = (Button) v.findViewById(R.id.button51);
						break;
					case 1:
						btn = (Button) v.findViewById(R.id.button52);
						break;
					case 2:
						btn = (Button) v.findViewById(R.id.button53);
						break;
					case 3:
						btn = (Button) v.findViewById(R.id.button54);
						break;
					case 4:
						btn = (Button) v.findViewById(R.id.button55);
						break;
					case 5:
						btn = (Button) v.findViewById(R.id.button56);
						break;
					case 6:
						btn = (Button) v.findViewById(R.id.button57);
						break;
					}
					break;
				case 4:
					switch (j2) {
					case 0:
						btn = (Button) v.findViewById(R.id.button61);
						break;
					case 1:
						btn = (Button) v.findViewById(R.id.button62);
						break;
					case 2:
						btn = (Button) v.findViewById(R.id.button63);
						break;
					case 3:
						btn = (Button) v.findViewById(R.id.button64);
						break;
					case 4:
						btn = (Button) v.findViewById(R.id.button65);
						break;
					case 5:
						btn = (Button) v.findViewById(R.id.button66);
						break;
					case 6:
						btn = (Button) v.findViewById(R.id.button67);
						break;
					}
					break;
				case 5:
					switch (j2) {
					case 0:
						btn = (Button) v.findViewById(R.id.button71);
						break;
					case 1:
						btn = (Button) v.findViewById(R.id.button72);
						break;
					case 2:
						btn = (Button) v.findViewById(R.id.button73);
						break;
					case 3:
						btn = (Button) v.findViewById(R.id.button74);
						break;
					case 4:
						btn = (Button) v.findViewById(R.id.button75);
						break;
					case 5:
						btn = (Button) v.findViewById(R.id.button76);
						break;
					case 6:
						btn = (Button) v.findViewById(R.id.button77);
						break;
					}
					break;
				}
				btn.setText(index + "");
				btn.setBackgroundColor(color);
				btn.setTextColor(textcolor);
				// Every cell routes to gestioncalendrier, which identifies it by view id.
				btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						gestioncalendrier(v);
					}
				});

			}
		}
	}

	/**
	 * Opens the calendar on the current month. Outside mode 3 it inflates the calendar layout and
	 * shows a new dialog; mode 3 skips init and execute and draws into v, which must already be a
	 * calendar layout.
	 */
	public void calendrier(int retourcal) {
		if (retourcal!=3){
			init(CALENDRIER);
		}
		this.retourcal = retourcal;
		Date today = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(today);
		// The grid always restarts on today's month and year, whatever was shown before.
		affmonth = c.get(Calendar.MONTH);
		affyear = c.get(Calendar.YEAR);
		displaycalendrier();
		
		if (retourcal!=3)
			execute();
	}
	
	/**
	 * Clears the coloured dates; call it before a new series of colorcalendrier calls.
	 */
	public void initcalendrier(){
		colorcal=null;
	}
	
	/**
	 * Appends one coloured date by copying into an array one element longer; the month is 0-based
	 * like affmonth, and colors take effect at the next displaycalendrier.
	 */
	public void colorcalendrier(int day,int month,int year,int color) {
		
		ColorCal[] colorTemp = colorcal;
		if (colorcal==null){
			colorcal=new ColorCal[1];
			colorcal[0]=new ColorCal(day, month, year, color);
		}
		else {
			colorcal = new ColorCal[colorTemp.length+1];
			for (int i = 0; i < colorTemp.length; i++) {
				colorcal[i] = colorTemp[i];
			}
			colorcal[colorTemp.length]=new ColorCal(day, month, year, color);
			
		}
	}
	
}
