/*
 * Models one road trip: a departure and an arrival with coordinates, departure and arrival dates,
 * and an ordered array of intermediate stops. A stop is inserted on the leg where it adds the
 * least straight-line detour, and stops can be removed or swapped. Each such change deletes the
 * cached route files of the affected legs, puts the markers back, reruns drawtrace and POSTs the
 * form body from recordtrip to the API. drawtrace fetches one directions file per leg (nbstep+1
 * legs) and draws each leg as a red polyline, keeping its progress in mapdirnb and mapdirstate.
 * autocomplete fills parallel result arrays that initdepart and initarrivee later read by
 * position, so those two calls must come after a successful search.
 */
package com.brirolio.caramaps;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.brirolio.caramaps.utils.GPSTracker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;

public class Trip {
	protected MainActivity activity;
	protected Activity act;
	public View v;
	public boolean open;
	protected GMapDirection mapdirection;
	public String name;
	public int idTrip;
	public String url;
	public AutoCompleteTextView autocompletedepart;
	public AutoCompleteTextView autocompletearrivee;
	public String depart;
	public String arrivee;
	public double latdepart;
	public double lngdepart;
	public double latarrivee;
	public double lngarrivee;
	public int daydepart;
	public int monthdepart;
	public int yeardepart;
	public String datedepart;
	public int dayarrivee;
	public int montharrivee;
	public int yeararrivee;
	public String datearrivee;
	/**
	 * Length of step. Slots can be null while a stop waits to be filled by addstep.
	 */
	protected int nbstep;
	public AireMarker[] step; //liste des différentes étapes
	/**
	 * One polyline per leg. Leg k runs from step[k-1], or the departure when k is 0, to step[k],
	 * or the arrival when k is nbstep.
	 */
	protected Polyline[] mapdir; // tracé de la route
	/**
	 * Index of the next leg that drawtrace reads from its cached file, so a later drawtrace(false)
	 * call continues from there.
	 */
	protected int mapdirnb;
	protected int mapdirstate; //0 mapdir inexistant, 1 demander adresse, 2 adresses obtenues
	protected View vcalendar;
	/**
	 * Tells retourchoixdate which of the two dates the calendar popup is editing. choosedatedepart
	 * and choosedatearrivee set these flags so that only one is true.
	 */
	protected boolean choixdepart;
	protected boolean choixarrivee;
	protected Marker markerdepart;
	protected Marker markerarrivee;
	
	//important pour stocker les résultats d'une recherche de villes/lieux
	private double resultlat[];
	/**
	 * Same index as the list that autocomplete returns, so position n in that list maps to
	 * resultlat[n], resultlng[n] and resultname[n].
	 */
	private double resultlng[];
	private String resultname[];
	
	public String startHtml;
	public String endHtml;
	public String stepsHtml;
	public String startDateHtml;
	public String endDateHtml;
	public String filtersHtml;
	public String distanceHtml;
	public String publicHtml;
	public String nameHtml;
	
    public Trip(MainActivity cara, String trname) {
    	activity = cara;
    	v = null;
    	name = trname;
		depart = "";
		arrivee = "";
		nbstep = 0;
		step = null;
		latdepart = 0;
		lngdepart = 0;
		latarrivee = 0;
		lngarrivee = 0;
		open = false;
        // Departure defaults to today, and arrival to seven days later. Months are 0-based, as
        // Calendar.MONTH gives them.
        Date dateactuelle = new Date();
        Calendar cal = Calendar.getInstance();
    	cal.setTime(dateactuelle); 
    	int day = cal.get(Calendar.DAY_OF_MONTH);
        int jmois = cal.get(Calendar.MONTH);
        int annee = cal.get(Calendar.YEAR);
        
    	formatdatedepart(day, jmois, annee);
    	int i;
    	// Moves forward one day at a time and rolls into the next month and year. For example, day
    	// 28 of month 11 reaches 32 on the fourth step, becomes day 1 of month 0 in the next year,
    	// and ends on day 4.
    	for (i=0;i<7;i++) {
		    day++;
		    if (day > nbdaymonth(jmois, annee)) {  // mois suivant
		    	jmois++;
		    	if (jmois==12) {
		    		annee++;
		    		jmois=0;
		    		day=1;
		    	} else
		    		day=1;
		    }

    	}
    	formatdatearrivee(day,jmois,annee);
    }
	
