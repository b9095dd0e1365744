// Stand-in for the cloud service behind the app's com.am client: small working replacement that keeps
// users, codes, tokens, homes, rooms, members, devices, shares, scenes, messages, app data and cloud
// orders in memory and computes every answer from that state and the request; its product data (products,
// scene actions, skills, templates, plans) is catalog.json, and a scene run carries out its actions on the stand-in devices.
package standin.cloud;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.device.StandinDevices;

public class Store {
    public static final String HOST = "127.0.0.1";
    static final String DB = "db1";
    /** The app's company (ConfigApk.CompanyCid): its products, events and their levels. */
    private static final String PRODUCTS = "/v2/product/company/all/1";
    private static final JSONObject DATA = data();
    private static final String[] AUTH3C = {"general", "48", "manufacturer", "50", "repairman", "52", "admin", "56", "owner", "64"};

    /** Port of the server, answered as the host of every service. */
    int port;
    /** Region answered by the server-zone query when the request names none. */
    public String region = "US";

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code) {
            super("error " + code);
            this.code = code;
        }
    }

    static final class User {
        int id, parent, passwordAuth = 1;
        String name, pwd, alias = "", phone = "", email = "", areaCode = "", region = "", photoUrl = "", pushToken = "", uuid = "", auth3c = "owner";
        byte[] photo;
        JSONObject config = o("msgPushEn", "1", "notifyEn", "1", "emailEn", "0", "wxPushEn", "0");
        final List<JSONObject> emails = new ArrayList<>(), messages = new ArrayList<>(), wxUsers = new ArrayList<>();
        final Map<Integer, String> ownerAlias = new HashMap<>();
    }

    static final class Home {
        int id;
        String name = "", address = "";
        final Map<Integer, String> rooms = new LinkedHashMap<>();
        final List<Integer> orders = new ArrayList<>();
        final Map<Integer, String[]> members = new LinkedHashMap<>(); // userId -> {auth, name}
    }

    static final class Device {
        String id, productId, alias = "", mqttToken;
        int devIdInt, owner, homeId, roomId;
        final Map<Integer, String[]> shares = new LinkedHashMap<>(); // userId -> {usernick, auth}
        final Map<String, Integer> flags = new HashMap<>();
    }

    private final SecureRandom rnd = new SecureRandom();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>(), lastCodes = new HashMap<>(); // name -> {code, expireAt, countryCode}
    private final Map<Integer, Home> homes = new LinkedHashMap<>();
    private final Map<String, Device> devs = new LinkedHashMap<>();
    private final Map<Integer, Device> devsByInt = new HashMap<>();
    private final Map<String, List<String>> devOrders = new HashMap<>();
    private final List<JSONObject> alarms = new ArrayList<>(), orders = new ArrayList<>();
    private final Map<String, JSONObject> scenes = new LinkedHashMap<>(), assocs = new LinkedHashMap<>(), appData = new HashMap<>();
    private final Map<String, String> catalog = new HashMap<>(), devData = new HashMap<>();
    /** Picture and video of the alarms with a cloud clip, by alarmID. */
    private final Map<Integer, byte[][]> clips = new HashMap<>();
    private int nextUser = 10001, nextHome = 1, nextRoom = 1, nextDev = 1, nextAlarm = 1, nextOrder = 1, nextSmart = 1, photoVersion = 1;
    private Map<String, String> q;
    private JSONObject b;

    // ---------------------------------------------------------------- for tests and other stand-ins

    public synchronized String lastCode(String name) {
        String[] c = lastCodes.get(name);
        return c == null ? null : c[0];
    }

    /** Makes an account as registration does; the password is the plain one a user types. */
    public synchronized int addUser(String name, String password) {
        return newUser(name, md5(password), "").id;
    }

    /** A fresh login token of a user, as the login answer carries. */
    public synchronized String token(int userId) {
        String t = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
        tokens.put(t, userId);
        return t;
    }

    public synchronized int addHome(int userId, String name, String... rooms) {
        Home h = newHome(users.get(userId), name, "");
        for (String r : rooms) addRoom(h, r);
        return h.id;
    }

    /** Makes a device known to the cloud (as a device does on its first connection); returns devIdInt. */
    public synchronized int registerDevice(String id, String productId) {
        Device d = devs.get(id);
        if (d == null) {
            d = new Device();
            d.id = id;
            d.devIdInt = nextDev++;
            d.mqttToken = Long.toHexString(rnd.nextLong());
            devs.put(id, d);
            devsByInt.put(d.devIdInt, d);
        }
        d.productId = productId;
        return d.devIdInt;
    }

    public synchronized void bindDevice(String id, int userId, int homeId, int roomId) {
        Device d = devs.get(id);
        d.owner = userId;
        d.homeId = homeId;
        d.roomId = roomId;
    }

    /** Stores an alarm a device reported; returns its alarmID. */
    public synchronized int addAlarm(int devIdInt, int itemEvent, String itemName, String... values) {
        Device d = devsByInt.get(devIdInt);
        int off = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        JSONObject a = o("alarmID", nextAlarm++, "devIdInt", devIdInt, "time", now(), "dst", "0",
                "timeZone", String.format("%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60),
                "itemEvent", itemEvent, "itemName", itemName, "itemValue", new JSONArray(java.util.Arrays.asList(values)),
                "productid", d == null ? 0 : num(d.productId), "hubName", d == null ? "" : d.alias, "bookmark", 0, "level", level(itemEvent));
        alarms.add(a);
        return a.optInt("alarmID");
    }

    /** Stores an alarm with the cloud clip the device uploaded (the stand-ins' clip and its picture, served here); returns its alarmID. */
    public synchronized int addVideoAlarm(int devIdInt, int itemEvent, String itemName) {
        int id = addAlarm(devIdInt, itemEvent, itemName);
        clips.put(id, new byte[][]{bytes("clip.jpg"), bytes("clip.mp4")});
        String clip = "https://" + HOST + ":" + port + "/v2/clip/" + id;
        JSONObject a = alarms.get(alarms.size() - 1);
        put(a, "video", 1);
        put(a, "photoUrl", clip + ".jpg");
        put(a, "videoUrl", clip + ".mp4");
        return id;
    }

    /** A WeChat user who scanned the account's QR code and follows it, as WeChat reports to the cloud. */
    public synchronized void addWxUser(int userId, int id, String nickname) {
        users.get(userId).wxUsers.add(o("id", id, "nickname", nickname, "en", "1"));
    }

    /** Product data the cloud serves (plans, product configs, templates, firmware "fw/<productId>"). */
    public synchronized void putCatalog(String key, String json) {
        catalog.put(key, json);
    }

    /** The firmware of a product the cloud offers at an address (its "fw/<productId>" entry with that url), or {}. */
    public synchronized JSONObject firmware(String productId, String url) throws JSONException {
        JSONArray fw = new JSONArray(catalog.getOrDefault("fw/" + productId, "[]"));
        for (int i = 0; i < fw.length(); i++) if (fw.getJSONObject(i).optString("url").equals(url)) return fw.getJSONObject(i);
        return new JSONObject();
    }

    /** The voice package the cloud offers at an address (the entry of its /v2/rv/device/audios list with that url), or {}. */
    public synchronized JSONObject voicePackage(String url) throws JSONException {
        JSONArray a = new JSONObject(product("/v2/rv/device/audios", "{}").toString()).optJSONArray("list");
        for (int i = 0; a != null && i < a.length(); i++) if (a.getJSONObject(i).optString("url").equals(url)) return a.getJSONObject(i);
        return new JSONObject();
    }

    /** Data a device uploaded (maps, clean records), by path and devIdInt (or "devIdInt/mapid"). */
    public synchronized void putDeviceData(String path, String key, String json) {
        devData.put(path + "|" + key, json);
    }

    // ---------------------------------------------------------------- requests

    public synchronized Object handle(String method, String path, Map<String, String> query, JSONObject body) {
        q = query;
        b = body;
        try {
            return route(method + " " + path);
        } catch (ApiError e) {
            return o("error", e.code, "status", e.code);
        } catch (JSONException e) {
            return o("error", 400, "status", 400);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return o("error", 500, "status", 500);
        }
    }

    private Object route(String r) throws JSONException {
        if (r.startsWith("GET /v2/user/photo/")) {
            for (User u : users.values()) if (u.photoUrl.endsWith(r.substring(4))) return u.photo;
            return null;
        }
        if (r.startsWith("GET /v2/rv/record/")) { // a clean record's map (its recordUrl) as the robot put it
            String m = devData.get("/v2/rv/record|" + r.substring(18));
            return m == null ? null : new JSONObject(m);
        }
        if (r.startsWith("GET /v2/clip/")) {
            int id = num(r.substring(13).replaceAll("\\..*", ""));
            for (JSONObject a : alarms) if (a.optInt("alarmID") == id && clips.containsKey(id)) return clips.get(id)[r.endsWith(".jpg") ? 0 : 1];
            return null;
        }
        switch (r) {
            case "GET /v2/server/zone": {
                JSONObject z = o("region", empty(p("region")) ? region : p("region"));
                for (String k : new String[]{"am", "backup", "mqtt", "relay", "p2p", "resource"}) z.put(k, o("domain", HOST, "ip", HOST, "port", port));
                return z;
            }
            case "GET /v2/user/regist/code":
                if (empty(p("name"))) throw err(466);
                if (byName(p("name")) != null) throw err(461);
                return code(p("name"));
            case "GET /v2/user/login/code":
            case "GET /v2/user/reset/code":
                need(byName(p("name")), 462);
                return code(p("name"));
            case "POST /v2/user/account": {
                if (empty(p("name"))) throw err(466);
                if (byName(p("name")) != null) throw err(461);
                String[] c = check(p("name"), p("code"));
                User u = newUser(p("name"), p("password"), c[2]);
                u.uuid = p("uuid");
                u.pushToken = p("pushtoken");
                return login(u);
            }
            case "GET /v2/user/login": {
                User u = need(byName(p("name")), 462);
                if (!Objects.equals(u.pwd, p("password"))) throw err(464);
                return login(u);
            }
            case "GET /v2/user/code/login": {
                User u = need(byName(p("name")), 462);
                check(u.name, p("code"));
                return login(u);
            }
            case "PUT /v2/user/password": {
                User u = need(byName(p("name")), 462);
                check(u.name, p("code"));
                u.pwd = p("password");
                return login(u);
            }
        }
        User u = users.get(tokens.get(p("token")));
        if (u == null) throw err(465);
        switch (r) {
            // ------------------------------------------------ account
            case "GET /v2/user/logout":
                tokens.remove(p("token"));
                return new JSONObject();
            case "GET /v2/user/delete/now/code":
                return code(u.name);
            case "DELETE /v2/user/account/now":
                check(u.name, p("code"));
                deleteUser(u);
                return new JSONObject();
            case "GET /v2/user/bind/code": {
                User other = byName(p("name"));
                if (empty(p("name"))) throw err(466);
                if (other != null && other != u) throw err(p("name").contains("@") ? 13000 : 13001);
                return code(p("name"));
            }
            case "POST /v2/user/bind": {
                String[] c = check(p("name"), p("code"));
                if (p("name").contains("@")) u.email = p("name");
                else {
                    u.phone = p("name");
                    u.areaCode = empty(p("countryCode")) ? c[2] : p("countryCode");
                }
                return info(u);
            }
            case "GET /v2/user/info":
                return info(u);
            case "PUT /v2/user/info":
                u.alias = p("alias");
                return info(u);
            case "PUT /v2/user/photo":
                u.photo = Base64.getMimeDecoder().decode(p("image"));
                u.photoUrl = "https://" + HOST + ":" + port + "/v2/user/photo/" + u.id + "-" + photoVersion++ + ".jpg";
                return o("profilePictUrl", u.photoUrl);
            case "PUT /v2/user/account/pushtoken":
                u.pushToken = p("pushT");
                u.uuid = p("uuid");
                return new JSONObject();
            case "GET /v2/user/config":
                return new JSONObject(u.config.toString()).put("userId", u.id);
            case "PUT /v2/user/config":
                for (String k : new String[]{"msgPushEn", "emailEn", "notifyEn", "wxPushEn"}) if (p(k) != null) u.config.put(k, p(k));
                return new JSONObject(u.config.toString()).put("userId", u.id);
            case "GET /v2/user/email/list":
                return o("emailList", new JSONArray(u.emails));
            case "GET /v2/user/email/code":
                if (empty(p("email"))) throw err(400);
                return code(p("email"));
            case "POST /v2/user/email":
                check(p("email"), p("code"));
                if (email(u, p("email")) != null) throw err(474);
                u.emails.add(o("email", p("email"), "en", "1"));
                return o("emailList", new JSONArray(u.emails));
            case "PUT /v2/user/email":
                need(email(u, p("email")), 404).put("en", p("en"));
                return o("emailList", new JSONArray(u.emails));
            case "DELETE /v2/user/email":
                u.emails.remove(need(email(u, p("email")), 404));
                return o("emailList", new JSONArray(u.emails));
            // ------------------------------------------------ homes, rooms, members
            case "GET /v2/group/homes": {
                JSONArray a = new JSONArray();
                for (Home h : homes.values())
                    if (h.members.containsKey(u.id))
                        a.put(o("homeID", h.id, "homeName", h.name, "homeAddress", h.address, "homeDB", DB, "auth", h.members.get(u.id)[0]));
                return a;
            }
            case "POST /v2/group/homes": {
                Home h = newHome(u, p("homeName"), p("homeAddress"));
                JSONArray rs = b.optJSONArray("rooms");
                for (int i = 0; rs != null && i < rs.length(); i++) addRoom(h, rs.getJSONObject(i).optString("roomName"));
                return o("homeID", h.id, "homeDB", DB);
            }
            case "DELETE /v2/group/homes": {
                Home h = home(u, "owner");
                for (Device d : devs.values()) if (d.homeId == h.id) unbind(d);
                homes.remove(h.id);
                return new JSONObject();
            }
            case "GET /v2/group/home": {
                Home h = home(u, null);
                JSONArray ms = new JSONArray();
                for (Map.Entry<Integer, String[]> e : h.members.entrySet()) {
                    User m = users.get(e.getKey());
                    ms.put(o("memberID", m.id, "memberDB", DB, "memberAccount", m.name, "memberAuth", e.getValue()[0], "name", e.getValue()[1], "memberHeadImgUrl", m.photoUrl));
                }
                return o("homeID", h.id, "homeDB", DB, "homeName", h.name, "homeAddress", h.address, "roomsNum", h.rooms.size(), "members", ms);
            }
            case "PUT /v2/group/home": {
                Home h = home(u, "admin");
                if (p("homeName") != null) h.name = p("homeName");
                if (p("homeAddress") != null) h.address = p("homeAddress");
                return new JSONObject();
            }
            case "GET /v2/group/home/rooms":
                return rooms(home(u, null));
            case "POST /v2/group/home/rooms": {
                Home h = home(u, "admin");
                return o("roomID", addRoom(h, b.getJSONObject("room").optString("roomName")));
            }
            case "DELETE /v2/group/home/rooms": {
                Home h = home(u, "admin");
                JSONArray ids = b.optJSONArray("roomIDs");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    Integer id = ids.getInt(i);
                    h.rooms.remove(id);
                    h.orders.remove(id);
                    for (Device d : devs.values()) if (d.homeId == h.id && d.roomId == id) d.roomId = 0;
                }
                return rooms(h);
            }
            case "PUT /v2/group/room/order": {
                Home h = home(u, "admin");
                JSONArray a = b.getJSONArray("orders");
                h.orders.clear();
                for (int i = 0; i < a.length(); i++) if (h.rooms.containsKey(a.getInt(i))) h.orders.add(a.getInt(i));
                for (Integer id : h.rooms.keySet()) if (!h.orders.contains(id)) h.orders.add(id);
                return rooms(h);
            }
            case "PUT /v2/group/room": {
                Home h = home(u, "admin");
                if (!h.rooms.containsKey(n("roomID"))) throw err(11000);
                h.rooms.put(n("roomID"), p("roomName"));
                return rooms(h);
            }
            case "POST /v2/group/home/members": {
                Home h = home(u, "admin");
                JSONObject m = b.getJSONObject("member");
                User mu = need(byName(m.optString("memberName")), 462);
                if (h.members.containsKey(mu.id)) throw err(474);
                h.members.put(mu.id, new String[]{m.optString("memberAuth", "general"), m.optString("name")});
                return new JSONObject();
            }
            case "DELETE /v2/group/home/members": {
                Home h = home(u, null);
                String[] m = need(h.members.get(n("memberID")), 462);
                if ("owner".equals(m[0]) || (n("memberID") != u.id && "general".equals(h.members.get(u.id)[0]))) throw err(11001);
                h.members.remove(n("memberID"));
                return new JSONObject();
            }
            case "PUT /v2/group/member": {
                Home h = home(u, null);
                JSONObject m = b.getJSONObject("member");
                String[] mm = need(h.members.get(m.optInt("memberID")), 462);
                if (m.optInt("memberID") != u.id && "general".equals(h.members.get(u.id)[0])) throw err(11001);
                if (m.has("name")) mm[1] = m.optString("name");
                if (m.has("memberAuth") && !"owner".equals(mm[0])) mm[0] = m.optString("memberAuth");
                return new JSONObject();
            }
            // ------------------------------------------------ devices
            case "POST /v2/user/device/account": {
                Device d = need(devs.get(p("ID")), 12002);
                if (d.owner != 0 && d.owner != u.id) throw err(472);
                place(u, d, n("homeID"), n("roomID"));
                d.owner = u.id;
                return o("status", 200);
            }
            case "PUT /v2/user/device/account": {
                Device d = p("ID") != null ? need(devs.get(p("ID")), 12002) : dev(u, n("devIdInt"));
                String a = auth(u, d);
                if (!"owner".equals(a) && !"admin".equals(a)) throw err(12001);
                place(u, d, n("homeID"), n("roomID"));
                return o("status", 200);
            }
            case "DELETE /v2/user/device/account": {
                JSONArray a = b.optJSONArray("list");
                for (int i = 0; a != null && i < a.length(); i++) {
                    Device d = devs.get(a.optString(i));
                    if (d != null && d.owner == u.id) unbind(d);
                    else if (d != null) d.shares.remove(u.id);
                }
                return o("status", 200);
            }
            case "GET /v2/user/device/list": {
                List<Device> l = new ArrayList<>();
                for (Device d : devs.values()) if (d.owner != 0 && d.homeId == n("homeID") && auth(u, d) != null) l.add(d);
                l.sort(Comparator.comparingInt(this::rank));
                return list(u, l);
            }
            case "GET /v2/user/device/list/all": {
                List<Device> l = new ArrayList<>();
                for (Device d : devs.values()) if (auth(u, d) != null) l.add(d);
                return list(u, l);
            }
            case "GET /v2/user/device/list/shared": {
                List<Device> l = new ArrayList<>();
                for (Device d : devs.values()) if (d.owner != 0 && d.shares.containsKey(u.id)) l.add(d);
                return list(u, l);
            }
            case "GET /v2/user/device/isbind": {
                Device d = devs.get(p("deviceID"));
                if (d == null || d.owner == 0) return o("bindResult", "unbind");
                if (d.owner != u.id) return o("bindResult", "other");
                return o("bindResult", "success", "device", item(u, d));
            }
            case "PUT /v2/user/device/info": {
                Device d = need(devs.get(p("ID")), 12002);
                if (auth(u, d) == null) throw err(12001);
                d.alias = p("alias") == null ? "" : p("alias");
                return item(u, d);
            }
            case "PUT /v2/user/device/order": {
                List<String> l = new ArrayList<>();
                JSONArray a = b.getJSONArray("orders");
                for (int i = 0; i < a.length(); i++) l.add(a.optString(i));
                devOrders.put(n("homeID") + "/" + n("roomID"), l);
                return new JSONObject();
            }
            case "GET /v2/user/device/fwinfo": {
                Device d = devsByInt.containsKey(n("deviceID")) ? devsByInt.get(n("deviceID")) : need(devs.get(p("deviceID")), 12002);
                if (auth(u, d) == null) throw err(12001);
                JSONArray fw = new JSONArray(catalog.getOrDefault("fw/" + d.productId, "[]"));
                return o("code", 0, "force", 0, "fwCount", fw.length(), "fwList", fw);
            }
            case "PUT /v2/user/device/account/alarmEn":
                return flag(u, "pushEn");
            case "PUT /v2/user/device/account/hmodeEn":
                return flag(u, "hmodePushEn");
            case "PUT /v2/user/device/account/wxPushEn":
                return flag(u, "wxPushEn");
            // ------------------------------------------------ shares
            case "GET /v2/user/device/share":
            case "GET /v2/user/device/share/ccc": {
                JSONArray a = new JSONArray();
                for (Device d : devs.values())
                    if (d.owner != 0 && auth(u, d) != null)
                        a.put(o("devIdInt", d.devIdInt, "ID", d.id, "product_id", d.productId, "alias", d.alias, "homeID", d.homeId, "roomID", d.roomId, "userAuth", auth(u, d), "userCount", d.shares.size()));
                return o("list", a);
            }
            case "POST /v2/user/device/share": {
                Device d = dev(u, n("devIdInt"));
                if (d.owner != u.id) throw err(12001);
                User m = need(byName(p("memberName")), 462);
                if (m == u) throw err(12000);
                Home h = homes.get(d.homeId);
                if (h != null && h.members.containsKey(m.id)) throw err(12004);
                d.shares.put(m.id, new String[]{p("usernick") == null ? "" : p("usernick"), p("auth") == null ? "general" : p("auth")});
                return new JSONObject();
            }
            case "GET /v2/user/device/share/users": {
                Device d = dev(u, n("devIdInt"));
                JSONArray a = new JSONArray();
                for (Map.Entry<Integer, String[]> e : d.shares.entrySet()) {
                    User m = users.get(e.getKey());
                    a.put(o("userId", m.id, "userDB", DB, "userIdType", m.name.contains("@") ? "email" : "phone", "usernick", e.getValue()[0], "userAuth", e.getValue()[1],
                            "email", m.email, "phone", m.phone, "areaCode", m.areaCode, "profilePictUrl", m.photoUrl));
                }
                return o("list", a);
            }
            case "PUT /v2/user/device/share": {
                Device d = dev(u, n("devIdInt"));
                String[] s = need(d.shares.get(n("memberID")), 462);
                if (d.owner != u.id) throw err(12001);
                if (p("usernick") != null) s[0] = p("usernick");
                if (p("auth") != null) s[1] = p("auth");
                return new JSONObject();
            }
            case "DELETE /v2/user/device/share": {
                Device d = dev(u, n("devIdInt"));
                if (d.owner != u.id && n("memberID") != u.id) throw err(12001);
                need(d.shares.remove(n("memberID")), 462);
                return new JSONObject();
            }
            case "GET /v2/user/shared/device": {
                JSONObject r2 = new JSONObject();
                for (Device d : devs.values()) {
                    if (d.owner == 0 || !d.shares.containsKey(u.id)) continue;
                    String k = String.valueOf(d.owner);
                    if (!r2.has(k)) {
                        User ow = users.get(d.owner);
                        r2.put(k, o("name", u.ownerAlias.getOrDefault(ow.id, ow.alias), "userUUID", ow.name, "deviceids", new JSONArray()));
                    }
                    r2.getJSONObject(k).getJSONArray("deviceids").put(d.devIdInt);
                }
                return r2;
            }
            case "PUT /v2/user/shared/owner":
                u.ownerAlias.put(n("ownerid"), p("name"));
                return new JSONObject();
            // ------------------------------------------------ alarms and messages
            case "POST /v2/message/list/alarm/device": {
                Device d = dev(u, n("devIdInt"));
                JSONArray ev = b.optJSONArray("eventList");
                List<JSONObject> l = new ArrayList<>();
                for (int i = alarms.size() - 1; i >= 0; i--) {
                    JSONObject a = alarms.get(i);
                    long t = a.optLong("time");
                    if (a.optInt("devIdInt") != d.devIdInt || (n("justMark") > 0 && a.optInt("bookmark") != 1) || (n("justVideo") > 0 && a.optInt("video") != 1)) continue;
                    if ((n("bTime") != 0 || n("eTime") != 0) && (t < n("bTime") || t > n("eTime"))) continue;
                    if (a.optInt("level") < n("gLevel")) continue;
                    if (ev != null && !has(ev, a.optInt("itemEvent"))) continue;
                    l.add(a);
                }
                // offset is the alarmID of the last item the app already shows (0: first page); l runs newest first
                int off = n("offset"), size = n("pageSize") > 0 ? n("pageSize") : 20, from = 0;
                while (off > 0 && from < l.size() && l.get(from).optInt("alarmID") >= off) from++;
                List<JSONObject> page = l.subList(from, Math.min(from + size, l.size()));
                return o("total", l.size(), "hasMore", from + size < l.size() ? 1 : 0, "items", new JSONArray(page));
            }
            case "DELETE /v2/message/list/alarm/device": {
                JSONArray ids = b.getJSONArray("list");
                alarms.removeIf(a -> has(ids, a.optInt("alarmID")) && auth(u, devsByInt.get(a.optInt("devIdInt"))) != null);
                return new JSONObject();
            }
            case "GET /v2/message/list/alarm/index": {
                JSONArray a = new JSONArray();
                for (Device d : devs.values()) {
                    if (auth(u, d) == null) continue;
                    for (int i = alarms.size() - 1; i >= 0; i--)
                        if (alarms.get(i).optInt("devIdInt") == d.devIdInt) {
                            a.put(alarms.get(i));
                            break;
                        }
                }
                return o("list", a);
            }
            case "PUT /v2/message/bookmark": {
                for (JSONObject a : alarms)
                    if (a.optInt("alarmID") == n("id") && auth(u, devsByInt.get(a.optInt("devIdInt"))) != null) {
                        a.put("bookmark", n("enable"));
                        return new JSONObject();
                    }
                throw err(404);
            }
            case "GET /v2/message/list/home": {
                JSONArray a = new JSONArray();
                int size = n("pageSize") > 0 ? n("pageSize") : 20, left = 0;
                for (int i = u.messages.size() - 1; i >= 0; i--) {
                    JSONObject m = u.messages.get(i);
                    if (n("lastId") > 0 && m.optInt("idMsg") >= n("lastId")) continue;
                    if (a.length() < size) a.put(m);
                    else left++;
                }
                return o("hasMore", left > 0 ? 1 : 0, "items", a);
            }
            // ------------------------------------------------ product data
            case "GET /v2/product/event/":
                return cat("/v2/product/event/" + p("productid"), "{}");
            case "GET /v2/product/company/all/":
                return cat("/v2/product/company/all/" + p("cid"), "{}");
            case "GET /v2/product/config/":
                return cat("/v2/product/config/" + p("productid"), "{}");
            case "GET /v2/product/skills":
            case "GET /v1/product/brochure/list/":
            case "GET /v2/smart/scene/configs":
            case "GET /v2/rv/device/audios":
                return cat(r.substring(r.indexOf(' ') + 1), "{}");
            case "GET /v2/smart/scene/setting/templates":
                return cat("/v2/smart/scene/setting/templates", "{\"sceneList\":[]}");
            case "GET /v2/smart/assoc/setting/templates":
                return cat("/v2/smart/assoc/setting/templates", "{\"AssocList\":[]}");
            // ------------------------------------------------ cloud video orders
            case "GET /v2/cvs/plans":
                return cat("/v2/cvs/plans", "{\"plans\":[]}");
            case "GET /v2/cvs/orders": {
                JSONArray a = new JSONArray();
                for (JSONObject o : orders) if (o.optInt("userId") == u.id) a.put(o);
                return o("orderList", a);
            }
            case "POST /v2/cvs/order": {
                Device d = dev(u, n("deviceId"));
                JSONObject plan = new JSONObject();
                JSONArray ps = ((JSONObject) cat("/v2/cvs/plans", "{\"plans\":[]}")).optJSONArray("plans");
                for (int i = 0; ps != null && i < ps.length(); i++) if (ps.getJSONObject(i).optInt("planid") == n("planId")) plan = ps.getJSONObject(i);
                String pr = plan.optString("discontPrice", "");
                double price = dbl(pr.isEmpty() ? plan.optString("origPrice") : pr);
                int id = nextOrder++;
                JSONObject o = o("orderId", id, "userId", u.id, "PlanName", p("PlanName"), "planId", n("planId"), "deviceId", d.devIdInt, "deviceName", p("deviceName"),
                        "discountId", n("discountId"), "payMethod", n("payMethod"), "price", price, "pay_amount", price, "orderStatus", 0, "timestamp", now(),
                        "unit", plan.optInt("unit"), "duration", num(plan.optString("cycle")) > 0 ? num(plan.optString("cycle")) : 30, "storeType", plan.optInt("StoreType"), "planType", plan.optInt("planType"),
                        "paymentString", "orderId=" + id + "&total_amount=" + price + "&subject=" + p("PlanName"));
                if (plan.optInt("planType") == 1) activate(o); // the free trial runs from when it is taken
                orders.add(o);
                return pay(o);
            }
            case "PUT /v2/cvs/order": {
                JSONObject o = own(u, order(n("orderId")));
                o.put("payMethod", n("payMethod"));
                return pay(o);
            }
            case "DELETE /v2/cvs/order":
                orders.remove(own(u, order(n("orderId"))));
                return new JSONObject();
            case "GET /v2/cvs/order/pay/check": {
                JSONObject o = own(u, order(n("orderId")));
                return o("orderId", o.optInt("orderId"), "orderStatus", o.optInt("orderStatus"), "payResult", o.optInt("orderStatus") == 1 ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY");
            }
            case "GET /v2/cvs/devices": {
                JSONArray a = new JSONArray();
                for (Device d : devs.values()) {
                    if (d.owner != u.id) continue;
                    JSONObject o = active(d);
                    a.put(o("deviceid", d.devIdInt, "dname", d.alias, "userid", u.id, "tryIcon", bought(d) ? 0 : 1, "isbuy", o == null ? 0 : 1, "hasNext", 0,
                            "orderid", o == null ? 0 : o.optInt("orderId"), "planid", o == null ? 0 : o.optInt("planId"), "planType", o == null ? 0 : o.optInt("planType"),
                            "beginTime", o == null ? 0 : o.optInt("beginTime"), "ExpireTime", o == null ? 0 : o.optInt("expireTime"), "CurExpire", o == null ? 0 : o.optInt("expireTime")));
                }
                return o("devInfos", a);
            }
            case "GET /v2/cvs/device/status": {
                Device d = devsByInt.get(n("devIdInt"));
                if (d == null || auth(u, d) == null) return o("en", 0, "code", -3);
                if (active(d) != null) return o("en", 1);
                return o("en", 0, "code", bought(d) ? -2 : -1);
            }
            // ------------------------------------------------ scenes and automations
            case "GET /v2/smart/scene/setting":
                return need(scenes.get(p("sceneId")), 14000);
            case "POST /v2/smart/scene/setting": {
                String id = "S" + nextSmart++;
                scenes.put(id, new JSONObject(b.toString()).put("sceneId", id));
                return o("sceneId", id);
            }
            case "PUT /v2/smart/scene/setting":
                need(scenes.get(p("sceneId")), 14000);
                scenes.put(p("sceneId"), new JSONObject(b.toString()));
                return new JSONObject();
            case "DELETE /v2/smart/scene/setting":
                need(scenes.remove(p("sceneId")), 14000);
                return new JSONObject();
            case "GET /v2/smart/scene/setting/all":
                return o("sceneList", inHome(scenes));
            case "GET /v2/smart/assoc/setting":
                return need(assocs.get(p("assocId")), 14000);
            case "POST /v2/smart/assoc/setting": {
                String id = "A" + nextSmart++;
                JSONObject a = new JSONObject(b.toString()).put("assocId", id);
                if (!a.has("assocEn")) a.put("assocEn", 1);
                assocs.put(id, a);
                return o("assocId", id);
            }
            case "PUT /v2/smart/assoc/setting":
                need(assocs.get(p("assocId")), 14000);
                assocs.put(p("assocId"), new JSONObject(b.toString()));
                return new JSONObject();
            case "PUT /v2/smart/assoc/setting/enable":
                need(assocs.get(p("assocId")), 14000).put("assocEn", n("enable"));
                return new JSONObject();
            case "DELETE /v2/smart/assoc/setting":
                need(assocs.remove(p("assocId")), 14000);
                return new JSONObject();
            case "GET /v2/smart/assoc/setting/all":
                return o("AssocList", inHome(assocs));
            case "PUT /v2/smart/device/exec": {
                JSONObject act = null;
                JSONArray l = ((JSONObject) cat("/v2/smart/scene/configs", "{}")).getJSONObject("action").getJSONObject(p("dtype")).getJSONArray("list");
                for (int i = 0; i < l.length(); i++) if (l.getJSONObject(i).optInt("sid") == n("sid")) act = l.getJSONObject(i);
                // A parm the action names in "set" (parmId -> request field) replaces that field of its req.
                JSONObject req = need(act, 14000).getJSONObject("req"), set = act.optJSONObject("set");
                JSONArray ps = b.optJSONArray("parms");
                for (int i = 0; ps != null && set != null && i < ps.length(); i++)
                    if (set.has(ps.getJSONObject(i).optString("parmId"))) req.put(set.getString(ps.getJSONObject(i).optString("parmId")), ps.getJSONObject(i).opt("value"));
                for (String id : p("deviceIds").split(",")) {
                    Device d = dev(u, num(id));
                    StandinDevices.fromCloud(d.id, d.productId, req);
                }
                return new JSONObject();
            }
            // ------------------------------------------------ app data
            case "GET /v2/user/app/data":
                return appData.getOrDefault(u.id + "|" + p("key"), new JSONObject());
            case "POST /v2/user/app/data":
                appData.put(u.id + "|" + p("key"), new JSONObject(b.toString()));
                return new JSONObject();
            // ------------------------------------------------ sweeper maps and records
            case "GET /v2/device/map/current":
                return data(r, need(devs.get(p("devUUID")), 12002).devIdInt + "", "{}", u);
            case "GET /v2/device/map":
                return data(r, n("devIdInt") + "/" + n("mapid"), "{}", u);
            case "GET /v2/device/records/clean":
            case "GET /v2/rv/map/current":
            case "GET /v2/rv/cleanRecords":
            case "GET /v2/rv/cleanpath/current":
                return data(r, n("devIdInt") + "", "{}", u);
            case "GET /v2/rv/cmap/all":
                return data(r, n("devIdInt") + "", "{\"cmaps\":[]}", u);
            case "DELETE /v2/rv/cmap":
            case "PUT /v2/rv/cmap/name":
            case "PUT /v2/rv/cmap/mark": {
                JSONObject all = data("GET /v2/rv/cmap/all", n("devIdInt") + "", "{\"cmaps\":[]}", u);
                JSONArray maps = all.getJSONArray("cmaps"), kept = new JSONArray();
                for (int i = 0; i < maps.length(); i++) {
                    JSONObject m = maps.getJSONObject(i);
                    boolean it = m.optInt("mapid") == n("mapid");
                    if (it && r.startsWith("DELETE")) continue;
                    if (it && r.endsWith("name")) m.put("mapname", p("name"));
                    if (r.endsWith("mark") && (it || m.optInt("mapid") == n("oldMapid"))) m.put("mark", it ? n("mark") : 0);
                    kept.put(m);
                }
                devData.put("/v2/rv/cmap/all|" + n("devIdInt"), all.put("cmaps", kept).toString());
                return o(r.startsWith("DELETE") ? "result" : "msg", "success");
            }
            // ------------------------------------------------ sub-accounts
            case "GET /v2/user/subaccount/list": {
                JSONArray a = new JSONArray();
                for (User s : users.values())
                    if (s.parent == u.id) a.put(o("userId", s.id, "name", s.name, "auth", s.auth3c, "roles", o("passwordAuth", s.passwordAuth)));
                return o("subusers", a);
            }
            case "POST /v2/user/subaccount": {
                if (byName(p("name")) != null) throw err(461);
                User s = newUser(p("name"), p("password"), p("countryCode"));
                s.parent = u.id;
                s.auth3c = p("auth") == null ? "general" : p("auth");
                s.passwordAuth = b.has("roles") ? b.getJSONObject("roles").optInt("passwordAuth") : 1;
                return o("userId", s.id);
            }
            case "POST /v2/user/subaccount/bind": {
                User s = need(byName(p("name")), 462);
                if (s == u || s.parent != 0) throw err(472);
                s.parent = u.id;
                s.auth3c = "general";
                s.passwordAuth = b.has("roles") ? b.getJSONObject("roles").optInt("passwordAuth") : 1;
                return o("userId", s.id);
            }
            case "PUT /v2/user/subaccount/password":
                sub(u, n("subuser")).pwd = p("password");
                return new JSONObject();
            case "PUT /v2/user/subaccount/roles":
                if ("passwordAuth".equals(p("rightname"))) sub(u, n("subuser")).passwordAuth = n("rightval");
                return new JSONObject();
            case "DELETE /v2/user/subaccount":
                sub(u, n("subuser")).parent = 0;
                return new JSONObject();
            case "GET /v2/user/subaccount": {
                User s = users.get(n("subuser"));
                if (s == null || s.parent == 0) return o("Auth", 0);
                int auth = 64;
                for (int i = 0; i < AUTH3C.length; i += 2) if (AUTH3C[i].equals(s.auth3c)) auth = Integer.parseInt(AUTH3C[i + 1]);
                return o("Auth", auth, "Roles", o("passwordAuth", String.valueOf(s.passwordAuth)));
            }
            // ------------------------------------------------ WeChat subscription
            case "GET /v2/wx/sub/qrcode":
                return o("url", "https://" + HOST + ":" + port + "/v2/wx/sub/qrcode/" + u.id);
            case "GET /v2/wx/sub/users":
                return o("wxUsers", new JSONArray(u.wxUsers));
            case "PUT /v2/wx/sub/user":
            case "DELETE /v2/wx/sub/user":
                for (JSONObject w : u.wxUsers)
                    if (w.optInt("id") == n("id")) {
                        if (r.startsWith("PUT")) w.put("en", p("en"));
                        else u.wxUsers.remove(w);
                        return new JSONObject();
                    }
                throw err(404);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private String p(String k) {
        return b.has(k) ? b.optString(k) : q.get(k);
    }

    private int n(String k) {
        return num(p(k));
    }

    private static int num(String v) {
        return (int) dbl(v);
    }

    private static double dbl(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean has(JSONArray a, int v) {
        for (int i = 0; i < a.length(); i++) if (a.optInt(i) == v) return true;
        return false;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(j, (String) kv[i], kv[i + 1]);
        return j;
    }

    private static void put(JSONObject j, String k, Object v) {
        try {
            j.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static ApiError err(int code) {
        return new ApiError(code);
    }

    private static <T> T need(T t, int code) {
        if (t == null) throw err(code);
        return t;
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private User byName(String name) {
        for (User u : users.values()) if (u.name.equals(name)) return u;
        return null;
    }

    private User newUser(String name, String pwd, String countryCode) {
        User u = new User();
        u.id = nextUser++;
        u.name = name;
        u.pwd = pwd;
        u.region = region;
        if (name.contains("@")) u.email = name;
        else {
            u.phone = name;
            u.areaCode = countryCode == null ? "" : countryCode;
        }
        users.put(u.id, u);
        return u;
    }

    private void deleteUser(User u) {
        tokens.values().removeIf(id -> id == u.id);
        for (Device d : devs.values()) {
            if (d.owner == u.id) unbind(d);
            d.shares.remove(u.id);
        }
        homes.values().removeIf(h -> "owner".equals(h.members.getOrDefault(u.id, new String[]{""})[0]));
        for (Home h : homes.values()) h.members.remove(u.id);
        for (User s : users.values()) if (s.parent == u.id) s.parent = 0;
        users.remove(u.id);
    }

    /** Issues a random 6-digit code for a name; the answer carries only its md5, as the app checks. */
    private JSONObject code(String name) {
        String c = String.format("%06d", rnd.nextInt(1000000));
        long exp = now() + 600;
        String[] e = {c, String.valueOf(exp), q.getOrDefault("countryCode", "")};
        codes.put(name, e);
        lastCodes.put(name, e);
        return o("code", md5(c), "expireAt", exp);
    }

    private String[] check(String name, String code) {
        String[] c = codes.get(name);
        if (c == null || !c[0].equals(code) || Long.parseLong(c[1]) < now()) throw err(463);
        codes.remove(name);
        return c;
    }

    private JSONObject info(User u) {
        return o("userId", u.id, "userDB", DB, "userIdType", u.name.contains("@") ? "email" : "phone", "areaCode", u.areaCode, "phone", u.phone,
                "email", u.email, "region", u.region, "alias", u.alias, "profilePictUrl", u.photoUrl);
    }

    private JSONObject login(User u) {
        return o("token", token(u.id), "expireAt", now() + 30 * 86400L, "userInfo", info(u));
    }

    private JSONObject email(User u, String email) {
        for (JSONObject e : u.emails) if (e.optString("email").equals(email)) return e;
        return null;
    }

    private Home newHome(User u, String name, String address) {
        Home h = new Home();
        h.id = nextHome++;
        h.name = name == null ? "" : name;
        h.address = address == null ? "" : address;
        h.members.put(u.id, new String[]{"owner", u.alias});
        homes.put(h.id, h);
        return h;
    }

    private int addRoom(Home h, String name) {
        int id = nextRoom++;
        h.rooms.put(id, name);
        h.orders.add(id);
        return id;
    }

    /** The home named by homeID where the user is a member, with at least the given auth ("owner" or "admin"). */
    private Home home(User u, String least) {
        Home h = homes.get(n("homeID"));
        String[] m = h == null ? null : h.members.get(u.id);
        if (m == null || ("owner".equals(least) && !"owner".equals(m[0])) || ("admin".equals(least) && "general".equals(m[0]))) throw err(11001);
        return h;
    }

    private JSONObject rooms(Home h) {
        JSONArray l = new JSONArray();
        for (Map.Entry<Integer, String> e : h.rooms.entrySet()) l.put(o("roomID", e.getKey(), "roomName", e.getValue()));
        return o("list", l, "orders", new JSONArray(h.orders));
    }

    /** What the user may do with a device: owner, the share's or the home member's auth, or null. */
    private String auth(User u, Device d) {
        if (d == null || d.owner == 0) return null;
        if (d.owner == u.id) return "owner";
        if (d.shares.containsKey(u.id)) return d.shares.get(u.id)[1];
        Home h = homes.get(d.homeId);
        return h != null && h.members.containsKey(u.id) ? h.members.get(u.id)[0] : null;
    }

    private Device dev(User u, int devIdInt) {
        Device d = devsByInt.get(devIdInt);
        if (d == null || d.owner == 0) throw err(12002);
        if (auth(u, d) == null) throw err(12001);
        return d;
    }

    private void place(User u, Device d, int homeId, int roomId) {
        Home h = homes.get(homeId);
        if (homeId != 0 && (h == null || !h.members.containsKey(u.id) || "general".equals(h.members.get(u.id)[0]))) throw err(11001);
        if (roomId != 0 && (h == null || !h.rooms.containsKey(roomId))) throw err(11000);
        d.homeId = homeId;
        d.roomId = roomId;
    }

    private void unbind(Device d) {
        d.owner = d.homeId = d.roomId = 0;
        d.shares.clear();
        d.flags.clear();
    }

    private int rank(Device d) {
        List<String> l = devOrders.get(d.homeId + "/" + d.roomId);
        int i = l == null ? -1 : l.indexOf(d.id);
        return i < 0 ? Integer.MAX_VALUE : i;
    }

    private JSONObject item(User u, Device d) {
        return o("ID", d.id, "devIdInt", d.devIdInt, "alias", d.alias, "product_id", d.productId, "userAuth", auth(u, d), "homeID", d.homeId, "roomID", d.roomId,
                "pushEn", d.flags.getOrDefault(u.id + "pushEn", 1), "hmodePushEn", d.flags.getOrDefault(u.id + "hmodePushEn", 1),
                "wxPushEn", d.flags.getOrDefault(u.id + "wxPushEn", 0), "mqtt", o("ip", HOST, "port", port, "token", d.mqttToken));
    }

    private JSONObject list(User u, List<Device> l) {
        JSONArray a = new JSONArray();
        for (Device d : l) a.put(item(u, d));
        return o("list", a);
    }

    private JSONObject flag(User u, String k) {
        Device d = dev(u, n("devIdInt"));
        d.flags.put(u.id + k, n("pushEn"));
        return item(u, d);
    }

    /** Product data set by a test, else the stand-in's own, else dflt; in the language asked. */
    private Object cat(String key, String dflt) throws JSONException {
        return local(new JSONObject(product(key, dflt).toString()), empty(p("lang")) ? "en" : p("lang"));
    }

    /** Product data set by a test, else the stand-in's own, else dflt. */
    private Object product(String key, String dflt) throws JSONException {
        return catalog.containsKey(key) ? catalog.get(key) : DATA.has(key) ? DATA.get(key) : dflt;
    }

    /** A {"en": ..., "zh": ...} value becomes the one in lang (English when it has none), throughout v. */
    private static Object local(Object v, String lang) throws JSONException {
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) a.put(i, local(a.get(i), lang));
        } else if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            if (o.has("en")) return o.has(lang) ? o.get(lang) : o.get("en");
            for (int i = 0; o.names() != null && i < o.names().length(); i++) o.put(o.names().getString(i), local(o.get(o.names().getString(i)), lang));
        }
        return v;
    }

    /** The level of an event in the product data (8 and up: an alarm). */
    private static int level(int event) {
        JSONArray ev = DATA.optJSONObject(PRODUCTS).optJSONArray("events");
        for (int i = 0; i < ev.length(); i++) if (ev.optJSONObject(i).optInt("eventId") == event) return ev.optJSONObject(i).optInt("level");
        return 0;
    }

    /** A data file of the stand-ins (stubs/standin/). */
    static byte[] bytes(String name) {
        try {
            return Files.readAllBytes(Paths.get("stubs/standin", name));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject data() {
        try {
            return new JSONObject(new String(bytes("cloud/catalog.json"), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject data(String r, String key, String dflt, User u) throws JSONException {
        dev(u, num(key.split("/")[0]));
        return new JSONObject(devData.getOrDefault(r.substring(r.indexOf(' ') + 1) + "|" + key, dflt));
    }

    private JSONArray inHome(Map<String, JSONObject> m) {
        JSONArray a = new JSONArray();
        for (JSONObject s : m.values()) if (s.optInt("homeId") == n("homeId")) a.put(s);
        return a;
    }

    private static void activate(JSONObject o) {
        put(o, "orderStatus", 1);
        put(o, "beginTime", now());
        put(o, "expireTime", now() + o.optInt("duration", 30) * 86400L);
    }

    private JSONObject order(int id) {
        for (JSONObject o : orders) if (o.optInt("orderId") == id) return o;
        throw err(10003);
    }

    private static JSONObject own(User u, JSONObject o) {
        if (o.optInt("userId") != u.id) throw err(10003);
        return o;
    }

    private static JSONObject pay(JSONObject o) {
        return o("orderId", o.optInt("orderId"), "paymentString", o.optString("paymentString"), "orderStatus", o.optInt("orderStatus"),
                "pay_amount", o.opt("pay_amount"), "price", o.opt("price"));
    }

    private boolean bought(Device d) {
        for (JSONObject o : orders) if (o.optInt("deviceId") == d.devIdInt && o.optInt("orderStatus") == 1) return true;
        return false;
    }

    private JSONObject active(Device d) {
        for (JSONObject o : orders)
            if (o.optInt("deviceId") == d.devIdInt && o.optInt("orderStatus") == 1 && o.optLong("expireTime") > now()) return o;
        return null;
    }

    private User sub(User u, int id) {
        User s = users.get(id);
        if (s == null || s.parent != u.id) throw err(476);
        return s;
    }
}
