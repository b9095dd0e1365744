/*
 * Builds JSON action messages for device channel commands and sends them to a device over the P2P
 * channel. The commands cover live view, playback, seek, history and recording download. Each
 * msg_pack_* method fills an Android Bundle with the action key "a" and its parameters, and
 * BcpMessage.buildActionMessage turns that Bundle into text. Each P2P* method picks one builder,
 * logs the result and passes it to NativeAgent.P2PSendMsg with the target device id, its String
 * length and the JSON media type. The class keeps no state between calls except the shared
 * instance that getInstance returns.
 */
package com.base.jninative;

import android.os.Bundle;

import com.base.LogCtrl;
import com.base.utils.BcpMessage;

public class NativeP2pSend {

    /**
     * One logger shared by all instances; every P2P* sender writes the outgoing message text to it
     * at debug level.
     */
    private static LogCtrl LOG = LogCtrl.getLog();
    private static NativeP2pSend instance = null;


    /**
     * Media type passed with every P2P send. It stays 0 in the shown code, so every message goes
     * out under the same JSON type.
     */
    private int MediaTypeJsonMsg = 0;


    /**
     * Registers the new object as the shared instance, so whichever object was built last is the
     * one getInstance returns.
     */
    public NativeP2pSend() {
        instance = this;
    }


