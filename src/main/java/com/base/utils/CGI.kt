/*
 * Maps device product ids to product-specific settings: MQTT topic strings, the MQTT user name,
 * per-chip timer values, drawable resources, access-point SSIDs and user-role checks. Most checks
 * first compare the raw id with the ProID constants, then pass the id to
 * CMCache.getCache().getProIdMaps and compare that result too, so an id the cache maps onto a
 * known product is treated like that product. Where several products are tested in a when
 * expression, the first matching branch decides the result, and unmatched ids fall to a default.
 * The object holds no state beyond its mutable topic prefixes and only reads the cache.
 */
package com.base.utils

import com.base.analysis.DevicesBean
import com.base.jninative.CMCache
import com.module.base.R

/**
 * Product ids are kept as strings such as "5" or "19" so that they compare directly with the ids
 * passed in and with the values returned by getProIdMaps.
 */
object CGI {

    const val ProID_Hub_LTE400 = "5"
    const val LTE400_Ap_WiFiName = "LTE-400 Alarm"
    const val ProID_Hub_OV300 = "3"
    const val OV300_Ap_WiFiName = "OV-300 Alarm"
    /**
     * A second hub id that most hub checks, timer values, icons and SSIDs treat the same as
     * ProID_Hub_OV300.
     */
    const val ProID_Hub_OV300V2 = "19"
    const val ProID_IPC_AI_PT300Q = "7"
    const val IPC_Ap_WiFiName = "Smart WiFi Camera"
    const val ProID_Light_2W_A609W = "6"
    const val Light_Ap_WiFiName = "Smart Lighting"
    const val ProID_Sweeper = "13"
    const val Sweeper_Ap_WiFiName = "Robot Vacuum RV-500"
    const val ProID_SweeperV2 = "14"
    const val SweeperV2_Ap_WiFiName = "Robot Vacuum Pro"
    const val ProID_Cat = "18"
    const val cat_Ap_WiFiName = "Cat Litter Box"
    const val ProID_water = "17"
    const val water_Ap_WiFiName = "Water Dispenser"
    const val ProID_FeedVideo = "16"
    const val FeedVideo_Ap_WiFiName = "Video Food Feeder"
    const val ProID_DML44 = "20"
    const val OV400_Ap_WiFiName = "OV-400 Alarm"
    /**
     * Holds the same text as OV300_Ap_WiFiName.
     */
    const val OV300V2_BlueTeethName = "OV-300 Alarm"
    const val ProID_CR102 = "21" //C-R102

    const val ProID_Light_5c_A609C = "2" //智能灯泡5C
    const val ProID_Light_5C_C372C = "8" //智能灯泡5C
    const val ProID_Light_2W_C372W = "9" //智能灯泡2w
    const val ProID_Light_5C_GU10C = "10" //智能灯泡5C
    const val ProID_Light_2W_GU10W = "11" //智能灯泡2w
    const val ProID_Light_2W_G95G  = "12"


    /**服务器topic**/
    var SUB_TOPIC = "smart/dc/dout/"//订阅
    /**
     * The MQTT topic prefixes are var, so other code can replace them at runtime.
     */
    var PUB_TOPIC = "smart/dc/din/"//发布
    var USER_TOPIC= "user/dc/"//用户
    /**
     * The trailing "#" is the MQTT multi-level wildcard, so one subscription covers every topic
     * under dout. For example, productId "19" and deviceID "D1" give "smart/D1/dc/19/dout/#".
     */
    fun getSubTopic(productId:String, deviceID:String):String{
        return "smart/$deviceID/dc/$productId/dout/#"
    }

    /**
     * Subscribes only to the dp leaf for the sweeper V2 product id "14", not to the whole dout
     * subtree.
     */
    fun getSubSweeperV2DpTopic(deviceID:String):String{
        return "smart/$deviceID/dc/$ProID_SweeperV2/dout/dp"
    }

    /**
     * Only the exact raw id ProID_SweeperV2 publishes to din/dp. Every other id, including ids the
     * cache maps to the sweeper V2, goes to din/config, because no getProIdMaps lookup is made
     * here.
     */
    fun getPubTopic(productId:String, deviceID:String):String{
        return if(productId==ProID_SweeperV2){
            "smart/$deviceID/dc/$productId/din/dp"
        }else{
            "smart/$deviceID/dc/$productId/din/config"
        }
    }

