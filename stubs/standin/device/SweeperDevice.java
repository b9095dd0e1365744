// Stand-in robot sweeper V1 (product 13) of the native-library stand-in: JSON data points on .../din/config
// answered as dp_report. dp 2 run/pause with dp 3 mode (smart 2, edge 3, spot 5, random 1, recharge 8;
// a mode alone also switches the run on) drive the work status dp 5; recharge docks (9) and, a moment later, reaches the base (10, run off);
// the consumables' used minutes (dp 7 side brush, 8 roll brush, 9 filter) grow with cleaning time and
// dp 10-12 reset them to 0; cleaning time (dp 17, min), area (dp 16, 0.1 m2) and battery (dp 6) follow the time spent
// cleaning (a new clean starts them at 0); while it cleans the robot reports these counters each second as they
// change, and the points cleaned since the last command go out as point_report {id, seq, pot [[x, y, t]]}.
// Each clean (from a cleaning status until standby or docking) has a new map id; its points are on the cloud at
// /v2/device/map/current {id, seq, pot} as they are reported, and the clean that ends is an item {id, devid, mapid,
// tcost (begun minutes), area (m2), date (yyyyMMddHHmm)} of /v2/device/records/clean with its points at
// /v2/device/map {id, Pot} by its mapid. Timers come from the base (timer_conf/timer_set).
package standin.device;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SweeperDevice extends StandinDevice {
    /** Docking takes this long before the robot is on its base. */
    static final long DOCK_MS = 1500;
    private long cleaningSince, pointsAt;
    /** Map id of the current (or last) clean, points reported so far. */
    private int seq, mapId, sent;
    /** Points of the current (or last) clean, [[x, y, t]]; the clean records, newest first. */
    private JSONArray path = new JSONArray(), records = new JSONArray();
    /** Used minutes of the consumables (dp 7-9) when the current cleaning started. */
    private int[] wornAtStart = new int[3];
    /** The counters (battery, consumables, area, time) as last reported while cleaning. */
    private JSONObject told = new JSONObject();

    public SweeperDevice(String id, String productId) {
        super(id, productId);
        put(dp, "1", 1, "2", 0, "3", 0, "5", 1, "6", 100, "7", 2400, "8", 3600, "9", 1800, "13", 0, "14", 3,
                "16", 0, "17", 0, "18", 0, "101", 1);
    }

    @Override
    protected void handle(String sub, JSONObject req) throws JSONException {
        progress();
        super.handle(sub, req);
        if (sent == path.length()) return;
        JSONArray pot = new JSONArray();
        for (; sent < path.length(); sent++) pot.put(path.get(sent));
        reply(sub, res("point_report").put("id", mapId).put("seq", ++seq).put("pot", pot));
        cloud("/v2/device/map/current", "", obj("id", mapId, "seq", seq, "pot", path));
    }

    @Override
    protected JSONObject dpSet(JSONObject set) throws JSONException {
        progress();
        // A mode alone starts the robot in that mode (the app's mode buttons send only dp 3).
        if (set.has("3") && !set.has("2") && set.optInt("3") != 0) set = copy(set).put("2", 1);
        JSONObject changed = super.dpSet(set);
        // Run switched on without a cleaning mode (standby, or just off the base) cleans smart.
        if (dp.optInt("2") == 1 && dp.optInt("3") == 0) {
            dp.put("3", 2);
            changed.put("3", 2);
        }
        for (int i = 10; i <= 12; i++) {
            if (set.optInt(String.valueOf(i)) == 1) {
                put(dp, String.valueOf(i - 3), 0, String.valueOf(i), 0);
                put(changed, String.valueOf(i - 3), 0, String.valueOf(i), 0);
                wornAtStart[i - 10] = 0;
            }
        }
        if (set.has("2") || set.has("3")) {
            int status = status(dp.optInt("2"), dp.optInt("3"));
            boolean cleaning = status >= 3 && status <= 7;
            if (status != dp.optInt("5")) {
                // a clean ends on standby or docking; another mode keeps on with the same clean
                if (cleaningSince != 0 && !cleaning) record();
                if (cleaningSince == 0 && cleaning) {
                    cleaningSince = pointsAt = System.currentTimeMillis();
                    mapId++;
                    path = new JSONArray();
                    sent = 0;
                    for (int k = 0; k < 3; k++) wornAtStart[k] = dp.optInt(String.valueOf(7 + k));
                    put(dp, "16", 0, "17", 0);
                    put(changed, "16", 0, "17", 0);
                    told = copy(dp);
                    int clean = mapId;
                    later(1000, () -> tick(clean));
                }
                if (!cleaning) cleaningSince = 0;
                if (status == 9) later(DOCK_MS, this::onBase);
            }
            dp.put("5", status);
            changed.put("5", status);
        }
        if (set.optInt("13") == 1) {
            dp.put("13", 0);
            changed.put("13", 0);
        }
        return changed;
    }

    /** An added timer (op 1) without a slot (i -1) gets the next free one. */
    @Override
    protected void timerSet(JSONObject req) throws JSONException {
        if (req.optInt("op", 1) == 1 && req.optInt("i", 0) < 0) req = strip(req, "i");
        super.timerSet(req);
    }

    /** Work status for run switch and mode: 1 standby, 3 auto, 4 random, 6 edge, 7 spot, 9 docking. */
    static int status(int run, int mode) {
        if (mode == 8) return 9;
        if (run != 1) return 1;
        switch (mode) {
            case 1: return 4;
            case 3: return 6;
            case 5: return 7;
            default: return 3;
        }
    }

    /**
     * Time (min), area (m2, about 1 per minute), battery (-1 per 2 min) and path (a cell a second, rows of 20 cells
     * to and fro, 400 at most) of the cleaning so far.
     */
    private void progress() throws JSONException {
        if (cleaningSince == 0) return;
        long min = (System.currentTimeMillis() - cleaningSince) / 60000;
        put(dp, "17", min, "16", min * 10, "6", Math.max(5, 100 - min / 2));
        for (int k = 0; k < 3; k++) dp.put(String.valueOf(7 + k), wornAtStart[k] + min);
        for (long t = pointsAt + 1000; t <= System.currentTimeMillis() && path.length() < 400; t += 1000) {
            int row = path.length() / 20, col = path.length() % 20;
            path.put(new JSONArray().put(118 + (row % 2 == 0 ? col : 19 - col)).put(118 + row).put(1));
            pointsAt = t;
        }
    }

    /** Each second of a clean: brings the counters up to date and reports those that changed, as a robot does. */
    private void tick(int clean) throws JSONException {
        if (cleaningSince == 0 || mapId != clean) return;
        progress();
        JSONObject changed = new JSONObject();
        for (String k : new String[]{"6", "7", "8", "9", "16", "17"}) {
            if (dp.optLong(k) != told.optLong(k)) changed.put(k, dp.get(k));
        }
        merge(told, changed);
        if (changed.length() > 0) reply("config", res("dp_report").put("dp", changed));
        later(1000, () -> tick(clean));
    }

    /** Puts the clean that ends on the cloud's clean records, newest first with the totals, and its points as its map. */
    private void record() throws JSONException {
        int tcost = (int) ((System.currentTimeMillis() - cleaningSince + 59999) / 60000), area = dp.optInt("16") / 10;
        JSONArray items = new JSONArray().put(obj("id", mapId, "devid", devIdInt(), "mapid", mapId, "tcost", tcost,
                "area", area, "date", new SimpleDateFormat("yyyyMMddHHmm").format(new Date(cleaningSince))));
        for (int i = 0; i < records.length(); i++) {
            items.put(records.get(i));
            tcost += records.getJSONObject(i).optInt("tcost");
            area += records.getJSONObject(i).optInt("area");
        }
        records = items;
        cloud("/v2/device/map", "/" + mapId, obj("id", mapId, "Pot", path));
        cloud("/v2/device/records/clean", "", obj("total", items.length(), "totalTime", tcost, "totalArea", area, "items", items));
    }

    private int devIdInt() {
        return standin.cloud.CloudServer.store().registerDevice(id, productId);
    }

    /** Data the robot uploads, under the cloud's path and its devIdInt (+ suffix). */
    private void cloud(String where, String suffix, JSONObject data) {
        standin.cloud.CloudServer.store().putDeviceData(where, devIdInt() + suffix, data.toString());
    }

    /** The docking robot reaches its base (if still docking): charging on the base, run switch and mode off. */
    private void onBase() throws JSONException {
        if (dp.optInt("5") != 9) return;
        put(dp, "2", 0, "3", 0, "5", 10);
        reply("config", res("dp_report").put("dp", obj("2", 0, "3", 0, "5", 10)));
    }
}
