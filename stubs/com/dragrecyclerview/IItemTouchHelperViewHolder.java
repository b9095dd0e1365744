// Stand-in for an outside drag-sort helper: small working replacement, members the app calls only.
package com.dragrecyclerview;

/** A view holder told when its row is picked up and put down again. */
public interface IItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
