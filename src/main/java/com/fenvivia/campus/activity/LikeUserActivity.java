/*
 * Lists, page by page, the users that the user service returns from getLikeUserList for the
 * current user, and opens a profile when a row is tapped. The paged base class drives the loading.
 * This subclass builds a LikeUserAdapter over the inherited list, fetches page p, appends later
 * pages and handles row clicks.
 */
package com.fenvivia.campus.activity;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.lidroid.xutils.view.annotation.ContentView;
import com.fenvivia.campus.R;
import com.fenvivia.campus.adapter.LikeUserAdapter;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.LikeUser;
import com.fenvivia.campus.global.BasePagedListActivity;
import com.fenvivia.campus.services.BaseService;

import java.util.List;

/**
 * 喜欢我的人
 */
@ContentView(R.layout.activity_like_user)
public class LikeUserActivity extends BasePagedListActivity<LikeUser> {
    private LikeUserAdapter adapter;

    public LikeUserActivity() {
        // Two task ids and a flag are handed to the paged base class, which owns the loading.
        super(TaskId.GET_LIKE_USER, TaskId.GET_MORE_LIKE_USER, true);
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter is kept in a field so appendPage can add later pages to it.
        adapter = new LikeUserAdapter(this, list);
        return adapter;
    }

    @Override
    protected List<LikeUser> loadPage(int p) {
        return BaseService.getUserService().getLikeUserList(userId, p);
    }

    @Override
    protected void appendPage(List<LikeUser> more) {
        adapter.addData(more);
    }

    @Override
    protected void onRowClick(LikeUser likeUser) {
        Intent intent = new Intent(LikeUserActivity.this, OtherUserActivity.class);
        // OtherUserActivity reads this key with getIntExtra and falls back to 0.
        intent.putExtra("userId", likeUser.getId());
        startActivity(intent);
    }
}
