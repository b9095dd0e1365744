/*
 * Links Java to a native library for MQTT clients, P2P sessions, TCP/UDP sockets, audio/video
 * players, recording and microphone audio. Java calls into that library through the native
 * methods. The onCall methods are the entry points for events coming the other way: they turn byte
 * arrays into strings and forward them to a shared NativeCallBackMsg, which getInstance creates
 * lazily. Per-device video state lives in mediaCodecMap: setWlGLSurfaceView registers a GL view,
 * onCallRenderYUV draws YUV frames into it, and the release methods drop it. LoadLibraries must
 * run before any native method is used.
 */
package com.base.jninative;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.base.LogCtrl;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.fenredex.CodecMediaInfo;
import com.fenredex.WlGLSurfaceView;
import com.fenredex.WlRender;
import com.fenredex.WlVideoSupportUitl;

import java.util.HashMap;

public class NativeAgent {
    /**
     * Receiver for the forwarded callbacks. It stays null until getInstance runs, and most
     * forwarding methods check it, so events that arrive earlier are dropped.
     */
    private static NativeCallBackMsg nativeMsg = null;
    private static NativeAgent instance = null;
    /**
     * When true, every YUV frame that is drawn also reports to the receiver that buffering has
     * finished for that device.
     */
    public static boolean callBackYuvBuffingStatus = false;
    /**
     * onCallRenderYUV stores "1" under a device id once a YUV frame has been handed to that
     * device's view.
     */
    public static HashMap<String, String> deviceCanPlayMap = new HashMap<>();
    private static final LogCtrl LOG = LogCtrl.getLog();
    /**
     * Keyed by the same id that the callbacks pass as ruid. After
     * releaseWlGlSurfaceView(deviceID), a key can remain in the map with a null value.
     */
    public HashMap<String, CodecMediaInfo> mediaCodecMap = new HashMap<>();

    /**
     * The public constructor also replaces the singleton, so after any new NativeAgent() call,
     * getInstance returns that newer object.
     */
    public NativeAgent() {
        instance = this;
    }

    /**
     * Also creates the shared callback receiver, so callbacks are forwarded only after this method
     * has run at least once.
     */
    public static NativeAgent getInstance() {
        if (null == instance) {
            instance = new NativeAgent();
        }
        if (null == nativeMsg) {
            nativeMsg = new NativeCallBackMsg();
        }
        return instance;
    }

    public void NativeSetCallBack() {
        setCallBack();
    }

    /**
     * A null message is ignored and a null channel id becomes an empty string. Both are decoded
     * with the platform default charset.
     */
    public void onCallMediaMessage(int cmdtype, byte[] chuuid, byte[] msg) {
        if (null == msg) {
            return;
        }
        String msginfo = new String(msg);
        String chuuidStr = "";
        if (null != chuuid) {
            chuuidStr = new String(chuuid);
        }
        if (nativeMsg != null) {
            nativeMsg.onP2pMsgCallBack(cmdtype, chuuidStr, msginfo);
        }
        LOG.d("onCallMediaMessage :" + msginfo);
    }

