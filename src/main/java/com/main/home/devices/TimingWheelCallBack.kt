/*
 * Handles choices from the feed-plan wheel dialog. A timed choice is merged into the cached
 * temporary plan on a background thread, and the whole list is sent. An immediate choice is sent
 * at once. Both multiply feedCount by Config.FeedVideo.PLAN_WEIGHT.
 */
package com.main.home.devices

import com.FeedPlanWheelDialog
import com.base.baseCtrl.BaseCtrl
import com.base.baseCtrl.PlanBean
import com.base.utils.Config
import com.main.mainCtrl

import kotlin.concurrent.thread

import org.json.JSONArray

class TimingWheelCallBack(private val deviceId: String, private val productId: String) : FeedPlanWheelDialog.onSetCallBack {
    override fun onTimeCallBack(feedCount: Int, h: String?, m: String?) {

        // Runs off the calling thread because it reads the cache and parses JSON before sending.
        thread {
            val tmpPlan: String = mainCtrl.mMemoryCache.get(deviceId + "feed_plantmp")?.takeIf { it.isNotEmpty() } ?: return@thread
            // A missing cache entry, which the cache reads back as an empty string, ends this
            // thread without sending.
            val tmpList = BaseCtrl.getFeedPlanList(JSONArray(tmpPlan))
            val plan = PlanBean.FeedResBean().apply {
                wt = feedCount * Config.FeedVideo.PLAN_WEIGHT
                // The time is packed as hours times 100 plus minutes: h "7" and m "30" give 730.
                // Both values must be numeric.
                t = h!!.toInt() * 100 + m!!.toInt()
            }
            var isFind = false
            // An entry already set for the same time gets the new weight added instead of a second
            // entry. Only the first match is changed, and a new time is appended to the list.
            for (tmp in tmpList) {
                if (tmp.t == plan.t) {
                    isFind = true
                    tmp.wt += plan.wt
                    break
                }
            }
            if (!isFind) {
                tmpList.add(plan)
            }
            BaseCtrl.sendSetTempPlanFeed(productId, deviceId, tmpList)
        }

    }

    override fun onTimeNowCallBack(feedCount: Int) {
        BaseCtrl.sendNowFeed(productId, deviceId, feedCount * Config.FeedVideo.PLAN_WEIGHT)
    }

}
