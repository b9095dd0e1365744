// Stand-in device, base of the product families (part of the native device library's stand-in, see
// ShadowNativeAgent): keeps one device's state from the commands it receives over MQTT and answers in
// the reply shapes the app parses ({"m":{"res":{"a":...}}} on smart/<id>/dc/<pid>/dout/<sub>).
// Generic commands: dp_get/dp_set, dev_conf, dev_info, wifi_scan, wifi_config, fw_up, timer_conf/timer_set; any
// other command is kept as a named setting and answered with the stored setting.
package standin.device;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandinDevice {
    public final String id;
    public final String productId;
    /** Fields the device reports in dev_conf: network (s, rs, ip, mac, tz), versions (w_v, m_v), settings. */
    public final JSONObject conf = new JSONObject();
    /** Data points by id. */
    public final JSONObject dp = new JSONObject();
    /** Other named settings (host_conf, gsm_conf, bulb_conf, ...) by action name. */
    public final Map<String, JSONObject> confs = new LinkedHashMap<>();
    public final List<JSONObject> timers = new ArrayList<>();
    /** Every command received, oldest first (binary frames as {"dp","type","value"}). */
    public final List<JSONObject> commands = new CopyOnWriteArrayList<>();
    volatile boolean online = true;

    public StandinDevice(String id, String productId) {
        this.id = id;
        this.productId = productId;
        int n = 2 + (id.hashCode() & 0x7f);
        put(conf, "s", StandinDevices.HOME_NETWORK, "rs", 80, "ip", "192.168.1." + n,
                "mac", String.format("02:00:00:00:%02x:%02x", n >> 8, n & 0xff),
                "tz", TimeZone.getDefault().getID(), "w_v", "1.0.0", "m_v", "1.0.0");
    }

    public boolean isOnline() {
        return online;
    }

    /** The last command received, or null. */
    public JSONObject lastCommand() {
        return commands.isEmpty() ? null : commands.get(commands.size() - 1);
    }

    /** A copy of the whole state. */
    public synchronized JSONObject state() {
        JSONObject s = new JSONObject();
        try {
            s.put("id", id).put("productId", productId).put("online", online);
            s.put("conf", copy(conf)).put("dp", copy(dp)).put("timers", new JSONArray(timers));
            for (Map.Entry<String, JSONObject> e : confs.entrySet()) s.put(e.getKey(), copy(e.getValue()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return s;
    }

    // ---- transport ----

    /** A message the app published on smart/<id>/dc/<pid>/din/<sub>; recorded now, handled on the device thread. */
    void receive(String sub, byte[] payload, boolean binary) {
        final JSONObject req = binary ? decode(payload) : parseReq(new String(payload, StandardCharsets.UTF_8));
        if (req == null) return;
        commands.add(req);
        StandinDevices.run(() -> {
            synchronized (this) {
                if (online) {
                    if (binary) handleFrame(sub, req);
                    else handle(sub, req);
                }
            }
        });
    }

    static JSONObject parseReq(String text) {
        try {
            JSONObject m = new JSONObject(text).getJSONObject("m");
            return m.getJSONObject("req");
        } catch (JSONException e) {
            return obj("raw", text);
        }
    }

    /** Decodes a binary frame; families that take frames override. */
    protected JSONObject decode(byte[] payload) {
        StringBuilder hex = new StringBuilder();
        for (byte b : payload) hex.append(String.format("%02x", b));
        return obj("raw", hex.toString());
    }

    protected void handleFrame(String sub, JSONObject frame) throws JSONException {
    }

    protected String topic(String sub) {
        return "smart/" + id + "/dc/" + productId + "/dout/" + sub;
    }

    protected void send(String sub, JSONObject msg) {
        StandinDevices.publish(topic(sub), msg.toString().getBytes(StandardCharsets.UTF_8));
    }

    protected void reply(String sub, JSONObject res) throws JSONException {
        send(sub, new JSONObject().put("m", new JSONObject().put("res", res)));
    }

    /** Reports the online state to whoever subscribes to the device; once set up, an online device also reports its info with the set-up tag ("ai"). */
    void presence() {
        try {
            send("status", obj("deviceID", id, "msg", "online", "param", online ? "1" : "0"));
            if (online && conf.has("ai")) reply("config", merge(res("dev_info"), conf));
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
        }
    }

    /** Runs a step on the device thread after ms, if the device is still online. */
    protected void later(long ms, Step step) {
        StandinDevices.later(ms, () -> {
            synchronized (this) {
                if (online) step.run();
            }
        });
    }

    public interface Step {
        void run() throws Exception;
    }

    // ---- commands ----

    protected void handle(String sub, JSONObject req) throws JSONException {
        String a = req.optString("a");
        switch (a) {
            case "dp_get":
                reply(sub, res("dp_report").put("type", req.optString("type", "all")).put("dp", copy(dp)));
                break;
            case "dp_set":
                JSONObject changed = dpSet(req.optJSONObject("dp") == null ? new JSONObject() : req.getJSONObject("dp"));
                reply(sub, res("dp_report").put("dp", changed));
                break;
            case "dev_conf":
                devConf(req);
                reply(sub, devConfRes());
                break;
            case "dev_info":
                reply(sub, merge(res("dev_info"), conf));
                break;
            case "wifi_scan":
                wifiScan(sub);
                break;
            case "wifi_config":
                joinNetwork(req.optString("s"));
                reply(sub, res("wifi_config").put("s", conf.optString("s")).put("result", 0));
                reply(sub, devConfRes());
                break;
            case "fw_up":
                firmware(sub, req);
                break;
            case "timer_conf":
                reply(sub, timerConf());
                break;
            case "timer_set":
                timerSet(req);
                reply(sub, timerConf());
                break;
            default:
                setting(sub, a, req);
        }
    }

    /** Applies data points; returns the ones that changed. */
    protected JSONObject dpSet(JSONObject set) throws JSONException {
        merge(dp, set);
        return copy(set);
    }

    /** Keeps a named setting and answers with all of it. */
    protected void setting(String sub, String a, JSONObject req) throws JSONException {
        JSONObject c = named(a);
        merge(c, strip(req, "a"));
        reply(sub, merge(res(a), c));
    }

    protected JSONObject named(String a) {
        JSONObject c = confs.get(a);
        if (c == null) confs.put(a, c = new JSONObject());
        return c;
    }

    protected void devConf(JSONObject req) throws JSONException {
        JSONObject nc = req.optJSONObject("nc");
        if (nc != null) joinNetwork(nc.optString("s"));
        merge(conf, strip(req, "a", "nc", "qs"));
    }

    protected JSONObject devConfRes() throws JSONException {
        return merge(res("dev_conf"), conf);
    }

    protected void joinNetwork(String ssid) throws JSONException {
        if (ssid == null || ssid.isEmpty()) return;
        conf.put("s", ssid);
        JSONObject n = StandinDevices.network(ssid);
        conf.put("rs", n == null ? 50 : n.optInt("r"));
    }

    protected void wifiScan(String sub) throws JSONException {
        reply(sub, res("wifi_scan").put("apl", scan()));
    }

    /** The networks in range: {s, r (signal %), e and a (auth)}. */
    protected JSONArray scan() throws JSONException {
        JSONArray apl = new JSONArray();
        for (JSONObject n : StandinDevices.NETWORKS) {
            int r = n.optString("s").equals(conf.optString("s")) ? conf.optInt("rs", n.optInt("r")) : n.optInt("r");
            apl.put(obj("s", n.optString("s"), "r", r, "e", n.optInt("e"), "a", n.optInt("e")));
        }
        return apl;
    }

    /** Downloads (progress 0..100, s 0), installs (version of chip c becomes v; without them, those of the cloud's
     *  firmware at address u, chipIndex 0 wifi, 1 mcu), reports s 2 and dev_conf. */
    protected void firmware(String sub, JSONObject req) throws JSONException {
        JSONObject fw = standin.cloud.CloudServer.store().firmware(productId, req.optString("u"));
        String chip = req.optString("c", fw.optInt("chipIndex") == 1 ? "mcu" : fw.optString("chipname", "wifi"));
        String v = req.optString("v", fw.optString("version"));
        for (int i = 0; i <= 2; i++) {
            int p = i * 50;
            later(200L * (i + 1), () -> reply(sub, res("fw_up").put("p", p).put("s", 0)));
        }
        later(800, () -> {
            if (!v.isEmpty()) conf.put(chip.equals("mcu") ? "m_v" : chip.equals("gsm") ? "g_v" : "w_v", v);
            reply(sub, res("fw_up").put("p", 100).put("s", 2));
            reply(sub, devConfRes());
        });
    }

    protected JSONObject timerConf() throws JSONException {
        return res("timer_conf").put("ta", new JSONArray(timers));
    }

    /** op 0 deletes timer(s) i (int or array); op 1 adds and op 2 modifies timer i (a new index when i is absent). */
    protected void timerSet(JSONObject req) throws JSONException {
        int op = req.optInt("op", 1);
        JSONArray ids = req.optJSONArray("i");
        if (op == 0) {
            for (int k = timers.size() - 1; k >= 0; k--) {
                int ti = timers.get(k).optInt("i");
                boolean hit = ids == null ? ti == req.optInt("i", -1) : contains(ids, ti);
                if (hit) timers.remove(k);
            }
            return;
        }
        JSONObject t = strip(req, "a", "op");
        if (!t.has("i")) {
            int next = 0;
            for (JSONObject o : timers) next = Math.max(next, o.optInt("i") + 1);
            t.put("i", next);
        }
        for (JSONObject o : timers) {
            if (o.optInt("i") == t.getInt("i")) {
                merge(o, t);
                return;
            }
        }
        timers.add(t);
    }

    // ---- provisioning (AP mode over TCP 20000 / smart config over UDP 40001) ----

    /** Answers a provisioning request; dev_conf carries the network, time zone and cloud address to use. */
    protected JSONObject provision(JSONObject req) throws JSONException {
        String a = req.optString("a");
        if (a.equals("dev_conf")) {
            devConf(req);
            JSONObject qs = req.optJSONObject("qs");
            if (qs != null) conf.put("qs", qs);
        }
        JSONObject res = res(a).put("p", productId);
        // Every reply names the device but the acknowledgement of a configuration (dev_conf).
        if (!a.equals("dev_conf")) res.put("uid", id).put("u", id);
        if (a.equals("gsm_state")) res.put("s", named("gsm_state").optString("s", "ready"));
        return new JSONObject().put("m", new JSONObject().put("res", res));
    }

    // ---- JSON helpers ----

    protected static JSONObject res(String a) throws JSONException {
        return new JSONObject().put("a", a);
    }

    public static JSONObject obj(Object... kv) {
        return put(new JSONObject(), kv);
    }

    static JSONObject put(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /** Deep merge: objects merge key by key, anything else replaces. */
    protected static JSONObject merge(JSONObject into, JSONObject from) throws JSONException {
        Iterator<String> it = from.keys();
        while (it.hasNext()) {
            String k = it.next();
            Object v = from.get(k);
            Object old = into.opt(k);
            if (v instanceof JSONObject && old instanceof JSONObject) merge((JSONObject) old, (JSONObject) v);
            else into.put(k, v instanceof JSONObject ? copy((JSONObject) v) : v);
        }
        return into;
    }

    protected static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    protected static JSONObject strip(JSONObject o, String... drop) throws JSONException {
        JSONObject c = copy(o);
        for (String d : drop) c.remove(d);
        return c;
    }

    protected static boolean contains(JSONArray a, int v) {
        for (int i = 0; i < a.length(); i++) if (a.optInt(i, Integer.MIN_VALUE) == v) return true;
        return false;
    }
}
