/*
 * Lists circle posts, either the user's own or another user's, and binds each
 * CircleRecommendedListItem to a recycled row through a ViewHolder kept in the view tag. getView
 * inflates or reuses the row and calls getDataFilledView, which fills in the text, up to three
 * photos, counters, community and time, and attaches click handlers. getView then sets the divider
 * lines for the first and last rows. Praise, delete and score clicks run their service call on a
 * new thread, then post the item change and notifyDataSetChanged back through the clicked view, so
 * the list and its items are changed on the UI thread. setOtherCircle only flips a flag read at
 * bind time, so it takes effect on the next bind.
 */
package com.fenvivia.campus.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.CommunityType;
import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.SmileUtils;
import com.fenvivia.campus.utils.StringUtil;
import com.fenvivia.campus.utils.ViewUtils;
import com.fenvivia.campus.utils.WindowsUtils;
import com.fenvivia.campus.view.SimpleAlertDialog;
import com.fenvivia.campus.view.dialog.RankingDialog;
import com.fenvivia.campus.view.view.PeriscopeLayout;

import java.util.List;

/**
 * @Description 我的帖子和其他圈子显示的列表
 */
public class MyCircleListAdapter extends BaseAdapter {
	/**
	 * Set by setOtherCircle and never cleared; while true, every bound row hides its delete
	 * control.
	 */
	private boolean isOtherCircle;
	private Context context;
	private List<CircleRecommendedListItem> circleRecommendedList;

	/**
	 * The context must be an Activity, since binding casts it to Activity to read the window
	 * width. The list is held by reference and is changed in place by addData and by deletion.
	 */
	public MyCircleListAdapter(Context context, List<CircleRecommendedListItem> circleRecommendedList) {
		this.context = context;
		this.circleRecommendedList = circleRecommendedList;
	}

	/**
	 * Replaces the backing list wholesale; the argument must not be null, since getCount calls
	 * size on it.
	 */
	public void refreshData(List<CircleRecommendedListItem> circleRecommendedListItems) {
		circleRecommendedList = circleRecommendedListItems;
		notifyDataSetChanged();
	}

