// Stand-in for the network side of the native device library (MQTT broker, P2P sessions, AP/smart-config
// provisioning, player state): small working replacement behind ShadowNativeAgent. It keeps the stand-in
// devices (one per device id, family chosen by the product id in the topic) and answers through
// NativeAgent's own Java callbacks on its own thread, like the native library does. Tests look at the
// devices through the static API below (commands, lastCommand, awaitCommand, state, setOnline, idle).
package standin.device;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

import org.json.JSONObject;

import com.base.jninative.NativeAgent;

public final class StandinDevices {
    private StandinDevices() {
    }

    static final String HOME_NETWORK = "HomeNet";
    /** Wi-Fi networks in range of every device: {s, r (signal %), e (auth)}. Tests may change it. */
    public static final List<JSONObject> NETWORKS = new CopyOnWriteArrayList<>();
    private static final Map<String, BiFunction<String, String, StandinDevice>> FAMILIES = new ConcurrentHashMap<>();
    static final Map<String, StandinDevice> DEVICES = new ConcurrentHashMap<>();
    /** MQTT client key -> subscribed topic filters. */
    static final Map<String, Set<String>> CLIENTS = new ConcurrentHashMap<>();
    /** P2P sessions: device id -> status (1 direct). */
    static final Map<String, Integer> P2P = new ConcurrentHashMap<>();
    /** Player per uid: {playing, muted, recording, talking, micBytes}. */
    static final Map<String, JSONObject> PLAYERS = new ConcurrentHashMap<>();
    private static volatile StandinDevice apDevice;
    private static volatile boolean tcpOpen, udpOpen;
    private static volatile String tcpAddress;
    private static ScheduledExecutorService exec = newExec();

    static {
        for (String p : new String[]{"3", "5", "19"}) FAMILIES.put(p, HubDevice::new);
        for (String p : new String[]{"2", "6", "8", "9", "10", "11", "12"}) FAMILIES.put(p, LightDevice::new);
        FAMILIES.put("7", CameraDevice::new);
        FAMILIES.put("13", SweeperDevice::new);
        FAMILIES.put("14", SweeperV2Device::new);
        FAMILIES.put("16", FeederDevice::new);
        FAMILIES.put("17", WaterDevice::new);
        FAMILIES.put("18", CatDevice::new);
        defaultNetworks();
    }

    private static void defaultNetworks() {
        NETWORKS.clear();
        NETWORKS.add(StandinDevice.obj("s", HOME_NETWORK, "r", 80, "e", 3));
        NETWORKS.add(StandinDevice.obj("s", "Upstairs", "r", 55, "e", 3));
        NETWORKS.add(StandinDevice.obj("s", "Guest", "r", 30, "e", 0));
    }

