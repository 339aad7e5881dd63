/*
 * Shows a pull-to-refresh, page-by-page list of community posts of the
 * CommunityType.LOVEFOOTPRINTER kind, with a header built from community supplement data. Network
 * calls run in Runnables handed to asyncWork, and each one reports its outcome by passing a TaskId
 * and a response code to sendMessage. onTaskComplete switches on those same TaskId values on the
 * UI thread to build or refresh the CircleAdapter, show toasts or add the header. The fields
 * loveClicleList, page and adapter are shared between those workers, the list listeners and the
 * results from the detail and publish screens, which patch the list by index.
 */
package com.fenvivia.campus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.fenvivia.campus.data.bean.CommunityLoveFootprint;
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
 * 类描述：爱心足迹动态列表
 * 
 */
@ContentView(R.layout.activity_lovefootprint)
public class LoveFootprintActivity extends BaseActivity {

	@ViewInject(R.id.loveListView)
	private DragListView loveListView;// 动态列表listView

	@ViewInject(R.id.iv_release)
	private View ivRelease;// 发布按钮

	@ViewInject(R.id.nocircle)
	private View nocircle;// 暂无内容

	/**
	 * Built in onTaskComplete on the first non-empty load and set back to null after an empty
	 * load, so the next non-empty load recreates it with all its click listeners; other methods
	 * check it for null before refreshing.
	 */
	private CircleAdapter adapter;

	/**
	 * Posts currently shown, in adapter order; an index here equals the row position minus the
	 * header count. loadData replaces the whole list object, so code must not keep a reference to
	 * an older one.
	 */
	private List<CommunityLoveFootprint> loveClicleList = new ArrayList<CommunityLoveFootprint>();

	/**
	 * Latest page fetched by loadMoreData, held only until onTaskComplete merges its new items
	 * into loveClicleList.
	 */
	private List<CommunityLoveFootprint> loveMoreCircleList = new ArrayList<CommunityLoveFootprint>();

	/**
	 * Written by the loadSupplement worker and read by addLoveShowHeader once the
	 * COMMUNITY_TWO_SUPPLEMENT task reports back.
	 */
	private CommunitySupplementOuter communitySupplement;

	/**
	 * Number of the last requested page, starting at 1; loadData resets it and loadMoreData
	 * advances it before fetching.
	 */
	private int page = 1;
	/**
	 * Read once when the activity object is constructed, then used for every request and to tell
	 * the user's own posts from other users' posts.
	 */
	private int userId = PreferenceManage.getUserId();

	/**
	 * Request codes that onActivityResult uses to tell a return from a post's detail screen apart
	 * from a return from the publish screen.
	 */
	public final static int REQUEST_DETAIL = 101;
	public final static int REQUEST_NEW_CIRCLE = 102;

