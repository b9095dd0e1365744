// Stand-in for an outside wheel picker: small working replacement, members the app calls only.
package com.wheelpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wheelView.TosGallery;
import com.wheelView.WheelView;

import java.util.ArrayList;
import java.util.List;

/** A wheel over a list of values, each shown as its text; the centre row is the current one. */
public class WheelPicker extends WheelView {
    private final List<Object> data = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = new TextView(parent.getContext());
            tv.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, parent.getResources().getDisplayMetrics())));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER);
            tv.setText(String.valueOf(data.get(position)));
            return tv;
        }
    };

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    public void setData(List<?> values) {
        data.clear();
        data.addAll(values);
        adapter.notifyDataSetChanged();
    }

    public void setSelectedItemPosition(int position) {
        setSelection(position);
    }

    public int getCurrentItemPosition() {
        return getSelectedItemPosition();
    }
}
