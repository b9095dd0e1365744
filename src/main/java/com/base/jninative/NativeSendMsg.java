/*
 * Manages the app's MQTT connections and publishes queued messages to devices through NativeAgent.
 * When ConfigApk.ONE_MQTT_FLAG is set, one shared client opened by mqttConnect subscribes and
 * unsubscribes per-device topics. Otherwise each device gets its own client, keyed by device id,
 * on the server named in its MqttBean. SendMessage and SendMessageByte queue messages and make
 * sure the JavaSendMsg thread is running; that thread publishes them one at a time with a 50 ms
 * pause after each. The static isRun flag controls the thread's loop.
 */
package com.base.jninative;

import android.os.SystemClock;

import com.base.ConfigApk;
import com.base.LogCtrl;
import com.base.analysis.DevicesBean;
import com.base.utils.CGI;

import java.util.concurrent.LinkedBlockingQueue;

public class NativeSendMsg {

    private static final LogCtrl LOG = LogCtrl.getLog();
    private static NativeSendMsg instance = null;
    private sendMsgRun send = null;
    private Thread sendThread = null;
    /**
     * Loop flag read by the sender thread. It is static, so it is shared by every sendMsgRun and
     * by stopSendRun.
     */
    public static boolean isRun = true;
    /**
     * Holds at most 100 pending messages. offer returns at once and drops the message when the
     * queue is full.
     */
    private LinkedBlockingQueue<Msg> mMsgQueue = new LinkedBlockingQueue<Msg>(100);
    /**
     * Set once mqttConnect opens the shared client and cleared only by mqttDestroyAll; calls in
     * between return true without reconnecting.
     */
    private boolean isConnect = false;

    public NativeSendMsg() {
        instance = this;
    }

    public static NativeSendMsg getInstance() {
        if (null == instance) {
            instance = new NativeSendMsg();
        }
        return instance;
    }

    /**
     * Returns silently for a null device. In per-device mode it also returns when the device has
     * no MqttBean.
     */
    public void mqttConnectDevice (DevicesBean.ListBean data) {
        if (null == data) {
            return;
        }
        if(ConfigApk.ONE_MQTT_FLAG) { //只订阅一个topic
            mqttSubTopic(data.getProduct_id(), data.getID());
        } else { //连接跟设备一致的mqtt server ip
            DevicesBean.ListBean.MqttBean mBean = data.getMqtt();
            if (null == mBean) {
                return;
            }
            String userDB = CMCache.getCache().getUserDB();
            String userID = CMCache.getCache().getUserId();
            onDeviceConnectServer(data.getProduct_id(), userDB, userID, data.getID(), data.getDevIdInt(), mBean.getIp(), mBean.getPort(), mBean.getToken());
        }
    }

    /**
     * Returns silently if the device id, server ip or token is null. The user name is "and_" plus
     * the device index plus a random number below 100000000; index 5 gives something like
     * "and_5_12345678". keepID joins the device id, user DB and user id; "d1", "db" and "7" give
     * "d1_db7".
     */
    private void onDeviceConnectServer(String prod_id_str, String userDB, String userID, String id, int idindex, String ipStr, int ipport, String tokenStr) {
        if(null == id || null == ipStr || null == tokenStr){
            return;
        }
        String strTopicSub = CGI.INSTANCE.getSubTopic(prod_id_str, id);
        String userName = "and_" + idindex + "_" + (int)(Math.random() * 100000000);
        String keepID = id + "_" + userDB + userID;
        NativeAgent.getInstance().addMqttClient(id, ipStr,
                ipport, keepID, tokenStr, userName, strTopicSub);
    }

    public void mqttDestroyAll() {
        this.isConnect = false;
        NativeAgent.getInstance().destroyAllMqtt();
    }

    public boolean mqttConnect() {
        if (isConnect) {
            return isConnect;
        }
        String ipStr = CMCache.getCache().getMqttIP();
        int ipport = CMCache.getCache().getMqttPort();
        String userDB = CMCache.getCache().getUserDB();
        String userID = CMCache.getCache().getUserId();
        String token = CMCache.getCache().getAmToken();

        // The token is logged as *** when present and as null when absent.
        LOG.d("onConnectMqtt ip :" + ipStr + " userDB:" + userDB + " userID:" + userID + " token:" + (null == token ? null : "***"));

        // Returns false without setting isConnect, so a later call can try again once the cache is
        // filled.
        if ((null == ipStr) || (null == token) || (null == userDB) || (null == userID)) {
            return false;
        }

        // keepID is "android_" followed by a random number from 0 to 99999999.
        int idindex = (int) (Math.random() * 100000000);
        String userName = CGI.INSTANCE.getMqttUserName();
        String keepID = "android_" + idindex;
        NativeAgent.getInstance().addMqttClient(ipStr,
                ipport, userName, token, keepID);
        isConnect = true;
        return true;
    }

    /**
     * Returns early if either id or either cached user value is null; the topic itself is built
     * only from product and device id.
     */
    private void mqttSubTopic(String prod_id_str, String id) {
        String userDB = CMCache.getCache().getUserDB();
        String userID = CMCache.getCache().getUserId();
        if ((null == prod_id_str) || (null == id) || (null == userDB) || (null == userID)) {
            return;
        }
        String strTopicSub = CGI.INSTANCE.getSubTopic(prod_id_str, id);
        String userName = CGI.INSTANCE.getMqttUserName();
        NativeAgent.getInstance().mqttSubTopic(userName, strTopicSub);
    }

