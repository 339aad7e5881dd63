/*
 * Shows a pull-to-refresh, paged list of TEMPERAMENT-type community posts, topped by a header
 * built from the matching community supplement. onCreate starts two background loads, the
 * supplement and page one of the posts, and each reports back through sendMessage with a TaskId.
 * onTaskComplete then builds the header, creates or refreshes the CircleAdapter, appends later
 * pages or shows toasts. temperClicleList is the list behind the adapter: worker threads replace
 * it, while UI-thread code merges, removes and replaces items and then re-parses the whole list
 * into adapter items. Results from the detail and publish screens come back through
 * onActivityResult, which edits one row in place or reloads from page one.
 */
package com.fenvivia.campus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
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
import com.fenvivia.campus.data.bean.CommunityTemperament;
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

@ContentView(R.layout.activity_temperament)
public class TemperamentActivity extends BaseActivity {

	@ViewInject(R.id.temperListView)
	private DragListView temperListView;
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to choose
	 * between a full reload and a single-row update.
	 */
	public final static int REQUEST_DETAIL = 101; // 详情
	public final static int REQUEST_NEW_CIRCLE = 102; // 新鲜事

	/**
	 * Rows currently shown, in adapter order. Indexes handed to the detail screen are positions in
	 * this list, so deleteData and refreshData depend on it not being reordered while that screen
	 * is open.
	 */
	private List<CommunityTemperament> temperClicleList = new ArrayList<CommunityTemperament>();
	/**
	 * Holds only the latest extra page fetched by loadMoreData; onTaskComplete merges it into
	 * temperClicleList.
	 */
	private List<CommunityTemperament> temperMoreCircleList = new ArrayList<CommunityTemperament>();

	/**
	 * The last page requested. loadData resets it to 1, loadMoreData advances it, and a failed
	 * load-more moves it back.
	 */
	private int page = 1;
	private int userId = PreferenceManage.getUserId();
	private CircleAdapter adapter;
	private CommunitySupplementOuter communitySupplement;// 社区公告

	@ViewInject(R.id.nocircle)
	private View nocircle;