    /**
     * Decodes the first four bytes as a big-endian int, masking each byte to 0-255 before
     * shifting. Example: {0x00,0x00,0x01,0x02} gives 1*256 + 2 = 258, and {0xFF,0xFF,0xFF,0xFF}
     * wraps to -1. Arrays shorter than four bytes throw ArrayIndexOutOfBoundsException.
     */
    public static int byteArrayToInt(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += (bytes[i] & 0x000000FF) << shift;// 往高位游
        }
        return value;
    }

    public void onCallMqttMessage(int cmdtype, String uid, String topic, byte[] msg) {
        // The login id and device id come from FCI.getTopicUID with indexes 1 and 3. For cmdtype 1
        // or 2, the uid argument replaces the login id.
        String loginuid = FCI.getTopicUID(topic, 1);
        String deviceUID = FCI.getTopicUID(topic, 3);
        if (cmdtype == 1 || cmdtype == 2) {
            loginuid = uid;
        }
        if (null != nativeMsg) {
            // Messages on this login's sweeper v2 binary topic stay raw bytes and are forwarded
            // only when they hold at least four bytes. Messages on every other topic are decoded
            // to a string and logged.
            if (CGI.INSTANCE.getSubSweeperV2DpTopic(loginuid).equals(topic)) { //扫地v2二进制topic数据
                if (msg.length >= 4) {
                    nativeMsg.onSweeperV2DeviceInfoCallBack(cmdtype, deviceUID, loginuid, topic, msg);
                }
            } else {
                String msginfo = new String(msg);
                LOG.d("onCallMqttMessage topic :" + topic + " msgStr:" + msginfo);
                nativeMsg.onMqttMsgCallBack(cmdtype, deviceUID, loginuid, topic, msginfo);
            }
        }
    }

    public void onCallPlayBackSdTime(int recordtype, int timesize, int[] startTime, int[] endTime) {
        if (null != nativeMsg) {
            nativeMsg.onPlayBackSDtimeCallBack(recordtype, timesize, startTime, endTime);
        }
    }

    public void onCallPlayBackSdDays(byte[] days, int startTime, int endTime, int size) {
        // days is decoded before the receiver check, so it must be non-null even when no receiver
        // exists.
        String daysStr = new String(days);
        if (null != nativeMsg) {
            nativeMsg.onSDPlayBackDaysCallBack(daysStr, startTime, endTime, size);
        }
    }

    public void onCallMediaImage(byte[] img, int width, int height) {
        if (null != nativeMsg) {
            nativeMsg.onP2pImageCallBack(img, width, height);
        }
    }

    /**
     * Only the frame data, index, key-frame flag and timestamp are forwarded; ftsStr and size are
     * ignored. Any exception raised by the receiver is swallowed.
     */
    public void onCallMediaMp4(byte[] ftsStr, byte[] frameData, int size, int index, boolean iskeyFrame, int timeStamp) {
        try {
            if (null != nativeMsg) {
                nativeMsg.onP2pMp4CallBack(frameData, index, iskeyFrame, timeStamp);
            }
        } catch (Exception e) {

        }
    }

    public void onCallVideoBuffing(String ruid, boolean isbuffing) {
        if (null != nativeMsg) {
            nativeMsg.onVideoBuffing(ruid, isbuffing);
        }
    }

    public void onCallPlayImage(String ruid, byte[] img, int outwidth, int outheight, int type, long timeStamp) {
        if (null != nativeMsg) {
            nativeMsg.onDecFrame(ruid, type, outwidth, outheight, timeStamp, img);
        }
    }

    public void onCallRenderYUV(String ruid, int width, int height, byte[] y, byte[] u, byte[] v, long timeStamp) {

        // Frames for an id with no entry, or with a released view, are not drawn, but their
        // timestamp is still reported below.
        CodecMediaInfo codecMediaInfo = mediaCodecMap.get(ruid);
        if (null != codecMediaInfo) {
            WlGLSurfaceView wlGLSurfaceView = codecMediaInfo.getWlGLSurfaceView();
            if (null != wlGLSurfaceView) {
                // Render type 1 is set on every frame before the three planes and the size are
                // handed to the view.
                wlGLSurfaceView.getWlRender().setRenderType(1);
                wlGLSurfaceView.setYUVData(width, height, y, u, v);
                deviceCanPlayMap.put(ruid, "1");
                if (callBackYuvBuffingStatus) {
                    nativeMsg.onVideoBuffing(ruid, false);
                }
            }
        }
        // The timestamp is forwarded for every frame, whether or not it was drawn.
        if (null != nativeMsg) {
            nativeMsg.onVideoPts(ruid, timeStamp);
        }
    }

    /**
     * 根据deviceid清空对应的资源
     */
    public void releaseWlGlSurfaceView(final String deviceID) {
        // The view is detached and the key is mapped to null, so a later setWlGLSurfaceView for
        // this id builds a fresh CodecMediaInfo.
        CodecMediaInfo codecMediaInfo = mediaCodecMap.get(deviceID);
        if (null != codecMediaInfo) {
            codecMediaInfo.SetWlGLSurfaceView(null);
            mediaCodecMap.put(deviceID, null);
        }
    }

    /**
     * Removes every device entry at once, together with any codec, format and surface they
     * reference.
     */
    public void releaseWlGlSurfaceView() {
        mediaCodecMap.clear();
    }

    public void setWlGLSurfaceView(final String deviceID, WlGLSurfaceView wlGLSurfaceView) {
        // Reuses the existing entry for the id if there is one, and otherwise creates one.
        CodecMediaInfo codecMediaInfo = mediaCodecMap.get(deviceID);
        if (null == codecMediaInfo) {
            codecMediaInfo = new CodecMediaInfo();
        }
        codecMediaInfo.SetDeviceId(deviceID);
        codecMediaInfo.SetWlGLSurfaceView(wlGLSurfaceView);
        mediaCodecMap.put(deviceID, codecMediaInfo);
        // The listener looks the entry up again when the surface appears, so it sees the map as it
        // is at that moment. If a codec and a format are already on the entry, the codec is
        // configured to output onto the new surface and then started; if the entry was released,
        // nothing happens.
        wlGLSurfaceView.getWlRender().setOnSurfaceCreateListener(new WlRender.OnSurfaceCreateListener() {
            @Override
            public void onSurfaceCreate(Surface surface) {
                CodecMediaInfo codecMediaInfo = mediaCodecMap.get(deviceID);
                if (null != codecMediaInfo) {
                    codecMediaInfo.SetSurface(surface);
                    MediaCodec mediaCodec = codecMediaInfo.getMediaCodec();
                    MediaFormat mediaFormat = codecMediaInfo.getMediaFormat();
                    if (null != mediaCodec && null != mediaFormat) {
                        mediaCodec.configure(mediaFormat, surface, null, 0);
                        mediaCodec.start();
                    }
                }
            }
        });
    }

    public void initMediaCodec(String ruid, String mime, int width, int height, byte[] sps, byte[] pps) {
    }

    public void decodeAVPacket(String ruid, int datasize, byte[] data) {
    }

    public boolean onCallIsSupportMediaCodec(String mime) {
        return WlVideoSupportUitl.isSupportCodec(mime);
    }

    public void onCallStopPlayer(String ruid) {
    }

    // 按缓存的音频输出采样率选择16000或8000
    public void startPlayerImage(final String ruid) {
        // The cached output sample rate under ruid + "a_o_rt" selects 16000 only when it equals
        // "16000" exactly. Any other value falls back to 8000.
        String sp_or = CMCache.getMemoryCache().get(ruid + "a_o_rt");
        int ortRate = 8000;
        if (sp_or.equals("16000")) {
            ortRate = 16000;
        }
        startPlayerImage(ruid, ortRate);
    }

    /**
     * Chooses the sample rate the same way as startPlayerImage, then starts the YUV player with
     * it.
     */
    public void startPlayerYUV(String ruid) {
        String sp_or = CMCache.getMemoryCache().get(ruid + "a_o_rt");
        int ortRate = 8000;
        if (sp_or.equals("16000")) {
            ortRate = 16000;
        }
        startPlayerYUV(ruid, ortRate);
    }

    /**
     * Loads the four native libraries in this order. This must run before any native method of
     * this class is called.
     */
    public static void LoadLibraries() {
        System.loadLibrary("webrtc_audio");
        System.loadLibrary("Base");
        System.loadLibrary("mp4v2");
        System.loadLibrary("Player");
    }

    public native void initMqttClientAgent();

    /**
     * The clientKey given here is the handle for this client in the later subscribe, publish,
     * disconnect and destroy calls.
     */
    public native int addMqttClient(String ip, int port, String userName, String pwd, String clientKey);

    public native int addMqttClient(String ip, String IpList, int portList, String userName, String pwd, String clientKey, String caCrt);

    public native int mqttSubTopic(String clientKey, String newTopic);

    public native int mqttUnSubTopic(String clientKey, String newUnSubTopic);

    public native int mqttPublishMsg(String clientKey, String targetTopic, String jsonMsg);

    public native int mqttPublishByteMsg(String clientKey, String targetTopic, byte[] jsonMsg);

    public native int disconnectMqtt(String clientKey);

    public native int destroyMqtt(String clientKey);

    public native int destroyAllMqtt();

    public native int P2PInitServer(String ip, int ServerPort);

    public native int P2PInitRelayServer(String ip, int ServerPort);

    public native int P2PSetPerrAddr(String addrInfo, String uid);

    /**
     * The uid passed here is the handle for the session in P2PGetStatus, P2PSendMsg and P2PStop.
     */
    public native int P2PStart(String uid, String p2pName, String password);

    public native int P2PStart(String uid, String p2pName, String password, String proxy);

    public native int P2PGetStatus(String uid);

    public native int P2PSendMsg(String uid, String msgJson, int msgTargetType, int typeCode);

    public native int P2PStop(String uid);

    public native void P2PDestroy();

    /**
     * closeTcpSockt and sendTcpMsg take no socket argument, unlike the per-uid and per-clientKey
     * calls.
     */
    public native int creatTcpSocket(String ip, int port);

    public native int closeTcpSockt();

    public native int sendTcpMsg(String msg, int msgLen);

    public native int creatUdpSocket(String ip, int port);

    public native int closeUdpSockt();

    public native int startUdpRecv();

    /**
     * The one-argument startPlayerYUV and startPlayerImage overloads above call these with the
     * sample rate taken from the cache.
     */
    public native int startPlayerYUV(String uid, int samplerate);

    public native int startPlayerImage(String uid, int samplerate);

    public native int changePlayImage(String uid, boolean isDelayFrame);

    public native int stopPlayer(String uid);

    public native int snapshot(final String clientKey);

    public native int audioMute(String uid, boolean isMute);

    public native void videoRotate(String uid, String videoStr, int rotate);

    public native int startRecordMP4(String uid, String videoStr);

    public native int stopRecordMP4(String uid);

    public native int startMicJniAudio(String uid, int samplerate);

    public native int stopMicJniAudio(String uid);

    /**
     * Called through NativeSetCallBack.
     */
    public native void setCallBack();

    public native void startUdpBroadcast(String pairUDD, String udpKey);

    public native void stopUdpBroadcast();

    //录音pcm回调给jni 开启
    public native int micJavaAudioStart(int srcsamprate);

    //录音pcm回调给jni 送音频数据
    public native int micJavaAudioData(String uid, short[] micdata, int dataLen);

    //录音pcm回调给jni 关闭
    public native int micJavaAudioStop();
}
