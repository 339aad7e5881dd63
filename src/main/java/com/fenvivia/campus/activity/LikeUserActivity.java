package com.fenvivia.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenvivia.campus.App;
import com.fenvivia.campus.R;
import com.fenvivia.campus.adapter.LikeUserAdapter;
import com.fenvivia.campus.data.bean.LikeUser;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.view.DragListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 喜欢我的人
 */
@ContentView(R.layout.activity_like_user)
public class LikeUserActivity extends BaseActivity {
    @ViewInject(R.id.listView)
    private DragListView dragListView;
    @ViewInject(R.id.tv_empty)
    private View tvEmpty;

    private LikeUserAdapter adapter;
    private List<LikeUser> likeUserList = new ArrayList<LikeUser>();
    private List<LikeUser> loadList;
    private int page = 1;
    private int userId = PreferenceManage.getUserId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        App.getInstance().addActivity(this);
        setSwipeBackEnable(true);

        adapter = new LikeUserAdapter(this, likeUserList);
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
        }, 203);
        dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第0行是刷新头
                LikeUser likeUser = likeUserList.get(position - dragListView.getHeaderViewsCount());
                Intent intent = new Intent(LikeUserActivity.this, OtherUserActivity.class);
                intent.putExtra("userId", likeUser.getId());
                startActivity(intent);
            }
        });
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
                    loadList = BaseService.getUserService().getLikeUserList(userId, p);
                    page = p;
                    sendMessage(p == 1 ? 203 : 204, 201);
                } catch (MyException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dragListView.onRefreshComplete();
                            dragListView.onLoadMoreComplete(true);
                        }
                    });
                    sendMessage(p == 1 ? 203 : 204, e.getCode());
                }
            }
        });
    }

    @Override
    public void onTaskComplete(final int taskId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (taskId == 203) {
                    likeUserList.clear();
                    if (loadList != null) {
                        likeUserList.addAll(loadList);
                    }
                    adapter.notifyDataSetChanged();
                    tvEmpty.setVisibility(likeUserList.isEmpty() ? View.VISIBLE : View.GONE);
                    dragListView.onRefreshComplete();
                    dragListView.onLoadMoreComplete(loadList == null || loadList.isEmpty());
                } else if (taskId == 204) {
                    adapter.addData(loadList);
                    dragListView.onLoadMoreComplete(loadList == null || loadList.isEmpty());
                }
            }
        });
    }
}
