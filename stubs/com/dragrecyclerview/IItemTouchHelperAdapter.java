// Stand-in for an outside drag-sort helper: small working replacement, members the app calls only.
package com.dragrecyclerview;

/** An adapter whose rows can be moved (drag) or removed (swipe) by MyItemTouchHelperCallback. */
public interface IItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
