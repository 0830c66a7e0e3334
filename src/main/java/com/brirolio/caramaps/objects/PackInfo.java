/*
 * Holds a pack's archive location, map style, bounding box and zoom range, filled from a nested
 * JSON object and carried inside a Pack's parcel. Coordinates and zoom limits are kept as the
 * strings read and are converted only when a getter runs. Those getters therefore throw
 * NumberFormatException while the fields still hold the default empty strings or any non-numeric
 * text.
 */
package com.brirolio.caramaps.objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.mapbox.mapboxsdk.geometry.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class PackInfo implements Parcelable {

  public String archiveUrl;
  public String mapboxStyle;
  public String neLat, neLng;
  public String swLat, swLng;
  public String zoomMin, zoomMax;
  public int version;
  public double size;

  public PackInfo() {
    archiveUrl = mapboxStyle = "";
    neLat = neLng = "";
    swLat = swLng = "";
    zoomMin = zoomMax = "";
    version = 0;
    size = 0;
  }

  /**
   * Field order must mirror writeToParcel: version and size sit between mapboxStyle and the four
   * coordinates.
   */
  protected PackInfo(Parcel in) {
    archiveUrl = in.readString();
    mapboxStyle = in.readString();
    version = in.readInt();
    size = in.readDouble();
    neLat = in.readString();
    neLng = in.readString();
    swLat = in.readString();
    swLng = in.readString();
    zoomMin = in.readString();
    zoomMax = in.readString();
  }

  public static final Creator<PackInfo> CREATOR =
      new Creator<PackInfo>() {
        @Override
        public PackInfo createFromParcel(Parcel in) {
          return new PackInfo(in);
        }

        @Override
        public PackInfo[] newArray(int size) {
          return new PackInfo[size];
        }
      };

  public void readFromJson(JSONObject info, String parent) {
    if (info == null) {
      return;
    }

    JSONObject bounds = new JSONObject();
    JSONObject ne = new JSONObject();
    JSONObject sw;
    JSONObject zoom;

    try {

      version = info.getInt("version");
      archiveUrl = info.getString("archiveUrl");
      // getInt truncates a fractional JSON number, so the size read here is a whole value widened
      // to double.
      size = info.getInt("size");
      mapboxStyle = info.getString("mapboxStyle");
      // Bounds, corners and zoom are nested objects. A missing one stops the remaining reads, and
      // the fields after it keep their previous values.
      bounds = info.getJSONObject("bounds");
      ne = bounds.getJSONObject("ne");
      neLat = ne.getString("lat");
      neLng = ne.getString("lng");
      sw = bounds.getJSONObject("sw");
      swLat = sw.getString("lat");
      swLng = sw.getString("lng");
      zoom = bounds.getJSONObject("zoom");
      zoomMin = zoom.getString("min");
      zoomMax = zoom.getString("max");

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Both corner getters parse the strings on each call and return a new LatLng.
   */
  public LatLng getNELatLng() {
    return new LatLng(Double.valueOf(neLat), Double.valueOf(neLng));
  }

  public LatLng getSWLatLng() {
    return new LatLng(Double.valueOf(swLat), Double.valueOf(swLng));
  }

  /**
   * Takes the plain mean of the two corners; for example, NE (48, 4) and SW (46, 2) give (47, 3),
   * which is also written to the debug log.
   */
  public LatLng getCenter() {
    double nelat = Double.valueOf(neLat);
    double nelng = Double.valueOf(neLng);
    double swlat = Double.valueOf(swLat);
    double swlng = Double.valueOf(swLng);

    double centerLat = (nelat + swlat) / 2;
    double centerLng = (nelng + swlng) / 2;

    Log.d("getCenter", centerLat + " / " + centerLng);

    return new LatLng(centerLat, centerLng);
  }

  public double getMinZoom() {
    return Double.valueOf(zoomMin);
  }

  public double getMaxZoom() {
    return Double.valueOf(zoomMax);
  }

  /**
   * The pack size is divided by the unit in double. For example, size 2048 with unit 1024 gives
   * 2.0. A unit of 0 gives Infinity, or NaN for a size of 0.
   */
  public double getSize(int unit) {
    return Double.valueOf(size / unit);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(archiveUrl);
    dest.writeString(mapboxStyle);
    dest.writeInt(version);
    dest.writeDouble(size);
    dest.writeString(neLat);
    dest.writeString(neLng);
    dest.writeString(swLat);
    dest.writeString(swLng);
    dest.writeString(zoomMin);
    dest.writeString(zoomMax);
  }
}
