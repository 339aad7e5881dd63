/*
 * Shows the community home screen: a header with a banner pager and one entry per community, above
 * a pull-to-refresh list of recommended posts. onCreateView starts three background loads: the
 * local cache, the summary and page one of the recommended list. Each load stores its result in a
 * field and sends a task id, which onTaskComplete handles on the UI thread. Cached posts are shown
 * only if the BaseService list has not arrived yet; that list replaces whatever is shown and is
 * saved back to the cache. Paging, praise, delete and report actions go through the adapter's
 * listeners, and returning from a detail or publish screen reloads page one.
 */
package com.fenvivia.campus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvivia.campus.R;
import com.fenvivia.campus.activity.BusinessDetailActivity;
import com.fenvivia.campus.activity.CinemaShareDetailActivity;
import com.fenvivia.campus.activity.CircleDetailActivity;
import com.fenvivia.campus.activity.CirclePublishActivity;
import com.fenvivia.campus.activity.FindLoverActivity;
import com.fenvivia.campus.activity.FindLoverDetailActivity;
import com.fenvivia.campus.activity.JokeDetailActivity;
import com.fenvivia.campus.activity.JokeListActivity;
import com.fenvivia.campus.activity.LocateVerifyActivity;
import com.fenvivia.campus.activity.LoveFootPrintDetailActivity;
import com.fenvivia.campus.activity.LoveFootprintActivity;
import com.fenvivia.campus.activity.OtherUserActivity;
import com.fenvivia.campus.activity.ReportCircleActicity;
import com.fenvivia.campus.activity.SaleSecondHandGoodsActivity;
import com.fenvivia.campus.activity.SecondHandGoodsDetailActivity;
import com.fenvivia.campus.activity.SeniorHelpDetailActivity;
import com.fenvivia.campus.activity.TemperamentActivity;
import com.fenvivia.campus.activity.TemperamentDetailActivity;
import com.fenvivia.campus.adapter.CircleAdapter;
import com.fenvivia.campus.adapter.ExpressionPagerAdapter;
import com.fenvivia.campus.constant.CommunityType;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.data.bean.CommunitiesSummary;
import com.fenvivia.campus.data.bean.CommunitySupplement;
import com.fenvivia.campus.global.BaseUiFragment;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.LocaleService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.view.DragListView;
import com.fenvivia.campus.view.SimpleAlertDialog;
import com.fenvivia.campus.view.pictures.senab.photoview.image.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区首页：横幅和各社区入口（getCommunitiesSummary），下面是推荐动态（getRecommendedCircleList，
 * 用 CircleListDao 缓存，先显示缓存）。点入口进该社区的列表，点动态进它的详情，发布进 CirclePublishActivity。
 * 详情和发布由 MainActivity 启动（101/102），结果由 MainActivity 转给 onActivityResult，据此刷新。
 */
public class CircleFragment extends BaseUiFragment {
    /**
     * Request codes that onActivityResult checks to decide whether page one must be reloaded.
     */
    public static final int REQUEST_DETAIL = 101;
    public static final int REQUEST_NEW_CIRCLE = 102;

    /**
     * Pull-to-refresh list whose first header holds the banner pager and the community entries.
     */
    private DragListView listView;
    private ViewPager vpBanner;
    private LinearLayout llCommunities;
    private CircleAdapter adapter;