    /**
     * 回放 年月日
     * @return  {"a":"ch_pb_day_req"}
     */
    public String msg_pack_playback_day() {
        Bundle bundle = new Bundle();
        bundle.putString("a", "ch_pb_day_req");
        // Every builder ends the same way: the Bundle's keys and values become the message text
        // shown in each Javadoc.
        return BcpMessage.buildActionMessage(bundle);
    }
    /**
     * 预览
     * @return  {"a":"ch_live" , "p":0}
     */
    public String msg_pack_channel_live() {
        Bundle bundle = new Bundle();
        bundle.putString("a", "ch_live");
        // The value of "p" is the only difference between this request (0) and
        // msg_pack_channel_live_preview (1).
        bundle.putInt("p", 0);
        return BcpMessage.buildActionMessage(bundle);
    }
    /**
     * 预览
     * @return  {"a":"ch_live" , "p":1}
     */
    public String msg_pack_channel_live_preview() {
        Bundle bundle = new Bundle();
        bundle.putString("a", "ch_live");
        bundle.putInt("p", 1);
        return BcpMessage.buildActionMessage(bundle);
    }
    /**
     * 关闭预览
     * @return  {"a":"ch_rst"}
     */
    public String msg_pack_channel_reset() {
        Bundle bundle = new Bundle();
        // ch_rst carries no parameters; P2PStopLive sends it to end live view.
        bundle.putString("a", "ch_rst");
        return BcpMessage.buildActionMessage(bundle);
    }
    /**
     * @return 暂停
     */
    public String msg_pack_playback_pause() {
        Bundle bundle = new Bundle();
        bundle.putString("a", "ch_pb_pause");
        return BcpMessage.buildActionMessage(bundle);
    }
    /**
     * @return 恢复
     */
    public String msg_pack_playback_resume() {
        Bundle bundle = new Bundle();
        bundle.putString("a", "ch_pb_resume");
        return BcpMessage.buildActionMessage(bundle);
    }
    /**
     * 拉流
     * @param s 开始秒
     * @param e  结束秒
     */
    public String msg_pack_channel_playback(long s ,long e) {
        Bundle bundle = new Bundle();
        bundle.putString("a", "ch_pb");
        // The microsecond fields are always 0, so the start and end points are whole seconds.
        bundle.putLong("b_sec",s);
        bundle.putLong("b_usec",0);
        bundle.putLong("e_sec",e);
        bundle.putLong("e_usec",0);
        return BcpMessage.buildActionMessage(bundle);
    };
    /**
     * 拉流
     * @param mid 偏移
     * @param s 开始秒
     * @param e  结束秒
     */
    public String msg_pack_channel_playback_history(int mid,long s ,long e) {
        Bundle bundle = new Bundle();
        bundle.putString("a", "ch_pb");
        bundle.putLong("b_sec",s);
        bundle.putLong("b_usec",0);
        bundle.putLong("e_sec",e);
        bundle.putLong("e_usec",0);
        // Same fields as msg_pack_channel_playback plus offset; the int mid is widened to a long
        // before it is stored.
        bundle.putLong("offset",mid);
        return BcpMessage.buildActionMessage(bundle);
    };
    /**
     * 历史记录
     * @param pi 页码口
     * @param s 开始秒
     * @param e  结束秒
     * @param c  条数
     */
    public String msg_pack_history(int pi,int s,int e,int c) {
        Bundle bundle = new Bundle();
        bundle.putString("a", "ch_his_record");
        bundle.putInt("p_i",pi);
        bundle.putInt("b",s);       //开始秒
        bundle.putInt("e",e);        //结束秒
        // The count c is written under both mid and e_c, so the two keys always carry the same
        // value in this form.
        bundle.putInt("mid",c);
        bundle.putInt("e_c",c);
        return BcpMessage.buildActionMessage(bundle);
    }
    /**
     * 历史记录
     * @param pi 页码口
     * @param mid 通道
     */
    public String msg_pack_history(int pi,int mid) {
        Bundle bundle = new Bundle();
        bundle.putString("a", "ch_his_record");
        bundle.putInt("p_i",pi);
        // mid is copied into e_c as well, and this form sends no time range.
        bundle.putInt("mid",mid);
        bundle.putInt("e_c",mid);
        return BcpMessage.buildActionMessage(bundle);
    }
    /**
     *  回放时间段日期
     * @param d 日期
     * @return   {"a":"ch_pb_tm_req", "d":1580783138}
     */
    public String msg_pack_playback_time_range(int d) {
        Bundle bundle = new Bundle();
        bundle.putString("a", "ch_pb_tm_req");
        bundle.putInt("d", d);
        return BcpMessage.buildActionMessage(bundle);
    }
    /**
     * 回放文件定位
     * @param s 开始时间戳
     */
    public String msg_pack_playback_seek(int s) {
        Bundle bundle = new Bundle();
        bundle.putString("a", "ch_pb_seek");
        // The int timestamp is stored as a long, with usec fixed at 0, so seeks are whole seconds.
        bundle.putLong("sec",s);
        bundle.putLong("usec",0);
        return BcpMessage.buildActionMessage(bundle);
    }
    /**
     * Builds a ch_dl request in which s goes under id, mid goes under m, and the string n is added
     * under n. P2PStartDownloadMp4 calls it with m set to 0.
     */
    public String msg_pack_sd_mp4(int s ,int mid, String n) {
        Bundle bundle = new Bundle();
        bundle.putString("a", "ch_dl");
        bundle.putInt("id",s);
        bundle.putInt("m",mid);
        bundle.putString("n",n);
        return BcpMessage.buildActionMessage(bundle);
    }
    /**
     * Same ch_dl request without the n field; P2PStopDownloadMp4 calls it with m set to 1.
     */
    public String msg_pack_sd_mp4(int s ,int mid) {
        Bundle bundle = new Bundle();
        bundle.putString("a", "ch_dl");
        bundle.putInt("id",s);
        bundle.putInt("m",mid);
        return BcpMessage.buildActionMessage(bundle);
    }
    /**
     * Every P2P* sender below follows the same three steps: build, log, then send. It looks up
     * NativeAgent.getInstance() on each call and passes msg.length(), the String's char count, as
     * the length.
     */
    public void P2PStartLivePreview(String id){
        String msg = msg_pack_channel_live_preview();
        LOG.d("p2p msg :"+msg);
        NativeAgent.getInstance().P2PSendMsg(id,msg,msg.length(),MediaTypeJsonMsg);
    }
    public void P2PStartLive(String id){
        String msg = msg_pack_channel_live();
        LOG.d("p2p msg :"+msg);
        NativeAgent.getInstance().P2PSendMsg(id,msg,msg.length(),MediaTypeJsonMsg);
    }
    public void P2PStopLive(String id){
        String msg = msg_pack_channel_reset();
        LOG.d("p2p msg :"+msg);
        NativeAgent.getInstance().P2PSendMsg(id,msg,msg.length(),MediaTypeJsonMsg);
    }
    public void P2PGetPlaybackDay(String id){
        String msg = msg_pack_playback_day();
        LOG.d("p2p msg :"+msg);
        NativeAgent.getInstance().P2PSendMsg(id,msg,msg.length(),MediaTypeJsonMsg);
    }
    public void P2PResumePlayback(String id){
        String msg = msg_pack_playback_resume();
        LOG.d("p2p msg :"+msg);
        NativeAgent.getInstance().P2PSendMsg(id,msg,msg.length(),MediaTypeJsonMsg);
    }
    public void P2PPausePlayback(String id){
        String msg = msg_pack_playback_pause();
        LOG.d("p2p msg :"+msg);
        NativeAgent.getInstance().P2PSendMsg(id,msg,msg.length(),MediaTypeJsonMsg);
    }
    public void P2PGetPlaybackTimeRange(String id,int d){
        String msg = msg_pack_playback_time_range(d);
        LOG.d("p2p msg :"+msg);
        NativeAgent.getInstance().P2PSendMsg(id,msg,msg.length(),MediaTypeJsonMsg);
    }
    public void P2PSeekPlayback(String id,int s){
        String msg = msg_pack_playback_seek(s);
        LOG.d("p2p msg :"+msg);
        NativeAgent.getInstance().P2PSendMsg(id,msg,msg.length(),MediaTypeJsonMsg);
    }
    /**
     * The int seconds are widened to long inside msg_pack_channel_playback.
     */
    public void P2PStartPlayback(String id,int s ,int e){
        String msg = msg_pack_channel_playback(s,e);
        LOG.d("p2p msg :"+msg);
        NativeAgent.getInstance().P2PSendMsg(id,msg,msg.length(),MediaTypeJsonMsg);
    }
    /**
     * off becomes the offset field; s and e are the start and end seconds, as in P2PStartPlayback.
     */
    public void P2PStartPlaybackHistory(String id,int off,int s ,int e){
        String msg = msg_pack_channel_playback_history(off,s,e);
        LOG.d("p2p msg :"+msg);
        NativeAgent.getInstance().P2PSendMsg(id,msg,msg.length(),MediaTypeJsonMsg);
    }
    /**
     * Because msg_pack_history copies c into both mid and e_c, a call with c = 20 sends mid 20 and
     * e_c 20.
     */
    public void P2PNotificationHistory(String id,int pi, int s ,int e , int c){
        String msg = msg_pack_history(pi, s,e, c);
        LOG.d("p2p msg :"+msg);
        NativeAgent.getInstance().P2PSendMsg(id,msg,msg.length(),MediaTypeJsonMsg);
    }
    /**
     * Passes 0 for the count, so both mid and e_c go out as 0 in this form.
     */
    public void P2PNotificationHistory(String id,int pi, int s ,int e ){
        String msg = msg_pack_history(pi, s,e, 0);
        LOG.d("p2p msg :"+msg);
        NativeAgent.getInstance().P2PSendMsg(id,msg,msg.length(),MediaTypeJsonMsg);
    }
    /**
     * Short form that sends only the page index and mid (copied into e_c), with no b or e fields.
     */
    public void P2PNotificationHistory(String id,int pi, int mid){
        String msg = msg_pack_history(pi,mid);
        LOG.d("p2p msg :"+msg);
        NativeAgent.getInstance().P2PSendMsg(id,msg,msg.length(),MediaTypeJsonMsg);
    }
    /**
     * 开始下载录像文件
     * @param id  设备id
     * @param n   录像文件id
     */
    public void P2PStartDownloadMp4(String id, int n , String r){
        // Argument order shifts here: the int n lands in the id field, r lands in the n field, and
        // m is 0.
        String msg = msg_pack_sd_mp4(n,0, r);
        LOG.d("p2p msg :"+msg);
        NativeAgent.getInstance().P2PSendMsg(id,msg,msg.length(),MediaTypeJsonMsg);
    }
    /**
     * 停止下载录像文件
     * @param id  设备id
     * @param n   录像文件id
     */
    public void P2PStopDownloadMp4(String id, int n){
        // Stop form: the same id field with m 1 and no name.
        String msg = msg_pack_sd_mp4(n,1);
        LOG.d("p2p msg :"+msg);
        NativeAgent.getInstance().P2PSendMsg(id,msg,msg.length(),MediaTypeJsonMsg);
    }


    /**
     * Creates an instance on first use; otherwise returns the last instance constructed, which may
     * be one built directly with new.
     */
    public static NativeP2pSend getInstance() {
        if(null == instance) {
            instance = new NativeP2pSend();
        }
        return instance;
    }
}
