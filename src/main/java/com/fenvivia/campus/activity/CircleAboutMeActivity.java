/*
 * Shows the current user's "@me" notifications as a pull-to-refresh list and opens the matching
 * post detail when a row is tapped. Pages are fetched off the UI thread through asyncWork and
 * getAboutMeInfos. Each fetch stores its result in abList or abListMore and reports a task id
 * through sendMessage, and onTaskComplete then hands that list to the adapter on the UI thread.
 * onResume reloads page 1 every time, so returning from a detail screen refreshes the list, and a
 * delete result from that screen also removes the row at once. The refresh and load-more paths
 * share the page counter.
 */
package com.fenvivia.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenvivia.campus.R;
import com.fenvivia.campus.adapter.CircleAboutMeAdapter;
import com.fenvivia.campus.constant.CommunityType;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.CircleAboutMe;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.view.DragListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区~@我 详情
 */
@ContentView(R.layout.activity_circle_about_me)
public class CircleAboutMeActivity extends BaseActivity {
    /**
     * Request code for detail screens; onActivityResult acts only on results that carry this code.
     */
    public static final int REQUEST_DETAIL = 101;
    @ViewInject(R.id.listView)
    private DragListView dragListView;
    @ViewInject(R.id.noinfoaboutme)
    private View noinfoaboutme;
    private CircleAboutMeAdapter adapter;
    private List<CircleAboutMe> abList;
    private List<CircleAboutMe> abListMore;
    /**
     * Last page requested. A refresh resets it to 1 and each load-more increments it before its
     * request, so the first load-more asks for page 2.
     */
    private int page = 1;
    /**
     * Read once when the activity object is built, so every request from this screen uses the user
     * id stored at that moment.
     */
    private int   userId = PreferenceManage.getUserId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(CircleAboutMeActivity.this);
        setSwipeBackEnable(true);

