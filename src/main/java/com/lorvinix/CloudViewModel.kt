/*
 * Fetches cloud-storage plans and orders, places and updates orders, pays through Alipay, polls
 * payment status and deletes orders. Each request goes through MvvmDataProcess with the domain,
 * port and token read from mainCtrl.mCache at call time. Each reply arrives as an AmMsgRespBean
 * whose first msgObjects entry is a JSON string, which is parsed key by key into a bean and
 * published to one of the MutableLiveData fields. Every publish uses postValue, so callbacks and
 * worker threads can deliver results without touching the main thread. The request methods share
 * no state besides the LiveData fields, so any order of calls is accepted.
 */
package com.lorvinix

import android.app.Activity
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.alipay.sdk.app.PayTask
import com.am.AmMsgRespBean
import com.base.LogCtrl
import com.base.utils.FCI
import com.main.mainCtrl
import com.main.my.cloud.mode.CloudAllOrder
import com.main.my.cloud.mode.CloudOrder
import com.main.my.cloud.mode.CloudPlan
import com.main.my.cloud.mode.PlayBean
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * View model behind the cloud-storage screens. Observers subscribe to the LiveData fields below,
 * and each request method delivers its result into exactly one of them.
 */
class CloudViewModel : BaseViewModel() {
    private val LOG = LogCtrl.getLog()
    /**
     * Receives this view model, and every request method below goes through it, each passing its
     * own MvvmRequestCallback whose onSuccess does the parsing.
     */
    internal val mvvmDataProcess = MvvmDataProcess(this)

    /**
     * Gets the plan list from sendGetCloudPlans, only when the whole reply parsed.
     */
    var planLiveData = MutableLiveData<CloudPlan>()
    /**
     * Gets the per-device orders from sendGetCloudDeviceOrder, possibly empty or partial.
     */
    var cloudDeviceListLiveData = MutableLiveData<CloudOrder>()
    /**
     * Gets the raw result map that PayTask.payV2 returns in startAlipay.
     */
    var alipayResult = MutableLiveData<Map<String, String>>()
    /**
     * Gets all orders from sendGetCloudAllOrder, newest first when parsing completed.
     */
    var baseHigherOrderListLiveData = MutableLiveData<List<CloudAllOrder>>()
    /**
     * Shared by sendPayOrder and sendPayOrderPut, so an observer sees replies of either call here
     * and can tell them apart only by content.
     */
    var planReturnLiveData = MutableLiveData<PlayBean>()
    /**
     * Gets either the server's payResult text or, on a non-200 reply, the status code as text.
     */
    var payResultLiveData = MutableLiveData<String>()
    /**
     * True when the delete request returned status 200, false for any other status.
     */
    var delOrdersLiveData = MutableLiveData<Boolean>()

