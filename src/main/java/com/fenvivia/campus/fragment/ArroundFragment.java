/*
 * Drives the first tab, a three-page pager of nearby users, nearby posts and people the user may
 * know. onCreateView builds the pages, attaches adapters, shows cached nearby users and then asks
 * the location client for one fix. The fix, or its failure, starts page 1 of all three lists. Each
 * load runs on a worker through asyncWork, stores its result in a load field and page counter, and
 * sends a task id. onTaskComplete then applies the result on the UI thread, clearing the list for
 * page 1 and appending for later pages. The worker writes the load field and the UI thread reads
 * it when the task id arrives.
 */
package com.fenvivia.campus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.fenvivia.campus.R;
import com.fenvivia.campus.activity.FilterActivity;
import com.fenvivia.campus.activity.MainActivity;
import com.fenvivia.campus.activity.OtherUserActivity;
import com.fenvivia.campus.adapter.CircleAdapter;
import com.fenvivia.campus.adapter.LikeUserAdapter;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.CircleInfo;
import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.data.bean.LikeUser;
import com.fenvivia.campus.data.bean.NearUser;
import com.fenvivia.campus.data.bean.SomeOneMayKnow;
import com.fenvivia.campus.global.BaseUiFragment;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.LocaleService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.ImageLoader;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.StringUtil;
import com.fenvivia.campus.view.DragListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近（第1个标签）：附近的人、附近的动态、可能认识的人
 */
public class ArroundFragment extends BaseUiFragment implements AMapLocationListener {
    /**
     * Request code for FilterActivity; onActivityResult only acts on this code together with
     * RESULT_OK and a non-null intent.
     */
    private static final int REQUEST_FILTER = 10;

    public MainActivity paraentFrag;

    private ViewPager viewPager;
    /**
     * Tab labels in the same order as the pager pages, so index i of tabs selects page i.
     */
    private TextView[] tabs;
    private DragListView nearListView, circleListView, mayKnowListView;
    private View nearEmpty, circleEmpty, mayKnowEmpty;

    private AMapLocationClient mLocationClient;
    /**
     * Read once when the fragment is constructed; a later change of the stored user id is not seen
     * by this instance.
     */
    private int userId = PreferenceManage.getUserId();

