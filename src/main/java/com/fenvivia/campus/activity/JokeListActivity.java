/*
 * Shows a paged, pull-to-refresh list of posts for the joke community, with a header built from
 * community supplement data, and lets the user open, praise, delete and publish posts. Network
 * calls run in asyncWork workers that store their results in fields and post a task id with
 * sendMessage; onTaskComplete then branches on that id inside runOnUiThread and updates the
 * adapter, the list and the empty view. jokeCircleList is shared between those steps: workers
 * replace it, while item clicks, onActivityResult, deleteData and refreshData index into it. The
 * page counter is reset by a full load, advanced by load-more and rolled back when a load-more
 * fails.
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

/**
 * The layout is bound through the xUtils ContentView annotation, and the ViewInject fields are
 * filled by ViewUtils.inject in onCreate, so they are null until then.
 */
@ContentView(R.layout.activity_joke)
public class JokeListActivity extends BaseActivity{

    /**
     * Pull-to-refresh list whose header rows shift every item position, so code that maps a click
     * to jokeCircleList subtracts getHeaderViewsCount.
     */
    @ViewInject(R.id.temperListView)
    private DragListView jokeListView;
    /**
     * Empty-content view, made visible when a full load returns no posts and hidden when it
     * returns any.
     */
    @ViewInject(R.id.nocircle)
    private View nocircle;
    /**
     * Publish button; it opens the publish screen only for verified users.
     */
    @ViewInject(R.id.iv_release)
    private View ivRelease;
    /**
     * Built on the first non-empty full load with its click listeners attached, then reused by
     * later loads; deleteData and refreshData skip the repaint while it is null.
     */
    private CircleAdapter adapter;

    /**
     * Posts of the current list in display order; a full load replaces the whole list object
     * rather than filling the existing one.
     */
    private List<CircleRecommendedListItem> jokeCircleList = new ArrayList<>();
    /**
     * Holds only the most recent page fetched by loadMoreData, which the completion handler hands
     * to adapter.addData.
     */
    private List<CircleRecommendedListItem> jokeMoreCircleList = new ArrayList<>();
    /**
     * 1-based number of the last page requested; loadData and the full-load handler set it back to
     * 1.
     */
    private int page = 1;
    /**
     * Read once when the activity object is created; sent with every list, praise and delete
     * request and compared with post authors.
     */
    private int userId = PreferenceManage.getUserId();
    /**
     * Request codes for startActivityForResult, told apart in onActivityResult.
     */
    public static final int REQUEST_DETAIL = 101;
    public static final int REQUEST_NEW_CIRCLE = 102;
    /**
     * Written by the loadSupplement worker and read on the UI thread by addJokeHeader; stays null
     * until a fetch succeeds.
     */
    private CommunitySupplementOuter communitySupplement = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initListeners and before the loads, since those listeners and
        // completion handlers use the injected views.
        ViewUtils.inject(this);
        setSwipeBackEnable(true);