    /**
     * The p2p leaf is used for every product alike.
     */
    fun getPubP2pTopic(productId:String, deviceID:String):String{
        return "smart/$deviceID/dc/$productId/din/p2p"
    }
    /**服务器topic**/

    fun getMqttUserName():String{
        // Joins the cached userDB and userId with underscores after an "android" prefix. For
        // example, userDB "eu" and userId 42 give "android_eu_42".
        return "android_${CMCache.getCache().userDB}_${CMCache.getCache().userId}"
    }

    /**
     * True for the camera id or any id the cache maps onto it.
     */
    fun isIPC(productId:String?):Boolean{
        return productId==ProID_IPC_AI_PT300Q ||
                CMCache.getCache().getProIdMaps(productId)==ProID_IPC_AI_PT300Q
    }

    //PT300q设备
    fun isPT300q(productId: String?): Boolean {
        // Uses the same test as isIPC.
        return productId == ProID_IPC_AI_PT300Q || CMCache.getCache().getProIdMaps(productId) == ProID_IPC_AI_PT300Q
    }

    //比较AI哭声检测
    fun isAiCryDetSen(productId: String?): Boolean {
        // Compares only the raw id, with no cache lookup, so an id that merely maps to the camera
        // returns false here.
        return productId == ProID_IPC_AI_PT300Q
    }

    /**
     * Matches the three hub ids, first directly and then through the cache mapping. The cache is
     * consulted only when the direct check fails.
     */
    fun isHub(productId:String?):Boolean{
        val isHub = productId==ProID_Hub_OV300 ||
                productId==ProID_Hub_LTE400 ||
                productId==ProID_Hub_OV300V2
        if (isHub) return true

        val proIdMaps = CMCache.getCache().getProIdMaps(productId)
        val isProxy = proIdMaps==ProID_Hub_OV300 ||
                proIdMaps==ProID_Hub_LTE400 ||
                proIdMaps==ProID_Hub_OV300V2

        return isProxy
    }

    /**
     * Like isHub, but leaves out ProID_Hub_LTE400, so an LTE400 id returns false here and true in
     * isLTE400Hub.
     */
    fun isOV300Hub(productId:String?):Boolean{
        val isHub = productId==ProID_Hub_OV300 || productId==ProID_Hub_OV300V2
        if (isHub) return true
        val proIdMaps = CMCache.getCache().getProIdMaps(productId)
        val isProxy = proIdMaps==ProID_Hub_OV300 ||
                proIdMaps==ProID_Hub_OV300V2

        return isProxy
    }

    fun isDML44(productId:String?): Boolean{
        return productId==ProID_DML44 ||
                CMCache.getCache().getProIdMaps(productId)==ProID_DML44
    }

    /**C-R102**/
    fun isCR102(productId:String?): Boolean{
        return productId==ProID_CR102 ||
                CMCache.getCache().getProIdMaps(productId)==ProID_CR102
    }

    fun isLTE400Hub(productId:String?): Boolean{
        return productId==ProID_Hub_LTE400 ||
                CMCache.getCache().getProIdMaps(productId)==ProID_Hub_LTE400
    }

    fun isOV300HubV2(productId:String?): Boolean{
        return productId==ProID_Hub_OV300V2 ||
                CMCache.getCache().getProIdMaps(productId)==ProID_Hub_OV300V2
    }

    //智能灯泡
    fun isLight(productId:String?):Boolean{
        // Seven light ids in total. The 2W and 5C checks below split these into four and three.
        if (productId==ProID_Light_5c_A609C ||
                productId==ProID_Light_5C_C372C ||
                productId==ProID_Light_2W_C372W ||
                productId==ProID_Light_5C_GU10C ||
                productId==ProID_Light_2W_GU10W ||
                productId==ProID_Light_2W_G95G  ||
                productId==ProID_Light_2W_A609W) return true

        val proIdMaps = CMCache.getCache().getProIdMaps(productId)
        return proIdMaps==ProID_Light_5c_A609C ||
                proIdMaps==ProID_Light_5C_C372C ||
                proIdMaps==ProID_Light_2W_C372W ||
                proIdMaps==ProID_Light_2W_G95G  ||
                proIdMaps==ProID_Light_2W_A609W ||
                proIdMaps==ProID_Light_5C_GU10C ||
                proIdMaps==ProID_Light_2W_GU10W
    }

