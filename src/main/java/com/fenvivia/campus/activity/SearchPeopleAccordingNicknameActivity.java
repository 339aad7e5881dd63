package com.fenvivia.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenvivia.campus.App;
import com.fenvivia.campus.R;
import com.fenvivia.campus.adapter.LikeUserAdapter;
import com.fenvivia.campus.data.bean.LikeUser;
import com.fenvivia.campus.data.bean.NearUser;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.view.DragListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按昵称搜索附近的人（FilterActivity 传入 "nickname"）
 */
@ContentView(R.layout.activity_search_nickname)
public class SearchPeopleAccordingNicknameActivity extends BaseActivity {
    @ViewInject(R.id.listView)
    private DragListView dragListView;
    @ViewInject(R.id.tv_empty)
    private View tvEmpty;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    private LikeUserAdapter adapter;
    private List<LikeUser> userList = new ArrayList<LikeUser>();
    private List<NearUser> loadList;
    private String nickname;
    private int page = 1;
    private int userId = PreferenceManage.getUserId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        App.getInstance().addActivity(this);
        setSwipeBackEnable(true);

        nickname = getIntent().getStringExtra("nickname");
        tvTitle.setText(nickname);
        adapter = new LikeUserAdapter(this, userList);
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
        }, 507);
        dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LikeUser user = userList.get(position - dragListView.getHeaderViewsCount());
                Intent intent = new Intent(SearchPeopleAccordingNicknameActivity.this, OtherUserActivity.class);
                intent.putExtra("userId", user.getId());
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
     * @param p 页码，1为重新搜索
     */
    private void loadData(final int p) {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    loadList = BaseService.getNearService().getNearListAccordingNickname("LangWang", userId,
                            PreferenceManage.getLatitude(), PreferenceManage.getLontitude(), p, nickname);
                    page = p;
                    sendMessage(p == 1 ? 507 : 508, 201);
                } catch (MyException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dragListView.onRefreshComplete();
                            dragListView.onLoadMoreComplete(true);
                        }
                    });
                    sendMessage(p == 1 ? 507 : 508, e.getCode());
                }
            }
        });
    }

    @Override
    public void onTaskComplete(final int taskId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (taskId == 507) {
                    userList.clear();
                    userList.addAll(loadList);
                    adapter.notifyDataSetChanged();
                    tvEmpty.setVisibility(userList.isEmpty() ? View.VISIBLE : View.GONE);
                    dragListView.onRefreshComplete();
                    dragListView.onLoadMoreComplete(loadList.isEmpty());
                } else if (taskId == 508) {
                    adapter.addData(new ArrayList<LikeUser>(loadList));
                    dragListView.onLoadMoreComplete(loadList.isEmpty());
                }
            }
        });
    }
}
