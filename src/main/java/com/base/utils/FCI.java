/*
 * Provides static helpers shared across the app. A context stored by SetContext feeds the network,
 * Wi-Fi, locale and package queries. Path builders join a storage root from getDir() with
 * ConfigApk folder names and create the folders on demand. Text, time, version, hash and image
 * helpers work on plain values. Device messages are built either as a small JSON request or as a
 * packed byte frame (length prefix, type byte, id byte, payload) and passed to NativeSendMsg with
 * a user id and a device id. SetContext must run before any helper that reads mContext, because
 * several of them dereference it without a null check.
 */
package com.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.EditText;

import com.base.ConfigApk;
import com.base.LogCtrl;
import com.base.jninative.NativeSendMsg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FCI {
    /**
     * Shared logger, fetched once when the class loads; the language, password-check and
     * frame-sending helpers write debug output through it.
     */
    public static LogCtrl LOG = LogCtrl.getLog();

    /**
     * Path segment placed right after host and port in both web-view URLs built below.
     */
    private static final String APP_NAME = "dreamcatcher";
    public static String IPC_PIC_FILE_NAME = "IPC_picture_";
    public static String IPC_VIDEO_FILE_NAME = "IPC_video_";
    /** The phone's camera album, where snapshots and recordings are saved for the user. */
    public static String IPC_SYSTEM_ALBUM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera";
    /**
     * Prefix of the share file name built by returnThisName, which follows it with a space and
     * 'video_'.
     */
    public static String CLOUD_SHARE_IPC_VIDEO_FILE_NAME = "DreamCatcher_saved";
    /**
     * Seconds since the epoch, computed once when the class is first loaded, so it keeps that
     * value for the whole process rather than following the clock.
     */
    public static String CURRENT_TIME_STAMP = String.valueOf(new Date().getTime() / 1000L) ;
    /**
     * Data-point type codes. sendLaserMsgForGid writes the code as the frame's type byte and uses
     * it to choose the payload encoding: one byte for bool, four big-endian bytes for enum, number
     * and float, and the string's bytes for bitmap, string and raw.
     */
    public static final int DPTYPE_BOOL = 1;
    public static final int DPTYPE_ENUM = 2;
    public static final int DPTYPE_NUMBER = 3;
    public static final int DPTYPE_FLOAT = 4;
    public static final int DPTYPE_BITMAP = 5;
    public static final int DPTYPE_STRING = 6;
    public static final int DPTYPE_RAW = 7;
    public static final String APP_CACAHE_DIRNAME = "/webcache";
    /**
     * Context set by SetContext and read by the network, locale and package helpers; it stays null
     * until SetContext is called.
     */
    public static Context mContext;

    /**
     * Stores the reference as given and keeps it for the life of the class; nothing here clears
     * it.
     */
    public static void SetContext(Context context) {
        mContext = context;
    }

    public static boolean isCheckEmail(String email) {
        boolean flag = false;
        try {
            String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * Splits the topic on '/' and returns the segment at index l; for 'a/b/c' and l=1 it returns
     * 'b'. An index past the last segment throws ArrayIndexOutOfBoundsException, and a leading '/'
     * makes index 0 an empty segment.
     */
    public static String getTopicUID(String topic, int l) {
        String[] s = topic.split("/");
        return s[l];
    }

    /**
     * Accepts strings of at least six characters that are not all digits and not all letters. The
     * first character must be a letter or digit; each later one must be printable ASCII
     * (0x21-0x7e), whitespace or '*'. Example: 'abc123' passes, '123456' and 'abcdef' fail, and
     * '_abc12' fails on its first character. A null argument throws NullPointerException.
     */
    public static boolean getIsSpecialPass(String str) {
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z][\\x21-\\x7e\\s*]{5,}$";
        if (str.matches(regex)) {
            return true;
        } else {
            return false;
        }
    }

    public static String GetHostIp() {
        String ipaddress = "0.0.0.0";

        if (PermissionUtils.isPermissionWifiOpen(mContext)) {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    try {
                        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                            NetworkInterface intf = en.nextElement();
                            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                                InetAddress inetAddress = enumIpAddr.nextElement();
                                if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                                    return inetAddress.getHostAddress().toString();
                                }
                            }
                        }
                    } catch (SocketException ex) {
                        // If the interface scan fails, the mobile branch falls through to the
                        // default address.
                        ex.printStackTrace();
                    }

                } else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    int ipAddress = wifiInfo.getIpAddress();
                    ipaddress = intIP2StringIP(ipAddress);
                }
            }
        }
        return ipaddress;
    }

    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * Returns this package's versionName. It returns an empty string when the name is null or
     * empty, or when the lookup throws, which includes the case where mContext is still null.
     */
    public static String getAppVersion() {
        String version = "";

        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionName;
            if (version != null && version.length() > 0) {
                return version;
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Maps the configuration locale to a two-letter code the app supports. 'cn' is rewritten to
     * 'zh', longer codes are cut to their first two characters, and any code that
     * ConfigApk.getAppLang rejects falls back to 'en'. Without a context or resources it returns
     * 'en' at once. Both web-view loaders below switch on this result.
     */
    public static String getLanguage() {
        String language = "en";
        if (mContext != null && mContext.getResources() != null) {
            String lag = mContext.getResources().getConfiguration().locale.getLanguage();
            if (TextUtils.equals("cn", lag)) {
                lag = "zh";
            }
            LOG.d("language:" + lag);
            if (lag.length() > 2) {
                lag = lag.substring(0, 2);
            }
            language = ConfigApk.getAppLang(lag) ? lag : "en";
            LOG.d("language getAppLang :" + language);
        }
        return language;
    }

    /**
     * True only when the locale's language is exactly 'zh', whatever the country; mContext must
     * already be set.
     */
    public static Boolean isLanguageZh() {
        Locale locale = mContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry().toLowerCase();
        if (TextUtils.equals("zh", language)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks the package up through PackageManager and returns its name, or null if the lookup
     * throws.
     */
    public static String getPackageName() {
        String packagename = null;
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            packagename = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packagename;
    }

    /**
     * Resolves the application's label resource id and reads that string from the context's
     * resources; returns an empty string when the package is not found.
     */
    public static String getAppName() {
        PackageManager manager = mContext.getPackageManager();
        int labelRes;
        String resultName = "";
        try {
            labelRes = manager.getPackageInfo(mContext.getPackageName(), 0).applicationInfo.labelRes;
            resultName = mContext.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return resultName;
    }

    /**
     * The album paths below share a root made of getDir() plus the album folder named by
     * ConfigApk.getAbumName(). Each of them creates its folder before returning, so callers can
     * write there at once.
     */
    public static String getAppPathDir() {
        String path = getDir() + "/" + ConfigApk.getAbumName();
        mkdirFilePath(path);
        return path;
    }

    /**
     * Builds '<album dir>/<uid>.png'. Calling getAppPathDir makes sure the album folder exists;
     * the image file itself is not created.
     */
    public static String getHeadFileUrl(String uid) {
        return getAppPathDir() + "/" + uid + ".png";
    }

    /**
     * Returns false for a missing path and for any exception from the File calls, including a null
     * path.
     */
    public static boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Path layout is <root>/<album>/<uid>/QR/<name>, and the whole string, name included, is
     * passed to mkdirFilePath.
     */
    public static String getQRPath(String uid, String name) {
        String path = getDir() + "/" + ConfigApk.getAbumName() + "/" + uid + "/QR/" + name;
        mkdirFilePath(path);
        return path;
    }

    /**
     * Only the audio folder is created; the file path returned under it is not.
     */
    public static String getRecordAudioPath(String name) {
        String path = getDir() + "/" + ConfigApk.getAbumName() + "/audio";
        mkdirFilePath(path);
        return path + "/" + name;
    }

    /**
     * File.separator is '/' on Android, so the layout matches the other album paths:
     * <root>/<album>/<fileName>.
     */
    public static String getFileNameDirPath(String fileName) {
        String path = getDir() + File.separator + ConfigApk.getAbumName() + File.separator + fileName;
        mkdirFilePath(path);
        return path;
    }

    /**
     * Nests three caller-given segments under the album folder. mkdirs creates every missing level
     * in one call.
     */
    public static String getFileNameDirPath(String fileName, String subFileName, String urlName) {
        String path = getDir() + File.separator + ConfigApk.getAbumName() + File.separator
                + fileName + File.separator + subFileName + File.separator + urlName;
        mkdirFilePath(path);
        return path;
    }

    /**
     * Same three-level nesting as the overload above, but under the folder named by
     * ConfigApk.getFeedAudioName() instead of the album folder.
     */
    public static String getFileNameDirNoAppPath(String fileName, String subFileName, String urlName) {
        String path = getDir() + File.separator + ConfigApk.getFeedAudioName() + File.separator
                + fileName + File.separator + subFileName + File.separator + urlName;
        mkdirFilePath(path);
        return path;
    }

    /**
     * Snapshot folder under the album, created if it is absent.
     */
    public static String getSnapshotPath() {
        String path = getDir() + "/" + ConfigApk.getAbumName() + "/Snapshot";
        mkdirFilePath(path);
        return path;
    }

    /**
     * Layout is <root>/<album>/<name>/cloud/<topicid>, created with all its parents.
     */
    public static String getCloudPathDir(String topicid, String name) {
        String path = getDir() + "/" + ConfigApk.getAbumName() + "/" + name + "/cloud" + "/" + topicid;
        mkdirFilePath(path);
        return path;
    }

    /**
     * Creates the Record folder and appends the file name, but does not create the file.
     */
    public static String getRecordPath(String name) {
        String path = getDir() + "/" + ConfigApk.getAbumName() + "/Record";
        mkdirFilePath(path);
        return path + "/" + name;
    }

    /**
     * Returns the Record folder itself, the same folder the overload above writes into.
     */
    public static String getRecordPath() {
        String path = getDir() + "/" + ConfigApk.getAbumName() + "/Record";
        mkdirFilePath(path);
        return path;
    }

    /**
     * Root for every app path. It is the external storage directory when the state is
     * MEDIA_MOUNTED, otherwise a fixed '/mnt/sdcard', followed by a fixed package folder under
     * Android/media. The root is recomputed on every call, so a change in mount state between
     * calls changes it.
     */
    private static String getDir() {
        String path = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment
                .getExternalStorageDirectory().getPath() : "/mnt/sdcard")
                + "/Android/media/com.dc.smarthome";
        return path;
    }

    /**
     * Null paths are ignored and existing paths are left as they are. Callers get back their own
     * path whether or not the folders could be made.
     */
    public static void mkdirFilePath(String path) {
        if (path == null) return;
        File f = new File(path);
        if (!f.exists()) {
            boolean mk = f.mkdirs();
        }
    }

    /**
     * Creates the folder chain first so that createNewFile has a parent, then creates an empty
     * file if none exists. Both steps swallow exceptions, so the caller sees no failure.
     */
    public static void mkdirFile(String path, String filename) {
        File f = new File(path);
        if (!f.exists()) {
            try {
                boolean mk = f.mkdirs();
            } catch (Exception ex) {
            }
        }
        f = new File(path + "/" + filename);
        if (!f.exists()) {
            try {
                boolean mk = f.createNewFile();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Does nothing for a null or missing file. The delete result is discarded, and File.delete
     * removes a directory only when it is empty.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) return;
        boolean bl = file.delete();
    }

    /**
     * Scales by the display density and adds 0.5 before truncating, so the result rounds to the
     * nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /***
     * 版本号按字符串比较
     *
     * @return 任一版本号为空时返回0，否则返回字符串比较结果
     */
    public static int compareVersion(String version1, String version2) {
        if (version1 == null || version1.length() == 0 || version2 == null || version2.length() == 0) {
            return 0;
        }

        // Compares character codes through String.compareTo: for '1.2' against '1.3' the first
        // difference is '2' against '3', which gives -1.
        return version1.compareTo(version2);
    }

    /**
     * Compares dot-separated segments from left to right. Within a segment the longer string wins
     * first, and only equal lengths fall back to character order, so numeric segments without
     * leading zeros compare as numbers. Example: for '1.10' against '1.9', segment 0 ties and
     * segment 1 gives 2 - 1 = 1. Null or empty input returns 0.
     */
    public static int compareFWVersion(String v1, String v2) {
        if (v1 == null || v2 == null || v1.isEmpty() || v2.isEmpty()) return 0;
        int result = 0;
        String[] arr1 = v1.split("\\.");
        String[] arr2 = v2.split("\\.");
        int len = Math.min(arr1.length, arr2.length);
        for (int i = 0; i < len; i++) {
            result = arr1[i].length() - arr2[i].length();
            if (result != 0) {
                break;
            }
            result = arr1[i].compareTo(arr2[i]);
            if (result != 0) {
                break;
            }
        }
        // When every shared segment ties, the version with more segments is larger: '1.2.1'
        // against '1.2' gives 3 - 2 = 1.
        result = result != 0 ? result : arr1.length - arr2.length;
        return result;
    }

    public static int andData(int a, int b) {
        return a & b;
    }

    /**
     * The mask widens the byte without sign extension: (byte) 0xF0 gives 240 instead of -16.
     */
    public static int getUnsignedByte(byte data) {
        return data & 0xFF;
    }

    /**
     * Returns '/' when external storage is not mounted, whereas getDir falls back to
     * '/mnt/sdcard'.
     */
    public static String getExternalStoragePath() {
        String path = "/";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return path;
    }

    /**
     * 限制EditText字数
     *
     */
    public static void limitEditTextSize(EditText editText) {
        Editable editable = editText.getText();
        String text = editable.toString();
        // calculateLength counts every non-ASCII character as 2, so the limit of 30 units holds 30
        // ASCII characters or 15 wide ones.
        int len = calculateLength(text);
        if (TextUtils.isEmpty(text) || len <= 30) {
            return;
        }
        // For 35 ASCII characters the running count reaches 30 at index 30, so the text is cut to
        // 30 characters. For text made only of Chinese characters the count reaches 30 at index
        // 15.
        int len1 = indextOfString(31, text);
        limitEditTextSize(editText, editable, len1);
    }

    /**
     * 解析中文大小
     *
     */
    public static int parseAscii(String str){
        // Counts bytes in the platform default charset, which is UTF-8 on Android, so a CJK
        // character counts 3 and an ASCII character counts 1.
        return str.getBytes().length;
    }

    /**
     * Replaces the text with its first len characters and puts the cursor back, clamped to the new
     * end so that setSelection stays in range.
     */
    private static void limitEditTextSize(EditText editText, Editable editable, int len) {
        try {
            int selEndIndex = editText.getSelectionEnd();
            String str = editable.toString();
            // Text shorter than len is left as it is.
            if (str.length() >= len) {
                String newStr = str.substring(0, len);
                editText.setText(newStr);
                int newLen = newStr.length();
                if (selEndIndex > newLen) {
                    selEndIndex = newLen;
                }
                editText.setSelection(selEndIndex);
            }
        } catch (IndexOutOfBoundsException ex) {
        }
    }
    /**
     * Returns true as soon as any character passes isChineaseChar, which accepts every character
     * at or above 0x80.
     */
    public static boolean hasChineseText(String string) {
        char[] c = string.toCharArray();
        for (char d : c) {
            if (isChineaseChar(d)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Weighted length: 2 for each character at or above 0x80 and 1 for any other, so two ASCII
     * letters plus one CJK character give 4.
     */
    public static int calculateLength(String str) {
        char[] c = str.toCharArray();
        int len = 0;
        for (char d : c) {
            if (isChineaseChar(d)) {
                len = len + 2;
            } else {
                len = len + 1;
            }
        }
        return len;
    }

    /***
     * 一个汉字等于2个字符，获取指定字符中汉字或者英文的最大个数
     */
    public static int indextOfString(int maxLen, String str) {
        int temp = maxLen;
        int i = 0;
        int len = 0;
        char[] c = str.toCharArray();
        // Default result when the running count never stops at maxLen or maxLen - 1 before the
        // end: the last index.
        int tempLen = str.length() - 1;
        for (i = 0; i < c.length; i++) {
            // The check runs before the current character is added, so tempLen is the number of
            // leading characters whose weight totals 30 or 31 when maxLen is 31.
            if (len == temp || len == temp - 1) {
                tempLen = i;
                break;
            }
            if (isChineaseChar(c[i])) {
                len = len + 2;
            }else {
                len = len + 1;
            }
        }
        return tempLen;
    }

    /***
     * 判断一个字符是否是中文汉字或者中文符号 从字符码范围判断，非ASCII字符都按中文处理
     */
    private static boolean isChineaseChar(char ch) {
        boolean temp = false;
        // The last test (ch >= 0x80) already covers both CJK ranges, so the result is true for
        // every non-ASCII character.
        if ((ch >= 0x2e80 && ch <= 0xfe4f) || (ch >= 0xa13f && ch <= 0xaa40) || (ch >= 0x0080)) {
            temp = true;
        }
        return temp;
    }

    /**
     * Copies the list by serializing it to a byte array and reading it back. Every element, and
     * everything it references, must be Serializable, or writeObject throws
     * NotSerializableException. The returned list shares no objects with src.
     */
    public static <T> ArrayList<T> deepCopy(ArrayList<T> src) throws
            IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        ArrayList<T> dest = (ArrayList<T>) in.readObject();
        return dest;

    }

    /**
     * 压缩图片
     */
    public static Bitmap compressImage(Bitmap image) {
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = null;
        baos = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 100, then lowers the quality in steps of 10 while the size,
        // in whole kilobytes, is above 100. The last encoding is decoded back into a Bitmap, which
        // keeps the original dimensions. Example: a 150 KB first encoding is retried at quality
        // 90, 80 and so on.
        int options = 100;
        if (null != image)
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    /***
     * 网络是否连接
     */
    public static boolean isNetworkAvailable() {
        if (mContext == null) {
            return false;
        }
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Both the older NetworkInfo must report connected and the active network's capabilities
        // must include INTERNET. With no active network the capabilities come back null, and the
        // result is false.
        Network n = connMgr.getActiveNetwork();
        NetworkCapabilities nc = connMgr.getNetworkCapabilities(n);
        if (nc == null) {
            return false;
        }
        return (networkInfo != null && networkInfo.isConnected() && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
    }

    /**
     * Allows an optional sign followed by zero or more digits, so '-12' and '+7' pass. A lone '+'
     * or '-' also passes because the digit run may be empty.
     */
    public static boolean isInteger(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /***
     * 判断是否是数字
     */
    public static boolean isNumeric(String str) {
        // Accepts only ASCII digits, with no sign or decimal point. The empty string is rejected
        // before matching, because '[0-9]*' would accept it. The time helpers below use this to
        // fall back to 0 for fields that are not numbers.
        if (str == null || str.length() == 0) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Looks for a running process named after the package with IMPORTANCE_FOREGROUND; a null
     * process list counts as not in the foreground. Processes with other names are not looked at.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfo == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfo) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前连接的wifi名称是否以指定SSID开头
     */
    public static boolean CheckCurrentSSID(String wsid) {
        boolean isNetworkName = false;
        if (PermissionUtils.isPermissionWifiOpen(mContext)) {
            try {
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                if (isNetworkAvailable() && wifiManager.isWifiEnabled()) {
                    String ssid = wifiManager.getConnectionInfo().getSSID();
                    // getSSID returns the name wrapped in double quotes. Replacing them with
                    // spaces and trimming leaves the bare name for the prefix test, so a quoted
                    // 'Cam_01' matches the prefix 'Cam'.
                    if (ssid != null && ssid.replace('"', ' ').trim().indexOf(wsid) == 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }
        }
        // isNetworkName is still false here whenever the first check did not return, so the
        // configured-network lookup always runs as the fallback.
        if (!isNetworkName) {
            isNetworkName = CheckCurrentSsidAndroid9(wsid);
        }
        return isNetworkName;
    }

    /**
     * Finds the saved configuration whose networkId equals the current connection's id, then tests
     * its SSID with the same quote-stripping prefix rule. A null list from getConfiguredNetworks
     * throws inside the try and is swallowed, leaving wifiName at its initial value.
     */
    private static boolean CheckCurrentSsidAndroid9(String wsid) {
        String wifiName = "";
        if (PermissionUtils.isPermissionWifiOpen(mContext)) {
            try {
                WifiManager wifiMgr = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiMgr != null) {
                    WifiInfo info = wifiMgr.getConnectionInfo();
                    int networkId = info.getNetworkId();
                    List<WifiConfiguration> wifiConfigurations = wifiMgr.getConfiguredNetworks();
                    for (WifiConfiguration wifiConfiguration : wifiConfigurations) {
                        if (wifiConfiguration.networkId == networkId) {
                            wifiName = wifiConfiguration.SSID;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return wifiName == null ? false : wifiName.replace('"', ' ').trim().indexOf(wsid) == 0;
    }


    /**
     * Needs at least six characters of any kind and rejects strings made only of digits, only of
     * letters, or only of other symbols. 'abc123' and 'abc!!!' pass, while 'abcdef' and '123456'
     * fail; null returns false.
     */
    public static boolean getIsPass(String str) {
        boolean isPass = false;
        if (str == null) return isPass;
        String regex = "^(?![\\d]+$)(?![a-zA-Z]+$)(?![^\\da-zA-Z]+$).{6,}$";
        if (str.matches(regex)) {
            isPass = true;
        }
        return isPass;
    }

    /**
     * Keeps only the low 8 bits, so 300 (0x12C) becomes 44 (0x2C).
     */
    private static byte[] toLHOneByte(int i) {
        byte[] targets = new byte[1];
        targets[0] = (byte) (i & 0xff);
        return targets;
    }

    /**
     * Example: 0x01020304 becomes the bytes 01 02 03 04.
     */
    private static byte[] toLHFourByte(int i) {
        byte[] targets = new byte[4];
        targets[3] = (byte) (i & 0xff); // 大端序，数组0放高字节
        targets[2] = (byte) (i >> 8 & 0xff);
        targets[1] = (byte) (i >> 16 & 0xff);
        targets[0] = (byte) (i >> 24 & 0xff);
        return targets;
    }

    /**
     * True only when the string contains both a letter and a digit; both partial results are
     * logged at error level.
     */
    public static boolean isContainsCharAndNumber(String str) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        if (str == null) return false;
        isLetter = str.matches(".*[a-zA-z].*");
        LOG.e("isChar :" + isLetter);

        isDigit = str.matches(".*[0-9].*");
        LOG.e("isNumber :" + isDigit);

        if (isLetter && isDigit) { //同时包含数字和字母
            return true;
        } else {
            return false;
        }
    }

    /***
     * 时区
     */
    public static String timeZoneStr(String timezone) {
        String timeline;
        // Expects offsets shaped like '+08:00' or '-05:30': the two characters before ':' are the
        // hours and the two after it are the minutes. '+08:00' gives hour 8 and minutes 0, so the
        // result is 'GMT+8'; '-05:30' gives 'GMT-5:30'. The sign comes from whether the string
        // contains '+'. Input without ':' is only prefixed, and a null offset falls back to the
        // local zone's short name.
        if (timezone == null) {
            timeline = getCurrentTimeZone();
        } else {
            timeline = "GMT" + timezone;
            if (!timezone.contentEquals("GMT")) {
                if (timezone.contains(":")) {
                    int hour = Integer.parseInt(timezone.substring(timezone.indexOf(":") - 2, timezone.indexOf(":")));
                    String min = timezone.substring(timezone.indexOf(":") + 1, timezone.indexOf(":") + 3);
                    int minutes = Integer.parseInt(min);
                    if (minutes > 0) {
                        if (timezone.contains("+")) {
                            timeline = "GMT+" + hour + ":" + min;
                        } else {
                            timeline = "GMT-" + hour + ":" + min;
                        }
                    } else {
                        if (timezone.contains("+")) {
                            timeline = "GMT+" + hour;
                        } else {
                            timeline = "GMT-" + hour;
                        }
                    }
                } else {
                    timeline = "GMT" + timezone;
                }
            }
        }
        return timeline;
    }

    /**
     * Same parsing as timeZoneStr, with 'UTC' as the prefix: '+05:45' gives 'UTC+5:45'. For a null
     * offset, 'GMT' in the local zone's short name is replaced with 'UTC'.
     */
    public static String timeZoneUTCStr(String timezone) {
        String timeline;
        if (timezone == null) {
            timeline = getCurrentTimeZone().replace("GMT", "UTC");
        } else {
            timeline = "UTC" + timezone;
            if (!timezone.contentEquals("UTC")) {
                if (timezone.contains(":")) {
                    int hour = Integer.parseInt(timezone.substring(timezone.indexOf(":") - 2, timezone.indexOf(":")));
                    String min = timezone.substring(timezone.indexOf(":") + 1, timezone.indexOf(":") + 3);
                    int minutes = Integer.parseInt(min);
                    if (minutes > 0) {
                        if (timezone.contains("+")) {
                            timeline = "UTC+" + hour + ":" + min;
                        } else {
                            timeline = "UTC-" + hour + ":" + min;
                        }
                    } else {
                        if (timezone.contains("+")) {
                            timeline = "UTC+" + hour;
                        } else {
                            timeline = "UTC-" + hour;
                        }
                    }
                } else {
                    timeline = "UTC" + timezone;
                }
            }
        }
        return timeline;
    }

    /**
     * Hashes the UTF-8 bytes and writes each digest byte as two lowercase hex digits, giving 32
     * characters. Negative bytes are lifted into 0-255, and values below 16 get a leading zero
     * (0x0A becomes '0a'). Returns an empty string if MD5 is unavailable; a null input is not
     * caught and throws.
     */
    public static String md5Encode32(String input) {
        String re_md5 = new String();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes("UTF-8"));
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            re_md5 = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
        }
        return re_md5;
    }

    /***
     * 获取当前时区
     */
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Short standard-time name of the default zone (the daylight flag is false) in the default
        // locale; its exact text depends on both the zone and the locale.
        String strTz = tz.getDisplayName(false, TimeZone.SHORT);
        return strTz;
    }

    /**
     * The device type becomes '7' when CGI reports an IPC type and '2' for a light type; otherwise
     * it is kept. The result is an https URL of the form host:port/app/type/uid/ver/lang.html.
     * loadConfigHtmlView applies the same mapping first and then calls this method.
     */
    public static String getDeviceConfigViewUrl(String host, String port, String app, String uid, String mDeviceTypeName, String ver, String lang) {
        if (CGI.INSTANCE.isIPC(mDeviceTypeName)) {
            mDeviceTypeName = "7";
        } else if (CGI.INSTANCE.isLight(mDeviceTypeName)) {
            mDeviceTypeName = "2";
        }
        return "https://" + host + ":" + port + "/" + app + "/" + mDeviceTypeName + "/" + uid + "/" + ver + "/" + lang + ".html";
    }

    /**
     * Same shape as the config URL but with uid before the device type, and no type mapping.
     */
    private static String getHtmlViewUrl(String host, String port, String app, String uid, String mDeviceTypeName, String ver, String lang) {
        return "https://" + host + ":" + port + "/" + app + "/" + uid + "/" + mDeviceTypeName + "/" + ver + "/" + lang + ".html";
    }

    /**
     * Query values are joined without URL encoding, so they must already be URL-safe; note that
     * the ver argument is sent as the lang parameter.
     */
    public static String getFeedBackUrl(String host, String port, String uid, String loginUid, String appoken, String ver, String type) {
        return "https://" + host + ":" + port + "/feedback/?user=" + uid + "&deviceid=" + loginUid + "&os=android&appToken=" + appoken + "&lang=" + ver + "&type=" + type;
    }

    /**
     * @param format yyyy-M-d h:m:d
     */
    public static String date2TimeStamp(String date, String format) {
        try {
            // Parses in the default zone and locale and returns whole seconds as text. Any parse
            // failure or bad pattern returns '0'. Example: with 'yyyy-MM-dd' in a UTC default
            // zone, the day after the epoch gives '86400'.
            return String.valueOf(new SimpleDateFormat(format).parse(date).getTime() / 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * @param format yyyy-MM-dd HH:mm:ss
     */
    public static String TimeStamp2Date(String timeZone, String format, long date) {
        String result = "00:00:00";
        try {
            // date is in milliseconds. An unknown zone ID makes TimeZone.getTimeZone return GMT
            // instead of failing, and Locale.US keeps digits and month names independent of the
            // device locale. Any exception, such as an invalid pattern, leaves '00:00:00'.
            TimeZone tz = TimeZone.getTimeZone(timeZone);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
            // 设置时区
            simpleDateFormat.setTimeZone(tz);
            result = simpleDateFormat.format(new Date(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String TimeStamp2Date(String format, long date) {
        String result = "00:00:00";
        try {
            // Same as the overload above but in the default zone.
            result = new SimpleDateFormat(format, Locale.US).format(new Date(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void loadConfigHtmlView(WebView webview, String uid, String mDeviceTypeName, String host, String port) {
        if (CGI.INSTANCE.isIPC(mDeviceTypeName)) {
            mDeviceTypeName = "7";
        } else if (CGI.INSTANCE.isLight(mDeviceTypeName)) {
            mDeviceTypeName = "2";
        }
        // Only 'zh' gets the Chinese page; every other result of getLanguage loads the English
        // page, and the version segment is always 'normal'.
        switch (FCI.getLanguage()) {
            case "zh":
                webview.loadUrl(FCI.getDeviceConfigViewUrl(host, port, APP_NAME, uid, mDeviceTypeName, "normal", "zh"));
                break;
            default:
                webview.loadUrl(FCI.getDeviceConfigViewUrl(host, port, APP_NAME, uid, mDeviceTypeName, "normal", "en"));
                break;
        }
    }

    public static void loadHtmlView(WebView webview, String uid, String mDeviceTypeName, String host, String port) {
        // Same language choice as loadConfigHtmlView, but the device type is passed on unchanged.
        switch (FCI.getLanguage()) {
            case "zh":
                webview.loadUrl(FCI.getHtmlViewUrl(host, port, APP_NAME, uid, mDeviceTypeName, "normal", "zh"));
                break;
            default:
                webview.loadUrl(FCI.getHtmlViewUrl(host, port, APP_NAME, uid, mDeviceTypeName, "normal", "en"));
                break;
        }
    }

    /**
     * 是否有H265(hevc)硬件解码器
     */
    public static boolean isH265HWDecoderSupport() {
        boolean isSupport = false;
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] mediaCodecInfos = mediaCodecList.getCodecInfos();
        for (int i = 0; i < mediaCodecInfos.length; i++) {
            MediaCodecInfo mediaCodecInfo = mediaCodecInfos[i];
            if (!mediaCodecInfo.isEncoder()) {
                // A decoder counts as hardware when its name contains 'hevc' and isSWCodec rejects
                // it; the first such decoder ends the search.
                if (mediaCodecInfo.getName().contains("hevc") && !isSWCodec(mediaCodecInfo.getName())) {
                    isSupport = true;
                    break;
                }
            }
        }
        return isSupport;
    }

    /**
     * "OMX.google."开头或不以"OMX."开头的为软解码器
     */
    public static boolean isSWCodec(String name) {
        String SwdecoderName = "OMX.";
        String _gSwCodisdecoderName = "OMX.google.";

        boolean isSw = false;
        // Example: 'OMX.google.hevc.decoder' and 'c2.android.hevc.decoder' count as software,
        // while 'OMX.vendor.hevc.decoder' counts as hardware.
        if (name.startsWith(_gSwCodisdecoderName)) {
            isSw = true;
        } else if (!name.startsWith(SwdecoderName)) {
            isSw = true;
        }
        return isSw;
    }

    public static boolean isCheckTime(String startTime, String endTime) {
        // Parses 'H:mm' strings split at the first ':' and returns true only when start is
        // strictly earlier than end within one day. Non-numeric start fields count as 0. '08:30'
        // against '09:00' is true; '22:00' against '06:00' is false, and so are equal times.
        if (startTime == null || endTime == null || startTime.isEmpty() || endTime.isEmpty() || !startTime.contains(":") || !endTime.contains(":")) {
            return false;
        }
        String shour = startTime.substring(0, startTime.indexOf(":"));
        String sminut = startTime.substring(startTime.indexOf(":") + 1, startTime.length());

        int sh = 0;
        int sm = 0;
        sh = isNumeric(shour) ? Integer.parseInt(shour) : 0;
        sm = isNumeric(sminut) ? Integer.parseInt(sminut) : 0;

        String ehour = endTime.substring(0, endTime.indexOf(":"));
        String eminut = endTime.substring(endTime.indexOf(":") + 1, endTime.length());

        int eh = 0;
        int em = 0;
        eh = isNumeric(shour) ? Integer.parseInt(ehour) : 0;
        em = isNumeric(sminut) ? Integer.parseInt(eminut) : 0;

        if (sh < eh) {
            return true;
        } else if (sh == eh) {
            if (sm < em) return true;
        }
        return false;
    }

    /**
     * Minutes from start to end, wrapping past midnight when end is not after start. Null, empty
     * or colon-less input returns 0.
     */
    public static int getCheckTimeBt(String startTime, String endTime) {
        if (startTime == null || endTime == null || startTime.isEmpty() || endTime.isEmpty() || !startTime.contains(":") || !endTime.contains(":")) {
            return 0;
        }
        String shour = startTime.substring(0, startTime.indexOf(":"));
        String sminut = startTime.substring(startTime.indexOf(":") + 1, startTime.length());

        int sh = 0;
        int sm = 0;
        sh = isNumeric(shour) ? Integer.parseInt(shour) : 0;
        sm = isNumeric(sminut) ? Integer.parseInt(sminut) : 0;

        String ehour = endTime.substring(0, endTime.indexOf(":"));
        String eminut = endTime.substring(endTime.indexOf(":") + 1, endTime.length());

        int eh = 0;
        int em = 0;
        eh = isNumeric(shour) ? Integer.parseInt(ehour) : 0;
        em = isNumeric(sminut) ? Integer.parseInt(eminut) : 0;

        // Example: from '22:30' to '06:15', sh > eh, so eh becomes 30 and the result is (30 - 22)
        // * 60 + (15 - 30) = 465. Equal times also wrap and give a full day, 1440.
        if (sh > eh) {
            eh = 24 + eh;
        } else if (sh == eh) {
            if (sm >= em) {
                eh = 24 + eh;
            }
        }
        int time = (eh - sh) * 60 + (em - sm);
        return time;
    }

    /**
     * Uppercase hex with two digits per byte, so {0x0A, (byte) 0xFF} gives '0AFF'; the string
     * grows by repeated concatenation.
     */
    public static String bytes2HexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }

    /**
     * timel is in seconds and is widened to long before it is multiplied by 1000, so large values
     * do not overflow int. The date is formatted in the default zone. Example: n=3 gives '<prefix>
     * video_3_<yyyyMMdd_HHmmss>.mp4'.
     */
    public static String returnThisName(int n, int timel) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String ts = formatter.format(new Date(timel * 1000l));
        return CLOUD_SHARE_IPC_VIDEO_FILE_NAME + " video_" + n + "_" + ts + ".mp4";
    }

    /**
     * Builds {"m":{"req":{"a":"dev_conf"}}} and sends it as text to the device through
     * NativeSendMsg; JSON errors and send exceptions are swallowed.
     */
    public static void sendGetDeviceConf(String mUid, String mDeviceID) {
        JSONObject clientJsonObject = new JSONObject();
        JSONObject ReQuestObject = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("a", "dev_conf");
            ReQuestObject.put("req", jsonObject);
            clientJsonObject.put("m", ReQuestObject);
            String sendMsg = clientJsonObject.toString();
            NativeSendMsg.getInstance().SendMessage(mUid, mDeviceID, sendMsg);
        } catch (Exception ex) {

        }
    }

    public static Boolean getCheckTimeBetween(String startTime, String endTime, String mcurrentTime) {

        // Tells whether the current 'H:mm' time lies inside a daily window. Null or colon-less
        // input returns false; empty strings fail the colon check as well.
        if (startTime == null || endTime == null || mcurrentTime == null || !startTime.contains(":") || !endTime.contains(":") || !mcurrentTime.contains(":"))
            return false;
        String shour = startTime.substring(0, startTime.indexOf(":"));
        String sminut = startTime.substring(startTime.indexOf(":") + 1, startTime.length());

        int sh = 0;
        int sm = 0;
        sh = isNumeric(shour) ? Integer.parseInt(shour) : 0;
        sm = isNumeric(sminut) ? Integer.parseInt(sminut) : 0;

        String ehour = endTime.substring(0, endTime.indexOf(":"));
        String eminut = endTime.substring(endTime.indexOf(":") + 1, endTime.length());

        int eh = 0;
        int em = 0;
        eh = isNumeric(shour) ? Integer.parseInt(ehour) : 0;
        em = isNumeric(sminut) ? Integer.parseInt(eminut) : 0;

        String currentHour = mcurrentTime.substring(0, mcurrentTime.indexOf(":"));
        String currentMinut = mcurrentTime.substring(mcurrentTime.indexOf(":") + 1, mcurrentTime.length());

        int cH = 0;
        int cM = 0;
        cH = isNumeric(currentHour) ? Integer.parseInt(currentHour) : 0;
        cM = isNumeric(currentMinut) ? Integer.parseInt(currentMinut) : 0;

        // Window that crosses midnight, for example start 22:00 and end 06:00: a current time of
        // 23:00 is not before the start, so true, while 12:00 is before the start and after the
        // end, so false. Equal start and end also take this branch, and every current time then
        // returns true.
        if (sh > eh || (sh == eh && sm >= em)) {
            // 跨天的时间段：当前时间早于开始且晚于结束时不在范围内
            if ((cH < sh || (cH == sh && cM < sm)) && (cH > eh || (cH == eh && cM > em))) {
                return false;
            }
            return true;
        }
        // In a same-day window, the current time must lie between start and end, both inclusive.
        if ((cH > sh || (cH == sh && cM >= sm)) && (cH < eh || (cH == eh && cM <= em))) {
            return true;
        }
        return false;
    }

    /**
     * Opens the file in append mode, so repeated calls add to the end of an existing file instead
     * of replacing it. The stream is closed in finally even when the write fails, and IO errors
     * are only printed.
     */
    public static void writeBytesToFileClassic(byte[] bFile, String fileDest) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(fileDest, true);
            fileOutputStream.write(bFile);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Downloads over a blocking HttpURLConnection. On the main thread Android throws
     * NetworkOnMainThreadException, which is caught here and gives null. The decoded image is
     * returned at twice its width and height, with filtering. Any failure, including a response
     * that decodeStream cannot turn into an image, also returns null.
     */
    public static Bitmap getImage(String url) {

        Bitmap bitmap = null;
        try {
            URL picurl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) picurl.openConnection();
            InputStream is = conn.getInputStream();
            Bitmap mmb = BitmapFactory.decodeStream(is);

            Matrix matrix = new Matrix();
            int width = mmb.getWidth();
            int height = mmb.getHeight();
            float scaleWid = 2;
            float scaleHeight = 2;

            matrix.postScale(scaleWid, scaleHeight);
            bitmap = Bitmap.createBitmap(mmb, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Packs one data point into a frame and sends it as bytes: a length prefix, a type byte, an id
     * byte, then the payload encoded by type. mDPId must parse as an int, and an id of 0 is sent
     * as 0x7f. Null data leaves the payload empty, and so does a type code with no case below.
     */
    public static void sendLaserMsgForGid(String uid, String deviceID, String mDPId, int mDPType, String data) throws
            UnsupportedEncodingException {
        byte[] sendData = {};
        int len = 0;
        int mDpID = Integer.parseInt(mDPId);
        if (data != null) {
            switch (mDPType) {
                case DPTYPE_BOOL:
                    // A bool is sent as the low byte of the parsed int, so data must be numeric
                    // text such as '1' or '0'; 'true' throws NumberFormatException.
                    sendData = toLHOneByte(Integer.parseInt(data));
                    len += 1;
                    break;
                case DPTYPE_NUMBER:
                case DPTYPE_ENUM:
                    sendData = toLHFourByte(Integer.parseInt(data));
                    len += 4;
                    break;
                case DPTYPE_FLOAT:
                    // Floats are sent as their IEEE 754 bit pattern, big-endian: 1.5f is
                    // 0x3FC00000, which gives the bytes 3F C0 00 00.
                    int val = Float.floatToRawIntBits(Float.parseFloat(data));
                    sendData = toLHFourByte(val);
                    len += 4;
                    break;
                case DPTYPE_BITMAP:
                case DPTYPE_STRING:
                case DPTYPE_RAW:
                    // getBytes uses the platform default charset, UTF-8 on Android, so a non-ASCII
                    // string adds more bytes than it has characters.
                    sendData = data.getBytes();
                    len += sendData.length;
                    break;
            }
        }
        // The counted length covers the type byte, the id byte and the payload; the length prefix
        // does not count itself.
        len = len + 2;//type 1 , id 1
        if (mDpID == 0) {
            mDpID = 0x7f;
        }

        //mqtt协议，剩余长度（1-4字节内存字节数）
        byte[] size = new byte[4];
        int index = 0;//剩余长度在包中的个数 1-4个
        // Writes seven bits per byte, lowest group first, and sets the high bit when more bytes
        // follow. Example: for len 200 the first byte is 200 % 128 = 72 with 0x80 set (0xC8), then
        // the remaining 1 gives 0x01, so index ends at 2. Lengths up to 127 take a single byte.
        do {
            byte digit = (byte) (len % 128);
            len /= 128;
            if (len > 0) {
                digit |= 0x80;
            }
            size[index++] = digit;
        } while (len > 0);

        // Type and id each take one byte, so values above 255 are cut to their low 8 bits.
        byte[] bArr1 = toLHOneByte(mDPType);
        byte[] bArr2 = toLHOneByte(mDpID);
        int idx = 0;
        // The frame size uses only the index prefix bytes actually written, not the whole 4-byte
        // buffer.
        byte[] sendByte = new byte[index + bArr1.length + bArr2.length + sendData.length];
        System.arraycopy(size, 0, sendByte, idx, index);
        idx += index;
        System.arraycopy(bArr1, 0, sendByte, idx, bArr1.length);
        idx += bArr1.length;
        System.arraycopy(bArr2, 0, sendByte, idx, bArr2.length);
        idx += bArr2.length;
        System.arraycopy(sendData, 0, sendByte, idx, sendData.length);
        LOG.d("sendData :" + new String(sendByte) + " type:" + mDPType + " mDpID:" + mDpID + " data:" + data + " len:" + sendByte.length);
        NativeSendMsg.getInstance().SendMessageByte(uid, deviceID, sendByte);
    }

    /**
     * Converts 'H:mm' to seconds since midnight: '01:30' gives 3600 + 1800 = 5400. Non-numeric
     * parts count as 0, input without ':' returns 0, and null throws because isEmpty is called
     * first.
     */
    public static long isTimeToSecond(String time) {
        if (time.isEmpty()) return 0;
        if (time.contains(":")) {
            String hour = time.substring(0, time.indexOf(":"));
            String minut = time.substring(time.indexOf(":") + 1);
            int cH = 0;
            int cM = 0;
            cH = isNumeric(hour) ? Integer.parseInt(hour) : 0;
            cM = isNumeric(minut) ? Integer.parseInt(minut) : 0;
            return cH * 60 * 60 + cM * 60L;
        }
        return 0L;
    }

    /**
     * Formats now as local wall-clock text and parses that text back as UTC. The gap between the
     * two instants is the local zone's current offset in seconds, daylight saving included: at
     * UTC+8 the text reads 8 hours ahead, so the result is 28800. Dividing both values by 1000
     * drops milliseconds, so the difference is exact.
     */
    public static int isTimeZoneToSecond() throws ParseException {
        Date dt1 = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTimeStr = df.format(dt1);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dt = df.parse(currentTimeStr);
        if (dt == null) {
            return 0;
        }
        int UTC_second = (int) (dt.getTime() / 1000);
        int local_second = (int) (dt1.getTime() / 1000);
        return UTC_second - local_second;
    }

    /**
     * time is in milliseconds; it is formatted as 'HH:mm' in the default zone and the hour is
     * returned, or 0 for null.
     */
    public static int  timeStamptoTimeHour(Long time){
        int cH = 0;
        if (time!=null){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "HH:mm");
            String s1 = simpleDateFormat.format(new Date(time));
            if (s1.contains(":")){
                String hour = s1.substring(0, s1.indexOf(":"));
                cH = isNumeric(hour) ? Integer.parseInt(hour) : 0;
            }
        }
        return cH;
    }


    /**
     * Same formatting as timeStamptoTimeHour, returning the minute part instead, or 0 for null.
     */
    public static int  timeStamptoTimeMin(Long time){
        int cM = 0;
        if (time!=null){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "HH:mm");
            String s1 = simpleDateFormat.format(new Date(time));
            if (s1.contains(":")){
                String minut = s1.substring(s1.indexOf(":") + 1);
                cM = isNumeric(minut) ? Integer.parseInt(minut) : 0;
            }
        }
        return cM;
    }

    /**
     * @param startTime HH:mm，今天该时间已过则取明天
     * @return 秒级时间戳
     */
    public static long startTimetoTimeStamp(String startTime) throws ParseException {
        if (startTime != null) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // dateFormat writes today's date, a space and the current second. Replacing that space
            // with ' HH:mm:' turns it into 'yyyy-MM-dd HH:mm:ss' with the given hour and minute
            // and the current second, so '07:30' becomes today's date at 07:30:<current second>.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd ss");
            String s1 = dateFormat.format(new Date());
            String timeStamp = timeFormat.format(new Date());
            Date date = timeFormat.parse(s1.replace(" "," " +startTime+":"));
            // Formatting now and parsing it back drops milliseconds, so both values are whole
            // seconds taken from the same clock.
            Date now = timeFormat.parse(timeStamp);
            long sTime = date.getTime()/1000;
            long nTime = now.getTime()/1000;
            // A start time that is not after now moves to the same time tomorrow by adding 86400
            // seconds.
            if (sTime<=nTime){
                sTime = sTime + 24*60*60;
            }
            return sTime;
        }
        return 0;
    }

    /**
     * @param T 秒级时间戳，不晚于当前时间则加一天
     */
    public static long timestapmCompareToTimeStamp(Long T) throws ParseException {
        if (T != null) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timeStamp = timeFormat.format(new Date());
            // now is cut to whole seconds by formatting and parsing it back; a T equal to now also
            // moves forward one day.
            Date now = timeFormat.parse(timeStamp);
            long nTime = now.getTime()/1000;
            if (T<=nTime){
                T = T + 24*60*60;
            }
            return T;
        }
        return 0;
    }

    /**
     * Rotates about the image center, then shifts the result into a canvas whose width and height
     * are swapped. For 90 degrees the original top-left corner must end at (height, 0) for the
     * rotated image to fill that canvas. The output uses RGB_565, so any alpha is dropped.
     */
    public static Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
        Matrix m = new Matrix();
        m.setRotate(orientationDegree, bm.getWidth() / 2f, bm.getHeight() / 2f);
        float targetX, targetY;
        if (orientationDegree == 90) {
            targetX = bm.getHeight();
            targetY = 0;
        } else {
            targetX = bm.getHeight();
            targetY = bm.getWidth();
        }
        float[] values = new float[9];
        m.getValues(values);
        // MTRANS_X and MTRANS_Y give where the original top-left corner lands after rotation;
        // postTranslate moves it by the gap to the target.
        float x1 = values[Matrix.MTRANS_X];
        float y1 = values[Matrix.MTRANS_Y];
        m.postTranslate(targetX - x1, targetY - y1);
        Bitmap canvasBitmap = Bitmap.createBitmap(bm.getHeight(), bm.getWidth(), Bitmap.Config.RGB_565);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawBitmap(bm, m, paint);
        return canvasBitmap;
    }

    /**
     * Returns only the names, not full paths, of the direct entries, files and folders alike, in
     * listFiles order. Returns null when the path is not a directory or cannot be listed.
     */
    public static ArrayList<String> getFilesAllName(String path) {
        File file = new File(path);
        File[] files = file.listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<String> s = new ArrayList<String>();
        for (int i = 0; i < files.length; i++) {
            s.add(files[i].getName());
        }
        return s;

    }

    /**
     * True only for the language code 'en', whatever the country; mContext must already be set.
     */
    public static Boolean isLanguageEn() {
        Locale locale = mContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry().toLowerCase();
        if (TextUtils.equals("en", language)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * True only for the language code 'es', with the same reliance on mContext as isLanguageEn.
     */
    public static Boolean isLanguageEs() {
        Locale locale = mContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry().toLowerCase();
        if (TextUtils.equals("es", language)) {
            return true;
        } else {
            return false;
        }
    }
}