    //智能灯泡 2W
    fun isLight_2W(productId:String?):Boolean{
        // The four 2W ids.
        if (productId==ProID_Light_2W_C372W ||
                productId==ProID_Light_2W_GU10W ||
                productId==ProID_Light_2W_G95G  ||
                productId==ProID_Light_2W_A609W) return true

        val proIdMaps = CMCache.getCache().getProIdMaps(productId)
        return (
                proIdMaps==ProID_Light_2W_C372W ||
                proIdMaps==ProID_Light_2W_A609W ||
                proIdMaps==ProID_Light_2W_G95G ||
                proIdMaps==ProID_Light_2W_GU10W
                )
    }

    //智能灯泡 5C
    fun isLight_5C(productId:String?):Boolean{
        // The three 5C ids.
        if (productId==ProID_Light_5c_A609C ||
                productId==ProID_Light_5C_C372C ||
                productId==ProID_Light_5C_GU10C) return true

        val proIdMaps = CMCache.getCache().getProIdMaps(productId)
        return (proIdMaps==ProID_Light_5c_A609C ||
                proIdMaps==ProID_Light_5C_GU10C ||
                proIdMaps==ProID_Light_5C_C372C)
    }

    //扫地机V1
    fun isSweeper(productId:String?):Boolean{
        return productId==ProID_Sweeper ||
                CMCache.getCache().getProIdMaps(productId)==ProID_Sweeper

    }

    //扫地机V2
    fun isSweeperV2(productId:String?): Boolean{
        // A null id returns false through the elvis operator. A 20-character id has its product id
        // taken from indexes 4 and 5, so "ABCD14EFGHIJKLMNOPQR" yields "14" and returns true. The
        // cache lookup in the else branch still receives the full id it, not the extracted two
        // characters.
        return productId?.let {
            val proId = if(it.length == 20) it.substring(4,6) else it
            when(proId){
                ProID_SweeperV2 -> true
                else -> CMCache.getCache().getProIdMaps(it)==ProID_SweeperV2
            }
        }?:false
    }

    //智能猫砂盆
    fun isCat(productId:String?):Boolean{
        return productId==ProID_Cat ||
                CMCache.getCache().getProIdMaps(productId)==ProID_Cat

    }

    //智能饮水机
    fun isWater(productId:String?):Boolean{
        return productId==ProID_water ||
                CMCache.getCache().getProIdMaps(productId)==ProID_water

    }

    //智能喂食器
    fun isFeedVideo(productId:String?):Boolean{
        return productId==ProID_FeedVideo ||
                CMCache.getCache().getProIdMaps(productId)==ProID_FeedVideo

    }

