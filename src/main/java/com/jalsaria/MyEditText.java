/*
 * Text field that keeps the caret at the end of its content and drops a touch-down that comes too
 * soon after the previous one.
 */
package com.jalsaria;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class MyEditText extends EditText {
    /**
     * Milliseconds of the latest ACTION_DOWN. It is updated even when that touch is swallowed, so
     * for taps at 0, 300 and 700 ms both later taps are dropped, because each gap is under 500.
     */
    private long lastTime=0;
    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context) {
        super(context);
    }
    // Keep the cursor pinned to the end of the text.
    @Override protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        Editable text = getText();
        // Any selected range, such as one made by dragging, collapses to a caret at the end.
        setSelection(text.length());
    }
    // Swallow a touch-down that follows the previous one within 500 ms.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            long time=System.currentTimeMillis();
            if((time-lastTime)<500){
                lastTime = time;
                return true;
            }else {
                lastTime = time;
            }
        }
        return super.onTouchEvent(event);
    }

}
