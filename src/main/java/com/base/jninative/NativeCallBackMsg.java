/*
 * Receives callbacks from native code and routes them to registered Java listeners. Decoded-frame,
 * MP4, buffering and playback-PTS calls are forwarded at once on the caller's thread. Status,
 * MQTT, P2P, screenshot and SD-card calls are instead wrapped in a resqMsg tagged with an
 * event-type number, put on a bounded queue and handled one at a time on a worker thread named
 * JavaRecvMsg. Each listener kind has a single-slot field with register/unregister methods, and
 * the connection, media-message and image kinds also have lists whose members are notified after
 * the single slot. The first queued message starts the worker, and a later message restarts it if
 * the thread has ended.
 */
package com.base.jninative;

import android.os.SystemClock;

import com.base.LogCtrl;
import com.base.alarm.AlarmAngly;
import com.base.alarm.AlarmBean;
import com.base.alarm.UncloseDoorBean;
import com.base.analysis.DeviceInfoCallBackMsg;
import com.base.analysis.UserCallBackMsg;
import com.base.callBack.DeviceInfoCallBack;
import com.base.callBack.MqttStatusCallBack;
import com.base.callBack.P2pCallBack;
import com.base.callBack.P2pImageCallBack;
import com.base.callBack.P2pMediaMsgCallBack;
import com.base.callBack.P2pMp4CallBack;
import com.base.callBack.P2pPlayBackCallBack;
import com.base.callBack.P2pPlayCallBack;
import com.base.callBack.PlayDecFrame;
import com.base.callBack.UdpTcpApSdkCallBack;
import com.base.utils.CGI;
import com.alvovia.LiveEventBus;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;

public class NativeCallBackMsg {

    private static final LogCtrl LOG = LogCtrl.getLog();

    /**
     * Shared object returned by getInstance; every constructor call overwrites it, so getInstance
     * returns the most recently built object.
     */
    private static NativeCallBackMsg instance;

    /**
     * Loop flag for the worker; being static it is shared by every analyseRun, and both
     * analyseRun's constructor and checkAnalyseRun set it back to true.
     */
    private static boolean isRun = true;

    /**
     * Runnable and thread of the queue worker; both stay null until the first putQueueMsg, and
     * analys is reused when the thread is recreated.
     */
    private analyseRun analys;
    private Thread analysRun;

    private P2pCallBack onP2pCallBack;//连接状态回调
    /**
     * Extra connection listeners, notified in insertion order after onP2pCallBack;
     * registerP2pListCallBack skips duplicates.
     */
    private ArrayList<P2pCallBack> onP2pCallBackList;//连接状态回调 集合

    private UdpTcpApSdkCallBack onApSdkCallBack;

    private P2pMp4CallBack onP2pMp4CallBack;

    private P2pPlayCallBack onP2pPlayCallBack;//播放状态回调

    private PlayDecFrame onPlayDecFrame;//解码回调

    private P2pMediaMsgCallBack onP2pMediaMsgCallBack;
    private ArrayList<P2pMediaMsgCallBack> onP2pMediaMsgCallBackList;

    private P2pPlayBackCallBack onP2pPlayBackCallBack;

    private MqttStatusCallBack onMqttCallBack;//Mqtt状态回调

    private DeviceInfoCallBack onDeviceInfoCallBack;

    private P2pImageCallBack onP2pImageCallBack;
    private ArrayList<P2pImageCallBack> onP2pImageCallBackList;

    /**
     * Holds up to 100 pending messages; offer in putQueueMsg returns false without blocking when
     * the queue is full, so a message arriving while 100 are waiting is dropped.
     */
    private LinkedBlockingQueue<resqMsg> mMsgQueue = new LinkedBlockingQueue<>(100);


    /**
     * Creates the three listener lists empty, which the list register methods rely on because they
     * call contains without a null check, and makes this object the shared instance.
     */
    public NativeCallBackMsg() {
        onP2pCallBackList = new ArrayList<>();
        onP2pImageCallBackList = new ArrayList<>();
        onP2pMediaMsgCallBackList = new ArrayList<>();
        instance = this;
    }

    /**
     * Empties only the three listener lists; the single-slot listeners stay registered.
     */
    public void clearCallBackList() {
        if (onP2pCallBackList != null)
            onP2pCallBackList.clear();

        if (onP2pMediaMsgCallBackList != null)
            onP2pMediaMsgCallBackList.clear();

        if (onP2pImageCallBackList != null)
            onP2pImageCallBackList.clear();
    }