    /**
     * Mirror of mqttSubTopic, with the same null checks and the same topic and user name.
     */
    private void mqttUnSubTopic(String prod_id_str, String id) {
        String userDB = CMCache.getCache().getUserDB();
        String userID = CMCache.getCache().getUserId();
        if ((null == prod_id_str) || (null == id) || (null == userDB) || (null == userID)) {
            return;
        }
        String strTopicSub = CGI.INSTANCE.getSubTopic(prod_id_str, id);
        String userName = CGI.INSTANCE.getMqttUserName();
        NativeAgent.getInstance().mqttUnSubTopic(userName, strTopicSub);
    }

    /**
     * Undoes mqttConnectDevice in the matching mode: it either unsubscribes on the shared client
     * or destroys the device's own client by id.
     */
    public void mqttDestroyDevice(String prod_id_str, String id) {
        if (ConfigApk.ONE_MQTT_FLAG) {
            mqttUnSubTopic(prod_id_str, id);
        } else {
            NativeAgent.getInstance().destroyMqtt(id);
        }
    }

    /**
     * Type 0 marks a text message. The offer result is ignored, so on a full queue the message is
     * lost but the sender thread is still checked.
     */
    public void SendMessage(String product_id, String id, String msg) {
        mMsgQueue.offer(new Msg(product_id, id, msg, 0));
        checksendRun();
    }

    /**
     * Type 1 marks a byte message, which sendMsg publishes only when it is non-empty.
     */
    public void SendMessageByte(String product_id, String id, byte[] msg) {
        mMsgQueue.offer(new Msg(product_id, id, msg,1));
        checksendRun();
    }

    /**
     * Starts the sender thread on first use. If that thread has ended, the same Runnable runs on a
     * new thread; isRun is set back to true after shutDown so the new loop runs.
     */
    public void checksendRun() {
        if(null == send) {
            send = new sendMsgRun(true);
            sendThread = new Thread(send);
            sendThread.setName("JavaSendMsg");
            sendThread.start();
        } else if (!sendThread.isAlive()) {
            send.shutDown();
            isRun = true;
            sendThread = new Thread(send);
            sendThread.setName("JavaSendMsg");
            sendThread.start();
        }
    }

    /**
     * The loop checks isRun only between messages, so a thread blocked in take stops only after
     * one more message arrives and is sent.
     */
    public static void stopSendRun(){
        isRun = false;
    }

    /**
     * Queue entry holding either text or bytes; msgType 0 selects msg and 1 selects msgByte.
     */
    private class Msg {
        private String deviceId;
        private String msg;
        private byte[] msgByte;
        private String productId;
        private int msgType;    //0 发msg  1 发msgByte

        private Msg(String product_id, String Id, String info, int type) {
            this.deviceId = Id;
            this.msg = info;
            this.productId = product_id;
            this.msgType = type;
        }

        private Msg(String product_id, String Id, byte[] info, int type) {
            this.deviceId = Id;
            this.msgByte = info;
            this.productId = product_id;
            this.msgType = type;
        }

        private String getDeviceId() {
            return deviceId;
        }

        private String getProductId() {
            return productId;
        }

        private String getMsg() {
            return msg;
        }

        private byte[] getMsgByte() {
            return msgByte;
        }

        private int getMsgType() {
            return msgType;
        }

    }

    /**
     * The run loop is the only consumer of mMsgQueue.
     */
    class sendMsgRun implements Runnable {

        public sendMsgRun(boolean run) {
            // Writes the shared static flag, which affects any other sendMsgRun as well.
            isRun = true;
        }

        public void shutDown() {
            isRun = false;
        }

        @Override
        public void run() {
            while (isRun) {
                try {
                    // Blocks until a message is queued.
                    Msg msg = mMsgQueue.take();
                    if(null != msg) {
                        sendMsg(msg);
                        // The 50 ms pause after each send limits output to about 20 messages per
                        // second.
                        SystemClock.sleep(50);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * Drops messages with no device id. The topic is built from the product and device id
         * before id is replaced, so in one-client mode the topic still names the device while the
         * publish goes through the shared client id "android_<userDB>_<userId>".
         */
        private void sendMsg(Msg msg){
            String id = msg.getDeviceId();
            String product = msg.getProductId();
            if(null == id) { return; }
            String topic = CGI.INSTANCE.getPubTopic(product,id);
            if(ConfigApk.ONE_MQTT_FLAG) {
                id = "android_" + CMCache.getCache().getUserDB() + "_" + CMCache.getCache().getUserId();
            }
            if(msg.getMsgType() == 1) {
                byte[] b = msg.getMsgByte();
                LOG.d("send to jni topic :" + topic + " data byte:" + b );
                // Null or empty byte arrays are skipped without publishing.
                if(null != b && b.length > 0) {
                    NativeAgent.getInstance().mqttPublishByteMsg(id, topic, b);
                }
            } else {
                String m = msg.getMsg();
                LOG.d("send to jni topic :" + topic + " msg:" + m);
                if(null != m) {
                    NativeAgent.getInstance().mqttPublishMsg(id, topic, m);
                }
            }
        }
    }
}