	@ViewInject(R.id.iv_release)
	private View ivRelease;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injection must run before any loader or listener touches temperListView, nocircle or
		// ivRelease, because they are null until then.
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setSwipeBackEnable(true);
		loadSupplement();
		loadData();
		initListeners();
	}

	/**
	 * Fetches the supplement on a worker thread. Only on success does it signal
	 * COMMUNITY_ONE_SUPPLEMENT with a data-back code, which onTaskComplete turns into the list
	 * header.
	 */
	private void loadSupplement() {
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					communitySupplement = BaseService.getCommunitySupplement()
							.getCommunitySupplement("LangWang");
					sendMessage(TaskId.COMMUNITY_ONE_SUPPLEMENT, ResponseCode.CODE_SUCCESS_DATABACK);
				} catch (MyException e) {
					sendMessage(TaskId.COMMUNITY_ONE_SUPPLEMENT, e.getCode());
				}
			}
		});
	}

	/**
	 * Builds the header entirely in code: a white row with the avatar, title and text, then a
	 * notice block. Sizes are dp values scaled by WindowsUtils.density, so 72 gives 144 px at
	 * density 2.
	 */
	public void addTemperamentHeader() {
		LinearLayout outerLayout = new LinearLayout(this);
		outerLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		outerLayout.setBackgroundColor(getResources().getColor(
				R.color.listview_bg));
		outerLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout introductionLayout = new LinearLayout(this);
		introductionLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		introductionLayout.setPadding(0, (int) (8 * WindowsUtils.density), 0,
				(int) (8 * WindowsUtils.density));
		introductionLayout.setBackgroundColor(Color.WHITE);
		introductionLayout.setOrientation(LinearLayout.HORIZONTAL);
		introductionLayout.setGravity(Gravity.CENTER_VERTICAL);

		// If several supplements carry the TEMPERAMENT cid, the loop keeps going and the last
		// match wins. If none match, no header is added.
		CommunitySupplement supplement = null;
		for (CommunitySupplement communitySupplementItem : communitySupplement
				.getCommunitySupplementArrayList()) {
			if (communitySupplementItem.getCid() == CommunityType.TEMPERAMENT)
				supplement = communitySupplementItem;
		}
		if (supplement != null) {
			ImageView imageView = new ImageView(this);
			try {
				Glide.with(this).load(supplement.getAvatar()).into(imageView);
			} catch (Exception e) {
				Log.e("--dev--", "activity has been destroyed!");
			}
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
			title.setText(supplement.getTitle());
			title.setPadding(0, 0, 0, (int) (3 * WindowsUtils.density));
			linearLayoutV.addView(title);
			TextView introduction = new TextView(this);
			introduction.setText(supplement.getNewstext());
			linearLayoutV.addView(introduction);

			introductionLayout.addView(imageView);
			introductionLayout.addView(linearLayoutV);

			LinearLayout blackboardLayout = new LinearLayout(this);
			LinearLayout.LayoutParams blackboardParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			blackboardLayout.setLayoutParams(blackboardParams);
			blackboardLayout.setPadding(0, (int) (8 * WindowsUtils.density), 0,
					(int) (8 * WindowsUtils.density));
			blackboardLayout.setBackgroundColor(Color.WHITE);
			blackboardLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout blackTipLayout = new LinearLayout(this);
			// The tip row takes AbsListView.LayoutParams while it sits inside a LinearLayout. The
			// parent's layout pass decides how this is treated.
			blackTipLayout.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			blackTipLayout
					.setBackgroundColor(getResources().getColor(R.color.listview_bg));
			blackTipLayout.setPadding(0, (int) (3 * WindowsUtils.density), 0, (int) (3 * WindowsUtils.density));
			ImageView blackIcon = new ImageView(this);
			blackIcon.setImageResource(R.drawable.community_blackboard);
			blackIcon.setPadding((int) (8 * WindowsUtils.density), 0, (int) (8 * WindowsUtils.density),
					0);
			TextView blackTip = new TextView(this);
			blackTip.setText("社区公告");
			blackTipLayout.addView(blackIcon);
			blackTipLayout.addView(blackTip);
			TextView blackboardContent = new TextView(this);
			blackboardContent.setPadding((int) (16 * WindowsUtils.density), (int) (3 * WindowsUtils.density),
					(int) (8 * WindowsUtils.density), (int) (3 * WindowsUtils.density));
			blackboardContent.setText(supplement.getNotice());
			blackboardLayout.addView(blackTipLayout);
			blackboardLayout.addView(blackboardContent);

			outerLayout.addView(introductionLayout);
			outerLayout.addView(blackboardLayout);

			// Each call adds another header view, so a second COMMUNITY_ONE_SUPPLEMENT callback
			// would stack a second header and shift every item position by one more.
			temperListView.addHeaderView(outerLayout);
		}
	}

	@OnClick(R.id.header_left_btn)
	public void back(View v) {
		finish();
	}

	private void initListeners() {

		temperListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Taps on header rows are ignored. With one header, position 3 maps to
				// temperClicleList index 2, and that index goes to the detail screen as
				// circle_postion.
				if (position >= temperListView.getHeaderViewsCount()) {
					// list items start after the header rows
					CommunityTemperament circle = temperClicleList
							.get(position - temperListView.getHeaderViewsCount());
					bundle.putInt("circle_postion", position - temperListView.getHeaderViewsCount());
					bundle.putInt("circle_id", circle.getId());
					Intent intent = new Intent(TemperamentActivity.this,
							TemperamentDetailActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_DETAIL);
				}
			}

		});

		// Pull-down refresh starts again from page one; reaching the bottom fetches the next page.
		temperListView.setOnRefreshListener(
				new DragListView.OnRefreshLoadingMoreListener() {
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
			public void onClick(View arg0) {
				MobclickAgent.onEvent(TemperamentActivity.this, "looks_release");
				// Unverified users get a dialog whose positive button leads to
				// LocateVerifyActivity. Only verified users reach the publish screen.
				if (!isVerified()) {
					final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(
							TemperamentActivity.this);
					simpleAlertDialog.setMessage("您还未认证，无法进行该操作!");
					simpleAlertDialog.setTitle("抱歉");
					simpleAlertDialog.setNegativeButton("取消");
					simpleAlertDialog.setPositiveButton("认证",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									simpleAlertDialog.dismiss();
									forward(LocateVerifyActivity.class);
								}
							});
				} else {
					Intent intent = new Intent(TemperamentActivity.this,TemperamentPublishActivity.class);
					startActivityForResult(intent, REQUEST_NEW_CIRCLE);
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Publishing reloads everything from page one. A detail result either removes the row or
		// replaces it with the circle sent back.
		switch (requestCode) {
		case REQUEST_NEW_CIRCLE:
			loadData();
			break;
		case REQUEST_DETAIL:
			// The RESULT_DELETE constant is read from CommunityDetailActivity even though the
			// detail screen opened here is TemperamentDetailActivity.
			if (resultCode == CommunityDetailActivity.RESULT_DELETE) {
				if (data != null) {
					// A missing index defaults to -1, and deleteData and refreshData both skip
					// negative positions.
					int p = data.getIntExtra("circle_postion", -1);
					deleteData(p);
				}
			} else {
				if (data != null) {
					CommunityTemperament circleInfo = (CommunityTemperament) data
							.getSerializableExtra("circle");
					int po = data.getIntExtra("circle_postion", -1);
					refreshData(po, circleInfo);
				}
			}
			break;
		}
	}

	/**
	 * Removes by list index, then re-parses the whole list. When no adapter exists yet, only the
	 * backing list changes.
	 */
	public void deleteData(int p) {
		if (p >= 0) {
			temperClicleList.remove(p);
			if (adapter != null) {
				adapter.refreshData(CircleAdapter
						.parseCommunityTemperamentToItemList(temperClicleList));
			}
		}
	}

	public void refreshData(int position, CommunityTemperament circleInfo) {
		if (position >= 0) {
			// Remove and then insert at the same index keeps the order of the other rows.
			temperClicleList.remove(position);
			temperClicleList.add(position, circleInfo);
			if (adapter != null) {
				adapter.refreshData(CircleAdapter
						.parseCommunityTemperamentToItemList(temperClicleList));
			}
		}
	}

	private void loadData() {
		// Page is reset before the worker starts, so a load-more started afterwards asks for page
		// 2.
		page = 1;
		// Coordinates are read on the calling thread and captured as finals for the worker.
		final double lat = PreferenceManage.getLatitude();
		final double lon = PreferenceManage.getLontitude();
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// Replaces the list reference instead of clearing it, so adapter items built
					// earlier stay as they were until onTaskComplete re-parses the new list.
					temperClicleList = BaseService
							.getCommunityCircleListService()
							.getTemperamentCircles(userId, CommunityType.TEMPERAMENT, page, lat, lon);
					sendMessage(TaskId.GET_TEMPER_CIRCLELIST, ResponseCode.CODE_SUCCESS_DATABACK);
				} catch (MyException e) {
					// On failure the refresh spinner is stopped on the UI thread, and the error
					// code is still sent for the base class to handle.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							temperListView.onRefreshComplete();
						}
					});
					e.printStackTrace();
					sendMessage(TaskId.GET_TEMPER_CIRCLELIST, e.getCode());
				}
			}
		});
	}

	private void loadMoreData() {
		// The page is advanced here on the UI thread, where refreshes reset it, and the worker
		// asks for the value taken now.
		final int morePage = ++page;
		final double lat = PreferenceManage.getLatitude();
		final double lon = PreferenceManage.getLontitude();
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// Overwrites the previous extra page. If two load-mores overlap,
					// onTaskComplete merges whichever result was stored last.
					temperMoreCircleList = BaseService
							.getCommunityCircleListService()
							.getTemperamentCircles(userId, CommunityType.TEMPERAMENT, morePage, lat, lon);
					sendMessage(TaskId.GET_TEMPER_MORE_CIRCLELIST, ResponseCode.CODE_SUCCESS_DATABACK);
				} catch (MyException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Undoes the increment, so a retry asks for the same page. For
							// example, page 2 fails, page goes back to 1, and the next load-more
							// asks for 2 again.
							page--;
							temperListView.onLoadMoreComplete(true);
						}
					});
					e.printStackTrace();
					sendMessage(TaskId.GET_TEMPER_MORE_CIRCLELIST, e.getCode());
				}
			}
		});
	}

	@Override
	public void onTaskComplete(int taskId) {
		super.onTaskComplete(taskId);
		// The callback arrives on the UI thread, where runOnUiThread runs the view and list work
		// below at once.
		final int taskid = taskId;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (taskid == TaskId.GET_TEMPER_CIRCLELIST) {
					// A fresh list always counts as page one, even if a load-more advanced page in
					// the meantime.
					page = 1;
					if (temperClicleList != null
							&& temperClicleList.size() > 0) {
						nocircle.setVisibility(View.GONE);
						// Listeners are attached only when the adapter is first built. Later
						// refreshes reuse it through refreshData, which keeps the listeners.
						if (adapter == null) {
							adapter = new CircleAdapter(
									TemperamentActivity.this,
									CircleAdapter
											.parseCommunityTemperamentToItemList(temperClicleList),
									userId);
						adapter.setImageOneClickListener(new CircleAdapter.OnImageOneClickListener() {

							@Override
							public void clickToCheckOne(
									CircleRecommendedListItem circle) {
								// Photos come as one semicolon-separated string. The three image
								// listeners differ only in the starting index: with "a;b;c", the
								// second image opens the pager at index 1, on b.
								String[] strs = circle.getPhotos().split(";");
								Intent intent = new Intent(
										TemperamentActivity.this,
										ImagePagerActivity.class);
								intent.putExtra("image_urls", strs);
								intent.putExtra("image_index", 0);
								TemperamentActivity.this.startActivity(intent);
							}
						});
						adapter.setImageTwoClickListener(new CircleAdapter.OnImageTwoClickListener() {

							@Override
							public void clickToCheckTwo(
									CircleRecommendedListItem circle) {
								String[] strs = circle.getPhotos().split(";");
								Intent intent = new Intent(
										TemperamentActivity.this,
										ImagePagerActivity.class);
								intent.putExtra("image_urls", strs);
								intent.putExtra("image_index", 1);
								TemperamentActivity.this.startActivity(intent);
							}
						});
						adapter.setImageThreeClickListener(new CircleAdapter.OnImageThreeClickListener() {

							@Override
							public void clickToCheckThree(
									CircleRecommendedListItem circle) {
								String[] strs = circle.getPhotos().split(";");
								Intent intent = new Intent(
										TemperamentActivity.this,
										ImagePagerActivity.class);
								intent.putExtra("image_urls", strs);
								intent.putExtra("image_index", 2);
								TemperamentActivity.this.startActivity(intent);
							}
						});
						adapter.setForwardOtherClickListener(new CircleAdapter.OnForwardOtherClickListener() {
							@Override
							public void clickToForwardOther(
									CircleRecommendedListItem circle) {
								// Tapping the current user's own avatar does nothing; any other
								// user opens OtherUserActivity.
								if (userId != circle.getUser_id()) {
									Bundle bundle = new Bundle();
									bundle.putInt("userId",
											circle.getUser_id());
									forward(OtherUserActivity.class,
											bundle,
											R.anim.in_rightleft,
											R.anim.out_leftright);
								}
							}
						});
						adapter.setOnPraiseClickListener(new CircleAdapter.OnPraiseClickListener() {
							@Override
							public void click(final int position,
									final int circleId, final int cuserId,
									final int ifP, final int communityId) {
								asyncWork(new Runnable() {
									@Override
									public void run() {
										try {
											// ifP == 1 means the post is already praised, so the
											// tap cancels the praise; any other value praises it.
											// The list is not updated here, only a toast follows.
											if (ifP == 1) {
												BaseService.getCircleService().cancelPraiseCircle(userId,
												CommunityType.TEMPERAMENT,circleId);
												sendMessage(TaskId.CANCEL_PRAISE_CIRCLE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
											} else {
												BaseService.getCircleService().praiseCircle(circleId,
														userId,CommunityType.TEMPERAMENT);
												sendMessage(TaskId.PRAISE_CIRCLE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
											}
										} catch (MyException e) {
											e.printStackTrace();
											sendMessage(TaskId.CANCEL_PRAISE_CIRCLE,
													e.getCode());
										}
									}
								});
							}
						});
						
						adapter.setDeleteClickListener(new CircleAdapter.OnDeleteClickListener() {
							@Override
							public void clickToDelete(
									final CircleRecommendedListItem circle) {
								final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(
										TemperamentActivity.this);
								simpleAlertDialog.setMessage("确认删除此条动态?");
								simpleAlertDialog.setTitle("警告");
								simpleAlertDialog.setPositiveButton("删除",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												simpleAlertDialog.dismiss();
												// Runs after the user confirms. The server delete
												// and the local removal both happen inside the
												// innermost worker.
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
																					CommunityType.TEMPERAMENT);
																	sendMessage(
																			TaskId.DELETE_MY_CIRCLE,
																			ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
																	// The post is removed from the local list and the
																	// view right away. The DELETE_MY_CIRCLE branch then
																	// reloads page one as well.
																	runOnUiThread(new Runnable() {
																		@Override
																		public void run() {
																			temperClicleList
																					.remove(circle);
																			adapter.refreshData(CircleAdapter
																					.parseCommunityTemperamentToItemList(temperClicleList));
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
						// The adapter is attached only on first build. Later updates go through
						// refreshData on the same instance.
						temperListView.setAdapter(adapter);
						} else {
							adapter.refreshData(CircleAdapter
									.parseCommunityTemperamentToItemList(temperClicleList));
						}
						// Passing false to onLoadMoreComplete lets load-more run again after a
						// refresh that returned items.
						temperListView.onRefreshComplete();
						temperListView.onLoadMoreComplete(false);
					} else {
						// With no items the adapter is replaced by a new one built from the empty
						// list, and no listeners are attached; the no-content view shows.
						adapter = new CircleAdapter(
								TemperamentActivity.this,
								CircleAdapter
										.parseCommunityTemperamentToItemList(temperClicleList),
								userId);
						temperListView.setAdapter(adapter);
						// 这个适配器没有点击监听：有帖子时重建带监听的适配器
						adapter = null;
						nocircle.setVisibility(View.VISIBLE);
						temperListView.onRefreshComplete();
					}
				} else if (taskid == TaskId.PRAISE_CIRCLE) {
					// These toasts are shown whenever onTaskComplete receives the id. The id alone
					// decides the message.
					toast("点赞成功!");

				} else if (taskid == TaskId.CANCEL_PRAISE_CIRCLE) {
					toast("取消成功!");
				}else if (taskid == TaskId.DELETE_MY_CIRCLE) {
					toast("删除成功!");
					// Reloading from page one drops any pages added by load-more, so the list
					// shrinks back to the first page.
					loadData();
				} else if (taskid == TaskId.GET_TEMPER_MORE_CIRCLELIST) {
					if (temperMoreCircleList != null
							&& temperMoreCircleList.size() > 0) {
						// Duplicates are skipped using contains, so they are judged by
						// CommunityTemperament's equals. New items are appended in server order.
						for (CommunityTemperament item : temperMoreCircleList) {
							if (!temperClicleList.contains(item))
								temperClicleList.add(item);
						}
						adapter.refreshData(CircleAdapter
								.parseCommunityTemperamentToItemList(temperClicleList));
						temperListView.onLoadMoreComplete(false);
					} else {
						// An empty next page passes true, and the list treats that as the end of
						// loading more. A failed load also passes true.
						temperListView.onLoadMoreComplete(true);
					}
				} else if (taskid == TaskId.COMMUNITY_ONE_SUPPLEMENT) {
					// The header is built only here, after the supplement has arrived on the UI
					// thread.
					addTemperamentHeader();
				}
			}

		});
	}

}