    /**
     * 用于mp4回调
     *
     * @param p2pMp4CallBack
     */
    public void registerP2pMp4CallBack(P2pMp4CallBack p2pMp4CallBack) {
        // Replaces any earlier MP4 listener, since only one is held.
        onP2pMp4CallBack = p2pMp4CallBack;
    }

    public void unregisterP2pMp4CallBack(P2pMp4CallBack p2pMp4CallBackInterface) {
        // Compares by reference, so passing a listener other than the current one leaves the
        // current registration in place.
        if (onP2pMp4CallBack == p2pMp4CallBackInterface)
            onP2pMp4CallBack = null;
    }


    /**
     * 用于状态回调
     *
     * @param p2pCallBackInterface
     */
    public void registerP2pCallBack(P2pCallBack p2pCallBackInterface) {
        onP2pCallBack = p2pCallBackInterface;
    }

    public void unregisterP2pCallBack(P2pCallBack p2pCallBackInterface) {
        if (onP2pCallBack == p2pCallBackInterface)
            onP2pCallBack = null;
    }

    /**
     * 用于状态回调
     *
     * @param p2pCallBackInterface
     */
    public void unregisterP2pListCallBack(P2pCallBack p2pCallBackInterface) {
        // A listener that is not in the list is ignored.
        if (onP2pCallBackList.contains(p2pCallBackInterface))
            onP2pCallBackList.remove(p2pCallBackInterface);
    }

    public void registerP2pListCallBack(P2pCallBack p2pCallBackInterface) {
        // Listeners already present, judged by equals, are not added again, so each one is
        // notified once per event.
        if (!onP2pCallBackList.contains(p2pCallBackInterface))
            onP2pCallBackList.add(p2pCallBackInterface);
    }

    /**
     * AP模式 UDP/TCP 消息回调
     *
     * @param p2PApCallBack
     */
    public void registerUdpTcpApSdkCallBack(UdpTcpApSdkCallBack p2PApCallBack) {
        onApSdkCallBack = p2PApCallBack;
    }

    public void unregisterUdpTcpApSdkCallBack(UdpTcpApSdkCallBack p2pImageCallBackInterface) {
        if (onApSdkCallBack == p2pImageCallBackInterface)
            onApSdkCallBack = null;
    }

    /**
     *
     * @param p2pMediaMsgCallBackInterface
     */
    public void registerP2pMediaMsgCallBack(P2pMediaMsgCallBack p2pMediaMsgCallBackInterface) {
        onP2pMediaMsgCallBack = p2pMediaMsgCallBackInterface;
    }

    public void unregisterP2pMediaMsgCallBack(P2pMediaMsgCallBack p2pMediaMsgCallBackInterface) {
        if (onP2pMediaMsgCallBack == p2pMediaMsgCallBackInterface)
            onP2pMediaMsgCallBack = null;
    }

    /**
     *
     * @param p2pMediaMsgCallBackInterface
     */
    public void registerP2pMediaMsgListCallBack(P2pMediaMsgCallBack p2pMediaMsgCallBackInterface) {
        if (!onP2pMediaMsgCallBackList.contains(p2pMediaMsgCallBackInterface))
            onP2pMediaMsgCallBackList.add(p2pMediaMsgCallBackInterface);
    }

    public void unregisterP2pMediaMsgListCallBack(P2pMediaMsgCallBack p2pMediaMsgCallBackInterface) {
        if (onP2pMediaMsgCallBackList != null) {
            if (onP2pMediaMsgCallBackList.contains(p2pMediaMsgCallBackInterface))
                onP2pMediaMsgCallBackList.remove(p2pMediaMsgCallBackInterface);
        }
    }

    /**
     * 用于播放状态回调
     *
     * @param p2pPlayCallBackInterface
     */
    public void registerP2pPlayCallBack(P2pPlayCallBack p2pPlayCallBackInterface) {
        onP2pPlayCallBack = p2pPlayCallBackInterface;
    }

    public void unregisterP2pPlayCallBack() {
        // Clears the play listener without checking which listener is registered, unlike the other
        // unregister methods.
        onP2pPlayCallBack = null;
    }


