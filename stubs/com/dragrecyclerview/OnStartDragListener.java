// Stand-in for an outside drag-sort helper: small working replacement, members the app calls only.
package com.dragrecyclerview;

import androidx.recyclerview.widget.RecyclerView;

/** Asked to start dragging a row (e.g. from a drag handle). */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
