// Stand-in Wi-Fi bulb (products 2, 6, 8-12) of the native-library stand-in: the bulb state (bulb_conf:
// mode mo, white lc/wh/wv, colour rv/gv/bv/ph/pv/lr, scene ls) changed by the light sets (value_set,
// roll_set: any command carrying mo), on/off (mo 0xe1/0xe0 keeps the last mode), scene durations
// (scene_conf) and timers (base timer_conf/timer_set; an added timer with index -1 gets the next index).
package standin.device;

import org.json.JSONException;
import org.json.JSONObject;

public class LightDevice extends StandinDevice {
    static final int OFF = 0xe0, ON = 0xe1, WHITE = 0x81;
    static final String[] FIELDS = {"lc", "wh", "wv", "rv", "gv", "bv", "ph", "pv", "lr", "ls", "rand"};
    /** Scene durations (minutes) by mode. */
    public final JSONObject durations = new JSONObject();

    public LightDevice(String id, String productId) {
        super(id, productId);
        put(named("bulb_conf"), "mo", WHITE, "last", WHITE, "lc", 100, "wh", 50, "wv", 50, "rv", 255, "gv", 255,
                "bv", 255, "ph", 0, "pv", 0, "lr", 100, "ls", 100, "rand", 0);
        put(named("host_conf"), "pton", 1);
    }

    @Override
    protected void handle(String sub, JSONObject req) throws JSONException {
        String a = req.optString("a");
        if (a.equals("bulb_conf")) {
            reply(sub, bulbConf());
        } else if (a.equals("scene_conf")) {
            scene(sub, req);
        } else if (a.equals("timer_set") && req.optInt("op", 1) == 1 && req.optInt("i", -1) < 0) {
            // A new timer (i -1 from the add screen) gets the next free index.
            JSONObject t = strip(req, "i");
            timerSet(t);
            reply(sub, timerConf());
        } else if (req.has("mo") && !a.equals("timer_set")) {
            set(req);
            reply(sub, bulbConf());
        } else {
            super.handle(sub, req);
        }
    }

    private void set(JSONObject req) throws JSONException {
        JSONObject b = named("bulb_conf");
        int mo = req.getInt("mo"), cur = b.getInt("mo");
        if (mo == ON) mo = cur == OFF ? b.getInt("last") : cur;
        else if (mo == OFF && cur != OFF) b.put("last", cur);
        b.put("mo", mo);
        for (String f : FIELDS) if (req.has(f)) b.put(f, req.get(f));
    }

    private JSONObject bulbConf() throws JSONException {
        return merge(res("bulb_conf"), strip(named("bulb_conf"), "last"));
    }

    /** Without duration: reports the scene's duration; with it: stores it and, when run is 1, runs the scene (reporting the new mode first). */
    private void scene(String sub, JSONObject req) throws JSONException {
        String mo = String.valueOf(req.optInt("mo"));
        if (req.has("duration")) durations.put(mo, req.getInt("duration"));
        int run = req.optInt("run", 0);
        if (run == 1) {
            set(obj("mo", req.optInt("mo")));
            reply(sub, bulbConf());
        }
        reply(sub, res("scene_conf").put("mo", req.optInt("mo")).put("duration", durations.optInt(mo, 30)).put("run", run));
    }
}
