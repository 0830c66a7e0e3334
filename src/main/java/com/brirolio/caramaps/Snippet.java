/*
 * Fills the map's snippet panel, which is already in the activity window, for one selected spot: a
 * type line, five heart icons for the rating and a distance. viewSnippet reads an online map
 * marker whose snippet text packs a description and a spot number separated by '#'. It also asks
 * Parser to save a per-type picture into the offlineSnippet folder. viewOfflineSnippet fills the
 * same panel from an Aire object and loads that saved picture, or a pack image. Both methods look
 * up the window views again on each call and store them in fields. updateSnippet and onClick then
 * use those fields, so one of the two view methods must run first.
 */
package com.brirolio.caramaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolio.caramaps.utils.CustomFonts;
import com.brirolio.caramaps.utils.FileUtils;
import com.brirolio.caramaps.utils.Utils;
import com.google.android.gms.maps.model.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Snippet implements View.OnClickListener {

	/**
	 * Filled only by viewOfflineSnippet, from either the offline pack image or the per-type
	 * picture saved during an online viewSnippet call.
	 */
	private Bitmap bitmapOffline;

	public View view = null;
	public LinearLayout snippetView = null;
	protected Marker marker = null;
	protected com.mapbox.mapboxsdk.annotations.Marker offlineMarker = null;

	protected String img = null;
	protected String desc;
	/**
	 * Spot number as text, taken from between the first and second '#' of the marker snippet; it
	 * stays null when the snippet has no '#', and only then does onClick do nothing.
	 */
	protected String numaire;

	protected MainActivity activity;
	public String id;
	int rate;
	private ImageView switchViewMap;
	public RelativeLayout snippetContent;
	public ImageView snippetLeftArrow;
	public ImageView snippetRightArrow;

	public Snippet(MainActivity inactivity)
	{
		activity = inactivity;

		view = null;
		img = null;
		marker = null;
	}


	/**
	 * The panel is filled in place and the method returns null, so callers must read nothing from
	 * its result.
	 */
	public View viewSnippet(Marker maMarker,
							int maDistance,
							int idAire,
							int maNote,
							int idType,
							int offline)
	{
		String titre;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Looked up on every call because updateSnippet later checks this view's visibility.
		switchViewMap = activity.getWindow().findViewById(R.id.switch_map_view);
		snippetView = activity.getWindow().findViewById(R.id.snippet_view);
		snippetContent = activity.getWindow().findViewById(R.id.snippet_content);

		snippetContent.setOnClickListener(this);
		snippetRightArrow.setOnClickListener(this);
		snippetLeftArrow.setOnClickListener(this);

		marker = maMarker;
		id = marker.getId();

		titre = marker.getTitle();
		// The marker title is read and its HTML apostrophe code replaced, but the variable is
		// later overwritten by the distance text.
		titre = titre.replace("&#39;", "'");

		TextView type = snippetView.findViewById(R.id.snippet_type);
		TextView distance = snippetView.findViewById(R.id.snippet_distance);

		type.setTypeface(CustomFonts.getNexaRegular(activity));
		distance.setTypeface(CustomFonts.getNexaRegular(activity));

		String string = marker.getSnippet();

		// Expected snippet layout is description#number#rest; for example "Type\nName#123#x" gives
		// desc "Type\nName" and numaire "123".
		int separator = string.indexOf("#");

		if (separator >= 0)
		{
			desc = string.substring(0, separator);
			string = string.substring(separator + 1);

			separator = string.indexOf("#");
			numaire = string.substring(0, separator);
			string = string.substring(separator + 1);

			separator = string.lastIndexOf("#");
			rate = maNote;
			// The mini photo URL is built from the spot id. It is used for the download even
			// though the saved name depends only on idType, so every spot of one type writes to
			// the same file.
			img = activity.getString(R.string.api_url) + "v1/area/" + idAire + "/photo/mini";
			Log.d("SnippetPicture", "Online - img : " + img);
			// With offline 0 or below the picture is saved as area_<idType>.png.
			// viewOfflineSnippet later reads that exact name from offlineSnippet when a spot has
			// no pack photo.
			if(offline <= 0) {
				String fileName = "area_" + idType+ ".png";
				fileName = fileName.replace("/", "_");
				Parser.downloadPictureFromAire(activity, "offlineSnippet", "", fileName, img);
				Log.d("SnippetPicture", fileName + " saved");
			}
		}
		else
		{
			desc = string;
			img = null;
			numaire = null;
		}

		String texte = desc;
		separator = texte.indexOf("\n");

		// Slots 1 to 4 hold the first four lines of the description and slot 0 is never used. Only
		// a description with at least three newlines fills all four slots, and slot 4 then keeps
		// everything after the third newline.
		String ligne [] = new String[5];

		ligne[1] = "";
		ligne[2] = "";
		ligne[3] = "";
		ligne[4] = "";

		if (separator >= 0)
		{
			ligne[1] = texte.substring(0, separator);
			texte = texte.substring(separator + 1);
			separator = texte.indexOf("\n");
			if (separator >= 0)
			{
				ligne[2] = texte.substring(0, separator);
				texte = texte.substring(separator + 1);
				separator = texte.indexOf("\n");
				if (separator >= 0)
				{
					ligne[3] = texte.substring(0, separator);
					ligne[4] = texte.substring(separator + 1);
				}
			}
		}

		String resume = ligne[1] + "\n";
		resume += Aire.cutstring(ligne[2], 12, -160, 0) + "\n";
		resume += ligne[3] + "\n";
		resume += ligne[4] + "\n";

		// The first description line is what the panel shows as the type.
		type.setText(ligne[1]);

		ImageView coeur;

		coeur = snippetView.findViewById(R.id.snippet_coeur_1);
		// Heart n is full when rate is at least n; for example, rate 3 gives hearts 1 to 3 full
		// and 4 to 5 empty, and a negative rate leaves all five empty.
		if (rate < 1)
		{
			coeur.setImageResource(R.drawable.heart_empty);
		}
		else
		{
			coeur.setImageResource(R.drawable.heart_full);
		}

		coeur = snippetView.findViewById(R.id.snippet_coeur_2);
		if (rate < 2)
		{
			coeur.setImageResource(R.drawable.heart_empty);
		}
		else
		{
			coeur.setImageResource(R.drawable.heart_full);
		}

		coeur = snippetView.findViewById(R.id.snippet_coeur_3);
		if (rate < 3)
		{
			coeur.setImageResource(R.drawable.heart_empty);
		}
		else
		{
			coeur.setImageResource(R.drawable.heart_full);
		}

		coeur = snippetView.findViewById(R.id.snippet_coeur_4);
		if (rate < 4)
		{
			coeur.setImageResource(R.drawable.heart_empty);
		}
		else
		{
			coeur.setImageResource(R.drawable.heart_full);
		}

		coeur = snippetView.findViewById(R.id.snippet_coeur_5);
		if (rate < 5)
		{
			coeur.setImageResource(R.drawable.heart_empty);
		}
		else
		{
			coeur.setImageResource(R.drawable.heart_full);
		}

		if (rate == 0)
		{
			coeur = snippetView.findViewById(R.id.snippet_coeur_1);
			coeur.setImageResource(R.drawable.heart_empty);
			coeur = snippetView.findViewById(R.id.snippet_coeur_2);
			coeur.setImageResource(R.drawable.heart_empty);
			coeur = snippetView.findViewById(R.id.snippet_coeur_3);
			coeur.setImageResource(R.drawable.heart_empty);
			coeur = snippetView.findViewById(R.id.snippet_coeur_4);
			coeur.setImageResource(R.drawable.heart_empty);
			coeur = snippetView.findViewById(R.id.snippet_coeur_5);
			coeur.setImageResource(R.drawable.heart_empty);
		}

		// maDistance is handled in units of which 1000 make the shown km, using integer division.
		// For example, 12345 becomes "12 km", while 4567 becomes 45 and then "4.5 km". Below 10000
		// one truncated decimal is kept.
		if (maDistance >= 10000)
		{
			maDistance = maDistance / 1000;
			titre = maDistance + " km";
		}
		else
		{
			maDistance = maDistance / 100;
			titre = "" + (maDistance / 10) + "." + (maDistance % 10) + " km";
		}

		distance.setText(titre);

		return null;
	}


	public boolean updateSnippet(Context context, boolean update)
	{
		// With update true the panel is not touched. If a panel exists and the marker's info
		// window is open, that window is shown again and true is returned; otherwise false is
		// returned.
		if (update)
		{
			if (snippetView == null)
			{
					return false;
			}

			if (!marker.isInfoWindowShown())
			{
				return false;
			}

			marker.showInfoWindow();
			return true;
		}

		// With update false the panel is made visible only while the switch view found by the last
		// view method is visible, and true is returned either way.
		if(switchViewMap.getVisibility() == View.VISIBLE)
			snippetView.setVisibility(View.VISIBLE);

		return true;
	}

	public View viewOfflineSnippet(Aire aire, int maNote, LatLng centerLatLng)
	{
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The visibility reference here is the offline map view, so a later updateSnippet(context,
		// false) checks this view rather than the online switch.
		switchViewMap = activity.getWindow().findViewById(R.id.offline_map_view);
		snippetView = activity.getWindow().findViewById(R.id.snippet_view);
		snippetContent = activity.getWindow().findViewById(R.id.snippet_content);

		snippetContent.setOnClickListener(this);
		snippetRightArrow.setOnClickListener(this);
		snippetLeftArrow.setOnClickListener(this);
		// numaire is not set here, so a tap on the content keeps acting on whatever the last
		// online viewSnippet left.
		id = aire.idAire;
		rate = maNote;

		TextView type = snippetView.findViewById(R.id.snippet_type);
		TextView distance = snippetView.findViewById(R.id.snippet_distance);

		// A spot with photos loads its main image from its offline pack; otherwise it falls back
		// to the per-type picture saved by viewSnippet.
		if(aire.urlphoto.length > 0) {
			String fileName = aire.name + "_main_image.jpeg";
			bitmapOffline = FileUtils.loadImage(activity, "packs", fileName, aire.offlinePack);
			Log.d("TEST", MainActivity.actualOfflinePack);
		} else {
			String fileName = "area_"+ aire.idType + ".png";
			Log.d("SnippetPicture", "offline - fileName : " + fileName);
			bitmapOffline = FileUtils.loadImage(activity, "offlineSnippet", fileName, "");
		}

		type.setText(aire.valueType);

		ImageView coeur;

		coeur = snippetView.findViewById(R.id.snippet_coeur_1);
		if (rate < 1)
		{
			coeur.setImageResource(R.drawable.heart_empty);
		}
		else
		{
			coeur.setImageResource(R.drawable.heart_full);
		}

		coeur = snippetView.findViewById(R.id.snippet_coeur_2);
		if (rate < 2)
		{
			coeur.setImageResource(R.drawable.heart_empty);
		}
		else
		{
			coeur.setImageResource(R.drawable.heart_full);
		}

		coeur = snippetView.findViewById(R.id.snippet_coeur_3);
		if (rate < 3)
		{
			coeur.setImageResource(R.drawable.heart_empty);
		}
		else
		{
			coeur.setImageResource(R.drawable.heart_full);
		}

		coeur = snippetView.findViewById(R.id.snippet_coeur_4);
		if (rate < 4)
		{
			coeur.setImageResource(R.drawable.heart_empty);
		}
		else
		{
			coeur.setImageResource(R.drawable.heart_full);
		}

		coeur = snippetView.findViewById(R.id.snippet_coeur_5);
		if (rate < 5)
		{
			coeur.setImageResource(R.drawable.heart_empty);
		}
		else
		{
			coeur.setImageResource(R.drawable.heart_full);
		}

		if (rate == 0)
		{
			coeur = snippetView.findViewById(R.id.snippet_coeur_1);
			coeur.setImageResource(R.drawable.heart_empty);
			coeur = snippetView.findViewById(R.id.snippet_coeur_2);
			coeur.setImageResource(R.drawable.heart_empty);
			coeur = snippetView.findViewById(R.id.snippet_coeur_3);
			coeur.setImageResource(R.drawable.heart_empty);
			coeur = snippetView.findViewById(R.id.snippet_coeur_4);
			coeur.setImageResource(R.drawable.heart_empty);
			coeur = snippetView.findViewById(R.id.snippet_coeur_5);
			coeur.setImageResource(R.drawable.heart_empty);
		}

		// The distance is measured from the given map centre, not the user. "%.2f" uses the
		// default locale, so the decimal separator can be a comma.
		distance.setText(String.format("%.2f", Utils.getDistanceFromAnotherPoint(aire.lat, aire.lng, centerLatLng.getLatitude(), centerLatLng.getLongitude())) + " km");

		return null;
	}

	@Override
	public void onClick(View view) {
		// the snippet leads to the spot's card
		if (view == snippetContent && numaire != null) {
			activity.getAire(activity, Integer.parseInt(numaire), true);
		}
	}

}