	/**
	 * This constructor leaves activity null, so only the plain field setup and autocomplete work;
	 * the other methods that dereference activity need the MainActivity constructor.
	 */
	public Trip(Activity actcar, String trname) {
    	act = actcar;
    	v = null;
    	name = trname;
		depart = "";
		arrivee = "";
		nbstep = 0;
		step = null;
		latdepart = 0;
		lngdepart = 0;
		latarrivee = 0;
		lngarrivee = 0;
		open = false;
        Date dateactuelle = new Date();
        Calendar cal = Calendar.getInstance();
    	cal.setTime(dateactuelle); 
    	int day = cal.get(Calendar.DAY_OF_MONTH);
        int jmois = cal.get(Calendar.MONTH);
        int annee = cal.get(Calendar.YEAR);
        
    	formatdatedepart(day, jmois, annee);
    	int i;
    	for (i=0;i<7;i++) {
		    day++;
		    if (day > nbdaymonth(jmois, annee)) {  // mois suivant
		    	jmois++;
		    	if (jmois==12) {
		    		annee++;
		    		jmois=0;
		    		day=1;
		    	} else
		    		day=1;
		    }

    	}
    	formatdatearrivee(day,jmois,annee);
		
	}
	
	/**
	 * Resizes step to stepnew slots. With no array, or with etapedel -1, it builds a fresh array
	 * of nulls. When the array shrinks, it drops index etapedel: [A,B,C] with stepnew 2 and
	 * etapedel 0 gives [B,C]. Otherwise it opens a null gap at etapedel and shifts the later
	 * stops: [A,B] with stepnew 3 and etapedel 1 gives [A,null,B]. The growing case expects
	 * stepnew to be nbstep+1, so that every old stop gets a slot.
	 */
	public void initstep(int stepnew, int etapedel) {
		
		if (step != null && etapedel != -1) {
			if (nbstep > stepnew) { 		// on supprime une escale
				if (stepnew == 0) {			// il y avait 1 escale , on la supprime
					step = null;
					nbstep = 0;
				} else {						// supression de l'escale n°etapedel
					AireMarker stepp[] = new AireMarker[stepnew];
					int newetape = 0;
					for (int i=0; i<nbstep;i++) {
						if (i != etapedel) {
							stepp[newetape] = step[i];
							newetape++;
						}
					}
					nbstep = stepnew;
					step = stepp;
				}
			} else {
				AireMarker stepp[] = new AireMarker[stepnew];
				int positionstep = 0;
				for (int i=0; i<stepnew;i++) {
					if (i!=etapedel) {
						stepp[i] = step[positionstep];
						positionstep++;
					} else {
						stepp[i] = null;
					}
				}
				nbstep = stepnew;
				step = stepp;
			}
			
		} else {
			nbstep = stepnew;
			step = new AireMarker[stepnew];
			for (int i=0; i<stepnew;i++) {
				step[i] = null;
			}
		}
		
	}
	
