/*
 * Turns the trip list held by a Trips object into list rows and drives the map shown for the
 * opened trip. getCount and getView shrink the list to a single row as soon as any trip has open
 * set. In TRIPS mode, that row creates the map fragment once and requests the map asynchronously,
 * with this adapter as the callback. onMapReady stores the map in trips.tripcarte, registers the
 * other listeners and moves the camera; onMapLoaded then places the markers and draws the trace.
 * Marker taps open step popups, and the options icon opens a confirmation dialog that sends a
 * DELETE request, removes the trip locally and refreshes the list.
 */
package com.brirolio.caramaps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

//################################################################################################
// Classe définition de ligne contenant la miniature de la carte google, le texte, une image
//################################################################################################
public class ListTrips extends BaseAdapter implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback, GoogleMap.OnCameraChangeListener, GoogleMap.OnInfoWindowClickListener {

    private MainActivity activity;
    private Trips trips;
    /**
     * Index of the trip picked for deletion. The row's options click sets it and the dialog's
     * confirm button reads it later, so that click must happen before the dialog is confirmed.
     */
    static int numdel;

    public ListTrips( MainActivity activity, Trips trips) {
        this.activity = activity;
        this.trips = trips;
    }

    @Override
    public void onMapReady(GoogleMap gmap) {
        // Stored on the shared tripcarte so that gotopoint, putmarker and drawtrace in Trips work
        // on this map.
        trips.tripcarte.gmap = gmap;
        trips.tripcarte.gmap.setMyLocationEnabled( true );
        trips.tripcarte.gmap.setOnMapLoadedCallback(this);

        trips.tripcarte.gmap.setOnCameraChangeListener(this);
        trips.tripcarte.gmap.setOnInfoWindowClickListener(this);

        // With a negative numtripcarte, the listeners stay registered but the camera is not moved.
        if( trips.numtripcarte < 0 ) return;
        // A camera position kept by onCameraChange is restored when carteinmemory is set;
        // otherwise a fixed default view at zoom 5 is used.
        if( trips.tripcarte.carteinmemory )
            trips.tripcarte.gotopoint(trips.tripcarte.campos.target.latitude,trips.tripcarte.campos.target.longitude, trips.tripcarte.campos.zoom,0,2 );
        else
            trips.tripcarte.gotopoint(46.5,2.5,5,0,2 );   // centre France

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Markers are matched by id in order: departure, then arrival, then each step. The first
        // match wins, and a marker matching none does nothing.
        if( trips.trip[trips.numtripcarte].markerdepart.getId().equals(marker.getId()))  {
            activity.alerte("Départ",trips.trip[trips.numtripcarte].depart+" "+trips.trip[trips.numtripcarte].datedepart,1,0);
            return;
        }
        else if( trips.trip[trips.numtripcarte].markerarrivee.getId().equals(marker.getId()))  {
            // Passing nbstep as the index tells etape that this is the arrival, which only gets
            // the navigate button.
            etape("Arrivée",trips.trip[trips.numtripcarte].nbstep);
            return;
        }
        for( int i = 0; i < trips.trip[trips.numtripcarte].nbstep; i++ ) {
            if( trips.trip[trips.numtripcarte].step[i].marker.getId().equals(marker.getId()))  {
                // Titles count from one while the index stays zero-based, so step[0] is titled
                // Etape n°1.
                etape("Etape n°"+(i+1), i );
                return;
            }
        }
    }

    @Override
    public void onMapLoaded() {

        // Only initmap 2 places markers: -1 and -2 go to putmarker, then step indexes 0 to
        // nbstep-1, and the trace is drawn last. initmap 1 does nothing here.
        if( trips.tripcarte.initmap == 2 ) {
            trips.putmarker(-1);
            trips.putmarker(-2);
            for( int i = 0; i < trips.trip[trips.numtripcarte].nbstep; i++ )
                trips.putmarker( i );
            trips.trip[trips.numtripcarte].drawtrace(true);
        } else if( trips.tripcarte.initmap == 1 ) {
        }

    }

    @Override
    public void onCameraChange(CameraPosition campos) {
        // The latest camera position is kept here so onMapReady can restore it when the map is set
        // up again.
        trips.tripcarte.campos = campos;
    }

