package com.am

import com.base.LogCtrl
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpDelete
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.httpPut
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each request method returns silently when amDomain is null or empty, so the callback is never
 * invoked in that case; callers must not wait on it for those inputs.
 */
object AmApiUrlReq {
    private val LOG = LogCtrl.getLog()
    /**
     * URLs are built by plain string concatenation of HTTPS, host, ":", port and a path field;
     * while any of these is still null, Kotlin inserts the text "null" into the URL instead of
     * failing.
     */
    private var HTTPS: String? = null
    /**
     * 获取子账号权限
     */
    fun send3cgGetAuth(amDomain:String?, amPort: Int, amToken:String?, userId:Int, amCallBack: AmCallBack){
        try{
            if(amDomain==null||amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken,"subuser" to userId)
            // Query parameters go through Fuel's parameter list, so a null token is passed to Fuel
            // as a null value rather than causing an exception here.
            AM_3C_user_subaccount_URL(amDomain,amPort).httpGet(pms).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        }catch (e :Exception){

        }

    }
    //告警信息
    fun onGetAlarmHistory(amDomain:String?,amPort:Int, amToken:String?,justVideo:Int,devIdInt:Int,offset:Int,pageSize:Int,random:Int,bTime:Int,
                          eTime:Int,gLevel:Int,justMark:Int,evetList:ArrayList<Int>,amCallBack:AmCallBack){
        try {
            if(amDomain == null ||amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            val jsonObj = JSONObject()
            jsonObj.put("devIdInt",devIdInt)
            jsonObj.put("offset",offset)
            jsonObj.put("pageSize",pageSize)
            jsonObj.put("random",random)
            // justMark and justVideo are only sent when positive and are sent as strings, so zero
            // or negative values leave the key out of the body entirely.
            if(justMark>0)jsonObj.put("justMark", "1")
            if(justVideo>0)jsonObj.put("justVideo", justVideo.toString())
            // The time range is sent when either bound is non-zero, so a one-sided range still
            // sends both keys, with the unset bound as "0".
            if(bTime!=0||eTime!=0){
                jsonObj.put("bTime", bTime.toString())
                jsonObj.put("eTime", eTime.toString())
            }
            // gLevel is omitted when zero or negative, so a non-positive level sends no filter.
            if(gLevel>0)jsonObj.put("gLevel", gLevel.toString())
            val jsonArray = JSONArray()
            // An empty event list leaves "eventList" out of the body rather than sending an empty
            // array.
            if(evetList.size>0){
                for(i in evetList.indices){
                    jsonArray.put(evetList[i])
                }
                jsonObj.put("eventList", jsonArray)
            }
            LOG.d("jsonObj:${jsonObj.toString()}")
            // The alarm query sends its filters as a JSON POST body while the token stays in the
            // query string.
            AM_message_list_alarm_device_URL(amDomain,amPort).httpPost(pms).jsonBody(jsonObj.toString(), Charsets.UTF_8).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        }catch (e:Exception){
        }

    }

    ///////////wx_qrcode
    private var AM_WX_SUB_QRCOUDE: String? = null
    /**
     * amPort is nullable here but every caller passes a non-null Int; a null would appear as
     * "null" in the URL.
     */
    private fun AM_WX_SUB_QRCOUDE_URL(amIP:String,amPort:Int?): String = HTTPS+amIP+":"+amPort+ AM_WX_SUB_QRCOUDE
    /**
     * 获取微信二维码
     */
    fun sendWechatQRCodeGet(amDomain: String?,amPort: Int, amToken:String?,amCallBack: AmCallBack) {
        try{
            if(amDomain==null||amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            AM_WX_SUB_QRCOUDE_URL(amDomain,amPort).httpGet(pms).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        }catch (e :Exception){

        }

    }

    ///////////wechatusers
    private var AM_WX_SUB_USERS: String? = null
    private fun AM_WX_SUB_USERS_URL(amIP:String,amPort:Int?): String = HTTPS+amIP+":"+amPort+ AM_WX_SUB_USERS
    /**
     * 微信用户获取
     */
    fun sendWechatUsersGet(amDomain: String?,amPort: Int,amToken:String?,amCallBack: AmCallBack) {
        try{
            if(amDomain==null||amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            AM_WX_SUB_USERS_URL(amDomain,amPort).httpGet(pms).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        }catch (e :java.lang.Exception){

        }
    }

    ///////////setwechat
    private var AM_WX_SUB_USER: String? = null
    private fun AM_WX_SUB_USER_URL(amIP:String,amPort:Int?): String = HTTPS+amIP+":"+amPort+ AM_WX_SUB_USER
    /**
     * 微信用户设置
     */
    fun setWechatUserPut(amDomain: String?,amPort: Int,amToken:String?,userId:Int,enable:Int,amCallBack: AmCallBack) {
        try{
            if(amDomain==null||amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            val jsonObj = JSONObject()
            jsonObj.put("id",userId)
            jsonObj.put("en",enable)
            // The enable flag is sent as the raw Int in "en"; no range check is done on it.
            AM_WX_SUB_USER_URL(amDomain,amPort).httpPut(pms).jsonBody(jsonObj.toString(), Charsets.UTF_8).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        }catch (e :java.lang.Exception){

        }
    }

    /**
     * 微信用户删除
     */
    fun sendWechatUserDel(amDomain: String?,amPort: Int,amToken:String?,userId:Int,amCallBack: AmCallBack) {
        try{
            if(amDomain==null||amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            val jsonObj = JSONObject()
            jsonObj.put("id",userId)
            // This DELETE carries a JSON body with the user id, so the id is sent in the body and
            // not in the query string.
            AM_WX_SUB_USER_URL(amDomain,amPort).httpDelete(pms).jsonBody(jsonObj.toString(), Charsets.UTF_8).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        }catch (e :java.lang.Exception){

        }
    }
    /////////////WX_pushpen
    private var AM_USER_DEVICE_ACCOUNT_WXPUSHEN: String? = null
    private fun AM_USER_DEVICE_ACCOUNT_WXPUSHEN_URL(amIP:String, amPort:Int?): String = HTTPS+amIP+":"+amPort+ AM_USER_DEVICE_ACCOUNT_WXPUSHEN
    /**
     * 微信设备开启
     */
    fun sendWeChatDeviceEnablePut(amDomain: String?, amPort: Int, amToken:String?,devIdInt:Int,enable:Int, amCallBack: AmCallBack) {
        try{
            if(amDomain==null||amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            val jsonObj = JSONObject()
            jsonObj.put("devIdInt",devIdInt)
            jsonObj.put("pushEn",enable)
            // The device push flag is sent as the raw Int in "pushEn", paired with devIdInt.
            AM_USER_DEVICE_ACCOUNT_WXPUSHEN_URL(amDomain,amPort).httpPut(pms).jsonBody(jsonObj.toString(), Charsets.UTF_8).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        }catch (e :java.lang.Exception){

        }
    }

    /////////////notification_wechat

    fun onSetWeChatNotification(amDomain:String?,amPort:Int,amToken:String?,wxPushEn:String?,amCallBack:AmCallBack) {
        try{
            if(amDomain==null||amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            val jsonObj = JSONObject()
            // wxPushEn is a nullable String; org.json's put removes the key when the value is
            // null, so a null sends an empty object.
            jsonObj.put("wxPushEn",wxPushEn)
            LOG.d("onSetWeChatNotification data: ${jsonObj.toString()}")
            AM_user_config_URL(amDomain,amPort).httpPut(pms).jsonBody(jsonObj.toString(), Charsets.UTF_8).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        }catch (e :java.lang.Exception){

        }
    }

    //////////////get server laser map
    private var AM_LASER_SWEEP_MAP: String? = null
    private fun AM_LASER_SWEEP_MAP_URL(amIP: String, amPort: Int?): String =
        "$HTTPS$amIP:$amPort$AM_LASER_SWEEP_MAP"
    /**
     * 从服务器获取地图信息
     */
    fun onLaserMapFromSever(amDomain: String?, amPort: Int, amToken: String?,devIdInt: Int,deviceId:String?, amCallBack: AmCallBack){
        try{
            if(amDomain == null||amDomain.isEmpty())return
            // Both the numeric device id and the device UUID are sent; a null deviceId is handed
            // to Fuel as a null parameter value.
            val pms:List<Pair<String,*>> = listOf("token" to amToken,"devIdInt" to devIdInt,"devUUID" to deviceId)
            AM_LASER_SWEEP_MAP_URL(amDomain,amPort).httpGet(pms).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        }catch (e :java.lang.Exception){

        }
    }
     //////////// get server Product Skills
    private var AM_PRODUCT_SKILLS: String? = null
    private fun AM_PRODUCT_SKILLS_URL(amIP: String, amPort: Int?): String =
        "$HTTPS$amIP:$amPort$AM_PRODUCT_SKILLS"
    /**
     * 从服务器获取产品技能
     */
    fun onGetProductSkills(amDomain: String?, amPort: Int, amToken: String?, amCallBack: AmCallBack){
        try{
            if(amDomain == null||amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            AM_PRODUCT_SKILLS_URL(amDomain,amPort).httpGet(pms).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        }catch (e :Exception){

        }
    }


    /*
    *获取扫地机清扫记录
     */
    private var AM_laser_sweeper_records_clean: String? = null
    private fun AM_laser_sweeper_records_clean_URL(amIP: String, amPort:Int?): String =
        "$HTTPS$amIP:$amPort$AM_laser_sweeper_records_clean"
    fun sendGetLaserSweeperRecords(amDomain: String?,amPort: Int,amToken: String?,devIdInt:Int,amCallBack: AmCallBack){
        try{
            if(amDomain == null || amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken,"devIdInt" to devIdInt)
            LOG.d("sendGetLaserSweeperRecords data devIdInt=$devIdInt")
            AM_laser_sweeper_records_clean_URL(amDomain,amPort).httpGet(pms).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        }catch (e :java.lang.Exception){
        }
    }
    /**
     * 获取清扫记录historical map
     */
    fun getCleanRecordMap(record_URL:String?,filePath:String?,fileName:String?, amCallBack: AmCallBack) {
        // Unlike the other requests, this one has no try/catch and uses the given URL as is, with
        // no host, port or token added.
        if(record_URL==null||record_URL.isEmpty())return
        // The response bytes are not used here; on success the callback only gets the joined path
        // "filePath/fileName", and a null part becomes "null" in that path, e.g. "null/map.png".
        record_URL.httpGet().response { _, _, result ->
            result.fold({ amCallBack.onSuccess("$filePath/$fileName") }, { amCallBack.onFailure(it.message) })
        }
    }
    /**
     * This path field and the ones below stay null until assigned, so requests built from them hit
     * a URL ending in "null".
     */
    private var AM_laser_sweeper_cmap_all: String? = null
    private fun AM_laser_sweeper_cmap_all_URL(amIP: String, amPort:Int?): String =
        "$HTTPS$amIP:$amPort$AM_laser_sweeper_cmap_all"

    fun sendGetLaserAllMap(amDomain: String?,amPort: Int,amToken: String?,devIdInt:Int,amCallBack: AmCallBack){
        try{
            if(amDomain == null || amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken,"devIdInt" to devIdInt)
            LOG.d("sendGetLaserAllMap data devIdInt=$devIdInt")
            AM_laser_sweeper_cmap_all_URL(amDomain,amPort).httpGet(pms).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        }catch (e :java.lang.Exception){
        }
    }

    private var AM_laser_sweeper_cleanpath_current: String? = null
    private fun AM_laser_sweeper_cleanpath_current_URL(amIP: String, amPort:Int?): String =
        "$HTTPS$amIP:$amPort$AM_laser_sweeper_cleanpath_current"
    fun sendGetLaserCleanPathCurrent(amDomain: String?,amPort: Int,amToken: String?,devIdInt:Int,deviceId:String?,amCallBack: AmCallBack){
        try{
            if(amDomain == null || amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken,"devUUID" to deviceId,"devIdInt" to devIdInt)
            LOG.d("sendGetLaserCleanPathCurrent data devUUID=$deviceId devIdInt=$devIdInt")
            AM_laser_sweeper_cleanpath_current_URL(amDomain,amPort).httpGet(pms).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        }catch (e :java.lang.Exception){

        }
    }
    private var AM_laser_sweeper_delete_map: String? = null
    private fun AM_laser_sweeper_delete_map_URL(amIP: String, amPort:Int?): String =
        "$HTTPS$amIP:$amPort$AM_laser_sweeper_delete_map"
    /**
     * The map to delete is identified by devIdInt plus mapid in the DELETE body.
     */
    fun sendDeleteLaserMap(amDomain: String?,amPort: Int,amToken: String?,devIdInt:Int,mapId:Int,amCallBack: AmCallBack){
        try{
            if(amDomain == null || amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            val jsonObj = JSONObject()
            jsonObj.put("devIdInt",devIdInt)
            jsonObj.put("mapid",mapId)
            LOG.d("sendDeleteLaserMap : "+jsonObj.toString())
            AM_laser_sweeper_delete_map_URL(amDomain,amPort).httpDelete(pms).jsonBody(jsonObj.toString(), Charsets.UTF_8).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        }catch (e :java.lang.Exception){

        }
    }

    private var AM_laser_sweeper_modify_map_name: String? = null
    private fun AM_laser_sweeper_modify_map_name_URL(amIP: String, amPort:Int?): String =
        "$HTTPS$amIP:$amPort$AM_laser_sweeper_modify_map_name"
    /**
     * A null mapName makes org.json leave out the "name" key, so the server receives only the two
     * ids.
     */
    fun sendModifyMapName(amDomain: String?,amPort: Int,amToken: String?,devIdInt:Int,mapId :Int,mapName:String?,amCallBack: AmCallBack){
        try{
            if(amDomain == null || amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            val jsonObj = JSONObject()
            jsonObj.put("devIdInt",devIdInt)
            jsonObj.put("mapid",mapId)
            jsonObj.put("name",mapName)
            LOG.d("sendModifyMapName : "+jsonObj)
            AM_laser_sweeper_modify_map_name_URL(amDomain,amPort).httpPut(pms).jsonBody(jsonObj.toString(), Charsets.UTF_8).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        }catch (e :java.lang.Exception){

        }
    }


    private var AM_laser_sweeper_bookmark_map: String? = null
    private fun AM_laser_sweeper_bookmark_map_URL(amIP: String, amPort:Int?): String =
        "$HTTPS$amIP:$amPort$AM_laser_sweeper_bookmark_map"
    /**
     * oldMapid is sent together with the new mapid and mark in a single PUT, so both ids have to
     * be supplied in the same call.
     */
    fun sendBookMarkMap(amDomain: String?,amPort: Int,amToken: String?,devIdInt:Int,mapId :Int,mark:Int,oldMapid:Int,amCallBack: AmCallBack){
        try {
            if(amDomain == null || amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            val jsonObj = JSONObject()
            jsonObj.put("devIdInt",devIdInt)
            jsonObj.put("mapid",mapId)
            jsonObj.put("mark",mark)
            jsonObj.put("oldMapid",oldMapid)
            LOG.d("sendBookMarkMap : $jsonObj")
            AM_laser_sweeper_bookmark_map_URL(amDomain,amPort).httpPut(pms).jsonBody(jsonObj.toString(), Charsets.UTF_8).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        }catch (e :java.lang.Exception){
        }
    }

    private var AM_laser_sweeper_audios: String? = null
    private fun AM_laser_sweeper_audios_URL(amIP: String,amPort:Int?): String =
        "$HTTPS$amIP:$amPort$AM_laser_sweeper_audios"
    fun getLaserDeviceAudios(amDomain: String?,amPort:Int,amToken:String?,amCallBack: AmCallBack) {
        try{
            if(amDomain==null||amDomain.isEmpty())return
            val pms:List<Pair<String,*>> = listOf("token" to amToken)
            AM_laser_sweeper_audios_URL(amDomain,amPort).httpGet(pms).responseString { _, _, result ->
                result.fold({ amCallBack.onSuccess(it) }, { amCallBack.onFailure(it.message) })
            }
        }catch (e :java.lang.Exception){
        }

    }
}
