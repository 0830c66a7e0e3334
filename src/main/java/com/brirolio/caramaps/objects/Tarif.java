/*
 * Holds one price entry read from JSON, with a display string that joins the numeric value to a
 * currency symbol.
 */
package com.brirolio.caramaps.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Tarif implements Parcelable {

  public String nom;
  public double value;
  public String price;
  public int id;

  public Tarif() {}

  public void readFromJson(JSONObject info) {

    if (info == null) {
      return;
    }

    try {

      this.id = info.getInt("id");
      this.nom = info.getString("nom");
      this.value = info.getDouble("value");
      // The currency is the one for the France locale, and getSymbol renders it for the device's
      // default locale. The value keeps Java's double formatting, so 12 becomes 12.0 before the
      // symbol.
      Currency c = Currency.getInstance(new Locale("fr", "FR"));
      this.price = value + c.getSymbol();


    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Expects seconds and multiplies them by 1000 for Date. Any failure returns xx instead of
   * throwing.
   */
  private String getDate(long timestamp) {
    try {
      DateFormat sdf =
          DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
      Date netDate = (new Date(timestamp * 1000L));
      return sdf.format(netDate);
    } catch (Exception ex) {
      return "xx";
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  protected Tarif(Parcel in) {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<Tarif> CREATOR =
      new Creator<Tarif>() {
        @Override
        public Tarif createFromParcel(Parcel in) {
          return new Tarif(in);
        }

        @Override
        public Tarif[] newArray(int size) {
          return new Tarif[size];
        }
      };
}
