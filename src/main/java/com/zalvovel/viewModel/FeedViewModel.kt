/*
 * Turns device reports and cloud server replies for a feeding device into LiveData values that the
 * screens observe. onUpdateDeviceInfo and updateViewDeviceWifi take device messages apart. Each
 * one is JSON whose "m" string holds JSON whose "res" string holds the payload. Feed plans from
 * that path are merged with temporary plans and feed records by getSelectPlan into one list for
 * today. The send* methods send requests through mvvmDataProcess, using the domain, port and token
 * from FeedCtrl.mCache, and post the parsed reply. Work started on a background Thread or Timer
 * uses postValue so observers still get the update on the main thread.
 */
package com.zalvovel.viewModel

import android.media.MediaPlayer
import android.text.TextUtils
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.FirmwareUpdataInfo
import com.base.baseCtrl.PlanBean
import com.base.baseCtrl.PlanBean.FeedResBean
import com.base.jninative.NativeAgent
import com.base.utils.Config
import com.base.utils.FCI
import com.zalvovel.FeedCtrl
import com.zalvovel.FeedCtrl.PlanStatus
import com.zalvovel.FeedCtrl.PlanType
import com.zalvovel.main.mode.RecordPlanBean
import com.zalvovel.setting.mode.AudioFeedBean
import com.zalvovel.setting.mode.FwUpBean
import com.zalvovel.setting.mode.WiFiBean
import com.pellanor.JCCloudRecordBean
import com.module.feed.R
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.Calendar
import java.util.Collections
import java.util.Timer
import java.util.TimerTask

/**
 * All results leave through the public MutableLiveData fields. Callers start work with the send*,
 * on* and update* methods and then observe the matching field.
 */
class FeedViewModel : BaseViewModel() {


    //=======音频数据=======
    val onAudioFileLiveData: MutableLiveData<ArrayList<AudioFeedBean>> =
        MutableLiveData()


    //======================================================
    //====================公共模块=====================
    //======================================================
    private val LOG = LogCtrl.getLog()


    /**
     * 删除鱼缸
     */
    val delDeviceIdData: MutableLiveData<AmMsgRespBean> = MutableLiveData<AmMsgRespBean>()
    /**
     * Every network method below goes through this one helper, which is built with this view
     * model. Each request passes the AM domain, port and token from FeedCtrl.mCache, then a typed
     * callback whose onSuccess parses the AmMsgRespBean.
     */
    private val mvvmDataProcess = MvvmDataProcess(this)


    /**
     * 修改昵称
     */
    val userInfoData: MutableLiveData<AmMsgRespBean> = MutableLiveData<AmMsgRespBean>()


    /**
     * 设备信息
     */
    val deviceInfoLiveData = MutableLiveData<Boolean>()
    /**
     * 设备信息（wifi），更新标记
     */
    val deviceInfoWiFiChangeLiveData = MutableLiveData<Boolean>()


    /**
     * 是否查看固件信息
     */
    val fwInfoLiveData = MutableLiveData<FirmwareUpdataInfo>()


    /**
     * ov3返回wifi
     */
    val ov3WifiLiveData = MutableLiveData<ArrayList<WiFiBean>>()


    /**
     * 固件升级信息
     */
    val fwUpLiveData = MutableLiveData<FwUpBean>()


    /**
     * updatePullRefreshing and updatePullLoading both use this reference, so it holds whichever of
     * the two was scheduled last. onStopTimer cancels it and clears it.
     */
    private var timer : Timer? = null
    // 刷新和加载更多
    val pullRefreshingLiveData = MutableLiveData<Boolean>()
    /**
     * pullRefreshingLiveData and pullLoadingLiveData are only ever set to false here, either by a
     * delayed timer task or right away by onStopTimer.
     */
    val pullLoadingLiveData = MutableLiveData<Boolean>()


    /**
     * Carries one page of alarm history from sendGetHistory. On a first page it is a new bean,
     * otherwise it is the caller's bean with the new page appended.
     */
    val alarmViewLiveData = MutableLiveData<JCCloudRecordBean>()
    /**
     * Only true is posted here, when the delay passed to updateTimerAirView has run out and no
     * onStopTimerAirview came first.
     */
    val airTimerLiveData = MutableLiveData<Boolean>()

    /**
     * Holds at most one pending air-view task, because updateTimerAirView cancels the previous
     * timer before making a new one.
     */
    private var airTimer : Timer? = null


