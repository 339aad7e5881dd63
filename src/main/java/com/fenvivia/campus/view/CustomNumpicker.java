/*
 * A NumberPicker whose inner children cannot take focus, in both constructors.
 */
package com.fenvivia.campus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 只能滑动选择、不弹出键盘的NumberPicker。
 */
public class CustomNumpicker extends NumberPicker {

    public CustomNumpicker(Context context) {
        super(context);
        // Blocking descendant focus keeps the embedded text field from being focused for typing.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public CustomNumpicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }
}
