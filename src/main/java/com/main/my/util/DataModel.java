/*
 * Appends twenty strings, each the flag followed by a running index, to a list.
 */
package com.main.my.util;

import java.util.ArrayList;
import java.util.List;

public class DataModel {

    public static void initData(List<String> mList, String flag) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // From size 5 with flag "x", this adds "x5" through "x24".
        int start = mList.size();
        int count = start + 20;
        for (int i = start; i < count; i++) {
            mList.add(flag + i);
        }
    }
}