    /**
     * Returns a timer value in milliseconds-style longs, chosen per chip name and then per
     * product, with 10000 as the fallback for unknown chips or products. The mapped id prodId is
     * looked up once and reused across branches. Integer literals such as 8000 are typed as Long
     * because the function returns Long.
     */
    fun getTimerValue(chipname:String?, productId:String?):Long {
        val prodId = CMCache.getCache().getProIdMaps(productId)
        return when (chipname) {
            "mcu" -> {
                // Branch order matters. The camera is tested before the hubs and lights, and the
                // first true branch wins.
                when {
                    isIPC(productId) -> {
                        2500L
                    }

                    productId == ProID_Hub_OV300 || prodId == ProID_Hub_OV300
                    || productId == ProID_Hub_OV300V2 || prodId == ProID_Hub_OV300V2 -> {
                        500L
                    }

                    productId == ProID_Hub_LTE400 || prodId == ProID_Hub_LTE400-> {
                        8000
                    }

                    isLight(productId) -> {
                        2500L
                    }

                    productId == ProID_Sweeper || prodId == ProID_Sweeper -> {
                        2500L
                    }

                    productId == ProID_SweeperV2 || prodId == ProID_SweeperV2 -> {
                        2500L
                    }

                    // Food feeder, DML44 and CR102 share 2500 on mcu, while cat litter box and
                    // water dispenser fall to the 10000 default here but get 2500 on wifi.
                    productId == ProID_FeedVideo ||  prodId == ProID_FeedVideo ||
                    productId == ProID_DML44 ||  prodId == ProID_DML44 ||
                    productId == ProID_CR102 ||  prodId == ProID_CR102 -> {
                        2500L
                    }

                    else -> {
                        10000L
                    }
                }
            }
            "wifi" -> {
                when {
                    isIPC(productId) -> {
                        4000L
                    }
                    productId == ProID_Hub_OV300 || productId == ProID_Hub_OV300V2 ||
                    prodId == ProID_Hub_OV300 || prodId == ProID_Hub_OV300V2-> {
                        500L
                    }

                    productId == ProID_Hub_LTE400 || prodId == ProID_Hub_LTE400-> {
                        8000L
                    }

                    isLight(productId) -> {
                        2500
                    }

                    productId == ProID_Sweeper || prodId == ProID_Sweeper -> {
                        8000
                    }

                    productId == ProID_SweeperV2 || prodId == ProID_SweeperV2 -> {
                        10000
                    }

                    productId == ProID_Cat ||  prodId == ProID_Cat ||
                    productId == ProID_water ||  prodId == ProID_water ||
                    productId == ProID_FeedVideo ||  prodId == ProID_FeedVideo ||
                    productId == ProID_DML44 ||  prodId == ProID_DML44 ||
                    productId == ProID_CR102 ||  prodId == ProID_CR102 -> {
                        2500L
                    }
                    else -> 10000L
                }
            }
            "gsm" -> {
                // Only the OV300, OV300V2 and LTE400 hubs get 4000 on gsm. Every other product
                // gets 10000.
                when {
                    productId == ProID_Hub_OV300 || productId == ProID_Hub_OV300V2 ||
                    prodId == ProID_Hub_OV300 || prodId == ProID_Hub_OV300V2 ||
                    productId == ProID_Hub_LTE400 || prodId == ProID_Hub_LTE400-> {
                        4000L
                    }

                    else -> {
                        10000L
                    }
                }
            }
            else -> {
                // A null chip name or any chip name other than mcu, wifi or gsm lands here.
                10000L
            }
        }
    }

    /* 默认展示PT300q图标 */
    fun isIconSearchProdId(productId:String?):Int{
        // Returns a search-screen drawable id. A null id, and any id no branch matches (DML44 and
        // CR102 included), get the PT300q drawable.
        if(productId==null) return R.drawable.search_pt300q
        val prodId = CMCache.getCache().getProIdMaps(productId)
        return when{
            // isIPC repeats the raw and mapped comparison that the other branches write inline.
            isIPC(productId) -> R.drawable.search_pt300q
            productId==ProID_Hub_OV300 || productId == ProID_Hub_OV300V2 ||
            prodId==ProID_Hub_OV300 || prodId == ProID_Hub_OV300V2 -> R.drawable.search_ov300
            productId==ProID_Hub_LTE400 || prodId==ProID_Hub_LTE400 -> R.drawable.search_lte400
            productId==ProID_Light_2W_A609W || prodId==ProID_Light_2W_A609W -> R.drawable.search_a609w
            productId==ProID_Light_2W_C372W || prodId==ProID_Light_2W_C372W -> R.drawable.search_c372w
            productId==ProID_Light_2W_GU10W || prodId==ProID_Light_2W_GU10W -> R.drawable.search_gu10w
            productId==ProID_Light_2W_G95G  || prodId==ProID_Light_2W_G95G -> R.drawable.search_g95g
            productId==ProID_Light_5C_GU10C || prodId==ProID_Light_5C_GU10C -> R.drawable.search_gu10c
            productId==ProID_Light_5c_A609C || prodId==ProID_Light_5c_A609C -> R.drawable.search_a609c
            productId==ProID_Light_5C_C372C || prodId==ProID_Light_5C_C372C-> R.drawable.search_c327c
            productId==ProID_Sweeper || prodId==ProID_Sweeper -> R.drawable.search_rv500
            productId==ProID_SweeperV2 || prodId==ProID_SweeperV2-> R.drawable.search_rv600
            productId==ProID_Cat  || prodId==ProID_Cat -> R.drawable.search_pcl100
            productId==ProID_water || prodId==ProID_water -> R.drawable.search_pwt80
            productId==ProID_FeedVideo || prodId==ProID_FeedVideo -> R.drawable.search_pfd60
            else -> R.drawable.search_pt300q
        }
    }