	/**
	 * Adds a stop. The cached leg files 0..nbstep are deleted first because the legs change. When
	 * precis is false, it fills the first null slot, which must already exist, and does nothing if
	 * there is none. Otherwise it inserts the stop at a chosen index.
	 */
	public void addstep(String namestep, int aireid, double lat, double lng, boolean precis, Location location) {
		double distancemini;
		int observeescale = nbstep;
		for (int i=0;i<nbstep+1;i++) {
			if (activity != null) {
				activity.misc.deletefile("#mapd" + idTrip + "_" + i + ".txt");
			}
		}
		if (!precis) {
			int i;
			if (step == null) return;
			for (i=0; i<nbstep; i++) {
				if (step[i] == null) {
					step[i] = new AireMarker(namestep,"",2);
					step[i].idMarker = aireid;
					step[i].lat = lat;
					step[i].lng = lng;
					break;
				}
			}
			return;
		}
		// The first stop needs no leg choice, because only the departure-to-arrival leg exists.
		if (nbstep == 0) {
			initstep(1,-1);
			step[0] = new AireMarker(namestep,"",2);
			step[0].idMarker = aireid;
			step[0].lat = lat;
			step[0].lng = lng;
			return;
		}
		// For each leg i, the detour is d(P,from)+d(P,to)-d(from,to), and the smallest detour
		// wins. With departure, S and arrival, a point near the departure scores lowest on leg 0
		// and ends up before S.
		if (location != null) {
			Location locstep;
			Location locarrivee;
			Location loalgostep = new Location(location);
			loalgostep.setLatitude(lat);
			loalgostep.setLongitude(lng);
			
			distancemini = 0;
			int [] resultatalgo = new int[nbstep+1];
			for (int i=0; i<nbstep+1; i++) {
				locstep = new Location(location);
				locarrivee = new Location(location);
				if (i==0) {
					locstep.setLatitude(latdepart);
					locstep.setLongitude(lngdepart);
				} else { 
					locstep.setLatitude(step[i-1].lat);
					locstep.setLongitude(step[i-1].lng);
				}
				if (i==nbstep) {
					locarrivee.setLatitude(latarrivee);
					locarrivee.setLongitude(lngarrivee);
				} else {
					locarrivee.setLatitude(step[i].lat);
					locarrivee.setLongitude(step[i].lng);
				}
				int distancedepartarrivee = (int) locstep.distanceTo(locarrivee);
				resultatalgo[i] = (int) loalgostep.distanceTo(locstep);
				resultatalgo[i] = resultatalgo[i] + (int) loalgostep.distanceTo(locarrivee);
				resultatalgo[i] = resultatalgo[i] - distancedepartarrivee;
				// A detour of 0 is treated as no best yet, so a later leg replaces it.
				if (distancemini==0) {
					distancemini = resultatalgo[i];
					observeescale = i;
				} else if (distancemini > resultatalgo[i]) {
					distancemini = resultatalgo[i];
					observeescale = i;
				}
			}
		}
	    // Without a location, observeescale keeps its initial value nbstep, so the new stop goes
	    // last, just before the arrival.
	    initstep(nbstep+1, observeescale);
		step[observeescale] = new AireMarker(namestep,"",2);
		step[observeescale].idMarker = aireid;
		step[observeescale].lat = lat;
		step[observeescale].lng = lng;
	}
	
