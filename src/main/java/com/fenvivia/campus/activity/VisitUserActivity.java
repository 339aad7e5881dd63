package com.fenvivia.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenvivia.campus.App;
import com.fenvivia.campus.R;
import com.fenvivia.campus.adapter.CircleVisitorAdapter;
import com.fenvivia.campus.data.bean.VisitUser;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.view.DragListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近来访
 */
@ContentView(R.layout.activity_visit_user)
public class VisitUserActivity extends BaseActivity {
    @ViewInject(R.id.listView)
    private DragListView dragListView;
    @ViewInject(R.id.tv_empty)
    private View tvEmpty;

    private CircleVisitorAdapter adapter;
    private List<VisitUser> visitUserList = new ArrayList<VisitUser>();
    private List<VisitUser> loadList;
    private int page = 1;
    private int userId = PreferenceManage.getUserId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        App.getInstance().addActivity(this);
        setSwipeBackEnable(true);

        adapter = new CircleVisitorAdapter(this, visitUserList);
        adapter.setForwardOtherClickListener(new CircleVisitorAdapter.OnForwardOtherClickListener() {
            @Override
            public void clickToForwardOther(VisitUser visitUser) {
                Intent intent = new Intent(VisitUserActivity.this, OtherUserActivity.class);
                intent.putExtra("userId", visitUser.getUser_id());
                startActivity(intent);
            }
        });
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
        }, 205);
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
                    loadList = BaseService.getUserService().getVisitUserList(p, userId);
                    page = p;
                    sendMessage(p == 1 ? 205 : 386, 201);
                } catch (MyException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dragListView.onRefreshComplete();
                            dragListView.onLoadMoreComplete(true);
                        }
                    });
                    sendMessage(p == 1 ? 205 : 386, e.getCode());
                }
            }
        });
    }

    @Override
    public void onTaskComplete(final int taskId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (taskId == 205) {
                    visitUserList.clear();
                    if (loadList != null) {
                        visitUserList.addAll(loadList);
                    }
                    adapter.notifyDataSetChanged();
                    tvEmpty.setVisibility(visitUserList.isEmpty() ? View.VISIBLE : View.GONE);
                    dragListView.onRefreshComplete();
                    dragListView.onLoadMoreComplete(loadList == null || loadList.isEmpty());
                } else if (taskId == 386) {
                    adapter.addData(loadList);
                    dragListView.onLoadMoreComplete(loadList == null || loadList.isEmpty());
                }
            }
        });
    }
}
