/*
 * Holds a user profile flattened from one JSON object. It covers identity and contact fields, the
 * address, dates converted through Utils.datetimestamp, premium state and an optional vehicle
 * description. readFromJson is the method that fills the fields.
 */
package com.brirolio.caramaps.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirolio.caramaps.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilInfos implements Parcelable {

  public int typevehicule;
  public int id, caras;
  public String name;
  public String phone;
  public String desc;
  public String email;
  public String vehicule, idvehicule, brandCar, gammeCar;
  public long tsbirthday, registered, premiumend, tscc;
  public String addr, cp, ville;
  public boolean premium = false;
  public String trips;
  public String rank;

  public ProfilInfos() {}

  /**
   * Reads keys top to bottom in one try block. A missing key such as rank stops the rest, so the
   * address, dates, premium and vehicle fields keep their previous values, which are null or 0 on
   * a new object. The points key lands in caras.
   */
  public void readFromJson(JSONObject jsonObject) {
    if (jsonObject == null) return;

    try {

      this.id = jsonObject.getInt("id");
      this.caras = jsonObject.getInt("points");
      this.desc = jsonObject.getString("desc");
      this.email = jsonObject.getString("email");
      this.trips = jsonObject.getString("trips");
      // First and last name are joined by a single space.
      this.name =
          jsonObject.getString("firstname") + " " + jsonObject.getString("lastname");

      this.phone = jsonObject.getString("phone");

      this.rank = jsonObject.getJSONObject("rank").getString("name");

      JSONObject addrObject = jsonObject.getJSONObject("addr");
      this.addr = addrObject.getString("addr");
      this.cp = addrObject.getString("zipcode");
      this.ville = addrObject.getString("city");

      this.tsbirthday = Utils.datetimestamp(jsonObject.getJSONObject("birthday").getString("date"),2);
      this.tscc = Utils.datetimestamp(jsonObject.getJSONObject("campingcariste").getString("since"),2);
      // registered and the premium until value are read as ready timestamps, while the birthday
      // and since values are parsed from date strings.
      this.registered = jsonObject.getJSONObject("registered").getLong("timestamp");

      JSONObject premium = jsonObject.getJSONObject("premium");
      this.premiumend = premium.getJSONObject("until").getLong("timestamp");
      this.premium = premium.getBoolean("active");

      JSONObject vehicule = jsonObject.getJSONObject("vehicule");
      this.typevehicule = vehicule.getInt("typeid");
      // Only typeid 1 carries a nested name object with model, model id, brand and gamme. Any
      // other type sets the four strings to empty rather than leaving them null.
      if (typevehicule == 1) {
        this.vehicule = vehicule.getJSONObject("name").getString("model");
        this.idvehicule = vehicule.getJSONObject("name").getString("modelid");
        this.brandCar = vehicule.getJSONObject("name").getString("brand");
        this.gammeCar = vehicule.getJSONObject("name").getString("gamme");
      } else {
        this.vehicule = "";
        this.idvehicule = "";
        this.brandCar = "";
        this.gammeCar = "";
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  protected ProfilInfos(Parcel in) {}

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {}

  public static final Creator<ProfilInfos> CREATOR =
      new Creator<ProfilInfos>() {
        @Override
        public ProfilInfos createFromParcel(Parcel in) {
          return new ProfilInfos(in);
        }

        @Override
        public ProfilInfos[] newArray(int size) {
          return new ProfilInfos[size];
        }
      };
}