	/**
	 * Removes stop number etape. All markers and leg polylines are taken off first because indices
	 * shift. This needs mapdir from an earlier drawtrace with nbstep+1 entries, and a marker on
	 * every stop.
	 */
	public void retirestep(int etape) {
		for (int i=0; i<nbstep; i++) {
			step[i].marker.remove();
        }
		for (int i=0; i<nbstep+1; i++) {
			mapdir[i].remove();
        }
		initstep(nbstep-1, etape);
		// nbstep is already reduced here. Legs from etape onward changed endpoints or index, so
		// their files go, while earlier legs keep theirs.
		for (int i=etape; i<nbstep+1;i++) {
			
			activity.misc.deletefile("#mapd" + idTrip + "_" + i + ".txt");
		}
		for (int i=0; i<nbstep; i++) {
			activity.trips.putmarker(i);
		}
		drawtrace(true);
		String paramhttp = recordtrip();
		activity.misc.debug("record " + paramhttp, true);
		
		activity.gethttpGet(activity, activity.getString(R.string.api_url) + "v1/trip/" + idTrip, "#trip.txt", "POST", paramhttp, 100,false,true,true);
	}
	/**
	 * Swaps stop etape with the next one, so etape+1 must be below nbstep. Stops etape and etape+1
	 * are endpoints of legs etape, etape+1 and etape+2, which are the three files deleted.
	 */
	public void avancestep(int etape) {
		for (int i=0; i<nbstep; i++) {
			step[i].marker.remove();
        }
		for (int i=0; i<nbstep+1; i++) {
			mapdir[i].remove();
        }
		AireMarker escale = step[etape];
		step[etape]=step[etape+1];
		step[etape+1]=escale;
		activity.misc.deletefile("#mapd" + idTrip + "_" + (etape+2) + ".txt");
		activity.misc.deletefile("#mapd" + idTrip + "_" + etape + ".txt");
		activity.misc.deletefile("#mapd" + idTrip + "_" + (etape+1) + ".txt");
		for (int i=0; i<nbstep; i++) {
			activity.trips.putmarker(i);
		}
		drawtrace(true);
		String paramhttp = recordtrip();
		activity.misc.debug("record " + paramhttp, true);
		
		activity.gethttpGet(activity, activity.getString(R.string.api_url) + "v1/trip/" + idTrip, "#trip.txt", "POST", paramhttp, 100,false,true,true);
		
	}

	/**
	 * Swaps stop etape with the previous one, so etape must be at least 1. The legs touching those
	 * two stops are etape-1, etape and etape+1.
	 */
	public void reculestep(int etape) {
		for (int i=0; i<nbstep; i++) {
			step[i].marker.remove();
        }
		for (int i=0; i<nbstep+1; i++) {
			mapdir[i].remove();
        }
		AireMarker escale = step[etape];
		step[etape]=step[etape-1];
		step[etape-1]=escale;
		activity.misc.deletefile("#mapd" + idTrip + "_" + (etape-1) + ".txt");
		activity.misc.deletefile("#mapd" + idTrip + "_" + etape + ".txt");
		activity.misc.deletefile("#mapd" + idTrip + "_" + (etape+1) + ".txt");
		for (int i=0; i<nbstep; i++) {
			activity.trips.putmarker(i);
		}
		drawtrace(true);
		String paramhttp = recordtrip();
		activity.misc.debug("record " + paramhttp, true);
		
		activity.gethttpGet(activity, activity.getString(R.string.api_url) + "v1/trip/" + idTrip, "#trip.txt", "POST", paramhttp, 100,false,true,true);
	}


	/**
	 * Closes the trip map and copies the stop references into a new activity.airemarker array,
	 * together with the selected index. It also saves the current camera position as the initial
	 * one before calling changeinstance(306).
	 */
	public void fichestep(int posmarker) {
		activity.trips.closemap();
		activity.airemarker = new AireMarker[nbstep];
		for (int i=0;i<nbstep;i++) {
			activity.airemarker[i] = step[i];
		}
		activity.posmarker = posmarker;
		activity.trips.tripcarte.initcampos = activity.trips.tripcarte.campos;
		activity.trips.tripcarte.carteinmemory = true;
		activity.changeinstance(306);
	}
	