        initListeners();
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means the list is fetched again on every return to
        // this screen, including when a detail screen closes.
        loadLastedData();
    }

    @OnClick(R.id.backBtnCircleAboutMe)
    public void back(View v) {
        finish();
    }

    private void initListeners() {
        // Pulling down calls loadLastedData and reaching the bottom calls loadMoreData; 3000 is
        // passed through to DragListView as is.
        dragListView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

            @Override
            public void onRefresh() {
                loadLastedData();

            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        }, 3000);

        dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // List positions run one ahead of abList indices, so tapping position 1 reads
                // abList.get(0). The same index is sent as circle_postion so the detail screen can
                // hand it back for deleteData.
                CircleAboutMe circleInfo = abList.get(position - 1);
                bundle.putInt("circle_postion", position - 1);
                // The circle id sits in a different nested object for each entry type: type 1
                // reads it from getPraises(), type 2 from getComments() and type 3 from
                // getReplys(). Any other type opens nothing.
                if (circleInfo.getType() == 1) {
                    bundle.putInt("circle_id", circleInfo.getPraises().getCircle_id());
                } else if (circleInfo.getType() == 2) {
                    bundle.putInt("circle_id", circleInfo.getComments().getCircle_id());
                } else if (circleInfo.getType() == 3) {
                    bundle.putInt("circle_id", circleInfo.getReplys().getCircle_id());
                } else {
                    return;
                }
                Intent intent;

                // Picks the detail screen by community; a community that matches none of these
                // constants falls through to CircleDetailActivity.
                if (circleInfo.getCommunity() == CommunityType.TEMPERAMENT) {
                    intent = new Intent(CircleAboutMeActivity.this, TemperamentDetailActivity.class);
                } else if (circleInfo.getCommunity() == CommunityType.LOVEFOOTPRINTER) {
                    intent = new Intent(CircleAboutMeActivity.this, LoveFootPrintDetailActivity.class);
                } else if (circleInfo.getCommunity() == CommunityType.FINDERLOVER) {
                    intent = new Intent(CircleAboutMeActivity.this, FindLoverDetailActivity.class);
                } else if (circleInfo.getCommunity() == CommunityType.BUSINESS) {
                    intent = new Intent(CircleAboutMeActivity.this, BusinessDetailActivity.class);
                } else if (circleInfo.getCommunity() == CommunityType.SENIORHELP) {
                    intent = new Intent(CircleAboutMeActivity.this, SeniorHelpDetailActivity.class);
                } else if (circleInfo.getCommunity() == CommunityType.SECONDHAND) {
                    intent = new Intent(CircleAboutMeActivity.this, SecondHandGoodsDetailActivity.class);
                } else if (circleInfo.getCommunity() == CommunityType.JOKE) {
                    intent = new Intent(CircleAboutMeActivity.this, JokeDetailActivity.class);
                }else if (circleInfo.getCommunity() == CommunityType.CINEMA) {
                    intent = new Intent(CircleAboutMeActivity.this, CinemaShareDetailActivity.class);
                } else {
                    intent = new Intent(CircleAboutMeActivity.this, CircleDetailActivity.class);
                }
                intent.putExtras(bundle);
                // Started for a result so that a deletion in the detail screen can be reported
                // back through onActivityResult.
                startActivityForResult(intent, REQUEST_DETAIL);
            }
        });
    }

    /**
     * 加载最新
     */
    private void loadLastedData() {
        // Reset before the request so that a later load-more continues from page 2.
        page = 1;
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the asyncWork thread; the fresh list replaces abList as a whole, and
                    // onTaskComplete picks it up.
                    abList = BaseService.getCircleService().getAboutMeInfos(userId, 1);

                    sendMessage(TaskId.GET_CIRCLE_ABOUT_ME_LIST, ResponseCode.CODE_SUCCESS_DATABACK);

                } catch (MyException e) {
                    // On failure the adapter is emptied and the refresh spinner is stopped on the
                    // UI thread, because this catch runs on the background thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.refreshData(new ArrayList<CircleAboutMe>());
                            }
                            dragListView.onRefreshComplete();
                        }
                    });

                    e.printStackTrace();
                    sendMessage(TaskId.GET_CIRCLE_ABOUT_ME_LIST, e.getCode());

                }
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadMoreData() {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // ++page advances the shared counter before the call; for example, after a
                    // refresh page goes from 1 to 2 and page 2 is requested.
                    abListMore = BaseService.getCircleService().getAboutMeInfos(userId, ++page);

                    sendMessage(TaskId.GET_CIRCLE_ABOUT_ME_MORE_LIST, ResponseCode.CODE_SUCCESS_DATABACK);

                } catch (MyException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Passes true, the same flag onTaskComplete uses when a page comes
                            // back empty.
                            dragListView.onLoadMoreComplete(true);
                        }
                    });

                    e.printStackTrace();
                    sendMessage(TaskId.GET_CIRCLE_ABOUT_ME_MORE_LIST, e.getCode());

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_DETAIL:
                // Result 1 removes the row at circle_postion and then reloads page 1.
                if (resultCode == CommunityDetailActivity.RESULT_DELETE) {
                    if (data != null) {
                        int p = data.getIntExtra("circle_postion", -1);
                        deleteData(p);
                        loadLastedData();
                    }
                }
                // Any other result carries the post itself under "circle" (the type its list reads),
                // not an entry of this list; onResume reloads the entries.

                break;
        }
    }

    /**
     * Removes the row at index p from abList and redraws. A p of -1, the default when the result
     * lacks circle_postion, is ignored, and removing the last row shows the empty-state view.
     */
    public void deleteData(int p) {
        if (p >= 0) {
            abList.remove(p);
            if (adapter != null) {
                adapter.refreshData(abList);
            }
            if (abList.size() < 1) {
                noinfoaboutme.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces the entry at position with circleInfo in place, keeping the order, and redraws; a
     * negative position changes nothing.
     */
    public void refreshData(int position, CircleAboutMe circleInfo) {

        if (position >= 0) {
            abList.remove(position);
            abList.add(position, circleInfo);
            if (adapter != null) {
                adapter.refreshData(abList);
            }
        }
    }

    /**
     * @param taskId 加载任务完成后的回调事件
     */
    @Override
    public void onTaskComplete(final int taskId) {
        // Receives the task id that was given to sendMessage. The body is posted to the UI thread
        // because the lists were filled on the worker thread.
        super.onTaskComplete(taskId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (taskId == TaskId.GET_CIRCLE_ABOUT_ME_LIST) {
                    if (abList != null && abList.size() > 0) {
                        noinfoaboutme.setVisibility(View.GONE);
                        dragListView.setVisibility(View.VISIBLE);
                        // The adapter is created for the first non-empty page and reused
                        // afterwards, so later refreshes only swap its data.
                        if (adapter == null) {

                            adapter = new CircleAboutMeAdapter(CircleAboutMeActivity.this, abList);
                            dragListView.setAdapter(adapter);

                        } else {
                            adapter.refreshData(abList);
                        }
                        dragListView.onRefreshComplete();
                        // Passes false after rows arrive, so load-more stays available for the
                        // next page.
                        dragListView.onLoadMoreComplete(false);
                    } else {
                        // An empty or null page 1 clears any rows shown before and swaps the list
                        // for the noinfoaboutme view.
                        if (adapter != null) {
                            adapter.refreshData(new ArrayList<CircleAboutMe>());
                            dragListView.setVisibility(View.GONE);
                        }

                        noinfoaboutme.setVisibility(View.VISIBLE);
                    }
                } else if (taskId == TaskId.GET_CIRCLE_ABOUT_ME_MORE_LIST) {
                    if (abListMore != null && abListMore.size() > 0) {
                        // Appends the new page after the rows already shown instead of replacing
                        // them.
                        adapter.addData(abListMore);
                        dragListView.onLoadMoreComplete(false);

                    } else {
                        dragListView.onLoadMoreComplete(true);
                    }
                }
            }
        });

    }

}
