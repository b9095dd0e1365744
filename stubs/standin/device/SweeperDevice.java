// Stand-in robot sweeper V1 (product 13) of the native-library stand-in: JSON data points on .../din/config
// answered as dp_report. dp 2 run/pause with dp 3 mode (smart 2, edge 3, spot 5, random 1, recharge 8)
// drive the work status dp 5; dp 10-12 reset the consumables dp 7-9; cleaning time and area (dp 17, 16)
// and battery (dp 6) follow the time spent cleaning, and the points cleaned since the last command go
// out as point_report {id, seq, pot [[x, y, t]]}. Timers come from the base (timer_conf/timer_set).
package standin.device;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SweeperDevice extends StandinDevice {
    private long cleaningSince, pointsAt;
    private int seq, points;

    public SweeperDevice(String id, String productId) {
        super(id, productId);
        put(dp, "1", 1, "2", 0, "3", 0, "5", 1, "6", 100, "7", 100, "8", 100, "9", 100, "13", 0, "14", 3,
                "16", 0, "17", 0, "18", 0, "101", 1);
    }

    @Override
    protected void handle(String sub, JSONObject req) throws JSONException {
        progress();
        super.handle(sub, req);
        if (cleaningSince == 0) return;
        JSONArray pot = new JSONArray();
        for (long t = pointsAt + 1000; t <= System.currentTimeMillis() && points < 400; t += 1000, points++) {
            int row = points / 20, col = points % 20;
            pot.put(new JSONArray().put(118 + (row % 2 == 0 ? col : 19 - col)).put(118 + row % 20).put(1));
            pointsAt = t;
        }
        if (pot.length() > 0) reply(sub, res("point_report").put("id", 1).put("seq", ++seq).put("pot", pot));
    }

    @Override
    protected JSONObject dpSet(JSONObject set) throws JSONException {
        progress();
        JSONObject changed = super.dpSet(set);
        for (int i = 10; i <= 12; i++) {
            if (set.optInt(String.valueOf(i)) == 1) {
                put(dp, String.valueOf(i - 3), 100, String.valueOf(i), 0);
                put(changed, String.valueOf(i - 3), 100, String.valueOf(i), 0);
            }
        }
        if (set.has("2") || set.has("3")) {
            int status = status(dp.optInt("2"), dp.optInt("3"));
            if (status != dp.optInt("5")) {
                cleaningSince = pointsAt = status >= 3 && status <= 7 ? System.currentTimeMillis() : 0;
                points = 0;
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

    /** Time (min), area (m2, about 1 per minute) and battery (-1 per 2 min) of the cleaning so far. */
    private void progress() throws JSONException {
        if (cleaningSince == 0) return;
        long min = (System.currentTimeMillis() - cleaningSince) / 60000;
        put(dp, "17", min, "16", min, "6", Math.max(5, 100 - min / 2));
    }
}
