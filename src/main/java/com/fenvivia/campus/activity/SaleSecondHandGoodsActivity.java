/*
 * Runs the campus second-hand trading community screen: a pull-to-refresh list of sale posts, a
 * header built from community info, and buttons to publish or open a post. onCreate injects the
 * views, queues two background loads (community info and page 1 of posts) and wires the listeners.
 * Each worker reports through sendMessage with a TaskId and a response code, and onTaskComplete
 * switches on those same ids on the UI thread to build the adapter, append pages, show toasts or
 * add the header. secondhandCircleList is the shared state: the list rows, the detail-screen
 * positions and the delete and refresh helpers all index into it, while page tracks which server
 * page was last asked for.
 */
package com.fenvivia.campus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.fenvivia.campus.R;
import com.fenvivia.campus.adapter.CircleAdapter;
import com.fenvivia.campus.constant.CommunityType;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.data.bean.CommunityHalfHandGoods;
import com.fenvivia.campus.data.bean.CommunitySupplement;
import com.fenvivia.campus.data.bean.CommunitySupplementOuter;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.WindowsUtils;
import com.fenvivia.campus.view.DragListView;
import com.fenvivia.campus.view.SimpleAlertDialog;
import com.fenvivia.campus.view.pictures.senab.photoview.image.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_secondhand_transaction)
/**   
 * 类名称：SaleSecondHandGoodsActivity    <br>
 * 类描述：校内二手交易社区    <br>
 */
public class SaleSecondHandGoodsActivity extends BaseActivity {
    /**
     * List with pull-to-refresh and load-more callbacks, which initListeners routes to loadData
     * and loadMoreData; header rows added to it shift every item position.
     */
    @ViewInject(R.id.secondhandListView)
    private DragListView secondhandListView;
    @ViewInject(R.id.iv_release)
    private View ivRelease;
    /**
     * Empty-state view, shown only when the first page comes back empty and hidden again once
     * posts arrive.
     */
    @ViewInject(R.id.nocircle)
    private View nocircle;
    /**
     * Built on the first non-empty page together with all its click listeners; null means no
     * listeners are attached yet, which is why the empty-page branch sets it back to null.
     */
    private CircleAdapter adapter;
    /**
     * Posts currently shown, in list order; a row's position minus the header count is its index
     * here, and the same index travels to the detail screen and back.
     */
    private List<CommunityHalfHandGoods> secondhandCircleList = new ArrayList();
    /**
     * Staging list for the page fetched by loadMoreData; onTaskComplete merges it into
     * secondhandCircleList.
     */
    private List<CommunityHalfHandGoods> secondhandMoreCircleList = new ArrayList();
    /**
     * 1-based page number of the last page requested: reset to 1 by refreshes, raised by
     * loadMoreData and lowered again if that load fails.
     */
    private int page = 1;
    /**
     * Read once when the activity object is created; sent with every request and compared with
     * post authors to decide whether a profile opens.
     */
    private int userId = PreferenceManage.getUserId();