    /**
     * Ends the pull-to-refresh state after delayTime milliseconds. The task runs on the timer's
     * own daemon thread, which is why it uses postValue rather than setValue.
     */
    fun updatePullRefreshing(delayTime : Long){
        // A daemon Timer does not keep the process alive if the task is still pending.
        timer = Timer(true)
        // 创建一个定时器，delayTime后执行run方法
        if (null != timer) {
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    pullRefreshingLiveData.postValue(false)
                }
            }, delayTime)
        }
    }

    /**
     * Works like updatePullRefreshing but ends the load-more state. It writes to the same timer
     * field.
     */
    fun updatePullLoading(delayTime : Long){
        timer = Timer(true)
        // 创建一个定时器，delayTime后执行run方法
        if (null != timer) {
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    pullLoadingLiveData.postValue(false)
                }
            }, delayTime)
        }
    }


    /**
     * Schedules a single signal on airTimerLiveData after delayTime milliseconds, restarting the
     * countdown if one is already running.
     */
    fun updateTimerAirView(delayTime : Long){
        // Cancelling first means calling this repeatedly pushes the signal back instead of
        // stacking several pending tasks.
        onStopTimerAirview()
        airTimer = Timer(true)
        // 创建一个定时器，delayTime后执行run方法
        if (null != airTimer) {
            airTimer?.schedule(object : TimerTask() {
                override fun run() {
                    airTimerLiveData.postValue(true)
                }
            }, delayTime)
        }
    }


    /**
     * 停止定时器
     */
    fun onStopTimerAirview(){
        // Timer.cancel drops any task not yet run. Clearing the field lets a later cancel call do
        // nothing.
        airTimer?.let{
            airTimer?.cancel()
            airTimer = null
        }
    }
    /**
     * 停止刷新动画
     */
    fun onStopTimer(){
        // Both flags are cleared at once, so the animations stop even though the delayed task that
        // would have cleared them is about to be cancelled.
        pullRefreshingLiveData.postValue(false)
        pullLoadingLiveData.postValue(false)
        timer?.let{
            timer?.cancel()
            timer = null
        }
    }

    /**
     * 喂食计划
     */
    val feedPlanLiveData = MutableLiveData<PlanBean>()
    /**
     * Today's combined feeding list built by getSelectPlan, sorted by minute of day.
     */
    val recordFeedPlanLiveData = MutableLiveData<List<RecordPlanBean>>()

    /**
     * 下载完成的文件路径
     */
    val onJCDownloadLiveData = MutableLiveData<String>()

    /**
     * 收藏请求返回的状态码
     */
    val bookmarkLiveData = MutableLiveData<Int>()
    /**
     * bookmarkCancelLiveData and bookmarkOKLiveData receive the same item object that
     * sendSetBookMark changed, after a 200 reply.
     */
    val bookmarkCancelLiveData = MutableLiveData<JCCloudRecordBean.ItemsBean>() // 取消
    val bookmarkOKLiveData = MutableLiveData<JCCloudRecordBean.ItemsBean>() // 收藏


    /**
     * 处理设备上报消息
     */
    fun onUpdateDeviceInfo(deviceId: String?, mMsg: String?) {

        // The message type is chosen by a plain substring test on the raw text, in this order:
        // "fw_up", then "dev_info", then "feed_plan". A message containing more than one of these
        // words goes to the first branch that matches.
        if(null!=mMsg && mMsg.contains("fw_up")){
            val json = JSONObject(mMsg)
            val fwUpBean = FwUpBean()
            // Both "m" and "res" are strings holding JSON, so each level is parsed again with
            // JSONObject.
            if (json.has("m")) {
                val mStr = json.getString("m")
                LOG.d("onDeviceInfo fw_up :$mStr")
                val jsonM = JSONObject(mStr)
                if (jsonM.has("res")) {
                    val responseMsg = jsonM.getString("res")
                    val resJson = JSONObject(responseMsg)
                    // "a" and "c" exclude each other: when "a" is present, "c" is not read. "p"
                    // and "s" are read separately and may be set alongside either.
                    if (resJson.has("a")) {
                        val upLoadUrl = resJson.getString("a")
                        fwUpBean.a = upLoadUrl
                    } else if (resJson.has("c")) {
                        val eProcess = resJson.getString("c")
                        fwUpBean.c = eProcess
                    }
                    if (resJson.has("p")) {
                        fwUpBean.p = resJson.getInt("p")
                    }
                    if (resJson.has("s")) {
                        fwUpBean.s = resJson.getInt("s")
                    }
                    // Posted only when "res" exists. A fw_up message without "m" or "res" posts
                    // nothing.
                    fwUpLiveData.postValue(fwUpBean)
                }
            }
        }else if(null!=mMsg && mMsg.contains("dev_info")){
            // Only a refresh signal is posted. The message content itself is not parsed here.
            deviceInfoLiveData.postValue(true)
        }
        else if(null != mMsg && mMsg.contains("feed_plan")){

            try {
                //jsonObject
                val json = JSONObject(mMsg)
                // This bean is posted even when "m" or "res" is missing, in which case it carries
                // no lists from this message.
                val planBean = PlanBean()

                if (json.has("m")) {
                    val mStr = json.getString("m")
                    val jsonM = JSONObject(mStr)
                    if (jsonM.has("res")) {
                        val responseMsg = jsonM.getString("res")

                        val resJson = JSONObject(responseMsg)
                        // Keys are handled in whatever order JSONObject yields them. Each of "p",
                        // "tmp" and "rec" fills its own list, so the order does not change the
                        // result.
                        val iterator: Iterator<*> = resJson.keys()
                        while (iterator.hasNext()) {

                            val key = iterator.next() as String
                            var value: String

                            if(key == "a"){//设备
                                value = resJson.getString(key)
                            }else if(key == "p"){//喂食计划（反馈）
                                value = resJson.getString(key)
                                // "p" and "tmp" both hold JSON arrays and go through the same
                                // BaseCtrl.getFeedPlanList parser. "rec" instead uses
                                // onFeedRecPlan, which decodes hex strings.
                                planBean.feedPlanList = BaseCtrl.getFeedPlanList(JSONArray(value))
                            }else if(key == "tmp"){//临时计划（反馈）
                                value = resJson.getString(key)
                                planBean.tempPlanList = BaseCtrl.getFeedPlanList(JSONArray(value))
                            }else if(key == "rec"){//历史计划（反馈）
                                // onFeedRecPlan stops at the first record shorter than 16
                                // characters, so this list may hold fewer entries than the array.
                                val mRecPlanList = onFeedRecPlan(resJson, key)
                                //刷新
                                LOG.e("recPlan :" + mRecPlanList.size)
                                planBean.recPlanList = mRecPlanList
                            }
                        }

                        /**
                         * 根据时间排序
                         */
                        (planBean.feedPlanList as MutableList).sortBy { it.h * 60 + it.m  }
                    }
                }

                // The plan is posted before the record list is built, so observers of
                // feedPlanLiveData get it without waiting for the merge.
                feedPlanLiveData.postValue(planBean)

                /**
                 * 根据当天计划生成记录列表
                 */
                Thread {
                    // The merge reads the clock and loops over all three lists, so it runs off the
                    // caller's thread and posts its result.
                    val planList = getSelectPlan(planBean)
                    recordFeedPlanLiveData.postValue(planList)
                }.start()

            } catch (e: JSONException) {
            // A malformed feed_plan message is only logged, so neither LiveData receives anything
            // for it.
            e.printStackTrace()
            }
        }
    }

    /**
     * Builds today's feeding list from three sources: the weekly plan, temporary plans and device
     * records. Plan entries come first if today is a plan day. Temporary entries fill in hours and
     * minutes not yet listed. Records then override the status of matching times and add any time
     * still missing. Example: plan 08:00 and 18:00, temp 12:00 and 18:00, records 08:00 and 10:00,
     * on a plan day. The result is 08:00 PLAN with its record status, 10:00 RECORD, 12:00 TMPPLAN,
     * and 18:00 PLAN with switch 0.
     */
    fun getSelectPlan(planBean : PlanBean): List<RecordPlanBean> {
        val mPlanList = planBean.feedPlanList
        val mTempPlanList = planBean.tempPlanList
        val mRecPlanList = planBean.recPlanList
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). The comparison below
        // subtracts one, so weekList entries are expected to run from 0 (Sunday) to 6. For
        // example, Monday gives 2 and matches an entry of 1.
        val weekNow = getWeekNow()


        var isPlanOrTemp = false //今天是否在计划的星期中
        /**
         * 判断今天是否在计划的星期中
         */
        if(mPlanList!!.size >0){
            // Only the first plan entry's weekList is checked, so all plan entries are treated as
            // sharing one set of weekdays.
            val weekList = mPlanList[0].weekList!!
            for(i in 0 until weekList.size){
                if(weekList[i] == weekNow-1){
                    isPlanOrTemp = true
                }
            }
        }

        // Entries are matched by hour and minute only, never by weight or type. Two sources with
        // the same h and m count as the same feeding.
        val mNowPlanListComplete = ArrayList<RecordPlanBean>()
        if(isPlanOrTemp){
            for(i in 0 until mPlanList.size){
                val mFeedPlanBean = mPlanList[i]
                val recordPlanBean = RecordPlanBean()
                recordPlanBean.h = mFeedPlanBean.h
                recordPlanBean.m = mFeedPlanBean.m
                recordPlanBean.data = mFeedPlanBean.data
                recordPlanBean.planType = PlanType.PLAN
                recordPlanBean.weight = mFeedPlanBean.weight

                //获取当前时间
                val timeNow = getTimeNow(mFeedPlanBean.h, mFeedPlanBean.m)
                // getTimeNow is true only when the plan time is strictly later than the current
                // minute. A plan at the current minute is therefore already TIME_END.
                if(timeNow){//未开始
                    recordPlanBean.status = PlanStatus.NO_START
                }else{
                    recordPlanBean.status = PlanStatus.TIME_END
                }

                //判断临时计划，是否存在
                for(c in 0 until mTempPlanList!!.size){
                    // A temporary plan at the same time as a plan entry marks that entry with
                    // switch 0. The temporary entry is then skipped by the fill-in loop below.
                    val mTempPeedPlanBean = mTempPlanList[c]
                    if(mTempPeedPlanBean.h == mFeedPlanBean.h
                        && mTempPeedPlanBean.m == mFeedPlanBean.m){
                        recordPlanBean.switch  = 0
                        break
                    }
                }
                mNowPlanListComplete.add(recordPlanBean)
            }

            /**
             * 记录里正好补全去重
             */

            for(c in 0 until mTempPlanList!!.size){
                // Temporary entries are added only for times not already present. Two temporary
                // entries at the same time both pass this check, because the list is only compared
                // against itself after each append.
                val mTempPeedPlanBean = mTempPlanList[c]
                var isExist = false
                for(j in 0 until mNowPlanListComplete.size){
                    val recordPlanBean = mNowPlanListComplete[j]
                    if(mTempPeedPlanBean.h == recordPlanBean.h
                        && mTempPeedPlanBean.m == recordPlanBean.m){
                        isExist = true
                        break
                    }
                }

                // Each added temporary entry gets a status based on the clock, like plan entries,
                // until a record overrides it.
                if(!isExist){
                    val recordPlanBean = RecordPlanBean()
                    recordPlanBean.h = mTempPeedPlanBean.h
                    recordPlanBean.m = mTempPeedPlanBean.m
                    recordPlanBean.data = mTempPeedPlanBean.data
                    recordPlanBean.planType = PlanType.TMPPLAN
                    recordPlanBean.weight = mTempPeedPlanBean.weight

                    //获取当前时间
                    val timeNow = getTimeNow(recordPlanBean.h,recordPlanBean.m)
                    if(timeNow){//未开始
                        recordPlanBean.status = PlanStatus.NO_START
                    }else{
                        recordPlanBean.status = PlanStatus.TIME_END
                    }
                    mNowPlanListComplete.add(recordPlanBean)
                }
            }
        }else{
            /**
             * 今天不在计划中，显示临时计划
             */
            for(i in 0 until mTempPlanList!!.size){
                // On a day outside the plan, the weekly plan is ignored and every temporary entry
                // is listed.
                val mTempFeedPlanBean = mTempPlanList[i]
                val recordPlanBean = RecordPlanBean()
                recordPlanBean.h = mTempFeedPlanBean.h
                recordPlanBean.m = mTempFeedPlanBean.m
                recordPlanBean.data = mTempFeedPlanBean.data
                recordPlanBean.weight = mTempFeedPlanBean.weight
                recordPlanBean.planType = PlanType.TMPPLAN

                //获取当前时间,判断时分是否过了
                val timeNow = getTimeNow(recordPlanBean.h,recordPlanBean.m)
                if(timeNow){//未开始
                    recordPlanBean.status = PlanStatus.NO_START
                }else{
                    recordPlanBean.status = PlanStatus.TIME_END
                }
                mNowPlanListComplete.add(recordPlanBean)

            }
        }


        /**
         * 与反馈进行比对,合并数据
         */
        for(i in 0 until mNowPlanListComplete.size){
            // The first record with the same hour and minute decides the status. Later records at
            // that time are not looked at.
            val planBean = mNowPlanListComplete[i]
            for(b in 0 until mRecPlanList!!.size){
                val recordPlanBean = mRecPlanList[b]
                //如果时间、时分  有反馈数据
                if(recordPlanBean.h == planBean.h
                    && recordPlanBean.m == planBean.m ){
                    // A record reflects what the device reported, so its status replaces the
                    // clock-based NO_START or TIME_END.
                    planBean.status = recordPlanBean.status//当前的状态，以反馈为准
                    break
                }
            }

        }

        /**
         * 重新比对两个列表（数据+反馈），补齐
         */
        val mRecTempList = ArrayList<RecordPlanBean>()
        // Records collected here are kept in mRecTempList and added only after this loop finishes.
        // Because of that, a record is never compared with another record, only with plan and
        // temporary entries.
        for(i in 0 until mRecPlanList!!.size){
            val recordPlanBean = mRecPlanList[i]
            var isEx = false
            for(g in 0 until mNowPlanListComplete.size){
                val planBean = mNowPlanListComplete[g]
                if(planBean.h == recordPlanBean.h
                    && planBean.m == recordPlanBean.m){//存在了
                    isEx = true
                    break
                }
            }
            // A record with no plan or temporary entry at its time is still shown, typed RECORD
            // with switch 1.
            if(!isEx){//将反馈数据加进来
                val bean = RecordPlanBean()
                bean.h = recordPlanBean.h
                bean.m = recordPlanBean.m
                bean.data = recordPlanBean.data
                bean.switch = 1
                bean.planType = PlanType.RECORD
                bean.weight = recordPlanBean.weight
                bean.status = recordPlanBean.status
                mRecTempList.add(bean)
            }
        }
        // Added after the scan so the list being compared against does not grow while it is
        // scanned.
        for(i in 0 until  mRecTempList.size){
            val bean = mRecTempList[i]
            mNowPlanListComplete.add(bean)
        }

        // The sort key is minutes since midnight, for example 18:05 becomes 18*60+5 = 1085. sortBy
        // is stable, so entries at the same time keep the order they were added in.
        mNowPlanListComplete.sortBy { it.h * 60 + it.m  }
        return mNowPlanListComplete
    }




    /**
     * Returns Calendar.DAY_OF_WEEK for the current moment in the default time zone, 1 for Sunday
     * through 7 for Saturday.
     */
    fun getWeekNow(): Int {
        val calendar = Calendar.getInstance()
        val weekDay = calendar[Calendar.DAY_OF_WEEK]
        return weekDay
    }


    /**
     * Tells whether hour:minute is still ahead of now, comparing hours first and then minutes,
     * with seconds ignored. With the clock at 14:30: 15:00 gives true, 14:31 gives true, 14:30
     * gives false and 14:10 gives false.
     */
    fun getTimeNow(hour: Int, minute: Int): Boolean {
        val calendar = Calendar.getInstance()
        val hourOfDay = calendar[Calendar.HOUR_OF_DAY]
        val minuteNow = calendar[Calendar.MINUTE]
        var flag = false
        if (hour > hourOfDay) {
            flag = true
        } else if (hour == hourOfDay && minute > minuteNow) {
            flag = true
        }
        return flag
    }


    /**
     * 历史记录（自动补齐，根据历史记录用作比对）
     * @param responseMsg JSONObject
     * @param key String
     * @return ArrayList<FeedResBean>
     */
    @Throws(JSONException::class)
    fun onFeedRecPlan(responseMsg: JSONObject, key: String): ArrayList<FeedResBean> {
        // The value under key is a JSON array of hex strings, one per feed record.
        val value = responseMsg.getString(key)
        val array = JSONArray(value)
        val count = array.length()
        val mList = ArrayList<FeedResBean>()
        for (i in 0 until count) {
            val mFeedResBean = FeedResBean()
            val msg = array.getString(i)
            // The first record shorter than 16 characters ends parsing. Records decoded so far are
            // returned, and any later ones are dropped, even valid ones.
            if(msg.length < 16){
                return mList
            }
            mFeedResBean.data = msg

            // Only the first 12 characters are decoded, as six two-digit hex fields. Anything
            // after them is kept only in data. Example: "0A0901020C1E" gives needWeight 10, weight
            // 9, status 1, type 2, h 12, m 30.
            val str1 = msg.substring(0, 2)
            val str2 = msg.substring(2, 4)
            val str3 = msg.substring(4, 6)
            val str4 = msg.substring(6, 8)
            val str5 = msg.substring(8, 10)
            val str6 = msg.substring(10, 12)

            // toInt(16) accepts upper- or lower-case hex digits and gives values from 0 to 255 per
            // field.
            mFeedResBean.needWeight = str1.toInt(16) //需要
            mFeedResBean.weight = str2.toInt(16) //实际
            mFeedResBean.status = str3.toInt(16)
            mFeedResBean.type = str4.toInt(16)
            mFeedResBean.h = str5.toInt(16)
            mFeedResBean.m = str6.toInt(16)

            mList.add(mFeedResBean)
        }
        return mList
    }










    /**
     * Requests alarm history with isJustVideo set to 1 and the caller's justMark. All event types
     * are included and no event filter is given. The reply goes to alarmViewLiveData through
     * sendGetHistory.
     */
    fun sendGetCloudAlarm(
        devIdInt: Int,
        without_fist: Int,
        justMark: Int,
        limitValue: Int,
        askId: Int,
        beginTime: Int,
        endTime: Int,
        mOldDataRecordBeanJC: JCCloudRecordBean,
    ) {
        // The last argument is positional, after named ones. Kotlin allows this here because each
        // named argument is in its own position.
        sendGetHistory(
            isJustVideo = 1,
            gallLevel = Config.EVENT_TYPE.all,
            justMark = justMark,
            itemEventsList = ArrayList(),
            devIdInt = devIdInt,
            without_fist = without_fist,
            limitValue = limitValue,
            askNo = askId,
            beginTime = beginTime,
            endTime = endTime,
            mOldDataRecordBeanJC,
        )
    }


    /**
     * 获取 历史记录
     * @param devIdInt Int
     * @param without_fist Int
     * @param limitValue Int
     * @param askId Int
     */
    fun sendGetHistoryAlarm(
        devIdInt: Int,
        without_fist: Int,
        limitValue: Int,
        askId: Int,
        beginTime: Int,
        endTime: Int,
        mOldDataRecordBeanJC: JCCloudRecordBean,
    ) {
        // Differs from sendGetCloudAlarm only in passing isJustVideo 0 and justMark 0.
        sendGetHistory(
            isJustVideo = 0,
            gallLevel = Config.EVENT_TYPE.all,
            justMark = 0,
            itemEventsList = ArrayList(),
            devIdInt,
            without_fist,
            limitValue,
            askId,
            beginTime = beginTime,
            endTime = endTime,
            mOldDataRecordBeanJC,
        )
    }


    /**
     * without_fist selects paging. 0 asks for a first page, which is built into a fresh
     * JCCloudRecordBean and posted. Any other value appends the new items to mOldDataRecordBeanJC,
     * which is then posted. The caller's bean always receives the latest total and hasMore, even
     * on a first page.
     */
    fun sendGetHistory(
        isJustVideo: Int,
        gallLevel: Int,
        justMark: Int,
        itemEventsList: ArrayList<Int>,
        devIdInt: Int,
        without_fist: Int,
        limitValue: Int,
        askNo: Int,
        beginTime: Int,
        endTime: Int,
        mOldDataRecordBeanJC: JCCloudRecordBean,
    ) {
        // Parameter order here differs from this method's own signature, so it must match
        // onGetAlarmHistory's order and not the order above.
        mvvmDataProcess.onGetAlarmHistory(
            FeedCtrl.mCache.getAmDomain(),
            FeedCtrl.mCache.getAmPort(),
            FeedCtrl.mCache.getAmToken(),
            isJustVideo,
            devIdInt,
            without_fist,
            limitValue,
            askNo,
            beginTime,
            endTime,
            gallLevel,
            justMark,
            itemEventsList,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Only the first message object is read. An empty list, an empty string or a
                    // non-200 status posts nothing.
                    if (data.status == 200 && data.getMsgObjects() != null) {
                        val msgObjects = data.getMsgObjects()
                        if (msgObjects.size != 0) {
                            val respons = msgObjects.get(0).toString()
                            if (respons.isEmpty()) return
                            val json: JSONObject
                            try {
                                // hasMore and total default to 0 when absent, so a reply without
                                // them reads as no more pages and zero events.
                                json = JSONObject(respons)
                                //获取查询拉取到的hasmore标志位
                                val hasMore: Int =
                                    if (json.has("hasMore")) json.getInt("hasMore") else 0
                                //获取查询到的总事件数
                                val itemCount: Int = if (json.has("total")) {
                                    json.getInt("total")
                                } else 0
                                //设置数据
                                mOldDataRecordBeanJC.setTotal(itemCount)
                                mOldDataRecordBeanJC.setHasMore(hasMore)

                                //获取警情数据记录
                                val ve: JCCloudRecordBean = JCCloudRecordBean()
                                ve.setTotal(itemCount)
                                ve.setHasMore(hasMore)
                                // Without "items" the page is posted with no new entries but with
                                // the updated counts.
                                if (json.has("items")) {
                                    //一页数据
                                    val value = json.getString("items")

                                    LOG.d("respons: $value")
                                    // The old and new lists are both taken from their beans before
                                    // parsing. Appending to them is expected to change the beans'
                                    // own items, since nothing is set back afterwards.
                                    val mOldDataAlarmList: ArrayList<JCCloudRecordBean.ItemsBean> =
                                        mOldDataRecordBeanJC.getItems()
                                    //读取服务器返回的数据，添加后一页的警情
                                    val mNewDataAlarmList: ArrayList<JCCloudRecordBean.ItemsBean> =
                                        ve.getItems()
                                    //警情数据
                                    val array = JSONArray(value)
                                    //获取切换后的警情数量
                                    val count = array.length()
                                    // Each array element is read as a string and parsed on its
                                    // own. Fields not listed in the key chain below are ignored.
                                    for (i in 0 until count) {
                                        val json2 = array.getString(i)
                                        val mIntkeyAlarm = JSONObject(json2)
                                        val iterator: Iterator<*> = mIntkeyAlarm.keys()
                                        var key: String? = null
                                        val itemsBean = JCCloudRecordBean.ItemsBean()
                                        while (iterator.hasNext()) {
                                            key = iterator.next() as String?
                                            var value = mIntkeyAlarm.getString(key)
                                            // The empty-string default affects only timeZone, dst
                                            // and itemName. The other fields read their value
                                            // again with a typed getter.
                                            if (value == null) value = ""
                                            if (key == "alarmID") {
                                                // getInt also accepts a numeric string. A value that
                                                // is not a number throws JSONException, which skips
                                                // the rest of this reply.
                                                itemsBean.alarmID = (mIntkeyAlarm.getInt(key))
                                            } else if (key == "timeZone") {
                                                itemsBean.timeZone = value
                                            } else if (key == "dst") {
                                                itemsBean.dst = value
                                            } else if (key == "time") {
                                                itemsBean.time = mIntkeyAlarm.getInt(key)
                                            } else if (key == "devIdInt") {
                                                itemsBean.devIdInt = mIntkeyAlarm.getInt(key)
                                            } else if (key == "itemEvent") {
                                                itemsBean.itemEvent = mIntkeyAlarm.getInt(key)
                                            } else if (key == "itemName") {
                                                itemsBean.itemName = value
                                            } else if (key == "photoUrl") {
                                                itemsBean.photoUrl = mIntkeyAlarm.getString(key)
                                            } else if (key == "videoUrl") {
                                                itemsBean.videoUrl = mIntkeyAlarm.getString(key)
                                            } else if (key == "itemValue") {
                                                val mJsonArray: JSONArray = mIntkeyAlarm.getJSONArray(key)
                                                val itemValueList: ArrayList<String> = ArrayList()
                                                for (c in 0 until mJsonArray.length()) {
                                                    val itemValueTemp = mJsonArray.getString(c)
                                                    LOG.e("value :" + itemValueTemp)
                                                    itemValueList.add(itemValueTemp)
                                                }
                                                itemsBean.setItemValueList(itemValueList)
                                            } else if (key == "level") {
                                                itemsBean.level = mIntkeyAlarm.getInt(key)
                                            } else if (key == "bookmark") {
                                                itemsBean.bookmark = mIntkeyAlarm.getInt(key)
                                            }
                                        }

                                        /**
                                         * 时间处理(有时区的时间戳处理为： app显示的本机时间)
                                         */
                                        itemsBean.updateTime(
                                            itemsBean.getTime(),
                                            itemsBean.timeZone,
                                            itemsBean.dst,
                                        )
                                        //第一页的数据---->新数据
                                        if (without_fist == 0) {
                                            //添加新的
                                            mNewDataAlarmList.add(itemsBean)
                                        } else {
                                            // The timestamp is converted through updateTime before
                                            // the item is stored, so both pages hold local display
                                            // times.
                                            mOldDataAlarmList.add(itemsBean)
                                        }
                                    }
                                }

                                // Both branches post a bean with the same total and hasMore,
                                // because these were set on both beans earlier.
                                if (without_fist == 0) {
                                    alarmViewLiveData.postValue(ve)
                                } else {
                                    alarmViewLiveData.postValue(mOldDataRecordBeanJC)
                                }

                            } catch (E: JSONException) {
                                E.printStackTrace()
                            }
                        }
                    }
                }
            },
        )
    }


    // 发送 删除 设备
    fun sendDelDevice(deviceId: String?) {
        // A null device id sends an empty list rather than skipping the request.
        val devList = ArrayList<String>()
        deviceId?.let { devList.add(it) }
        mvvmDataProcess.onSendDelDevice(
            FeedCtrl.mCache.getAmDomain(),
            FeedCtrl.mCache.getAmPort(),
            FeedCtrl.mCache.getAmToken(),
            devList,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // The reply goes through FeedCtrl.analyzResqAmMsg and its result, possibly
                    // null, is published. setValue only works on the main thread, so this relies
                    // on the callback being delivered there.
                    val bean: AmMsgRespBean? = FeedCtrl.analyzResqAmMsg(data)
                    delDeviceIdData.setValue(bean)
                }
            },
        )
    }


    /**
     * 修改昵称
     * @param mDeviceId String?
     * @param mNickName String?
     */
    fun sendSetDeviceAlias(mDeviceId: String?, mNickName: String?) {
        // Sends the new alias, and the analysed reply is published the same way as in
        // sendDelDevice.
        mvvmDataProcess.onSetDeviceAlias(
            FeedCtrl.mCache.getAmDomain(),
            FeedCtrl.mCache.getAmPort(),
            FeedCtrl.mCache.getAmToken(),
            mDeviceId,
            mNickName,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    val bean: AmMsgRespBean? = FeedCtrl.analyzResqAmMsg(data)
                    userInfoData.setValue(bean)
                }
            },
        )
    }


    /**
     * 判断设备wifi是否变化
     * @param mDeviceID String?
     * @param mWifiName String?
     * @param oldWifiName String?
     */
    fun getDeviceInfo(
        productId: String?,
        mDeviceID: String?,
        mWifiName: String?,
        oldWifiName: String?,
        isSend: Boolean,
    ) {

        // FeedCtrl.mMemoryCache holds the device's known SSID under the device id followed by "s".
        val deviceSsid = FeedCtrl.mMemoryCache.get(mDeviceID + "s")

        // Nothing is posted when isSend is false. Only true is ever posted.
        if(isSend){
            //根据上次的数据是否相同
            if (TextUtils.equals(deviceSsid,mWifiName) || !TextUtils.equals(deviceSsid, oldWifiName)) {
                // TextUtils.equals treats two nulls as equal. Examples: cached "HomeA", new
                // "HomeA" posts. Cached "HomeB", new "HomeA", old "HomeB" does not post. Cached
                // "HomeB", new "HomeA", old "HomeC" posts.
                deviceInfoWiFiChangeLiveData.postValue(true)
            }
        }
    }



    /**
     * Sends the device's WiFi, MCU and GSM versions and GSM type to the server. The reply and the
     * same version strings are then given to BaseCtrl.onFwUpdate, and its result is posted.
     */
    fun sendGetFwInfo(deviceId: String?) {
        val wifiVersion = BaseCtrl.getWifiVersion(deviceId)
        val mcuVersion = BaseCtrl.getMcuVersion(deviceId)
        val gsmVersion = BaseCtrl.getGsmVersion(deviceId)
        val gsmType = BaseCtrl.getGsmType(deviceId)

        // The numeric device id is cached as a string under "devIdInt_" plus the device id. When
        // FCI.isNumeric rejects it, 0 is sent.
        val devIdIntStr = FeedCtrl.mMemoryCache["devIdInt_$deviceId"]
        var devIdInt = 0
        if(FCI.isNumeric(devIdIntStr)){
            devIdInt = devIdIntStr.toInt()
        }
        mvvmDataProcess.onSendGetFwInfo(
            FeedCtrl.mCache.getAmDomain(),
            FeedCtrl.mCache.getAmPort(),
            FeedCtrl.mCache.getAmToken(),
            devIdInt,
            wifiVersion,
            mcuVersion,
            gsmVersion,
            gsmType,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    if (data.status == 200) {
                        try {
                            // Replies with any status other than 200 post nothing.
                            val fwInfo = BaseCtrl.onFwUpdate(data, wifiVersion, mcuVersion, gsmVersion)
                            fwInfoLiveData.postValue(fwInfo)
                        } catch (E: JSONException) {
                            E.printStackTrace()
                        }
                    }
                }
            },
        )
    }


    /**
     * 处理设备返回的wifi扫描结果
     */
    fun onUpdateWIfiDeviceInfo(deviceId: String?, response: String?) {
        // Delegates to updateViewDeviceWifi.
        updateViewDeviceWifi(deviceId ,response)
    }

    /**
     * ov3  更新设备信息（wifi）
     */
    private fun updateViewDeviceWifi(deviceId: String?,response: String? ) {
        LOG.d("respons : $response")
        try {
            // Only a payload whose "a" is exactly "wifi_scan_result" and that has a "result" array
            // is handled. Other messages are ignored without posting.
            val json = JSONObject(response)
            if (json.has("m")) {
                val msgStr = json.getString("m")
                val jsonM = JSONObject(msgStr)
                if (jsonM.has("res")) {
                    val value = jsonM.getString("res")
                    val resJson = JSONObject(value)
                    if (resJson.has("a")
                        && resJson.has("result") &&
                        resJson.getString("a") == "wifi_scan_result") {
                        val result = resJson.getString("result")
                        val wiFiBeans = ArrayList<WiFiBean>()
                        val array = JSONArray(result)
                        val count = array.length()
                        // Each result is a JSON object: "s" is the SSID, "r" an integer signal
                        // strength and "e" an integer auth value, stored as a string.
                        for (i in 0 until count) {
                            val json2 = array.getString(i)
                            val mIntkeyDealJson = JSONObject(json2)
                            val iterator: Iterator<*> = mIntkeyDealJson.keys()
                            var key: String? = null
                            var value: String? = null
                            var value1: String? = null
                            val wiFiBean = WiFiBean()
                            while (iterator.hasNext()) {
                                key = iterator.next() as String
                                if (key == "s") { //名称
                                    value1 = mIntkeyDealJson.getString(key)
                                    if (value1 != null && value1?.isNotEmpty()!!) {
                                        wiFiBean.wifiSsid = (value1)
                                    }
                                } else if (key == "r") { //信号强度
                                    // getInt then toString then toInt ends at the same integer. A
                                    // value that is not a number throws JSONException and drops
                                    // the whole scan.
                                    value = mIntkeyDealJson.getInt(key).toString()
                                    wiFiBean.wifiSingnal = (value.toInt())
                                } else if (key == "e") { //认证方式
                                    value = mIntkeyDealJson.getInt(key).toString()
                                    wiFiBean.wifiAuth = (value)
                                }
                            }
                            // Networks without a name or with an empty name are left out of both
                            // the list and the cache.
                            if (wiFiBean.wifiSsid != null) {
                                if (wiFiBean.wifiSsid
                                        ?.isNotEmpty()!!
                                ) {
                                    wiFiBeans.add(wiFiBean)
                                    val wifiName = wiFiBean.wifiSsid
                                    val wifiAuth = wiFiBean.wifiAuth
                                    val wifiSingnal = wiFiBean.wifiSingnal
                                    // Auth and signal are cached per device and SSID, under device
                                    // id + SSID + "e" and device id + SSID + "r".
                                    FeedCtrl.mMemoryCache.set(deviceId + wifiName + "e", wifiAuth)
                                    FeedCtrl.mMemoryCache.set(deviceId + wifiName + "r", wifiSingnal.toString() + "")
                                }
                            }
                        }
                        // Sorting happens before posting, so observers get the strongest signal
                        // first. An empty list is still posted, so the screen can show an empty
                        // scan.
                        if (wiFiBeans.size > 0) {
                            sortAccountList(wiFiBeans)
                        }
                        ov3WifiLiveData.postValue(wiFiBeans)
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }



    /**
     * 排序（信号强度从强到弱）
     * @param wifiLists List<WiFiBean?>?
     */
    @Synchronized
    fun sortAccountList(wifiLists: List<WiFiBean?>?) {
        // Sorts in place by wifiSingnal, descending. With values -40, -70 and -55 the order
        // becomes -40, -55, -70. The list must be mutable at runtime and must not contain nulls,
        // because of the !! in the comparator. @Synchronized locks on this view model.
        if (wifiLists == null || wifiLists.size <= 0) return
        Collections.sort(
            wifiLists
        ) { o1, o2 -> o2!!.wifiSingnal.compareTo(o1!!.wifiSingnal) }
    }


    /**
     * 设置 喂食计划（本地更新）
     */
    fun setSendPlan(
        productId : String?,
        deviceId : String?,
        dataWeekList : List<Int>,
        planFeedList : List<FeedResBean>,
        tmpPlanFeedList : List<FeedResBean>
    ){
        // Runs on a new thread so the weekday packing and the send in BaseCtrl stay off the
        // caller's thread.
        Thread{
            /**
             * 组合计划选择数据
             */
            val weekBit = FeedCtrl.getCheckWeek(dataWeekList as ArrayList<Int>)
            // FeedCtrl.getCheckWeek packs the selected weekdays into weekBit. dataWeekList must be
            // an ArrayList at runtime for the cast to succeed.
            BaseCtrl.sendSetPlanFeed(productId, deviceId, weekBit, planFeedList)
        }.start()
    }



    /**
     * 设置 临时喂食计划
     */
    fun setSendDelTempPlan(
        productId : String?,
        deviceId : String?,
        planFeedList : List<FeedResBean>,
        tmpPlanFeedList : List<FeedResBean>,
        h: Int,
        m: Int)
    {
        // The filter and the send run on a new thread.
        Thread{
            val feedPlanList = ArrayList<FeedResBean>()
            for(i in 0 until tmpPlanFeedList.size){
                val tempPlanResBean = tmpPlanFeedList[i]
                // Every temporary entry at the given hour and minute is left out, not just the
                // first. The remaining entries are resent.
                if(  h != tempPlanResBean.h || m != tempPlanResBean.m){
                    feedPlanList.add(tempPlanResBean)
                }
            }
            // Sends the whole filtered temporary list, even if nothing matched h and m.
            BaseCtrl.sendSetTempPlanFeed(productId,deviceId, feedPlanList)
        }.start()
    }


    /**
     * 获取音频目录文件
     * @param audioNamePath String?
     */
    fun getAudioFile(audioNamePath: String?){
        // Lists the audio folder on a background thread and posts the beans. A missing or empty
        // folder posts an empty list.
        Thread {
            val mPathFile = File(audioNamePath)
            // File.list returns bare names, not paths, and returns null when the path is not a
            // readable directory.
            val files = mPathFile.list()
            val mAudioFileList = ArrayList<AudioFeedBean>()
            if (files != null && files.isNotEmpty()) {
                var mFileName: String
                for (file in files) {
                    mFileName = file
                    // A file is kept only if its name contains ".wav" in lower or upper case, is
                    // longer than 10 characters and has an underscore. Those checks do not
                    // guarantee the layout getAudioFeedBean expects.
                    if ((file.contains(".wav") || file.contains(".WAV")) && mFileName.length > 10 && mFileName.contains(
                            "_"
                        )
                    ) {
                        val format = getAudioFeedBean(file)
                        mAudioFileList.add(format)
                    }
                }
            }
            onAudioFileLiveData.postValue(mAudioFileList)
        }.start()

    }

    /**
     * Decodes a display time from a name shaped like prefix_YYYYMMDD_HHMM.wav. Example
     * "ab_YYYYMMDD_HHMM.wav": the first "_" is at 2, so startIndex is 3. Year is 3..7, month 7..9,
     * day 9..11. The next "_" is at 11, so startIndex2 is 12, hour is 12..14 and minute is 14..16.
     * The result is "YYYY.MM.DD HH:MM".
     */
    fun getAudioFeedBean(fileNameFull : String): AudioFeedBean {
        // Each bean gets its own MediaPlayer and daemon Timer, created here unused and stored on
        // the bean for later playback.
        val mediaPlayer= MediaPlayer()
        val timerAudio  = Timer(true)
        /**
         * 获取时间戳
         */
        val fileNameFullTemp = fileNameFull.replace(".wav", "")
        // The search starts at index 1 and ignores case, so a leading underscore at index 0 is
        // skipped. If no underscore follows, indexOf returns -1 and startIndex becomes 0.
        val startIndex = 1 + fileNameFullTemp.indexOf("_",1,true)

        //时间
        val year = fileNameFullTemp.substring(startIndex, 4 + startIndex)
        val month = fileNameFullTemp.substring(4 + startIndex, 6 + startIndex)
        val day = fileNameFullTemp.substring(6 + startIndex, 8 + startIndex)

        // The second search starts one past startIndex, so it finds the underscore after the date
        // digits.
        val startIndex2 = 1 + fileNameFullTemp.indexOf("_",startIndex+1,true)

        val hour = fileNameFullTemp.substring(startIndex2,2+startIndex2)
        val minute = fileNameFullTemp.substring(2+startIndex2, 4 + startIndex2)
        val timeStr = "$year.$month.$day $hour:$minute"

        val mAudioFeedBean = AudioFeedBean()
        mAudioFeedBean.time = timeStr
        mAudioFeedBean.title = fileNameFullTemp
        // filePath receives the name exactly as passed in, which from getAudioFile is a bare file
        // name.
        mAudioFeedBean.filePath = fileNameFull
        mAudioFeedBean.mediaPlayer = mediaPlayer
        mAudioFeedBean.timer = timerAudio
        return mAudioFeedBean
    }



    /**
     * 收藏
     * @param itemsBean
     */
    fun sendSetBookMark(
        itemsBean: JCCloudRecordBean.ItemsBean,
        view: ImageView,
        collection_iv: ImageView
    ) {
        // Toggles the mark: a current bookmark of 0 sends 1, and any other value sends 0.
        var mBookmark = 0
        if (itemsBean.bookmark == 0) {
            mBookmark = 1
        }
        // The item's bookmark field changes only after a 200 reply. On failure the item and both
        // icons stay as they were.
        mvvmDataProcess.onSetBookMark(
            FeedCtrl.mCache.getAmDomain(),
            FeedCtrl.mCache.getAmPort(),
            FeedCtrl.mCache.getAmToken(),
            itemsBean.alarmID,
            mBookmark,  //是否收藏
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    if (data.status == 200) {
                        // The icon updates in the success branch touch views directly, so this
                        // relies on the callback arriving on the main thread.
                        itemsBean.bookmark = mBookmark
                        if (mBookmark == 1) {
                            view.setImageResource(R.mipmap.feed_collected_press)
                            bookmarkOKLiveData.postValue(itemsBean)
                            //设置底部收藏图标
                            collection_iv.setImageResource(R.mipmap.collection_pressed)
                        } else {
                            bookmarkCancelLiveData.postValue(itemsBean)
                            view.setImageResource(R.mipmap.feed_collection)
                            //设置底部收藏图标
                            collection_iv.setImageResource(R.mipmap.collection_icon)
                        }
                    }
                    // The status is posted for every reply, 200 or not, after any icon changes.
                    bookmarkLiveData.postValue(data.status)
                }
            },
        )
    }

    /**
     * 下载完成回调
     * @param filenameTemp
     * @param fileLocalPath
     */
    fun onJCDownloadFile(filenameTemp: String?, fileLocalPath: String, play: Boolean) {
        Thread{
            // On a background thread, NativeAgent writes the downloaded temp video to
            // fileLocalPath with a 90-degree rotation.
            val isSuccess = NativeAgent.getInstance().videoRotate(filenameTemp, fileLocalPath, 90)
            LOG.e("ret $isSuccess filenameTemp :$filenameTemp fileLocalPath:$fileLocalPath")
            // The temp file is deleted whatever videoRotate returned.
            FCI.deleteFile(File(filenameTemp))
            // The local path is posted without checking isSuccess, so observers get it even when
            // rotation failed.
            onJCDownloadLiveData.postValue(fileLocalPath)
        }.start()
    }
}
