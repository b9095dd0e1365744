/*
 * Appends twenty strings of title plus index to a list, numbering from its current size, e.g. size
 * 3 gives title3 through title22.
 */
package com.selmebex.test;

import java.util.ArrayList;
import java.util.List;

public class DataModel {

    public static void initData(List<String> data,String title) {
        if (data == null)
            data = new ArrayList<>();
        int size = data.size();
        int newSize = size + 20;
        for (int i = size; i < newSize; i++) {
            data.add(title+ i);
        }
    }
}
