// Stand-in laser sweeper V2 (product 14) of the native-library stand-in: binary data-point frames on
// .../din/dp (length varint, type 1 bool / 2 enum / 3 number / 7 raw, id, value) answered as frames on
// .../dout/dp. State DPs 101-110, 114 (voice volume as the app sets it: 0 mute, 5 low, 9 medium, 10 high; kept
// and reported), 135-138, 142, 144 with the clean / pause / recharge logic; raw
// DP 127 carries {"infoType":N,"data":{...}} answered as {"infoType":N,"message":"ok","data":{...}}:
// 20001 status, 21018 versions, 21019 Wi-Fi, 21001/21002 timers, 21003/21030 rooms edits, 21004 rooms,
// 21005/21023/30000 appointed clean, 21011 path, 21015/21016 consumables, 21021 firmware, 21025 map,
// 21027 voice package (downloadAndApply takes the cloud's package at downUrl, from /v2/rv/device/audios, and
// reports its progress). Its map (a walled grid of 5 cm cells holding room numbers, LZ4 + base64, with the rooms
// and the charger; map(w, h) maps a home of another size) is on the cloud at /v2/rv/map/current from the start
// and after every change; after a room merge, split or reset (21030) it reports {"m":{"res":{"a":"data_updated",
// "type":"map"}}} on .../dout/config. Each clean that ends is a record in the cloud's clean records
// (/v2/rv/cleanRecords) whose recordUrl gives the map it cleaned on, with the clean's path (posArray).
package standin.device;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;

