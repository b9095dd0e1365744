/*
 * Drives the scene and association ("smart") screens by sending list, create, modify, delete,
 * enable and sort-order requests through MvvmDataProcess, using the domain, port and token read
 * from mainCtrl.mCache on each call, and reporting each outcome by posting to one of its
 * MutableLiveData fields. SceneRespose and AssocRespose turn a JSON reply into TriggerTaskBean
 * entries appended to a caller-supplied TriggerTaskAllBean. They then reorder that list by
 * whatever ids sceneSort or smartSort hold at that moment. The template paths expand each template
 * task into one task per checked owner device before posting. The device helpers filter
 * mainCtrl.accountMger.deviceList down to owner devices of one product type. Work that walks
 * device or command lists runs on plain background threads and hands its result back through
 * postValue.
 */
package com.main.smart.viewModel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.am.AmCallBack
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.utils.CGI
import com.base.utils.Config
import com.custom.SwitchButton
import com.main.mainCtrl
import com.main.smart.mode.DeviceBean
import com.main.smart.mode.SceneBean
import com.main.smart.mode.TaskDeviceBean
import com.main.smart.mode.TriggerTaskAllBean
import com.lorvinix.BaseViewModel
import com.lorvinix.MvvmDataProcess
import com.lorvinix.MvvmRequestCallback
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no reference to a view; every result leaves through LiveData.postValue, which may be
 * called from any thread and delivers the value on the main thread.
 */
class SceneViewModel : BaseViewModel() {
    /**
     * Used to log each outgoing request body, in full, just before it is sent.
     */
    val LOG: LogCtrl = LogCtrl.getLog()
    /**
     * Two screen ids, 0 and 1; no method of this class reads them.
     */
    object SCENE{
         val sceneHome = 0
         val sceneSet = 1
    }

    /**
     * Single request helper shared by every send and get method; because the endpoint and token
     * are read from mainCtrl.mCache on each call, a changed token is picked up by the next
     * request.
     */
    val mvvmDataProcess = MvvmDataProcess(this)
    val sceneAllBeanLiveData = MutableLiveData<TriggerTaskAllBean>()
    val accocAllBeanLiveData = MutableLiveData<TriggerTaskAllBean>()
    /**
     * Only ever set to false by this class, once the delay given to updatePullRefreshing has
     * passed.
     */
    val pullRefreshingLiveData :MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Only ever set to false by this class, once the delay given to updatePullLoading has passed.
     */
    val pullLoadingLiveData : MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Receives the response status of every create or modify request for scenes and associations
     * alike, so an observer cannot tell which of the four calls produced a value.
     */
    val setSceneAssocStatusLiveData :MutableLiveData<Int> = MutableLiveData()
    /**
     * Shared by sendDeleteScene and sendDeleteAssoc; it carries only the response status, not the
     * deleted id.
     */
    val delSceneAssocStatusLiveData : MutableLiveData<Int> = MutableLiveData()
    /**
     * Carries the status from sendAssocEnable; it is posted even when the status is not 200.
     */
    val onAssocEnableLiveData : MutableLiveData<Int> = MutableLiveData()
    /**
     * Filled by getDevices with one DeviceBean per matching owner device.
     */
    val onDeviceCheckLiveData : MutableLiveData<ArrayList<DeviceBean>> = MutableLiveData()
    /**
     * Filled by checkSidDevice with one TaskDeviceBean per command of the chosen product type.
     */
    val onHavedSidListLiveData : MutableLiveData<ArrayList<TaskDeviceBean>> = MutableLiveData()
    /**
     * Filled by displayTaskOrCondition with the product types that have at least one owner device.
     */
    val onDeviceTypeLiveData : MutableLiveData<ArrayList<String>> = MutableLiveData()

    /**
     * Type codes passed as sceneType to SceneRespose and as assocType to AssocRespose; only
     * TEMPLATESScene and TEMPLATEAssoc change the parsing, by attaching candidate owner devices to
     * each task.
     */
    val ALLScene = 0
    val TEMPLATESScene = 1
    val ALLAssoc = 2
    val TEMPLATEAssoc = 3

    /**
     * Set by checkDataSceneSave and checkDataIntelliSave: true when the required task lists
     * contain a task with a positive checkSmartRecommendCount, false otherwise.
     */
    val onTemplatCountLiveData :MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Zero-length array used only as the monitor for the synchronized block in SceneRespose.
     */
    private val lock :ByteArray = ByteArray(0)
    /**
     * Holds the most recent timer from updatePullRefreshing or updatePullLoading; each call
     * overwrites it, so onStopTimer can cancel only the latest one, and any earlier pending timer
     * still fires.
     */
    private var timer: Timer? = null
    /**
     * Scene ids in display order; index k becomes the postion of the matching scene in
     * onSceneSort. It is rebuilt by sendSetSceneSort.
     */
    var sceneSort: ArrayList<String> = ArrayList<String>()
    /**
     * Association ids in display order, used the same way by onSmartSort and rebuilt by
     * sendSetSmartSort.
     */
    var smartSort: ArrayList<String> = ArrayList<String>()//暂时保存此分组的排序条件

    /**
     * Cancelling a Timer drops its queued tasks, so a pending false is no longer posted once this
     * runs.
     */
    fun onStopTimer(){
        if(timer != null){
            timer?.cancel()
            // A cancelled Timer cannot schedule again; clearing the field also makes a second call
            // do nothing.
            timer = null
        }
    }

    /**
     * Posts false to pullRefreshingLiveData once, delayTime milliseconds from now, on the timer's
     * own thread. Timer(true) makes that thread a daemon, so it does not keep the process alive.
     */
    fun updatePullRefreshing( delayTime :Long){
        timer = Timer(true)
        val task = object :TimerTask(){
            override fun run() {
                pullRefreshingLiveData.postValue(false)
            }
        }
        // A schedule with only a delay runs the task a single time and does not repeat it.
        timer?.schedule(task,delayTime)
    }

    /**
     * Same scheme as updatePullRefreshing and the same timer field, so starting one replaces the
     * stored reference to the other.
     */
    fun updatePullLoading(delayTime :Long){
        timer = Timer(true)
        val task = object :TimerTask(){
            override fun run() {
                pullLoadingLiveData.postValue(false)
            }
        }
        timer?.schedule(task,delayTime)
    }

    /**
     * Requests scene templates for the given language; SceneTemplatesCallback receives this view
     * model to handle the reply.
     */
    fun getSceneTemplates(lang :String?){
        mvvmDataProcess.sendGetSceneTemplates(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken,lang , SceneTemplatesCallback(this))
    }