    /* 默认展示PT300q图标 */
    fun isIconBigProdId(productId:String?):Int{
        // Same product order and defaults as isIconSearchProdId, but returns list-sized drawables.
        if(productId==null) return R.drawable.list_pt300q
        val prodId = CMCache.getCache().getProIdMaps(productId)
        return when{
            productId==ProID_IPC_AI_PT300Q || prodId==ProID_IPC_AI_PT300Q -> R.drawable.list_pt300q
            productId==ProID_Hub_OV300 || productId == ProID_Hub_OV300V2  ||
            prodId==ProID_Hub_OV300 || prodId == ProID_Hub_OV300V2-> R.drawable.list_ov300
            productId==ProID_Hub_LTE400 || prodId==ProID_Hub_LTE400-> R.drawable.list_lte400
            productId==ProID_Light_2W_A609W || prodId==ProID_Light_2W_A609W -> R.drawable.list_a609w
            productId==ProID_Light_2W_C372W || prodId==ProID_Light_2W_C372W -> R.drawable.list_c372w
            productId==ProID_Light_2W_GU10W || prodId==ProID_Light_2W_GU10W-> R.drawable.list_gu10w
            productId==ProID_Light_2W_G95G  || prodId==ProID_Light_2W_G95G-> R.drawable.list_g95g
            productId==ProID_Light_5C_GU10C || prodId==ProID_Light_5C_GU10C -> R.drawable.list_gu10c
            productId==ProID_Light_5c_A609C || prodId==ProID_Light_5c_A609C -> R.drawable.list_a609c
            productId==ProID_Light_5C_C372C || prodId==ProID_Light_5C_C372C -> R.drawable.list_c327c
            productId==ProID_Sweeper || prodId==ProID_Sweeper -> R.drawable.list_rv500
            productId==ProID_SweeperV2 || prodId==ProID_SweeperV2-> R.drawable.list_rv600
            productId==ProID_Cat  || prodId==ProID_Cat-> R.drawable.list_pcl100
            productId==ProID_water || prodId==ProID_water -> R.drawable.list_pwt80
            productId==ProID_FeedVideo || prodId==ProID_FeedVideo -> R.drawable.list_pfd60
            else -> R.drawable.list_pt300q
        }
    }

    /* 默认展示PT300q图标 */
    fun isIconSmallProdId(productId:String?):Int{
        // Same product order and defaults again, returning the small icon drawables.
        if(productId==null) return R.drawable.icon_pt300q
        val prodId = CMCache.getCache().getProIdMaps(productId)
        return when{
            productId==ProID_IPC_AI_PT300Q || prodId==ProID_IPC_AI_PT300Q -> R.drawable.icon_pt300q
            productId==ProID_Hub_OV300 || productId == ProID_Hub_OV300V2 ||
            prodId==ProID_Hub_OV300 || prodId == ProID_Hub_OV300V2 -> R.drawable.icon_ov300
            productId==ProID_Hub_LTE400 || prodId==ProID_Hub_LTE400-> R.drawable.icon_lte400
            productId==ProID_Light_2W_A609W || prodId==ProID_Light_2W_A609W-> R.drawable.icon_a609w
            productId==ProID_Light_2W_C372W || prodId==ProID_Light_2W_C372W -> R.drawable.icon_c372w
            productId==ProID_Light_2W_GU10W || prodId==ProID_Light_2W_GU10W -> R.drawable.icon_gu10w
            productId==ProID_Light_2W_G95G  || prodId==ProID_Light_2W_G95G-> R.drawable.icon_g95g
            productId==ProID_Light_5C_GU10C || prodId==ProID_Light_5C_GU10C -> R.drawable.icon_gu10c
            productId==ProID_Light_5c_A609C || prodId==ProID_Light_5c_A609C -> R.drawable.icon_a609c
            productId==ProID_Light_5C_C372C || prodId==ProID_Light_5C_C372C -> R.drawable.icon_c372c
            productId==ProID_Sweeper || prodId==ProID_Sweeper -> R.drawable.icon_rv500
            productId==ProID_SweeperV2 || prodId==ProID_SweeperV2-> R.drawable.icon_rv600
            productId==ProID_Cat  || prodId==ProID_Cat -> R.drawable.icon_cat_basin
            productId==ProID_water || prodId==ProID_water -> R.drawable.icon_water_dispenser
            productId==ProID_FeedVideo || prodId==ProID_FeedVideo -> R.drawable.icon_feeder_ipc
            else -> R.drawable.icon_pt300q
        }
    }