    // 附近的人
    private LikeUserAdapter nearAdapter;
    /**
     * The same list instance is used for item clicks and the empty check, and onTaskComplete
     * clears it on refresh, so it must not be swapped for a new list.
     */
    private List<LikeUser> nearUserList = new ArrayList<LikeUser>();
    /**
     * Latest page of nearby users, written by the worker and read by onTaskComplete.
     */
    private List<NearUser> nearLoadList;
    /**
     * Page number of the last successful load; load more asks for nearPage + 1, and a failed
     * request leaves it unchanged, so the same page is asked for again.
     */
    private int nearPage = 1;
    // 附近的动态
    private CircleAdapter circleAdapter;
    private List<CircleRecommendedListItem> circleList = new ArrayList<CircleRecommendedListItem>();
    /**
     * Raw posts of the latest page; onTaskComplete converts them to list items.
     */
    private List<CircleInfo> circleLoadList;
    /**
     * Same rule as nearPage, for the posts list.
     */
    private int circlePage = 1;
    // 可能认识的人
    private MayKnowAdapter mayKnowAdapter;
    private List<SomeOneMayKnow> mayKnowList = new ArrayList<SomeOneMayKnow>();
    private List<SomeOneMayKnow> mayKnowLoadList;
    /**
     * Same rule as nearPage, for the may-know list.
     */
    private int mayKnowPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_arround, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.vp_arround);
        tabs = new TextView[]{(TextView) view.findViewById(R.id.tv_tab_near),
                (TextView) view.findViewById(R.id.tv_tab_circle), (TextView) view.findViewById(R.id.tv_tab_mayknow)};

        final List<View> pages = new ArrayList<View>();
        // Three identical list pages: index 0 holds nearby users, 1 nearby posts and 2 may-know,
        // matching tabs.
        for (int i = 0; i < 3; i++) {
            pages.add(inflater.inflate(R.layout.arround_page_list, viewPager, false));
        }
        nearListView = (DragListView) pages.get(0).findViewById(R.id.listView);
        nearEmpty = pages.get(0).findViewById(R.id.tv_empty);
        circleListView = (DragListView) pages.get(1).findViewById(R.id.listView);
        circleEmpty = pages.get(1).findViewById(R.id.tv_empty);
        mayKnowListView = (DragListView) pages.get(2).findViewById(R.id.listView);
        mayKnowEmpty = pages.get(2).findViewById(R.id.tv_empty);

        // All three pages stay in the pages list, so instantiateItem re-adds the existing view and
        // destroyItem only detaches it. The list views and adapters found above therefore survive
        // swipes.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Keeps the tab highlight in step with swipes; tab clicks go the other way through
        // setCurrentItem.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each click listener captures its own index.
            final int position = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
        // Highlights tab 0 at start, because ViewPager does not fire onPageSelected for the
        // initial page.
        selectTab(0);
        view.findViewById(R.id.tv_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), FilterActivity.class), REQUEST_FILTER);
            }
        });

        // The adapters must exist before startLocation, because the location callback starts loads
        // whose results onTaskComplete hands to these adapters.
        initNearList();
        initCircleList();
        initMayKnowList();
        startLocation();
        return view;
    }

    /**
     * 点击底部标签时回到第一页
     */
    public void setViewPagerPosition() {
        // viewPager is null before onCreateView has run, so a call made before the view exists is
        // ignored.
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
            // The selected tab is drawn at full opacity and the others at 0.6.
            tabs[i].setAlpha(i == position ? 1f : 0.6f);
        }
    }

    private void forwardOther(int otherId) {
        Intent intent = new Intent(getActivity(), OtherUserActivity.class);
        intent.putExtra("userId", otherId);
        startActivity(intent);
    }

    /**
     * 定位，结果存入 PreferenceManage 后加载各列表
     */
    private void startLocation() {
        mLocationClient = new AMapLocationClient(getActivity());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // One fix only, so the listener fires once per start; the callback also stops the client.
        option.setOnceLocation(true);
        // Address data is requested so that getCity in the callback can return the city name.
        option.setNeedAddress(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(this);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Coordinates and city are saved only when the error code is 0; any other result leaves
        // the stored values as they were.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            PreferenceManage.setLatitude(amapLocation.getLatitude());
            PreferenceManage.setLongitude(amapLocation.getLongitude());
            PreferenceManage.setLocationCity(amapLocation.getCity());
        } else {
            // 定位失败时用上次保存的位置
            toast("定位失败");
        }
        mLocationClient.stopLocation();
        // All three lists load page 1 whether or not location succeeded, using whatever
        // coordinates PreferenceManage holds.
        loadNearUser(1);
        loadCircles(1);
        loadMayKnow(1);
    }

    @Override
    public void onDestroy() {
        // Null when onCreateView never ran, since the client is only created in startLocation.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 筛选：性别、学校，重新加载附近的人
        if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK && data != null) {
            // Saved to preferences because loadNearUser reads its filters from there; gender
            // defaults to 0 when the extra is absent.
            PreferenceManage.setSearchBySex(data.getIntExtra("filter_gender", 0));
            PreferenceManage.setSearchBySchool(data.getStringExtra("filter_school"));
            // Jumps back to page 0 and reloads only the nearby users; the posts and may-know lists
            // keep their current data.
            viewPager.setCurrentItem(0);
            loadNearUser(1);
        }
    }

    /* ---------------- 附近的人 ---------------- */

    private void initNearList() {
        nearAdapter = new LikeUserAdapter(getActivity(), nearUserList);
        nearListView.setAdapter(nearAdapter);
        // Pull-to-refresh reloads page 1, and reaching the end asks for the page after the last
        // one that loaded.
        nearListView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                loadNearUser(1);
            }

            @Override
            public void onLoadMore() {
                loadNearUser(nearPage + 1);
            }
        }, TaskId.GET_NEAR_USER);
        nearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include header views, so the header count is subtracted; with one
                // header, a tap at position 3 opens nearUserList.get(2).
                forwardOther(nearUserList.get(position - nearListView.getHeaderViewsCount()).getId());
            }
        });
        // 先显示缓存
        try {
            // Fills the list from the local cache before any network load, so the page is not
            // blank while waiting for location; a cache error is only logged.
            nearUserList.addAll(LocaleService.getNearUserListDao().getNearUserInfoList());
            nearAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param page 页码，1为刷新（并写入缓存）
     */
    private void loadNearUser(final int page) {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the worker with the current filter and coordinate preferences, so a
                    // filter change applies to the next call.
                    nearLoadList = BaseService.getNearService().getNearList(userId, PreferenceManage.getSearchBySex(),
                            PreferenceManage.getLatitude(), PreferenceManage.getLontitude(), page,
                            PreferenceManage.getSearchBySchool(), PreferenceManage.getSearchByProvince(),
                            PreferenceManage.getSearchByCity());
                    // Set on the worker only after the request returns, before the task id is
                    // sent; onLoadMore later reads it on the UI thread.
                    nearPage = page;
                    // Only page 1 is cached, so the cache mirrors the first page of the last
                    // successful refresh; a failed cache write does not block the list update.
                    if (page == 1) {
                        try {
                            LocaleService.getNearUserListDao().saveNearUserInfoList(nearLoadList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    sendMessage(page == 1 ? TaskId.GET_NEAR_USER : TaskId.GET_MORE_NEAR_USER, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    // Both spinners are ended on the UI thread; true is the same flag passed when
                    // a page comes back empty.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            nearListView.onRefreshComplete();
                            nearListView.onLoadMoreComplete(true);
                        }
                    });
                    // Sends the same task id as on success, with the error code in place of the
                    // success code.
                    sendMessage(page == 1 ? TaskId.GET_NEAR_USER : TaskId.GET_MORE_NEAR_USER, e.getCode());
                }
            }
        });
    }

    /* ---------------- 附近的动态 ---------------- */

    private void initCircleList() {
        circleAdapter = new CircleAdapter(getActivity(), circleList, userId);
        circleAdapter.setForwardOtherClickListener(new CircleAdapter.OnForwardOtherClickListener() {
            @Override
            public void clickToForwardOther(CircleRecommendedListItem circle) {
                // A tap on one's own post author does nothing; any other user opens their profile.
                if (userId != circle.getUser_id()) {
                    forwardOther(circle.getUser_id());
                }
            }
        });
        circleAdapter.setOnPraiseClickListener(new CircleAdapter.OnPraiseClickListener() {
            @Override
            public void click(int position, final int circleId, int cuserId, final int ifPraise, final int community) {
                asyncWork(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // ifPraise 1 means already liked, so the tap cancels; any other value
                            // sends a like.
                            if (ifPraise == 1) {
                                BaseService.getCircleService().cancelPraiseCircle(userId, community, circleId);
                                sendMessage(TaskId.CANCEL_PRAISE_CIRCLE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                            } else {
                                BaseService.getCircleService().praiseCircle(circleId, userId, community);
                                sendMessage(TaskId.PRAISE_CIRCLE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                            }
                        } catch (MyException e) {
                            e.printStackTrace();
                            sendMessage(311, e.getCode());
                        }
                    }
                });
            }
        });
        circleListView.setAdapter(circleAdapter);
        circleListView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                loadCircles(1);
            }

            @Override
            public void onLoadMore() {
                loadCircles(circlePage + 1);
            }
        }, TaskId.GET_CIRCLE_LIST);
    }

    private void loadCircles(final int page) {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    circleLoadList = BaseService.getCircleService().getNearCircles(userId, page,
                            PreferenceManage.getLatitude(), PreferenceManage.getLontitude(), 0);
                    // A null result becomes an empty list, so the parse call and isEmpty in
                    // onTaskComplete always get a list.
                    if (circleLoadList == null) {
                        circleLoadList = new ArrayList<CircleInfo>();
                    }
                    circlePage = page;
                    sendMessage(page == 1 ? TaskId.GET_CIRCLE_LIST : TaskId.GET_CIRCLE_MORE_LIST, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            circleListView.onRefreshComplete();
                            circleListView.onLoadMoreComplete(true);
                        }
                    });
                    sendMessage(page == 1 ? TaskId.GET_CIRCLE_LIST : TaskId.GET_CIRCLE_MORE_LIST, e.getCode());
                }
            }
        });
    }

    /* ---------------- 可能认识的人 ---------------- */

    private void initMayKnowList() {
        mayKnowAdapter = new MayKnowAdapter();
        mayKnowListView.setAdapter(mayKnowAdapter);
        mayKnowListView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                loadMayKnow(1);
            }

            @Override
            public void onLoadMore() {
                loadMayKnow(mayKnowPage + 1);
            }
        }, TaskId.GET_SOMEONEMAYKNOW);
        mayKnowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts header views for the same reason as in the nearby list.
                forwardOther(mayKnowList.get(position - mayKnowListView.getHeaderViewsCount()).getId());
            }
        });
    }

    private void loadMayKnow(final int page) {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    mayKnowLoadList = BaseService.getSomeoneMayKnowService().getSomeOneMayKnowList("LangWang", userId,
                            PreferenceManage.getLatitude(), PreferenceManage.getLontitude(), page);
                    // Updated only after the request succeeds, as for the other two lists.
                    mayKnowPage = page;
                    sendMessage(page == 1 ? TaskId.GET_SOMEONEMAYKNOW : TaskId.GET_MORESOMEONEMAYKNOW, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mayKnowListView.onRefreshComplete();
                            mayKnowListView.onLoadMoreComplete(true);
                        }
                    });
                    sendMessage(page == 1 ? TaskId.GET_SOMEONEMAYKNOW : TaskId.GET_MORESOMEONEMAYKNOW, e.getCode());
                }
            }
        });
    }

    @Override
    public void onTaskComplete(final int taskId) {
        // Posted to the main handler because the task id can arrive from the worker thread, and
        // list views may only be touched on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (taskId) {
                    // No break here: a refresh clears the list and then falls into the load-more
                    // case, so page 1 replaces the data and later pages append.
                    case TaskId.GET_NEAR_USER:
                        nearUserList.clear();
                    case TaskId.GET_MORE_NEAR_USER:
                        // nearLoadList holds NearUser; copying it into a new ArrayList<LikeUser>
                        // gives the adapter its base element type.
                        nearAdapter.addData(new ArrayList<LikeUser>(nearLoadList));
                        nearAdapter.notifyDataSetChanged();
                        // The empty view shows only when nothing is in the list after adding, for
                        // example after a refresh that returns 0 users.
                        nearEmpty.setVisibility(nearUserList.isEmpty() ? View.VISIBLE : View.GONE);
                        nearListView.onRefreshComplete();
                        // An empty page tells the list that there is nothing more to load.
                        nearListView.onLoadMoreComplete(nearLoadList.isEmpty());
                        break;
                    case TaskId.GET_CIRCLE_LIST:
                        circleList.clear();
                    case TaskId.GET_CIRCLE_MORE_LIST:
                        // CircleInfo results are converted into CircleRecommendedListItem rows
                        // before they are added.
                        circleAdapter.addData(CircleAdapter.parseCircleInfoListToItemList(circleLoadList));
                        circleAdapter.notifyDataSetChanged();
                        circleEmpty.setVisibility(circleList.isEmpty() ? View.VISIBLE : View.GONE);
                        circleListView.onRefreshComplete();
                        circleListView.onLoadMoreComplete(circleLoadList.isEmpty());
                        break;
                    case TaskId.GET_SOMEONEMAYKNOW:
                        mayKnowList.clear();
                    case TaskId.GET_MORESOMEONEMAYKNOW:
                        // Unlike the other two lists, a null result is tolerated here: nothing is
                        // added, and the list is marked as having no more pages.
                        if (mayKnowLoadList != null) {
                            mayKnowList.addAll(mayKnowLoadList);
                        }
                        mayKnowAdapter.notifyDataSetChanged();
                        mayKnowEmpty.setVisibility(mayKnowList.isEmpty() ? View.VISIBLE : View.GONE);
                        mayKnowListView.onRefreshComplete();
                        mayKnowListView.onLoadMoreComplete(mayKnowLoadList == null || mayKnowLoadList.isEmpty());
                        break;
                }
            }
        });
    }

    /**
     * 可能认识的人列表
     */
    private class MayKnowAdapter extends BaseAdapter {
        /**
         * Created from getActivity, so the adapter must be built while the fragment is attached;
         * initMayKnowList builds it inside onCreateView.
         */
        private ImageLoader imageLoader = new ImageLoader(getActivity());

        @Override
        public int getCount() {
            return mayKnowList.size();
        }

        @Override
        public Object getItem(int position) {
            return mayKnowList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, since these items have no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given; child views are looked up by id on each call
            // because no holder is kept.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.like_user_item, null);
            }
            // Indexed straight from mayKnowList, which onTaskComplete fills before calling
            // notifyDataSetChanged.
            SomeOneMayKnow user = mayKnowList.get(position);
            imageLoader.displayImage(user.getM_avatar(), (ImageView) convertView.findViewById(R.id.head));
            ((TextView) convertView.findViewById(R.id.nickname)).setText(StringUtil.checkStr(user.getNickname()));
            ((TextView) convertView.findViewById(R.id.school)).setText(StringUtil.checkStr(user.getSchool()));
            return convertView;
        }
    }
}
