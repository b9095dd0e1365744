// Stand-in water fountain (product 17) of the native-library stand-in: data points (ids in the app's
// Config.WaterId) answered as dp_report; dp 2 = n resets the filter to n days (dp 3). Once subscribed to
// while online it reports all its data points (the app's fountain screens ask for none).
package standin.device;

import org.json.JSONException;
import org.json.JSONObject;

public class WaterDevice extends StandinDevice {
    public WaterDevice(String id, String productId) {
        super(id, productId);
        put(dp, "1", 128, "2", 0, "3", 30, "4", 2, "5", 100, "6", "0000000000", "7", 0, "8", 0, "9", 0, "10", 0);
    }

    @Override
    void presence() {
        super.presence();
        try {
            if (online) reply("config", res("dp_report").put("type", "all").put("dp", copy(dp)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject dpSet(JSONObject set) throws JSONException {
        JSONObject changed = super.dpSet(set);
        if (set.has("2")) changed.put("3", dp.put("3", set.getInt("2")).getInt("3"));
        return changed;
    }
}