    /**
     * 用于sd卡回放
     *
     * @param p2pPlayBackCallBackInterface
     */
    public void registerP2pPlayBackCallBack(P2pPlayBackCallBack p2pPlayBackCallBackInterface) {
        onP2pPlayBackCallBack = p2pPlayBackCallBackInterface;
    }

    public void unregisterP2pPlayBackCallBack(P2pPlayBackCallBack p2pPlayBackCallBackInterface) {
        if (onP2pPlayBackCallBack == p2pPlayBackCallBackInterface)
            onP2pPlayBackCallBack = null;
    }

    /**
     * Mqtt状态回调
     *
     * @param mqttStatusCallBackInterface
     */
    public void registerMqttStatusCallBack(MqttStatusCallBack mqttStatusCallBackInterface) {
        onMqttCallBack = mqttStatusCallBackInterface;
    }

    public void unregisterMqttStatusCallBack(MqttStatusCallBack mqttStatusCallBackInterface) {
        if (onMqttCallBack == mqttStatusCallBackInterface)
            onMqttCallBack = null;
    }

    /**
     * 截图回调
     *
     * @param p2pImageCallBackInterface
     */
    public void registerP2pImageCallBack(P2pImageCallBack p2pImageCallBackInterface) {
        onP2pImageCallBack = p2pImageCallBackInterface;
    }

    public void unregisterP2pImageCallBack(P2pImageCallBack p2pImageCallBackInterface) {
        if (onP2pImageCallBack == p2pImageCallBackInterface)
            onP2pImageCallBack = null;
    }

    /**
     * 截图回调
     *
     * @param p2pImageCallBackInterface
     */
    public void registerP2pImageListCallBack(P2pImageCallBack p2pImageCallBackInterface) {
        if (!onP2pImageCallBackList.contains(p2pImageCallBackInterface))
            onP2pImageCallBackList.add(p2pImageCallBackInterface);
    }

    public void unregisterP2pImageListCallBack(P2pImageCallBack p2pImageCallBackInterface) {
        if (onP2pImageCallBackList.contains(p2pImageCallBackInterface))
            onP2pImageCallBackList.remove(p2pImageCallBackInterface);
    }

    /**
     * 用于获取解码帧
     *
     * @param playDecFrame
     */
    public void registerPlayDecFrame(PlayDecFrame playDecFrame) {
        onPlayDecFrame = playDecFrame;
    }

    public void unregisterPlayDecFrame(PlayDecFrame playDecFrameInterface) {
        if (onPlayDecFrame == playDecFrameInterface)
            onPlayDecFrame = null;
    }

    public void registerDeviceInfo(DeviceInfoCallBack deviceInfoCallBackInterface) {
        onDeviceInfoCallBack = deviceInfoCallBackInterface;
    }

    public void unregisterDeviceInfo(DeviceInfoCallBack deviceInfoCallBackInterface) {
        if (onDeviceInfoCallBack == deviceInfoCallBackInterface)
            onDeviceInfoCallBack = null;
    }

    /**
     * jni回调函数，mp4数据
     *
     * @param data
     */
    public void onP2pMp4CallBack(byte[] data, int widthHeigth, boolean isKeyFrame, int Timestamp) {
        if (onP2pMp4CallBack != null) {
            // Runs on the calling thread with no queueing; when no listener is set the data is
            // discarded.
            onP2pMp4CallBack.onP2pMp4CallBack(data, widthHeigth, isKeyFrame, Timestamp);
        }
    }

    /**
     * 回放视频pts
     *
     * @param id
     * @param pts
     */
    public void onVideoPts(String id, long pts) {
        if (onP2pPlayBackCallBack != null) {
            onP2pPlayBackCallBack.onVideoPTS(id, pts);
        }
    }

    /**
     * Creates the shared object only if none has been built yet; otherwise returns the last one
     * constructed.
     */
    public static NativeCallBackMsg getInstance() {
        if (instance == null) {
            instance = new NativeCallBackMsg();
        }
        return instance;
    }

    public void putQueueMsg(resqMsg msg) {
        // Enqueues first and then makes sure a worker exists, so the first message also starts the
        // thread that consumes it.
        mMsgQueue.offer(msg);
        checkAnalyseRun();
    }

