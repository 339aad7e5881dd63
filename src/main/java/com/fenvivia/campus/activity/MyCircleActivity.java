/*
 * Lists the current user's own posts page by page from the circle service, sending the stored
 * latitude and longitude with each request. The paged base class runs the loading. This subclass
 * builds a MyCircleListAdapter over the inherited list, fetches page p and appends later pages.
 */
package com.fenvivia.campus.activity;

import android.widget.BaseAdapter;

import com.lidroid.xutils.view.annotation.ContentView;
import com.fenvivia.campus.R;
import com.fenvivia.campus.adapter.MyCircleListAdapter;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.global.BasePagedListActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.utils.PreferenceManage;

import java.util.List;

/**
 * 我的动态：各社区里我发的帖子，可点赞、删除、打分
 */
@ContentView(R.layout.activity_my_circle)
public class MyCircleActivity extends BasePagedListActivity<CircleRecommendedListItem> {
    private MyCircleListAdapter adapter;

    public MyCircleActivity() {
        super(TaskId.GET_MY_CIRCLE, TaskId.GET_MY_MORECIRCLE, false);
    }

    @Override
    protected BaseAdapter createAdapter() {
        adapter = new MyCircleListAdapter(this, list);
        return adapter;
    }

    @Override
    protected List<CircleRecommendedListItem> loadPage(int p) {
        // Coordinates are read from preferences each time a page is fetched, so pages use
        // different positions if the stored location changes between them.
        return BaseService.getCircleService().getMyCircles(userId, p,
                PreferenceManage.getLatitude(), PreferenceManage.getLontitude());
    }

    @Override
    protected void appendPage(List<CircleRecommendedListItem> more) {
        // A null page is ignored instead of being passed to the adapter.
        if (more != null) {
            adapter.addData(more);
        }
    }
}
