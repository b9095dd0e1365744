// Stand-in IP camera (product 7) of the native-library stand-in: camera settings kept in dev_conf (privacy,
// night vision, mirror/flip, video mode, detections, AI, guard position, SD card), pan/tilt position, and
// over P2P (connect/disconnect reported by StandinDevices) the SD recordings from its own small store:
// recorded days, recorded minutes of a day, event history pages, clip download. Live streams a small grey frame
// every FRAME_MS until reset, playback sends one (and one from each seek's time); snapshots of the stream it plays
// (live or playback) are grey pictures.
package standin.device;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraDevice extends StandinDevice {
    static final int DAY = 86400, HISTORY_PAGE = 10, MOVE = 61, CRY = 64, FRAME_W = 64, FRAME_H = 36, FRAME_MS = 200;
    static final long SD_BYTES = 32_000_000_000L, BYTES_PER_SEC = 100_000L;
    /** SD recordings: {start, end (epoch s), type (0 continuous, 61 motion, 64 cry)}, oldest first. */
    public final List<long[]> recordings = new ArrayList<>();
    /** P2P channel: {live, preview, playback: {b, e}, paused, seek, downloads}. */
    public final JSONObject channel = new JSONObject();
    public int panX, panY;
    private boolean streaming;

    public CameraDevice(String id, String productId) {
        super(id, productId);
        put(conf, "priv_m", 0, "priv_s", 0, "ir_en", 0, "v_m_s", 0, "v_f_s", 0, "v_m", 1, "v_f", 0, "md_t", 0,
                "led", 1, "d_f", 0, "sd_rec", 1, "sd_rnd", 1, "a_o_rt", "8000", "sd_dt", 0,
                "md_det", obj("s", 0, "tm_s", 0, "tm_r", 0), "cry_det", obj("s", 0, "sen", 1, "tm_s", 0, "tm_r", 0),
                "pd_det", obj("s", 0, "tm_s", 0, "tm_r", 0, "tm_rpt", 127),
                "ai_conf", obj("pe", 0, "pse", 0, "rse", 0, "tm_s", 0, "tm_r", 0, "tm_rpt", 127, "reg", new JSONArray()),
                "ptz", obj("hp_tm", 600, "hx", 0, "hy", 0));
        long now = System.currentTimeMillis() / 1000, today = now - now % DAY;
        for (long day = today - 2 * DAY; day <= today; day += DAY) {
            addRecording(day + 8 * 3600, 1800, 0);
            addRecording(day + 12 * 3600, 60, MOVE);
            addRecording(day + 19 * 3600 + 1800, 60, CRY);
        }
        sd();
    }

    /** Records a clip on the SD card (type 0 continuous, 61 motion, 64 cry); clips not yet ended are left out. */
    public synchronized void addRecording(long start, long seconds, int type) {
        if (start + seconds > System.currentTimeMillis() / 1000) return;
        int at = 0;
        while (at < recordings.size() && recordings.get(at)[0] <= start) at++;
        recordings.add(at, new long[]{start, start + seconds, type});
        sd();
    }

    private void sd() {
        long used = 0;
        for (long[] r : recordings) used += (r[1] - r[0]) * BYTES_PER_SEC;
        put(conf, "sd_s", 1, "sd_t", SD_BYTES, "sd_r", Math.max(0, SD_BYTES - used));
    }

    // ---- MQTT settings ----

    @Override
    protected void handle(String sub, JSONObject req) throws JSONException {
        String a = req.optString("a");
        switch (a) {
            case "priv_mode":
                put(conf, "priv_m", req.optInt("s"), "priv_s", System.currentTimeMillis() / 1000);
                break;
            case "ircut_auto":
                conf.put("ir_en", req.optInt("en"));
                break;
            case "mirror_flip":
                put(conf, "v_m_s", req.optInt("m"), "v_f_s", req.optInt("f"));
                break;
            case "video_switch":
                conf.put("v_m", req.optInt("m"));
                break;
            case "video_freq":
                conf.put("v_f", req.optInt("s"));
                break;
            case "md_track":
                conf.put("md_t", req.optInt("s", req.optInt("en")));
                break;
            case "md_det":
            case "cry_det":
            case "pd_det":
                merge(conf.getJSONObject(a), strip(req, "a"));
                break;
            case "ai_timer":
                merge(conf.getJSONObject("pd_det"), strip(req, "a"));
                merge(conf.getJSONObject("ai_conf"), strip(req, "a"));
                break;
            case "ai_polygen": {
                JSONObject ai = conf.getJSONObject("ai_conf");
                if (req.has("s")) ai.put("pe", req.getInt("s"));
                if (req.has("sh")) ai.put("pse", req.getInt("sh"));
                if (req.has("reg")) ai.put("reg", req.get("reg"));
                break;
            }
            case "ai_pd_rect":
                conf.getJSONObject("ai_conf").put("rse", req.optInt("s"));
                break;
            case "led_switch":
                conf.put("led", req.optInt("s"));
                break;
            case "sd_record_switch":
                conf.put("sd_rec", req.optInt("s"));
                break;
            case "sd_record_round":
                conf.put("sd_rnd", req.optInt("s"));
                break;
            case "timezone_set":
                conf.put("tz", req.optString("t"));
                break;
            case "date_format":
                conf.put("d_f", req.optInt("t"));
                break;
            case "ptz_ctrl":
                if (req.optInt("en", 1) == 1) pan(req.optInt("d"));
                break;
            case "home_position":
                home(sub, req);
                return;
            case "sd_format":
                format(sub);
                return;
            case "wifi_config":
                wifiConfig(sub, req);
                return;
            default:
                super.handle(sub, req);
                return;
        }
        reply(sub, devConfRes());
    }

    /** One step per command: d 0 up, 1 down, 2 left, 3 right; within +-10 steps. */
    private void pan(int d) {
        if (d == 0 || d == 1) panY = Math.max(-10, Math.min(10, panY + (d == 0 ? 1 : -1)));
        if (d == 2 || d == 3) panX = Math.max(-10, Math.min(10, panX + (d == 2 ? -1 : 1)));
    }

    /** opt 0 stores the current pan/tilt as the guard position (r "OK"); opt 2 sets hp_tm, the seconds before the camera turns back to it. */
    private void home(String sub, JSONObject req) throws JSONException {
        JSONObject ptz = conf.getJSONObject("ptz");
        int opt = req.optInt("opt");
        if (opt == 2 && req.has("hp_tm")) ptz.put("hp_tm", req.getInt("hp_tm"));
        if (opt == 0) put(ptz, "hx", panX, "hy", panY);
        reply(sub, res("home_position").put("opt", opt).put("r", "OK").put("hp_tm", ptz.optInt("hp_tm")));
        reply(sub, devConfRes());
    }

    private void format(String sub) throws JSONException {
        recordings.clear();
        sd();
        reply(sub, res("sd_info").put("sd_fmt", 0));
        later(1000, () -> {
            reply(sub, res("sd_info").put("sd_fmt", 1));
            reply(sub, devConfRes());
        });
    }

    /** The scan lists each network's auth as the camera names it ("WEP-NONE" for an open network). */
    @Override
    protected void wifiScan(String sub) throws JSONException {
        JSONArray apl = scan();
        for (int i = 0; i < apl.length(); i++) {
            JSONObject n = apl.getJSONObject(i);
            n.put("a", n.optInt("e") == 0 ? "WEP-NONE" : "WPA2-PSK");
        }
        reply(sub, res("wifi_scan_result").put("result", apl));
    }

    /** Joins a network in range whose password matches ("p" of the NETWORKS entry, when it has one), else stays; reports dev_conf, then the result (0 joined, 1 not). */
    private void wifiConfig(String sub, JSONObject req) throws JSONException {
        JSONObject n = StandinDevices.network(req.optString("s"));
        boolean ok = n != null && (!n.has("p") || n.optString("p").equals(req.optString("p")));
        if (ok) joinNetwork(n.optString("s"));
        reply(sub, devConfRes());
        reply(sub, res("wifi_config").put("s", conf.optString("s")).put("result", ok ? 0 : 1));
    }

    /** fw_up carries the image's address ("u"); the new Wi-Fi chip version is read from it (".../ipc-1.2.0.bin"). */
    @Override
    protected void firmware(String sub, JSONObject req) throws JSONException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+(\\.\\d+)+").matcher(req.optString("u"));
        super.firmware(sub, req.has("v") || !m.find() ? req : obj("c", req.optString("c", "wifi"), "v", m.group()));
    }

    // ---- P2P ----

    void receiveP2p(JSONObject req) {
        commands.add(req);
        StandinDevices.run(() -> {
            synchronized (this) {
                if (online && StandinDevices.p2pConnected(id)) p2p(req);
            }
        });
    }

    protected void p2p(JSONObject req) throws JSONException, java.io.IOException {
        switch (req.optString("a")) {
            case "ch_live":
                put(channel, "live", true, "preview", req.optInt("p") == 1);
                if (!streaming) stream();
                break;
            case "ch_rst":
                put(channel, "live", false, "playback", JSONObject.NULL, "paused", false);
                break;
            case "ch_pb": {
                long b = req.optLong("b_sec"), e = req.optLong("e_sec");
                put(channel, "playback", obj("b", b, "e", e), "paused", false);
                if (minutes(b, e == 0 ? b + DAY : e).isEmpty()) media(res("pb_f"));
                else frame(b);
                break;
            }
            case "ch_pb_pause":
                channel.put("paused", true);
                break;
            case "ch_pb_resume":
                channel.put("paused", false);
                break;
            case "ch_pb_seek": // a closed session (no playback) takes no seek
                if (channel.isNull("playback")) break;
                channel.put("seek", req.optLong("sec"));
                frame(req.optLong("sec"));
                break;
            case "ch_pb_day_req":
                days();
                break;
            case "ch_pb_tm_req":
                dayMinutes(req.optInt("d"));
                break;
            case "ch_his_record":
                history(req);
                break;
            case "ch_dl":
                download(req);
                break;
        }
    }

    /** Sends live frames while the channel is live and the session up, as a streaming camera does. */
    private void stream() {
        streaming = online && StandinDevices.p2pConnected(id) && channel.optBoolean("live");
        if (!streaming) return;
        frame(System.currentTimeMillis() / 1000);
        StandinDevices.later(FRAME_MS, () -> {
            synchronized (this) {
                stream();
            }
        });
    }

    /** One small grey I420 frame (pts in seconds) through the player, which then reports buffering over. */
    private void frame(long pts) {
        byte[] y = new byte[FRAME_W * FRAME_H], uv = new byte[FRAME_W * FRAME_H / 4];
        java.util.Arrays.fill(y, (byte) 0x80);
        java.util.Arrays.fill(uv, (byte) 0x80);
        StandinDevices.agent().onCallRenderYUV(id, FRAME_W, FRAME_H, y, uv, uv.clone(), pts);
        StandinDevices.agent().onCallVideoBuffing(id, false);
    }

    /** A snapshot of the picture it streams: an RGB_565 image (type 3) while live or a playback runs, else -1. */
    public static int snapshot(String uid) {
        StandinDevice d = StandinDevices.DEVICES.get(String.valueOf(uid));
        if (!(d instanceof CameraDevice) || !((CameraDevice) d).channel.optBoolean("live") && ((CameraDevice) d).channel.isNull("playback")) return -1;
        StandinDevices.run(() -> StandinDevices.agent().onCallPlayImage(uid, new byte[FRAME_W * FRAME_H * 2], FRAME_W, FRAME_H, 3,
                System.currentTimeMillis()));
        return 0;
    }

    private void media(JSONObject res) throws JSONException {
        String msg = new JSONObject().put("m", new JSONObject().put("res", res)).toString();
        StandinDevices.agent().onCallMediaMessage(11, id.getBytes(StandardCharsets.UTF_8), msg.getBytes(StandardCharsets.UTF_8));
    }

    /** One callback per recorded day (UTC midnight): (count, day, index); count 0 when the card is empty. */
    private void days() {
        TreeSet<Long> days = new TreeSet<>();
        for (long[] r : recordings) for (long d = r[0] - r[0] % DAY; d < r[1]; d += DAY) days.add(d);
        byte[] uid = id.getBytes(StandardCharsets.UTF_8);
        if (days.isEmpty()) StandinDevices.agent().onCallPlayBackSdDays(uid, 0, 0, 0);
        int i = 0;
        for (long d : days) StandinDevices.agent().onCallPlayBackSdDays(uid, days.size(), (int) d, i++);
    }

    private static long epochDay(int d) {
        return java.time.LocalDate.of(d / 10000, d / 100 % 100, d % 100).toEpochDay();
    }

    /** The recorded minutes of day d (yyyyMMdd, a UTC day as the days are reported): minute start times and their kind (0 continuous, 1 event). */
    private void dayMinutes(int d) {
        long start = epochDay(d) * DAY;
        List<long[]> m = minutes(start, start + DAY);
        int[] times = new int[m.size()], states = new int[m.size()];
        for (int i = 0; i < m.size(); i++) {
            times[i] = (int) m.get(i)[0];
            states[i] = (int) m.get(i)[1];
        }
        StandinDevices.agent().onCallPlayBackSdTime(d, m.size(), times, states);
    }

    private List<long[]> minutes(long from, long to) {
        TreeSet<Long> all = new TreeSet<>(), events = new TreeSet<>();
        for (long[] r : recordings) {
            for (long t = r[0] - r[0] % 60; t < r[1]; t += 60) {
                if (t < from || t >= to) continue;
                all.add(t);
                if (r[2] != 0) events.add(t);
            }
        }
        List<long[]> out = new ArrayList<>();
        for (long t : all) out.add(new long[]{t, events.contains(t) ? 1 : 0});
        return out;
    }

    /** Event clips newest first, filtered by kind mid (0 all) and, when given, by the days b..e (yyyyMMdd, UTC days as the
     *  days are reported, both included), HISTORY_PAGE a page. */
    private void history(JSONObject req) throws JSONException {
        int mid = req.optInt("mid"), page = req.optInt("p_i");
        boolean range = req.optInt("e") > 0;
        long b = range ? epochDay(req.optInt("b")) * DAY : 0, e = range ? epochDay(req.optInt("e")) * DAY + DAY : 0;
        List<Integer> hits = new ArrayList<>();
        for (int i = recordings.size() - 1; i >= 0; i--) {
            long[] r = recordings.get(i);
            if (r[2] == 0 || mid != 0 && r[2] != mid || range && (r[0] < b || r[0] >= e)) continue;
            hits.add(i);
        }
        JSONArray his = new JSONArray();
        for (int k = page * HISTORY_PAGE; k < Math.min(hits.size(), (page + 1) * HISTORY_PAGE); k++) {
            long[] r = recordings.get(hits.get(k));
            his.put(obj("i", hits.get(k), "d", 0, "h", 0, "m", 0, "t", r[0], "s", r[1] - r[0], "offset", 0, "e_c", String.valueOf(r[2])));
        }
        media(res("ch_his_record").put("p_i", page).put("c_n", his.length()).put("t_n", hits.size())
                .put("f_p", (hits.size() + HISTORY_PAGE - 1) / HISTORY_PAGE).put("mid", mid).put("his", his));
    }

    /** m 0 starts a clip download (by start time or index): the stored clip (the stand-ins' small clip file), at once, at 100 %. */
    private void download(JSONObject req) throws JSONException, java.io.IOException {
        int clip = req.optInt("id");
        if (req.optInt("m") != 0) {
            channel.put("download", JSONObject.NULL);
            return;
        }
        for (int i = 0; i < recordings.size(); i++) {
            if (recordings.get(i)[0] == clip || i == clip) {
                channel.put("download", clip);
                byte[] name = req.optString("n").getBytes(StandardCharsets.UTF_8);
                byte[] mp4 = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/standin/clip.mp4"));
                StandinDevices.agent().onCallMediaMp4(name, mp4, mp4.length, clip, true, 100);
                return;
            }
        }
    }
}