    /**
     * Starts the worker on first use; later, if the thread has ended (for example after an
     * exception other than the two caught in run), it runs the same analyseRun again on a new
     * thread.
     */
    public void checkAnalyseRun() {
        if (analys == null) {
            analys = new analyseRun(true);
            analysRun = new Thread(analys);
            analysRun.setName("JavaRecvMsg");
            analysRun.start();
        } else {
            if (!analysRun.isAlive()) {
                // shutDown clears the shared flag, so the next line must set it again or the new
                // thread's loop would exit at once.
                analys.shutDown();
                isRun = true;
                analysRun = new Thread(analys);
                analysRun.setName("JavaRecvMsg");
                analysRun.start();
            }
        }
    }

    /**
     * 解码回调函数
     * pts 时间
     * dec_video_width 长
     * dec_video_height 宽
     *
     * @param data
     */
    public void onDecFrame(String url, int type, int dec_video_width, int dec_video_height, long pts, byte[] data) {
        // Forwarded directly like MP4 data, bypassing the queue; nothing happens without a
        // registered frame listener.
        if (onPlayDecFrame != null) {
            onPlayDecFrame.onDecFrame(url, type, dec_video_width, dec_video_height, pts, data);
        }
    }

    /**
     * 缓冲中
     *
     * @param url
     * @param isCaching
     */
    public void onVideoBuffing(String url, boolean isCaching) {
        if (onPlayDecFrame != null) {
            onPlayDecFrame.onVideoBuffing(url, isCaching);
        }
    }


    /**
     * 视频状态回调
     *
     * @param callbackType 1 直播状态，2 回看seek
     * @param heigth       直播时 0 播放中，1 缓冲中
     */
    public void onVideoMsgCallBack(int callbackType, int heigth) {
        // Example: (1, 0) queues P2P_PLAY_LIVE, later reported as onPlayStatus(0); (1, 1) queues
        // P2P_PLAY_BUFFING, reported as onPlayStatus(1); (2, any) queues P2P_PLAYBACK_SEEK; any
        // other pair queues nothing.
        if (callbackType == 1) {
            if (heigth == 0) {
                putQueueMsg(new resqMsg(EVENT_TYPE.P2P_PLAY_LIVE));
            } else if (heigth == 1) {
                putQueueMsg(new resqMsg(EVENT_TYPE.P2P_PLAY_BUFFING));
            }
        } else if (callbackType == 2) {
            putQueueMsg(new resqMsg(EVENT_TYPE.P2P_PLAYBACK_SEEK));
        }
    }

    public void onSDPlayBackDaysCallBack(String deviceId, int year, int month, int day) {
        // Argument order here must match indices 0 to 3 read back in the P2P_PLAYBACK_SD_DAYS
        // branch of onMessageQueue.
        putQueueMsg(new resqMsg(EVENT_TYPE.P2P_PLAYBACK_SD_DAYS, deviceId, year, month, day));
    }

    /**
     * 设置截图回调
     *
     * @param width
     * @param height
     */
    public void onP2pImageCallBack(byte[] pic_data, int width, int height) {
        // Null images are dropped before queueing; the array itself is queued, not a copy, so
        // changes made to it before the worker runs are seen by listeners.
        if (pic_data != null) {
            putQueueMsg(new resqMsg(EVENT_TYPE.P2P_IMAGE_CALLBACK_PIC, pic_data, width, height));
        }
    }

    public void onPlayBackSDtimeCallBack(int year, int month, int[] day_list, int[] total_list) {
        // Stored as year, month, day_list, total_list at indices 0 to 3, matching the
        // P2P_PLAYBACK_SDTIME branch.
        putQueueMsg(new resqMsg(EVENT_TYPE.P2P_PLAYBACK_SDTIME, year, month, day_list, total_list));
    }

    public void onP2pMsgCallBack(int type, String deviceId, String message) {
        // The type value later selects the listener: connect, disconnect, AP IP/UDP/TCP or media
        // message; other values are queued but reach no listener.
        putQueueMsg(new resqMsg(EVENT_TYPE.P2P_MSG_CALLBACK, type, deviceId, message));
    }

    public void onMqttMsgCallBack(int msgtype, String mac, String clientId, String topic, String json) {
        // Queued as msgtype, mac, clientId, topic, json at indices 0 to 4, the order in which the
        // MQTT branch casts them back.
        putQueueMsg(new resqMsg(EVENT_TYPE.MQTT_MSG_CALLBACK, msgtype, mac, clientId, topic, json));
    }