	/**
	 * Builds an application/x-www-form-urlencoded body in which each value is URL-encoded as
	 * UTF-8. For example, the name "Road trip" becomes name=Road+trip. Start, end and steps are
	 * JSON written by string concatenation, and the month is sent 1-based.
	 */
	public String recordtrip() {
		String retour;

		retour="";
		try {
			retour = "name=" + URLEncoder.encode(name,"UTF-8");
			retour = retour + "&start=" + URLEncoder.encode("{\"city\":\""+depart+"\",\"lat\":"+latdepart+",\"lng\":"+lngdepart+"}", "UTF-8");
			retour = retour + "&end=" + URLEncoder.encode("{\"city\":\""+arrivee+"\",\"lat\":"+latarrivee+",\"lng\":"+lngarrivee+"}","UTF-8");
			// The month is kept from 0, as Calendar counts it, and sent from 1.
			retour = retour + "&start_date=" + URLEncoder.encode(daydepart+"/"+(monthdepart+1)+"/"+yeardepart, "UTF-8");
			retour = retour + "&end_date=" + URLEncoder.encode(dayarrivee+"/"+(montharrivee+1)+"/"+yeararrivee, "UTF-8");
			int i;
			String escale;
			escale = "[";
			for(i=0;i<nbstep;i++) {
				if (i>0) escale = escale + ",";
				escale = escale + "{\"lat\":"+step[i].lat+",\"lng\":"+step[i].lng+",\"name\":\""+step[i].nameMarker+"\",\"aireid\":"+step[i].idMarker+"}";
			}
			escale = escale + "]";
			retour = retour + "&steps=" + URLEncoder.encode(escale, "UTF-8");
			// Filters, distance and public are fixed values, not taken from any field.
			retour = retour + "&filters=" + URLEncoder.encode("{}", "UTF-8");
			retour = retour + "&distance=" + URLEncoder.encode("10", "UTF-8");
			retour = retour + "&public=" + URLEncoder.encode("1","UTF-8");
			
		}
        catch (UnsupportedEncodingException e)
        {
        }		
		return retour;
	}
	
	
	/**
	 * Stores the same values as recordtrip in the *Html fields without URL encoding.
	 */
	public void recordtripHTML() {
		int i;
		nameHtml = name;
		
		startHtml = "{\"city\":\""+depart+"\",\"lat\":"+latdepart+",\"lng\":"+lngdepart+"}";
		endHtml = "{\"city\":\""+arrivee+"\",\"lat\":"+latarrivee+",\"lng\":"+lngarrivee+"}";
		
		startDateHtml = daydepart+"/"+(monthdepart+1)+"/"+yeardepart;
		endDateHtml = dayarrivee+"/"+(montharrivee+1)+"/"+yeararrivee;
		
		String escale;
		escale = "[";
		for(i=0;i<nbstep;i++) {
			if (i>0) escale = escale + ",";
			escale = escale + "{\"lat\":"+step[i].lat+",\"lng\":"+step[i].lng+",\"name\":\""+step[i].nameMarker+"\",\"aireid\":"+step[i].idMarker+"}";
		}
		escale = escale + "]";
		stepsHtml = escale;
		filtersHtml = "{}";
		distanceHtml = "10";
		publicHtml = "1";
	}
	
	
	/**
	 * Sets the departure and formats it as dd/mm/yyyy, with day and month padded to two digits.
	 * Day 5 with month 8 gives "05/09/" followed by the year. The on-screen text is updated only
	 * once view v exists and contains that TextView.
	 */
	public void formatdatedepart(int day, int month, int year) {
		daydepart = day;
		monthdepart = month;
		yeardepart = year;
		if (day < 10) 
			datedepart = "0" + day + "/";
		else
			datedepart = day + "/";
		if (1+month < 10) 
			datedepart = datedepart + "0" + (1+month) + "/";
		else
			datedepart = datedepart + (1+month) + "/";
		datedepart = datedepart + year;
		if (v != null) {
			TextView tdepart = (TextView) v.findViewById(R.id.tripdatedepart);
			if (tdepart != null) tdepart.setText(datedepart);
		}
	}

	/**
	 * Expects "year-month-day", split at the first and last '-'. The month is kept from 0, as
	 * Calendar counts it, and formatdatedepart adds 1 when displaying it. A string without '-' throws
	 * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
	 */
	public void initdatedepart(String datestr) {
		int position1 = datestr.indexOf("-");
		int position2 = datestr.lastIndexOf("-");
		yeardepart = Integer.valueOf(datestr.substring(0, position1));
		monthdepart = Integer.valueOf(datestr.substring(position1+1,position2)) - 1;
		daydepart = Integer.valueOf(datestr.substring(position2+1));
		formatdatedepart(daydepart,monthdepart,yeardepart);
	}
	
