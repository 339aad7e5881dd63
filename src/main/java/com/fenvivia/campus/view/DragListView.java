/*
 * A ListView with a pull-to-refresh header and a load-more footer. Touch events drive a state
 * machine (DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING) that slides the header by
 * changing its top padding. Releasing in RELEASE_TO_REFRESH calls onRefresh, and the caller must
 * call onRefreshComplete to collapse the header again. Load-more fires when scrolling stops with
 * the footer visible or when the footer is clicked; loadingMore and noMore guard it, and
 * onLoadMoreComplete resets them. Nothing reacts until setOnRefreshListener installs a listener,
 * whose id keys the last refresh time in SharedPreferences.
 */
package com.fenvivia.campus.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvivia.campus.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 自带的刷新头占第0行，加载更多的脚在最后一行；两者都不响应条目点击。
 */
public class DragListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshLoadingMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * State values. The state only changes through setState, so the header text and padding stay
     * in step with it.
     */
    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;
    /** 手指移动距离与刷新头露出高度之比 */
    private static final int RATIO = 2;

    private View headerView;
    private TextView headerState;
    private TextView headerTime;
    private int headerHeight;
    private TextView footerView;

    private int state = DONE;
    /**
     * True while startY holds a valid anchor for the current gesture.
     */
    private boolean recording;
    private float startY;
    /**
     * True between loadMore and onLoadMoreComplete; it blocks repeat requests.
     */
    private boolean loadingMore;
    /**
     * Once true, loadMore does nothing until onLoadMoreComplete(false) clears it.
     */
    private boolean noMore;

    private OnRefreshLoadingMoreListener listener;
    /** 区分各列表的上次刷新时间 */
    private int listId;

    public DragListView(Context context) {
        super(context);
        init(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.drag_list_header, this, false);
        headerState = (TextView) headerView.findViewById(R.id.drag_header_state);
        headerTime = (TextView) headerView.findViewById(R.id.drag_header_time);
        // measure(0, 0) passes UNSPECIFIED specs, so the header reports its natural height before
        // layout; that height is both how far it is hidden and the release threshold.
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        // A negative top padding equal to the header's height pushes it fully out of view above
        // the list.
        headerView.setPadding(0, -headerHeight, 0, 0);
        // As a header view it shifts the positions reported to item-click listeners by one.
        addHeaderView(headerView, null, false);

        footerView = (TextView) inflater.inflate(R.layout.drag_list_footer, this, false);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A footer click is a second trigger besides scrolling to the end, and it is
                // subject to the same guards.
                loadMore();
            }
        });
        addFooterView(footerView, null, false);

        // The list is its own scroll listener; another call to setOnScrollListener would replace
        // it and stop automatic load-more.
        setOnScrollListener(this);
    }

    /**
     * @param id 区分不同列表的上次刷新时间
     */
    public void setOnRefreshListener(OnRefreshLoadingMoreListener listener, int id) {
        this.listener = listener;
        this.listId = id;
        // Shows the stored time for this id right away, so the header is correct before the first
        // pull.
        showRefreshTime();
    }

    /**
     * 刷新结束，收起刷新头并记下刷新时间。
     */
    public void onRefreshComplete() {
        setState(DONE);
        // The key is "refresh_" plus the list id, e.g. id 3 gives "refresh_3". apply() updates the
        // in-memory values at once, so the showRefreshTime call right after already reads the new
        // time.
        preferences().edit().putLong("refresh_" + listId, System.currentTimeMillis()).apply();
        showRefreshTime();
    }

    /**
     * 加载更多结束。
     *
     * @param noMore true 表示没有更多数据，不再加载
     */
    public void onLoadMoreComplete(boolean noMore) {
        // Clears the guard so the next trigger can run; passing true leaves the no-more text up
        // and turns off both triggers.
        loadingMore = false;
        this.noMore = noMore;
        footerView.setText(noMore ? R.string.drag_list_no_more : R.string.drag_list_load_more);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a listener the pull gesture is ignored and the list behaves like a plain
        // ListView.
        if (listener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Recording starts only when the first row is visible, so a drag in the middle
                    // of the list does not move the header.
                    if (getFirstVisiblePosition() == 0) {
                        recording = true;
                        startY = ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that began mid-list starts recording once the list reaches the top,
                    // anchored at that point.
                    if (!recording && getFirstVisiblePosition() == 0) {
                        recording = true;
                        startY = ev.getY();
                    }
                    // During a refresh the header stays pinned at full height and finger movement
                    // is ignored.
                    if (recording && state != REFRESHING) {
                        // The header reveals half the finger travel. E.g. a 200 px move with an 80
                        // px header gives a distance of 100; that is at least 80, so the state
                        // becomes RELEASE_TO_REFRESH, with padding 100 - 80 = 20.
                        int distance = (int) ((ev.getY() - startY) / RATIO);
                        if (distance > 0) {
                            setState(distance >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
                            headerView.setPadding(0, distance - headerHeight, 0, 0);
                        } else if (state != DONE) {
                            setState(DONE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only a release past the threshold refreshes, and a short pull snaps back;
                    // CANCEL is treated like a release.
                    if (state == RELEASE_TO_REFRESH) {
                        setState(REFRESHING);
                        listener.onRefresh();
                    } else if (state == PULL_TO_REFRESH) {
                        setState(DONE);
                    }
                    // Reset so that the next gesture takes a new anchor.
                    recording = false;
                    break;
            }
        }
        // The event always goes on to the ListView, so normal scrolling and item clicks keep
        // working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and the footer, so the last visible position equalling
        // count - 1 means the footer is on screen; e.g. 10 items give a count of 12, with the
        // footer at position 11.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void loadMore() {
        // No load starts while one is running, after noMore has been set, or while a refresh is in
        // progress.
        if (listener == null || loadingMore || noMore || state == REFRESHING) {
            return;
        }
        loadingMore = true;
        footerView.setText(R.string.drag_list_loading);
        listener.onLoadMore();
    }

    /**
     * Only REFRESHING and DONE touch the padding: REFRESHING shows the whole header at padding 0,
     * and DONE hides it; the pull states change only the text.
     */
    private void setState(int newState) {
        state = newState;
        switch (state) {
            case PULL_TO_REFRESH:
                headerState.setText(R.string.drag_list_pull);
                break;
            case RELEASE_TO_REFRESH:
                headerState.setText(R.string.drag_list_release);
                break;
            case REFRESHING:
                headerState.setText(R.string.drag_list_refreshing);
                headerView.setPadding(0, 0, 0, 0);
                break;
            default:
                headerState.setText(R.string.drag_list_pull);
                headerView.setPadding(0, -headerHeight, 0, 0);
                break;
        }
    }

    private void showRefreshTime() {
        long time = preferences().getLong("refresh_" + listId, 0);
        // 0 is the default for a key that was never written, meaning no refresh has been recorded
        // for this id.
        if (time == 0) {
            headerTime.setText(R.string.drag_list_never);
        } else {
            // Formats the stored time as month-day hour:minute in the device's time zone.
            headerTime.setText(getContext().getString(R.string.drag_list_time,
                    new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time))));
        }
    }

    private SharedPreferences preferences() {
        // All instances share this one private file, and their entries are kept apart only by
        // listId.
        return getContext().getSharedPreferences("drag_list_view", Context.MODE_PRIVATE);
    }
}