    public void onSweeperV2DeviceInfoCallBack(int msgtype, String mac, String clientId, String topic, byte[] values) {
        // Uses the same five-slot layout as MQTT messages, though its handler reads only slots 1,
        // 2 and 4.
        putQueueMsg(new resqMsg(EVENT_TYPE.MQTT_MSG_RV600_CALLBACK, msgtype, mac, clientId, topic, values));
    }

    /**
     * Worker loop that blocks on the queue and dispatches messages on its own thread, so all
     * queued listener calls run one after another, away from the native caller's thread.
     */
    class analyseRun implements Runnable {

        public analyseRun(boolean isOnline) {
            isRun = true;
        }

        /**
         * Only clears the flag; a thread blocked in take keeps waiting until one more message
         * arrives, then exits after handling it.
         */
        public void shutDown() {
            isRun = false;
        }

        @Override
        public void run() {
            while (isRun) {
                try {
                    // take blocks while the queue is empty, so an idle worker waits instead of
                    // spinning.
                    onMessageQueue(mMsgQueue.take());

                    // Throttle: when fewer than 5 messages remain after one is handled, the worker
                    // waits 20 ms; with 3 left it pauses, while with 10 left it moves on at once
                    // to catch up.
                    if (mMsgQueue.size() < 5) {
                        SystemClock.sleep(20);
                    }
                } catch (InterruptedException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Picks a branch by comparing the event type with the EVENT_TYPE values and unpacks the
         * argument array by fixed position; a type matching no branch is dropped.
         */
        void onMessageQueue(resqMsg msg) throws JSONException {
            //P2P MQTT消息回调类型定义
            if (EVENT_TYPE.MQTT_MSG_CALLBACK == msg.getEventType()) {
                Object[] object = msg.getObject();
                int msgtype = (int) object[0];
                String mac = (String) object[1];
                String clientId = (String) object[2];
                String topic = (String) object[3];
                String json = (String) object[4];
                // EVENT_TYPE_MQTT.MQTT_MSG_CALLBACK has no initializer and so is 0: msgtype 0 is a
                // data message, 1 a connect and 2 a disconnect.
                if (msgtype == EVENT_TYPE_MQTT.MQTT_MSG_CALLBACK) {
                    // The user-topic check is independent of the alarm and door checks below, so
                    // one message can feed both.
                    if (topic.contains(CGI.INSTANCE.getUSER_TOPIC())) {
                        UserCallBackMsg.parseResponseUserMsg(json);
                    }
                    // Alarm topics take priority; the door-message check on the json content runs
                    // only when the topic has no "alarm".
                    if (topic.contains("alarm")) {
                        AlarmBean alarmMsgEven = AlarmAngly.getAlarmMsgEven(mac, json);
                        // Alarm events are posted only when the parsed bean has both a name and a
                        // time.
                        if (alarmMsgEven != null && alarmMsgEven.getName() != null && alarmMsgEven.getTime() != null) {
                            LiveEventBus.get("key_alarm_event", AlarmBean.class).post(alarmMsgEven);
                        }
                    } else if (json.contains("door_open_list") || json.contains("door_close_msg")) {
                        UncloseDoorBean uncloseDoorMsgEven = AlarmAngly.getUncloseDoorMsgEven(json);
                        if (uncloseDoorMsgEven.getMsgType() != null) {
                            LiveEventBus.get("key_UncloseDoor_event", UncloseDoorBean.class).post(uncloseDoorMsgEven);
                        }
                    }

                    // Every data message also goes to the device-info parser, whichever checks
                    // above matched, along with the current device-info listener, which may be
                    // null.
                    DeviceInfoCallBackMsg.parseResponseMsg(mac,clientId, json, onDeviceInfoCallBack);
                } else if (msgtype == EVENT_TYPE_MQTT.MQTT_CONNECT) {
                    //Mqtt连接
                    if (onMqttCallBack != null)
                        onMqttCallBack.onMqttConnect(clientId);
                    // Records the connection state in the memory cache under MQTT_STATUS_ plus
                    // clientId: 1 after connect and 2 after disconnect, written even when no MQTT
                    // listener is registered.
                    CMCache.getMemoryCache().set("MQTT_STATUS_" + clientId, "1");
                } else if (msgtype == EVENT_TYPE_MQTT.MQTT_DISCONNECT) {
                    //mqtt断开
                    if (onMqttCallBack != null)
                        onMqttCallBack.onMqttDisConnect(clientId);
                    CMCache.getMemoryCache().set("MQTT_STATUS_" + clientId, "2");
                }

            }
            // p2p连接消息类型
            else if (EVENT_TYPE.P2P_MSG_CALLBACK == msg.getEventType()) {
                // EVENT_TYPE.P2P_MSG_CALLBACK has no initializer, so this branch handles event
                // type 0, which onP2pMsgCallBack queues.
                Object[] object = msg.getObject();
                int type = (int) object[0];
                String deviceId = (String) object[1];
                String message = (String) object[2];
                if (type == P2P_MSG_CALLBACK_TYPE.JAVA_CALL_P2P_CON) {
                    if (onP2pCallBack != null) {
                        onP2pCallBack.p2pConnect(deviceId);
                    }

                    if (onP2pCallBackList != null && onP2pCallBackList.size() > 0) {
                        // Index loop over the list; list listeners are called after the
                        // single-slot one.
                        for (int i = 0; i < onP2pCallBackList.size(); i++) {
                            onP2pCallBackList.get(i).p2pConnect(deviceId);
                        }
                    }
                } else if (type == P2P_MSG_CALLBACK_TYPE.JAVA_CALL_P2P_DISCON) {
                    if (onP2pCallBack != null) {
                        onP2pCallBack.p2pDisConnect(deviceId);
                    }

                    if (onP2pCallBackList != null && onP2pCallBackList.size() > 0) {
                        for (int i = 0; i < onP2pCallBackList.size(); i++) {
                            onP2pCallBackList.get(i).p2pDisConnect(deviceId);
                        }
                    }
                } else if (type == P2P_MSG_CALLBACK_TYPE.JAVA_CALL_IP) {
                    // Types 100, 40001 and 20000 all go to the AP listener, as device IP, UDP
                    // message and TCP message respectively.
                    if (onApSdkCallBack != null) {
                        onApSdkCallBack.onApUdpCallBackDeviceIP(message);
                    }
                } else if (type == P2P_MSG_CALLBACK_TYPE.JAVA_CALL_UDP) {
                    if (onApSdkCallBack != null) {
                        onApSdkCallBack.onApUdpCallBackMsg(message);
                    }
                } else if (type == P2P_MSG_CALLBACK_TYPE.JAVA_CALL_TCP) {
                    if (onApSdkCallBack != null) {
                        onApSdkCallBack.onApTcpCallBackMsg(message);
                    }
                } else if (type == P2P_MSG_CALLBACK_TYPE.JAVA_CALL_MEDIA_MSG) {
                    if (onP2pMediaMsgCallBack != null) {
                        onP2pMediaMsgCallBack.onMediaMsg(message);
                    }

                    if (onP2pMediaMsgCallBackList != null && onP2pMediaMsgCallBackList.size() > 0) {
                        for (int i = 0; i < onP2pMediaMsgCallBackList.size(); i++) {
                            onP2pMediaMsgCallBackList.get(i).onMediaMsg(message);
                        }
                    }
                }
            }
            //播放状态回调
            else if (EVENT_TYPE.P2P_PLAY_LIVE == msg.getEventType()) {
                if (onP2pPlayCallBack != null) {
                    onP2pPlayCallBack.onPlayStatus(0);
                }
            } else if (EVENT_TYPE.P2P_PLAY_BUFFING == msg.getEventType()) {
                if (onP2pPlayCallBack != null) {
                    onP2pPlayCallBack.onPlayStatus(1);
                }
            } else if (EVENT_TYPE.P2P_PLAYBACK_SEEK == msg.getEventType()) {
                if (onP2pPlayBackCallBack != null) {
                    // Seek is always reported with the value 1.
                    onP2pPlayBackCallBack.onSeek(1);
                }
            } else if (EVENT_TYPE.P2P_PLAYBACK_SDTIME == msg.getEventType()) {
                Object[] object = msg.getObject();
                int year = (int) object[0];
                int month = (int) object[1];
                // day_list and total_list are the same arrays the native side passed in, handed on
                // unchanged.
                int[] day_list = (int[]) object[2];
                int[] total_list = (int[]) object[3];
                if (onP2pPlayBackCallBack != null) {
                    onP2pPlayBackCallBack.onSdTime(year, month, day_list, total_list);
                }
            } else if (EVENT_TYPE.P2P_PLAYBACK_SD_DAYS == msg.getEventType()) {
                Object[] object = msg.getObject();
                String devicrId = (String) object[0];
                int year = (int) object[1];
                int month = (int) object[2];
                int day = (int) object[3];
                if (onP2pPlayBackCallBack != null) {
                    onP2pPlayBackCallBack.onSdPlayBackDays(devicrId, year, month, day);
                }
            }
            //截图回调
            else if (EVENT_TYPE.P2P_IMAGE_CALLBACK_PIC == msg.getEventType()) {
                Object[] object = msg.getObject();
                byte[] pic_data = (byte[]) object[0];
                int width = (int) object[1];
                int height = (int) object[2];
                if (onP2pImageCallBack != null) {
                    onP2pImageCallBack.onImage(pic_data, width, height);
                }
                if (onP2pImageCallBackList != null && onP2pImageCallBackList.size() > 0) {
                    for (int i = 0; i < onP2pImageCallBackList.size(); i++) {
                        onP2pImageCallBackList.get(i).onImage(pic_data, width, height);
                    }
                }
            }
            //RV600 设备信息
            else if (EVENT_TYPE.MQTT_MSG_RV600_CALLBACK == msg.getEventType()) {
                // Slots 0 and 3 (msgtype and topic) are not read here; decoding the raw bytes is
                // done by parseSweeperV2Data.
                Object[] object = msg.getObject();
                String mac = (String) object[1];
                String clientId = (String) object[2];
                byte[] values = (byte[]) object[4];
                DeviceInfoCallBackMsg.parseSweeperV2Data(mac, clientId, values, onDeviceInfoCallBack);
            }
        }
    }

    /**
     * P2P消息EVENT类型定义
     */
    private static class EVENT_TYPE {
        /**
         * Event-type codes compared by value in onMessageQueue; P2P_MSG_CALLBACK takes the default
         * 0, which keeps it apart from MQTT_MSG_CALLBACK's 1.
         */
        static int MQTT_MSG_CALLBACK = 1;
        static int P2P_MSG_CALLBACK;
        static int P2P_VIDEO_W_H = 11;//视频 长 宽
        static int P2P_IMAGE_CALLBACK_PIC = 10;//截图
        static int P2P_PLAY_LIVE = 6;
        static int P2P_PLAY_BUFFING = 7;
        static int P2P_PLAYBACK_SEEK = 12;
        static int P2P_PLAYBACK_SDTIME = 9;
        static int P2P_PLAYBACK_SD_DAYS = 13;
        static int MQTT_MSG_RV600_CALLBACK = 14;
    }

    /**
     * P2P消息TYPE类型定义
     */

    private static class P2P_MSG_CALLBACK_TYPE {
        /**
         * Sub-types carried in the type argument of onP2pMsgCallBack; JAVA_CALL_P2P_DESTROY has no
         * branch in onMessageQueue, so such messages reach no listener.
         */
        static int JAVA_CALL_MEDIA_MSG = 11;
        static int JAVA_CALL_P2P_CON = 20;/*连接成功*/
        static int JAVA_CALL_P2P_DISCON = 21;/*连接失败*/
        static int JAVA_CALL_P2P_DESTROY = 22;/*断开连接*/
        static int JAVA_CALL_IP = 100;
        static int JAVA_CALL_UDP = 40001;
        static int JAVA_CALL_TCP = 20000;
    }

    private static class EVENT_TYPE_MQTT {
        static int MQTT_MSG_CALLBACK;
        static int MQTT_CONNECT = 1;
        static int MQTT_DISCONNECT = 2;
    }

    /**
     * Queue item pairing an EVENT_TYPE code with the raw callback arguments in the order they were
     * passed, which each handler branch depends on.
     */
    private class resqMsg {

        private int eventType;
        private final Object[] objects;

        /**
         * Varargs keep the caller's argument order; with no extra arguments objects is an empty
         * array, as for the play and seek events.
         */
        private resqMsg(int eventType, Object...objects) {
            this.eventType = eventType;
            this.objects = objects;
        }

        private int getEventType() {
            return eventType;
        }

        private Object[] getObject() {
            return objects;
        }
    }

}