    /**
     * Parses mMsg into scenes appended to sceneBean.sceneList, then reorders that list by
     * sceneSort. Existing entries are kept, so parsing twice into the same bean lists each scene
     * twice. Invalid JSON throws JSONException before anything is added. A key with the wrong type
     * makes getInt or getString throw part-way, leaving the scenes parsed so far in the list.
     */
    @Throws(JSONException::class)
    fun SceneRespose(mMsg: String, sceneBean: TriggerTaskAllBean, sceneType : Int) {
        var json = JSONObject(mMsg)
        // The raw substring test is only a quick pre-check; has() decides. Without a sceneList key
        // nothing is appended, but the existing list is still sorted below.
        if(mMsg.contains("sceneList") && json!!.has("sceneList")) {
            val sceneList = json.getString("sceneList")
            // getString returns the array as JSON text, which is parsed again into a JSONArray;
            // each nested array and object below is re-parsed the same way.
            var jsonArrayTaskList = JSONArray(sceneList)
            val sceneListCount = jsonArrayTaskList.length()
            for(i in 0 until sceneListCount){
                val sceneListStr = jsonArrayTaskList.getString(i)
                val sceneListJson = JSONObject(sceneListStr)
                // Keys are visited in whatever order the JSON object yields them, and unknown keys
                // are skipped, so the TriggerTaskBean keeps its default for any field the reply
                // leaves out.
                val sceneListIter: Iterator<String> = sceneListJson.keys()
                val sceneData = TriggerTaskAllBean.TriggerTaskBean()
                while (sceneListIter.hasNext()) {
                    val key = sceneListIter.next()
                    if (key == "autoTimer") {
                        sceneData.autoTimer = sceneListJson.getInt(key)
                    } else if (key == "homeId") {
                        sceneData.homeId = sceneListJson.getInt(key)
                    } else if (key == "name") {
                        sceneData.name = sceneListJson.getString(key)
                    } else if (key == "sceneId") {
                        sceneData.sceneId = sceneListJson.getString(key)
                    } else if (key == "repeatDay") {
                        sceneData.repeatDay = sceneListJson.getInt(key)
                        // each bit of repeatDay marks one weekday
                        var weekList = ArrayList<Int>()
                        // Bit n of repeatDay adds day index n, for n from 0 to 6, and higher bits
                        // are ignored. For example, repeatDay 37 is binary 0100101, which gives
                        // checkWeekList [0, 2, 5].
                        if(sceneData.repeatDay and 1 == 1){
                            weekList.add(0)
                        }
                        if(sceneData.repeatDay shr 1 and 1 == 1){
                            weekList.add(1)
                        }
                        if(sceneData.repeatDay shr 2 and 1 == 1){
                            weekList.add(2)
                        }
                        if(sceneData.repeatDay shr 3 and 1 == 1){
                            weekList.add(3)
                        }
                        if(sceneData.repeatDay shr 4 and 1 == 1){
                            weekList.add(4)
                        }
                        if(sceneData.repeatDay shr 5 and 1 == 1){
                            weekList.add(5)
                        }
                        if(sceneData.repeatDay shr 6 and 1 == 1){
                            weekList.add(6)
                        }
                        sceneData.checkWeekList = weekList
                    } else if (key == "sceneEn") {
                        sceneData.sceneEn = sceneListJson.getInt(key)
                    } else if (key == "scenePic") {
                        sceneData.scenePic = sceneListJson.getInt(key)
                    } else if (key == "taskList") {
                        val taskList = sceneListJson.getString(key)
                        var jsonArrayTaskList = JSONArray(taskList)
                        val taskCount = jsonArrayTaskList.length()
                        // Each array entry becomes one task, in array order; its parms array
                        // becomes ParmsBean entries in the same order.
                        for(j in 0 until taskCount){
                            val taskListStr = jsonArrayTaskList.getString(j)
                            val taskListJson = JSONObject(taskListStr)
                            val taskListBeanIter: Iterator<String> = taskListJson.keys()
                            val taskListBean = TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean()
                            while (taskListBeanIter.hasNext()) {
                                // This key shadows the scene-level key, so the outer loop keeps
                                // its own position.
                                val key = taskListBeanIter.next()
                                if (key == "deviceIds") {
                                    taskListBean.deviceIds = taskListJson.getString(key)
                                } else if (key == "dtype") {
                                    taskListBean.dtype = taskListJson.getString(key)
                                } else if (key == "parms") {
                                    val parms = taskListJson.getString(key)
                                    var jsonArrayParm = JSONArray(parms)
                                    val prams = jsonArrayParm.length()
                                    for(k in 0 until prams){
                                        val parmsStr = jsonArrayParm.getString(k)
                                        val parmsJson = JSONObject(parmsStr)
                                        val parmsBeanIter: Iterator<String> = parmsJson.keys()
                                        val parmsBean = TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean.ParmsBean()
                                        while (parmsBeanIter.hasNext()) {
                                            val key = parmsBeanIter.next()
                                            // Only parmId and value are read; value is kept as a
                                            // string even when the JSON holds a number, because
                                            // getString converts it.
                                            if(key == "parmId"){
                                                parmsBean.parmId = parmsJson.getInt(key)
                                            }else if(key =="value"){
                                                parmsBean.value = parmsJson.getString(key)
                                            }
                                        }
                                        taskListBean.parms.add(parmsBean)
                                    }
                                } else if (key == "sid") {
                                    taskListBean.sid = taskListJson.getInt(key)
                                }

                                // This block sits inside the key loop, so it runs once per key of
                                // the task object and each run replaces the device list. Runs
                                // before the dtype key is read use the default dtype; the last
                                // run, which follows the dtype key whenever one exists, sets the
                                // stored list.
                                if(sceneType == TEMPLATESScene){
                                    val devies= getOwnerDevices( taskListBean.dtype)
                                    taskListBean.setDeviceBeanDataList(devies)
                                    // The count starts at the number of matching owner devices,
                                    // all of which getOwnerDevices has just marked as checked;
                                    // checkDataSceneSave later tests it for a positive value.
                                    taskListBean.setCheckSmartRecommendCount(devies!!.size)
                                }
                            }
                            sceneData.taskList.add(taskListBean)
                        }
                    } else if (key == "timer") {
                        sceneData.timer = sceneListJson.getString(key)
                    } else if (key == "timestamp") {
                        sceneData.timestamp = sceneListJson.getInt(key)
                    }
                }
                sceneBean.sceneList.add(sceneData)
            }
        }
        // Sorting under lock stops two replies parsed on different threads from sorting in this
        // block at the same time; AssocRespose sorts without it.
        synchronized(lock) {
            // onSceneSort sorts the list it is given in place.
            val sceneSort = sceneBean.getSceneList()
            onSceneSort(sceneSort)
        }
    }

    /**
     * Deletes one scene by id; only the response status is forwarded, and no local scene list is
     * changed.
     */
    fun sendDeleteScene(sceneId :String?){
        mvvmDataProcess.onDeleteSceneSetting(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken,sceneId,object :MvvmRequestCallback<AmMsgRespBean>{
            override fun onSuccess(data: AmMsgRespBean) {
                 delSceneAssocStatusLiveData.postValue(data.status)
            }
        })
    }

    /**
     * Fetches every scene of homeId; AllSceneCallback receives this view model to handle the
     * reply.
     */
    fun sendGetAllScene(homeId :Int){
        mvvmDataProcess.sendGetSceneSettingAll(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken,homeId, AllSceneCallback(this))
    }

