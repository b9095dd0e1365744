// Stand-in video feeder (product 16) of the native-library stand-in: a camera (privacy, night vision, P2P)
// with feeding. feed {val} dispenses now (at most the food left) and records it; set_plan keeps the weekly
// plan (p: [{val, t = hour * 100 + minute, w = week-day bits, Sunday bit 0, dis}]) and the one-off plan
// (tmp: [{val, t}]); due plan entries run when the device is next asked (a one-off entry runs once and is
// dropped; a one-off entry of weight 0 skips the weekly entry at its time); onoff_plan switches a weekly
// entry; get_plan answers feed_plan {p, tmp, rec} with today's records as hex strings (need, weight,
// status 0 done / 2 failed, type 0 manual / 1 plan / 2 one-off, hour, minute, seconds). key_lock {s} sets
// k_sw; desiccant_reset restarts desiccant_m (seconds the desiccant has worked). The feeder reports its
// settings as dev_info, which is what its screens listen for, and does so on coming online.
package standin.device;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeederDevice extends CameraDevice {
    static final int DESICCANT_WORKED_DAYS = 10, FOOD = 100;
    /** Feedings: {t (epoch ms), need, weight, type (0 manual, 1 plan, 2 one-off)}. */
    public final List<JSONObject> feedings = new ArrayList<>();
    /** When the desiccant was last replaced (epoch s). */
    public long desiccantSince = System.currentTimeMillis() / 1000 - DESICCANT_WORKED_DAYS * 86400L;
    /** Plan entries due up to this time (epoch ms) have run. */
    private long planCheckedTo = System.currentTimeMillis();

    public FeederDevice(String id, String productId) {
        super(id, productId);
        put(conf, "k_sw", 0, "remain_food", FOOD);
        put(named("plan"), "p", new JSONArray(), "tmp", new JSONArray());
    }

    @Override
    protected void handle(String sub, JSONObject req) throws JSONException {
        runDuePlans();
        switch (req.optString("a")) {
            case "feed":
                dispense(req.optInt("val"), 0, System.currentTimeMillis());
                reply(sub, feedPlan());
                reply(sub, devConfRes());
                return;
            case "get_plan":
                reply(sub, feedPlan());
                return;
            case "set_plan":
                if (req.has("p")) named("plan").put("p", req.getJSONArray("p"));
                if (req.has("tmp")) named("plan").put("tmp", req.getJSONArray("tmp"));
                reply(sub, feedPlan());
                return;
            case "onoff_plan": {
                JSONArray p = named("plan").getJSONArray("p");
                for (int i = 0; i < p.length(); i++) {
                    JSONObject e = p.getJSONObject(i);
                    if (e.optInt("t", -1) == req.optInt("t")) e.put("dis", req.optInt("dis"));
                }
                reply(sub, feedPlan());
                return;
            }
            case "key_lock":
                conf.put("k_sw", req.optInt("s"));
                reply(sub, devConfRes());
                return;
            case "desiccant_reset":
                desiccantSince = System.currentTimeMillis() / 1000;
                reply(sub, devConfRes());
                return;
            default:
                super.handle(sub, req);
        }
    }

    /** Coming online, the feeder also reports its info (food left, privacy, lock, desiccant). */
    @Override
    void presence() {
        super.presence();
        try {
            if (online) reply("config", devConfRes());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject devConfRes() throws JSONException {
        conf.put("desiccant_m", System.currentTimeMillis() / 1000 - desiccantSince);
        return merge(res("dev_info"), conf);
    }

    /** Gives at most the food left; a feeding that gives nothing has failed. */
    private void dispense(int need, int type, long at) throws JSONException {
        int left = conf.optInt("remain_food");
        int given = Math.min(Math.max(need, 0), left);
        conf.put("remain_food", left - given);
        feedings.add(obj("t", at, "need", need, "weight", given, "type", type));
    }

    /** Runs the weekly and one-off entries whose time came since the last check (today only). */
    private void runDuePlans() throws JSONException {
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_WEEK) - 1;
        c.setTimeInMillis(planCheckedTo);
        boolean sameDay = c.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int from = sameDay ? c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE) : -1;
        c.setTimeInMillis(now);
        int to = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
        planCheckedTo = now;
        JSONObject plan = named("plan");
        JSONArray tmp = plan.getJSONArray("tmp"), keep = new JSONArray();
        List<Integer> skipped = new ArrayList<>();
        for (int i = 0; i < tmp.length(); i++) {
            JSONObject e = tmp.getJSONObject(i);
            int t = e.optInt("t");
            if (t <= from || t > to) {
                keep.put(e);
                continue;
            }
            if (e.optInt("val") == 0) skipped.add(t);
            else dispense(e.optInt("val"), 2, at(t));
        }
        plan.put("tmp", keep);
        JSONArray p = plan.getJSONArray("p");
        for (int i = 0; i < p.length(); i++) {
            JSONObject e = p.getJSONObject(i);
            int t = e.optInt("t");
            if (t <= from || t > to || e.optInt("dis") != 0 || (e.optInt("w") >> today & 1) == 0 || skipped.contains(t)) continue;
            dispense(e.optInt("val"), 1, at(t));
        }
    }

    private static long at(int t) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, t / 100);
        c.set(Calendar.MINUTE, t % 100);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    private JSONObject feedPlan() throws JSONException {
        Calendar now = Calendar.getInstance(), c = Calendar.getInstance();
        JSONArray rec = new JSONArray();
        for (JSONObject f : feedings) {
            c.setTimeInMillis(f.getLong("t"));
            if (c.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) || c.get(Calendar.YEAR) != now.get(Calendar.YEAR)) continue;
            rec.put(String.format("%02x%02x%02x%02x%02x%02x%04x", f.getInt("need") & 0xff, f.getInt("weight") & 0xff,
                    f.getInt("weight") > 0 ? 0 : 2, f.getInt("type"), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
        }
        JSONObject plan = named("plan");
        return res("feed_plan").put("p", plan.get("p")).put("tmp", plan.get("tmp")).put("rec", rec);
    }
}
