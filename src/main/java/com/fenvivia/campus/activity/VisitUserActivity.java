/*
 * Paged list of recent visitors. The base class drives loading with the two task ids. This class
 * supplies the adapter, the page query and the appending of further results, and opens a visitor's
 * profile when one is clicked.
 */
package com.fenvivia.campus.activity;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.lidroid.xutils.view.annotation.ContentView;
import com.fenvivia.campus.R;
import com.fenvivia.campus.adapter.CircleVisitorAdapter;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.VisitUser;
import com.fenvivia.campus.global.BasePagedListActivity;
import com.fenvivia.campus.services.BaseService;

import java.util.List;

/**
 * 最近来访
 */
@ContentView(R.layout.activity_visit_user)
public class VisitUserActivity extends BasePagedListActivity<VisitUser> {
    /**
     * Kept so that appendPage adds to the same adapter that createAdapter handed to the base
     * class.
     */
    private CircleVisitorAdapter adapter;

    public VisitUserActivity() {
        super(TaskId.GET_VISIT_USER, TaskId.GET_MORE_VISIT_USER, false);
    }

    @Override
    protected BaseAdapter createAdapter() {
        adapter = new CircleVisitorAdapter(this, list);
        adapter.setForwardOtherClickListener(new CircleVisitorAdapter.OnForwardOtherClickListener() {
            @Override
            public void clickToForwardOther(VisitUser visitUser) {
                Intent intent = new Intent(VisitUserActivity.this, OtherUserActivity.class);
                // The visitor's id is passed under the "userId" key.
                intent.putExtra("userId", visitUser.getUser_id());
                startActivity(intent);
            }
        });
        return adapter;
    }

    @Override
    protected List<VisitUser> loadPage(int p) {
        // Fetches page p of visitors for userId; both p and userId come from the base class.
        return BaseService.getUserService().getVisitUserList(p, userId);
    }

    @Override
    protected void appendPage(List<VisitUser> more) {
        adapter.addData(more);
    }
}