    @Override
 /* nombre de ligne à afficher */
    public int getCount() {
        // Counts every trip but returns 1 as soon as one is open, so an opened trip is shown
        // alone. Example: nbtrip 3 with trip[1] open gives 1; with none open it gives 3.
        int nb = 0;
        for( int i = 0; i < trips.nbtrip; i++ ) {
            nb++;
            if( trips.trip[i].open )
                return 1;
        }
        return nb;
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed; rows are built directly from trips.trip in getView.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int position;

        // When a trip is open the list has a single row, so the requested position is replaced by
        // the open trip's index; if several are open, the last one wins.
        position = pos;
        for( int i = 0; i < trips.nbtrip; i++ ) {
            if( trips.trip[i].open) position = i;
        }

        if (convertView == null) {
            convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.listtrip, parent, false);
            // When getcurrent() is not MainActivity.TRIPS, both images are removed, so holder.img
            // and holder.img2 are not used in that mode. The early return below keeps them untouched.
            if( activity.instance.getcurrent() != MainActivity.TRIPS ) {
                ImageView iv = (ImageView) convertView.findViewById(R.id.img);
                ViewGroup parentView = (ViewGroup) iv.getParent();
                if (parentView != null) {
                    parentView.removeView(iv);
                }
                iv = (ImageView) convertView.findViewById(R.id.img2);
                parentView = (ViewGroup) iv.getParent();
                if (parentView != null) {
                    parentView.removeView(iv);
                }
            }
            // The holder caches the looked-up views in the tag so recycled rows skip findViewById.
            holder = new ViewHolder();
            holder.v = convertView;

            holder.text = (TextView) convertView.findViewById(R.id.titre);
            holder.text2 = (TextView) convertView.findViewById(R.id.titre2);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.img2 = (ImageView) convertView.findViewById(R.id.img2);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // On sauvegarde la position de cet item
        holder.pos = position;

        holder.v.setBackgroundColor(Color.WHITE);

        holder.text2.setTextSize(20);
        holder.text2.setText(trips.trip[position].name);

        holder.text.setTextSize(14);
        holder.text.setText(trips.trip[position].datedepart+" - "+trips.trip[position].datearrivee );

        // Outside TRIPS mode a row shows only the name and the dates.
        if( activity.instance.getcurrent() != MainActivity.TRIPS ) return convertView;

        // A local copy lets the click listener below capture the position this row was bound to.
        int rub = position;

        if( trips.trip[position].open ) {
            holder.img.setImageResource(R.drawable.frgh);
            holder.img2.setImageResource(R.drawable.vide1px);
            // The map fragment is created only once, and later binds of the open row reuse it.
            // getMapAsync leads to onMapReady above.
            if (trips.tripcarte.mapFragment == null) {
                trips.tripcarte.createMapFragment(activity.getSupportFragmentManager(),R.id.map_layout );
                trips.tripcarte.mapFragment.getMapAsync(this);
            }
        }
        else {
            holder.img.setImageResource(R.drawable.frgb);
            holder.img2.setImageResource(R.drawable.options);
            // A new listener is set on every bind, replacing the one left by an earlier row that
            // used this recycled view.
            holder.img2.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   numdel = rub;
                                   choix(activity.getResources().getString(R.string.txt_avis3), activity.getResources().getString(R.string.txt_trip0) );
                               }
                           });
        }

        return convertView;
    }

    // boite de dialogue
    // titre => titre de la boite
    // msg => message à afficher
    private void choix(String titre, String msg) {
        // Builds a confirmation dialog that cannot be cancelled by touching outside it, with a red
        // title.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(Html.fromHtml("<font color='#FF0000'>" + titre + "</font>"));

        alertDialogBuilder.setMessage(msg).setCancelable(false).setPositiveButton(activity.getResources().getString(R.string.txt_gene1), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The DELETE request runs before removetrip because it reads idTrip from
                        // the very entry that is then removed. The list is refreshed last.
                        activity.gethttpGet(activity, activity.getString(R.string.api_url) + "v1/trip/"+trips.trip[numdel].idTrip, "#trip.txt", "DELETE", null, 100, false, true, true);
                        dialog.cancel();
                        trips.removetrip(numdel);
                        ListTrips.this.notifyDataSetChanged();
                    }
                }).setNegativeButton(activity.getResources().getString(R.string.txt_gene0), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog d = alertDialogBuilder.create();
        d.show();
        // The title divider is looked up by its platform resource name; when no such view is
        // found, colouring is skipped.
        int dividerId = d.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = d.findViewById(dividerId);
        if (null != divider) {
            divider.setBackgroundColor(activity.getResources().getColor(R.color.rouge));
        }
    }

    // menu d'étape
    private void etape( String avis, int numstep ) {
        // Arrival (numstep equal to nbstep) gets only navigate, code 36. Other steps get forward
        // unless last, back unless first, remove always, the sheet when idMarker is positive, and
        // navigate with code 35. Example: with 3 steps, step index 2 gets back, remove and
        // navigate.
        activity.popup.init(Popup.STANDARD);
        activity.popup.titre( avis );
        if( numstep == trips.trip[trips.numtripcarte].nbstep) {
            activity.popup.ajoutbouton(36, ""+numstep, null, false, R.drawable.carte2, R.string.texte_naviguer);
            activity.popup.execute();
            return;
        }
        if( numstep+1 < trips.trip[trips.numtripcarte].nbstep )
            activity.popup.ajoutbouton(31, ""+numstep, null, false, R.drawable.avancer, R.string.texte_stepavance);
        if( numstep > 0 )
            activity.popup.ajoutbouton(32, ""+numstep, null, false, R.drawable.reculer, R.string.texte_steprecule);
        activity.popup.ajoutbouton(33, ""+numstep, null, false, R.drawable.supprimer, R.string.texte_stepretire);
        if( trips.trip[trips.numtripcarte].step[numstep].idMarker > 0 )
            activity.popup.ajoutbouton(34, ""+numstep, null, false, R.drawable.gallery, R.string.texte_stepfiche);
        activity.popup.ajoutbouton(35, ""+numstep, null, false, R.drawable.carte2, R.string.texte_naviguer);
        activity.popup.execute();
    }
}
