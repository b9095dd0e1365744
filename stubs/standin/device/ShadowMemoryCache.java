// Stand-in for the native key/value store behind com.base.jninative.MemoryCache (libBase): a Robolectric
// shadow of its 8 static natives that really stores, in memory, for the life of the process.
package standin.device;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.base.jninative.MemoryCache;

@Implements(value = MemoryCache.class, isInAndroidSdk = false)
public class ShadowMemoryCache {
    private static final Map<String, String> STORE = new ConcurrentHashMap<>();

    /** Empties the store (a new process). */
    public static void reset() {
        STORE.clear();
    }

    @Implementation
    protected static void native_set(String name, String object) {
        if (name != null && object != null) STORE.put(name, object);
    }

    @Implementation
    protected static String native_get(String name) {
        return name == null ? null : STORE.get(name);
    }

    @Implementation
    protected static void native_erase(String key) {
        if (key != null) STORE.remove(key);
    }

    @Implementation
    protected static String[] native_get_keys() {
        return STORE.keySet().toArray(new String[0]);
    }

    @Implementation
    protected static void native_clear() {
        STORE.clear();
    }

    @Implementation
    protected static boolean native_get_boolean(String name) {
        String v = native_get(name);
        return v != null && (v.trim().equalsIgnoreCase("true") || v.trim().equals("1"));
    }

    @Implementation
    protected static int native_get_int(String name) {
        try {
            return Integer.parseInt(native_get(name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Implementation
    protected static double native_get_double(String name) {
        try {
            return Double.parseDouble(native_get(name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