    /**
     * Sends the complete state of one scene to sendPutSceneSetting. Every field is repeated, and
     * sceneEn is written as 1 whatever its current value, so saving an edit also enables the
     * scene.
     */
    fun sendModifyScene(sceneId :String?,autoTimer :Int,name :String?,repeatDay :Int,scenePic :Int,timer : String?,homeId :Int,timestamp :Int,taskList: ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>){
        // tz is the device's default zone id at call time, such as Europe/Paris.
        val timeZone = TimeZone.getDefault()
        val tz = timeZone.id
        val body = JSONObject()
        // JSONObject.put with a null value removes the key, so a null sceneId, name or timer is
        // absent from the body rather than sent as null.
        body.put("sceneId",sceneId)
        body.put("autoTimer",autoTimer)
        body.put("homeId",homeId)
        body.put("name",name)
        body.put("sceneEn",1)
        body.put("repeatDay",repeatDay)
        body.put("scenePic",scenePic)
        body.put("tz",tz)
        val mJsonArray = JSONArray()
        var triggerTaskListBeanSize = taskList.size;
        // Each task becomes an object with deviceIds, dtype, a parms array of parmId and value
        // pairs, and sid. List order is kept, and an empty taskList still sends an empty array.
        for(index in 0 until triggerTaskListBeanSize){
            val mbody = JSONObject()
            val mtData = taskList[index]
            mbody.put("deviceIds",mtData.deviceIds)
            mbody.put("dtype",mtData!!.dtype)

            val mpJsonArray = JSONArray()
            var prams = mtData.parms.size;
            for(pindex in 0 until prams){
                val pbody = JSONObject()
                val ptData = mtData!!.parms[pindex]
                // parmId and value are both read from the entry at pindex, so each pair describes
                // the same parameter.
                pbody.put("parmId",ptData!!.parmId)
                pbody.put("value",mtData!!.parms[pindex].value)
                mpJsonArray.put(pbody)
            }
            mbody.put("parms",mpJsonArray)
            mbody.put("sid",mtData.sid)
            mJsonArray.put(mbody)
        }
        body.put("taskList",mJsonArray)
        body.put("timer",timer)
        body.put("timestamp",timestamp)
        var bodyString = body.toString()
        LOG.d("body: "+bodyString)
        // Only onSuccess is overridden; the status is posted as received, without being checked.
        mvvmDataProcess.sendPutSceneSetting(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken,bodyString,object :MvvmRequestCallback<AmMsgRespBean>{
            override fun onSuccess(data: AmMsgRespBean) {
                setSceneAssocStatusLiveData.postValue(data.status)
            }
        })
    }

    fun sendCreateSceneTemplates(autoTimer :Int,name :String?,repeatDay :Int,scenePic :Int,timer : String?,homeId :Int,timestamp :Int,taskList: ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>){
        // A background thread builds one task per device that has isCheckSmartRecommend set. For
        // example, two checked hubs under one template task become two tasks with the same dtype
        // and sid. Each task shares the template task's parms by reference, so the template values
        // are sent.
        thread(block = {
            val triggerTaskListBeans = ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>()

            var taskListSize = taskList.size;
            for(position in 0 until taskListSize){
                // Order is preserved: expanded tasks follow the template order and, within one
                // template task, the order of deviceBeanDataList. sendCreateScene is then called
                // on this same worker thread.
                val myTaskListBean = taskList[position]
                val dtype = myTaskListBean.dtype
                val sid = myTaskListBean.sid
                val deviceBeanDataList = myTaskListBean.deviceBeanDataList
                // A template task with no checked device contributes nothing; if no device is
                // checked anywhere, the scene is still created, with an empty taskList.
                for(deviceData in deviceBeanDataList){
                    if(deviceData.isCheckSmartRecommend){
                        val taskListBean = TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean()
                        // devIdInt is written as its decimal string, the same form that
                        // checkDevice and checkSidDevice compare deviceIds against.
                        taskListBean.deviceIds = deviceData.devIdInt.toString()
                        taskListBean.dtype = dtype
                        taskListBean.parms = myTaskListBean.parms
                        taskListBean.sid = sid
                        triggerTaskListBeans.add(taskListBean)
                    }
                }
            }
            sendCreateScene(autoTimer,name,repeatDay,scenePic,timer,homeId,timestamp,triggerTaskListBeans)
        })
    }

    /**
     * Builds the same body as sendModifyScene without sceneId and posts it as a new scene through
     * sendPostSceneSetting; the status reaches setSceneAssocStatusLiveData.
     */
    fun sendCreateScene(autoTimer :Int,name :String?,repeatDay :Int,scenePic :Int,timer : String?,homeId :Int,timestamp :Int,taskList: ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>){
        val timeZone = TimeZone.getDefault()
        val tz = timeZone.id
        val body = JSONObject()
        body.put("autoTimer",autoTimer)
        body.put("homeId",homeId)
        body.put("name",name)
        body.put("sceneEn",1)
        body.put("repeatDay",repeatDay)
        body.put("scenePic",scenePic)
        body.put("tz",tz)
        val mJsonArray = JSONArray()
        var triggerTaskListBeanSize = taskList.size;
        for(index in 0 until triggerTaskListBeanSize){
            val mbody = JSONObject()
            val mtData = taskList[index]
            mbody.put("deviceIds",mtData.deviceIds)
            mbody.put("dtype",mtData!!.dtype)

            val mpJsonArray = JSONArray()
            var prams = mtData.parms.size;
            for(pindex in 0 until prams){
                val pbody = JSONObject()
                val ptData = mtData!!.parms[pindex]
                pbody.put("parmId",ptData!!.parmId)
                pbody.put("value",mtData!!.parms[pindex].value)
                mpJsonArray.put(pbody)
            }
            mbody.put("parms",mpJsonArray)
            mbody.put("sid",mtData.sid)
            mJsonArray.put(mbody)
        }
        body.put("taskList",mJsonArray)
        body.put("timer",timer)
        body.put("timestamp",timestamp)
        var bodyString = body.toString()
        LOG.d("body: "+bodyString)
        mvvmDataProcess.sendPostSceneSetting(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken,bodyString,object :MvvmRequestCallback<AmMsgRespBean>{
            override fun onSuccess(data: AmMsgRespBean) {
                setSceneAssocStatusLiveData.postValue(data.status)
            }
        })
    }

    /**
     * Deletes one association; its status lands on the same LiveData as a scene deletion.
     */
    fun sendDeleteAssoc(assocId :String?){
        mvvmDataProcess.onDeleteAssocSetting(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken,assocId,object :MvvmRequestCallback<AmMsgRespBean>{
            override fun onSuccess(data: AmMsgRespBean) {
                delSceneAssocStatusLiveData.postValue(data.status)
            }
        })
    }