	/**
	 * Same parsing as initdatedepart, applied to the arrival. Month 3 in the string is stored as
	 * montharrivee 2.
	 */
	public void initdatearrivee(String datestr) {
		int position1 = datestr.indexOf("-");
		int position2 = datestr.lastIndexOf("-");
		yeararrivee = Integer.valueOf(datestr.substring(0, position1));
		montharrivee = Integer.valueOf(datestr.substring(position1+1,position2)) - 1;
		dayarrivee = Integer.valueOf(datestr.substring(position2+1));
		formatdatearrivee(dayarrivee,montharrivee,yeararrivee);
	}
	
	/**
	 * Arrival version of formatdatedepart, with the same dd/mm/yyyy format and the same view
	 * update.
	 */
	public void formatdatearrivee(int day, int month, int year) {
		dayarrivee = day;
		montharrivee = month;
		yeararrivee = year;
		if (day < 10) 
			datearrivee = "0" + day + "/";
		else
			datearrivee = day + "/";
		if (1+month < 10) 
			datearrivee = datearrivee + "0" + (1+month) + "/";
		else
			datearrivee = datearrivee + (1+month) + "/";
		datearrivee = datearrivee + year;
		if (v != null) {
			TextView tarrivee = (TextView) v.findViewById(R.id.tripdatearrivee);
			if (tarrivee != null) tarrivee.setText(datearrivee);			
		}
	}
	
	/**
	 * Applies the date picked in the popup. If the new departure falls after the arrival,
	 * comparing year, then month, then day, the arrival moves to seven days after it. This
	 * advances the popup's own aff fields. Day 30 of month 3, which has 30 days, becomes day 7 of
	 * month 4. An arrival choice is stored without any check against the departure.
	 */
	public void retourchoixdate() {
		if (choixdepart) {
			formatdatedepart(activity.popup.affday,activity.popup.affmonth,activity.popup.affyear);
			if (activity.popup.affyear > yeararrivee || (activity.popup.affmonth > montharrivee && activity.popup.affyear == yeararrivee) ||
				(activity.popup.affday > dayarrivee && activity.popup.affmonth == montharrivee && activity.popup.affyear == yeararrivee)) {
		    	int i;
		    	for (i=0;i<7;i++) {
				    activity.popup.affday++;		    	
			    	if (activity.popup.affday > nbdaymonth(activity.popup.affmonth, activity.popup.affyear)) {  // mois suivant
			    		activity.popup.affday=1;
			    		activity.popup.affmonth++;
					    if (activity.popup.affmonth==12) {
						    activity.popup.affmonth=0;
						    activity.popup.affyear++;
					    }
				    }

		    	}
				formatdatearrivee(activity.popup.affday,activity.popup.affmonth,activity.popup.affyear);
			}
		}
		if (choixarrivee) {
			formatdatearrivee(activity.popup.affday,activity.popup.affmonth,activity.popup.affyear);
		}
	}
			
	/**
	 * Marks the departure as the date being edited, resets the calendar, colors both current dates
	 * and opens it. retourchoixdate later reads the flag set here.
	 */
	public void choosedatedepart() {
		choixdepart = true;
		choixarrivee = false;
					
		activity.popup.initcalendrier();	
		activity.popup.colorcalendrier(daydepart, monthdepart, yeardepart,0xFFEFAEB1);
		activity.popup.colorcalendrier(dayarrivee, montharrivee, yeararrivee,0xFFDDFFDD);
		activity.popup.calendrier(0);		
	}
	
