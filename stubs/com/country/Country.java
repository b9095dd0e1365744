// Stand-in for the country-code picker library: small working replacement, members the app calls only.
package com.country;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** One country: dial code, display name, ISO 3166 region code (locale) and flag drawable (0: none). */
public class Country {
    public int code;
    public String name;
    public String locale;
    public int flag;

    /** Dial codes of the countries the picker offers, by ISO region code. */
    static final Map<String, Integer> CODES = new HashMap<>();

    static {
        Object[] t = {"CN", 86, "HK", 852, "MO", 853, "TW", 886, "US", 1, "CA", 1, "GB", 44, "DE", 49, "FR", 33,
                "IT", 39, "ES", 34, "PT", 351, "NL", 31, "BE", 32, "CH", 41, "AT", 43, "SE", 46, "NO", 47, "DK", 45,
                "FI", 358, "IE", 353, "PL", 48, "CZ", 420, "HU", 36, "GR", 30, "TR", 90, "RU", 7, "UA", 380,
                "IL", 972, "AE", 971, "SA", 966, "IN", 91, "PK", 92, "BD", 880, "TH", 66, "VN", 84, "MY", 60,
                "SG", 65, "ID", 62, "PH", 63, "JP", 81, "KR", 82, "AU", 61, "NZ", 64, "BR", 55, "MX", 52,
                "AR", 54, "CL", 56, "CO", 57, "PE", 51, "ZA", 27, "EG", 20, "NG", 234, "KE", 254};
        for (int i = 0; i < t.length; i += 2) CODES.put((String) t[i], (Integer) t[i + 1]);
    }

    public Country(int code, String name, String locale, int flag) {
        this.code = code;
        this.name = name;
        this.locale = locale;
        this.flag = flag;
    }

    /** The country of an ISO region code ("CN", "us"), named in the device language; null when not offered. */
    public static Country getLocaleCountry(Context context, String region) {
        if (region == null) return null;
        String iso = region.toUpperCase(Locale.US);
        Integer code = CODES.get(iso);
        if (code == null) return null;
        return new Country(code, new Locale("", iso).getDisplayCountry(), iso, 0);
    }

    /** All offered countries known to java.util.Locale, sorted by name. */
    public static List<Country> getAll(Context context) {
        List<Country> list = new ArrayList<>();
        for (String iso : Locale.getISOCountries()) {
            Country c = getLocaleCountry(context, iso);
            if (c != null) list.add(c);
        }
        Collections.sort(list, (a, b) -> a.name.compareToIgnoreCase(b.name));
        return list;
    }

    public String toJson() {
        try {
            return new JSONObject().put("code", code).put("name", name).put("locale", locale).put("flag", flag).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public static Country fromJson(String json) {
        if (json == null) return null;
        try {
            JSONObject o = new JSONObject(json);
            return new Country(o.optInt("code"), o.optString("name"), o.optString("locale"), o.optInt("flag"));
        } catch (JSONException e) {
            return null;
        }
    }
}
