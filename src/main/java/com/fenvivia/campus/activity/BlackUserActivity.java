package com.fenvivia.campus.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenvivia.campus.App;
import com.fenvivia.campus.R;
import com.fenvivia.campus.data.bean.BlackUser;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.ImageLoader;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.StringUtil;
import com.fenvivia.campus.view.DragListView;
import com.fenvivia.campus.view.SimpleAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单：点一行可将其移出黑名单
 */
@ContentView(R.layout.activity_black_user)
public class BlackUserActivity extends BaseActivity {
    @ViewInject(R.id.listView)
    private DragListView dragListView;
    @ViewInject(R.id.tv_empty)
    private View tvEmpty;

    private BlackUserAdapter adapter;
    private List<BlackUser> blackUserList = new ArrayList<BlackUser>();
    private List<BlackUser> loadList;
    private BlackUser removed;
    private int page = 1;
    private int userId = PreferenceManage.getUserId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        App.getInstance().addActivity(this);
        setSwipeBackEnable(true);

        adapter = new BlackUserAdapter();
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
        }, 201);
        dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final BlackUser blackUser = blackUserList.get(position - dragListView.getHeaderViewsCount());
                final SimpleAlertDialog alert = new SimpleAlertDialog(BlackUserActivity.this);
                alert.setTitle("提示");
                alert.setMessage("将" + StringUtil.checkStr(blackUser.getNickname()) + "移出黑名单?");
                alert.setPositiveButton("移出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        removeBlack(blackUser);
                    }
                });
                alert.setNegativeButton("取消");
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
                    loadList = BaseService.getUserService().getBlackUserList(userId, p);
                    page = p;
                    sendMessage(p == 1 ? 201 : 202, 201);
                } catch (MyException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dragListView.onRefreshComplete();
                            dragListView.onLoadMoreComplete(true);
                        }
                    });
                    sendMessage(p == 1 ? 201 : 202, e.getCode());
                }
            }
        });
    }

    private void removeBlack(final BlackUser blackUser) {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseService.getFriendService().removeBlack(userId, blackUser.getId());
                    removed = blackUser;
                    sendMessage(212, 200);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(212, e.getCode());
                }
            }
        });
    }

    @Override
    public void onTaskComplete(final int taskId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (taskId == 201) {
                    blackUserList.clear();
                    if (loadList != null) {
                        blackUserList.addAll(loadList);
                    }
                    dragListView.onRefreshComplete();
                    dragListView.onLoadMoreComplete(loadList == null || loadList.isEmpty());
                } else if (taskId == 202) {
                    if (loadList != null) {
                        blackUserList.addAll(loadList);
                    }
                    dragListView.onLoadMoreComplete(loadList == null || loadList.isEmpty());
                } else if (taskId == 212) {
                    toast("已移出黑名单");
                    blackUserList.remove(removed);
                }
                adapter.notifyDataSetChanged();
                tvEmpty.setVisibility(blackUserList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private class BlackUserAdapter extends BaseAdapter {
        private ImageLoader imageLoader = new ImageLoader(BlackUserActivity.this);

        @Override
        public int getCount() {
            return blackUserList.size();
        }

        @Override
        public Object getItem(int position) {
            return blackUserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(BlackUserActivity.this).inflate(R.layout.like_user_item, null);
            }
            BlackUser blackUser = blackUserList.get(position);
            imageLoader.displayImage(blackUser.getM_avatar(), (ImageView) convertView.findViewById(R.id.head));
            ((TextView) convertView.findViewById(R.id.nickname)).setText(StringUtil.checkStr(blackUser.getNickname()));
            ((TextView) convertView.findViewById(R.id.school)).setText(StringUtil.checkStr(blackUser.getSchool()));
            return convertView;
        }
    }
}
