/*
 * The same choose dialog as its parent, anchored to the top edge of the screen.
 */
package com.fenvivia.campus.view.view;

import android.view.Gravity;

import com.fenvivia.campus.view.MyChooseDialog;

/**
 * 选择城市：从屏幕顶部弹出，内容是调用方给的城市列表（布局 activity_citychoose）。
 */
public class CityChooseDialog extends MyChooseDialog {

    @Override
    protected int getGravity() {
        // Read by initDialog, so the dialog window opens at the top.
        return Gravity.TOP;
    }
}
