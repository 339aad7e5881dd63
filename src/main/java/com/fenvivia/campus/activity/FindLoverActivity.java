/*
 * Shows the posts of the FINDERLOVER community in a list that supports pull-to-refresh and
 * load-more, and adds a header built from the community supplement. onCreate starts two background
 * jobs, one for the supplement and one for page 1 of posts. Each job stores its result in a field
 * and posts a task id through sendMessage. onTaskComplete then switches on that id on the UI
 * thread to build or refresh the adapter, append later pages, show toasts or add the header.
 * findClicleList is the shared data list: its indexes, offset by the header count, match list rows
 * and the positions sent to and returned from the detail screen.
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
import com.fenvivia.campus.data.bean.CommunityFindLover;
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
 * 找对象
 *
 */
@ContentView(R.layout.activity_findlover)
public class FindLoverActivity extends BaseActivity {

	/**
	 * Request codes passed to startActivityForResult and dispatched in onActivityResult.
	 */
	public static final int REQUEST_DETAIL = 101;
	public static final int REQUEST_NEW_CIRCLE = 102;
	@ViewInject(R.id.findpartnerListView)
	private DragListView findpartnerListView;
	@ViewInject(R.id.nocircle)
	private View nocircle;
	@ViewInject(R.id.iv_release)
	private View ivRelease;
	private CircleAdapter adapter;
	//找对象列表
	private List<CommunityFindLover> findClicleList = new ArrayList<CommunityFindLover>();
	//找对象跟多列表
	private List<CommunityFindLover> findMoreCircleList = new ArrayList<CommunityFindLover>();
	/**
	 * Page last requested: loadData and the first-page callback reset it to 1, and loadMoreData
	 * raises it. A failed load-more lowers it again, so the next attempt asks for the same page.
	 */
	private int page = 1;
	private Boolean isShowLoveActivity = true;
	/**
	 * Read once when the activity object is created. It is sent with every request and compared
	 * with post authors to recognise the user's own posts.
	 */
	private int userId = PreferenceManage.getUserId();
	/**
	 * Written on the worker thread in loadSupplement and read on the UI thread by
	 * addFindPartnerHeader, after the COMMUNITY_THREE_SUPPLEMENT task arrives.
	 */
	private CommunitySupplementOuter communitySupplement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields; every view field stays null until this runs, so it must
		// come before the loads and listeners.
		ViewUtils.inject(this);
		setSwipeBackEnable(true);
		// The two loads run in parallel and may finish in either order; the header is added
		// whenever the supplement task completes.
		loadSupplement();
		loadData();
		initListeners();
	}

	private void loadSupplement() {
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// The result is only read after the success message reaches onTaskComplete.
					communitySupplement = BaseService.getCommunitySupplement().getCommunitySupplement("LangWang");
					sendMessage(TaskId.COMMUNITY_THREE_SUPPLEMENT, ResponseCode.CODE_SUCCESS_DATABACK);
				} catch (MyException e) {
					sendMessage(TaskId.COMMUNITY_THREE_SUPPLEMENT, e.getCode());
				}
			}
		});
	}

	/**
	 * 为表头设置数据
	 */
	public void addFindPartnerHeader() {

		// Outer header container; it takes AbsListView.LayoutParams because it is handed to the
		// list as a header view.
		LinearLayout outerLayout = new LinearLayout(this);
		outerLayout.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		outerLayout.setBackgroundColor(getResources().getColor(R.color.listview_bg));
		outerLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout introductionLayout = new LinearLayout(this);
		introductionLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Sizes are in dp and are turned into pixels with the screen density: 8 dp at density 2.0
		// becomes 16 px.
		introductionLayout.setPadding(0, (int) (8 * WindowsUtils.density), 0, (int) (8 * WindowsUtils.density));
		introductionLayout.setBackgroundColor(Color.WHITE);
		introductionLayout.setOrientation(LinearLayout.HORIZONTAL);
		introductionLayout.setGravity(Gravity.CENTER_VERTICAL);

		CommunitySupplement findLoverSupplement = null;

		// A 200 answer (no supplement) leaves the list null: no header then.
		if (communitySupplement.getCommunitySupplementArrayList() == null) {
			return;
		}
		// Keeps the entry whose cid equals FINDERLOVER; if several match, the last one wins, and
		// if none match, no header is added.
		for (CommunitySupplement communitySupplementIndex : communitySupplement.getCommunitySupplementArrayList()) {
			if (communitySupplementIndex.getCid() == CommunityType.FINDERLOVER) {
				findLoverSupplement = communitySupplementIndex;
			}
		}

		if (findLoverSupplement != null) {
			ImageView imageView = new ImageView(this);
			Glide.with(this)
					.load(findLoverSupplement.getAvatar())
					.into(imageView);
			imageView.setImageResource(R.drawable.findpartner);
			imageView.setPadding((int) (8 * WindowsUtils.density), 0, (int) (8 * WindowsUtils.density), 0);
			// Fixed 72 dp square icon, for example 144 by 144 px at density 2.0.
			imageView.setLayoutParams(new ViewGroup.LayoutParams((int) (72 * WindowsUtils.density), (int) (72 * WindowsUtils.density)));
			LinearLayout linearLayoutV = new LinearLayout(this);
			linearLayoutV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			linearLayoutV.setBackgroundColor(Color.WHITE);
			linearLayoutV.setOrientation(LinearLayout.VERTICAL);
			linearLayoutV.setGravity(Gravity.CENTER_VERTICAL);
			TextView title = new TextView(this);
			title.setText(findLoverSupplement.getTitle());
			title.setPadding(0, 0, 0, (int) (3 * WindowsUtils.density));
			linearLayoutV.addView(title);
			TextView introduction = new TextView(this);
			introduction.setText(findLoverSupplement.getNewstext());
			linearLayoutV.addView(introduction);
			introductionLayout.addView(imageView);
			introductionLayout.addView(linearLayoutV);

			LinearLayout blackboardLayout = new LinearLayout(this);
			LinearLayout.LayoutParams blackboardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			blackboardLayout.setLayoutParams(blackboardParams);
			blackboardLayout.setPadding(0, (int) (8 * WindowsUtils.density), 0, (int) (8 * WindowsUtils.density));
			blackboardLayout.setBackgroundColor(Color.WHITE);
			blackboardLayout.setOrientation(LinearLayout.VERTICAL);
			// Grey strip with an icon and a fixed label, shown above the notice text.
			LinearLayout blackTipLayout = new LinearLayout(this);
			blackTipLayout.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			blackTipLayout.setBackgroundColor(getResources().getColor(R.color.listview_bg));
			blackTipLayout.setPadding(0, (int) (3 * WindowsUtils.density), 0, (int) (3 * WindowsUtils.density));
			ImageView blackIcon = new ImageView(this);
			blackIcon.setImageResource(R.drawable.community_blackboard);
			blackIcon.setPadding((int) (8 * WindowsUtils.density), 0, (int) (8 * WindowsUtils.density), 0);
			TextView blackTip = new TextView(this);
			blackTip.setText("社区公告");
			blackTipLayout.addView(blackIcon);
			blackTipLayout.addView(blackTip);
			TextView blackboardContent = new TextView(this);
			blackboardContent.setPadding((int) (16 * WindowsUtils.density), (int) (3 * WindowsUtils.density), (int) (8 * WindowsUtils.density), (int) (3 * WindowsUtils.density));
			blackboardContent.setText(findLoverSupplement.getNotice());
			blackboardLayout.addView(blackTipLayout);
			blackboardLayout.addView(blackboardContent);

			outerLayout.addView(introductionLayout);
			outerLayout.addView(blackboardLayout);
			// Adding the header raises getHeaderViewsCount, which the item click handler subtracts
			// to map rows to list indexes.
			findpartnerListView.addHeaderView(outerLayout);
		}
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	/**
	 * 初始化事件
	 */
	private void initListeners() {

		findpartnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Bundle bundle = new Bundle();

				// Tapping a header does nothing. Other positions are shifted by the header count to
				// index the data list, so the first row after the headers opens findClicleList[0].
				if (position >= findpartnerListView.getHeaderViewsCount()) {
				//进入每一个列表项的详情
					CommunityFindLover circle = findClicleList.get(position - findpartnerListView.getHeaderViewsCount());
					// The detail screen returns this index, so onActivityResult can replace or
					// remove the same entry. With one header, tapping row 3 stores index 2.
					bundle.putInt("circle_postion", position - findpartnerListView.getHeaderViewsCount());
					bundle.putInt("circle_id", circle.getId());
					Intent intent = new Intent(FindLoverActivity.this, FindLoverDetailActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_DETAIL);
				}
				
			}
		});

		// Refresh restarts from page 1 through loadData; load-more asks for the next page through
		// loadMoreData.
		findpartnerListView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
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
				//发布页面点击事件处理友盟统计点击事件
				MobclickAgent.onEvent(FindLoverActivity.this, "looking_for_objects_release");
				// An unverified user gets a dialog whose positive button leads to the verification
				// screen instead of the publish screen.
				if (!isVerified()){
					final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(FindLoverActivity.this);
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
					// Stops here so the publish screen never opens for an unverified user.
					return;
				}
				Intent intent = new Intent(FindLoverActivity.this, FindLoverPublishActivity.class);
				startActivityForResult(intent, REQUEST_NEW_CIRCLE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_NEW_CIRCLE:
				//重新加载他的数据
				loadData();
				break;
			case REQUEST_DETAIL:
				//两种返回情况,一种是删除之后返回的, 一种是普通隐藏掉的情况
				if (resultCode == CommunityDetailActivity.RESULT_DELETE) {
					if (data != null) {
						// The default of -1 makes deleteData ignore a result that has no position
						// extra.
						int p = data.getIntExtra("circle_postion", -1);
						deleteData(p);
					}
				} else {
					if (data != null) {
						CommunityFindLover circleInfo = (CommunityFindLover) data.getSerializableExtra("circle");
						// With no position, -1 makes refreshData do nothing.
						int po = data.getIntExtra("circle_postion", -1);
						refreshData(po, circleInfo);
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Removes index p from findClicleList and rebuilds the adapter's items from the whole list.
	 * The index must be within the list, or remove throws IndexOutOfBoundsException.
	 */
	public void deleteData(int p) {
		if (p >= 0) {
			findClicleList.remove(p);
			if (adapter != null) {
				adapter.refreshData(CircleAdapter.parseCommunityFindLoverToItemList(findClicleList));
			}
		}
	}

	/**
	 * Swaps the entry at position for circleInfo by removing and reinserting, so the order of the
	 * other rows stays the same.
	 */
	public void refreshData(int position, CommunityFindLover circleInfo) {
		if (position >= 0) {
			findClicleList.remove(position);
			findClicleList.add(position, circleInfo);
			if (adapter != null) {
				adapter.refreshData(CircleAdapter.parseCommunityFindLoverToItemList(findClicleList));
			}
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Reset before the request, so a refresh always fetches the first page.
		page = 1;
		// Location is read on the calling thread when the load starts and captured as final for
		// the worker.
		final double lat = PreferenceManage.getLatitude();
		final double lon = PreferenceManage.getLontitude();

		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// Replaces findClicleList as a whole. Rows and positions follow the new list
					// once the GET_FINDLOVER_CIRCLELIST callback refreshes the adapter.
					findClicleList = BaseService.getCommunityCircleListService().getFindLoverCircles(userId, CommunityType.FINDERLOVER, page, lat, lon);
					sendMessage(TaskId.GET_FINDLOVER_CIRCLELIST, ResponseCode.CODE_SUCCESS_DATABACK);
				} catch (final MyException e) {
					// The refresh indicator is stopped on the UI thread, since views must not be
					// touched from the worker.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							findpartnerListView.onRefreshComplete();
						}
					});
					e.printStackTrace();
					sendMessage(TaskId.GET_FINDLOVER_CIRCLELIST, e.getCode());
				}
			}
		});
	}

	/**
	 * 加载更多数据
	 */
	private void loadMoreData() {
		// Raised before the request: after page 1, the first load-more asks for page 2.
		page++;
		final double lat = PreferenceManage.getLatitude();
		final double lon = PreferenceManage.getLontitude();
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// Kept in a separate list so the shown rows stay untouched until the callback
					// merges the new page in.
					findMoreCircleList = BaseService.getCommunityCircleListService().getFindLoverCircles(userId, CommunityType.FINDERLOVER, page, lat, lon);
					sendMessage(TaskId.GET_FINDLOVER_MORE_CIRCLELIST, ResponseCode.CODE_SUCCESS_DATABACK);
				} catch (final MyException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Undoes the earlier page++, so the failed page is asked for again
							// next time.
							page--;
							findpartnerListView.onLoadMoreComplete(true);
						}
					});
					e.printStackTrace();
					sendMessage(TaskId.GET_FINDLOVER_MORE_CIRCLELIST, e.getCode());
				}
			}
		});
	}

	/**
	 * 任务完成的回调
	 */
	@Override
	public void onTaskComplete(final int taskId) {
		super.onTaskComplete(taskId);

		// All view updates below run on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (taskId == TaskId.GET_FINDLOVER_CIRCLELIST) {

					page = 1;

					// A non-empty first page either creates the adapter with all its listeners or,
					// if one already exists, just refreshes its items.
					if (findClicleList != null && findClicleList.size() > 0) {
						nocircle.setVisibility(View.GONE);
						// The adapter is created once and wired with listeners; later first-page
						// loads reuse it through refreshData.
						if (adapter == null) {
							adapter = new CircleAdapter(FindLoverActivity.this, CircleAdapter.parseCommunityFindLoverToItemList(findClicleList), userId);
							adapter.setImageOneClickListener(new CircleAdapter.OnImageOneClickListener() {
								@Override
								public void clickToCheckOne(CircleRecommendedListItem circle) {
									// Photo URLs are joined by ';'. For "a;b;c" this gives three
									// URLs, and image_index 0, 1 or 2 chooses which one the pager
									// opens first.
									String[] strs = circle.getPhotos().split(";");
									Intent intent = new Intent(FindLoverActivity.this, ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 0);
									startActivity(intent);
								}
							});
							adapter.setImageTwoClickListener(new CircleAdapter.OnImageTwoClickListener() {
								@Override
								public void clickToCheckTwo(CircleRecommendedListItem circle) {
									String[] strs = circle.getPhotos().split(";");
									Intent intent = new Intent(FindLoverActivity.this, ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 1);
									startActivity(intent);
								}
							});
							adapter.setImageThreeClickListener(new CircleAdapter.OnImageThreeClickListener() {
								@Override
								public void clickToCheckThree(CircleRecommendedListItem circle) {
									String[] strs = circle.getPhotos().split(";");
									Intent intent = new Intent(FindLoverActivity.this, ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 2);
									startActivity(intent);
								}
							});
							adapter.setForwardOtherClickListener(new CircleAdapter.OnForwardOtherClickListener() {
								@Override
								public void clickToForwardOther(CircleRecommendedListItem circle) {
									// Tapping one's own avatar does nothing; other users open
									// their profile page.
									if (userId != circle.getUser_id()) {
										Bundle bundle = new Bundle();
										bundle.putInt("userId", circle.getUser_id());
										forward(OtherUserActivity.class, bundle, R.anim.in_rightleft, R.anim.out_leftright);
									}
								}
							});
							adapter.setOnPraiseClickListener(new CircleAdapter.OnPraiseClickListener() {
								@Override
								public void click(int position, final int circleId, int cuserId, final int ifP, final int communityId) {
									asyncWork(new Runnable() {
										@Override
										public void run() {
											try {
												// ifP of 1 means the post is already praised, so
												// this cancels the praise; any other value adds a
												// praise.
												if (ifP == 1) {
													BaseService.getCircleService().cancelPraiseCircle(userId, CommunityType.FINDERLOVER, circleId);
													sendMessage(TaskId.CANCEL_PRAISE_CIRCLE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
												} else {
													BaseService.getCircleService().praiseCircle(circleId, userId, CommunityType.FINDERLOVER);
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
									final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(FindLoverActivity.this);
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
																// After the server delete succeeds, the
																// DELETE_MY_CIRCLE message makes onTaskComplete show
																// a toast and reload page 1.
																BaseService.getCircleService().deleteMyCircle(userId, circle.getId(), CommunityType.FINDERLOVER);
																sendMessage(TaskId.DELETE_MY_CIRCLE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
																runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		findClicleList.remove(circle);
																		adapter.refreshData(CircleAdapter.parseCommunityFindLoverToItemList(findClicleList));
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
							findpartnerListView.setAdapter(adapter);
						} else {
							adapter.refreshData(CircleAdapter.parseCommunityFindLoverToItemList(findClicleList));
						}
						// Both indicators are stopped. Passing false to onLoadMoreComplete is the
						// same call made after a non-empty extra page.
						findpartnerListView.onRefreshComplete();
						findpartnerListView.onLoadMoreComplete(false);
					} else {
						// For an empty or null result a fresh adapter replaces the old one, so
						// previous rows disappear, and the no-content view shows.
						if (findClicleList == null) {
							findClicleList = new ArrayList<CommunityFindLover>();
						}
						adapter = new CircleAdapter(FindLoverActivity.this,CircleAdapter.parseCommunityFindLoverToItemList(findClicleList), userId);
						findpartnerListView.setAdapter(adapter);
						// 这个适配器没有点击监听：有帖子时重建带监听的适配器
						adapter = null;
						// The empty view appears on top of the now empty list, and the refresh
						// indicator is stopped.
						nocircle.setVisibility(View.VISIBLE);
						findpartnerListView.onRefreshComplete();
					}
				} else if (taskId == TaskId.PRAISE_CIRCLE) {
					toast("点赞成功!");
				} else if (taskId == TaskId.CANCEL_PRAISE_CIRCLE) {
					toast("取消成功!");
				} else if (taskId == TaskId.DELETE_MY_CIRCLE) {
					toast("删除成功!");
					// The list is reloaded from page 1, so it matches the server after the delete.
					loadData();
				} else if (taskId == TaskId.GET_FINDLOVER_MORE_CIRCLELIST) {
					if (findMoreCircleList != null && findMoreCircleList.size() > 0) {
						for (CommunityFindLover item : findMoreCircleList) {
							// Items that contains finds in findClicleList are skipped (using
							// CommunityFindLover's equals), so a post repeated across pages is
							// listed once.
							if (!findClicleList.contains(item)) {
								findClicleList.add(item);
							}
						}
						adapter.refreshData(CircleAdapter.parseCommunityFindLoverToItemList(findClicleList));
						findpartnerListView.onLoadMoreComplete(false);
					} else {
						// An empty or null extra page passes true, the same value used when a
						// load-more request fails.
						findpartnerListView.onLoadMoreComplete(true);
					}
				} else if (taskId == TaskId.COMMUNITY_THREE_SUPPLEMENT) {
					// The header is built only after the supplement task reports back, because it
					// reads communitySupplement.
					addFindPartnerHeader();
				}
			}
		});
	}
}
