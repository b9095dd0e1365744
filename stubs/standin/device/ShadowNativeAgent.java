// Stand-in for the native device library behind com.base.jninative.NativeAgent (libwebrtc_audio, libBase,
// libmp4v2, libPlayer): a Robolectric shadow of its native methods and of LoadLibraries. MQTT, P2P and
// provisioning go to the stand-in devices (StandinDevices); the player keeps its state (no video), and a recording
// it ends is written as the stand-in camera's clip.
package standin.device;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.base.jninative.NativeAgent;

@Implements(value = NativeAgent.class, isInAndroidSdk = false)
public class ShadowNativeAgent {

    @Implementation
    protected static void LoadLibraries() {
    }

    @Implementation
    protected void setCallBack() {
    }

    // ---- MQTT ----

    @Implementation
    protected void initMqttClientAgent() {
    }

    /** One shared client for the user; the app subscribes and publishes through it by its user name. */
    @Implementation
    protected int addMqttClient(String ip, int port, String userName, String pwd, String clientKey) {
        return StandinDevices.mqttConnect(userName, ip + ":" + port, null);
    }

    /** One client per device: key is the device id, the last argument the topic it subscribes to. */
    @Implementation
    protected int addMqttClient(String key, String ipList, int port, String userName, String pwd, String clientKey, String subTopic) {
        return StandinDevices.mqttConnect(key, ipList + ":" + port, subTopic);
    }

    @Implementation
    protected int mqttSubTopic(String clientKey, String newTopic) {
        return StandinDevices.mqttSubscribe(clientKey, newTopic);
    }

    @Implementation
    protected int mqttUnSubTopic(String clientKey, String topic) {
        return StandinDevices.mqttUnsubscribe(clientKey, topic);
    }

    @Implementation
    protected int mqttPublishMsg(String clientKey, String targetTopic, String jsonMsg) {
        return StandinDevices.mqttPublish(clientKey, targetTopic, jsonMsg == null ? null : jsonMsg.getBytes(StandardCharsets.UTF_8), false);
    }

    @Implementation
    protected int mqttPublishByteMsg(String clientKey, String targetTopic, byte[] msg) {
        return StandinDevices.mqttPublish(clientKey, targetTopic, msg, true);
    }

    @Implementation
    protected int disconnectMqtt(String clientKey) {
        return StandinDevices.mqttDisconnect(clientKey, true);
    }

    @Implementation
    protected int destroyMqtt(String clientKey) {
        return StandinDevices.mqttDisconnect(clientKey, false);
    }

    @Implementation
    protected int destroyAllMqtt() {
        return StandinDevices.mqttDestroyAll();
    }

    // ---- P2P ----

    @Implementation
    protected int P2PInitServer(String ip, int port) {
        return 0;
    }

    @Implementation
    protected int P2PInitRelayServer(String ip, int port) {
        return 0;
    }

    @Implementation
    protected int P2PSetPerrAddr(String addrInfo, String uid) {
        return 0;
    }

    @Implementation
    protected int P2PStart(String uid, String p2pName, String password) {
        return StandinDevices.p2pStart(uid);
    }

    /** The single-MQTT-connection form: (mqtt user, device id, host ip, publish topic). */
    @Implementation
    protected int P2PStart(String subId, String uid, String password, String proxy) {
        return StandinDevices.p2pStart(uid);
    }

    @Implementation
    protected int P2PGetStatus(String uid) {
        return StandinDevices.p2pStatus(uid);
    }

    @Implementation
    protected int P2PSendMsg(String uid, String msgJson, int length, int typeCode) {
        return StandinDevices.p2pSend(uid, msgJson);
    }

    @Implementation
    protected int P2PStop(String uid) {
        return StandinDevices.p2pStop(uid);
    }

    @Implementation
    protected void P2PDestroy() {
        StandinDevices.p2pDestroy();
    }

    // ---- provisioning ----

    @Implementation
    protected int creatTcpSocket(String ip, int port) {
        return StandinDevices.tcpOpen(ip, port);
    }

    @Implementation
    protected int closeTcpSockt() {
        return StandinDevices.tcpClose();
    }

    @Implementation
    protected int sendTcpMsg(String msg, int msgLen) {
        return StandinDevices.tcpSend(msg);
    }

    @Implementation
    protected int creatUdpSocket(String ip, int port) {
        return StandinDevices.udpOpen(ip, port);
    }

    @Implementation
    protected int closeUdpSockt() {
        return StandinDevices.udpClose();
    }

    @Implementation
    protected int startUdpRecv() {
        return 0;
    }

    @Implementation
    protected void startUdpBroadcast(String ssid, String pwd) {
        StandinDevices.udpBroadcast(ssid, pwd);
    }

    @Implementation
    protected void stopUdpBroadcast() {
    }

    // ---- player: state, no frames ----

    private static int player(String uid, Object... kv) {
        JSONObject p = StandinDevices.playerOf(uid);
        synchronized (p) {
            try {
                for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
            } catch (JSONException e) {
                return -1;
            }
        }
        return 0;
    }

    @Implementation
    protected int startPlayerYUV(String uid, int samplerate) {
        return player(uid, "playing", true, "rate", samplerate, "yuv", true);
    }

    @Implementation
    protected int startPlayerImage(String uid, int samplerate) {
        return player(uid, "playing", true, "rate", samplerate, "yuv", false);
    }

    @Implementation
    protected int changePlayImage(String uid, boolean isDelayFrame) {
        return player(uid, "delayFrame", isDelayFrame);
    }

    @Implementation
    protected int stopPlayer(String uid) {
        return player(uid, "playing", false);
    }

    /** The camera's live picture, when it streams (CameraDevice.snapshot). */
    @Implementation
    protected int snapshot(String clientKey) {
        return CameraDevice.snapshot(clientKey);
    }

    @Implementation
    protected int audioMute(String uid, boolean isMute) {
        return player(uid, "muted", isMute);
    }

    /** Writes the clip at inPath to outPath: the input's bytes (no real rotation). */
    @Implementation
    protected void videoRotate(String inPath, String outPath, int rotate) {
        try {
            java.nio.file.Files.copy(java.nio.file.Paths.get(inPath), java.nio.file.Paths.get(outPath), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    @Implementation
    protected int startRecordMP4(String uid, String path) {
        return player(uid, "recording", path);
    }

    /** Writes what was recorded, the clip the stand-in camera streams (stubs/standin/clip.mp4), to the path startRecordMP4 was given. */
    @Implementation
    protected int stopRecordMP4(String uid) {
        Object path = StandinDevices.playerOf(uid).opt("recording");
        if (path instanceof String) {
            try {
                java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/standin/clip.mp4"), java.nio.file.Paths.get((String) path), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return player(uid, "recording", false);
    }

    @Implementation
    protected int startMicJniAudio(String uid, int samplerate) {
        return player(uid, "talking", true);
    }

    @Implementation
    protected int stopMicJniAudio(String uid) {
        return player(uid, "talking", false);
    }

    @Implementation
    protected int micJavaAudioStart(int srcsamprate) {
        return player("mic", "talking", true, "rate", srcsamprate);
    }

    @Implementation
    protected int micJavaAudioData(String uid, short[] micdata, int dataLen) {
        JSONObject p = StandinDevices.playerOf(uid);
        synchronized (p) {
            return player(uid, "micSamples", p.optLong("micSamples") + dataLen);
        }
    }

    @Implementation
    protected int micJavaAudioStop() {
        return player("mic", "talking", false);
    }
}