	/**
	 * The supplement and the first page of posts load in parallel; the header is added whenever
	 * the supplement result arrives, independent of the list result.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化Xutils的注解
		ViewUtils.inject(this);

		setSwipeBackEnable(true);

		// 加载补充信息数据
		loadSupplement();

		// 加载数据
		loadData();

		// 初始化监听器
		initListeners();
	}

	/**
	 * Fetches the supplement for the key given here on a worker thread and stores it in
	 * communitySupplement; success, or the exception's code, goes to sendMessage under
	 * COMMUNITY_TWO_SUPPLEMENT.
	 */
	private void loadSupplement() {
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					communitySupplement = BaseService.getCommunitySupplement()
							.getCommunitySupplement("LangWang");
					sendMessage(TaskId.COMMUNITY_TWO_SUPPLEMENT, ResponseCode.CODE_SUCCESS_DATABACK);
				} catch (MyException e) {
					sendMessage(TaskId.COMMUNITY_TWO_SUPPLEMENT, e.getCode());
				}

			}
		});
	}

	/**
	 * 功能:添加顶部信息栏
	 */
	public void addLoveShowHeader() {
		// 补充外部布局
		LinearLayout outerLayout = new LinearLayout(this);
		// Uses AbsListView.LayoutParams because this layout becomes a ListView header, and a
		// ListView expects list-style layout params on its direct children.
		outerLayout.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		outerLayout.setBackgroundColor(getResources().getColor(
				R.color.listview_bg));
		outerLayout.setOrientation(LinearLayout.VERTICAL);

		// 创建社区简介信息
		LinearLayout introductionLayout = new LinearLayout(this);
		introductionLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Sizes are given in dp and scaled by WindowsUtils.density into pixels, then cast down to
		// int; at a density of 2.0, 8 dp becomes 16 px.
		introductionLayout.setPadding(0, (int) (8 * WindowsUtils.density), 0,
				(int) (8 * WindowsUtils.density));
		introductionLayout.setBackgroundColor(Color.WHITE);
		introductionLayout.setOrientation(LinearLayout.HORIZONTAL);
		introductionLayout.setGravity(Gravity.CENTER_VERTICAL);
		CommunitySupplement communitySupplement2 = null;
		// Scans every supplement entry without breaking out, so if several share the
		// LOVEFOOTPRINTER cid the last one wins; if none match, no header is added at all.
		for (CommunitySupplement communitySupplementIndex : communitySupplement
				.getCommunitySupplementArrayList()) {
			if (communitySupplementIndex.getCid() == CommunityType.LOVEFOOTPRINTER) {
				communitySupplement2 = communitySupplementIndex;
			}
		}
		if (communitySupplement2 != null) {
			ImageView imageView = new ImageView(this);
			// Glide loads the avatar into the view asynchronously; the view is sized to 72 dp
			// square below, which is 144 px at density 2.0.
			Glide.with(this).load(communitySupplement2.getAvatar())
					.into(imageView);
			imageView.setPadding((int) (8 * WindowsUtils.density), 0,
					(int) (8 * WindowsUtils.density), 0);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					(int) (72 * WindowsUtils.density), (int) (72 * WindowsUtils.density)));
			LinearLayout linearLayoutV = new LinearLayout(this);
			linearLayoutV.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			linearLayoutV.setBackgroundColor(Color.WHITE);
			linearLayoutV.setOrientation(LinearLayout.VERTICAL);
			linearLayoutV.setGravity(Gravity.CENTER_VERTICAL);
			TextView title = new TextView(this);
			title.setText(communitySupplement2.getTitle());
			title.setPadding(0, 0, 0, (int) (3 * WindowsUtils.density));
			linearLayoutV.addView(title);
			TextView introduction = new TextView(this);
			introduction.setText(communitySupplement2.getNewstext());
			linearLayoutV.addView(introduction);
			introductionLayout.addView(imageView);
			introductionLayout.addView(linearLayoutV);

			// 补充黑板部分
			LinearLayout blackboardLayout = new LinearLayout(this);
			LinearLayout.LayoutParams blackboardParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			blackboardLayout.setLayoutParams(blackboardParams);
			blackboardLayout.setPadding(0, (int) (8 * WindowsUtils.density), 0,
					(int) (8 * WindowsUtils.density));
			blackboardLayout.setBackgroundColor(Color.WHITE);
			blackboardLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout blackTipLayout = new LinearLayout(this);
			blackTipLayout.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			blackTipLayout.setBackgroundColor(getResources().getColor(
					R.color.listview_bg));
			blackTipLayout.setPadding(0, (int) (3 * WindowsUtils.density), 0,
					(int) (3 * WindowsUtils.density));
			ImageView blackIcon = new ImageView(this);
			blackIcon.setImageResource(R.drawable.community_blackboard);
			blackIcon.setPadding(
					(int) (8 * WindowsUtils.density), 0,
					(int) (8 * WindowsUtils.density), 0);
			TextView blackTip = new TextView(this);
			blackTip.setText("社区公告");
			blackTipLayout.addView(blackIcon);
			blackTipLayout.addView(blackTip);
			TextView blackboardContent = new TextView(this);
			blackboardContent.setPadding(
					(int) (16 * WindowsUtils.density), (int) (3 * WindowsUtils.density),
					(int) (8 * WindowsUtils.density), (int) (3 * WindowsUtils.density));
			blackboardContent.setText(communitySupplement2.getNotice());
			blackboardLayout.addView(blackTipLayout);
			blackboardLayout.addView(blackboardContent);
			outerLayout.addView(introductionLayout);
			outerLayout.addView(blackboardLayout);
			// Adding the header shifts every post row down by one position, which the item click
			// listener allows for through getHeaderViewsCount.
			loveListView.addHeaderView(outerLayout);
		}
	}

	@OnClick(R.id.title_back)
	public void back(View v) {
		finish();
	}

	private void initListeners() {

		loveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Bundle bundle = new Bundle();
				// Data rows start after the header rows, so position minus their count is the
				// index into loveClicleList. The header rows are skipped here.
				if (position >= loveListView.getHeaderViewsCount()) {
					CommunityLoveFootprint circle = loveClicleList
							.get(position - loveListView.getHeaderViewsCount());

					// The detail screen gets the loveClicleList index, not the list position; that
					// index comes back as circle_postion in onActivityResult and feeds deleteData
					// or refreshData.
					bundle.putInt("circle_postion", position - loveListView.getHeaderViewsCount());
					bundle.putInt("circle_id", circle.getId());

					Intent intent = new Intent(LoveFootprintActivity.this,
							LoveFootPrintDetailActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_DETAIL);
				}

			}
		});

		// A pull-down refresh reloads from page 1, while reaching the bottom of the list requests
		// the next page.
		loveListView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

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
			public void onClick(View view) {
				MobclickAgent.onEvent(LoveFootprintActivity.this,
						"lovefootprint_release");
				// Posting requires isVerified; an unverified user gets a dialog whose positive
				// button leads to LocateVerifyActivity instead of the publish screen.
				if (!isVerified()) {
					final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(
							LoveFootprintActivity.this);
					simpleAlertDialog.setMessage("您还未认证，无法进行该操作!");
					simpleAlertDialog.setTitle("抱歉");
					simpleAlertDialog.setNegativeButton("取消");
					simpleAlertDialog.setPositiveButton("认证",
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									simpleAlertDialog.dismiss();
									forward(LocateVerifyActivity.class);
								}
							});
				} else {
					Intent intent = new Intent(LoveFootprintActivity.this,
							LoveFootprintPublishActivity.class);
					// Started for a result so that coming back triggers a full reload under
					// REQUEST_NEW_CIRCLE.
					startActivityForResult(intent, REQUEST_NEW_CIRCLE);
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_DETAIL:

			if (resultCode == CommunityDetailActivity.RESULT_DELETE) {

				if (data != null) {
					// Uses -1 when the extra is missing, and deleteData ignores any negative
					// index.
					int p = data.getIntExtra("circle_postion", -1);
					deleteData(p);
				}

			} else {
				// Any other result code that carries data is treated as an updated post, which is
				// swapped in at the returned index.
				if (data != null) {
					CommunityLoveFootprint circleInfo = (CommunityLoveFootprint) data
							.getSerializableExtra("circle");
					int po = data.getIntExtra("circle_postion", -1);
					refreshData(po, circleInfo);
				}
			}

			break;

		case REQUEST_NEW_CIRCLE:
			// Reloads from page 1 on any return from the publish screen, whatever the result code.
			loadData();
			break;

		default:
			break;
		}
	}

	/**
	 * Removes the post by index and rebuilds the adapter's whole item list from loveClicleList;
	 * index 0 removes the first post, not the header, because these indices exclude header rows.
	 */
	public void deleteData(int p) {
		if (p >= 0) {
			loveClicleList.remove(p);
			if (adapter != null) {
				adapter.refreshData(CircleAdapter
						.parseCommunityLoveFootprintToItemList(loveClicleList));
			}
		}
	}

	/**
	 * Replaces the post in place by removing it and inserting circleInfo at the same index, so the
	 * other posts keep their order; negative positions are ignored.
	 */
	public void refreshData(int position, CommunityLoveFootprint circleInfo) {
		if (position >= 0) {
			loveClicleList.remove(position);
			loveClicleList.add(position, circleInfo);
			if (adapter != null) {
				adapter.refreshData(CircleAdapter
						.parseCommunityLoveFootprintToItemList(loveClicleList));
			}
		}
	}

	/**
	 * Starts over at page 1 and replaces loveClicleList with the fetched page. The location is
	 * read on the calling thread and captured as finals for the worker.
	 */
	private void loadData() {
		page = 1;
		final double lat = PreferenceManage.getLatitude();
		final double lon = PreferenceManage.getLontitude();
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					loveClicleList = BaseService.getCommunityCircleListService()
							.getLoveFootprintCircles(userId, CommunityType.LOVEFOOTPRINTER, page, lat, lon);

					sendMessage(TaskId.GET_SHOWLOVE_CIRCLELIST, ResponseCode.CODE_SUCCESS_DATABACK);
				} catch (final MyException e) {
					// On failure, the refresh indicator is closed on the UI thread before the
					// error code is reported.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loveListView.onRefreshComplete();
						}
					});

					e.printStackTrace();
					sendMessage(TaskId.GET_SHOWLOVE_CIRCLELIST, e.getCode());
				}
			}
		});
	}

	/**
	 * Advances page before fetching so that the worker requests the next page. On failure, the UI
	 * thread steps it back: page 2 becomes 3 for the request and returns to 2, so the next attempt
	 * asks for page 3 again.
	 */
	private void loadMoreData() {
		page++;
		final double lat = PreferenceManage.getLatitude();
		final double lon = PreferenceManage.getLontitude();
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					loveMoreCircleList = BaseService.getCommunityCircleListService()
							.getLoveFootprintCircles(userId, CommunityType.LOVEFOOTPRINTER, page, lat, lon);
					sendMessage(TaskId.GET_SHOWLOVE_MORE_CIRCLELIST, ResponseCode.CODE_SUCCESS_DATABACK);
				} catch (final MyException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							page--;
							loveListView.onLoadMoreComplete(true);
						}
					});

					e.printStackTrace();
					sendMessage(TaskId.GET_SHOWLOVE_MORE_CIRCLELIST, e.getCode());
				}
			}
		});
	}

	/**
	 * Works inside runOnUiThread because it changes views and the adapter; each branch reacts to
	 * one TaskId that the workers above send.
	 */
	@Override
	public void onTaskComplete(final int taskId) {
		super.onTaskComplete(taskId);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 初次加载或刷新动态数据完毕,更新UI
				if (taskId == TaskId.GET_SHOWLOVE_CIRCLELIST) {
					// Setting page to 1 matches the reset in loadData, since this result always
					// holds the first page.
					page = 1;

					// ListView列表赋值
					if (loveClicleList != null && loveClicleList.size() > 0) {

						nocircle.setVisibility(View.GONE);

						// 这里是首次加载刷新出数据,adapter未初始化
						if (adapter == null) {
							adapter = new CircleAdapter(
									LoveFootprintActivity.this,
									CircleAdapter
											.parseCommunityLoveFootprintToItemList(loveClicleList),
									userId);
							adapter.setImageOneClickListener(new CircleAdapter.OnImageOneClickListener() {
								@Override
								public void clickToCheckOne(
										CircleRecommendedListItem circle) {

									// photos holds the post's image addresses joined by
									// semicolons; splitting it gives the array for
									// ImagePagerActivity, and image_index selects the tapped
									// image, here the first one.
									String[] strs = circle.getPhotos()
											.split(";");
									Intent intent = new Intent(
											LoveFootprintActivity.this,
											ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 0);// 0~3
									startActivity(intent);
								}
							});

							adapter.setImageTwoClickListener(new CircleAdapter.OnImageTwoClickListener() {
								@Override
								public void clickToCheckTwo(
										CircleRecommendedListItem circle) {
									String[] strs = circle.getPhotos()
											.split(";");
									Intent intent = new Intent(
											LoveFootprintActivity.this,
											ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 1);// 0~3
									startActivity(intent);
								}
							});

							adapter.setImageThreeClickListener(new CircleAdapter.OnImageThreeClickListener() {
								@Override
								public void clickToCheckThree(
										CircleRecommendedListItem circle) {
									String[] strs = circle.getPhotos()
											.split(";");
									Intent intent = new Intent(
											LoveFootprintActivity.this,
											ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 2);// 0~3
									startActivity(intent);
								}
							});

							adapter.setImageFourClickListener(new CircleAdapter.OnImageFourClickListener() {
								@Override
								public void clickToCheckFour(
										CircleRecommendedListItem circle) {
									String[] strs = circle.getPhotos()
											.split(";");
									Intent intent = new Intent(
											LoveFootprintActivity.this,
											ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 3);// 0~3
									startActivity(intent);
								}
							});

							adapter.setForwardOtherClickListener(new CircleAdapter.OnForwardOtherClickListener() {
								@Override
								public void clickToForwardOther(
										CircleRecommendedListItem circle) {
									// Tapping one's own name does nothing, while other users'
									// names open OtherUserActivity with that user's id.
									if (userId != circle.getUser_id()) {
										Bundle bundle = new Bundle();
										bundle.putInt("userId",
												circle.getUser_id());
										forward(OtherUserActivity.class, bundle,
												R.anim.in_rightleft,
												R.anim.out_leftright);
									}
								}
							});

							// 点赞或者取消
							adapter.setOnPraiseClickListener(new CircleAdapter.OnPraiseClickListener() {
								@Override
								public void click(final int position,
										final int circleId, final int cuserId,
										final int ifP, int communityId) {
									asyncWork(new Runnable() {
										@Override
										public void run() {
											try {
												// ifP comes from the adapter item: 1 means the post
												// is already praised, so the tap cancels the praise,
												// and any other value adds a praise. The local list
												// is not changed here.
												if (ifP == 1) {
													// 已赞，点击则为取消点赞
													BaseService.getCircleService()
															.cancelPraiseCircle(
																	userId,
																	CommunityType.LOVEFOOTPRINTER,
																	circleId);
													sendMessage(TaskId.CANCEL_PRAISE_CIRCLE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
												} else {
													// 未赞，点击则为点赞
													BaseService.getCircleService()
															.praiseCircle(
																	circleId,
																	userId, CommunityType.LOVEFOOTPRINTER);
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

							// 删除动态
							adapter.setDeleteClickListener(new CircleAdapter.OnDeleteClickListener() {
								@Override
								public void clickToDelete(
										final CircleRecommendedListItem circle) {
									final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(
											LoveFootprintActivity.this);
									simpleAlertDialog.setMessage("确认删除此条动态?");
									simpleAlertDialog.setTitle("警告");
									simpleAlertDialog.setPositiveButton("删除",
											new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													simpleAlertDialog.dismiss();
													asyncWork(new Runnable() {
														@Override
														public void run() {
															asyncWork(new Runnable() {
																@Override
																public void run() {
																	try {
																		BaseService.getCircleService()
																				.deleteMyCircle(
																						userId,
																						circle.getId(),
																						CommunityType.LOVEFOOTPRINTER);
																		sendMessage(
																				TaskId.DELETE_MY_CIRCLE,
																				ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
																		runOnUiThread(new Runnable() {
																			@Override
																			public void run() {
																				// Removes the deleted post by object reference, so
																				// its position need not be known; the
																				// DELETE_MY_CIRCLE branch of onTaskComplete also
																				// reloads page 1.
																				loveClicleList
																						.remove(circle);
																				adapter.refreshData(CircleAdapter
																						.parseCommunityLoveFootprintToItemList(loveClicleList));
																			}
																		});
																	} catch (MyException e) {
																		e.printStackTrace();
																		sendMessage(
																				TaskId.DELETE_MY_CIRCLE,
																				e.getCode());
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

							loveListView.setAdapter(adapter);
						}
						// 这里是adapter已经初始化,刷新动态数据,更新adapter
						else {
							adapter.refreshData(CircleAdapter
									.parseCommunityLoveFootprintToItemList(loveClicleList));
						}

						// Closes both indicators, passing false to onLoadMoreComplete, the same
						// value used after a non-empty next page.
						loveListView.onRefreshComplete();
						loveListView.onLoadMoreComplete(false);
					}
					// 暂无数据
					else {
						// An empty result gets an adapter with no click listeners set, and the
						// no-content view shows.
						adapter = new CircleAdapter(LoveFootprintActivity.this,
								CircleAdapter
										.parseCommunityLoveFootprintToItemList(loveClicleList),
								userId);
						loveListView.setAdapter(adapter);
						// 这个适配器没有点击监听：有帖子时重建带监听的适配器
						adapter = null;
						nocircle.setVisibility(View.VISIBLE);
						loveListView.onRefreshComplete();
					}

					// 点赞成功
				} else if (taskId == TaskId.PRAISE_CIRCLE) {

					toast("点赞成功!");

					// 取消成功
				} else if (taskId == TaskId.CANCEL_PRAISE_CIRCLE) {

					toast("取消成功!");

					// 删除动态成功
				} else if (taskId == TaskId.DELETE_MY_CIRCLE) {

					toast("删除成功!");

					// Restarts paging from page 1 after a deletion.
					loadData();

					// 加载更多动态数据完毕,更新UI
				} else if (taskId == TaskId.GET_SHOWLOVE_MORE_CIRCLELIST) {
					if (loveMoreCircleList != null
							&& loveMoreCircleList.size() > 0) {
						// Skips items that are already in the list, as judged by contains and
						// CommunityLoveFootprint's equals, so overlapping pages add no duplicate
						// rows; new items go to the end.
						for (CommunityLoveFootprint item : loveMoreCircleList) {
							if (!loveClicleList.contains(item)) {
								loveClicleList.add(item);
							}
						}
						adapter.refreshData(CircleAdapter
								.parseCommunityLoveFootprintToItemList(loveClicleList));
						loveListView.onLoadMoreComplete(false);
					} else {
						// A null or empty next page passes true, the same value used when the
						// request fails.
						loveListView.onLoadMoreComplete(true);
					}
				} else if (taskId == TaskId.COMMUNITY_TWO_SUPPLEMENT) {
					// The header is built only after the supplement result arrives, so it may be
					// added after the list already shows posts.
					addLoveShowHeader();
				}

			}
		});

	}
}
