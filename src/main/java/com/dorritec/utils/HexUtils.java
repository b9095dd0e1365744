/*
 * Renders bytes as lowercase two-digit hex, optionally joined by a separator character.
 */
package com.dorritec.utils;

public class HexUtils {
    public static String formatHexString(byte[] values, Character split) {
        // Null or empty input yields null, not an empty string.
        if (values == null || values.length < 1) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < values.length; i++) {
            // Masking maps signed bytes to 0..255; for example, -1 becomes 255 and prints as "ff".
            int v = values[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() == 1) {
                hv = "0" + hv;
            }
            sb.append(hv);

            if (split != null) {
                // No separator follows the last byte, so {0x0a, 0xff} with ':' gives "0a:ff".
                if (i < values.length - 1) {
                    sb.append(split);
                }
            }
        }

        String hex = sb.toString();
        hex = hex.trim();

        return hex;
    }
}