    /**
     * Mirrors SceneRespose for the AssocList key. It fills each TriggerTaskBean with the
     * association fields plus two lists: triggerList, which matches the ifList written by the send
     * methods, and taskList, which matches thenList. Entries are appended to sceneBean.sceneList
     * and then ordered by smartSort through onSmartSort. With TEMPLATEAssoc, every parsed trigger
     * and task gets its own owner-device list.
     */
    @Throws(JSONException::class)
    fun AssocRespose(mMsg: String, sceneBean: TriggerTaskAllBean, assocType : Int) {
        var json = JSONObject(mMsg)
        // The key is AssocList with a capital A, unlike sceneList, and must match the reply
        // exactly.
        if(mMsg.contains("AssocList") && json!!.has("AssocList")) {
            val AssocList = json.getString("AssocList")
            var jsonArrayTaskList = JSONArray(AssocList)
            val sceneListCount = jsonArrayTaskList.length()
            for(i in 0 until sceneListCount){
                val assocListJsonStr = jsonArrayTaskList.getString(i)
                val assocListJson = JSONObject(assocListJsonStr)
                val assocListIter: Iterator<String> = assocListJson.keys()
                val assocData = TriggerTaskAllBean.TriggerTaskBean()
                while (assocListIter.hasNext()) {
                    val key = assocListIter.next()
                    if (key == "autoTimer") {
                        assocData.autoTimer = assocListJson.getInt(key)
                    } else if (key == "assocEn") {
                        assocData.assocEn = assocListJson.getInt(key)
                    } else if (key == "name") {
                        assocData.name = assocListJson.getString(key)
                    } else if (key == "assocId") {
                        assocData.assocId = assocListJson.getString(key)
                    } else if (key == "homeId") {
                        assocData.homeId = assocListJson.getInt(key)
                    } else if (key == "logicalOp") {
                        assocData.logicalOp = assocListJson.getInt(key)
                    } else if (key == "bTimer") {
                        assocData.bTimer = assocListJson.getString(key)
                    } else if (key == "eTimer") {
                        assocData.eTimer = assocListJson.getString(key)
                    } else if (key == "timestamp") {
                        assocData.timestamp = assocListJson.getInt(key)
                    } else if (key == "repeatDay") {
                        // Same weekday decoding as in SceneRespose; for example, repeatDay 65,
                        // binary 1000001, gives [0, 6].
                        assocData.repeatDay = assocListJson.getInt(key)
                        // each bit of repeatDay marks one weekday
                        var weekList = ArrayList<Int>()
                        if(assocData.repeatDay and 1 == 1){
                            weekList.add(0)
                        }
                        if(assocData.repeatDay shr 1 and 1 == 1){
                            weekList.add(1)
                        }
                        if(assocData.repeatDay shr 2 and 1 == 1){
                            weekList.add(2)
                        }
                        if(assocData.repeatDay shr 3 and 1 == 1){
                            weekList.add(3)
                        }
                        if(assocData.repeatDay shr 4 and 1 == 1){
                            weekList.add(4)
                        }
                        if(assocData.repeatDay shr 5 and 1 == 1){
                            weekList.add(5)
                        }
                        if(assocData.repeatDay shr 6 and 1 == 1){
                            weekList.add(6)
                        }
                        assocData.checkWeekList = weekList
                    } else if (key == "scenePic") {
                        assocData.scenePic = assocListJson.getInt(key)
                    } else if (key == "taskList") {
                        // taskList here and triggerList below are parsed by identical code into
                        // TriggerTaskListBean objects; only the target list differs.
                        val taskList = assocListJson.getString(key)
                        var jsonArrayTaskList = JSONArray(taskList)
                        val taskListCount = jsonArrayTaskList.length()
                        for(j in 0 until taskListCount){
                            val taskListJsonStr = jsonArrayTaskList.getString(j)
                            val taskJson = JSONObject(taskListJsonStr)
                            val taskListBeanIter: Iterator<String> = taskJson.keys()
                            val taskListBean = TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean()
                            while (taskListBeanIter.hasNext()) {
                                val key = taskListBeanIter.next()
                                if (key == "deviceIds") {
                                    taskListBean.deviceIds = taskJson.getString(key)
                                } else if (key == "dtype") {
                                    taskListBean.dtype = taskJson.getString(key)
                                } else if (key == "parms") {
                                    val parms = taskJson.getString(key)
                                    var jsonArrayParm = JSONArray(parms)
                                    val prams = jsonArrayParm.length()
                                    for(k in 0 until prams){
                                        val parmsStr = jsonArrayParm.getString(k)
                                        val parmsJson = JSONObject(parmsStr)
                                        val parmsBeanIter: Iterator<String> = parmsJson.keys()
                                        val parmsBean = TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean.ParmsBean()
                                        while (parmsBeanIter.hasNext()) {
                                            val key = parmsBeanIter.next()
                                            if(key == "parmId"){
                                                parmsBean.parmId = parmsJson.getInt(key)
                                            }else if(key =="value"){
                                                parmsBean.value = parmsJson.getString(key)
                                            }
                                        }
                                        taskListBean.parms.add(parmsBean)
                                    }
                                } else if (key == "sid") {
                                    taskListBean.sid = taskJson.getInt(key)
                                }
                                // As in SceneRespose, this runs once per key of the task, and the
                                // run after the dtype key sets the device list and the count.
                                if(assocType == TEMPLATEAssoc){
                                    val devies= getOwnerDevices( taskListBean.dtype)
                                    taskListBean.setDeviceBeanDataList(devies)
                                    taskListBean.setCheckSmartRecommendCount(devies!!.size)
                                }
                            }
                            assocData.taskList.add(taskListBean)
                        }
                    } else if (key == "triggerList") {
                        val triggerList = assocListJson!!.getString(key)
                        var jsonArrayTaskList = JSONArray(triggerList)
                        val taskListCount = jsonArrayTaskList.length()
                        for(j in 0 until taskListCount){
                            val taskListJsonStr = jsonArrayTaskList.getString(j)
                            val taskJson = JSONObject(taskListJsonStr)
                            val taskListBeanIter: Iterator<String> = taskJson.keys()
                            val taskListBean = TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean()
                            while (taskListBeanIter.hasNext()) {
                                val key = taskListBeanIter.next()
                                if (key == "deviceIds") {
                                    taskListBean.deviceIds = taskJson.getString(key)
                                } else if (key == "dtype") {
                                    taskListBean.dtype = taskJson.getString(key)
                                } else if (key == "parms") {
                                    val parms = taskJson.getString(key)
                                    var jsonArrayParm = JSONArray(parms)
                                    val prams = jsonArrayParm.length()
                                    for(k in 0 until prams){
                                        val parmsStr = jsonArrayParm.getString(k)
                                        val parmsJson = JSONObject(parmsStr)
                                        val parmsBeanIter: Iterator<String> = parmsJson.keys()
                                        val parmsBean = TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean.ParmsBean()
                                        while (parmsBeanIter.hasNext()) {
                                            val key = parmsBeanIter.next()
                                            if(key == "parmId"){
                                                parmsBean.parmId = parmsJson.getInt(key)
                                            }else if(key =="value"){
                                                parmsBean.value = parmsJson.getString(key)
                                            }
                                        }
                                        taskListBean.parms.add(parmsBean)
                                    }
                                } else if (key == "sid") {
                                    taskListBean.sid = taskJson!!.getInt(key)
                                }
                                if(assocType == TEMPLATEAssoc){
                                    val devies= getOwnerDevices( taskListBean.dtype)
                                    taskListBean.setDeviceBeanDataList(devies)
                                    taskListBean.setCheckSmartRecommendCount(devies!!.size)
                                }
                            }
                            assocData.triggerList.add(taskListBean)
                        }
                    }
                }
                sceneBean.sceneList.add(assocData)
            }
        }
        // Unlike SceneRespose, this sort runs outside lock, and onSmartSort has no catch around
        // it.
        val smartListSort= sceneBean.getSceneList()
        onSmartSort(smartListSort)
    }

    /**
     * Requests association templates for the given language; AssocTemplatesCallback receives this
     * view model.
     */
    fun getAssocTemplates(lang :String?){
        mvvmDataProcess.sendGetAssocTemplates(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken,lang, AssocTemplatesCallback(this))
    }

    /**
     * Fetches every association of homeId; AllAssocCallback receives this view model.
     */
    fun sendGetAllAssoc(homeId :Int){
        mvvmDataProcess.sendGetAssocSettingAll(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken,homeId, AllAssocCallback(this))
    }

