package com.fenvivia.campus.activity;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenvivia.campus.App;
import com.fenvivia.campus.R;
import com.fenvivia.campus.adapter.MyCircleListAdapter;
import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.view.DragListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的动态：各社区里我发的帖子，可点赞、删除、打分
 */
@ContentView(R.layout.activity_my_circle)
public class MyCircleActivity extends BaseActivity {
    @ViewInject(R.id.listView)
    private DragListView dragListView;
    @ViewInject(R.id.tv_empty)
    private View tvEmpty;

    private MyCircleListAdapter adapter;
    private List<CircleRecommendedListItem> circleList = new ArrayList<CircleRecommendedListItem>();
    private List<CircleRecommendedListItem> loadList;
    private int page = 1;
    private int userId = PreferenceManage.getUserId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        App.getInstance().addActivity(this);
        setSwipeBackEnable(true);

        adapter = new MyCircleListAdapter(this, circleList);
        dragListView.setAdapter(adapter);
        dragListView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                loadData(1);
            }

            @Override
            public void onLoadMore() {
                loadData(page + 1);
            }
        }, 321);
        loadData(1);
    }

    @OnClick(R.id.back)
    public void back(View v) {
        finish();
    }

    /**
     * @param p 页码，1为刷新
     */
    private void loadData(final int p) {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    loadList = BaseService.getCircleService().getMyCircles(userId, p,
                            PreferenceManage.getLatitude(), PreferenceManage.getLontitude());
                    page = p;
                    sendMessage(p == 1 ? 321 : 322, 201);
                } catch (MyException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dragListView.onRefreshComplete();
                            dragListView.onLoadMoreComplete(true);
                        }
                    });
                    sendMessage(p == 1 ? 321 : 322, e.getCode());
                }
            }
        });
    }

    @Override
    public void onTaskComplete(final int taskId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (taskId == 321) {
                    circleList.clear();
                    if (loadList != null) {
                        circleList.addAll(loadList);
                    }
                    adapter.notifyDataSetChanged();
                    tvEmpty.setVisibility(circleList.isEmpty() ? View.VISIBLE : View.GONE);
                    dragListView.onRefreshComplete();
                    dragListView.onLoadMoreComplete(loadList == null || loadList.isEmpty());
                } else if (taskId == 322) {
                    if (loadList != null) {
                        adapter.addData(loadList);
                    }
                    dragListView.onLoadMoreComplete(loadList == null || loadList.isEmpty());
                }
            }
        });
    }
}
