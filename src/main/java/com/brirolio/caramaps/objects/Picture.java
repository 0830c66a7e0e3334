/*
 * Carries one image as base64 text with its MIME type and identifiers, with Gson mapping it
 * through the @SerializedName keys.
 */
package com.brirolio.caramaps.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Picture implements Parcelable {

  @SerializedName("id")
  public int id = 0;

  @SerializedName("idAire")
  public int idAire = 0;

  @SerializedName("base64")
  public String base64;

  @SerializedName("mimeType")
  public String mimeType;

  @SerializedName("timestamp")
  public long timestamp = 0;

  public Picture() {}

  /**
   * Reads base64 and then mimeType, the same order writeToParcel writes them.
   */
  protected Picture(Parcel in) {
    base64 = in.readString();
    mimeType = in.readString();
  }

  @Override
  public String toString() {
    // The full base64 text is included, so the returned string grows with the image size.
    return "Picture " + id + " : " + idAire + " - " + mimeType + " / " + base64;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(base64);
    dest.writeString(mimeType);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<Picture> CREATOR =
      new Parcelable.Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel in) {
          return new Picture(in);
        }

        @Override
        public Picture[] newArray(int size) {
          return new Picture[size];
        }
      };
}