    /**
     * Sends every field of one association. ifList is written as triggerList and thenList as
     * taskList, with each task laid out as deviceIds, dtype, parms and sid. assocEn takes the
     * enable argument, unlike scene saves, which always send 1.
     */
    fun sendModifyAssoc(autoTimer :Int,assocId :String,name :String?,repeatDay :Int,enable :Int,scenePic :Int,bTimer : String?,eTimer :String?,homeId :Int,logicalOp :Int,timestamp :Int,ifList: ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>,thenList: ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>){
        val timeZone = TimeZone.getDefault()
        val tz = timeZone.id
        val body = JSONObject()
        body.put("autoTimer",autoTimer)
        // assocId is non-null in the signature, so the modified association is always named in the
        // body, while null name, bTimer or eTimer values drop their keys.
        body.put("assocId",assocId)
        body.put("name",name)
        body.put("repeatDay",repeatDay)
        body.put("bTimer",bTimer)
        body.put("eTimer",eTimer)
        body.put("homeId",homeId)
        body.put("logicalOp",logicalOp)
        body.put("assocEn",enable)
        body.put("scenePic",scenePic)
        body.put("timestamp",timestamp)
        body.put("tz",tz)
        val mJsonArray = JSONArray()
        var triggerTaskListBeanSize = ifList.size;
        for(index in 0 until triggerTaskListBeanSize){
            val mbody = JSONObject()
            val mtData = ifList[index]
            mbody.put("deviceIds",mtData.deviceIds)
            mbody.put("dtype",mtData!!.dtype)

            val mpJsonArray = JSONArray()
            var prams = mtData.parms.size;
            for(pindex in 0 until prams){
                val pbody = JSONObject()
                val ptData = mtData!!.parms[pindex]
                pbody.put("parmId",ptData!!.parmId)
                pbody.put("value",mtData!!.parms[pindex].value)
                mpJsonArray.put(pbody)
            }
            mbody.put("parms",mpJsonArray)
            mbody.put("sid",mtData.sid)
            mJsonArray.put(mbody)
        }
        body.put("triggerList",mJsonArray)

        // thenList is written the same way, into the array stored under taskList.
        val thenJsonArray = JSONArray()
        var thenListSize = thenList.size;
        for(index in 0 until thenListSize){
            val mbody = JSONObject()
            val mtData = thenList[index]
            mbody.put("deviceIds",mtData.deviceIds)
            mbody.put("dtype",mtData!!.dtype)

            val mpJsonArray = JSONArray()
            var prams = mtData.parms.size;
            for(pindex in 0 until prams){
                val pbody = JSONObject()
                val ptData = mtData!!.parms[pindex]
                pbody.put("parmId",ptData!!.parmId)
                pbody.put("value",mtData!!.parms[pindex].value)
                mpJsonArray.put(pbody)
            }
            mbody.put("parms",mpJsonArray)
            mbody.put("sid",mtData.sid)
            thenJsonArray.put(mbody)
        }
        body.put("taskList",thenJsonArray)

        var bodyString = body.toString()
        LOG.d("body: "+bodyString)
        mvvmDataProcess.sendPutAssocSetting(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken,bodyString,object :MvvmRequestCallback<AmMsgRespBean>{
            override fun onSuccess(data: AmMsgRespBean) {
                setSceneAssocStatusLiveData.postValue(data.status)
            }
        })
    }

    /**
     * On a worker thread, expands ifList and thenList separately: each checked device in a task's
     * deviceBeanDataList becomes its own task, with that device's devIdInt as deviceIds and the
     * template task's dtype, sid and parms. The two expanded lists then go to sendCreateAssoc on
     * the same thread.
     */
    fun sendCreateAssocTemplates(autoTimer :Int,name :String?,repeatDay :Int,enable :Int,scenePic :Int,bTimer : String?,eTimer :String?,homeId :Int,logicalOp :Int,timestamp :Int,ifList: ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>,thenList: ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>){
        thread(block = {
            val triggerTaskListBeans = ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>()

            var ifListSize = ifList.size;
            for(position in 0 until ifListSize){
                val myTaskListBean = ifList[position]
                val dtype = myTaskListBean.dtype
                val sid = myTaskListBean.sid
                val deviceBeanDataList = myTaskListBean.deviceBeanDataList
                for(deviceData in deviceBeanDataList){
                    // Unchecked devices produce no entry; with none checked, the association is
                    // created with an empty triggerList or taskList.
                    if(deviceData.isCheckSmartRecommend){
                        val mTriggerBean = TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean()
                        mTriggerBean.deviceIds = deviceData.devIdInt.toString()
                        mTriggerBean.dtype = dtype
                        mTriggerBean.parms = myTaskListBean.parms
                        mTriggerBean.sid = sid
                        triggerTaskListBeans.add(mTriggerBean)
                    }
                }
            }
            val thensBean = ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>()
            var thenListSize = thenList.size;
            for(position in 0 until thenListSize){
                val myTaskListBean = thenList[position]
                val dtype = myTaskListBean.dtype
                val sid = myTaskListBean.sid
                val deviceBeanDataList = myTaskListBean.deviceBeanDataList
                for(deviceData in deviceBeanDataList){
                    if(deviceData.isCheckSmartRecommend){
                        val taskListBean = TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean()
                        taskListBean.deviceIds = deviceData.devIdInt.toString()
                        taskListBean.dtype = dtype
                        taskListBean.parms = myTaskListBean.parms;
                        taskListBean.sid = sid
                        thensBean.add(taskListBean)
                    }
                }
            }

            sendCreateAssoc(autoTimer,name,repeatDay,enable,scenePic,bTimer,eTimer,homeId,logicalOp,timestamp,triggerTaskListBeans,thensBean)
        })
    }

    /**
     * Posts a new association with the same layout as sendModifyAssoc but without assocId; the
     * status goes to setSceneAssocStatusLiveData.
     */
    fun sendCreateAssoc(autoTimer :Int,name :String?,repeatDay :Int,enable :Int,scenePic :Int,bTimer : String?,eTimer :String?,homeId :Int,logicalOp :Int,timestamp :Int,ifList: ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>,thenList: ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>){
        val timeZone = TimeZone.getDefault()
        val tz = timeZone.id
        val body = JSONObject()
        body.put("autoTimer",autoTimer)
        body.put("name",name)
        body.put("repeatDay",repeatDay)
        body.put("bTimer",bTimer)
        body.put("eTimer",eTimer)
        body.put("homeId",homeId)
        body.put("logicalOp",logicalOp)
        body.put("assocEn",enable)
        body.put("scenePic",scenePic)
        body.put("timestamp",timestamp)
        body.put("tz",tz)
        val mJsonArray = JSONArray()
        var triggerTaskListBeanSize = ifList.size;
        for(index in 0 until triggerTaskListBeanSize){
            val mbody = JSONObject()
            val mtData = ifList[index]
            mbody.put("deviceIds",mtData.deviceIds)
            mbody.put("dtype",mtData!!.dtype)

            val mpJsonArray = JSONArray()
            var prams = mtData.parms.size;
            for(pindex in 0 until prams){
                val pbody = JSONObject()
                val ptData = mtData!!.parms[pindex]
                pbody.put("parmId",ptData!!.parmId)
                pbody.put("value",mtData!!.parms[pindex].value)
                mpJsonArray.put(pbody)
            }
            mbody.put("parms",mpJsonArray)
            mbody.put("sid",mtData.sid)
            mJsonArray.put(mbody)
        }
        body.put("triggerList",mJsonArray)

        val thenJsonArray = JSONArray()
        var thenListSize = thenList.size;
        for(index in 0 until thenListSize){
            val mbody = JSONObject()
            val mtData = thenList[index]
            mbody.put("deviceIds",mtData.deviceIds)
            mbody.put("dtype",mtData!!.dtype)

            val mpJsonArray = JSONArray()
            var prams = mtData.parms.size;
            for(pindex in 0 until prams){
                val pbody = JSONObject()
                val ptData = mtData!!.parms[pindex]
                pbody.put("parmId",ptData!!.parmId)
                pbody.put("value",mtData!!.parms[pindex].value)
                mpJsonArray.put(pbody)
            }
            mbody.put("parms",mpJsonArray)
            mbody.put("sid",mtData.sid)
            thenJsonArray.put(mbody)
        }
        body.put("taskList",thenJsonArray)

        var bodyString = body.toString()
        LOG.d("body: "+bodyString)
        mvvmDataProcess.sendPostAssocSetting(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken,bodyString,object :MvvmRequestCallback<AmMsgRespBean>{
            override fun onSuccess(data: AmMsgRespBean) {
                setSceneAssocStatusLiveData.postValue(data.status)
            }
        })
    }

