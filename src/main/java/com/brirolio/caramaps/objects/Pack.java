/*
 * Models one pack entry as a mutable record. Gson fills it through the @SerializedName keys, or
 * readFromJson fills it from an org.json object, and it moves between Android components as a
 * Parcel. Its PackInfo is written inside the same parcel, right after the pack's own fields, so
 * the nested layout is part of this class's layout. The expanded flag and download percentage are
 * UI state that callers set, and readFromJson leaves both alone.
 */
package com.brirolio.caramaps.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class Pack implements Parcelable {

  @SerializedName("name")
  public String name;

  @SerializedName("desc")
  public String desc;

  @SerializedName("key")
  public String key;

  @SerializedName("buyUrl")
  public String buyUrl;

  @SerializedName("haveAccess")
  public boolean haveAccess;

  @SerializedName("lastVersion")
  public int lastVersion;

  @SerializedName("parent")
  public String parent;

  @SerializedName("type")
  public int type;

  @SerializedName("onSettings")
  public boolean onSettings;

  @SerializedName("onDownload")
  public boolean onDownload;

  public boolean expanded;

  public int purcentageDownload;

  @SerializedName("catid")
  public String catid;

  @SerializedName("regionid")
  public String regionid;

  @SerializedName("infos")
  public PackInfo infos;

  /**
   * Reads fields in exactly the order writeToParcel writes them, including type before parent, so
   * reordering either side shifts every later value. The infos object is read last and inline,
   * with no presence marker.
   */
  protected Pack(Parcel in) {
    name = in.readString();
    desc = in.readString();
    key = in.readString();
    buyUrl = in.readString();
    haveAccess = in.readByte() != 0;
    lastVersion = in.readInt();
    type = in.readInt();
    parent = in.readString();
    onSettings = in.readByte() != 0;
    onDownload = in.readByte() != 0;
    purcentageDownload = in.readInt();
    catid = in.readString();
    regionid = in.readString();
    infos = PackInfo.CREATOR.createFromParcel(in);
  }

  public Pack() {
    // Chained assignment gives the five strings an empty value, and infos starts as an empty
    // PackInfo so toString and writeToParcel can dereference it.
    name = desc = key = buyUrl = parent = "";
    haveAccess = false;
    lastVersion = 0;
    type = 0;
    infos = new PackInfo();
  }

  public Pack(String name) {
    this(name, 0);
  }

  public Pack(String name, int type) {
    this.infos = new PackInfo();
    this.name = name;
    this.desc = "";
    this.key = "";
    this.buyUrl = "";
    this.haveAccess = false;
    this.lastVersion = 0;
    this.type = type;
    this.parent = name;
    this.onSettings = false;
    this.onDownload = false;
    this.purcentageDownload = 0;
    this.catid = "";
    this.regionid = "";
  }

  /**
   * Copies the listed keys, derives type from haveAccess, resets the two flags and takes parent
   * from the caller. Each getter throws on a missing or mistyped key, which ends the block: fields
   * read before it keep their new values and the rest stay as they were, with only a stack trace
   * printed. A null object changes nothing.
   */
  public void readFromJson(JSONObject info, String parent) {

    if (info == null) {
      return;
    }

    try {
      this.name = info.getString("name");
      this.desc = info.getString("desc");
      this.key = info.getString("key");
      this.buyUrl = info.getString("buyUrl");
      this.haveAccess = info.getBoolean("haveAccess");
      this.lastVersion = info.getInt("lastVersion");
      this.catid = info.getString("catid");
      this.type = getType(this.haveAccess);
      this.parent = parent;
      this.onSettings = false;
      this.onDownload = false;

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public String toString() {
    return name
        + " / "
        + desc
        + " / "
        + key
        + " / "
        + haveAccess
        + " / "
        + lastVersion
        + " / "
        + type
        + " / "
        + parent
        + " / "
        + onSettings
        + " / "
        + onDownload
        + " - Infos : "
        + infos.size
        + " / "
        + infos.version
        + " / "
        + infos.archiveUrl;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeString(desc);
    dest.writeString(key);
    dest.writeString(buyUrl);
    // Each boolean goes out as one byte, 1 or 0, and the Parcel constructor treats any nonzero
    // byte as true.
    dest.writeByte((byte) (haveAccess ? 0x01 : 0x00));
    dest.writeInt(lastVersion);
    dest.writeInt(type);
    dest.writeString(parent);
    dest.writeByte((byte) (onSettings ? 0x01 : 0x00));
    dest.writeByte((byte) (onDownload ? 0x01 : 0x00));
    dest.writeInt(purcentageDownload);
    dest.writeString(catid);
    dest.writeString(regionid);
    // No presence marker is written, so infos must be non-null here; the Parcel constructor reads
    // it back through PackInfo.CREATOR.
    infos.writeToParcel(dest, flags);
  }

  public static final Creator<Pack> CREATOR =
      new Creator<Pack>() {
        @Override
        public Pack createFromParcel(Parcel in) {
          return new Pack(in);
        }

        @Override
        public Pack[] newArray(int size) {
          return new Pack[size];
        }
      };

  /**
   * True gives 2 and false gives 1, so after readFromJson type is never 0.
   */
  private int getType(boolean haveAccess) {
    if (haveAccess) return 2;
    else return 1;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }
}
