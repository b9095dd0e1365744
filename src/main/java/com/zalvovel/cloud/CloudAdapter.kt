/*
 * Binds cloud alarm records to rows of item_adapter_record, showing each record's alarm time and
 * its photo. The records come from the base adapter's dataList. The ViewHolder keeps no view
 * references, so each bind looks the views up by id. Picasso loads the photo into the row's
 * ImageView.
 */
package com.zalvovel.cloud

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.pellanor.JCCloudRecordBean
import com.module.feed.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.squareup.picasso.Picasso

/**
 * The constructor's ctx is kept as a public property, but row inflation uses the base class's
 * mContext instead.
 */
class CloudAdapter(ctx:Context):BaseRecyclerViewAdapter<JCCloudRecordBean.ItemsBean,CloudAdapter.ViewHolder>(ctx) {
    private val LOG: LogCtrl = LogCtrl.getLog()
    var ctx = ctx

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // position indexes straight into the base class's dataList, so the list must still hold
        // that many items when the row is bound.
        val mData: JCCloudRecordBean.ItemsBean = dataList[position]
        val time = mData.alarmTimeHHmmSS
        holder.itemView.findViewById<TextView>(R.id.time_tv).text=time
        // The image is loaded only for a non-null, non-empty URL. Otherwise any pending load is
        // cancelled and the ImageView is cleared.
        val picView = holder.itemView.findViewById<ImageView>(R.id.pic_tv)
        if(mData.photoUrl!=null && mData.photoUrl.isNotEmpty()){
                 // rotate(90F) turns the decoded image by 90 degrees before it is shown.
                 Picasso.get().load(mData.photoUrl).rotate(90F).into(picView)
        } else {
            Picasso.get().cancelRequest(picView)
            picView.setImageDrawable(null)
        }


    }

    /**
     * Holds no fields, so onBindViewHolder calls findViewById on each bind.
     */
    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false, so the view takes the parent's layout params but is left for
        // RecyclerView to attach.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_record, parent, false)
        return ViewHolder(view);
    }
}
