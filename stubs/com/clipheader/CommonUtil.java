// Stand-in for the avatar crop library: small working replacement, members the app calls only.
package com.clipheader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class CommonUtil {
    /** File path behind a file: or content: uri (MediaStore DATA column); null when there is none. */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) return null;
        String data = null;
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int i = c.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (i > -1) data = c.getString(i);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return data;
    }
}
