/*
 * Shows a course location's address text and a map view, and forwards each activity lifecycle step
 * to the MapView.
 */
package com.fenvivia.campus.applib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.fenvivia.campus.R;
import com.fenvivia.campus.global.BaseActivity;

/**
 * 地图界面：显示课程地点的地址和地图（由 CourseDetailActivity 打开）
 * 读取 "latitude"、"longitude"（double）和 "address"（String）。
 */
public class NewAMapActivity extends BaseActivity {
    // 课程地点的经纬度；地图是替身视图，不能标点，只显示地址
    public double latitude;
    public double longitude;
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newamap);
        setSwipeBackEnable(true);
        // Missing extras default to 0.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        ((TextView) findViewById(R.id.tv_address)).setText(getIntent().getStringExtra("address"));

        mapView = (MapView) findViewById(R.id.map);
        // MapView needs the activity's create call and saved state before use; the overrides below
        // forward resume, pause, save and destroy in the same way.
        mapView.onCreate(savedInstanceState);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map keep its own state across recreation; it gets this bundle back through
        // onCreate above.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