    /**
     * Turns one association on or off. The bean's assocEn changes only after a 200 status, so
     * other statuses leave the local state as it was, while the status is posted either way.
     */
    fun sendAssocEnable(triggerTaskBean: TriggerTaskAllBean.TriggerTaskBean,enable: Boolean,mSwBtn: SwitchButton){
        var body = JSONObject()
        body.put("assocId",triggerTaskBean.assocId)
        // enable is sent as 1 or 0, the same encoding that is stored in assocEn.
        if(enable){
            body.put("enable",1)
        }else{
            body.put("enable",0)
        }
        var bodyString = body.toString()
        LOG.d("body: "+bodyString)
        mvvmDataProcess.sendPutAssocSettingEnable(mainCtrl.mCache.amDomain, mainCtrl.mCache.amPort, mainCtrl.mCache.amToken,bodyString,object :MvvmRequestCallback<AmMsgRespBean>{
            override fun onSuccess(data: AmMsgRespBean) {
                if(data.status == 200){
                    if(enable){
                        triggerTaskBean.assocEn = 1
                    }else{
                        triggerTaskBean.assocEn = 0
                    }
                }
                onAssocEnableLiveData.postValue(data.status)
            }
        })
    }

    /**
     * Runs SendCtrlSetAction, built with this view model, the task and the caller's callback, as
     * the body of a new thread.
     */
    fun sendCtrlSet(item: TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean, onCallBack: AmCallBack) {
        thread(block = SendCtrlSetAction(this,item,onCallBack))
    }

    /**
     * Lists the owner devices of one pidType, each prepared by checkDevice, and posts them to
     * onDeviceCheckLiveData from a worker thread. Devices whose userAuth is not owner are left
     * out, light groups are left out for LT, and an unknown pidType posts an empty list.
     */
    fun getDevices(taskOrCondition :String?,pidType :String?,mTaskConditonDataList :ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>){
        thread(block = {
            val devicesList = mainCtrl.accountMger.deviceList
            val deviceBeanList = ArrayList<DeviceBean>()
            for(i in 0 until devicesList.size){
                val item = devicesList[i]
                if(item.userAuth == "owner") {
                    // The when has no else branch, so a device of another type is skipped; at most
                    // one branch can match because each one also tests pidType.
                    when {
                        (pidType == Config.Scene.SA) && CGI.isHub(item.product_id) -> {
                            checkDevice(taskOrCondition,pidType,deviceBeanList, item,mTaskConditonDataList)
                        }
                        (pidType == Config.Scene.IPC) && CGI.isIPC(item.product_id) -> {
                            checkDevice(taskOrCondition,pidType,deviceBeanList, item,mTaskConditonDataList)
                        }
                        (pidType == Config.Scene.LT) && CGI.isLight(item.product_id) -> {
                            if(!item.isGroup){
                                checkDevice(taskOrCondition,pidType,deviceBeanList, item,mTaskConditonDataList)
                            }
                        }
                        (pidType == Config.Scene.RV) && CGI.isSweeper(item.product_id) -> {
                            checkDevice(taskOrCondition,pidType,deviceBeanList, item,mTaskConditonDataList)
                        }
                    }
                }
            }
            onDeviceCheckLiveData.postValue(deviceBeanList)
        })
    }

    /**
     * Appends one DeviceBean for item, with check set only when the device already covers every
     * command type of pidType in mTaskConditonDataList. It records the sid of each entry for this
     * device and collects the distinct non-null statuses stored in mainCtrl.devIdIntStatusHashMap
     * under keys formed as devIdInt, underscore, sid, such as 1234_9.
     */
    private fun checkDevice(taskOrCondition :String?,pidType: String?,deviceBeanList: ArrayList<DeviceBean>, item: DevicesBean.ListBean?,mTaskConditonDataList :ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>) {
        val device = DeviceBean()
        device.devIdInt = item!!.devIdInt
        device.deviceId = item!!.id
        device.alias = item!!.alias
        device.product_id = item!!.product_id
        device.check = false
        val devIdIntStatue = ArrayList<String>()
        for(i in 0 until mTaskConditonDataList.size){
            val data = mTaskConditonDataList[i]
            // Matching is exact string equality between deviceIds and the decimal devIdInt.
            if(data.deviceIds == device.devIdInt.toString()){
                device.sids.add(data.sid)
                val mDisplayStatues = mainCtrl.devIdIntStatusHashMap.get(data.deviceIds+"_"+data.sid)
                if(!devIdIntStatue.contains(mDisplayStatues)){
                    if(mDisplayStatues !=null){
                        devIdIntStatue.add(mDisplayStatues)
                    }
                }
            }
        }
        // A taskOrCondition other than condition or task leaves this list empty, so count stays 0
        // and check stays false.
        var displayStatuesList = ArrayList<Int>()
        if(taskOrCondition == Config.Scene.condition){
            displayStatuesList = mainCtrl.getTrigerCmdTypeList(pidType)
        }else if(taskOrCondition == Config.Scene.task){
            displayStatuesList = mainCtrl.getActionCmdTypeList(pidType)
        }
        // count is how many command types of the list appear among the collected statuses, each
        // counted once thanks to the break. For example, command types [3, 4] with statuses {3, 4}
        // give count 2 and check true, while status {3} alone gives 1 and check false.
        var count = 0
        for(i in 0 until displayStatuesList.size){
            for(k in 0 until devIdIntStatue.size){
                if(displayStatuesList[i].toString() == devIdIntStatue[k]){
                    count ++
                    break
                }
            }
        }
        if(count > 0){
            if(count >= displayStatuesList.size){
                device.check = true
            }
        }
        deviceBeanList.add(device)
    }