import net.jpountz.lz4.LZ4Factory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SweeperV2Device extends StandinDevice {
    static final int RAW = 127;
    static final int[] STATE_DPS = {101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 114, 136, 137, 138, 142, 144};
    /** Pending appointed clean (21023): {mapId, cleanId[], extraAreas[]}. */
    private JSONObject task;
    private JSONArray unedited;
    /** The map: w x h cells of room numbers (127 wall), row y at y * 5 cm; the grid of before the first room edit. */
    private int w, h;
    private byte[] grid, uneditedGrid;
    private long cleaningSince, pathAt;
    private int pathId = 1, pathFrom;
    /** The map as last put on the cloud (the "data" of /v2/rv/map/current). */
    private String current;
    private final JSONArray path = new JSONArray();

    public SweeperV2Device(String id, String productId) {
        super(id, productId);
        put(dp, "101", 0, "102", 0, "103", 0, "104", 6, "105", 10, "106", 100, "107", 0, "108", 0, "109", 1,
                "110", 1, "114", 9, "135", 0, "136", 1, "137", 0, "138", 0, "142", 0, "144", 0);
        map(200, 160);
        put(named("consumables"), "filter", 0, "sideBrush", 0, "mainBrush", 0);
        put(named("timers"), "value", new JSONArray());
    }

    /** Maps a home of w x h cells anew: a wall around it, rooms 1..3 in vertical bands, the charger near a corner. */
    public synchronized void map(int w, int h) {
        this.w = w;
        this.h = h;
        grid = new byte[w * h];
        for (int i = 0; i < grid.length; i++) {
            int x = i % w, y = i / w;
            grid[i] = (byte) (x == 0 || y == 0 || x == w - 1 || y == h - 1 ? 127 : 1 + x * 3 / w);
        }
        JSONArray rooms = new JSONArray();
        for (int i = 1; i <= 3; i++) rooms.put(obj("id", i, "name", "Room " + i, "type", 0, "order", i, "vertexs", new JSONArray()));
        put(named("map"), "mapId", 1, "autoAreaValue", rooms, "value", new JSONArray());
        unedited = null;
        upload();
    }

    /** Gives each room its pos (mm) at the middle of its cells and puts the map on the cloud. */
    private void upload() {
        JSONObject map = named("map");
        JSONArray rooms = map.optJSONArray("autoAreaValue");
        for (int r = 0; r < rooms.length(); r++) {
            long sx = 0, sy = 0, n = 0;
            for (int i = 0; i < grid.length; i++) {
                if (grid[i] == rooms.optJSONObject(r).optInt("id")) {
                    sx += i % w;
                    sy += i / w;
                    n++;
                }
            }
            if (n > 0) put(rooms.optJSONObject(r), "pos", new JSONArray().put(sx * 50 / n).put(sy * 50 / n));
        }
        byte[] lz4 = LZ4Factory.fastestInstance().fastCompressor().compress(grid);
        String b64 = Base64.getEncoder().encodeToString(lz4);
        current = obj("mapId", map.opt("mapId"), "autoAreaValue", rooms, "map", b64, "base64_len", b64.length(),
                "lz4_len", lz4.length, "width", w, "height", h, "resolution", 0.05, "x_min", 0, "y_min", 0,
                "chargeHandlePos", new JSONArray().put(500).put(500)).toString();
        int devIdInt = standin.cloud.CloudServer.store().registerDevice(id, productId);
        standin.cloud.CloudServer.store().putDeviceData("/v2/rv/map/current", String.valueOf(devIdInt), obj("data", current).toString());
    }

    static int type(int dpId) {
        switch (dpId) {
            case 104: case 105: case 109: case 110: case 111: case 136: return 2;
            case 106: case 107: case 108: case 114: return 3;
            default: return 1;
        }
    }

    @Override
    protected JSONObject decode(byte[] b) {
        int len = 0, k = 1, i = 0;
        while (i < b.length) {
            len += (b[i] & 0x7f) * k;
            k *= 128;
            if ((b[i++] & 0x80) == 0) break;
        }
        if (len < 2 || i + len > b.length) return super.decode(b);
        int type = b[i], id = b[i + 1] & 0xff;
        byte[] v = new byte[len - 2];
        System.arraycopy(b, i + 2, v, 0, v.length);
        JSONObject f = obj("dp", id, "type", type);
        try {
            if (type == 7 || type == 6) {
                String text = new String(v, StandardCharsets.UTF_8);
                try {
                    JSONObject j = new JSONObject(text);
                    f.put("value", j).put("infoType", j.optInt("infoType"));
                } catch (JSONException e) {
                    f.put("value", text);
                }
            } else if (v.length == 1) {
                f.put("value", (int) v[0]);
            } else if (v.length == 4) {
                f.put("value", ((v[0] & 0xff) << 24) | ((v[1] & 0xff) << 16) | ((v[2] & 0xff) << 8) | (v[3] & 0xff));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }

    static byte[] encode(int type, int id, Object value) {
        byte[] v;
        if (type == 7 || type == 6) v = String.valueOf(value).getBytes(StandardCharsets.UTF_8);
        else {
            int n = value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
            v = type == 1 ? new byte[]{(byte) n} : new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n};
        }
        int len = v.length + 2;
        byte[] size = new byte[4];
        int s = 0;
        do {
            byte d = (byte) (len % 128);
            len /= 128;
            if (len > 0) d |= 0x80;
            size[s++] = d;
        } while (len > 0);
        byte[] out = new byte[s + 2 + v.length];
        System.arraycopy(size, 0, out, 0, s);
        out[s] = (byte) type;
        out[s + 1] = (byte) id;
        System.arraycopy(v, 0, out, s + 2, v.length);
        return out;
    }

    private void report(int dpId) {
        StandinDevices.publish(topic("dp"), encode(type(dpId), dpId, dp.optInt(String.valueOf(dpId))));
    }

    private void info(int infoType, String message, JSONObject data) throws JSONException {
        JSONObject j = new JSONObject().put("infoType", infoType).put("message", message).put("data", data);
        StandinDevices.publish(topic("dp"), encode(7, RAW, j.toString()));
    }

    @Override
    protected void handleFrame(String sub, JSONObject frame) throws JSONException {
        int dpId = frame.optInt("dp");
        if (dpId == RAW) {
            Object v = frame.opt("value");
            if (v instanceof JSONObject) raw((JSONObject) v);
            return;
        }
        progress();
        set(dpId, frame.optInt("value"));
    }

    private void put(int dpId, int v) throws JSONException {
        dp.put(String.valueOf(dpId), v);
    }

    private int get(int dpId) {
        return dp.optInt(String.valueOf(dpId));
    }

    /** A data point the app sets, and the state it leads to; every touched point is reported. */
    private void set(int dpId, int v) throws JSONException {
        put(dpId, v);
        int[] touched = {dpId};
        switch (dpId) {
            case 101:
                if (v == 1) start(task == null ? 0 : mode(task));
                else stop();
                touched = new int[]{101, 102, 103, 104, 105};
                break;
            case 102:
                put(105, v == 1 ? 7 : cleaningState(get(104)));
                touched = new int[]{102, 105};
                break;
            case 103:
                if (v == 1) {
                    stop();
                    put(103, 1);
                    put(104, 3);
                    put(105, 9);
                    later(3000, () -> {
                        if (get(105) == 9) {
                            put(105, 8);
                            report(105);
                        }
                    });
                } else if (get(105) == 9) {
                    put(105, 17);
                }
                touched = new int[]{101, 103, 104, 105};
                break;
            case 111:
                put(105, 11);
                touched = new int[]{111, 105};
                break;
            case 112:
            case 135:
                put(dpId, 0);
                break;
        }
        for (int t : touched) report(t);
    }

    private void start(int mode) throws JSONException {
        put(101, 1);
        put(102, 0);
        put(103, 0);
        put(104, mode);
        put(105, cleaningState(mode));
        put(107, 0);
        put(108, 0);
        cleaningSince = pathAt = System.currentTimeMillis();
        pathFrom = path.length();
        path.put(new JSONArray().put(0).put(0));
        task = null;
    }

    /** Ends the cleaning; the consumables have been used for its minutes. */
    private void stop() throws JSONException {
        JSONObject c = named("consumables");
        int min = cleaningSince == 0 ? 0 : (int) ((System.currentTimeMillis() - cleaningSince) / 60000);
        for (String k : new String[]{"filter", "sideBrush", "mainBrush"}) c.put(k, c.optInt(k) + min);
        if (cleaningSince != 0) record();
        put(101, 0);
        put(102, 0);
        put(104, 6);
        put(105, 0);
        cleaningSince = 0;
    }

    /**
     * Records the clean that ends: time (s), area and start on the cloud's clean records, and at its recordUrl the
     * map it cleaned on with its path, as the map's "data" document.
     */
    private void record() throws JSONException {
        JSONObject recs = named("records");
        JSONArray list = recs.has("records") ? recs.getJSONArray("records") : new JSONArray();
        int devIdInt = standin.cloud.CloudServer.store().registerDevice(id, productId), n = list.length() + 1;
        JSONArray pos = new JSONArray();
        for (int i = pathFrom; i < path.length(); i++) pos.put(path.get(i));
        standin.cloud.CloudServer.store().putDeviceData("/v2/rv/record", devIdInt + "/" + n,
                obj("data", new JSONObject(current).put("posArray", pos).toString()).toString());
        list.put(obj("cleanid", n, "devid", devIdInt, "mapid", named("map").opt("mapId"), "timestamp", cleaningSince / 1000,
                "tcost", get(107), "area", get(108), "recordUrl", "https://" + standin.cloud.Store.HOST + ":"
                        + standin.cloud.CloudServer.port() + "/v2/rv/record/" + devIdInt + "/" + n));
        int secs = 0, area = 0;
        for (int i = 0; i < n; i++) {
            secs += list.getJSONObject(i).optInt("tcost");
            area += list.getJSONObject(i).optInt("area");
        }
        put(recs, "total", n, "totalTime", secs / 60, "totalArea", area, "records", list);
        standin.cloud.CloudServer.store().putDeviceData("/v2/rv/cleanRecords", String.valueOf(devIdInt), recs.toString());
    }

    /** Robot state while cleaning in a clean mode: 4 sweep, 5 mop, 13 spot, 14 rooms, 15 zone. */
    static int cleaningState(int mode) {
        switch (mode) {
            case 1: return 5;
            case 2: return 15;
            case 4: return 13;
            case 5: return 14;
            case 3: return 9;
            case 6: return 0;
            default: return 4;
        }
    }

    private static int mode(JSONObject task) {
        JSONArray rooms = task.optJSONArray("cleanId"), zones = task.optJSONArray("extraAreas");
        if (rooms != null && rooms.length() > 0) return 5;
        if (zones != null && zones.length() > 0) return 2;
        return 0;
    }

    /** Time (s), area (m2, 1 per 30 s), battery and path (one point a second, in mm, rows 25 cm apart) of the cleaning so far. */
    private void progress() throws JSONException {
        long now = System.currentTimeMillis();
        if (cleaningSince == 0) return;
        int secs = (int) ((now - cleaningSince) / 1000);
        put(107, secs);
        put(108, secs / 30);
        put(106, Math.max(5, 100 - secs / 120));
        for (long t = pathAt + 1000; t <= now; t += 1000) {
            int n = path.length();
            path.put(new JSONArray().put((n / 10) * 250).put((n / 10) % 2 == 0 ? (n % 10) * 250 : (9 - n % 10) * 250));
            pathAt = t;
        }
    }

    private void raw(JSONObject j) throws JSONException {
        int type = j.optInt("infoType");
        JSONObject data = j.optJSONObject("data") == null ? new JSONObject() : j.getJSONObject("data");
        progress();
        switch (type) {
            case 30000: {
                JSONArray cmds = data.optJSONArray("cmds");
                for (int i = 0; cmds != null && i < cmds.length(); i++) raw(cmds.getJSONObject(i));
                return;
            }
            case 20001:
                for (int d : STATE_DPS) report(d);
                return;
            case 21018:
                info(type, "ok", obj("version", conf.optString("w_v"), "mcu", conf.optString("m_v")));
                return;
            case 21019:
                info(type, "ok", obj("staSignal", conf.optInt("rs"), "staId", conf.optString("s"), "staIp", conf.optString("ip"),
                        "staMac", conf.optString("mac"), "tz", conf.optString("tz")));
                return;
            case 21001:
                if (data.has("value")) named("timers").put("value", data.getJSONArray("value"));
                info(type, "ok", copy(named("timers")));
                return;
            case 21002:
                info(type, "ok", copy(named("timers")));
                return;
            case 21004:
                info(type, "ok", copy(named("map")));
                return;
            case 21003:
            case 21030:
            case 21025:
                mapEdit(type, data);
                return;
            case 21023:
                task = data;
                info(type, "ok", data);
                return;
            case 21005:
                start(task == null ? 0 : mode(task));
                for (int d : new int[]{101, 102, 103, 104, 105}) report(d);
                info(type, "ok", data);
                return;
            case 21011: {
                int from = Math.max(0, Math.min(data.optInt("startPos"), path.length()));
                JSONArray pos = new JSONArray();
                for (int i = from; i < path.length(); i++) pos.put(path.get(i));
                info(type, "ok", obj("pathID", pathId, "startPos", from, "pointCounts", pos.length(),
                        "totalPoints", path.length(), "posArray", pos));
                return;
            }
            case 21015:
                info(type, "ok", copy(named("consumables")));
                return;
            case 21016: {
                Iterator<String> it = data.keys();
                while (it.hasNext()) named("consumables").put(it.next(), 0);
                info(type, "ok", copy(named("consumables")));
                return;
            }
            case 21021:
                if (data.has("version")) conf.put("w_v", data.getString("version"));
                info(type, "ok", obj("version", conf.optString("w_v")));
                info(21018, "ok", obj("version", conf.optString("w_v"), "mcu", conf.optString("m_v")));
                return;
            case 21027: {
                // getVoicePackageInfo answers the current package; downloadAndApply fetches the cloud's package at
                // downUrl (fail when there is none or its md5 differs), reports the download's progress, installs it
                // and makes it the current one
                String cmd = data.optString("cmd");
                if (!cmd.equals("downloadAndApply")) {
                    info(type, "ok", voices(cmd));
                    return;
                }
                JSONObject pkg = standin.cloud.CloudServer.store().voicePackage(data.optString("downUrl"));
                if (pkg.length() == 0 || !pkg.optString("md5").equals(data.optString("md5sum"))) {
                    info(type, "fail", obj("cmd", cmd));
                    return;
                }
                later(200, () -> info(type, "ok", obj("cmd", cmd, "process", 50)));
                later(400, () -> {
                    put(named("voice"), "id", data.optString("id"), "state", "success", "downUrl", data.optString("downUrl"));
                    info(type, "ok", voices(cmd).put("process", 100));
                });
                return;
            }
            default:
                merge(named(String.valueOf(type)), data);
                info(type, "ok", data);
        }
    }

    /** The robot's voice packages as it answers 21027 cmd. */
    private JSONObject voices(String cmd) throws JSONException {
        return obj("cmd", cmd, "curVoicePackage", named("voice").optString("id", "default"),
                "voicePackageList", new JSONArray().put(copy(named("voice"))));
    }

    /** Room names (autoAreaValue entries by id) and no-go zones, room merge/split/reset, restoring a map. */
    private void mapEdit(int type, JSONObject data) throws JSONException {
        JSONObject map = named("map");
        if (data.has("mapId")) map.put("mapId", data.get("mapId"));
        JSONArray edits = data.optJSONArray("autoAreaValue");
        JSONArray rooms = map.getJSONArray("autoAreaValue");
        for (int i = 0; edits != null && i < edits.length(); i++) {
            JSONObject e = edits.getJSONObject(i);
            if (!(e.opt("workNoisy") instanceof Number)) e.remove("workNoisy");
            boolean found = false;
            for (int r = 0; r < rooms.length(); r++) {
                if (rooms.getJSONObject(r).optInt("id") == e.optInt("id")) {
                    merge(rooms.getJSONObject(r), e);
                    found = true;
                }
            }
            if (!found) rooms.put(e);
        }
        if (data.has("value")) map.put("value", data.get("value"));
        // merge keeps room pixel1 and gives it the cells of pixel2; split gives a new room the cells of the one cut
        // on the left of the line p1 -> p2; reset gives back the rooms and grid of before the first merge or split
        JSONObject extra = data.optJSONObject("extra");
        String op = data.optString("operate");
        if (type == 21030 && "reset".equals(op) && unedited != null) {
            map.put("autoAreaValue", unedited);
            grid = uneditedGrid;
            unedited = null;
        } else if (type == 21030 && extra != null) {
            if (unedited == null) {
                unedited = new JSONArray(rooms.toString());
                uneditedGrid = grid.clone();
            }
            int drop = extra.optInt("pixel2", -1), cut = extra.optInt("pixel", -1), max = 0;
            JSONObject from = null;
            for (int r = rooms.length() - 1; r >= 0; r--) {
                JSONObject room = rooms.getJSONObject(r);
                max = Math.max(max, room.optInt("id"));
                if (room.optInt("id") == cut) from = room;
                if (room.optInt("id") == drop && "merge".equals(op)) rooms.remove(r);
            }
            boolean split = from != null && "split".equals(op);
            if (split) rooms.put(copy(from).put("id", max + 1).put("name", ""));
            JSONArray a = extra.optJSONArray("p1"), b = extra.optJSONArray("p2");
            for (int i = 0; i < grid.length; i++) {
                if ("merge".equals(op) && grid[i] == drop) grid[i] = (byte) extra.optInt("pixel1");
                if (split && grid[i] == cut && (b.optInt(0) - a.optInt(0)) * (i / w * 50 - a.optInt(1))
                        > (b.optInt(1) - a.optInt(1)) * (i % w * 50 - a.optInt(0))) grid[i] = (byte) (max + 1);
            }
        }
        upload();
        info(type, "ok", type == 21030 ? obj("operate", data.optString("operate"))
                : type == 21025 ? copy(map).put("code", 0) : copy(map));
        if (type != 21003) info(21004, "ok", copy(map));
        if (type == 21030) reply("config", res("data_updated").put("type", "map"));
    }
}
