// Stand-in litter box (product 18) of the native-library stand-in: data points (ids in the app's
// Config.CatId) answered as dp_report. Clean / purify / pack (dp 6, 7, 8 = 1) run for a few seconds and
// report back 0; packing uses a bag (dp 2); dp 1 = n and dp 3 = n refill bags (dp 2) and filter days (dp 4).
package standin.device;

import org.json.JSONException;
import org.json.JSONObject;

public class CatDevice extends StandinDevice {
    static final long RUN_MS = 3000;

    public CatDevice(String id, String productId) {
        super(id, productId);
        put(dp, "1", 0, "2", 30, "3", 0, "4", 30, "5", 100, "6", 0, "7", 0, "8", 0, "9", 0, "10", 0,
                "11", 65536 + 3, "13", 1, "14", "00000000000000000000", "16", 0);
    }

    @Override
    protected JSONObject dpSet(JSONObject set) throws JSONException {
        JSONObject changed = super.dpSet(set);
        if (set.has("1")) changed.put("2", dp.put("2", set.getInt("1")).getInt("2"));
        if (set.has("3")) changed.put("4", dp.put("4", set.getInt("3")).getInt("4"));
        for (String run : new String[]{"6", "7", "8"}) {
            if (set.optInt(run) != 1) continue;
            later(RUN_MS, () -> {
                JSONObject done = obj(run, 0);
                dp.put(run, 0);
                if (run.equals("8")) done.put("2", dp.put("2", Math.max(0, dp.optInt("2") - 1)).getInt("2"));
                reply("config", res("dp_report").put("dp", done));
            });
        }
        return changed;
    }
}