    /**
     * Builds the command list for one device and posts it to onHavedSidListLiveData. Each command
     * from the trigger or action map for productType becomes a TaskDeviceBean that is checked when
     * its own sid already holds its command type on this device, and locked when any of the
     * device's sids holds that type. isADD separates adding a new entry from editing the entry
     * whose sid is passed in.
     */
    fun checkSidDevice(context: Context,taskOrCondition :String?,productType :String?,isADD :Boolean,devIdInt :String?,sid :Int,mTaskConditonDataList :ArrayList<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean>){
        thread(block = {
            val devIdIntSids = ArrayList<Int>()
            var mBean : SceneBean.Bean?=null
            if(taskOrCondition == Config.Scene.condition){
                mBean = mainCtrl.sceneBean.triggerBeanMap[productType]
            }else if(taskOrCondition == Config.Scene.task){
                mBean = mainCtrl.sceneBean.actionBeanMap[productType]
            }
            if(mBean == null){
                mBean = SceneBean.Bean()
            }
            val beanList = mBean.list
            val taskDeviceBeanList = ArrayList<TaskDeviceBean>();
            for(i in 0 until mTaskConditonDataList.size){
                val listBean = mTaskConditonDataList[i]
                if(devIdInt.equals(listBean.deviceIds)){
                    devIdIntSids.add(listBean.sid)
                }
            }

            LOG.d("productType:"+productType)
            val beanMapSize = beanList!!.size
            var mDisplayName = ""
            for(i in 0 until beanMapSize){
                val taskDeviceBean = TaskDeviceBean()
                val sceneBean = beanList[i]
                taskDeviceBean.cmd = sceneBean.cmd
                // getSid is the sid this command is stored under; a held sid must equal it for the
                // command to be checked.
                taskDeviceBean.sid = sceneBean.getSid()
                taskDeviceBean.cmdType = sceneBean.cmdType
                taskDeviceBean.name = sceneBean.name
                taskDeviceBean.parms = sceneBean.parms
                // For an IPC, a held sid 7 overrides sid 9 in mDisplayName because it is tested
                // second. When editing, this needs more than one held sid.
                if(productType == "IPC"){
                    if(isADD){
                        if(devIdIntSids.contains(9)){//运动检测
                            mDisplayName = "EnaleMotionDetection"
                        }
                        if(devIdIntSids.contains(7)){//隐私
                            mDisplayName = "OpenPrivacyMode"
                        }
                    }else{
                        if(devIdIntSids.size > 1){
                            if(devIdIntSids.contains(9)){//运动检测
                                mDisplayName = "EnaleMotionDetection"
                            }
                            if(devIdIntSids.contains(7)){//隐私
                                mDisplayName = "OpenPrivacyMode"
                            }
                        }
                    }
                }
                LOG.d("cmd:"+taskDeviceBean.cmd+" sid："+taskDeviceBean.sid+" cmdType："+taskDeviceBean.cmdType+" name："+taskDeviceBean.name+" parms："+taskDeviceBean.parms)
                for(k in 0 until devIdIntSids.size){
                    var mDisplayStatues: String?=null
                    val havedSid = devIdIntSids[k]
                    // When editing, the status of the passed-in sid is not read, so the command
                    // being edited is neither checked nor locked by its own current setting.
                    if(isADD){
                        mDisplayStatues = mainCtrl.devIdIntStatusHashMap.get(devIdInt+"_"+devIdIntSids[k])
                    }else{//处理编辑模式下，sid保留一个
                        if(havedSid != sid){
                            mDisplayStatues = mainCtrl.devIdIntStatusHashMap.get(devIdInt+"_"+devIdIntSids[k])
                        }
                    }
                    if(mDisplayStatues !=null){
                        // Worked case: device 55 holds sid 2, the map has 55_2 mapped to 1, and
                        // isADD is true. A command whose cmdType is 1 is locked; if its own sid is
                        // also 2, it is checked and its cmd becomes mDisplayName.
                        if(sceneBean.cmdType.toString() == mDisplayStatues){
                            if(havedSid == taskDeviceBean.sid){
                                taskDeviceBean.check = true
                                if(isADD){
                                    mDisplayName = taskDeviceBean.cmd
                                }else if(devIdIntSids.size > 1) {
                                    mDisplayName = taskDeviceBean.cmd
                                }
                            }
                            // lock is set when any held sid carries this command's type, whether
                            // or not that sid is the command's own.
                            taskDeviceBean.lock = true
                        }
                    }
                    // This IPC rule sits inside the sid loop, so it applies only when the device
                    // holds at least one sid; it locks whichever of the two commands is not named
                    // by mDisplayName.
                    if(productType == "IPC"){
                        if(mDisplayName == "OpenPrivacyMode" && taskDeviceBean.cmd == "EnaleMotionDetection"){
                            taskDeviceBean.lock = true
                        }
                        if(mDisplayName == "EnaleMotionDetection" && taskDeviceBean.cmd == "OpenPrivacyMode"){
                            taskDeviceBean.lock = true
                        }
                    }
                }
                taskDeviceBeanList.add(taskDeviceBean)
            }
            onHavedSidListLiveData.postValue(taskDeviceBeanList)
        })
    }

    /**
     * Posts the product types that have at least one owner device according to getDeviceCount,
     * read from the trigger map for condition or the action map for task. Keys keep the map's
     * iteration order except that SA is swapped to the front; any other taskOrCondition posts
     * nothing.
     */
    fun displayTaskOrCondition(taskOrCondition: String?){
        thread(block = {
            if(taskOrCondition == Config.Scene.condition){
                // Null keys are skipped, and getDeviceCount rescans the whole device list for each
                // key.
                val it = mainCtrl.sceneBean.triggerBeanMap.keys.iterator();
                val deviceType = ArrayList<String>()
                while (it.hasNext()) {
                    val key = it.next();
                    if(key !=null && getDeviceCount(key)>0){
                        deviceType.add(key)
                    }
                }
                // SA is swapped with the first entry rather than shifted, so [IPC, LT, SA] becomes
                // [SA, LT, IPC] and the type that was first moves to SA's old slot.
                if(deviceType.size > 1){
                    if(deviceType.contains(Config.Scene.SA)){
                        for(i in 0 until deviceType.size){
                            if(deviceType[i] == Config.Scene.SA){
                                val item1 = deviceType[0]
                                val item2 = deviceType[i]
                                deviceType[0] = item2
                                deviceType[i] = item1
                                break
                            }
                        }
                    }
                }
                onDeviceTypeLiveData.postValue(deviceType)
            }else if(taskOrCondition == Config.Scene.task){
                val it = mainCtrl.sceneBean.actionBeanMap.keys.iterator();
                val deviceType = ArrayList<String>()
                while (it.hasNext()) {
                    val key = it.next();
                    if(key !=null && getDeviceCount(key)>0){
                        deviceType.add(key)
                    }
                }
                if(deviceType.size > 1){
                    if(deviceType.contains(Config.Scene.SA)){
                        for(i in 0 until deviceType.size){
                            if(deviceType[i] == Config.Scene.SA){
                                val item1 = deviceType[0]
                                val item2 = deviceType[i]
                                deviceType[0] = item2
                                deviceType[i] = item1
                                break
                            }
                        }
                    }
                }
                onDeviceTypeLiveData.postValue(deviceType)
            }
        })
    }

    /**
     * Counts owner devices of pidType with the same rules as getDevices, including skipping light
     * groups; it runs on the caller's thread, and an unknown pidType gives 0.
     */
    fun getDeviceCount(pidType :String?):Int{
        var count = 0
        val devicesList = mainCtrl.accountMger.deviceList
        for(i in 0 until devicesList.size){
            val item = devicesList[i]
            if(item.userAuth == "owner") {
                val matchesType = when {
                    (pidType == Config.Scene.SA) && CGI.isHub(item.product_id) -> {
                        true
                    }
                    (pidType == Config.Scene.IPC) && CGI.isIPC(item.product_id) -> {
                        true
                    }
                    (pidType == Config.Scene.LT) && CGI.isLight(item.product_id) -> {
                        if(!item.isGroup){
                            true
                        }else{
                            false
                        }
                    }
                    (pidType == Config.Scene.RV) && CGI.isSweeper(item.product_id) -> {
                        true
                    }
                    else ->{
                        false
                    }
                }
                if(matchesType){
                    count ++;
                }
            }
        }
        return count
    }

