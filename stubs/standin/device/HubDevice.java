// Stand-in alarm hub (products 3, 5, 19) of the native-library stand-in: arming mode (host_stat), test
// mode, accessories (parts_list pages, add_part pairing, modify_parts, remove_parts), host_conf and
// gsm_conf settings (also set over the hotspot link while pairing), doors left open when arming, and
// the alarms / test reports an accessory sends when it is triggered.
package standin.device;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HubDevice extends StandinDevice {
    static final int PAGE = 10, MAX_PARTS = 32;
    /** Accessories: {id, n, n_md, z, si, md, ss, c (1 sensor, 2 remote), t (type), e (enabled)}. */
    public final List<JSONObject> parts = new ArrayList<>();
    /** Accessories in range waiting to be paired by add_part. */
    public final Deque<JSONObject> pairable = new ArrayDeque<>();
    /** Ids of the door sensors now open. */
    public final Set<Integer> openDoors = new LinkedHashSet<>();
    private boolean pairing;
    private int pairingRound, nextId = 1;

    public HubDevice(String id, String productId) {
        super(id, productId);
        put(conf, "g_v", "1.0.0", "g_m", "GSM");
        put(named("host_stat"), "mode", "d", "test", 0, "power", "ac");
        put(named("host_conf"), "IS", obj("en", 1, "v", 2, "t", 1, "tm", 3), "WS", obj("t", 1),
                "delay", obj("o", 30, "ot", 1, "i", 30, "it", 1),
                // Two timer slots (tm HHMM, c weekdays as bits, Sunday first), both off.
                "timer", new JSONArray().put(obj("id", 1, "en", 0, "op", "a", "tm", 2200, "c", 62))
                        .put(obj("id", 2, "en", 0, "op", "d", "tm", 700, "c", 62)), "if", 0, "ds", 0,
                "ge", 0, "ta", 1, "lg", "en", "tm_fm", 0, "pton", 1);
        JSONArray np = new JSONArray();
        for (int i = 1; i <= 5; i++) np.put(obj("id", i, "n", "", "c", 0, "s", 0));
        put(named("gsm_conf"), "np", np, "ai", obj("apn", "", "u", "", "p", ""));
        addPart(1, 1, "");
        addPart(2, 2, "");
    }

    /** Puts an accessory in range; the next add_part pairs it. */
    public synchronized void offerAccessory(int c, int t, String name) {
        pairable.add(obj("c", c, "t", t, "n", name));
    }

    private JSONObject addPart(int c, int t, String n) {
        int si = nextId++;
        JSONObject p = obj("id", si, "n", n, "n_md", 0, "z", 0, "si", si, "md", 0, "ss", 0, "c", c, "t", t, "e", 1);
        parts.add(p);
        return p;
    }

    /**
     * A door sensor opens or closes. Closing the last open door tells the app (door_close_msg
     * state 0), which takes down its open-doors notice.
     */
    public void setDoorOpen(int partId, boolean open) {
        StandinDevices.run(() -> {
            synchronized (this) {
                boolean was = !openDoors.isEmpty();
                if (open) openDoors.add(partId);
                else openDoors.remove(partId);
                if (online && was && openDoors.isEmpty()) reply("config", res("door_close_msg").put("state", "0"));
            }
        });
    }

    public synchronized JSONObject part(int partId) {
        for (JSONObject p : parts) if (p.optInt("id") == partId) return p;
        return null;
    }

    /**
     * An accessory fires: in test mode a test report; otherwise an alarm when it is enabled and the hub
     * is armed (a), armed at home (h, zoned parts only), or it is a remote's SOS.
     */
    public void trigger(int partId, int event) {
        StandinDevices.run(() -> {
            synchronized (this) {
                JSONObject p = part(partId);
                JSONObject stat = named("host_stat");
                if (p == null || !online) return;
                if (stat.optInt("test") == 1) {
                    JSONObject test = obj("iN", p.optString("n"), "iI", partId, "iT", p.optInt("t"), "signal", 4);
                    send("config", obj("a", "test_mode_info", "msg", obj("test_msg", test)));
                    return;
                }
                String mode = stat.optString("mode");
                boolean sos = p.optInt("c") == 2 && p.optInt("ss") == 1;
                boolean armed = mode.equals("a") || mode.equals("h") && p.optInt("z") == 1;
                if (p.optInt("e") == 1 && (armed || sos)) alarm(p, event, mode);
            }
        });
    }

    private void alarm(JSONObject p, int event, String mode) {
        TimeZone tz = TimeZone.getDefault();
        int off = tz.getOffset(System.currentTimeMillis()) / 60000; // tZ is the offset, e.g. "+08:00"
        int dcID = standin.cloud.CloudServer.store().registerDevice(id, productId);
        standin.cloud.CloudServer.store().addAlarm(dcID, event, p.optString("n"));
        send("alarm", obj("dcID", dcID, "iT", p.optInt("t"), "iN", p.optString("n"),
                "iI", p.optInt("id"), "iE", event, "tS", System.currentTimeMillis() / 1000, "dst", 0,
                "tZ", String.format("%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60), "tzN", tz.getDisplayName(false, TimeZone.SHORT), "sN", p.optInt("si"),
                "iM", mode));
    }

    @Override
    protected void handle(String sub, JSONObject req) throws JSONException {
        switch (req.optString("a")) {
            case "host_stat":
                hostStat(sub, req);
                break;
            case "host_conf":
                JSONObject c = strip(req, "a", "usr", "nick", "uID", "src", "time", "test");
                if (req.has("test")) named("host_stat").put("test", req.getInt("test"));
                merge(named("host_conf"), c);
                reply(sub, merge(res("host_conf"), named("host_conf")));
                break;
            case "parts_list":
                partsPage(sub, Math.max(1, req.optInt("page", 1)));
                break;
            case "add_part":
                addPart(sub);
                break;
            case "exit_add_part":
                if (pairing) {
                    pairing = false;
                    reply(sub, res("add_part").put("res", "canceled"));
                }
                break;
            case "modify_parts":
                reply(sub, res("modify_parts").put("result", modify(req.optJSONArray("parts")) ? "success" : "fail"));
                break;
            case "remove_parts":
                reply(sub, res("remove_parts").put("result", remove(req) ? "success" : "fail"));
                break;
            default:
                super.handle(sub, req);
        }
    }

    private void hostStat(String sub, JSONObject req) throws JSONException {
        JSONObject stat = named("host_stat");
        if (req.has("test")) stat.put("test", req.getInt("test"));
        if (req.has("mode")) {
            String mode = req.getString("mode");
            merge(stat, strip(req, "a", "src", "test"));
            if ((mode.equals("a") || mode.equals("h")) && !openDoors.isEmpty()) {
                JSONArray doors = new JSONArray();
                for (int id : openDoors) {
                    JSONObject p = part(id);
                    if (p != null) doors.put(obj("iN", p.optString("n"), "iI", p.optInt("si")));
                }
                reply(sub, res("door_open_list").put("door_list", doors));
            }
            if (mode.equals("r")) stat.put("mode", stat.optString("last", "d"));
            else if (!mode.equals("s")) stat.put("last", mode);
            if (mode.equals("s")) {
                for (JSONObject p : parts) {
                    if (p.optInt("c") == 2) {
                        alarm(p, 1, mode);
                        break;
                    }
                }
            }
        }
        reply(sub, merge(res("host_stat"), strip(stat, "last")));
    }

    /** Over the hotspot link while pairing, gsm_conf keeps the APN (ai); with one set, a hub that lacked it gets online. */
    @Override
    protected JSONObject provision(JSONObject req) throws JSONException {
        if (req.optString("a").equals("gsm_conf")) {
            merge(named("gsm_conf"), strip(req, "a"));
            JSONObject ai = req.optJSONObject("ai");
            JSONObject state = named("gsm_state");
            if (ai != null && !ai.optString("apn").isEmpty() && "no_apn".equals(state.optString("s"))) state.put("s", "connected");
        }
        return super.provision(req);
    }

    private void partsPage(String sub, int page) throws JSONException {
        int from = (page - 1) * PAGE, to = Math.min(parts.size(), from + PAGE);
        JSONArray a = new JSONArray();
        for (int i = from; i < to; i++) a.put(copy(parts.get(i)));
        reply(sub, res("parts_list").put("type", "all").put("page", page).put("num", a.length())
                .put("finish", to >= parts.size() ? 1 : 0).put("parts", a));
    }

    private void addPart(String sub) throws JSONException {
        if (parts.size() >= MAX_PARTS) {
            reply(sub, res("add_part").put("res", "over"));
            return;
        }
        pairing = true;
        int round = ++pairingRound;
        later(300, () -> pairNext(sub, round, 0));
    }

    /** Pairs the first accessory in range; gives up after about 10 s. */
    private void pairNext(String sub, int round, int tries) throws JSONException {
        if (!pairing || round != pairingRound) return;
        JSONObject next = pairable.poll();
        if (next != null) {
            pairing = false;
            JSONObject p = addPart(next.optInt("c", 1), next.optInt("t", 1), next.optString("n"));
            reply(sub, res("add_part").put("res", "success").put("part", copy(p)));
        } else if (tries >= 20) {
            pairing = false;
            reply(sub, res("add_part").put("res", "timeout"));
        } else {
            later(500, () -> pairNext(sub, round, tries + 1));
        }
    }

    private boolean modify(JSONArray list) throws JSONException {
        if (list == null) return false;
        boolean all = true;
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.getJSONObject(i);
            JSONObject p = part(m.optInt("id", -1));
            if (p == null) all = false;
            else merge(p, strip(m, "id"));
        }
        return all;
    }

    private boolean remove(JSONObject req) {
        JSONArray list = req.optJSONArray("parts");
        if ("all".equals(req.optString("mode"))) {
            parts.clear();
            openDoors.clear();
            return true;
        }
        if (list == null) return false;
        boolean all = true;
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = part(list.optJSONObject(i) == null ? list.optInt(i) : list.optJSONObject(i).optInt("id"));
            if (p == null) all = false;
            else {
                parts.remove(p);
                openDoors.remove(p.optInt("id"));
            }
        }
        return all;
    }
}
