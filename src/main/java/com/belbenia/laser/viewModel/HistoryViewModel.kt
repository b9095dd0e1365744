/*
 * Fetches a laser sweeper's cleaning history and saved maps from the server through
 * MvvmDataProcess. It turns the JSON replies into HistoryBean, MapsBean and SweepMap objects and
 * publishes them through MutableLiveData fields for screens to observe. Map pictures are first
 * downloaded to local text files and then read back by getSweepMap, which builds and colors a
 * SweepMap; both download overloads share it and differ only in background color, scaling and the
 * LiveData they post to. Several callbacks parse on threads started with thread{}, and every
 * LiveData update goes through postValue. isHasOneBookMark is shared state that the map list load
 * resets and bookMarkMap updates.
 */
package com.belbenia.laser.viewModel

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.PrilaLor.MapFactory
import com.PrilaLor.SweepMap
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.utils.FCI
import com.base.utils.ToastUtil
import com.google.gson.Gson
import com.module.sweeper.R
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import com.belbenia.SweeperCtrl
import com.belbenia.laser.MapMangeAdapter
import com.belbenia.laser.ZImageUtil
import com.belbenia.laser.main.FileUtils
import com.belbenia.laser.mode.AutoAreaBean
import com.belbenia.laser.mode.BookMarkBean
import com.belbenia.laser.mode.HistoryBean
import com.belbenia.laser.mode.MapsBean
import java.io.File
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread
import kotlin.io.NoSuchFileException
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no Context of its own: methods that need resources take one as a parameter, and the
 * request domain, port and token are read from SweeperCtrl.mCache on each call.
 */
class HistoryViewModel : BaseViewModel() {
    private val mvvmDataProcess = MvvmDataProcess(this)
    internal val LOG = LogCtrl.getLog()
    /**
     * Shared by both pull-state methods; each call to either of them replaces the stored reference
     * with a new Timer.
     */
    private var timer: Timer? = null
    /**
     * This class only ever posts false here, either after a delay or from onStopTimer.
     */
    val pullRefreshingLiveData = MutableLiveData<Boolean>()
    val pullLoadingLiveData = MutableLiveData<Boolean>()
    /**
     * Receives one parsed history page, with records ordered newest first.
     */
    val alarmViewLiveData = MutableLiveData<HistoryBean>()
    val alarmHasMoreViewLiveData = MutableLiveData<Int>()
    val mapLiveData = MutableLiveData<SweepMap>()
    val mSweepAreaLiveData = MutableLiveData<AutoAreaBean>()
    /**
     * Receives the code carried by a map restore reply that arrives through onUpdateDeviceInfo.
     */
    val restorMapStatus = MutableLiveData<Int>()
    /**
     * Gets one post per downloaded map picture, carrying the CmapsBean with its bitmap filled in.
     */
    val mapRecordLiveData = MutableLiveData<MapsBean.CmapsBean>()
    /**
     * Carries the deleted item's list position on success, or -1 on any failure.
     */
    val deleteMapStatus = MutableLiveData<Int>()
    /**
     * Shared by rename and bookmark: it gets the server's "msg" text, or "fail" when the status is
     * not 200.
     */
    val updateMapNameAndMapBookMark = MutableLiveData<String>()
    /**
     * Holds the sorted map list, or null when the list request's status is not 200.
     */
    val mSweepAllMapsViewLiveData = MutableLiveData<List<MapsBean.CmapsBean>?>()
    /**
     * Becomes true when a map with mark 1 is seen in the list, or when a bookmark succeeds; it
     * becomes false on a list reload or an unmark.
     */
    var isHasOneBookMark: Boolean = false
        private set


