/*
 * Blocked-user list built on BasePagedListActivity: the constructor passes the refresh and
 * load-more task ids, loadPage and appendPage supply and add each page, and this class provides
 * the row adapter. Tapping a row asks for confirmation and then unblocks that user on a worker
 * thread. The unblocked user is kept in removed until the completion handler drops them from the
 * list and updates the empty view.
 */
package com.fenvivia.campus.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.BlackUser;
import com.fenvivia.campus.global.BasePagedListActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.ImageLoader;
import com.fenvivia.campus.utils.StringUtil;
import com.fenvivia.campus.view.SimpleAlertDialog;

import java.util.List;

/**
 * 黑名单：点一行可将其移出黑名单
 */
@ContentView(R.layout.activity_black_user)
public class BlackUserActivity extends BasePagedListActivity<BlackUser> {
    private BlackUserAdapter adapter;
    /**
     * Set on the worker thread after a successful unblock and read on the UI thread by the
     * completion handler below.
     */
    private BlackUser removed;

    public BlackUserActivity() {
        super(TaskId.GET_BLACK_USER, TaskId.GET_MORE_BLACK_USER, true);
    }

    @Override
    protected BaseAdapter createAdapter() {
        adapter = new BlackUserAdapter();
        return adapter;
    }

    @Override
    protected List<BlackUser> loadPage(int p) {
        // Fetches page p of the current user's blocked list; userId is a field of the base class.
        return BaseService.getUserService().getBlackUserList(userId, p);
    }

    @Override
    protected void appendPage(List<BlackUser> more) {
        // A null page adds nothing, but the list is still redrawn and the empty view updated.
        if (more != null) {
            list.addAll(more);
        }
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    protected void onRowClick(final BlackUser blackUser) {
        // Final so that the positive-button listener can dismiss this dialog before starting the
        // unblock.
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

    private void removeBlack(final BlackUser blackUser) {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseService.getFriendService().removeBlack(userId, blackUser.getId());
                    // Recorded only after the server call returns without an exception, so a
                    // failed unblock leaves the row in place.
                    removed = blackUser;
                    sendMessage(TaskId.REMOVE_BLACK, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(TaskId.REMOVE_BLACK, e.getCode());
                }
            }
        });
    }

    @Override
    public void onTaskComplete(final int taskId) {
        // Only 212 is handled here; every other id is passed to the paged base class.
        if (taskId != 212) {
            // 201 刷新、202 下一页
            super.onTaskComplete(taskId);
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast("已移出黑名单");
                // remove(Object) drops the first element equal to the remembered user.
                list.remove(removed);
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }
        });
    }

    private class BlackUserAdapter extends BaseAdapter {
        private ImageLoader imageLoader = new ImageLoader(BlackUserActivity.this);

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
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
            BlackUser blackUser = list.get(position);
            imageLoader.displayImage(blackUser.getM_avatar(), (ImageView) convertView.findViewById(R.id.head));
            ((TextView) convertView.findViewById(R.id.nickname)).setText(StringUtil.checkStr(blackUser.getNickname()));
            ((TextView) convertView.findViewById(R.id.school)).setText(StringUtil.checkStr(blackUser.getSchool()));
            return convertView;
        }
    }
}