    private static ScheduledExecutorService newExec() {
        return Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "StandinDevice");
            t.setDaemon(true);
            return t;
        });
    }

    // ---- test API ----

    /** The device with this id, creating it for productId if it is not known yet. */
    public static StandinDevice device(String id, String productId) {
        return DEVICES.computeIfAbsent(id, k -> FAMILIES.getOrDefault(productId, StandinDevice::new).apply(id, productId));
    }

    /** The device with this id, or null if the app never addressed it. */
    public static StandinDevice device(String id) {
        return DEVICES.get(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends StandinDevice> T device(String id, Class<T> type) {
        return (T) DEVICES.get(id);
    }

    public static List<JSONObject> commands(String id) {
        StandinDevice d = DEVICES.get(id);
        return d == null ? Collections.emptyList() : new ArrayList<>(d.commands);
    }

    public static JSONObject lastCommand(String id) {
        StandinDevice d = DEVICES.get(id);
        return d == null ? null : d.lastCommand();
    }

    /** Waits until the device got a command with this action ("a", or "infoType"/"dp" for binary frames). */
    public static JSONObject awaitCommand(String id, String action, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        int seen = 0;
        do {
            List<JSONObject> c = commands(id);
            for (int i = seen; i < c.size(); i++) {
                JSONObject o = c.get(i);
                if (action.equals(o.optString("a")) || action.equals(o.optString("infoType")) || action.equals(o.optString("dp"))) return o;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public static JSONObject state(String id) {
        StandinDevice d = DEVICES.get(id);
        return d == null ? null : d.state();
    }

    /** Takes a device off line or back: its presence goes to subscribers, P2P sessions drop. */
    public static void setOnline(String id, boolean online) {
        StandinDevice d = DEVICES.get(id);
        if (d == null) return;
        d.online = online;
        run(d::presence);
        if (!online && P2P.remove(id) != null) media(21, id, "{}");
    }

    /** A command the cloud sends a device over MQTT (a scene's action), handled as the app's own are. */
    public static void fromCloud(String id, String productId, JSONObject req) {
        device(id, productId).receive("config", ("{\"m\":{\"req\":" + req + "}}").getBytes(StandardCharsets.UTF_8), false);
    }

    /** Waits until the callbacks queued so far are delivered. */
    public static boolean idle(long timeoutMs) throws InterruptedException {
        try {
            exec.submit(() -> { }).get(timeoutMs, TimeUnit.MILLISECONDS);
            return true;
        } catch (java.util.concurrent.ExecutionException | java.util.concurrent.TimeoutException e) {
            return false;
        }
    }

    public static boolean p2pConnected(String id) {
        return P2P.containsKey(id);
    }

    /** Player state for a uid, or null if no player was started. */
    public static JSONObject player(String uid) {
        return PLAYERS.get(uid);
    }

    /** Puts a device in pairing (AP / smart config) mode, or none with null. */
    public static StandinDevice setPairingDevice(String productId, String id) {
        apDevice = id == null ? null : device(id, productId);
        return apDevice;
    }

    /** The address the app last opened the provisioning TCP socket to, or null. */
    public static String tcpAddress() {
        return tcpAddress;
    }

    /** Forgets devices, clients, sessions and players (a new native library). */
    public static void reset() {
        exec.shutdownNow();
        exec = newExec();
        DEVICES.clear();
        CLIENTS.clear();
        P2P.clear();
        PLAYERS.clear();
        apDevice = null;
        tcpOpen = udpOpen = false;
        tcpAddress = null;
        defaultNetworks();
    }

    // ---- delivery ----

    static void run(StandinDevice.Step step) {
        later(0, step);
    }

    static void later(long ms, StandinDevice.Step step) {
        exec.schedule(() -> {
            try {
                step.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    static NativeAgent agent() {
        return NativeAgent.getInstance();
    }

    static void media(int type, String uid, String json) {
        run(() -> agent().onCallMediaMessage(type, uid == null ? null : uid.getBytes(StandardCharsets.UTF_8),
                json.getBytes(StandardCharsets.UTF_8)));
    }

    static JSONObject network(String ssid) {
        for (JSONObject n : NETWORKS) if (ssid.equals(n.optString("s"))) return n;
        return null;
    }

    /** Broker: hands a message to every client subscribed to a matching filter. */
    static void publish(String topic, byte[] payload) {
        run(() -> {
            for (Map.Entry<String, Set<String>> c : CLIENTS.entrySet()) {
                for (String filter : c.getValue()) {
                    if (matches(filter, topic)) {
                        agent().onCallMqttMessage(0, c.getKey(), topic, payload);
                        break;
                    }
                }
            }
        });
    }

    static boolean matches(String filter, String topic) {
        String[] f = filter.split("/"), t = topic.split("/");
        for (int i = 0; i < f.length; i++) {
            if (f[i].equals("#")) return true;
            if (i >= t.length || !(f[i].equals("+") || f[i].equals(t[i]))) return false;
        }
        return f.length == t.length;
    }

    // ---- MQTT (called by ShadowNativeAgent) ----

    static int mqttConnect(String clientKey, String server, String subTopic) {
        if (clientKey == null) return -1;
        CLIENTS.put(clientKey, new CopyOnWriteArraySet<>());
        String t = subTopic != null && subTopic.split("/").length >= 4 ? subTopic : "smart/" + clientKey + "/dc/0/dout/connect";
        run(() -> agent().onCallMqttMessage(1, clientKey, t, "connected".getBytes(StandardCharsets.UTF_8)));
        if (subTopic != null) mqttSubscribe(clientKey, subTopic);
        return 0;
    }

    static int mqttSubscribe(String clientKey, String topic) {
        Set<String> subs = CLIENTS.get(clientKey);
        if (subs == null || topic == null) return -1;
        subs.add(topic);
        String[] t = topic.split("/");
        if (t.length >= 5 && t[0].equals("smart") && t[2].equals("dc") && t[4].equals("dout")) {
            StandinDevice d = device(t[1], t[3]);
            run(d::presence);
        }
        return 0;
    }

    static int mqttUnsubscribe(String clientKey, String topic) {
        Set<String> subs = CLIENTS.get(clientKey);
        return subs != null && subs.remove(topic) ? 0 : -1;
    }

    static int mqttPublish(String clientKey, String topic, byte[] payload, boolean binary) {
        if (!CLIENTS.containsKey(clientKey) || topic == null || payload == null) return -1;
        String[] t = topic.split("/");
        if (t.length >= 6 && t[0].equals("smart") && t[2].equals("dc") && t[4].equals("din")) {
            device(t[1], t[3]).receive(t[5], payload, binary);
        }
        return 0;
    }

    static int mqttDisconnect(String clientKey, boolean notify) {
        if (CLIENTS.remove(clientKey) == null) return -1;
        if (notify) run(() -> agent().onCallMqttMessage(2, clientKey, "smart/" + clientKey + "/dc/0/dout/disconnect",
                "disconnected".getBytes(StandardCharsets.UTF_8)));
        return 0;
    }

    static int mqttDestroyAll() {
        CLIENTS.clear();
        return 0;
    }

    // ---- P2P ----

    static int p2pStart(String id) {
        StandinDevice d = DEVICES.get(id);
        boolean ok = d instanceof CameraDevice && d.online;
        if (ok) P2P.put(id, 1);
        media(ok ? 20 : 21, id, "{}");
        return 0;
    }

    static int p2pStatus(String id) {
        return P2P.getOrDefault(id, 0);
    }

    static int p2pSend(String id, String json) {
        StandinDevice d = DEVICES.get(id);
        if (!P2P.containsKey(id) || !(d instanceof CameraDevice)) return -1;
        ((CameraDevice) d).receiveP2p(StandinDevice.parseReq(json));
        return 0;
    }

    static int p2pStop(String id) {
        if (P2P.remove(id) != null) media(21, id, "{}");
        return 0;
    }

    static void p2pDestroy() {
        P2P.clear();
    }

    // ---- provisioning ----

    static int tcpOpen(String ip, int port) {
        tcpAddress = ip;
        tcpOpen = apDevice != null;
        return tcpOpen ? 0 : -1;
    }

    static int tcpClose() {
        tcpOpen = false;
        return 0;
    }

    static int tcpSend(String msg) {
        StandinDevice d = apDevice;
        if (!tcpOpen || d == null || msg == null) return -1;
        JSONObject req = StandinDevice.parseReq(msg);
        d.commands.add(req);
        run(() -> {
            JSONObject res;
            synchronized (d) {
                res = d.provision(req);
            }
            agent().onCallMediaMessage(20000, null, res.toString().getBytes(StandardCharsets.UTF_8));
            if (req.has("nc") || req.has("qs")) provisioned(d);
        });
        return msg.length();
    }

    static int udpOpen(String ip, int port) {
        udpOpen = true;
        return 0;
    }

    static int udpClose() {
        udpOpen = false;
        return 0;
    }

    /** Smart config: a device in pairing mode hears the network and answers on UDP with its id. */
    static void udpBroadcast(String ssid, String pwd) {
        StandinDevice d = apDevice;
        if (d == null) return;
        run(() -> {
            if (!udpOpen) return;
            JSONObject res;
            synchronized (d) {
                d.commands.add(StandinDevice.obj("a", "smart_config", "s", ssid));
                d.joinNetwork(ssid);
                res = d.provision(StandinDevice.obj("a", "dev_info"));
            }
            agent().onCallMediaMessage(40001, null, res.toString().getBytes(StandardCharsets.UTF_8));
            agent().onCallMediaMessage(100, null, d.conf.optString("ip").getBytes(StandardCharsets.UTF_8));
            provisioned(d);
        });
    }

    private static void provisioned(StandinDevice d) {
        if (apDevice == d) apDevice = null;
    }

    // ---- player ----

    static JSONObject playerOf(String uid) {
        return PLAYERS.computeIfAbsent(String.valueOf(uid), k -> new JSONObject());
    }
}