    /**
     * 更新 下拉状态
     */
    fun updatePullRefreshing(delayTime: Long) {
        // Timer(true) runs its task on a daemon thread, so run must use postValue because it
        // executes off the main thread.
        timer = Timer(true)
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                pullRefreshingLiveData.postValue(false)
            }
        }, delayTime)
    }

    /**
     * 更新 上拉状态
     */
    fun updatePullLoading(delayTime: Long) {
        // Follows the same pattern as updatePullRefreshing for the pull-up state; the new Timer
        // overwrites the field, so onStopTimer cancels whichever timer was stored last.
        timer = Timer(true)
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                pullLoadingLiveData.postValue(false)
            }
        }, delayTime)
    }

    /**
     * Clears both pull states at once, then cancels the stored timer so its pending task cannot
     * post again later.
     */
    fun onStopTimer() {
        pullRefreshingLiveData.postValue(false)
        pullLoadingLiveData.postValue(false)
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }
    /**
     * Computes the Euclidean distance; for example, (0,0) and (3,4) give sqrt(9+16) = 5.
     */
    fun getDistance(x1:Float, y1:Float, x2:Float, y2:Float): Float {
        return sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2))
    }


    /**
     * Parsing runs inside the callback itself, with no thread{}; a JSONException anywhere in the
     * reply drops the whole page, and nothing is posted.
     */
    fun sendGetLaserSweeperRecords(devIdInt:Int ) {
        mvvmDataProcess.sendGetLaserSweeperRecords(
            SweeperCtrl.mCache.getAmDomain(),
            SweeperCtrl.mCache.getAmPort(), SweeperCtrl.mCache.getAmToken(), devIdInt, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                if (data.status == 200) {
                    if (data.msgObjects != null && data.msgObjects.isNotEmpty()) {
                        // Only the first message object is used, converted with toString.
                        val mMsg = data.msgObjects[0].toString()
                        LOG.d("======mMsg $mMsg")
                        if (mMsg.isNullOrEmpty()) return
                        try {
                            val msgObj = JSONObject(mMsg)
                            if (msgObj.has("hasMore")) {
                                msgObj.getInt("hasMore")
                            }
                            val hisBean = HistoryBean()
                            // Totals are copied only when their keys are present; absent keys
                            // leave HistoryBean's defaults in place.
                            if (msgObj.has("total")) {
                                hisBean.total = msgObj.getInt("total")
                            }
                            if (msgObj.has("totalTime")) {
                                hisBean.totalTcost = msgObj.getInt("totalTime")
                            }
                            if (msgObj.has("totalArea")) {
                                hisBean.totalArea = msgObj.getInt("totalArea")
                            }
                            if (msgObj.has("records")) {
                                val records = msgObj.getJSONArray("records")
                                LOG.d("respons: $records")
                                // Each entry is read as a string and parsed again as its own
                                // JSONObject; keys not matched below are ignored.
                                for (i in 0 until records.length()) {
                                    val record = records.getString(i)
                                    val data = JSONObject(record)
                                    val keys = data.keys()
                                    val hisRe = HistoryBean.HisBean()
                                    while (keys.hasNext()) {
                                        val s = keys.next().toString()
                                        if (s == "cleanid") {
                                            hisRe.id = data.getInt(s)
                                        } else if (s == "devid") {
                                            hisRe.devid = data.getInt(s)
                                        } else if (s == "mapid") {
                                            hisRe.mapid = data.getInt(s)
                                        } else if (s == "timestamp") {
                                            val timestrap = data.getLong(s)
                                            hisRe.timestamp = timestrap
                                            // The raw value is kept in timestamp, while the FCI
                                            // hour and minute helpers receive it multiplied by
                                            // 1000.
                                            hisRe.hour = FCI.timeStamptoTimeHour(timestrap * 1000)
                                            hisRe.min = FCI.timeStamptoTimeMin(timestrap * 1000)
                                        } else if (s == "recordUrl") {
                                            hisRe.recordUrl = data.getString(s)
                                        } else if (s == "tcost") {//分钟
                                            // Integer division drops the remainder: 150 becomes 2,
                                            // and any value under 60 becomes 0.
                                            hisRe.tcost = data.getInt(s) / 60
                                        } else if (s == "area") {
                                            hisRe.area = data.getInt(s)
                                        }
                                    }
                                    // Runs after the key loop has finished, so it sees the
                                    // timestamp whatever order the keys arrived in.
                                    hisRe.updateTime(hisRe.timestamp)
                                    // This sort runs after the new record is appended, so the
                                    // list stays in ascending timestamp order.
                                    hisBean.his.add(hisRe)
                                    if (hisBean.his.size > 1) {
                                        hisBean.his.sortBy { it.timestamp }
                                    }
                                }
                            }
                            // Reversing the ascending list puts the newest record first:
                            // timestamps 30, 10, 20 sort to 10, 20, 30 and then reverse to 30, 20,
                            // 10.
                            hisBean.his.reverse()
                            alarmViewLiveData.postValue(hisBean)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        })
    }

    /**
     * 获取地图历史画图
     */
    fun getLaserSweeperCleanMapRecord(cxt: Context,cmapsBean: MapsBean.CmapsBean, record_URL:String?,filePath:String?,fileName:String?) {
        // This overload fills the picture for one map list item; getLaserAllMapInfo calls it once
        // per map.
        mvvmDataProcess.getLaserSweeperCleanMapRecord(record_URL,filePath,fileName, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                if (data.status == 200) {
                    // getSweepMap sleeps and reads a file, so that work is moved off the
                    // callback's thread.
                    thread {
                        val mMapBgcolor: Int = cxt.getColor(R.color.C9_color)
                        val sweepMap=getSweepMap(cxt,filePath,fileName,mMapBgcolor,false)
                        sweepMap?.let {
                            var autoArea=sweepMap.autoAreaValue
                            // The area text is drawn onto the map bitmap; if drawTextToBitmap
                            // returns null, the plain map bitmap is used instead, so the bean gets
                            // a bitmap whenever a SweepMap was built.
                            var bitmap=ZImageUtil.drawTextToBitmap(cxt,autoArea,sweepMap,sweepMap.bitmap)
                            if(bitmap!=null)
                            {
                                cmapsBean.bitmap=bitmap
                            }else{
                                cmapsBean.bitmap=sweepMap.bitmap
                            }

                            // When getSweepMap returns null, nothing is posted, so observers get
                            // no signal for that map.
                            mapRecordLiveData.postValue(cmapsBean)
                        }

                    }
                }
            }
        })
    }

    /**
     * 获取地图历史画图
     */

    fun getLaserSweeperCleanMapRecord(cxt: Context,record_URL:String?,filePath:String?,fileName:String?) {
        // Performs the same download as the overload above, but posts the SweepMap itself to
        // mapLiveData, uses a different background color and turns scaling on.
        mvvmDataProcess.getLaserSweeperCleanMapRecord(record_URL,filePath,fileName, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                if (data.status == 200) {
                    thread {
                        //背景颜色
                        val mMapBgcolor: Int = cxt.getColor(R.color.color_F5F6FA)
                        val sweepMap=getSweepMap(cxt,filePath,fileName,mMapBgcolor,true)
                            sweepMap?.let {
                                mapLiveData.postValue(sweepMap)
                            }

                    }
                }
            }
        })
    }

    /**
     * Rebuilds a SweepMap from a downloaded file. It returns null when the file is absent, its Uri
     * has no path, or an IOException or JSONException occurs; any other exception propagates to
     * the caller's thread.
     */
    private fun getSweepMap( cxt: Context,filePath:String?,fileName:String?, mMapBgcolor:Int,isScale:Boolean): SweepMap? {
        try {
            var sweepMap: SweepMap? = null
            val path =
                filePath+ "/" + fileName
            val file: File = File(path)
            if (file.exists()) {
                val fileUri: Uri = Uri.fromFile(file)
                // Blocks the calling thread for 500 ms before reading; both callers invoke this
                // method from a thread{} block.
                SystemClock.sleep(500)
                if (fileUri.getPath() != null) {
                    val mInputSt = cxt.contentResolver.openInputStream(fileUri)
                    val datString: String = FileUtils.ReadFile(mInputSt)
                    var jsonObject: JSONObject? = null
                    // A file whose text is not JSON, or that lacks "data", throws JSONException.
                    // It is caught below and null is returned.
                    jsonObject = JSONObject(datString)
                    // Only the "data" string is handed to MapFactory; any other keys in the file
                    // are ignored.
                    val data1 = jsonObject.getString("data")
                    sweepMap = MapFactory.getMapByStream(data1)
                    /**
                     * 填充颜色
                     */
                    val mColorMap1: Int = cxt.getColor(R.color.color_E5E8FB)
                    /**
                     * 未探测外的颜色
                     */
                    val mColorMap2: Int = cxt.getColor(R.color.color_80828F)
                    // The fill color reaches onSweepMapColor through this alias; mColorMap1 itself
                    // is not passed.
                    val mColorMap4: Int = mColorMap1

                    val mColorMap7: IntArray = cxt.getResources().getIntArray(R.array.color_map_defaut) //默认地图楼栋颜色
                    val mColorMap8: IntArray = cxt.getResources().getIntArray(R.array.color_map_check) //选中地图楼栋颜色
                    // The return value of onSweepMapColor is not used, so the method returns the
                    // object built by getMapByStream; isScale is true only for the single-map
                    // overload.
                    MapFactory.onSweepMapColor(
                        sweepMap,
                        mMapBgcolor,
                        mColorMap2,
                        mColorMap4,
                        mColorMap7,
                        mColorMap8,
                        isScale
                    )
                    return sweepMap
                }
            }
        }catch (e: IOException) {
            e.printStackTrace()
        }catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 获取所有的地图
     */
    fun getLaserAllMapInfo(activity: Context,devIdInt: Int, mapId:Int) {
        mvvmDataProcess.onGetLaserAllMap(SweeperCtrl.mCache.getAmDomain(),
            SweeperCtrl.mCache.getAmPort(), SweeperCtrl.mCache.getAmToken(), devIdInt, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                thread {
                    if (data.status == 200) {
                        // Reset before parsing so the flag reflects only the list just received;
                        // it becomes true if any map has mark 1.
                        isHasOneBookMark=false
                        try {
                            val mMsg = data.msgObjects[0] as String
                            LOG.d("======mMsg $mMsg")
                            // A reply without "cmaps" posts nothing at all, not even null.
                            if (mMsg.contains("cmaps")) {
                                val msgObj = JSONObject(mMsg)
                                val hisBean = MapsBean()
                                hisBean.cmaps = ArrayList<MapsBean.CmapsBean>()
                                val maps: JSONArray = msgObj.getJSONArray("cmaps")
                                for (i in 0 until maps.length()) {
                                    val mapJson = maps.getString(i)
                                    val data = JSONObject(mapJson)
                                    val keys = data.keys()
                                    val hisRe = MapsBean.CmapsBean()
                                    while (keys.hasNext()) {
                                        val s = keys.next().toString()
                                        if (s == "mapid") {
                                            hisRe.mapid = data.getInt(s)
                                        } else if (s == "devid") {
                                            hisRe.devid = data.getInt(s)
                                        } else if (s == "mapname") {
                                            hisRe.mapname = data.getString(s)
                                        } else if (s == "cleanid") {
                                            hisRe.cleanid = data.getInt(s)
                                        } else if (s == "timestamp") {
                                            hisRe.timestamp = data.getInt(s)
                                        } else if (s == "descript") {
                                            hisRe.descript = data.getString(s)
                                        } else if (s == "cmapViewUrl") {
                                            hisRe.cmapViewUrl = data.getString(s)
                                        } else if (s == "cmapUrl") {
                                            hisRe.cmapUrl = data.getString(s)
                                        } else if (s == "cmapMd5") {
                                            hisRe.cmapMd5 = data.getString(s)
                                        } else if(s == "mark"){
                                            val mark=data.getInt(s)
                                            hisRe.mark=mark.toString()
                                            if(mark==1){
                                                isHasOneBookMark=true
                                            }
                                        }
                                    }
                                    // Starts one picture download per map while parsing is still
                                    // under way; the file name joins mapid and timestamp, so mapid
                                    // 12 and timestamp 345 give "12_345.txt" in
                                    // FCI.getAppPathDir().
                                    getLaserSweeperCleanMapRecord(activity,hisRe,hisRe.cmapViewUrl,FCI.getAppPathDir(),hisRe.mapid.toString()+"_"+hisRe.timestamp+".txt")
                                    hisBean.cmaps.add(hisRe)
                                }

                                //将当前使用地图排到第一位
                                var mList=hisBean.cmaps
                                // The list is posted from sortMapInuse before the pictures arrive;
                                // each picture comes later through mapRecordLiveData and sets the
                                // bitmap on the same bean objects this list holds.
                                sortMapInuse(mList,mapId)

                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        mSweepAllMapsViewLiveData.postValue(null)
                    }
                }


            }
        })
    }
    /**
     * Swaps the first map whose mapid matches into index 0, and the former first item takes the
     * matched slot; for example, ids 5, 7, 9 with mapId 9 become 9, 7, 5. With no match or an
     * empty list, the order is unchanged and is still posted.
     */
    fun sortMapInuse(cmaps: MutableList<MapsBean.CmapsBean>,mapId: Int){
        for(i in 0 until cmaps.size){
            if(mapId==cmaps.get(i).mapid){
                val mapBean=cmaps[0]
                cmaps[0]=cmaps[i]
                cmaps[i]=mapBean
                break
            }
        }
        mSweepAllMapsViewLiveData.postValue(cmaps)
    }

    /**
     * Handles pushed device messages on a new thread. A null message, text without "{", a message
     * without infoType, and any infoType other than the two below are all ignored.
     */
    fun onUpdateDeviceInfo(msg:String?) {
        thread {
            try {
                if (msg != null&&msg.contains("{")) {
                    val jsonObject  = JSONObject(msg)
                    if (jsonObject.has("infoType")) {
                        val infoType = jsonObject.getInt("infoType")
                        LOG.d(" infoType :" + infoType)
                        // cleaned area data
                        if (infoType == 21004) {
                            if (jsonObject.has("data")) {
                                val data: String = jsonObject.getString("data")
                                LOG.d(" autoAreaValue :" + data)
                                // Gson maps the "data" text onto AutoAreaBean; a
                                // JsonSyntaxException from Gson is not caught by the JSONException
                                // handler.
                                val areaBean = Gson().fromJson(data, AutoAreaBean::class.java)
                                mSweepAreaLiveData.postValue(areaBean)
                            }
                        }
                        // reply to a map restore
                        else if(infoType== 21025)
                        {
                            if (jsonObject.has("data")) {
                                val data: JSONObject = jsonObject.getJSONObject("data")
                                LOG.d("======data $data")
                                // The code must be present inside "data"; if it is missing, a
                                // JSONException is thrown and caught, and nothing is posted.
                                val code=data.getInt("code")
                                restorMapStatus.postValue (code)
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 删除地图信息
     */
    fun deleteLaserMap(devIdInt: Int, mapId:Int,position: Int) {
        mvvmDataProcess.sendDeleteLaserMap(SweeperCtrl.mCache.getAmDomain(),
            SweeperCtrl.mCache.getAmPort(), SweeperCtrl.mCache.getAmToken(), devIdInt,mapId, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                thread {
                    if (data.status == 200) {
                        try {
                            val msg = data.msgObjects[0] as String
                            // return@thread leaves only the worker block, and nothing is posted in
                            // that case.
                            if (msg.isNullOrEmpty()) return@thread
                            val jsonObjectMsg = JSONObject(msg)
                            LOG.d("jsonObjectMsg $jsonObjectMsg")
                            // Any result other than "success" posts -1; a missing "result" key
                            // throws, and nothing is posted.
                            if(jsonObjectMsg.getString("result")=="success")
                            {
                                // Observers tell success from failure by the value, so position
                                // must be 0 or above to stay distinct from -1.
                                deleteMapStatus.postValue(position)
                            }else
                            {
                                deleteMapStatus.postValue(-1)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        deleteMapStatus.postValue (-1)
                    }
                }

            }
        })
    }

    /**
     * 修改地图名称
     */
    fun modifyMapName(devIdInt: Int, bean: MapsBean.CmapsBean,mapName:String?,holder: MapMangeAdapter.ViewHolder){
        mvvmDataProcess.modifyMapName(SweeperCtrl.mCache.getAmDomain(),
            SweeperCtrl.mCache.getAmPort(), SweeperCtrl.mCache.getAmToken(), devIdInt,bean.mapid, mapName,object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                if(data.status == 200){
                    // The view and the bean are updated as soon as the status is 200, before the
                    // reply text is parsed, so they change whatever "msg" later says.
                    holder.itemView.findViewById<TextView>(R.id.name_tv).setText(mapName)
                    bean.mapname=mapName
                    thread {
                        try {
                            val msg = data.msgObjects[0] as String
                            if (msg.isNullOrEmpty()) return@thread
                            val jsonObjectMsg = JSONObject(msg)
                            // Whatever "msg" contains is posted, whether or not it signals
                            // success.
                            val result=jsonObjectMsg.getString("msg")
                            updateMapNameAndMapBookMark.postValue (result)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                }else{
                    updateMapNameAndMapBookMark.postValue ("fail")
                }
            }
        })
    }

    /**
     * 收藏地图
     */
    fun bookMarkMap(cxt: Context,devIdInt: Int,dataBean: BookMarkBean) {
        // Toggles the mark: a map currently marked "1" sends markState 0 to clear it, and any
        // other mark value sends 1.
        val bean=dataBean.beanNew
        val bean2=dataBean.beanOld
        // Without a new bean, no request is sent and nothing is posted.
        if(bean==null) return
        var markState=1
        if(bean.mark=="1") markState=0
        mvvmDataProcess.sendBookMarkMap(SweeperCtrl.mCache.getAmDomain(),
            SweeperCtrl.mCache.getAmPort(), SweeperCtrl.mCache.getAmToken(), devIdInt,bean.mapid,markState,dataBean.mapIdOld, object : MvvmRequestCallback<AmMsgRespBean> {
            override fun onSuccess(data: AmMsgRespBean) {
                // This callback updates ImageViews and shows a toast directly, without thread{}.
                if(data.status == 200){
                    try {
                        val msg = data.msgObjects[0] as String
                        if (msg.isNullOrEmpty()) return
                        val jsonObjectMsg = JSONObject(msg)
                        LOG.d("======bookMarkMap $jsonObjectMsg")
                        val result=jsonObjectMsg.getString("msg")
                        if(result=="success"){
                            // On a successful mark, the new icon is pressed; if a different map
                            // held the mark, its icon and mark are cleared and dataBean's old
                            // references move to the new map, so dataBean tracks only one
                            // bookmarked map.
                            if(markState==1){
                                dataBean.imagNew?.setImageResource(R.mipmap.sweep_collection_pressed)
                                isHasOneBookMark=true
                                bean.mark="1"
                                if(dataBean.mapIdOld!=bean.mapid){
                                    dataBean.imagOld?.setImageResource(R.mipmap.sweep_collection_icon)
                                    dataBean.imagOld=dataBean.imagNew
                                    dataBean.beanOld?.mark="0"
                                    dataBean.beanOld=bean
                                }
                                ToastUtil.showToastCenter(cxt,R.string.SH_Global_Bookmark)
                                // Stores the new map's id so the next bookmark call compares
                                // against it and sends it along.
                                dataBean.mapIdOld=bean.mapid

                            }else{
                                // An unmark clears only the new bean's mark and icon, and sets
                                // isHasOneBookMark to false.
                                bean.mark="0"
                                isHasOneBookMark=false
                                dataBean.imagNew?.setImageResource(R.mipmap.sweep_collection_icon)
                            }
                        }
                        // Posted after the view updates for every parsed reply, whether "success"
                        // or not; a non-200 status posts "fail" instead.
                        updateMapNameAndMapBookMark.postValue (result)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }else{
                    updateMapNameAndMapBookMark.postValue ("fail")
                }
            }
        })
    }

}
