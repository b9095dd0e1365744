// Stand-in for an outside SwitchButton widget (its com.view name): small working replacement, members the app calls only.
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/** The same switch as com.custom.SwitchButton under the name some callers import. */
public class SwitchButton extends com.custom.SwitchButton {
    public interface OnCheckedChangeListener extends CompoundButton.OnCheckedChangeListener {
    }

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
