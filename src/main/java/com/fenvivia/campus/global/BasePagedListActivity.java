/*
 * Turns a subclass's single-page fetch into a paged list with pull-to-refresh. Refresh and
 * load-more both go through loadData, which fetches on a worker thread, stores the page in
 * loadList and reports under refreshTaskId or moreTaskId. onTaskComplete then either replaces list
 * or passes the page to appendPage, on the UI thread. page advances only after a successful fetch.
 */
package com.fenvivia.campus.global;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenvivia.campus.App;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.view.DragListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表页：DragListView 下拉刷新、上拉加载更多，列表为空时显示 tv_empty，back 返回。
 * 布局需有 R.id.listView、R.id.tv_empty、R.id.back；子类给出布局(@ContentView)、adapter、取一页的服务调用、
 * 任务id（第1页 / 下一页）和行点击。
 */
public abstract class BasePagedListActivity<T> extends BaseActivity {
    @ViewInject(R.id.listView)
    protected DragListView dragListView;
    @ViewInject(R.id.tv_empty)
    protected View tvEmpty;

    /** adapter 显示的数据 */
    protected List<T> list = new ArrayList<T>();
    /** 最近取到的一页 */
    protected List<T> loadList;
    protected int page = 1;
    /**
     * The user id is read once, when the activity object is constructed.
     */
    protected int userId = PreferenceManage.getUserId();

    private BaseAdapter listAdapter;
    private final int refreshTaskId;
    private final int moreTaskId;
    private final boolean rowClick;

    /**
     * @param refreshTaskId 第1页（刷新）的任务id，也是 DragListView 记刷新时间的id
     * @param moreTaskId    下一页的任务id
     * @param rowClick      点一行时是否调用 onRowClick
     */
    protected BasePagedListActivity(int refreshTaskId, int moreTaskId, boolean rowClick) {
        this.refreshTaskId = refreshTaskId;
        this.moreTaskId = moreTaskId;
        this.rowClick = rowClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run first, because dragListView and tvEmpty stay null until then and are
        // used immediately below.
        ViewUtils.inject(this);
        App.getInstance().addActivity(this);
        setSwipeBackEnable(true);

        listAdapter = createAdapter();
        dragListView.setAdapter(listAdapter);
        dragListView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                loadData(1);
            }

            @Override
            public void onLoadMore() {
                // For example, after page 2 has loaded, load-more asks for page 3. If that fetch
                // fails, page stays at 2, so the next attempt asks for page 3 again.
                loadData(page + 1);
            }
        }, refreshTaskId);
        if (rowClick) {
            dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 第0行是刷新头
                    onRowClick(list.get(position - dragListView.getHeaderViewsCount()));
                }
            });
        }
        // The first load uses the refresh path, page 1.
        loadData(1);
    }

    /** 建 adapter（显示 list），onCreate 中注入view之后调用 */
    protected abstract BaseAdapter createAdapter();

    /** 取第 p 页，在 asyncWork 的线程上调用 */
    protected abstract List<T> loadPage(int p);

    /** 把下一页 more（可能为 null）加到列表 */
    protected abstract void appendPage(List<T> more);

    /** 点了一行（构造时 rowClick 为 true 才会调用） */
    protected void onRowClick(T item) {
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
                    // loadList and page are written on the worker thread before sendMessage, and
                    // onTaskComplete reads them afterwards on the UI thread.
                    loadList = loadPage(p);
                    page = p;
                    sendMessage(p == 1 ? refreshTaskId : moreTaskId, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both indicators are reset because the same path serves refresh and
                            // load-more. The load-more flag is given true, the same value an empty
                            // page gives.
                            dragListView.onRefreshComplete();
                            dragListView.onLoadMoreComplete(true);
                        }
                    });
                    sendMessage(p == 1 ? refreshTaskId : moreTaskId, e.getCode());
                }
            }
        });
    }

    @Override
    public void onTaskComplete(final int taskId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (taskId == refreshTaskId) {
                    list.clear();
                    if (loadList != null) {
                        list.addAll(loadList);
                    }
                    listAdapter.notifyDataSetChanged();
                    updateEmptyView();
                    dragListView.onRefreshComplete();
                    // Passes true when the page came back null or empty, otherwise false.
                    dragListView.onLoadMoreComplete(loadList == null || loadList.isEmpty());
                } else if (taskId == moreTaskId) {
                    // appendPage receives loadList even when it is null. It must update list and
                    // the adapter itself, since updateEmptyView is not called on this path.
                    appendPage(loadList);
                    dragListView.onLoadMoreComplete(loadList == null || loadList.isEmpty());
                }
            }
        });
    }

    /** 列表为空时显示 tv_empty */
    protected void updateEmptyView() {
        tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