        // Both requests start at once and can finish in either order, so the header may be added
        // before or after the list adapter is set.
        loadSupplement();
        loadData();
        initListeners();
    }

    private void loadSupplement(){
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // The fetched value is kept in a field for addJokeHeader. Success and
                    // failure both post task 505.
                    communitySupplement = BaseService.getCommunitySupplement().getCommunitySupplement("LangWang");
                    sendMessage(TaskId.COMMUNITY_SEVEN_SUPPLEMENT,ResponseCode.CODE_SUCCESS_DATABACK);
                }catch (MyException e){
                    sendMessage(TaskId.COMMUNITY_SEVEN_SUPPLEMENT,e.getCode());
                }
            }
        });
    }

    /**
     * Builds a vertical header with an intro row (avatar, title, newstext) and a notice block from
     * the supplement entry whose cid is CommunityType.JOKE, and adds it to the list;
     * communitySupplement must be non-null when it runs.
     */
    public void addJokeHeader() {
        LinearLayout ll = new LinearLayout(this);
        AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(p);
        ll.setBackgroundColor(getResources().getColor(R.color.listview_bg));
        ll.setOrientation(LinearLayout.VERTICAL);

        //简介
        LinearLayout introductionLayout = new LinearLayout(this);
        LinearLayout.LayoutParams introductionParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        introductionLayout.setLayoutParams(introductionParams);
        // Sizes here are dp values times screen density; for example 8 dp at density 2.0 gives 16
        // px of padding.
        introductionLayout.setPadding(0, (int) (8 * WindowsUtils.density), 0, (int) (8 * WindowsUtils.density));
        introductionLayout.setBackgroundColor(Color.WHITE);
        introductionLayout.setOrientation(LinearLayout.HORIZONTAL);
        introductionLayout.setGravity(Gravity.CENTER_VERTICAL);

        CommunitySupplement jokeSupplement = null;
        // There is no break, so if several entries carry the joke cid the last one wins; with
        // none, jokeSupplement stays null and no header is added.
        for(CommunitySupplement communitySupplementIndex:communitySupplement.getCommunitySupplementArrayList()){
            if(communitySupplementIndex.getCid() == CommunityType.JOKE){
                jokeSupplement = communitySupplementIndex;
            }
        }
        if(jokeSupplement != null){
            ImageView imageView = new ImageView(this);
            // Glide loads the avatar URL asynchronously into the view, so the image can appear
            // after the header is already shown.
            Glide.with(this).load(jokeSupplement.getAvatar()).into(imageView);
            imageView.setPadding((int)(8 * WindowsUtils.density),0,(int)(8 * WindowsUtils.density),0);
            // A 72 dp square; at density 3.0 this is 216 px, and the 8 dp side padding sits inside
            // that size.
            imageView.setLayoutParams(new ViewGroup.LayoutParams((int) (72*WindowsUtils.density), (int) (72*WindowsUtils.density)));

            LinearLayout introduction_right = new LinearLayout(this);
            LinearLayout.LayoutParams introduction_right_ll = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            introduction_right.setLayoutParams(introduction_right_ll);
            introduction_right.setBackgroundColor(Color.WHITE);
            introduction_right.setOrientation(LinearLayout.VERTICAL);
            introduction_right.setGravity(Gravity.CENTER_VERTICAL);
            //绑定视图
            TextView introTitle = new TextView(this);
            introTitle.setText(jokeSupplement.getTitle());
            introTitle.setPadding(0,0,0,(int) (3 * WindowsUtils.density));
            introduction_right.addView(introTitle);
            TextView introContent = new TextView(this);
            introContent.setText(jokeSupplement.getNewstext());
            introduction_right.addView(introContent);
            introductionLayout.addView(imageView);
            introductionLayout.addView(introduction_right);
            //黑板区域
            LinearLayout BlackboardLayout = new LinearLayout(this);
            LinearLayout.LayoutParams BlackboardParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            BlackboardLayout.setLayoutParams(BlackboardParams);
            BlackboardLayout.setPadding(0, (int) (8 * WindowsUtils.density), 0, (int) (8 * WindowsUtils.density));
            BlackboardLayout.setBackgroundColor(Color.WHITE);
            BlackboardLayout.setOrientation(LinearLayout.VERTICAL);
            //黑板tip
            LinearLayout BlackboardTlLayout = new LinearLayout(this);
            AbsListView.LayoutParams BlackboardTlParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            BlackboardTlLayout.setLayoutParams(BlackboardTlParams);
            BlackboardTlLayout.setBackgroundColor(getResources().getColor(R.color.listview_bg));
            BlackboardTlLayout.setPadding(0, (int) (3 * WindowsUtils.density), 0, (int) (3 * WindowsUtils.density));
            //图标
            ImageView imageViewTl = new ImageView(this);
            imageViewTl.setImageResource(R.drawable.community_blackboard);
            imageViewTl.setPadding((int)(8 * WindowsUtils.density),0,(int)(8 * WindowsUtils.density),0);
            //文字
            TextView BlackboardTipTv = new TextView(this);
            BlackboardTipTv.setText("社区公告");
            BlackboardTlLayout.addView(imageViewTl);
            BlackboardTlLayout.addView(BlackboardTipTv);
            //黑板上的内容 & 绑定视图
            TextView BlackboardTxTv = new TextView(this);
            // The 16 dp left padding is twice the icon's, so the notice text sits indented under
            // the label row.
            BlackboardTxTv.setPadding((int)(16 * WindowsUtils.density), (int) (3 * WindowsUtils.density), (int) (8 * WindowsUtils.density), (int) (3 * WindowsUtils.density));
            BlackboardTxTv.setText(jokeSupplement.getNotice());
            BlackboardLayout.addView(BlackboardTlLayout);
            BlackboardLayout.addView(BlackboardTxTv);
            //绑定区域
            ll.addView(introductionLayout);
            ll.addView(BlackboardLayout);

            // Adding this header raises getHeaderViewsCount by one, which the item click handler
            // subtracts when mapping positions.
            jokeListView.addHeaderView(ll);
        }
    }

    /**
     * Bound to the back button by the xUtils OnClick annotation.
     */
    @OnClick(R.id.back_btn)
    public void back(View v) {
        finish();
    }

    /**
     * Wires item clicks, pull-to-refresh and load-more, and the publish button; called once from
     * onCreate after injection.
     */
    private void initListeners(){
        jokeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle = new Bundle();
                // Clicks on header rows have positions below the header count and are ignored.
                if (position >= jokeListView.getHeaderViewsCount()){

                    // Positions count the list's header rows as well: the headers are skipped,
                    // and the first row after them maps to index 0 of jokeCircleList. The same index
                    // is sent to the detail screen and comes back in onActivityResult, so it must
                    // stay equal to the item's place in jokeCircleList.
                    CircleRecommendedListItem circle = jokeCircleList.get(position - jokeListView.getHeaderViewsCount());
                    bundle.putInt("circle_postion", position - jokeListView.getHeaderViewsCount());
                    // The detail screen receives both the list index and the post id.
                    bundle.putInt("circle_id", circle.getId());
                    Intent intent = new Intent(JokeListActivity.this, JokeDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_DETAIL);

                }
            }
        });

        // Refresh reloads from page 1; load-more asks for the next page.
        jokeListView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        }, 300);

        ivRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is recorded before the verification check, so it also counts
                // taps by unverified users.
                MobclickAgent.onEvent(JokeListActivity.this, "looks_release");
                // Unverified users get a dialog whose positive button leads to
                // LocateVerifyActivity; verified users open JokePublishActivity, whose return
                // triggers a full reload in onActivityResult.
                if (!isVerified()) {
                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(JokeListActivity.this);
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
                } else {
                    Intent intent = new Intent(JokeListActivity.this, JokePublishActivity.class);
                    startActivityForResult(intent, REQUEST_NEW_CIRCLE);
                }
            }
        });
    }

    /**
     * Handles returns from the detail and publish screens; other request codes fall through to the
     * default case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_DETAIL:
                // On a delete result the position echoed back is removed locally without a reload;
                // the break keeps the delete path from also running the replace path below.
                if(resultCode == JokeDetailActivity.RESULT_DELETE){
                    if (data != null) {
                        int p = data.getIntExtra("circle_postion", -1);
                        deleteData(p);
                    }
                    break;
                }
                // Any other result with data replaces the item at the returned index with the
                // returned copy; for example circle_postion 3 replaces element 3. A missing index
                // reads as -1 and is skipped by refreshData.
                if (data != null) {
                    CircleRecommendedListItem circleInfo = (CircleRecommendedListItem) data.getSerializableExtra("circle");
                    int po = data.getIntExtra("circle_postion", -1);
                    refreshData(po, circleInfo);
                }
                break;
            case REQUEST_NEW_CIRCLE:
                // Runs for any result code, including a publish screen closed without posting.
                loadData();
                break;
            default:
                break;
        }
    }


    /**
     * Removes one post by index and repaints through the adapter when one exists.
     */
    public void deleteData(int p){
        // Negative positions are skipped. Any other value must be a valid index of
        // jokeCircleList.
        if (p>=0){
            jokeCircleList.remove(p);
            if (adapter != null){
                adapter.refreshData(jokeCircleList);
            }
        }
    }

    /**
     * Replaces the post at position: removing then adding at the same index keeps the size and the
     * order of the others. With 5 items and position 2, element 2 is swapped and the list still
     * holds 5; negative positions do nothing.
     */
    public void refreshData(int position, CircleRecommendedListItem circleInfo){
        if (position >= 0){
            jokeCircleList.remove(position);
            jokeCircleList.add(position, circleInfo);
            if (adapter != null){
                adapter.refreshData(jokeCircleList);
            }
        }
    }

    private void loadData(){
        // Paging is reset before the request so a later load-more asks for page 2.
        page = 1;
        // Location is read on the calling thread and captured as final values for the worker.
        final double lat = PreferenceManage.getLatitude();
        final double lon = PreferenceManage.getLontitude();
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // 取数据部分
                    jokeCircleList = BaseService.getCommunityCircleListService().getJokeCircles(userId, CommunityType.JOKE,page, lat, lon);
                    sendMessage(TaskId.GET_JOKE_CIRCLELIST,ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (final MyException e) {
                    // The refresh indicator is stopped through runOnUiThread because this catch
                    // runs on the worker.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            jokeListView.onRefreshComplete();
                        }
                    });
                    e.printStackTrace();
                    sendMessage(TaskId.GET_JOKE_CIRCLELIST,e.getCode());
                }
            }
        });
    }

    private void loadMoreData(){
        // The page is advanced here on the UI thread, where refreshes reset it, and the worker
        // asks for the value taken now.
        final int morePage = ++page;
        // The current location goes with each page request, as in loadData.
        final double lat = PreferenceManage.getLatitude();
        final double lon = PreferenceManage.getLontitude();
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // 取数据部分
                    jokeMoreCircleList = BaseService.getCommunityCircleListService().getJokeCircles(userId,CommunityType.JOKE,morePage, lat, lon);
                    sendMessage(TaskId.GET_JOKE__MORECIRCLELIST,ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (final MyException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rolls the counter back so the next attempt asks for the same page:
                            // page 1 becomes 2 for the request, the request fails, page returns to
                            // 1, and the next load-more again asks for 2.
                            page--;
                            jokeListView.onLoadMoreComplete(true);
                        }
                    });
                    e.printStackTrace();
                    sendMessage(TaskId.GET_JOKE__MORECIRCLELIST,e.getCode());
                }
            }
        });

    }

    /**
     * Completion handler for every task id this screen posts; all branches run inside
     * runOnUiThread, so they may touch views.
     */
    @Override
    public void onTaskComplete(final int taskId) {
        super.onTaskComplete(taskId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (taskId == TaskId.GET_JOKE_CIRCLELIST){
                    // A full load always leaves paging at page 1.
                    page = 1;
                    if (jokeCircleList!=null && jokeCircleList.size()>0){
                        nocircle.setVisibility(View.GONE);
                        // Listeners are attached only when the adapter is first built; later full
                        // loads keep the same adapter and its listeners.
                        if (adapter == null){
                            adapter = new CircleAdapter(JokeListActivity.this, jokeCircleList, userId);
                            adapter.setImageOneClickListener(new CircleAdapter.OnImageOneClickListener() {
                                @Override
                                public void clickToCheckOne(CircleRecommendedListItem circle) {
                                    // Photos come as one string separated by ';', so "a;b;c"
                                    // becomes three URLs; the pager opens at index 0 here, and at
                                    // 1 and 2 for the second and third thumbnails.
                                    String[] strs = circle.getPhotos().split(";");
                                    Intent intent = new Intent(JokeListActivity.this, ImagePagerActivity.class);
                                    intent.putExtra("image_urls", strs);
                                    intent.putExtra("image_index", 0);
                                    startActivity(intent);
                                }
                            });
                            adapter.setImageTwoClickListener(new CircleAdapter.OnImageTwoClickListener() {
                                @Override
                                public void clickToCheckTwo(CircleRecommendedListItem circle) {
                                    String[] strs = circle.getPhotos().split(";");
                                    Intent intent = new Intent(JokeListActivity.this, ImagePagerActivity.class);
                                    intent.putExtra("image_urls", strs);
                                    intent.putExtra("image_index", 1);
                                    startActivity(intent);
                                }
                            });
                            adapter.setImageThreeClickListener(new CircleAdapter.OnImageThreeClickListener() {
                                @Override
                                public void clickToCheckThree(CircleRecommendedListItem circle) {
                                    String[] strs = circle.getPhotos().split(";");
                                    Intent intent = new Intent(JokeListActivity.this, ImagePagerActivity.class);
                                    intent.putExtra("image_urls", strs);
                                    intent.putExtra("image_index", 2);
                                    startActivity(intent);
                                }
                            });
                            adapter.setForwardOtherClickListener(new CircleAdapter.OnForwardOtherClickListener() {
                                @Override
                                public void clickToForwardOther(CircleRecommendedListItem circle) {
                                    // Tapping one's own avatar does nothing; another author's
                                    // opens OtherUserActivity with that author's id.
                                    if (userId != circle.getUser_id()){
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("userId", circle.getUser_id());
                                        forward(OtherUserActivity.class, bundle, R.anim.in_rightleft, R.anim.out_leftright);
                                    }
                                }
                            });

                            adapter.setOnPraiseClickListener(new CircleAdapter.OnPraiseClickListener() {
                                @Override
                                public void click(int position, final int circleId, final int cuserId, final int ifP, final int communityId) {
                                    asyncWork(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // ifP equal to 1 sends a cancel request, any other
                                                // value sends a praise; a failure on either path is
                                                // reported under CANCEL_PRAISE_CIRCLE with the error
                                                // code.
                                                if (ifP==1){
                                                    BaseService.getCircleService().cancelPraiseCircle(userId, CommunityType.JOKE, circleId);
                                                    sendMessage(TaskId.CANCEL_PRAISE_CIRCLE,ResponseCode.CODE_SUCCESS_NO_DATA_BACK);

                                                } else {
                                                    BaseService.getCircleService().praiseCircle(circleId, userId, CommunityType.JOKE);
                                                    sendMessage(TaskId.PRAISE_CIRCLE,ResponseCode.CODE_SUCCESS_NO_DATA_BACK);

                                                }
                                            } catch (MyException e) {
                                                e.printStackTrace();
                                                sendMessage(TaskId.CANCEL_PRAISE_CIRCLE,e.getCode());
                                            }
                                        }
                                    });
                                }
                            });

                            adapter.setDeleteClickListener(new CircleAdapter.OnDeleteClickListener() {
                                @Override
                                public void clickToDelete(final CircleRecommendedListItem circle) {
                                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(JokeListActivity.this);
                                    simpleAlertDialog.setMessage("确认删除此条动态?");
                                    simpleAlertDialog.setTitle("警告");
                                    simpleAlertDialog.setPositiveButton("删除", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            simpleAlertDialog.dismiss();
                                            asyncWork(new Runnable() {
                                                @Override
                                                public void run() {
                                                    asyncWork(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // After the server call succeeds, the post is
                                                                // removed with List.remove(Object), which matches by
                                                                // equals, and the DELETE_MY_CIRCLE handler then also
                                                                // reloads the whole list.
                                                                BaseService.getCircleService().deleteMyCircle(userId,circle.getId(),CommunityType.JOKE);
                                                                sendMessage(TaskId.DELETE_MY_CIRCLE,ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        jokeCircleList.remove(circle);
                                                                        adapter.refreshData(jokeCircleList);
                                                                    }
                                                                });

                                                            } catch (MyException e) {
                                                                e.printStackTrace();
                                                                sendMessage(TaskId.DELETE_MY_CIRCLE,e.getCode());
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

                            jokeListView.setAdapter(adapter);
                        } else {
                            adapter.refreshData(jokeCircleList);
                        }
                        // Both indicators are stopped; load-more gets false here, as on a
                        // non-empty page, and true when a page is empty or fails.
                        jokeListView.onRefreshComplete();
                        jokeListView.onLoadMoreComplete(false);
                    } else {
                        // An empty or null result still replaces the adapter, so the list shows no
                        // stale items, and shows the no-content view.
                        adapter = new CircleAdapter(JokeListActivity.this, jokeCircleList, userId);
                        jokeListView.setAdapter(adapter);
                        // 这个适配器没有点击监听：有帖子时重建带监听的适配器
                        adapter = null;
                        nocircle.setVisibility(View.VISIBLE);
                        jokeListView.onRefreshComplete();
                    }

                } else if (taskId == TaskId.PRAISE_CIRCLE){
                    toast("点赞成功!");
                } else if (taskId == TaskId.CANCEL_PRAISE_CIRCLE){
                    toast("取消成功!");
                } else if (taskId == TaskId.DELETE_MY_CIRCLE) {
                    // The local removal is followed by a full reload from page 1, which also
                    // resets paging.
                    toast("删除成功!");
                    loadData();
                } else if(taskId == TaskId.GET_JOKE__MORECIRCLELIST){
                    // A non-empty page is appended to the adapter; an empty or null page passes
                    // true to onLoadMoreComplete, the same value the failure path uses.
                    if (jokeMoreCircleList!=null && jokeMoreCircleList.size()>0){
                        adapter.addData(jokeMoreCircleList);
                        jokeListView.onLoadMoreComplete(false);
                    } else {
                        jokeListView.onLoadMoreComplete(true);
                    }
                }else if(taskId == TaskId.COMMUNITY_SEVEN_SUPPLEMENT){
                    // Runs whenever this task id arrives; addJokeHeader reads the field set by the
                    // loadSupplement worker.
                    addJokeHeader();
                }
            }
        });
    }
}