	/**
	 * Same as choosedatedepart, but marks the arrival as the date being edited.
	 */
	public void choosedatearrivee() {
		choixdepart = false;
		choixarrivee = true;
	
		activity.popup.initcalendrier();	
		activity.popup.colorcalendrier(daydepart, monthdepart, yeardepart,0xFFEFAEB1);
		activity.popup.colorcalendrier(dayarrivee, montharrivee, yeararrivee,0xFFDDFFDD);
		activity.popup.calendrier(0);					
	}
	
	/**
	 * Days in a 0-based month. Any negative month counts as month 11 of the previous year.
	 * February has 29 days whenever the year divides by 4, and months 3, 5, 8 and 10 have 30.
	 */
	static int nbdaymonth(int imonth, int iyear) {
		int inbdaymonth;
		if (imonth < 0) {
			imonth = 11;
			iyear = iyear-1;
		}
		if (imonth==1) { //février
    		if (iyear%4==0)
    		    inbdaymonth = 29;
    		else
    			inbdaymonth = 28;
    	} else if (imonth==3 || imonth==5 || imonth==8 || imonth==10)
    		inbdaymonth = 30;
    	else 
    		inbdaymonth = 31;
		return inbdaymonth;
	}
	
	/**
	 * position indexes the last successful autocomplete results. Before any such search the arrays
	 * are null.
	 */
	public void initdepart(int position) {	
		depart=resultname[position];
		latdepart=resultlat[position];
		lngdepart=resultlng[position];
	}
	public void initarrivee(int position) {
		arrivee=resultname[position];
		latarrivee=resultlat[position];
		lngarrivee=resultlng[position];
	}

	/**
	 * Queries the place-search endpoint with the encoded input, the current GPS position and a
	 * limit of 10. It returns the place names, or null on a network failure or when the response's
	 * error field is nonzero.
	 */
	public ArrayList<String> autocomplete(String input) {
	    HttpURLConnection conn = null;
	    StringBuilder jsonResults = new StringBuilder();
	    ArrayList<String> reponse = null;
	    try {
	        // Either constructor can reach this method, so the context falls back to act when
	        // activity is null.
	        Activity context = activity != null ? activity : act;
	        GPSTracker location = new GPSTracker(context);
	        
	        String inp = URLEncoder.encode(String.valueOf(input), "UTF-8");
	        StringBuilder sb = new StringBuilder(String.format(context.getString(R.string.api_url) + "v1/photon/autocomplete?q=%s&latlng=%s,%s&limit=10", inp, location.getLatitude(), location.getLongitude()));

	        URL url = new URL(sb.toString());
	        conn = (HttpURLConnection) url.openConnection();
	        InputStreamReader in = new InputStreamReader(conn.getInputStream());

	        // Load the results into a StringBuilder
	        int read;
	        char[] buff = new char[1024];
	        while ((read = in.read(buff)) != -1) {
	            jsonResults.append(buff, 0, read);
	        }
	    } catch (MalformedURLException e) {
	        return null;
	    } catch (IOException e) {
	        return null;
	    } finally {
	        if (conn != null) {
	            conn.disconnect();
	        }
	    }

	    try {
	        // Create a JSON object hierarchy from the results
	        JSONObject jsonObj = (JSONObject) new JSONTokener(jsonResults.toString()).nextValue();
	        
	        // The result arrays are replaced only when error is 0. If a JSONException happens
	        // partway, the list built so far is returned and the arrays stay partly filled.
	        int error = jsonObj.getInt("error");
	        if (error == 0) {
		        JSONArray predsJsonArray = jsonObj.getJSONArray("data");
	            // Extract the Place descriptions from the results
		        reponse = new ArrayList<>(predsJsonArray.length());
		        resultlat = new double[predsJsonArray.length()];
				resultlng = new double[predsJsonArray.length()];
				resultname = new String[predsJsonArray.length()];
		        for (int i = 0; i < predsJsonArray.length(); i++) {
		        	reponse.add(predsJsonArray.getJSONObject(i).getString("name"));
		        	resultname[i] = predsJsonArray.getJSONObject(i).getString("name");
		        	resultlat[i] = predsJsonArray.getJSONObject(i).getJSONObject("coords").getDouble("latitude");
		            resultlng[i] = predsJsonArray.getJSONObject(i).getJSONObject("coords").getDouble("longitude");
		        }
	        }
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }

	    return reponse;
	}
	