    /**
     * The same list object is handed to the adapter, so it is only ever cleared and refilled,
     * never reassigned.
     */
    private List<CircleRecommendedListItem> circleList = new ArrayList<CircleRecommendedListItem>();
    /**
     * Handoff fields written by worker runnables and read in onTaskComplete: cacheList for task
     * 520, loadedList for 521, moreList for 522.
     */
    private List<CircleRecommendedListItem> cacheList;
    private List<CircleRecommendedListItem> loadedList;
    /**
     * Set once the first BaseService list is shown, so a later cache result cannot overwrite
     * fresher data.
     */
    private boolean loaded = false;
    private List<CircleRecommendedListItem> moreList;
    private CommunitiesSummary communitiesSummary;
    /**
     * Last page that returned posts; loadMoreData asks for page + 1, and a successful refresh
     * resets it to 1.
     */
    private int page = 1;
    /**
     * Read once when the fragment is created, so a user change afterwards is not seen by the
     * adapter or the requests.
     */
    private int userId = PreferenceManage.getUserId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle, container, false);
        listView = (DragListView) view.findViewById(R.id.circleListView);
        // The header is inflated with the list as parent, so its layout params fit a list, but it
        // is not attached here; addHeaderView attaches it.
        View header = inflater.inflate(R.layout.circle_header, listView, false);
        vpBanner = (ViewPager) header.findViewById(R.id.vp_banner);
        llCommunities = (LinearLayout) header.findViewById(R.id.ll_communities);
        listView.addHeaderView(header);

        // The adapter is built before its listeners are set, because initAdapterListeners
        // dereferences the adapter field.
        adapter = new CircleAdapter(getActivity(), circleList, userId);
        initAdapterListeners();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include header rows, so they are shifted back. With one header,
                // position 1 maps to index 0 and tapping the header gives -1, which the range
                // check rejects.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < circleList.size()) {
                    CircleRecommendedListItem circle = circleList.get(index);
                    // The post's community number selects the detail screen, and
                    // CircleDetailActivity covers any number not listed.
                    Intent intent = new Intent(getActivity(), detailActivity(circle.getCommunity()));
                    intent.putExtra("circle_id", circle.getId());
                    intent.putExtra("circle_postion", index);
                    // Started from the activity rather than the fragment, so the result arrives at
                    // the activity first.
                    getActivity().startActivityForResult(intent, REQUEST_DETAIL);
                }
            }
        });
        listView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                // A pull refresh rebuilds both the header summary and page one of the posts.
                loadSummary();
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        }, 200);
        view.findViewById(R.id.tv_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unverified users get a prompt that leads to LocateVerifyActivity instead of the
                // publish screen.
                if (!isVerified()) {
                    showVerifyDialog();
                } else {
                    getActivity().startActivityForResult(new Intent(getActivity(), CirclePublishActivity.class),
                            REQUEST_NEW_CIRCLE);
                }
            }
        });

        // All three loads run at once and may finish in any order; the loaded flag settles the
        // race between cache and BaseService.
        loadCache();
        loadSummary();
        loadData();
        return view;
    }

    /**
     * 社区编号对应的详情页
     */
    private Class<? extends Activity> detailActivity(int community) {
        // Maps a post's community number to its detail screen.
        switch (community) {
            case CommunityType.TEMPERAMENT:
                return TemperamentDetailActivity.class;
            case CommunityType.LOVEFOOTPRINTER:
                return LoveFootPrintDetailActivity.class;
            case CommunityType.FINDERLOVER:
                return FindLoverDetailActivity.class;
            case CommunityType.BUSINESS:
                return BusinessDetailActivity.class;
            case CommunityType.SENIORHELP:
                return SeniorHelpDetailActivity.class;
            case CommunityType.SECONDHAND:
                return SecondHandGoodsDetailActivity.class;
            case CommunityType.JOKE:
                return JokeDetailActivity.class;
            case CommunityType.CINEMA:
                return CinemaShareDetailActivity.class;
            default:
                return CircleDetailActivity.class;
        }
    }

    /**
     * 社区编号对应的列表页，没有列表页的社区返回 null
     */
    private Class<? extends Activity> listActivity(int cid) {
        // Entries whose community gets null here stay in the header but are not clickable (see
        // showSummary).
        switch (cid) {
            case CommunityType.TEMPERAMENT:
                return TemperamentActivity.class;
            case CommunityType.LOVEFOOTPRINTER:
                return LoveFootprintActivity.class;
            case CommunityType.FINDERLOVER:
                return FindLoverActivity.class;
            case CommunityType.SECONDHAND:
                return SaleSecondHandGoodsActivity.class;
            case CommunityType.JOKE:
                return JokeListActivity.class;
            default:
                return null;
        }
    }

    private void initAdapterListeners() {
        adapter.setOnPraiseClickListener(new CircleAdapter.OnPraiseClickListener() {
            @Override
            public void click(int position, final int circleId, int cuserId, final int ifPraise, final int community) {
                asyncWork(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (ifPraise == 1) {
                                BaseService.getCircleService().cancelPraiseCircle(userId, community, circleId);
                                sendMessage(TaskId.CANCEL_PRAISE_CIRCLE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                            } else {
                                BaseService.getCircleService().praiseCircle(circleId, userId, community);
                                sendMessage(TaskId.PRAISE_CIRCLE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                            }
                        } catch (MyException e) {
                            e.printStackTrace();
                            sendMessage(312, e.getCode());
                        }
                    }
                });
            }
        });
        adapter.setDeleteClickListener(new CircleAdapter.OnDeleteClickListener() {
            @Override
            public void clickToDelete(final CircleRecommendedListItem circle) {
                // The delete request runs only from the positive button; the dialog is dismissed
                // first so it does not stay up during the request.
                final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(getActivity());
                simpleAlertDialog.setMessage("确认删除此条动态?");
                simpleAlertDialog.setTitle("警告");
                simpleAlertDialog.setPositiveButton("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        simpleAlertDialog.dismiss();
                        asyncWork(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    BaseService.getCircleService().deleteMyCircle(userId, circle.getId(), circle.getCommunity());
                                    // A successful delete makes onTaskComplete show a toast and
                                    // reload page one, which drops the removed post from the list.
                                    sendMessage(TaskId.DELETE_MY_CIRCLE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                                } catch (MyException e) {
                                    e.printStackTrace();
                                    sendMessage(TaskId.DELETE_MY_CIRCLE, e.getCode());
                                }
                            }
                        });
                    }
                });
                simpleAlertDialog.setNegativeButton("取消");
            }
        });
        adapter.setReportClickListener(new CircleAdapter.ReportClickListener() {
            @Override
            public void clickToReport(CircleRecommendedListItem circle) {
                Bundle bundle = new Bundle();
                bundle.putInt("circleId", circle.getId());
                forward(ReportCircleActicity.class, bundle);
            }
        });
        adapter.setForwardOtherClickListener(new CircleAdapter.OnForwardOtherClickListener() {
            @Override
            public void clickToForwardOther(CircleRecommendedListItem circle) {
                // Tapping your own name or avatar does nothing; only other authors open a profile.
                if (userId != circle.getUser_id()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("userId", circle.getUser_id());
                    forward(OtherUserActivity.class, bundle);
                }
            }
        });
        // The three thumbnail listeners differ only in the start index passed to showImages.
        adapter.setImageOneClickListener(new CircleAdapter.OnImageOneClickListener() {
            @Override
            public void clickToCheckOne(CircleRecommendedListItem circle) {
                showImages(circle, 0);
            }
        });
        adapter.setImageTwoClickListener(new CircleAdapter.OnImageTwoClickListener() {
            @Override
            public void clickToCheckTwo(CircleRecommendedListItem circle) {
                showImages(circle, 1);
            }
        });
        adapter.setImageThreeClickListener(new CircleAdapter.OnImageThreeClickListener() {
            @Override
            public void clickToCheckThree(CircleRecommendedListItem circle) {
                showImages(circle, 2);
            }
        });
    }

    private void showImages(CircleRecommendedListItem circle, int index) {
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        // Photo URLs are stored as one string joined with ";". For example "a;b;c" becomes three
        // URLs, and index 1 opens the pager at "b".
        intent.putExtra("image_urls", circle.getPhotos().split(";"));
        intent.putExtra("image_index", index);
        startActivity(intent);
    }

    private void showVerifyDialog() {
        final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(getActivity());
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
    }

    /**
     * 先显示上次缓存的推荐动态
     */
    private void loadCache() {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the UI thread; any failure here is logged and nothing is sent, so
                    // the list simply waits for loadData.
                    cacheList = LocaleService.getCircleListDao().getCircleInfoList();
                    sendMessage(520, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadSummary() {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the same literal key as the list requests.
                    communitiesSummary = BaseService.getCommunitySupplement().getCommunitiesSummary("LangWang");
                    sendMessage(523, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(523, e.getCode());
                }
            }
        });
    }

    private void loadData() {
        // Location is read on the calling thread and captured as finals before the worker starts.
        final double lat = PreferenceManage.getLatitude();
        final double lon = PreferenceManage.getLontitude();
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    List<CircleRecommendedListItem> list = BaseService.getCommunitySupplement()
                            .getRecommendedCircleList("LangWang", userId, lat, lon, 1);
                    // A null reply becomes an empty list, so onTaskComplete can call addAll
                    // without a null check.
                    loadedList = list == null ? new ArrayList<CircleRecommendedListItem>() : list;
                    // A failed cache write is only logged, so fresh data is still shown when
                    // saving fails.
                    try {
                        LocaleService.getCircleListDao().saveCircleInfoList(loadedList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendMessage(521, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    // The worker thread cannot touch the view, so the refresh indicator is stopped
                    // through post on the list's UI thread.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    });
                    sendMessage(521, e.getCode());
                }
            }
        });
    }

    private void loadMoreData() {
        final double lat = PreferenceManage.getLatitude();
        final double lon = PreferenceManage.getLontitude();
        // nextPage is computed before the request and page is only advanced in onTaskComplete.
        // With page 1 this asks for 2; if posts come back page becomes 2 and the next request asks
        // for 3.
        final int nextPage = page + 1;
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    moreList = BaseService.getCommunitySupplement().getRecommendedCircleList("LangWang", userId, lat, lon,
                            nextPage);
                    sendMessage(522, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    // A failure is reported like an empty page: moreList is null, so
                    // onTaskComplete marks loading as finished and page stays the same.
                    moreList = null;
                    sendMessage(522, ResponseCode.CODE_SUCCESS_DATABACK);
                }
            }
        });
    }

    private void showSummary() {
        List<View> banners = new ArrayList<View>();
        // A null picture list leaves banners empty, which hides the pager below.
        if (communitiesSummary.getPicArrayList() != null) {
            for (String pic : communitiesSummary.getPicArrayList()) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(this).load(pic).into(imageView);
                banners.add(imageView);
            }
        }
        // Replaces the pager's adapter on every summary load, so pull refreshes do not pile up
        // banners.
        vpBanner.setAdapter(new ExpressionPagerAdapter(banners));
        vpBanner.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);

        // Entries are cleared before being rebuilt, so repeated loads do not duplicate them.
        llCommunities.removeAllViews();
        if (communitiesSummary.getCommunitySupplementArrayList() == null) {
            return;
        }
        for (final CommunitySupplement community : communitiesSummary.getCommunitySupplementArrayList()) {
            View entry = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_entry, llCommunities, false);
            Glide.with(this).load(community.getAvatar()).into((ImageView) entry.findViewById(R.id.iv_avatar));
            ((TextView) entry.findViewById(R.id.tv_title)).setText(community.getTitle());
            ((TextView) entry.findViewById(R.id.tv_text)).setText(community.getNewstext());
            // listActivity is resolved once per entry and captured, so each click opens that
            // community's list screen.
            final Class<? extends Activity> list = listActivity(community.getCid());
            if (list != null) {
                entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forward(list);
                    }
                });
            }
            llCommunities.addView(entry);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 看过详情（赞、评论、删除）或发过帖后重新加载
        if (requestCode == REQUEST_DETAIL || requestCode == REQUEST_NEW_CIRCLE) {
            // Only the recommended posts are reloaded; the header summary stays as it was.
            loadData();
        }
    }

    @Override
    public void onTaskComplete(final int taskId) {
        super.onTaskComplete(taskId);
        // The task may finish after the fragment is detached. getActivity would then be null, so
        // the result is dropped.
        if (getActivity() == null) {
            return;
        }
        // Results arrive from worker threads, and the adapter and list views must be changed on
        // the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (taskId == 520) {
                    // 网络的结果先到了就不再用缓存
                    if (!loaded && cacheList != null) {
                        // Cache posts are appended, not swapped in. This branch runs at most once
                        // per view, before any 521 result.
                        circleList.addAll(cacheList);
                        adapter.refreshData(circleList);
                    }
                } else if (taskId == 521) {
                    // A refresh restarts paging at 1 and clears the end-of-list state set by a
                    // previous empty page.
                    page = 1;
                    loaded = true;
                    circleList.clear();
                    circleList.addAll(loadedList);
                    adapter.refreshData(circleList);
                    listView.onRefreshComplete();
                    listView.onLoadMoreComplete(false);
                } else if (taskId == 522) {
                    // A non-empty page is appended through the adapter and advances page. An empty
                    // or null page passes true to mark the end of the list, so loading more stops.
                    if (moreList != null && moreList.size() > 0) {
                        page++;
                        adapter.addData(moreList);
                        listView.onLoadMoreComplete(false);
                    } else {
                        listView.onLoadMoreComplete(true);
                    }
                } else if (taskId == 523) {
                    // Rebuilds the banner and the community entries from the stored summary.
                    showSummary();
                } else if (taskId == TaskId.PRAISE_CIRCLE) {
                    toast("点赞成功!");
                } else if (taskId == TaskId.CANCEL_PRAISE_CIRCLE) {
                    toast("取消成功!");
                } else if (taskId == TaskId.DELETE_MY_CIRCLE) {
                    toast("删除成功!");
                    // Deleting reloads page one rather than removing the row locally, so the cache
                    // is rewritten as well.
                    loadData();
                }
            }
        });
    }
}
