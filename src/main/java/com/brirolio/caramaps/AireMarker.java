/*
 * Holds the data for one point on the map: a Google Maps marker and a Mapbox marker, the point's
 * name, type, genre code, address parts, position and its distance from a device location.
 * setDistance stores the position and computes the distance, getAddress and getPosition format
 * stored values for display, and the is… predicates classify the point by its genre code.
 * Parcelable support lets an instance be rebuilt from a Parcel through CREATOR, which calls the
 * Parcel constructor.
 */
package com.brirolio.caramaps;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.Marker;

public class AireMarker implements Parcelable
{
	public Marker marker;
	public com.mapbox.mapboxsdk.annotations.Marker offlineMarker;

	public boolean visible;
	public boolean tokeep;
	public boolean photogeneric;
	public int idMarker;
	public int type;
	public String typemarker;
	public String nameMarker;
	public boolean imagetoload;
	public String tarif;
	public int rate;
	public int note;

	public double lat;
	public double lng;
	public int distance;
	public String json;
	public int   genre;
	public String addr1;
	public String addr2;
	public String cp;
	public String ville;
	public String depart;
	public String arrivee;

	/**
	 * Sets the name, marker type and genre; every field not assigned here keeps the Java default
	 * of 0, false or null.
	 */
	public AireMarker (String name,String typemarker,int genre)
	{
		this.nameMarker=name;
		this.typemarker=typemarker;
		this.imagetoload=false;
		this.json=null;
		this.addr1=null;
		this.addr2=null;
		this.cp=null;
		this.ville=null;
		this.genre=genre;
	}

	public void setAddress(String addr1,String addr2,String cp,String ville)
	{
		this.addr1 = addr1;
		this.addr2 = addr2;
		this.cp = cp;
		this.ville = ville;
	}

	public String getAddress ()
	{
        // Returns an empty string unless all four parts are set. Otherwise it gives three lines,
        // e.g. "A", "B", "C", "V" gives "A\nB\nC - V".
        if(this.addr1==null || this.addr2==null || this.cp==null || this.ville==null) return "";
		return this.addr1 + "\n" + this.addr2 + "\n" + this.cp + " - " + this.ville;
	}
	public String getPosition ()
	{
		// Doubles are concatenated as Java prints them, e.g. 45.5 and 4.25 give "45.5/4.25".
		return this.lat+"/"+this.lng;
	}

	public void setDistance(double lat, double lng, Location location)
	{
		this.lat=lat;
		this.lng=lng;
		// With no device location, distance is -1.
		if(location==null)
		{
			this.distance=-1;
		}
		else
		{
			// The copy keeps the device location's other settings, and only its coordinates are
			// replaced, so the caller's Location is left unchanged.
			Location markloc = new Location(location);
			markloc.setLatitude(this.lat);
			markloc.setLongitude(this.lng);
			// distanceTo returns meters as a float and the cast truncates, e.g. 1234.7 m is stored
			// as 1234.
			this.distance=(int)location.distanceTo(markloc);
		}
	}

	/**
	 * Each predicate tests one genre code, 2 to 7, so a genre outside that range matches none of
	 * them.
	 */
	public boolean isComment() { return (genre==3); }
	public boolean isActivity() { return (genre==4); }
	public boolean isResa() { return (genre==6); }
	public boolean isMsg() { return (genre==5); }
	public boolean isSearch() { return (genre==2); }
	public boolean isPost() { return (genre==7); }



	// parcelable
	public static final Parcelable.Creator<AireMarker> CREATOR
			= new Parcelable.Creator<AireMarker>() {
		public AireMarker createFromParcel(Parcel in) {
			return new AireMarker(in);
		}

		public AireMarker[] newArray(int size) {
			return new AireMarker[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.nameMarker);
		out.writeString(this.typemarker);
		// The boolean is written as one byte, 1 or 0, and read back as true for any non-zero byte.
		out.writeByte((byte) (this.imagetoload ? 1 : 0));
		out.writeString(this.json);
		out.writeString(this.addr1);
		out.writeString(this.addr2);
		out.writeString(this.cp);
		out.writeString(this.ville);
		out.writeInt(this.genre);
	}

	/**
	 * Fields must be read in exactly the order writeToParcel writes them; a field added to one
	 * method must be added at the same position in the other.
	 */
	public AireMarker(Parcel in) {
		this.nameMarker = in.readString();
		this.typemarker = in.readString();
		this.imagetoload = in.readByte() != 0;

		this.json = in.readString();
		this.addr1 = in.readString();
		this.addr2 = in.readString();
		this.cp = in.readString();
		this.ville = in.readString();
		this.genre = in.readInt();
	}

}