    /**
     * Returns the SSID of the product's setup access point, or an empty string for a null id or an
     * unmatched product such as DML44 or CR102. The nested when gives the same result as one flat
     * when, because the outer else only runs after the camera and OV300 branches fail.
     */
    fun isApWiFiName(productId:String?):String{
        if(productId == null) return ""
        val prodId = CMCache.getCache().getProIdMaps(productId)
        return when{
            productId==ProID_IPC_AI_PT300Q || prodId==ProID_IPC_AI_PT300Q -> IPC_Ap_WiFiName
            productId==ProID_Hub_OV300 || productId == ProID_Hub_OV300V2 ||
            prodId==ProID_Hub_OV300 || prodId == ProID_Hub_OV300V2 -> OV300_Ap_WiFiName
            else -> {
                when {
                    productId==ProID_Hub_LTE400 || prodId==ProID_Hub_LTE400 -> LTE400_Ap_WiFiName
                    // All seven light ids, in both 2W and 5C variants, share one SSID.
                    productId==ProID_Light_2W_A609W || prodId==ProID_Light_2W_A609W ||
                    productId==ProID_Light_2W_C372W || prodId==ProID_Light_2W_C372W||
                    productId==ProID_Light_2W_GU10W || prodId==ProID_Light_2W_GU10W ||
                    productId==ProID_Light_2W_G95G  || prodId==ProID_Light_2W_G95G ||
                    productId==ProID_Light_5C_GU10C || prodId==ProID_Light_5C_GU10C ||
                    productId==ProID_Light_5c_A609C || prodId==ProID_Light_5c_A609C ||
                    productId==ProID_Light_5C_C372C || prodId==ProID_Light_5C_C372C -> Light_Ap_WiFiName
                    productId==ProID_Sweeper || prodId==ProID_Sweeper ->  Sweeper_Ap_WiFiName
                    productId==ProID_SweeperV2 || prodId==ProID_SweeperV2-> SweeperV2_Ap_WiFiName
                    productId==ProID_Cat  || prodId==ProID_Cat -> cat_Ap_WiFiName
                    productId==ProID_water || prodId==ProID_water -> water_Ap_WiFiName
                    productId==ProID_FeedVideo || prodId==ProID_FeedVideo -> FeedVideo_Ap_WiFiName
                    else -> ""
                }
            }
        }
    }

    /* 是否是拥有者 */
    fun isAuthOwner(auth:String?):Boolean{
        // Role checks use exact, case-sensitive string equality. A null role returns false, so
        // "Owner" or null are not owners.
        return auth != null && auth == "owner"
    }
    /* 是否是一般用户 */
    fun isAuthGeneral(auth:String?):Boolean{
        return auth != null && auth == "general"
    }
    /* 是否是管理者 */
    fun isAuthAdmin(auth:String?):Boolean{
        return auth != null && auth == "admin"
    }
    /* 是否是拥有者 */
    fun isAuthOwner(ac: DevicesBean.ListBean?):Boolean{
        // These overloads read the role from the bean's userAuth field. Both a null bean and a
        // null userAuth return false.
        return ac != null && ac.userAuth != null && ac.userAuth == "owner"
    }
    /* 是否是一般用户 */
    fun isAuthGeneral(ac: DevicesBean.ListBean?):Boolean{
        return ac != null && ac.userAuth != null && ac.userAuth == "general"
    }
    /* 是否是管理者 */
    fun isAuthAdmin(ac: DevicesBean.ListBean?):Boolean{
        return ac != null && ac.userAuth != null && ac.userAuth == "admin"
    }

    /**
     * Tests whether an SSID belongs to one of the listed product access points. Every name must
     * match exactly except SweeperV2_Ap_WiFiName, which is matched with contains, so an SSID such
     * as "Robot Vacuum Pro 2A" also returns true. OV400_Ap_WiFiName is accepted here although
     * isApWiFiName never returns it.
     */
    fun isChuangoAp(ssid: String?): Boolean {
        return ssid != null && (ssid == FeedVideo_Ap_WiFiName
                || ssid == cat_Ap_WiFiName
                || ssid == IPC_Ap_WiFiName
                || ssid == Light_Ap_WiFiName
                || ssid == OV300_Ap_WiFiName
                || ssid == OV400_Ap_WiFiName
                || ssid == LTE400_Ap_WiFiName
                || ssid == Sweeper_Ap_WiFiName
                || ssid == water_Ap_WiFiName
                || ssid.contains(SweeperV2_Ap_WiFiName))
    }

}