    /**
     * Returns the owner devices matching dtype; the result is never null despite the nullable
     * type, and an unknown dtype gives an empty list. Each match is marked checked for smart
     * recommendation on the item read from mainCtrl.accountMger.deviceList, and that same item is
     * returned.
     */
    fun getOwnerDevices(dtype :String?):
            ArrayList<DevicesBean.ListBean?>? {
        val devList = mainCtrl.accountMger.deviceList
        val mDevices = ArrayList<DevicesBean.ListBean?>()
        for(i in 0 until devList.size){
            val item = devList[i]
            if(item.userAuth == "owner") {
                when {
                    (dtype == Config.Scene.SA) && CGI.isHub(item.product_id) -> {
                        item.setCheckSmartRecommend(true)
                        mDevices.add(item)
                    }
                    (dtype == Config.Scene.IPC) && CGI.isIPC(item.product_id) -> {
                        item.setCheckSmartRecommend(true);
                        mDevices.add(item)
                    }
                    (dtype == Config.Scene.LT) && CGI.isLight(item.product_id) -> {
                        if(!item.isGroup) {
                            item.setCheckSmartRecommend(true)
                            mDevices.add(item)
                        }
                    }
                    (dtype == Config.Scene.RV) && CGI.isSweeper(item.product_id) -> {
                        item.setCheckSmartRecommend(true)
                        mDevices.add(item)
                    }
                }
            }
        }
        return mDevices
    }

    /**
     * Posts true if any task of the scene has a positive checkSmartRecommendCount, and false
     * otherwise, including when taskList is empty.
     */
    fun checkDataSceneSave(mSceneBean: TriggerTaskAllBean.TriggerTaskBean) {
        thread(block = {
            for(triggerListData in mSceneBean.taskList){
                if(triggerListData.checkSmartRecommendCount > 0){
                    onTemplatCountLiveData.postValue(true)
                    // return@thread leaves the lambda early, so false is not posted after true.
                    return@thread
                }
            }
            onTemplatCountLiveData.postValue(false)
        })
    }

    /**
     * For associations both sides must qualify: true only when some trigger in triggerList and
     * some task in taskList each have a positive checkSmartRecommendCount.
     */
    fun checkDataIntelliSave(mSceneBean: TriggerTaskAllBean.TriggerTaskBean) {
        thread(block = {
            var mHasIntelliBean = false
            for(triggerListData in mSceneBean.triggerList){
                if(triggerListData.checkSmartRecommendCount > 0){
                    mHasIntelliBean = true
                    break
                }
            }
            if(mHasIntelliBean){
                for(triggerListData in mSceneBean.taskList){
                    if(triggerListData.checkSmartRecommendCount > 0){
                        onTemplatCountLiveData.postValue(true)
                        return@thread
                    }
                }
            }
            onTemplatCountLiveData.postValue(false)
        })
    }

    /**
     * Reads the stored scene order saved under the key DCScene for this user and home;
     * SceneSortCallback receives this view model.
     */
    fun sendGetSceneSort(userId:String,homeId: Int){
        mvvmDataProcess.sendGetAppData(mainCtrl.mCache.amDomain,mainCtrl.mCache.amPort,mainCtrl.mCache.amToken,userId,homeId,"DCScene", SceneSortCallback(this))
    }

    /**
     * Saves the scene order as a value array of sceneIds under DCScene and rebuilds sceneSort to
     * match. The loop stops before the last entry, so a list of n scenes saves at most n - 1 ids,
     * and scenes with a null sceneId are skipped.
     */
    fun sendSetSceneSort(userId:String,homeId :Int,sceneList :List<TriggerTaskAllBean.TriggerTaskBean>){
        var body = JSONObject()
        val valueArray =  JSONArray()
        sceneSort.clear()
        for(i in 0 until sceneList.size-1){
            if(sceneList[i].sceneId != null){
                valueArray.put(sceneList[i].sceneId)
                sceneSort.add(sceneList[i].sceneId)
            }
        }
        // With no ids, sceneSort stays empty and no request is sent.
        if(sceneSort.size ==  0){
            return;
        }
        body.put("value",valueArray)
        mvvmDataProcess.sendSetAppData(mainCtrl.mCache.amDomain,mainCtrl.mCache.amPort,mainCtrl.mCache.amToken,userId,homeId,"DCScene",body, SetSceneSortCallback())
    }

    /**
     * Gives each scene found in sceneSort its index there as postion, then sorts with
     * SceneSortComparator. Scenes missing from sceneSort keep whatever postion they already had.
     * For example, sceneSort [b, a] over the list [a, b, c] sets b to 0 and a to 1 and leaves c
     * untouched.
     */
    fun onSceneSort(sceneList: MutableList<TriggerTaskAllBean.TriggerTaskBean>) {
        // A NullPointerException anywhere in the pass is caught and dropped, which can leave
        // positions assigned but the list unsorted.
        try {
            for(k in 0 until sceneSort.size){
                val sceneSortId = sceneSort[k]
                for(j in 0 until sceneList.size){
                    if(sceneSortId == sceneList[j].sceneId){
                        sceneList[j].postion = k;
                        break;
                    }
                }
            }
            // Lists of zero or one entry are left as they are.
            if(sceneList!!.size > 1){
                var smartSort = SceneSortComparator<TriggerTaskAllBean.TriggerTaskBean>()
                sceneList.sortWith(smartSort)
            }
        } catch (e: NullPointerException) {
        }
    }


    /**
     * Reads the stored association order saved under DCSmart; SmartSortCallback receives this view
     * model.
     */
    fun sendGetSmartSort(userId:String,homeId: Int){
        mvvmDataProcess.sendGetAppData(mainCtrl.mCache.amDomain,mainCtrl.mCache.amPort,mainCtrl.mCache.amToken,userId,homeId,"DCSmart", SmartSortCallback(this))
    }

    /**
     * Same as sendSetSceneSort for associations: ids come from assocId, are saved under DCSmart
     * and are mirrored in smartSort, and the loop also stops before the last entry.
     */
    fun sendSetSmartSort(userId:String,homeId :Int,sceneList :List<TriggerTaskAllBean.TriggerTaskBean>){
        var body = JSONObject()
        val valueArray =  JSONArray()
        smartSort.clear()
        for(i in 0 until sceneList.size-1){
            if(sceneList[i].assocId != null){
                valueArray.put(sceneList[i].assocId)
                smartSort.add(sceneList[i].assocId)
            }
        }
        if(smartSort.size ==  0){
            return
        }
        body.put("value",valueArray)
        mvvmDataProcess.sendSetAppData(mainCtrl.mCache.amDomain,mainCtrl.mCache.amPort,mainCtrl.mCache.amToken,userId,homeId,"DCSmart",body, SetSmartSortCallback())
    }

    /**
     * Same position pass as onSceneSort, matching assocId against smartSort and sorting with
     * SmartSortComparator; there is no try here, so an exception reaches the caller.
     */
    fun onSmartSort(smartList: MutableList<TriggerTaskAllBean.TriggerTaskBean>) {
        for(k in 0 until smartSort.size){
            val sceneSortId = smartSort[k]
            for(j in 0 until smartList.size){
                if(sceneSortId == smartList[j].assocId){
                    smartList[j].postion = k;
                    break;
                }
            }
        }
        if(smartList!!.size > 1){
            // This local smartSort shadows the field, which is left unchanged.
            var smartSort = SmartSortComparator<TriggerTaskAllBean.TriggerTaskBean>()
            smartList.sortWith(smartSort)
        }
    }

}
