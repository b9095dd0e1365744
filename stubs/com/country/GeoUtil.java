// Stand-in for the country-code picker library: small working replacement, members the app calls only.
package com.country;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class GeoUtil {
    /** ISO region of the SIM, else of the network, else of the device locale (upper case). */
    public static String getCurrentCountryIso(Context context) {
        String iso = null;
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            iso = tm.getSimCountryIso();
            if (TextUtils.isEmpty(iso)) iso = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(iso)) iso = Locale.getDefault().getCountry();
        return iso == null ? "" : iso.toUpperCase(Locale.US);
    }

    /**
     * Checks a national number for a dial code such as "+86": China wants 11 digits starting with
     * 1, North America 10 digits; others 5 to 15 digits.
     */
    public static boolean checkPhoneNumber(Context context, String countryCode, String number) {
        if (number == null) return false;
        String n = number.trim();
        if (!n.matches("\\d+")) return false;
        String code = countryCode == null ? "" : countryCode.replace("+", "").trim();
        switch (code) {
            case "86":
                return n.matches("1\\d{10}");
            case "1":
                return n.length() == 10;
            default:
                return n.length() >= 5 && n.length() <= 15;
        }
    }
}
