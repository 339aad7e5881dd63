/*
 * Activity that only binds the activity_fill_info layout and adds no behaviour of its own.
 */
package com.fenvivia.campus.activity;

import com.lidroid.xutils.view.annotation.ContentView;
import com.fenvivia.campus.R;
import com.fenvivia.campus.global.BaseActivity;

@ContentView(R.layout.activity_fill_info)
public class FillInfoActivityOld extends BaseActivity{
}
