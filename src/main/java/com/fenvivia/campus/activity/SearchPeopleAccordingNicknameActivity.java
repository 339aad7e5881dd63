/*
 * Searches for nearby users by the nickname passed in the intent, page by page, through the near
 * service with the stored position. Tapping a row opens that user's profile. It reuses
 * LikeUserAdapter and the paged base class. This subclass supplies the adapter, fetches page p,
 * appends later pages and handles row clicks.
 */
package com.fenvivia.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fenvivia.campus.R;
import com.fenvivia.campus.adapter.LikeUserAdapter;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.LikeUser;
import com.fenvivia.campus.global.BasePagedListActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.utils.PreferenceManage;

import java.util.ArrayList;
import java.util.List;

/**
 * 按昵称搜索附近的人（FilterActivity 传入 "nickname"）
 */
@ContentView(R.layout.activity_search_nickname)
public class SearchPeopleAccordingNicknameActivity extends BasePagedListActivity<LikeUser> {
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    private LikeUserAdapter adapter;
    private String nickname;

    public SearchPeopleAccordingNicknameActivity() {
        super(TaskId.SEARCH_ACCORDING_NICKNAME, 508, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate 已开始取第1页，nickname 要先读好
        nickname = getIntent().getStringExtra("nickname");
        super.onCreate(savedInstanceState);
        tvTitle.setText(nickname);
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter is kept in a field so appendPage can add later pages to it.
        adapter = new LikeUserAdapter(this, list);
        return adapter;
    }

    /**
     * @param p 页码，1为重新搜索
     */
    @Override
    protected List<LikeUser> loadPage(int p) {
        // The service result is copied into a new ArrayList before it reaches the base class.
        // "LangWang", the stored coordinates, page p and the nickname are passed as given.
        return new ArrayList<LikeUser>(BaseService.getNearService().getNearListAccordingNickname("LangWang", userId,
                PreferenceManage.getLatitude(), PreferenceManage.getLontitude(), p, nickname));
    }

    @Override
    protected void appendPage(List<LikeUser> more) {
        adapter.addData(more);
    }

    @Override
    protected void onRowClick(LikeUser user) {
        Intent intent = new Intent(SearchPeopleAccordingNicknameActivity.this, OtherUserActivity.class);
        // OtherUserActivity reads this key with getIntExtra and falls back to 0.
        intent.putExtra("userId", user.getId());
        startActivity(intent);
    }
}