    /*获取设备云存储订单*/
    fun sendGetCloudDeviceOrder() {
        // Domain, port and token are read from mainCtrl.mCache on each call, so a token changed
        // later is picked up by the next request.
        mvvmDataProcess.sendGetCloudDeviceOrder(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Created before the status check, so a non-200 reply or an empty msgObjects
                    // still posts an empty CloudOrder at the end.
                    val order = CloudOrder()
                    if (data.status == 200) {
                        if (data.msgObjects != null && data.msgObjects.size != 0) {
                            // The first entry must be a String; any other type makes this cast
                            // throw, which the JSONException handler below does not catch.
                            var result = data.msgObjects[0] as String
                            if (result.isEmpty()) {
                                // An empty body returns before the post, so observers get no value
                                // at all, unlike the non-200 case that posts an empty order.
                                return
                            }
                            try {
                                val json = JSONObject(result)
                                if (json.has("devInfos")) {
                                    // Android's getString turns an array value into its JSON text,
                                    // so re-parsing it works whether devInfos holds an array or a
                                    // string containing array text.
                                    val devInfos = json.getString("devInfos")
                                    val json1 = JSONArray(devInfos)
                                    for (j in 0 until json1.length()) {
                                        val json2 = json1.getString(j)
                                        val json3 = JSONObject(json2)
                                        // Keys are matched one by one, and unknown keys are
                                        // skipped. getInt throws if a matched value is not
                                        // numeric, which ends the whole loop.
                                        val ite = json3.keys()
                                        val devInfosBean = CloudOrder.DevInfosBean()
                                        var key: String
                                        while (ite.hasNext()) {
                                            key = ite.next().toString()
                                            if (key == "deviceid") {
                                                devInfosBean.deviceid = json3.getInt(key)
                                            } else if (key == "dname") {
                                                devInfosBean.dname = json3.getString(key)
                                            } else if (key == "tryIcon") {
                                                devInfosBean.tryIcon = json3.getInt(key)
                                            } else if (key == "isbuy") {
                                                devInfosBean.isbuy = json3.getInt(key)
                                            } else if (key == "orderid") {
                                                devInfosBean.orderid = json3.getInt(key)
                                            } else if (key == "planid") {
                                                devInfosBean.planid = json3.getInt(key)
                                            } else if (key == "planType") {
                                                devInfosBean.planType = json3.getInt(key)
                                            } else if (key == "userid") {
                                                devInfosBean.userid = json3.getInt(key)
                                            } else if (key == "beginTime") {
                                                devInfosBean.beginTime = json3.getInt(key)
                                            } else if (key == "ExpireTime") {
                                                // Server keys differ in case (ExpireTime, CurExpire)
                                                // from the others and must match exactly.
                                                devInfosBean.ExpireTime = json3.getInt(key)
                                            } else if (key == "CurExpire") {
                                                devInfosBean.CurExpire = json3.getInt(key)
                                            } else if (key == "hasNext") {
                                                devInfosBean.hasNext = json3.getInt(key)
                                            }
                                        }
                                        // Added even when no key matched, so an object with only
                                        // unknown keys yields a bean left at its defaults.
                                        order.devInfos.add(devInfosBean)
                                    }
                                }
                            } catch (e: JSONException) {
                                // Devices already added stay in the order, so a bad value in the
                                // third entry still posts the first two at the next line.
                                e.printStackTrace()
                            }
                        }
                    }
                    // Reached for every path except the empty-body return and a
                    // ClassCastException, so observers usually get a value even on failure.
                    cloudDeviceListLiveData.postValue(order)
                }
            }
        )
    }

    /*获取套餐列表*/
    fun sendGetCloudPlans(tryIcon: Int) {
        // The language from FCI.getLanguage() is sent so the server can return localized titles
        // and notes.
        mvvmDataProcess.sendGetCloudPlans(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            FCI.getLanguage(),
            object : MvvmRequestCallback<AmMsgRespBean> {
                // Unlike sendGetCloudDeviceOrder, nothing is posted on a non-200 status, an empty
                // reply or a parse error. Observers then keep their previous plan list.
                override fun onSuccess(data: AmMsgRespBean) {
                    if (data.status == 200) {
                        if (data.msgObjects != null && data.msgObjects.size != 0) {
                            val result = data.msgObjects[0] as String
                            if (result.isEmpty()) {
                                return
                            }
                            try {
                                // Built inside the try, so a JSONException from any entry discards
                                // the whole list rather than posting part of it.
                                val plan = CloudPlan()
                                val json = JSONObject(result)
                                if (json.has("plans")) {
                                    val plans = json.getString("plans")
                                    val json1 = JSONArray(plans)
                                    for (j in 0 until json1.length()) {
                                        val json2 = json1.getString(j)
                                        val json3 = JSONObject(json2)
                                        val ite = json3.keys()
                                        val plansBean = CloudPlan.PlansBean()

                                        while (ite.hasNext()) {
                                            val key: String = ite.next().toString()
                                            if (key == "cycle") {
                                                plansBean.cycle = json3.getString(key)
                                            } else if (key == "discountid") {
                                                plansBean.discountid = json3.getInt(key)
                                            } else if (key == "iconNote1") {
                                                plansBean.iconNote1 = json3.getString(key)
                                            } else if (key == "iconNote2") {
                                                plansBean.iconNote2 = json3.getString(key)
                                            } else if (key == "iconNote3") {
                                                plansBean.iconNote3 = json3.getString(key)
                                            } else if (key == "lang") {
                                                plansBean.lang = json3.getString(key)
                                            } else if (key == "origPrice") {
                                                plansBean.origPrice = json3.getString(key)
                                            } else if (key == "planid") {
                                                plansBean.planid = json3.getInt(key)
                                            } else if (key == "planType") {
                                                plansBean.planType = json3.getInt(key)
                                            } else if (key == "sunit") {
                                                plansBean.sunit = json3.getString(key)
                                            } else if (key == "title") {
                                                plansBean.title = json3.getString(key)
                                            } else if (key == "unit") {
                                                plansBean.unit = json3.getInt(key)
                                            } else if (key == "discontPrice") {
                                                plansBean.discontPrice = json3.getString(key)
                                            } else if (key == "StoreType") {
                                                // The server key is StoreType with a capital S,
                                                // stored in storeType.
                                                plansBean.storeType = json3.getInt(key)
                                            }
                                        }
                                        // When tryIcon is 0, plans whose planType is 1 are
                                        // dropped. For example, tryIcon 0 with planTypes 1, 2, 1
                                        // keeps only the planType 2 entry, while any other tryIcon
                                        // keeps all three.
                                        if (tryIcon == 0 && plansBean.planType == 1) {
                                        } else {
                                            plan.plans.add(plansBean)
                                        }
                                    }
                                }
                                planLiveData.postValue(plan)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        )
    }

    /*支付宝*/
    fun startAlipay(contex: Activity, orderInfo: String?) {
        // payV2 blocks until the payment flow ends, so it runs on a new thread per call. The
        // Activity is held by that thread until then.
        thread {
            val alipay = PayTask(contex)
            val result = alipay.payV2(orderInfo, true)
            // The map from the SDK is posted unchanged, and reading its fields is left to the
            // observer.
            alipayResult.postValue(result)
        }
    }

    /*获取所有套餐订单*/
    fun sendGetCloudAllOrder() {
        // The language is read once before the request and sent with it.
        val lang = FCI.getLanguage()
        mvvmDataProcess.sendGetCloudAllOrder(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            lang,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Created before the status check, so non-200 or empty msgObjects replies post
                    // an empty list.
                    val list = ArrayList<CloudAllOrder>()
                    if (data.status == 200) {
                        if (data.msgObjects != null && data.msgObjects.size != 0) {
                            var result = data.msgObjects[0] as String
                            if (result.isEmpty()) {
                                return
                            } else {
                                try {
                                    val json = JSONObject(result)
                                    if (json.has("orderList")) {
                                        val orderList = json.getString("orderList")
                                        val json1 = JSONArray(orderList)
                                        for (j in 0 until json1.length()) {
                                            val json2 = json1.getString(j)
                                            val json3 = JSONObject(json2)
                                            val ite = json3.keys()
                                            val cloudAllOrder = CloudAllOrder()
                                            var key: String
                                            while (ite.hasNext()) {
                                                key = ite.next().toString()
                                                // Key casing is mixed (PlanName, pay_amount,
                                                // deviceId) and must match the server exactly.
                                                if (key == "PlanName") {
                                                    cloudAllOrder.planName = json3.getString(key)
                                                } else if (key == "deviceId") {
                                                    cloudAllOrder.deviceId = json3.getInt(key)
                                                } else if (key == "deviceName") {
                                                    cloudAllOrder.deviceName = json3.getString(key)
                                                } else if (key == "discountId") {
                                                    cloudAllOrder.discountId = json3.getInt(key)
                                                } else if (key == "orderId") {
                                                    cloudAllOrder.orderId = json3.getInt(key)
                                                } else if (key == "orderStatus") {
                                                    cloudAllOrder.orderStatus = json3.getInt(key)
                                                } else if (key == "payMethod") {
                                                    cloudAllOrder.payMethod = json3.getInt(key)
                                                } else if (key == "pay_amount") {
                                                    // pay_amount and price are kept as strings here,
                                                    // while the order replies below read the same keys
                                                    // with getInt.
                                                    cloudAllOrder.pay_amount = json3.getString(key)
                                                } else if (key == "planId") {
                                                    cloudAllOrder.planId = json3.getInt(key)
                                                } else if (key == "price") {
                                                    cloudAllOrder.price = json3.getString(key)
                                                } else if (key == "timestamp") {
                                                    cloudAllOrder.timestamp = json3.getInt(key)
                                                } else if (key == "userId") {
                                                    cloudAllOrder.userId = json3.getInt(key)
                                                } else if (key == "unit") {
                                                    cloudAllOrder.unit = json3.getInt(key)
                                                } else if (key == "duration") {
                                                    cloudAllOrder.duration = json3.getInt(key)
                                                } else if (key == "storeType") {
                                                    cloudAllOrder.storeType = json3.getInt(key)
                                                }else if (key == "planType") {
                                                    cloudAllOrder.planType = json3.getInt(key)
                                                }
                                            }
                                            // Added even if no key matched, giving an order with
                                            // default fields.
                                            list.add(cloudAllOrder)
                                        }
                                    }

                                    // Sorts newest first by timestamp. Timestamps 100, 300 and 200
                                    // become 300, 200, 100. Lists of zero or one entry skip the
                                    // sort.
                                    if (list.size > 1) {
                                        list.sortByDescending { it.timestamp }
                                    }
                                } catch (e: JSONException) {
                                    // A parse error skips the sort, so the partly filled list is
                                    // posted in server order.
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    // Posts the list in every path except the empty-body return.
                    baseHigherOrderListLiveData.postValue(list)
                }
            }
        )
    }

    /*下单，返回支付串*/
    fun sendPayOrder(planName: String?, deviceId: Int, deviceName: String?, discountId: Int, payMethod: Int, planId: Int) {
        // The language is read at call time and sent with the new order.
        val lang = FCI.getLanguage()
        mvvmDataProcess.sendPostOrder(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            planName,
            deviceId,
            deviceName,
            discountId,
            payMethod,
            planId,
            lang, object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // The bean carries the caller's payMethod and the reply status, so an observer
                    // can distinguish failure (status other than 200) from success on the same
                    // LiveData.
                    val playBean = PlayBean()
                    playBean.payMethod = payMethod
                    playBean.status= data.status
                    if (data.status == 200) {
                        if (data.msgObjects != null && data.msgObjects.size != 0) {
                            val result = data.msgObjects[0] as String
                            if (result.isNotEmpty()) {
                                // No try surrounds this parse, so malformed text or a non-numeric
                                // matched value throws out of onSuccess before anything is posted.
                                val json = JSONObject(result)

                                val ite = json.keys()
                                var key: String
                                while (ite.hasNext()) {
                                    key = ite.next().toString()
                                    if (key == "orderId") {
                                        // Only these five keys are read, and any other key in the
                                        // reply is skipped.
                                        playBean.orderId = json.getInt(key)
                                    } else if (key == "paymentString") {
                                        // The payment string can be handed to startAlipay as its
                                        // orderInfo.
                                        playBean.paymentString = json.getString(key)
                                    } else if (key == "orderStatus") {
                                        playBean.orderStatus = json.getInt(key)
                                    } else if (key == "pay_amount") {
                                        // pay_amount and price are read as Int here, unlike the
                                        // String fields filled in sendGetCloudAllOrder.
                                        playBean.pay_amount = json.getInt(key)
                                    } else if (key == "price") {
                                        playBean.price = json.getInt(key)
                                    }
                                }
                            }
                        }
                        // On 200 the bean may still hold only payMethod and status if msgObjects
                        // was empty or the body blank.
                        planReturnLiveData.postValue(playBean)
                    }else{
                        // On any other status the bean holds only payMethod and status.
                        planReturnLiveData.postValue(playBean)
                    }
                }
            })
    }

    /*修改订单，返回支付串*/
    fun sendPayOrderPut(orderId: Int,payMethod: Int) {
        // Sends an existing orderId with a possibly different payMethod, and the reply is parsed
        // exactly as in sendPayOrder.
        mvvmDataProcess.sendPutOrder(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            orderId,payMethod ,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    val playBean = PlayBean()
                    playBean.payMethod = payMethod
                    // The status is copied before the check so failures still reach observers
                    // through the same bean.
                    playBean.status= data.status
                    if (data.status == 200) {
                        if (data.msgObjects != null && data.msgObjects.size != 0) {
                            val result = data.msgObjects[0] as String
                            if (result.isNotEmpty()) {
                                // No try here either, so a parse error propagates out of onSuccess
                                // and nothing is posted.
                                val json = JSONObject(result)

                                val ite = json.keys()
                                var key: String
                                while (ite.hasNext()) {
                                    key = ite.next().toString()
                                    if (key == "orderId") {
                                        playBean.orderId = json.getInt(key)
                                    } else if (key == "paymentString") {
                                        playBean.paymentString = json.getString(key)
                                    } else if (key == "orderStatus") {
                                        playBean.orderStatus = json.getInt(key)
                                    } else if (key == "pay_amount") {
                                        playBean.pay_amount = json.getInt(key)
                                    } else if (key == "price") {
                                        playBean.price = json.getInt(key)
                                    }
                                }
                            }
                        }
                        // Published to the same LiveData as sendPayOrder.
                        planReturnLiveData.postValue(playBean)
                    }else{
                        // The failure bean carries only payMethod and the server status.
                        planReturnLiveData.postValue(playBean)
                    }
                }
            })
    }

    /*获取支付结果*/
    fun sendGetPayStatus(orderId: Int) {
        // Runs on a new thread so the 2000 ms pause before the query blocks only that thread.
        thread {
            SystemClock.sleep(2000)
            mvvmDataProcess.sendGetPayStatus(
                mainCtrl.mCache.amDomain,
                mainCtrl.mCache.amPort,
                mainCtrl.mCache.amToken,
                orderId,
                object : MvvmRequestCallback<AmMsgRespBean> {
                    override fun onSuccess(data: AmMsgRespBean) {
                        // Status 200 publishes only when payResult is present. A reply without
                        // that key posts nothing.
                        if(data.status == 200){
                            if (data.msgObjects != null && data.msgObjects.size != 0) {
                                val result = data.msgObjects[0] as String
                                if (result.isEmpty()) {
                                    // An empty body returns silently, leaving payResultLiveData
                                    // unchanged.
                                    return
                                }
                                // This parse is not wrapped in a try, so malformed text throws out
                                // of the callback.
                                val json = JSONObject(result)
                                if (json.has("payResult")) {
                                    val payResult = json.getString("payResult")
                                    payResultLiveData.postValue(payResult)
                                }
                            }
                        }else{
                            // The status is posted as text, for example 401 becomes "401", so
                            // observers receive either a payResult string or status digits on one
                            // LiveData.
                            payResultLiveData.postValue(data.status.toString())
                        }
                    }
                })
        }
    }

    /*删除订单*/
    fun delCouldOrders(orderId:Int) {
        // Only the orderId is sent, and the result reduces to a Boolean.
        mvvmDataProcess.sendDelCouldOrders(
            mainCtrl.mCache.amDomain,
            mainCtrl.mCache.amPort,
            mainCtrl.mCache.amToken,
            orderId,
            object : MvvmRequestCallback<AmMsgRespBean> {
                override fun onSuccess(data: AmMsgRespBean) {
                    // Only status 200 counts as success. Any other status, including other 2xx
                    // codes, posts false.
                    if(data.status == 200){
                        delOrdersLiveData.postValue(true)
                    }else{
                        delOrdersLiveData.postValue(false)
                    }
                }
            })
    }

}
