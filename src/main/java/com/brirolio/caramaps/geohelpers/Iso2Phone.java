package com.brirolio.caramaps.geohelpers;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * The international calling code of a country, by its two-letter ISO code: "FR" gives "33".
 */
public class Iso2Phone {

    /** The calling code without "+", or "" for a code that names no country. */
    public static String getPhone(String iso) {
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso.toUpperCase(Locale.ROOT));
        return code == 0 ? "" : String.valueOf(code);
    }
}