    /**
     * Request codes that let onActivityResult tell a returning detail screen from a returning
     * publish screen.
     */
    public static final int REQUEST_DETAIL = 101;
    public static final int REQUEST_NEW_CIRCLE = 102;
    /**
     * Written by the loadSupplement worker and read by addSecondHandHeader once
     * COMMUNITY_SIX_SUPPLEMENT is handled.
     */
    private CommunitySupplementOuter communitySupplement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setSwipeBackEnable(true);
        loadSupplement();
        loadData();
        initListeners();
    }

    /**
     * Fetches the community info on a worker and reports under COMMUNITY_SIX_SUPPLEMENT, with the
     * data-back code on success or the exception's code on failure.
     */
    private void loadSupplement() {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    communitySupplement = BaseService.getCommunitySupplement().getCommunitySupplement("LangWang");
                    sendMessage(TaskId.COMMUNITY_SIX_SUPPLEMENT, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (MyException e) {
                    sendMessage(TaskId.COMMUNITY_SIX_SUPPLEMENT, e.getCode());
                }
            }
        });
    }


    /**
     * Builds the header in code: an avatar plus title and intro row, then a notice section, all
     * inside one vertical layout added as a list header. Must run only after loadSupplement has
     * stored communitySupplement, since the loop below reads it.
     */
    public void addSecondHandHeader(){
        LinearLayout outerLayout=new LinearLayout(this);
        // The outer layout gets AbsListView.LayoutParams because it becomes a row of the ListView.
        outerLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        outerLayout.setBackgroundColor(getResources().getColor(R.color.listview_bg));
        outerLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout introductionLayout = new LinearLayout(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        introductionLayout.setLayoutParams(param);
        // Sizes are dp times WindowsUtils.density, cast to int; with density 2.75, 8dp gives 22.0
        // and so 22px, and the cast drops any fraction.
        introductionLayout.setPadding(0, (int) (8.0F * WindowsUtils.density), 0, (int) (8.0F * WindowsUtils.density));
        introductionLayout.setBackgroundColor(Color.WHITE);
        introductionLayout.setOrientation(LinearLayout.HORIZONTAL);
        introductionLayout.setGravity(Gravity.CENTER_VERTICAL);

        CommunitySupplement supplement=null;

        // The loop has no break, so if several entries carry the SECONDHAND cid, the last one
        // wins.
        for (CommunitySupplement communitySupplementIndex : communitySupplement.getCommunitySupplementArrayList()) {
            if (communitySupplementIndex.getCid() == CommunityType.SECONDHAND) {
                //这个是二手交易信息
                supplement=communitySupplementIndex;
            }
        }

        // If no entry matches, no header is added and the list starts directly with posts.
        if (supplement != null) {
            ImageView imageView = new ImageView(this);
            Glide.with(this).load(supplement.getAvatar()).into(imageView);
            imageView.setPadding((int) (8.0F * WindowsUtils.density), 0, (int) (8.0F * WindowsUtils.density), 0);
            // A 72dp square; at density 2 this is 144 by 144 px, with 8dp side padding inside it.
            imageView.setLayoutParams(new ViewGroup.LayoutParams((int) (72.0F * WindowsUtils.density), (int) (72.0F * WindowsUtils.density)));

            LinearLayout linearLayoutV = new LinearLayout(this);
            linearLayoutV.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayoutV.setBackgroundColor(Color.WHITE);
            linearLayoutV.setOrientation(LinearLayout.VERTICAL);
            linearLayoutV.setGravity(Gravity.CENTER_VERTICAL);
            TextView title = new TextView(this);
            title.setText(supplement.getTitle());
            title.setPadding(0, 0, 0, (int) (3.0F * WindowsUtils.density));
            linearLayoutV.addView(title);
            TextView introduction = new TextView(this);
            introduction.setText(supplement.getNewstext());
            linearLayoutV.addView(introduction);
            introductionLayout.addView(imageView);
            introductionLayout.addView(linearLayoutV);

            //下面是黑板导航
            LinearLayout blackboardLayout=new LinearLayout(this);
            LinearLayout.LayoutParams blackboardParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            blackboardLayout.setLayoutParams(blackboardParams);
            blackboardLayout.setPadding(0, (int) (8.0F * WindowsUtils.density), 0, (int) (8.0F * WindowsUtils.density));
            blackboardLayout.setBackgroundColor(Color.WHITE);
            blackboardLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout blackTipLayout=new LinearLayout(this);
            blackTipLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            blackTipLayout.setBackgroundColor(getResources().getColor(R.color.listview_bg));
            blackTipLayout.setPadding(0, (int) (3.0F * WindowsUtils.density), 0, (int) (3.0F * WindowsUtils.density));
            ImageView blackIcon=new ImageView(this);
            blackIcon.setImageResource(R.drawable.community_blackboard);
            blackIcon.setPadding((int) (8.0F * WindowsUtils.density), 0, (int) (8.0F * WindowsUtils.density), 0);
            TextView blackTip=new TextView(this);
            blackTip.setText("社区公告");
            blackTipLayout.addView(blackIcon);
            blackTipLayout.addView(blackTip);
            TextView blackboardContent=new TextView(this);
            blackboardContent.setPadding((int) (16.0F * WindowsUtils.density), (int) (3.0F * WindowsUtils.density), (int) (8.0F * WindowsUtils.density), (int) (3.0F * WindowsUtils.density));
            blackboardContent.setText(supplement.getNotice());

            blackboardLayout.addView(blackTipLayout);
            blackboardLayout.addView(blackboardContent);

            //将以上元素全部加入到外部的layout中
            outerLayout.addView(introductionLayout);
            outerLayout.addView(blackboardLayout);

            // Each call adds another header row, and the item click listener subtracts the header
            // count to map positions back to list indices.
            secondhandListView.addHeaderView(outerLayout);
        }


    }

    /**
     * xUtils binds this method to the back button's click when the views are injected.
     */
    @OnClick({ R.id.iv_back })
    public void back(View v) {
        finish();
    }

    private void initListeners() {
        secondhandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // List positions are offset by the header rows from secondhandCircleList: the first
                // row after them maps to index 0. A header opens nothing.
                if (position >= secondhandListView.getHeaderViewsCount()) {
                    // The "circle_postion" key is spelled as it stands because onActivityResult
                    // reads it back under the same key; for example, with one header, position 3
                    // is stored as index 2.
                    bundle.putInt("circle_postion", position - secondhandListView.getHeaderViewsCount());
                    bundle.putInt("circle_id", secondhandCircleList.get(position - secondhandListView.getHeaderViewsCount()).getId());
                    Intent intent = new Intent(SaleSecondHandGoodsActivity.this, SecondHandGoodsDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_DETAIL);
                }

            }
        });
        // Refresh restarts from page 1, and load-more asks for the next page.
        secondhandListView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        }, 300);
        // Records an analytics event on every tap; unverified users get a dialog whose positive
        // button opens verification, and the rest open the publish screen for a result.
        ivRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SaleSecondHandGoodsActivity.this, "second_hand_trade_release");
                if (!isVerified()) {
                    SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(SaleSecondHandGoodsActivity.this);
                    simpleAlertDialog.setMessage("您还未认证，无法进行该操作!");
                    simpleAlertDialog.setTitle("抱歉");
                    simpleAlertDialog.setNegativeButton("取消");
                    simpleAlertDialog.setPositiveButton("认证", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            simpleAlertDialog.dismiss();
                            forward(LocateVerifyActivity.class);
                        }
                    });
                    return;
                }
                // Started for a result so that returning from publishing triggers a reload of page
                // 1 in onActivityResult.
                Intent intent = new Intent(SaleSecondHandGoodsActivity.this, SaleSecondHandGoodsPublishActivity.class);
                startActivityForResult(intent, REQUEST_NEW_CIRCLE);
            }
        });
    }

    /**
     * A detail screen that returns CommunityDetailActivity.RESULT_DELETE drops the post at its
     * stored index; any other result with data replaces that post with the returned one. A missing
     * index comes back as -1, which both helpers ignore.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_DETAIL:
                if (resultCode == CommunityDetailActivity.RESULT_DELETE) {
                    if (data != null) {
                        int position = data.getIntExtra("circle_postion", -1);
                        deleteData(position);
                    }
                } else if (data != null) {
                    CommunityHalfHandGoods circleInfo = (CommunityHalfHandGoods) data.getSerializableExtra("circle");
                    int position = data.getIntExtra("circle_postion", -1);
                    refreshData(position, circleInfo);
                }
                break;
            case REQUEST_NEW_CIRCLE:
                // Reloads whatever the publish screen returned, so a new post shows up at the
                // server's place in page 1.
                loadData();
        }
    }

    /**
     * The position is already header-adjusted, so it indexes secondhandCircleList directly;
     * negative values are ignored, and the adapter is fed a fresh conversion of the whole list.
     */
    public void deleteData(int position) {
        if (position >= 0) {
            secondhandCircleList.remove(position);
            if (adapter != null) {
                adapter.refreshData(CircleAdapter.parseCommunitySecondHandListToItemList(secondhandCircleList));
            }
        }
    }

    /**
     * Replaces in place by removing and re-inserting at the same index; for example, position 2
     * swaps only element 2, and the others keep their indices and rows.
     */
    public void refreshData(int position, CommunityHalfHandGoods circleInfo) {
        if (position >= 0) {
            secondhandCircleList.remove(position);
            secondhandCircleList.add(position, circleInfo);
            if (adapter != null) {
                adapter.refreshData(CircleAdapter.parseCommunitySecondHandListToItemList(secondhandCircleList));
            }
        }
    }

    /**
     * Resets page to 1 on the UI thread and reads the stored location there, so the worker
     * captures fixed values.
     */
    private void loadData() {
        page = 1;
        double lat = PreferenceManage.getLatitude();
        double lon = PreferenceManage.getLontitude();
        asyncWork(new Runnable() {
            public void run() {
                try {
                    // Reassigns the whole list reference from the worker; the old list is not
                    // merged, so a refresh drops every page loaded before.
                    secondhandCircleList = BaseService.getCommunityCircleListService().getSecondHandCircles(userId, CommunityType.SECONDHAND, page, lat, lon);

                    sendMessage(TaskId.GET_SECONDHAND_CIRCLELIST, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (MyException e) {
                    // The refresh indicator must be stopped on the UI thread, so the failure path
                    // posts it there before reporting the error code.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            secondhandListView.onRefreshComplete();
                        }
                    });
                    e.printStackTrace();
                    sendMessage(TaskId.GET_SECONDHAND_CIRCLELIST, e.getCode());
                }
            }
        });
    }

    private void loadMoreData() {
        // The page is advanced here on the UI thread, where refreshes reset it, and the worker
        // asks for the value taken now.
        final int morePage = ++page;
        double lat = PreferenceManage.getLatitude();
        double lon = PreferenceManage.getLontitude();
        asyncWork(new Runnable() {
            public void run() {
                try {
                    // Results go to the staging list, so the shown list is only touched later on
                    // the UI thread.
                    secondhandMoreCircleList = BaseService.getCommunityCircleListService().getSecondHandCircles(userId, CommunityType.SECONDHAND, morePage, lat, lon);
                    sendMessage(TaskId.GET_SECONDHAND_MORE_CIRCLELIST, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (MyException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Undoes the increment so the next load-more asks for the same page
                            // again: if page 3 fails, page returns to 2 and the retry requests 3.
                            page--;
                            secondhandListView.onLoadMoreComplete(true);
                        }
                    });
                    e.printStackTrace();
                    sendMessage(TaskId.GET_SECONDHAND_MORE_CIRCLELIST, e.getCode());
                }
            }
        });
    }


    /**
     * Body runs on the UI thread and branches on the task id sent by the workers above.
     */
    @Override
    public void onTaskComplete(int taskId) {
        super.onTaskComplete(taskId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (taskId == TaskId.GET_SECONDHAND_CIRCLELIST) {
                    // A first-page result always resets paging, even if loadMoreData raised page
                    // while that load was running.
                    page = 1;
                    if ((secondhandCircleList != null) && (secondhandCircleList.size() > 0)) {
                        nocircle.setVisibility(View.GONE);
                        // First non-empty load: builds the adapter and attaches each listener
                        // once; later loads only push converted items into the existing adapter.
                        if (adapter == null) {
                            adapter = new CircleAdapter(SaleSecondHandGoodsActivity.this, CircleAdapter.parseCommunitySecondHandListToItemList(secondhandCircleList), userId);
                            adapter.setImageOneClickListener(new CircleAdapter.OnImageOneClickListener() {
                                @Override
                                public void clickToCheckOne(CircleRecommendedListItem circle) {
                                    // Photos are one ';'-joined string, split into a URL array;
                                    // the pager opens at the tapped thumbnail, so for "a;b;c" the
                                    // third thumbnail passes index 2 and shows "c" first.
                                    String[] strs = circle.getPhotos().split(";");
                                    Intent intent = new Intent(SaleSecondHandGoodsActivity.this, ImagePagerActivity.class);
                                    intent.putExtra("image_urls", strs);
                                    intent.putExtra("image_index", 0);
                                    startActivity(intent);
                                }
                            });
                            adapter.setImageTwoClickListener(new CircleAdapter.OnImageTwoClickListener() {
                                @Override
                                public void clickToCheckTwo(CircleRecommendedListItem circle) {
                                    String[] strs = circle.getPhotos().split(";");
                                    Intent intent = new Intent(SaleSecondHandGoodsActivity.this, ImagePagerActivity.class);
                                    intent.putExtra("image_urls", strs);
                                    intent.putExtra("image_index", 1);
                                    startActivity(intent);
                                }
                            });
                            adapter.setImageThreeClickListener(new CircleAdapter.OnImageThreeClickListener() {
                                @Override
                                public void clickToCheckThree(CircleRecommendedListItem circle) {
                                    String[] strs = circle.getPhotos().split(";");
                                    Intent intent = new Intent(SaleSecondHandGoodsActivity.this, ImagePagerActivity.class);
                                    intent.putExtra("image_urls", strs);
                                    intent.putExtra("image_index", 2);
                                    startActivity(intent);
                                }
                            });
                            adapter.setForwardOtherClickListener(new CircleAdapter.OnForwardOtherClickListener() {
                                @Override
                                public void clickToForwardOther(CircleRecommendedListItem circle) {
                                    // Tapping your own avatar does nothing; other authors' ids go
                                    // to the profile screen.
                                    if (userId != circle.getUser_id()) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("userId", circle.getUser_id());
                                        forward(OtherUserActivity.class, bundle, R.anim.in_rightleft, R.anim.out_leftright);
                                    }
                                }
                            });
                            adapter.setOnPraiseClickListener(new CircleAdapter.OnPraiseClickListener() {
                                @Override
                                public void click(final int position, final int circleId, int cuserId, final int ifP, int communityId) {
                                    BaseActivity.asyncWork(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (ifP == 1) {
                                                    BaseService.getCircleService().cancelPraiseCircle(userId, CommunityType.SECONDHAND, circleId);
                                                    sendMessage(TaskId.CANCEL_PRAISE_CIRCLE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                                                } else {
                                                    BaseService.getCircleService().praiseCircle(circleId, userId, CommunityType.SECONDHAND);
                                                    sendMessage(TaskId.PRAISE_CIRCLE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                                                }
                                            } catch (MyException e) {
                                                e.printStackTrace();
                                                sendMessage(TaskId.CANCEL_PRAISE_CIRCLE, e.getCode());
                                            }
                                        }
                                    });
                                }
                            });
                            adapter.setDeleteClickListener(new CircleAdapter.OnDeleteClickListener() {
                                @Override
                                public void clickToDelete(final CircleRecommendedListItem circle) {
                                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(SaleSecondHandGoodsActivity.this);
                                    simpleAlertDialog.setMessage("确认删除此条动态?");
                                    simpleAlertDialog.setTitle("警告");
                                    simpleAlertDialog.setPositiveButton("删除", new View.OnClickListener() {
                                        public void onClick(View v) {
                                            simpleAlertDialog.dismiss();
                                            BaseActivity.asyncWork(new Runnable() {
                                                @Override
                                                public void run() {
                                                    BaseActivity.asyncWork(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                BaseService.getCircleService().deleteMyCircle(userId, circle.getId(), CommunityType.SECONDHAND);
                                                                sendMessage(TaskId.DELETE_MY_CIRCLE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        secondhandCircleList.remove(circle);
                                                                        adapter.refreshData(CircleAdapter.parseCommunitySecondHandListToItemList(secondhandCircleList));
                                                                    }
                                                                });
                                                            } catch (MyException e) {
                                                                e.printStackTrace();
                                                                sendMessage(TaskId.DELETE_MY_CIRCLE, e.getCode());
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                    simpleAlertDialog.setNegativeButton("取消");
                                }
                            });
                            // The adapter is attached only here, once, with its listeners already
                            // set.
                            secondhandListView.setAdapter(adapter);
                        } else {
                            adapter.refreshData(CircleAdapter.parseCommunitySecondHandListToItemList(secondhandCircleList));
                        }
                        // Stops both the refresh and the load-more indicators after a successful
                        // first page.
                        secondhandListView.onRefreshComplete();
                        secondhandListView.onLoadMoreComplete(false);
                    } else {
                        // Attaching an adapter built from the empty result clears rows left on
                        // screen from an earlier non-empty load.
                        adapter = new CircleAdapter(SaleSecondHandGoodsActivity.this, CircleAdapter.parseCommunitySecondHandListToItemList(secondhandCircleList), userId);
                        secondhandListView.setAdapter(adapter);
                        // 这个适配器没有点击监听：有帖子时重建带监听的适配器
                        adapter = null;
                        nocircle.setVisibility(View.VISIBLE);
                        secondhandListView.onRefreshComplete();
                    }
                } else if (taskId == TaskId.PRAISE_CIRCLE) {
                    toast("点赞成功!");
                } else if (taskId == TaskId.CANCEL_PRAISE_CIRCLE) {
                    toast("取消成功!");
                } else if (taskId == TaskId.DELETE_MY_CIRCLE) {
                    toast("删除成功!");
                    // After a delete, page 1 is fetched again, so list indices match the server's
                    // order once more.
                    loadData();
                } else if (taskId == TaskId.GET_SECONDHAND_MORE_CIRCLELIST) {
                    // Appends only posts not already present, by equals, so an item that reappears
                    // when page boundaries shift is not shown twice; the adapter then gets the
                    // whole merged list.
                    if ((secondhandMoreCircleList != null) && (secondhandMoreCircleList.size() > 0)) {
                        for (CommunityHalfHandGoods item : secondhandMoreCircleList) {
                            if (!secondhandCircleList.contains(item)) {
                                secondhandCircleList.add(item);
                            }
                        }
                        adapter.refreshData(CircleAdapter.parseCommunitySecondHandListToItemList(secondhandCircleList));
                        secondhandListView.onLoadMoreComplete(false);
                    } else {
                        // An empty or null next page keeps page at its raised value and closes
                        // load-more with true.
                        secondhandListView.onLoadMoreComplete(true);
                    }
                } else if (taskId == TaskId.COMMUNITY_SIX_SUPPLEMENT) {
                    // Community info has arrived, so the header can be built from it now.
                    addSecondHandHeader();
                }
            }
        });
    }
}
