/*
 * Runs asynchronous POI searches within RADIUS metres of the stored latitude and longitude,
 * limited to the stored city, and lists each hit's title and snippet. onCreate starts one search
 * at once, and the search button repeats it with the current keyword. Each result callback refills
 * the shared poiItems list, which the ArrayAdapter reads directly. That keeps list positions equal
 * to poiItems indexes for the click handler.
 */
package com.fenvivia.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.fenvivia.campus.R;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.utils.PreferenceManage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 选一个附近的地点：在已存的位置周围搜（可输入关键字），点一个返回，结果里的 "poi" 是 PoiItem。
 */
@ContentView(R.layout.activity_poi_around_search)
public class PoiAroundSearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {
    /**
     * 搜索半径（米）
     */
    private static final int RADIUS = 1000;

    @ViewInject(R.id.et_keyword)
    private EditText etKeyword;
    @ViewInject(R.id.lv_poi)
    private ListView lvPoi;
    @ViewInject(R.id.tv_empty)
    private View tvEmpty;

    /**
     * Backing list handed to the ArrayAdapter. It is changed in place, never replaced, so the
     * adapter sees every change after notifyDataSetChanged.
     */
    private List<PoiItem> poiItems = new ArrayList<PoiItem>();
    private ArrayAdapter<PoiItem> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setSwipeBackEnable(true);
        // text1 is filled by ArrayAdapter from the PoiItem's toString; text2 is set here to its
        // snippet.
        adapter = new ArrayAdapter<PoiItem>(this, android.R.layout.simple_list_item_2, android.R.id.text1, poiItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getSnippet());
                return view;
            }
        };
        lvPoi.setAdapter(adapter);
        lvPoi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("poi", poiItems.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Searches immediately with whatever the keyword box holds.
        search(null);
    }

    @OnClick(R.id.tv_back)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.btn_search)
    public void search(View v) {
        PoiSearch.Query query = new PoiSearch.Query(etKeyword.getText().toString().trim(), "",
                PreferenceManage.getLocationCity());
        PoiSearch poiSearch = new PoiSearch(this, query);
        // A new PoiSearch is built on every tap; its results arrive through onPoiSearched.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(PreferenceManage.getLatitude(),
                PreferenceManage.getLontitude()), RADIUS));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The list is cleared before the code is checked, so a failed search shows the empty view
        // instead of old hits.
        poiItems.clear();
        // Only an rCode of 0 with a non-null result and POI list counts as success.
        if (rCode == 0 && result != null && result.getPois() != null) {
            poiItems.addAll(result.getPois());
        } else {
            toast("搜索失败");
        }
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(poiItems.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
