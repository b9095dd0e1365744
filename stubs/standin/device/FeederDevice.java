// Stand-in video feeder (product 16) of the native-library stand-in: a camera (privacy, night vision, P2P)
// with feeding: feed {val} dispenses now and records it; set_plan keeps the weekly plan (p) or the one-off
// plan (tmp) as sent, onoff_plan switches plan entries, get_plan answers feed_plan {p, tmp, rec} with
// today's records as hex strings (need, weight, status, type, hour, minute, seconds); key_lock, desiccant_reset.
package standin.device;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeederDevice extends CameraDevice {
    /** Feedings: {t (epoch ms), need, weight, type (0 manual, 1 plan)}. */
    public final List<JSONObject> feedings = new ArrayList<>();

    public FeederDevice(String id, String productId) {
        super(id, productId);
        put(conf, "k_sw", 0, "desiccant_m", 30, "remain_food", 100);
        put(named("plan"), "p", new JSONArray(), "tmp", new JSONArray());
    }

    @Override
    protected void handle(String sub, JSONObject req) throws JSONException {
        switch (req.optString("a")) {
            case "feed": {
                int val = req.optInt("val");
                int left = conf.optInt("remain_food");
                int given = Math.min(val, left);
                conf.put("remain_food", left - given);
                feedings.add(obj("t", System.currentTimeMillis(), "need", val, "weight", given, "type", 0));
                reply(sub, feedPlan());
                reply(sub, devConfRes());
                return;
            }
            case "get_plan":
                reply(sub, feedPlan());
                return;
            case "set_plan":
                if (req.has("p")) named("plan").put("p", req.get("p"));
                if (req.has("tmp")) named("plan").put("tmp", req.get("tmp"));
                reply(sub, feedPlan());
                return;
            case "onoff_plan": {
                JSONArray p = named("plan").optJSONArray("p");
                for (int i = 0; p != null && i < p.length(); i++) {
                    JSONObject e = p.optJSONObject(i);
                    if (e != null && e.opt("t") != null && String.valueOf(e.opt("t")).equals(req.optString("t"))) e.put("dis", req.optInt("dis"));
                }
                reply(sub, feedPlan());
                return;
            }
            case "key_lock":
                conf.put("k_sw", req.optInt("s"));
                reply(sub, devConfRes());
                return;
            case "desiccant_reset":
                conf.put("desiccant_m", 30);
                reply(sub, devConfRes());
                return;
            default:
                super.handle(sub, req);
        }
    }

    private JSONObject feedPlan() throws JSONException {
        Calendar now = Calendar.getInstance(), c = Calendar.getInstance();
        JSONArray rec = new JSONArray();
        for (JSONObject f : feedings) {
            c.setTimeInMillis(f.getLong("t"));
            if (c.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) || c.get(Calendar.YEAR) != now.get(Calendar.YEAR)) continue;
            rec.put(String.format("%02x%02x%02x%02x%02x%02x%04x", f.getInt("need") & 0xff, f.getInt("weight") & 0xff,
                    f.getInt("weight") > 0 ? 1 : 0, f.getInt("type"), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
        }
        JSONObject plan = named("plan");
        return res("feed_plan").put("p", plan.get("p")).put("tmp", plan.get("tmp")).put("rec", rec);
    }
}