	// dessiner le tracé du trajet
	public void drawtrace(boolean start) {
		// A fresh start resets the leg counter and requests leg 0 into #mapd<idTrip>_0.txt. Its
		// destination is the arrival only when there are no stops.
		if (start) {
			mapdir = new Polyline[nbstep + 1];
			mapdirnb = 0;
			mapdirstate = 1;
			mapdirection = new GMapDirection();
			LatLng origine = new LatLng(latdepart, lngdepart);
			LatLng destination;
			if (mapdirnb +1 == nbstep + 1)
				destination = new LatLng(latarrivee, lngarrivee);
			else 
				destination = new LatLng(step[mapdirnb].lat, step[mapdirnb].lng);

			// obtenir l'itinéraire du premier tronçon dans le fichier #mapd
			String url = activity.getString(R.string.api_url) + "v1/directions/xml?"
		            + "origin=" + origine.latitude + "," + origine.longitude
		            + "&destination=" + destination.latitude + "," + destination.longitude
		            + "&sensor=false&units=metric&mode=driving";
			// When gethttpGet returns false, drawing stops here, and mapdirstate stays 1 for a
			// later drawtrace(false).
			if (activity.gethttpGet(activity, url, "#mapd"+ idTrip + "_" + mapdirnb + ".txt", "GET", null,41,true,true,false) == false) return;
		}
		// Reads the file of leg mapdirnb, draws it as a red line of width 3, then requests and
		// reads the next leg recursively.
		if (mapdirstate == 1) { // lecture du tronçon obtenu
			File mapdfile = new File(activity.getExternalFilesDir(""), "#mapd"+ idTrip + "_" + mapdirnb + ".txt");
			Document document = mapdirection.getDocumentFile(mapdfile);
            ArrayList<LatLng> directionPoint = mapdirection.getDirection(document);
            PolylineOptions rectLine = new PolylineOptions().width(3).color(Color.RED);
             
            for(int i = 0 ; i < directionPoint.size() ; i++) {          
                rectLine.add(directionPoint.get(i));
            }
            mapdir[mapdirnb] = activity.trips.tripcarte.gmap.addPolyline(rectLine);
            mapdirnb++;
            // After the last leg, for example the third when nbstep is 2, state 2 marks the route
            // complete and the progress dialog closes.
            if (mapdirnb == nbstep + 1) {
            	mapdirstate = 2;
            	activity.misc.closeprogressdialog();
            	return;
            }
            // tronçon suivant : de l'escale précédente vers l'escale ou l'arrivée
            LatLng origine = new LatLng(step[mapdirnb - 1].lat, step[mapdirnb - 1].lng);
            LatLng destination;
            if (mapdirnb + 1 == nbstep + 1)
            	destination = new LatLng(latarrivee, lngarrivee);
            else
            	destination = new LatLng(step[mapdirnb].lat, step[mapdirnb].lng);
            String url = activity.getString(R.string.api_url) + "v1/directions/xml?"
                    + "origin=" + origine.latitude + "," + origine.longitude
                    + "&destination=" + destination.latitude + "," + destination.longitude
                    + "&sensor=false&units=metric&mode=driving";
            if (activity.gethttpGet(activity, url, "#mapd"+ idTrip + "_" + mapdirnb + ".txt", "GET", null,41,true,true,false) == false) return;
            // The recursion depth grows with the number of legs, one level per leg that downloads.
            drawtrace(false);
		} 
	}
}
