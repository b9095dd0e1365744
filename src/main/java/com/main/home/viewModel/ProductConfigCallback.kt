/*
 * Parses a product-configuration reply for one category id on a new thread and writes its sections
 * (config time, pid/type groupings, class, type, event and parameter names, and a pid map) into
 * mainCtrl.mCache. The sections run in a fixed order inside one try, so a JSONException in any
 * section stops every later one, while the cache writes already made stay. Most sections check
 * both the parsed object and the raw text for a marker before reading a list. Only status 200 with
 * a non-empty first message string is parsed.
 */
package com.main.home.viewModel

import com.am.AmMsgRespBean
import com.main.mainCtrl
import com.lorvinix.MvvmRequestCallback
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * cid scopes most cache writes made here, but the pid/type groupings and the pidmaps entries are
 * stored without it.
 */
class ProductConfigCallback(private val viewModel: HomeViewModel,
                            private val cid: Int) : MvvmRequestCallback<AmMsgRespBean> {
    override fun onSuccess(data: AmMsgRespBean) {
        // The whole parse runs off the caller's thread and nothing is posted back, so readers of
        // mCache see the values only once this worker has written them.
        Thread {
            try {
                if (data.status == 200) {
                    if (data.msgObjects != null && data.msgObjects.isNotEmpty()) {
                        val jo = data.msgObjects[0] as String
                        // An empty or non-object message makes this constructor throw
                        // JSONException, which ends the worker before any cache write.
                        val jsonObj = JSONObject(jo)
                        if (jsonObj.has("TAG")) {
                            // getInt accepts a number or a numeric string. Any other TAG value
                            // throws and skips every section below.
                            val configTime = jsonObj.getInt("TAG")
                            mainCtrl.mCache.setConfigTime(cid, configTime)
                        }
                        if (jsonObj.has("pidList")) {
                            // The raw text always contains the key once has() found it, so this
                            // check adds nothing and the branch runs whenever pidList is present.
                            if (jo.contains("pidList")) {
                                val pidList = jsonObj.getString("pidList")
                                // The array is fetched as text and parsed again. Each element is
                                // likewise read as text and parsed as its own JSONObject, so every
                                // element must be an object or a string holding one.
                                val pidListObj = JSONArray(pidList)
                                val pidListLength = pidListObj.length()
                                // typeMaps lives only for this reply, grouping pids by type in the
                                // order they appear.
                                val typeMaps = HashMap<String, ArrayList<String>>()
                                for (index in 0 until pidListLength) {
                                    val pidObj = pidListObj.getString(index)
                                    val pidInfoObj = JSONObject(pidObj)
                                    if (pidInfoObj.has("pid")) {
                                        // The pid is read with getInt, so a non-numeric pid throws
                                        // and ends all parsing.
                                        val pid = pidInfoObj.getInt("pid")
                                        if (pidInfoObj.has("type")) {
                                            val type = pidInfoObj.getString("type")
                                            mainCtrl.mCache.setConfigPidToType(pid, type)
                                            var typeList: ArrayList<String>? = typeMaps[type]
                                            if (typeList == null) {
                                                typeList = ArrayList()
                                            }
                                            typeList.add(pid.toString())
                                            typeMaps[type] = typeList
                                            // Each pid extends its type's list and the whole list
                                            // is written again. For pids 3 and 5 of type "fan",
                                            // the cache first gets ["3"] and then ["3","5"], so
                                            // the last write per type holds all of its pids.
                                            mainCtrl.mCache.setConfigTypeToPid(type, typeList)
                                        }
                                    }
                                }
                            }
                        }
                        // The sub-class list is read only if the raw reply text contains "classid"
                        // somewhere, which may come from any section. Entries lacking classid or
                        // tran are skipped.
                        if (jsonObj.has("subClassList")) {
                            //二级分类列表
                            if (jo.contains("classid")) {
                                val classList = jsonObj.getString("subClassList")
                                val classListObj: JSONArray = JSONArray(classList)
                                val classListLength = classListObj.length()
                                for (index in 0 until classListLength) {
                                    val classObj = classListObj.getString(index)
                                    val classInfoObj = JSONObject(classObj)
                                    // Each entry with both classid and tran stores tran as the
                                    // display name of that class id under cid.
                                    if (classInfoObj.has("classid")) {
                                        val classId = classInfoObj.getString("classid")//二级分类id
                                        if (classInfoObj.has("tran")) {
                                            val classname = classInfoObj.getString("tran")//二级分类名称
                                            //存储二级分类
                                            mainCtrl.mCache.setConfigClassName(cid, classId, classname)
                                        }
                                    }
                                }
                            }
                        }
                        // Sub-device types need "typeid" somewhere in the raw text. Each entry
                        // holding both typeid and tran stores tran as that type's name under cid.
                        if (jsonObj.has("subDevList")) {
                            //子设备分类列表
                            if (jo.contains("typeid")) {
                                val subDevList = jsonObj.getString("subDevList")
                                val subDevListObj: JSONArray = JSONArray(subDevList)
                                val subDevListLength = subDevListObj.length()
                                for (index in 0 until subDevListLength) {
                                    //子设备类型 实例：sub_dev  6
                                    val subDevObj = subDevListObj.getString(index)
                                    val subDevInfoObj = JSONObject(subDevObj)
                                    if (subDevInfoObj.has("typeid")) {
                                        //子设备类型id
                                        val typeId = subDevInfoObj.getString("typeid")
                                        if (subDevInfoObj.has("tran")) {
                                            val typeName = subDevInfoObj.getString("tran")
                                            //存储子设备分类
                                            mainCtrl.mCache.setConfigTypeName(cid, typeId, typeName)
                                        }
                                    }
                                }
                            }
                        }
                        if (jsonObj.has("events")) {
                            //事件
                            if (jo.contains("eventId")) {
                                val eventsList = jsonObj.getString("events")
                                val eventsListObj: JSONArray = JSONArray(eventsList)
                                val classListLength = eventsListObj.length()
                                for (index in 0 until classListLength) {
                                    //{"eventId":"sub_dev","zhcn":"子设备报警","en":"Sub Device Alarm"},
                                    val eventsObj = eventsListObj.getString(index)
                                    val eventsInfoObj = JSONObject(eventsObj)
                                    val keys = eventsInfoObj.keys()
                                    // Entries without eventId are skipped entirely, even if they
                                    // carry language keys.
                                    if (eventsInfoObj.has("eventId")) {
                                        //获取eventId实例:sub_dev
                                        val events = eventsInfoObj.getString("eventId")
                                        // keys() walks every key of the entry, eventId included,
                                        // so {"eventId":"sub_dev","en":"Sub Device Alarm"} yields
                                        // setEventLangsName(cid, "sub_dev", "eventId", "sub_dev")
                                        // as well as the "en" entry.
                                        while (keys.hasNext()) {
                                            val key = keys.next().toString()
                                            //key klang类型 zhcn  en等
                                            val value = eventsInfoObj.getString(key)    //key value 值： 子设备报警  Sub Device Alarm
                                            mainCtrl.mCache.setEventLangsName(cid, events, key, value)
                                        }
                                    }
                                }
                            }
                        }
                        // Only tran is stored per dtype. Other language keys in the entry, such as
                        // zhcn or en, are not read.
                        if (jsonObj.has("deviceType")) {
                            //类型映射关系
                            if (jo.contains("deviceType")) {
                                val deviceTypeList = jsonObj.getString("deviceType")
                                val deviceTypeListObj: JSONArray = JSONArray(deviceTypeList)
                                val deviceTypeListLength = deviceTypeListObj.length()
                                for (index in 0 until deviceTypeListLength) {
                                    //{"dtype":"AM411","tran":"AM411 屋顶风机","zhcn":"AM411 屋顶风机","en":"AM411 Fan"},
                                    val deviceObj = deviceTypeListObj.getString(index)
                                    val deviceInfoObj = JSONObject(deviceObj)
                                    if (deviceInfoObj.has("dtype")) {
                                        val dType = deviceInfoObj.getString("dtype") //实例AM411
                                        if (deviceInfoObj.has("tran")) {
                                            val tranName =
                                                deviceInfoObj.getString("tran")    //AM411 屋顶风机
                                            mainCtrl.mCache.setTypeLangsName(cid, dType, tranName)
                                        }
                                    }
                                }
                            }
                        }
                        if (jsonObj.has("uniqueParms")) {
                            //唯一性参数
                            //{"parmId":"uniqueParms","zhcn":"开机时长",
                            // "en":"Machine Hours","keyname":"HOUR_COUNTER"},
                            if (jo.contains("uniqueParms")) {
                                val uniqueParmsList = jsonObj.getString("uniqueParms")
                                if (uniqueParmsList != null) {
                                    // The list text must mention parmId before it is parsed, so an
                                    // empty array skips the section without a JSONArray being
                                    // built.
                                    if (uniqueParmsList.contains("parmId")) {
                                        viewModel.LOG.d("uniqueParms :$uniqueParmsList")
                                        val uniqueParmsListObj: JSONArray =
                                            JSONArray(uniqueParmsList)
                                        val deviceTypeListLength = uniqueParmsListObj.length()
                                        for (index in 0 until deviceTypeListLength) {
                                            val uniqueParmsObj =
                                                uniqueParmsListObj.getString(index)
                                            val uniqueParmsInfo = JSONObject(uniqueParmsObj)
                                            if (uniqueParmsInfo.has("parmId")) {
                                                val parmId = uniqueParmsInfo.getString("parmId") //实例工作值
                                                if (uniqueParmsInfo.has("tran")) {
                                                    val tranName = uniqueParmsInfo.getString("tran")
                                                    mainCtrl.mCache.setParmIdLangsName(
                                                        cid,
                                                        parmId,
                                                        tranName
                                                    )
                                                }
                                                // keyname is read without a has() check, so an entry
                                                // with parmId but no keyname throws JSONException
                                                // and ends this and every later section, pidmaps
                                                // included.
                                                val keyName = uniqueParmsInfo.getString("keyname")
                                                if (uniqueParmsInfo.has("tran")) {
                                                    val tran = uniqueParmsInfo.getString("tran")
                                                    // The key name is cached only when tran is also
                                                    // present, so an entry without tran stores neither a
                                                    // name nor a key name.
                                                    mainCtrl.mCache.setParmIdkeynameName(
                                                        cid,
                                                        parmId,
                                                        keyName
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                        if (jsonObj.has("pidmaps")) {
                            val pidmaps = jsonObj.getString("pidmaps")
                            // pidmaps must hold a JSON object, given as an object or as text. Each
                            // key/value pair is copied, with values read as strings.
                            val jsonObject = JSONObject(pidmaps)
                            val keys = jsonObject.keys()
                            //keys 是iterator  它有next （）方法 和  hasNext（）方法
                            //while是只要 hasNext（）有值 就一直获取 .toString() 转换为 string 类型 eg: first second third
                            while (keys.hasNext()) {
                                val key = keys.next().toString()
                                val value = jsonObject.getString(key)
                                // These entries go into the cache without cid, and each pair is
                                // also logged at error level.
                                mainCtrl.mCache.setProIdMaps(key, value)
                                viewModel.LOG.e("Key: $key value: $value")
                            }
                        }

                    }
                }
            } catch (e: JSONException) {
                // Only JSONException is handled here. It is printed, and the worker ends with
                // whatever was cached before the failure.
                e.printStackTrace()
            }
        }.start()

    }
}