	/**
	 * Appends every item in order, duplicates included, to the current list; the argument must not
	 * be null.
	 */
	public void addData(List<CircleRecommendedListItem> circleRecommendedListItems) {
		for (CircleRecommendedListItem circleRecommendedListItem : circleRecommendedListItems) {
			circleRecommendedList.add(circleRecommendedListItem);
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置为其他圈子(隐藏删除按钮)
	 */
	public void setOtherCircle() {
		isOtherCircle = true;
	}

	@Override
	public int getCount() {
		return circleRecommendedList.size();
	}

	@Override
	public Object getItem(int position) {
		return circleRecommendedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are removed
		// or the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CircleRecommendedListItem circleRecommendedListItem = (CircleRecommendedListItem) getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_mycircle, null);
			viewHolder.circleTypeImage = (ImageView) convertView.findViewById(R.id.circle_type);
			viewHolder.circleText = (TextView) convertView.findViewById(R.id.circle_text);
			viewHolder.circleImageLayout = convertView.findViewById(R.id.circle_layout_image);
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageview1);
			viewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.imageview2);
			viewHolder.imageView3 = (ImageView) convertView.findViewById(R.id.imageview3);
			viewHolder.ll_comment = convertView.findViewById(R.id.ll_comment);
			viewHolder.ll_comment_one = convertView.findViewById(R.id.ll_comment_one);
			viewHolder.ll_comment_two = convertView.findViewById(R.id.ll_comment_two);
			viewHolder.check_more_comment = convertView.findViewById(R.id.check_more_comment);
			viewHolder.comment_one_content = (TextView) convertView.findViewById(R.id.comment_one_content);
			viewHolder.comment_two_content = (TextView) convertView.findViewById(R.id.comment_two_content);
			viewHolder.praiseLayout = convertView.findViewById(R.id.layout_praise);
			viewHolder.scoreLayout = convertView.findViewById(R.id.ll_to_score);
			viewHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			viewHolder.praiseImageView = (ImageView) convertView.findViewById(R.id.circle_praise);
			viewHolder.praiseNumber = (TextView) convertView.findViewById(R.id.circle_praise_num);
			viewHolder.visitNumber = (TextView) convertView.findViewById(R.id.circle_visit_num);
			viewHolder.commentNumber = (TextView) convertView.findViewById(R.id.circle_comment_num);
			viewHolder.deleteLayout = convertView.findViewById(R.id.layout_delete);
			viewHolder.fromCommunity = (TextView) convertView.findViewById(R.id.circle_community);
			viewHolder.publishTime = (TextView) convertView.findViewById(R.id.circle_time);
			viewHolder.circle_v_line1 = convertView.findViewById(R.id.circle_v_line1);
			viewHolder.circle_v_line2 = convertView.findViewById(R.id.circle_v_line2);
			viewHolder.periscopeLayout = (PeriscopeLayout) convertView.findViewById(R.id.heartLayout);

			// Each photo slot is sized from the window width with 0.2 factors when the row is
			// created; imageView1 is resized again on every bind.
			ViewUtils.setWH_INPECENT(viewHolder.imageView1, WindowsUtils.getWidth((Activity) context), 0.2d, 0.2d);
			ViewUtils.setWH_INPECENT(viewHolder.imageView2, WindowsUtils.getWidth((Activity) context), 0.2d, 0.2d);
			ViewUtils.setWH_INPECENT(viewHolder.imageView3, WindowsUtils.getWidth((Activity) context), 0.2d, 0.2d);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		getDataFilledView(viewHolder, circleRecommendedListItem, position);
		// 隐藏第一条上面分割线，最后一条下面分割线
		if (position == 0) {
			// Both branches are needed because a recycled row may still carry the hidden state
			// from its previous position.
			viewHolder.circle_v_line1.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.circle_v_line1.setVisibility(View.VISIBLE);
		}
		if (position == circleRecommendedList.size() - 1) {
			viewHolder.circle_v_line2.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.circle_v_line2.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private void getDataFilledView(final ViewHolder viewHolder, final CircleRecommendedListItem circleRecommendedListItem, final int position) {
		// A missing photos string is treated as empty. Splitting an empty string still yields one
		// empty element, so adds.length alone does not show whether there are photos, and the
		// later checks also test getPhotos.
		String[] adds = (circleRecommendedListItem.getPhotos() == null ? "" : circleRecommendedListItem.getPhotos()).split(";");
		// Picks the text-and-picture icon when text is present, else the picture-only icon. When
		// getPhotos is empty, the text-only icon set further down overrides either choice.
		if (adds.length > 0 && !TextUtils.isEmpty((circleRecommendedListItem.getText())))
			viewHolder.circleTypeImage.setImageResource(R.drawable.mycircle_both);
		else if (TextUtils.isEmpty((circleRecommendedListItem.getText())) && adds.length > 0) {
			viewHolder.circleTypeImage.setImageResource(R.drawable.mycircle_only_picture);
		}
		// The text field is preferred over content; the view is hidden only when both are empty.
		if (TextUtils.isEmpty(circleRecommendedListItem.getText()) && TextUtils.isEmpty(circleRecommendedListItem.getContent())) {
			viewHolder.circleText.setVisibility(View.GONE);
		} else {
			viewHolder.circleText.setVisibility(View.VISIBLE);
			viewHolder.circleText.setText(SmileUtils.getSmiledText(context, TextUtils.isEmpty(circleRecommendedListItem.getText()) ? circleRecommendedListItem.getContent()
					: circleRecommendedListItem.getText()));
		}
		// At most the first three photo entries are shown, one per slot, and unused slots become
		// invisible rather than gone, so the layout keeps its width.
		if (!TextUtils.isEmpty(circleRecommendedListItem.getPhotos()) && adds.length > 0) {
			viewHolder.circleImageLayout.setVisibility(View.VISIBLE);
			ImageView[] imageViews = new ImageView[] { viewHolder.imageView1, viewHolder.imageView2, viewHolder.imageView3 };
			for (int i = 0; i < 3; i++) {
				// Each entry is cut at its first comma and only the part before it is loaded; for
				// example "a.jpg,1;b.jpg,2" loads a.jpg and b.jpg and hides the third slot.
				if (i < adds.length) {
					imageViews[i].setVisibility(View.VISIBLE);
					Glide.with(context).load(adds[i].split(",")[0]).into(imageViews[i]);
				} else
					imageViews[i].setVisibility(View.INVISIBLE);
			}
		} else {
			// 没有图片，显示纯文本
			viewHolder.circleTypeImage.setImageResource(R.drawable.mycircle_only_text);
			viewHolder.circleImageLayout.setVisibility(View.GONE);
		}
		//如果只有一张图片，就把该图片宽高放大一倍
		if(!TextUtils.isEmpty(circleRecommendedListItem.getPhotos()) && adds.length == 1){
			// Enlarging to 0.4 for a lone photo must be paired with the reset to 0.2, because
			// imageView1 may belong to a recycled row last bound to a one-photo post.
			ViewUtils.setWH_INPECENT(viewHolder.imageView1, WindowsUtils.getWidth((Activity) context), 0.4d, 0.4d);
		}else {
			ViewUtils.setWH_INPECENT(viewHolder.imageView1, WindowsUtils.getWidth((Activity) context), 0.2d, 0.2d);
		}

		// 评论区不显示
		viewHolder.ll_comment.setVisibility(View.GONE);

		// Counts are turned into text by string concatenation, so zero shows as 0.
		viewHolder.praiseNumber.setText("" + circleRecommendedListItem.getPraise());
		viewHolder.visitNumber.setText("" + circleRecommendedListItem.getVisit());
		viewHolder.commentNumber.setText("" + circleRecommendedListItem.getComment());
		viewHolder.fromCommunity.setText(StringUtil.getCommunityText(circleRecommendedListItem.getCommunity()));
		viewHolder.publishTime.setText(StringUtil.getActiveTime(circleRecommendedListItem.getTime()));
		// 点赞
		if (circleRecommendedListItem.getIfpraise() == 1)
			viewHolder.praiseImageView.setImageResource(R.drawable.circle_praise_pressed);
		else
			viewHolder.praiseImageView.setImageResource(R.drawable.circle_praise);
		// A new listener is attached on every bind so that it closes over the item now shown in
		// this row, not the one the recycled view held before.
		viewHolder.praiseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The service call runs off the UI thread; every item or view change is posted
				// back through the clicked view.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The branch is chosen from ifpraise at click time: 1 cancels the
							// praise, any other value adds one.
							if (circleRecommendedListItem.getIfpraise() == 1) {
								// The argument order here is user id, community, post id, unlike
								// praiseCircle below, which takes post id, user id, community.
								BaseService.getCircleService().cancelPraiseCircle(PreferenceManage.getUserId(), circleRecommendedListItem.getCommunity(),
												 				circleRecommendedListItem.getId());
								v.post(new Runnable() {
									@Override
									public void run() {
										// The toggle is recomputed from ifpraise when the posted
										// runnable runs: from ifpraise 1 and praise 5 it gives
										// praise 4 and ifpraise 0, and from ifpraise 0 and praise
										// 5 it gives praise 6 and ifpraise 1.
										circleRecommendedListItem.setPraise(circleRecommendedListItem.getIfpraise() == 1 ? circleRecommendedListItem.getPraise() - 1 :
												 				circleRecommendedListItem.getPraise() + 1);
										circleRecommendedListItem.setIfpraise(circleRecommendedListItem.getIfpraise() == 1 ? 0 : 1);
										notifyDataSetChanged();
									}
								});
							} else {
								// The heart animation is posted before the network call, so it
								// plays even if praiseCircle then throws.
								v.post(new Runnable() {
									@Override
									public void run() {
										viewHolder.periscopeLayout.addHeart();
									}
								});
								BaseService.getCircleService().praiseCircle(circleRecommendedListItem.getId(), PreferenceManage.getUserId(),
												 				circleRecommendedListItem.getCommunity());
								// Runs the same toggle as the cancel branch, reached only when
								// praiseCircle returned without throwing.
								v.post(new Runnable() {
									@Override
									public void run() {
										circleRecommendedListItem.setPraise(circleRecommendedListItem.getIfpraise() == 1 ? circleRecommendedListItem.getPraise() - 1 :
												 				circleRecommendedListItem.getPraise() + 1);
										circleRecommendedListItem.setIfpraise(circleRecommendedListItem.getIfpraise() == 1 ? 0 : 1);
										notifyDataSetChanged();
									}
								});
							}
						} catch (Exception e) {
							// A MyException logs its code and other failures log their toString;
							// either way the item is left unchanged and a toast is shown on the UI
							// thread.
							if (e instanceof MyException) {
								Log.e("--zy--", "MyException e:   " + ((MyException) e).getCode());
							} else {
								Log.e("--zy--", "MyCircleListAdapter Exception " + e.toString());
							}
							v.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}).start();
			}
		});

		viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Deletion needs confirmation: only the positive button starts the request, and
				// the dialog is dismissed before the thread starts.
				final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(context);
				simpleAlertDialog.setTitle("警告");
				simpleAlertDialog.setMessage("确认删除本条动态?");
				simpleAlertDialog.setPositiveButton("删除", new View.OnClickListener() {
					@Override
					public void onClick(View v2) {
						simpleAlertDialog.dismiss();
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// The post's owner id is taken from the item, not the
									// logged-in user's id from PreferenceManage.
									BaseService.getCircleService().deleteMyCircle(circleRecommendedListItem.getUser_id(),
													 				circleRecommendedListItem.getId(), circleRecommendedListItem.getCommunity());
									// The row is removed only after the server call succeeds,
									// by its item, since the list may have changed since bind.
									v.post(new Runnable() {
										@Override
										public void run() {
											circleRecommendedList.remove(circleRecommendedListItem);
											notifyDataSetChanged();
										}
									});
								} catch (Exception e) {
									// On failure the item stays in the list and only a toast is
									// shown.
									Log.e("--zy--", "MyCircleListAdapter Exception " + e.toString());
									v.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						}).start();
					}
				});
				simpleAlertDialog.setNegativeButton("取消");
			}
		});
		// Visibility is set in both branches because a recycled row may carry either state.
		if (isOtherCircle)
			viewHolder.deleteLayout.setVisibility(View.GONE);
		else
			viewHolder.deleteLayout.setVisibility(View.VISIBLE);
		// 评分
		if (circleRecommendedListItem.getCommunity() == CommunityType.TEMPERAMENT) {
			// Only posts in the TEMPERAMENT community get the score control in place of the praise
			// control; every other community shows praise and hides scoring.
			viewHolder.praiseLayout.setVisibility(View.GONE);
			viewHolder.scoreLayout.setVisibility(View.VISIBLE);
			// 打分，同CircleAdapter
			viewHolder.scoreLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Any nonzero ifscore makes the click do nothing, as a second guard beside the
					// clickable flag set below.
					if (circleRecommendedListItem.getIfscore() != 0) return;
					final RankingDialog dialog = new RankingDialog(context);
					dialog.setRatingListener(new RatingBar.OnRatingBarChangeListener() {
						@Override
						public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
							// Rating changes not made by the user are ignored, so only a touch on
							// the dialog's bar sends a score.
							if (!fromUser) return;
							// Math.round rounds halves up, so a rating of 3.5 is sent as 4 and 2.4
							// as 2.
							final int rat = Math.round(rating);
							new Thread(new Runnable() {
								public void run() {
									try {
										// Only a true result marks the post scored and adds rat to
										// its total; a false result changes nothing and shows no
										// message.
										if (BaseService.getCommunityCircleListService().score(PreferenceManage.getUserId(), circleRecommendedListItem.getId(), rat)) {
											v.post(new Runnable() {
												public void run() {
													circleRecommendedListItem.setIfscore(1);
													circleRecommendedListItem.setScore(circleRecommendedListItem.getScore() + rat);
													notifyDataSetChanged();
												}
											});
										}
									} catch (Exception e) {
										v.post(new Runnable() {
											public void run() {
												Toast.makeText(context, "打分失败！", Toast.LENGTH_SHORT).show();
											}
										});
									} finally {
										// Reached after any outcome, whether success, a false
										// result or an exception, so the dialog never stays open
										// after a rating is sent.
										dialog.dismiss();
									}
								}
							}).start();
						}
					});
					dialog.show();
				}
			});
			//是否打分
			if (circleRecommendedListItem.getIfscore() == 0) {
				// The label and clickability both follow ifscore, so a recycled row does not keep
				// another post's scoring state.
				viewHolder.tv_score.setText("打分");
				viewHolder.scoreLayout.setClickable(true);
			} else {
				viewHolder.tv_score.setText("已打分");
				viewHolder.scoreLayout.setClickable(false);
			}

		} else {
			// 其他圈子直接点赞
			viewHolder.praiseLayout.setVisibility(View.VISIBLE);
			viewHolder.scoreLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds a row's child views, looked up once when the row is inflated and reused through the
	 * view tag.
	 */
	protected class ViewHolder {
		private ImageView circleTypeImage;
		private TextView circleText;
		private View circleImageLayout;
		private ImageView imageView1;
		private ImageView imageView2;
		private ImageView imageView3;
		private View ll_comment;
		private View ll_comment_one;
		private View ll_comment_two;
		private View check_more_comment;
		private TextView comment_one_content;
		private TextView comment_two_content;
		private View commentLayout;
		private View praiseLayout;
		private View scoreLayout;
		private TextView tv_score;
		private View visitLayout;
		private View deleteLayout;
		private TextView praiseNumber;
		private ImageView praiseImageView;
		private TextView visitNumber;
		private TextView commentNumber;
		private TextView fromCommunity;
		private TextView publishTime;
		private ImageView deleteImage;
		private View circle_v_line1;
		private View circle_v_line2;
		private PeriscopeLayout periscopeLayout;
	}
}
