/*
 * Holds the user's trips in an array whose length always equals nbtrip, growing or shrinking it by
 * copying on each add or remove. init parses a JSON response into Trip objects and appends them.
 * putmarker and closemap add and remove map markers for the trip chosen by numtripcarte, on a
 * Carte that shares one Snippet built in the constructor. sharetrip reads the stored trip file and
 * passes its url to the share popup.
 */
package com.brirolio.caramaps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Trips {

	public Trip [] trip;
	public int nbtrip;
	/**
	 * Index of the trip whose markers are on the map, or -1 for none; putmarker needs a valid
	 * index, and closemap skips marker removal while it is -1.
	 */
	public int numtripcarte;
	public View v;

	protected MainActivity activity;
	protected Carte tripcarte;
	protected Snippet tripsnippet;

	public Trips(MainActivity inactivity)
	{
		activity = inactivity;

		this.nbtrip = 0;
		this.trip = null;
		this.v = null;
		this.numtripcarte = -1;

		tripsnippet = new Snippet(activity);
		tripcarte = new Carte(activity, tripsnippet);

	}


	/**
	 * Each add copies the array into one a slot longer; for example, with nbtrip 2 a length-3
	 * array is built and the new trip goes in slot 2. Any exception is printed and the trip is not
	 * counted.
	 */
	public void addtrip(Trip monvoyage)
	{
		try
		{
			if (this.trip != null)
			{
				Trip [] copie = this.trip;
				this.trip = new Trip [this.nbtrip + 1];
				for (int i = 0; i < this.nbtrip; i++)
				{
					this.trip[i] = copie[i];
				}
			}
			else
			{
				this.trip = new Trip[1];
			}
			this.trip[this.nbtrip] = monvoyage;
			this.nbtrip++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Copies every trip except the one at index into an array one shorter; for example, nbtrip 3
	 * with index 1 leaves [t0, t2]. With a single trip the array becomes null whatever index is
	 * given.
	 */
	public void removetrip(int index)
	{
		Trip [] copie;
		int i;
		int j;

		if (this.nbtrip == 0)
		{
			return;
		}

		if (this.nbtrip == 1)
		{
			this.nbtrip = 0;
			this.trip = null;
			return;
		}

		copie = this.trip;
		this.trip = new Trip [this.nbtrip - 1];
		j = 0;
		for (i = 0; i < this.nbtrip; i++)
		{
			if (i != index)
			{
				this.trip[j] = copie[i];
				j++;
			}
		}
		this.nbtrip--;
	}


	public void closemap()
	{
		if (tripcarte.mapFragment == null)
		{
			return;
		}

		// The chosen trip's start, end and step markers must already exist, so putmarker must have
		// run for each of them before this.
		if (numtripcarte >= 0)
		{
			this.trip[numtripcarte].markerdepart.remove();
			this.trip[numtripcarte].markerarrivee.remove();
			for (int i=0; i < this.trip[numtripcarte].nbstep ; i++)
			{
				this.trip[numtripcarte].step[i].marker.remove();
			}
			// One more mapdir entry than steps is removed; for example, 2 steps remove 3 entries.
			for (int i=0; i < this.trip[numtripcarte].nbstep + 1 ; i++)
			{
				this.trip[numtripcarte].mapdir[i].remove();
			}
		}


		// The map is freed even when no trip was drawn.
		tripcarte.freemap(null);
	}


	public void putmarker(int index)
	{
		MarkerOptions marqueur;
		LatLng mlatlng;

		// -1 selects the start point, -2 the end point, and any other value is a step index within
		// the trip at numtripcarte.
		if (index == -1)
		{
			mlatlng = new LatLng(this.trip[numtripcarte].latdepart, this.trip[this.numtripcarte].lngdepart);
			marqueur = new MarkerOptions().title("Départ").snippet("").position(mlatlng);
			this.trip[numtripcarte].markerdepart = tripcarte.gmap.addMarker(marqueur);

		}
		else if (index == -2)
		{
			mlatlng = new LatLng(this.trip[numtripcarte].latarrivee, this.trip[this.numtripcarte].lngarrivee);
			marqueur = new MarkerOptions().title("Arrivée").snippet("").position(mlatlng);
			this.trip[numtripcarte].markerarrivee = tripcarte.gmap.addMarker(marqueur);
		}
		else
		{
			mlatlng = new LatLng(this.trip[numtripcarte].step[index].lat, this.trip[this.numtripcarte].step[index].lng);
			marqueur = new MarkerOptions().title(this.trip[numtripcarte].step[index].nameMarker).snippet("").position(mlatlng);
			this.trip[numtripcarte].step[index].marker = tripcarte.gmap.addMarker(marqueur);
		}

		if (index == -1)
		{
			MainActivity.misc.markeronmap(this.trip[numtripcarte].markerdepart, "d");
		}

		if (index == -2)
		{
			MainActivity.misc.markeronmap(this.trip[numtripcarte].markerarrivee, "a");
		}

		// Steps at index 80 or above get the label "e"; lower steps get their 1-based number, so
		// index 2 is labelled "3".
		if (index >= 80)
		{
			MainActivity.misc.markeronmap(this.trip[numtripcarte].step[index].marker, "e");
		}
		else if (index >= 0)
		{
			MainActivity.misc.markeronmap(this.trip[numtripcarte].step[index].marker, (index + 1) + "");
		}
	}


	public void init(String contenu)
	{
		int i;
		int j;
		int ntrip;
		JSONArray json;
		JSONArray jsteps;
		Trip monvoyage;

		try
		{

			// Trips are appended to those already held, not replacing them, so calling init twice
			// duplicates the list.
			JSONObject reader = new JSONObject(contenu);
			json = reader.getJSONArray("data");
			if (json == null)
			{
				return;
			}
			
			ntrip = json.length();
			MainActivity.misc.debug("voyages " + ntrip + "/" + this.nbtrip, true);

			for (i = 0; i < ntrip; i++)
			{

				monvoyage = new Trip(activity, null);

				monvoyage.name = json.getJSONObject(i).getString("name");
				monvoyage.url = json.getJSONObject(i).getString("url");
				monvoyage.idTrip = json.getJSONObject(i).getInt("id");

				// A trip without a start or an end is skipped after its name, url and id are read,
				// and it is never added.
				if (json.getJSONObject(i).isNull("start"))
				{
					continue;
				}

				if (json.getJSONObject(i).isNull("end"))
				{
					continue;
				}

				monvoyage.depart = json.getJSONObject(i).getJSONObject("start").getString("city");
				monvoyage.latdepart = json.getJSONObject(i).getJSONObject("start").getDouble("lat");
				monvoyage.lngdepart = json.getJSONObject(i).getJSONObject("start").getDouble("lng");

				monvoyage.arrivee = json.getJSONObject(i).getJSONObject("end").getString("city");
				monvoyage.latarrivee = json.getJSONObject(i).getJSONObject("end").getDouble("lat");
				monvoyage.lngarrivee = json.getJSONObject(i).getJSONObject("end").getDouble("lng");

				monvoyage.initdatedepart(json.getJSONObject(i).getString("start_date"));
				monvoyage.initdatearrivee(json.getJSONObject(i).getString("end_date"));

				if (!json.getJSONObject(i).isNull("steps"))
				{
					jsteps = json.getJSONObject(i).getJSONArray("steps");
					if (jsteps.length() > 0)
					{
						// initstep runs before any addstep. The loop then runs over
						// monvoyage.nbstep, and a step without "aireid" is added with id 0.
						monvoyage.initstep(jsteps.length(), -1);
						for (j = 0; j < monvoyage.nbstep; j++)
						{
							if (jsteps.getJSONObject(j).has("aireid"))
							{
								monvoyage.addstep(jsteps.getJSONObject(j).getString("name"),
										jsteps.getJSONObject(j).getInt("aireid"),
										jsteps.getJSONObject(j).getDouble("lat"),
										jsteps.getJSONObject(j).getDouble("lng"),
										false, null);
							}
							else
							{
								monvoyage.addstep(jsteps.getJSONObject(j).getString("name"),
										0,
										jsteps.getJSONObject(j).getDouble("lat"),
										jsteps.getJSONObject(j).getDouble("lng"),
										false, null);
							}
						}
					}
				}
				this.addtrip(monvoyage);

			}
		}
		catch (JSONException e)
		{
			// A JSON error stops parsing at that trip; trips added before it stay in the list.
			MainActivity.misc.debug("json trips " + e.getMessage(), false);
		}
	}


	// partage le voyage
	public void sharetrip()
	{
		String titre = null;
		// The url comes from the data object of the stored trip file. If parsing fails, titre
		// stays null and the popup is still opened with null.
		String contenu = MainActivity.misc.lirejson("#trip.txt");
		try
		{
			JSONObject json = (JSONObject) new JSONTokener(contenu).nextValue();
			json = json.getJSONObject("data");
			titre = json.getString("url");
		}
		catch(JSONException e)
		{
			MainActivity.misc.debug("json trip " + e.getMessage(), false);
		}

		MainActivity.mPlaceholderFragment.popuppartager(titre);
		return;
	}

}
