/*
 * Parses a product configuration response for one cid and fills the shared config cache one
 * section at a time. A section runs only when its key exists and the raw message text contains a
 * marker substring. Nested lists are read as JSON text and then parsed again item by item. All
 * sections run in a fixed order inside one try, so a JSONException in any section stops the rest,
 * while entries already written stay in the cache.
 */
package com.lorvinix

import com.am.AmMsgRespBean
import com.main.mainCtrl
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class ProductConfigTask(private val callback: ProductConfigCallback, private val data: AmMsgRespBean) : Runnable {
    override  fun run() {
        try {
            // Only a 200 status with at least one message object is parsed, and the first object
            // is taken as the whole configuration.
            if (data.status == 200 && data.msgObjects != null && data.msgObjects.isNotEmpty()) {
                val msg = data.msgObjects[0] as String
                val jo = JSONObject(msg)
                if (jo.has("TAG")) {
                    val TAG = jo.getInt("TAG")
                    val oldTag = mainCtrl.mCache.getConfigTime(callback.cid)
                    // The TAG value is stored as this cid's config time and replaces whatever was
                    // there.
                    mainCtrl.mCache.setConfigTime(callback.cid, TAG)
                }
                //langs
                if (jo.has("langs")) {
                    jo.getString("langs")
                }
                // The contains check scans the whole message, so it passes whenever pidList
                // appears anywhere in the text.
                if (jo.has("pidList") && msg.contains("pidList")) {
                    val pidlist = jo.getString("pidList")
                    val array = JSONArray(pidlist)
                    val len = array.length()
                    // Groups pid strings by type for this response only, because the map is
                    // created fresh on each run.
                    val map = java.util.HashMap<String, java.util.ArrayList<String>>()
                    for (i in 0 until len) {
                        val item = array.getString(i)
                        val itemJson = JSONObject(item)
                        // Items that lack pid or type are skipped without error.
                        if (itemJson.has("pid")) {
                            val pid = itemJson.getInt("pid")
                            if (itemJson.has("type")) {
                                val type = itemJson.getString("type")
                                mainCtrl.mCache.setConfigPidToType(pid, type)
                                var list: java.util.ArrayList<String>? = map[type]
                                if (list == null) list = java.util.ArrayList()
                                list.add(pid.toString())
                                map[type] = list
                                // The type's growing list is written after every pid. For items
                                // {pid:3,type:"a"} then {pid:5,type:"a"}, the last write for "a"
                                // holds ["3","5"].
                                mainCtrl.mCache.setConfigTypeToPid(type, list)
                            }
                        }
                    }
                }
                //subClassList
                if (jo.has("subClassList") && msg.contains("classid")) {
                    val subClassList = jo.getString("subClassList")
                    val array1 = JSONArray(subClassList)
                    val len1 = array1.length()
                    for (i in 0 until len1) {
                        val item1 = array1.getString(i)
                        val itemJson1 = JSONObject(item1)
                        if (itemJson1.has("classid")) {
                            val classid = itemJson1.getString("classid")
                            if (itemJson1.has("tran")) {
                                val classid1 = itemJson1.getString("tran")
                                // Maps each classid to its tran text under this cid; items that
                                // lack either field are skipped.
                                mainCtrl.mCache.setConfigClassName(callback.cid, classid, classid1)
                            }
                        }
                    }
                }
                //subDevList
                if (jo.has("subDevList") && msg.contains("typeid")) {
                    val subClassList = jo.getString("subDevList")
                    val array1 = JSONArray(subClassList)
                    val len1 = array1.length()
                    for (i in 0 until len1) {
                        val item1 = array1.getString(i)
                        val itemJson1 = JSONObject(item1)
                        if (itemJson1.has("typeid")) {
                            val classid = itemJson1.getString("typeid")
                            if (itemJson1.has("tran")) {
                                val classid1 = itemJson1.getString("tran")
                                // Follows the same pattern as subClassList, but is keyed by typeid
                                // and stored as a type name.
                                mainCtrl.mCache.setConfigTypeName(callback.cid, classid, classid1)
                            }
                        }
                    }
                }
                if (jo.has("events") && msg.contains("eventId")) {
                    val events = jo.getString("events")
                    val array3 = JSONArray(events)
                    val len3 = array3.length()
                    for (i in 0 until len3) {
                        val item3 = array3.getString(i)
                        val itemJson3 = JSONObject(item3)
                        // Every key of the event is stored with its value, eventId included. For
                        // {"eventId":"7","en":"Alarm"}, both ("eventId","7") and ("en","Alarm")
                        // are saved under event "7".
                        val iterator = itemJson3.keys()
                        if (itemJson3.has("eventId")) {
                            val eventId = itemJson3.getString("eventId")
                            while (iterator.hasNext()) {
                                val key = iterator.next()
                                val value = itemJson3.getString(key)
                                mainCtrl.mCache.setEventLangsName(callback.cid, eventId, key, value)
                            }
                        }
                    }
                }
                if (jo.has("deviceType") && msg.contains("deviceType")) {
                    val deviceType = jo.getString("deviceType")
                    val array4 = JSONArray(deviceType)
                    val len4 = array4.length()
                    for (i in 0 until len4) {
                        val item4 = array4.getString(i)
                        val itemJson4 = JSONObject(item4)
                        if (itemJson4.has("dtype")) {
                            val dtype = itemJson4.getString("dtype")
                            if (itemJson4.has("tran")) {
                                val tran = itemJson4.getString("tran")
                                // Stores the tran text for each dtype under this cid.
                                mainCtrl.mCache.setTypeLangsName(callback.cid, dtype, tran)
                            }
                        }
                    }
                }
                //uniqueParms
                if (jo.has("uniqueParms") && msg.contains("uniqueParms")) {
                    val uniqueParams = jo.getString("uniqueParms")
                    // The list is parsed only if its text contains parmId, and it is logged before
                    // parsing.
                    if (uniqueParams != null && uniqueParams.contains("parmId")) {
                        callback.viewModel.LOG.d("uniqueParms :$uniqueParams")
                        val array10 = JSONArray(uniqueParams)
                        val len10 = array10.length()
                        for (i in 0 until len10) {
                            val item10 = array10.getString(i)
                            val itemJson10 = JSONObject(item10)
                            if (itemJson10.has("parmId")) {
                                val parmId = itemJson10.getString("parmId")
                                if (itemJson10.has("tran")) {
                                    val langs = itemJson10.getString("tran")
                                    mainCtrl.mCache.setParmIdLangsName(callback.cid, parmId, langs)
                                }
                                // keyname is read without a has check, so an item with parmId but
                                // no keyname throws and ends the whole run.
                                val keyname = itemJson10.getString("keyname")
                                // The keyname is stored only when tran is also present.
                                if (itemJson10.has("tran")) {
                                    val tran = itemJson10.getString("tran")
                                    mainCtrl.mCache.setParmIdkeynameName(callback.cid, parmId, keyname)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            // Any JSONException from a missing key or malformed text lands here; other exception
            // types propagate out of run.
            e.printStackTrace()
        }
    }
}
