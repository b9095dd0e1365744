package com.lorvinix;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** RecyclerView adapter over dataList. */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public Context mContext;
    public List<T> dataList = new ArrayList<>();
    public OnItemClickListener<T> mItemClickListener;

    public BaseRecyclerViewAdapter(Context ctx) {
        mContext = ctx;
    }

    public Context getMContext() {
        return mContext;
    }

    public List<T> getDataList() {
        return dataList;
    }

    /** Keeps the caller's list (not a copy); the caller notifies. */
    public void setDataList(List<T> list) {
        dataList = list;
    }

    /** Keeps the caller's list (not a copy) and redraws all rows. */
    public void setData(List<T> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    public void setMItemClickListener(OnItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /** A click on the row reports the item and position it was bound with. */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(dataList.get(position), position);
            }
        });
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }
}
