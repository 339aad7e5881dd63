/*
 * Builds two equal-width NumberPickers in code, side by side. Callers read each wheel with
 * getDegree and getYear. getResultString formats both values through R.string.degree_result.
 */
package com.fenvivia.campus.view.degree;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.fenvivia.campus.R;

import java.util.Calendar;

/**
 * 学历和入学年份两个滚轮（布局 degree_picker 中的 cp_degree）。
 * 学历取 R.array.degrees 的下标，入学年份为今年及之前九年。
 */
public class DegreePicker extends LinearLayout {

    private final String[] degrees;
    private final NumberPicker degreePicker;
    private final NumberPicker yearPicker;

    public DegreePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        degrees = getResources().getStringArray(R.array.degrees);

        degreePicker = new NumberPicker(context);
        // Blocks focus on the inner text field so the wheel cannot be edited by typing.
        degreePicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        degreePicker.setMinValue(0);
        // The range 0 to length - 1 makes every value an index into degrees, matching the
        // displayed strings one to one.
        degreePicker.setMaxValue(degrees.length - 1);
        degreePicker.setDisplayedValues(degrees);
        // Starts on the second entry, which requires the array to hold at least two items.
        degreePicker.setValue(1);

        int year = Calendar.getInstance().get(Calendar.YEAR);
        yearPicker = new NumberPicker(context);
        yearPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // For the current year Y the range is Y - 9 to Y, ten values, starting at Y.
        yearPicker.setMinValue(year - 9);
        yearPicker.setMaxValue(year);
        yearPicker.setValue(year);

        // A width of 0 with weight 1 splits the row evenly between the two wheels.
        addView(degreePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(yearPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * @return 学历在 R.array.degrees 中的下标
     */
    public int getDegree() {
        return degreePicker.getValue();
    }

    /**
     * @return 入学年份，如 2015
     */
    public int getYear() {
        return yearPicker.getValue();
    }

    /**
     * @return 如 "本科 2015级"
     */
    public String getResultString() {
        // The degree value indexes the array directly, so the shown text and the returned index
        // always agree.
        return getContext().getString(R.string.degree_result, degrees[getDegree()], getYear());
    }
}
