/*
 * Feeds a ListView of campus posts from several community boards. The static parse helpers turn
 * each board's bean into one CircleRecommendedListItem shape, and getView binds one item per row
 * through a cached ViewHolder. setData decides what a row shows from the item's community value,
 * its style, its preview comments and a semicolon-separated photo string. Praise and score taps
 * change the item in place and call notifyDataSetChanged, so counts update on screen at once; the
 * score request runs on a worker thread and posts its result back through the tapped view. Delete,
 * report, avatar and image taps go to listeners the host registers through the setters, and an
 * unset listener makes that tap do nothing.
 */
package com.fenvivia.campus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenvivia.campus.R;
import com.fenvivia.campus.activity.LocateVerifyActivity;
import com.fenvivia.campus.constant.CommunityType;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.CircleInfo;
import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.data.bean.CircleReply;
import com.fenvivia.campus.data.bean.CommunityBusiness;
import com.fenvivia.campus.data.bean.CommunityFindLover;
import com.fenvivia.campus.data.bean.CommunityHalfHandGoods;
import com.fenvivia.campus.data.bean.CommunityLoveFootprint;
import com.fenvivia.campus.data.bean.CommunitySeniorHelp;
import com.fenvivia.campus.data.bean.CommunityTemperament;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.LocaleService;
import com.fenvivia.campus.utils.ImageLoader;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.SmileUtils;
import com.fenvivia.campus.utils.StringUtil;
import com.fenvivia.campus.utils.WindowsUtils;
import com.fenvivia.campus.view.SimpleAlertDialog;
import com.fenvivia.campus.view.dialog.RankingDialog;
import com.fenvivia.campus.view.view.PeriscopeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the caller's list by reference, not a copy: addData appends to that same list, and
 * getView, setData and the praise handler reach items by position in it, so the host and the
 * adapter always see the same contents.
 */
public class CircleAdapter extends BaseAdapter {

    /**
     * Must be an Activity: initEightPhotoViewSize casts it to reach the window manager. The
     * constructor's Activity parameter is what guarantees this cast succeeds.
     */
    private Context context;

    /**
     * Set through setOnPraiseClickListener; it is called during a praise tap before the local
     * count and flag are flipped.
     */
    private OnPraiseClickListener mListener;

    private OnDeleteClickListener mDeleteListener;

    private OnForwardOtherClickListener mForwardOtherListener;

    private ReportClickListener reportClickListener;

    /**
     * The image listeners receive the whole item rather than an index; which listener fires tells
     * the host which thumbnail was tapped.
     */
    private OnImageOneClickListener imageOneClickListener;

    private OnImageTwoClickListener imageTwoClickListener;

    private OnImageThreeClickListener imageThreeClickListener;

    private OnImageFourClickListener imageFourClickListener;

    /**
     * Used only for the avatar; the post photos are loaded through Glide in setData.
     */
    private ImageLoader imageLoader;

    /**
     * Replaced whole by refreshData and appended to by addData; getCount reports its size, so it
     * must not be null when the list view asks for rows.
     */
    private List<CircleRecommendedListItem> circleRecommendedListItems;

    /**
     * Compared with each item's user_id when the report icon is tapped, to choose between the
     * delete and the report listener.
     */
    private int my_id;

    /**
     * The my_id argument is only a fallback. The id from the locally stored user info replaces it
     * when that lookup succeeds, and any exception there, such as a null user info, is printed and
     * leaves the argument in place.
     */
    public CircleAdapter(Activity context, List<CircleRecommendedListItem> circleRecommendedListItemList, int my_id) {
        this.context = context;
        this.circleRecommendedListItems = circleRecommendedListItemList;
        this.imageLoader = new ImageLoader(context);
        this.my_id = my_id;
        try {
            this.my_id = LocaleService.getUserInfoDao().getUserInfo().getId();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 刷新数据源
    public void refreshData(List<CircleRecommendedListItem> circleRecommendedListItemList) {
        // A null list is ignored and the old data stays on screen. Any non-null list, an empty one
        // included, becomes the data source by reference and the list redraws.
        if (circleRecommendedListItemList != null && circleRecommendedListItemList.size() > -1) {
            this.circleRecommendedListItems = circleRecommendedListItemList;
            this.notifyDataSetChanged();
        }
    }

    /**
     * 删除帖子
     */
    public void setDeleteClickListener(OnDeleteClickListener listener) {
        mDeleteListener = listener;
    }

    /**
     * 转发别人的说说
     */
    public void setForwardOtherClickListener(OnForwardOtherClickListener listener) {
        mForwardOtherListener = listener;
    }

    /**
     * 举报按钮
     */
    public void setReportClickListener(ReportClickListener reportClickListener) {
        this.reportClickListener = reportClickListener;
    }

    /**
     * 图片1
     */
    public void setImageOneClickListener(OnImageOneClickListener listener) {
        imageOneClickListener = listener;
    }

    public void setImageTwoClickListener(OnImageTwoClickListener listener) {
        imageTwoClickListener = listener;
    }

    public void setImageThreeClickListener(OnImageThreeClickListener listener) {
        imageThreeClickListener = listener;
    }

    public void setImageFourClickListener(OnImageFourClickListener listener) {
        imageFourClickListener = listener;
    }

    /**
     * 添加集合数据
     */
    public void addData(List<CircleRecommendedListItem> circleRecommendList) {
        // Only non-empty input changes anything or redraws. Each new item is appended unless
        // contains() already finds an equal one, which uses the item's equals and scans the whole
        // list per item; because items added earlier in the loop are in the list too, duplicates
        // inside one page are skipped as well as ones across pages.
        if (circleRecommendList != null && circleRecommendList.size() > 0) {
            for (CircleRecommendedListItem circleRecommendListItem : circleRecommendList) {
                if (!this.circleRecommendedListItems.contains(circleRecommendListItem)) {
                    this.circleRecommendedListItems.add(circleRecommendListItem);
                }
            }
            // The redraw happens once per call, even when every incoming item was a duplicate and
            // nothing was appended.
            this.notifyDataSetChanged();
        }
    }

    /**
     * 拿到数据源
     */
    public List<CircleRecommendedListItem> getData() {
        // Returns the live list, not a copy; edits made through it appear after the next
        // notifyDataSetChanged.
        return circleRecommendedListItems;
    }

    @Override
    public int getCount() {
        return circleRecommendedListItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers that need a row's item must use getData().get(position); this method gives null
        // for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Fetched before any view work so each click handler created below captures exactly this
        // row's item and position.
        final CircleRecommendedListItem listItemData = circleRecommendedListItems.get(position);
        // Holder recycling: a fresh row inflates circle_message_item and looks up every child
        // once, storing them in a ViewHolder tag, while a recycled row reads the tag back. Because
        // a recycled row still carries its previous item's state, setData has to reset each view
        // it uses.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null root, so the inflater does not apply the XML root's own layout
            // params; the list view supplies default ones when the row is added.
            convertView = LayoutInflater.from(context).inflate(R.layout.circle_message_item, null);

            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            holder.release_time = (TextView) convertView.findViewById(R.id.release_time);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.school = (TextView) convertView.findViewById(R.id.school);
            // 内容
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_content_tag = (TextView) convertView.findViewById(R.id.tv_content_tag);
            // 浏览数
            holder.tv_visit = (TextView) convertView.findViewById(R.id.tv_visit);
            // 赞数
            holder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
            holder.iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);
            holder.ll_to_praise = (LinearLayout) convertView.findViewById(R.id.ll_to_praise);
            // 评论数
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.gender = (ImageView) convertView.findViewById(R.id.gender);
            holder.tv_age = (TextView) convertView.findViewById(R.id.age);
            // 图片1 2 3
            holder.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
            holder.iv_2 = (ImageView) convertView.findViewById(R.id.iv_2);
            holder.iv_3 = (ImageView) convertView.findViewById(R.id.iv_3);
            // 地址
            holder.ll_location = (LinearLayout) convertView.findViewById(R.id.ll_location);

            holder.ll_photos = (LinearLayout) convertView.findViewById(R.id.ll_photos);
            holder.ll_three = (LinearLayout) convertView.findViewById(R.id.ll_three);
            holder.tv_all = (TextView) convertView.findViewById(R.id.tv_all);
            holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
            holder.rl_gender = (RelativeLayout) convertView.findViewById(R.id.rl_gender);
            holder.ll_visit = (LinearLayout) convertView.findViewById(R.id.ll_visit);

            // 举报
            holder.iv_report = (ImageView) convertView.findViewById(R.id.iv_report);

            holder.communityName = (TextView) convertView.findViewById(R.id.tv_community_name);

            // The title, score display and score button are kept as plain Views because only their
            // visibility and clickability are changed.
            holder.circleTitleLayout = convertView.findViewById(R.id.layout_circletitle);
            holder.circleTitle = (TextView) convertView.findViewById(R.id.name_circletitle);

            holder.scoreShowLayout = convertView.findViewById(R.id.layout_score);
            holder.scoreImageView = (ImageView) convertView.findViewById(R.id.score_image);
            holder.scoreNumberTextView = (TextView) convertView.findViewById(R.id.score_number);

            holder.scoreLayout = convertView.findViewById(R.id.ll_to_score);
            holder.scoreStateTextView = (TextView) convertView.findViewById(R.id.tv_score);
            holder.ivScore = (ImageView) convertView.findViewById(R.id.iv_score);


            // Plays the heart animation on a praise tap.
            holder.heartLayout = (PeriscopeLayout) convertView.findViewById(R.id.heartLayout);

            // 评论 第一 二 三个条目
            holder.ll_comment_one = (LinearLayout) convertView.findViewById(R.id.ll_comment_one);
            holder.ll_comment_two = (LinearLayout) convertView.findViewById(R.id.ll_comment_two);
            holder.ll_comment_three = (LinearLayout) convertView.findViewById(R.id.ll_comment_three);

            // 检查更多评论
            holder.check_more_comment = (LinearLayout) convertView.findViewById(R.id.check_more_comment);

            // 第一条评论 昵称和内容
            holder.comment_one_name = (TextView) convertView.findViewById(R.id.comment_one_name);
            holder.comment_one_content = (TextView) convertView.findViewById(R.id.comment_one_content);

            // 回复 及昵称
            holder.comment_two_tips = (TextView) convertView.findViewById(R.id.comment_two_tips);
            holder.comment_two_content = (TextView) convertView.findViewById(R.id.comment_two_content);

            // 回复 及昵称
            holder.reply_name_tips = (TextView) convertView.findViewById(R.id.reply_name_tips);
            holder.reply_content = (TextView) convertView.findViewById(R.id.reply_content);
            holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);

            // The holder is stored on the row so the next recycle skips all the lookups above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs on every call, new or recycled, before the listeners below are attached
        // again.
        setData(holder, listItemData, position);

        // Re-enabled on every bind, since the praise handler disables the button while a tap is
        // being handled.
        holder.ll_to_praise.setClickable(true);
        // Final copy so the anonymous listener can reach this row's views.
        final ViewHolder holder1 = holder;
        // Listeners are set anew on each getView because a recycled row must act on its new item
        // and position, not the one it showed before.
        holder.ll_to_praise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Users whose verify state is NOT_VERIFY cannot praise: a SimpleAlertDialog is set
                // up whose positive button closes it and opens LocateVerifyActivity, and the
                // handler returns without touching the count or calling the listener.
                if (PreferenceManage.getUserVerifyState() == VerifyState.NOT_VERIFY) {
                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(context);
                    simpleAlertDialog.setMessage("您还未认证，无法进行该操作!");
                    simpleAlertDialog.setTitle("抱歉");
                    simpleAlertDialog.setNegativeButton("取消");
                    simpleAlertDialog.setPositiveButton("认证", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            simpleAlertDialog.dismiss();
                            Intent intent = new Intent(context, LocateVerifyActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    return;
                } else {
                    // The button is made unclickable while this tap is handled and clickable again
                    // at the end of the same handler.
                    holder1.ll_to_praise.setClickable(false);
                    // The listener gets the praise state from before the toggle, so ifPraise 1
                    // means the user is taking a praise back and 0 means adding one; the community
                    // value lets the host tell the boards apart.
                    if (mListener != null) {
                        mListener.click(position, listItemData.getId(), listItemData.getUser_id(), listItemData.getIfpraise(), listItemData.getCommunity());
                    }

                    //点赞时才添加爱心特效
                    if (listItemData.getIfpraise() == 0) {
                        holder1.heartLayout.addHeart();
                    }
                    //更新点赞状态的时候相应的刷新页面
                    circleRecommendedListItems.get(position).setPraise(listItemData.getIfpraise() == 1 ? listItemData.getPraise() - 1 : listItemData.getPraise() + 1);
                    circleRecommendedListItems.get(position).setIfpraise(listItemData.getIfpraise() == 1 ? 0 : 1);
                    // Redraws so setData shows the new icon and count from the changed item.
                    notifyDataSetChanged();
                    holder1.ll_to_praise.setClickable(true);
                }
            }
        });
        // 自己的帖子点它是删除，别人的是举报
        holder.iv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the matching listener is unset the tap does nothing; a missing delete
                // listener on one's own post does not fall through to reporting, because the
                // second test requires a different user id.
                if (listItemData.getUser_id() == my_id && mDeleteListener != null) {
                    mDeleteListener.clickToDelete(listItemData);
                } else if (listItemData.getUser_id() != my_id && reportClickListener != null) {
                    reportClickListener.clickToReport(listItemData);
                }
            }
        });
        // The handler is attached on every row, but only the male-and-female board shows this
        // button; setData hides it on every other board.
        holder.scoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // 没打分时才弹出dialog，否则不能点击
                if (listItemData.getIfscore() == 0) {
                    final RankingDialog dialog = new RankingDialog(context);
                    dialog.setRatingListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                            // Only rating changes made by the user submit; changes made to the bar
                            // by code are ignored.
                            if (fromUser) {
                                // The star value is rounded to the nearest whole number before it
                                // is sent: 3.5 becomes 4 and 3.4 becomes 3.
                                final int rat = Math.round(rating);
                                // The service call runs off the UI thread; every change to the
                                // item or the screen is sent back through v.post so it happens on
                                // the main thread.
                                new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            // Sends the user id from preferences, the post id and
                                            // the rounded score; the call returns whether the
                                            // server accepted it.
                                            boolean successScore = BaseService.getCommunityCircleListService().score(PreferenceManage.getUserId(), listItemData.getId(), rat);
                                            // Only a true result updates the row; a false result
                                            // leaves the post unscored and shows no message.
                                            if (successScore) {
                                                v.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Marks the item scored and adds this rating to its
                                                        // total: a total of 12 and a rating of 4 shows 16
                                                        // after the redraw, and the button then reads 已打分.
                                                        listItemData.setIfscore(1);
                                                        listItemData.setScore(listItemData.getScore() + rat);
                                                        notifyDataSetChanged();
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            // Any exception from the service shows a failure toast
                                            // on the main thread and leaves the item unscored, so
                                            // the user can try again.
                                            v.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(context, "打分失败！", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        } finally {
                                            // The dialog is closed in every outcome: success, a
                                            // false result or an exception.
                                            dialog.dismiss();
                                        }
                                    }
                                }).start();
                            }
                        }
                    });
                    dialog.show();
                } else {
                    // A post that is already scored also makes its score button unclickable when
                    // tapped.
                    v.setClickable(false);
                }
            }
        });
        return convertView;
    }


    /**
     * Writes one item into the holder's views. Nearly every view gets either a value or an
     * explicit empty, zero or hidden state, so a recycled row shows nothing left from its previous
     * item.
     */
    private void setData(ViewHolder holder, final CircleRecommendedListItem itemData, final int postion) {
        holder.nickname.setText(StringUtil.checkStr(itemData.getNickname()));
        imageLoader.displayImage(itemData.getAvatar(), holder.head);
        // Tapping the avatar hands the whole item to the forward-other listener; nothing happens
        // if that listener is unset.
        holder.head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mForwardOtherListener != null) {
                    mForwardOtherListener.clickToForwardOther(itemData);
                }
            }
        });
        // 学校
        holder.school.setText(StringUtil.checkStr(itemData.getU_school()));
        // 发布时间
        if (itemData.getTime() > 0) {
            holder.release_time.setText(StringUtil.getActiveTime(itemData.getTime()));
        } else {
            holder.release_time.setText("");
        }
        // 评论数
        if (itemData.getComment() > 0) {
            holder.tv_comment.setText(itemData.getComment() + "");
        } else {
            holder.tv_comment.setText("0");
        }
        // Only ifpraise 1 shows the pressed icon; any other value shows the normal one.
        if (itemData.getIfpraise() == 1) {
            holder.iv_praise.setImageResource(R.drawable.circle_praise_pressed);
        } else {
            holder.iv_praise.setImageResource(R.drawable.circle_praise);
        }
        // Each of the first three thumbnails passes the whole item, not a photo index, to its own
        // listener.
        holder.iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageOneClickListener != null) {
                    imageOneClickListener.clickToCheckOne(itemData);
                }
            }
        });
        holder.iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageTwoClickListener != null) {
                    imageTwoClickListener.clickToCheckTwo(itemData);
                }
            }
        });
        holder.iv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageThreeClickListener != null) {
                    imageThreeClickListener.clickToCheckThree(itemData);
                }
            }
        });
        // Sets ll_three's background to alpha 50 out of 255; ll_three itself is made visible below
        // only when there are more than three photos.
        holder.ll_three.getBackground().setAlpha(50);
        // 点赞数
        if (itemData.getPraise() > 0) {
            holder.tv_praise.setText(itemData.getPraise() + "");
        } else {
            holder.tv_praise.setText("0");
        }
        // 浏览数
        holder.tv_visit.setText(itemData.getVisit() + "");
        // 距离
        if (itemData.getDistance() > 0) {
            holder.tv_distance.setText(StringUtil.getDistance(itemData.getDistance()));
        } else {
            holder.tv_distance.setText("0米");
        }
        // 评论
        holder.check_more_comment.setVisibility(View.GONE);
        holder.ll_comment_three.setVisibility(View.GONE);
        // Previews show only when the count is positive and the comments list holds at least one
        // reply. At most the first two entries are drawn; a third or more only reveals the
        // more-comments link.
        if (itemData.getComment() > 0 && itemData.getComments() != null && itemData.getComments().size() > 0) {
            holder.ll_comment.setVisibility(View.VISIBLE);
            holder.ll_comment_one.setVisibility(View.VISIBLE);
            // A comment is drawn in plain form when other_id is 0 and its type is not 2: the
            // nickname with a full-width colon, in #5477a7, as header before the text. Any other
            // comment uses the reply form. The body is text, or content when text is null, and
            // emoji size for both preview lines comes from comment_two_content's text size
            // converted to dp.
            if (itemData.getComments().get(0).getOther_id() == 0 && itemData.getComments().get(0).getType() != 2) {
                holder.comment_one_content.setText(SmileUtils.addHeader(
                        SmileUtils.getSmiledText(
                                context,
                                itemData.getComments().get(0).getText() == null ?
                                        itemData.getComments().get(0).getContent() : itemData.getComments().get(0).getText(), WindowsUtils.px2dp(context, (int) holder.comment_two_content.getTextSize())),
                        itemData.getComments().get(0).getNickname() + "：",
                        Color.parseColor("#5477a7")));
            } else {
                // Reply form: the body gets a leading colon, then addHeader is applied three
                // times, innermost first: the other user's nickname in #5477a7, then the word 回复
                // in grey #6c6c6c, then the commenter's nickname in #5477a7.
                holder.comment_one_content.setText(SmileUtils.addHeader(SmileUtils.addHeader(SmileUtils.addHeader(
                        SmileUtils.getSmiledText(//普通文字
                                context,
                                new StringBuffer("：").append(
                                        itemData.getComments().get(0).getText() == null ?
                                                itemData.getComments().get(0).getContent()
                                                :
                                                itemData.getComments().get(0).getText()).toString()
                                , WindowsUtils.px2dp(context, (int) holder.comment_two_content.getTextSize())
                        ),
                        itemData.getComments().get(0).getOthernickname(),//其他的昵称
                        Color.parseColor("#5477a7")),
                        " 回复 ", Color.parseColor("#6c6c6c")),
                        itemData.getComments().get(0).getNickname(),//本条评论用户的昵称
                        Color.parseColor("#5477a7")));
            }
            // The second preview follows the same plain and reply rules as the first, using the
            // same emoji size.
            if (itemData.getComments().size() > 1) {
                holder.ll_comment_two.setVisibility(View.VISIBLE);
                CircleReply circleReply = itemData.getComments().get(1);
                // Text wins whenever it is not null; content is used only when text is null.
                String str;
                if (circleReply.getText() == null) {
                    str = circleReply.getContent();
                } else {
                    str = circleReply.getText();
                }
                // Same test as the first preview: other_id 0 and a type other than 2 give the
                // plain form.
                if (circleReply.getOther_id() == 0 && circleReply.getType() != 2) {
                    holder.comment_two_content.setText(SmileUtils.addHeader(SmileUtils.getSmiledText(context, str, WindowsUtils.px2dp(context, (int) holder.comment_two_content.getTextSize()))
                            , circleReply.getNickname() + "：", Color.parseColor("#5477a7")));
                } else {
                    holder.comment_two_content.setText(SmileUtils.addHeader(SmileUtils.addHeader(SmileUtils.addHeader(
                            SmileUtils.getSmiledText(//普通文字
                                    context,
                                    "：" + str, WindowsUtils.px2dp(context, (int) holder.comment_two_content.getTextSize())),
                            circleReply.getOthernickname(),//其他的昵称
                            Color.parseColor("#5477a7")),
                            " 回复 ", Color.parseColor("#6c6c6c")),
                            circleReply.getNickname(),//本条评论用户的昵称
                            Color.parseColor("#5477a7")));


                }

                // Three or more entries reveal the more-comments link; exactly two leave it
                // hidden.
                if (itemData.getComments().size() > 2) {
                    holder.check_more_comment.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_comment_three.setVisibility(View.GONE);
                }
            } else {
                // With a single preview the second and third slots are hidden.
                holder.ll_comment_two.setVisibility(View.GONE);
                holder.ll_comment_three.setVisibility(View.GONE);
            }
        } else {
            // With no preview entries the count is forced to 0 even when getComment is positive: a
            // count of 5 with a null or empty comments list shows 0 and hides the whole comment
            // area.
            holder.tv_comment.setText("0");
            holder.ll_comment.setVisibility(View.GONE);
        }
        // 性别图标
        if (itemData.getSex() == 1) {
            holder.gender.setImageResource(R.drawable.man);
            holder.rl_gender.setBackgroundResource(R.drawable.yuanjiao_nan);
        } else {
            holder.gender.setImageResource(R.drawable.woman);
            holder.rl_gender.setBackgroundResource(R.drawable.yuanjiao_nv);

        }
        // Age is written only when birth is non-zero. Otherwise tv_age is cleared, so a recycled row
        // does not keep the previous user's age.
        if (itemData.getBirth() != 0) {
            holder.tv_age.setText(StringUtil.getAge(itemData.getBirth()) + "");
        } else {
            holder.tv_age.setText("");
        }
        // A null content is replaced on the item itself with an empty string, so the appends and
        // getSmiledText calls below never receive null; the change stays in the shared list.
        if (itemData.getContent() == null) {
            itemData.setContent("");
        }
        // The branches test the community value in turn. Each branch sets the visibility of the
        // title layout, the content tag, the content text, the score display, the praise button
        // and the score button, and sets the board name, so a recycled row never keeps another
        // board's layout.
        if (itemData.getCommunity() == CommunityType.TEMPERAMENT) {
            // 男神女神
            holder.circleTitleLayout.setVisibility(View.GONE);
            holder.tv_content_tag.setVisibility(View.GONE);
            // On this board an empty content hides the text view entirely.
            if (itemData.getContent() != null && !TextUtils.isEmpty(itemData.getContent())) {
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(SmileUtils.getSmiledText(context, itemData.getContent()));
            } else {
                holder.tv_content.setVisibility(View.GONE);
            }

            // This board shows a score total in place of praise: the praise button is hidden and
            // the score button shown.
            holder.scoreShowLayout.setVisibility(View.VISIBLE);
            holder.scoreNumberTextView.setText(itemData.getScore() + "");

            holder.communityName.setText("男神女神");

            holder.ll_to_praise.setVisibility(View.GONE);

            holder.scoreLayout.setVisibility(View.VISIBLE);
            // The button follows ifscore: 0 gives 打分 and clickable, any other value gives 已打分 and
            // unclickable.
            if (itemData.getIfscore() == 0) {
                holder.scoreStateTextView.setText("打分");
                holder.scoreLayout.setClickable(true);
            } else {
                holder.scoreStateTextView.setText("已打分");
                holder.scoreLayout.setClickable(false);
            }
        } else if (itemData.getCommunity() == CommunityType.LOVEFOOTPRINTER) {
            // 爱情树洞
            holder.circleTitleLayout.setVisibility(View.GONE);
            holder.tv_content_tag.setVisibility(View.GONE);
            // On this board the content view stays visible even when the text is empty.
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(SmileUtils.getSmiledText(context, itemData.getContent()));

            holder.communityName.setText("爱情树洞");

            holder.scoreShowLayout.setVisibility(View.GONE);

            holder.ll_to_praise.setVisibility(View.VISIBLE);

            holder.scoreLayout.setVisibility(View.GONE);
        } else if (itemData.getCommunity() == CommunityType.FINDERLOVER) {
            // 找对象
            holder.circleTitleLayout.setVisibility(View.GONE);
            holder.tv_content_tag.setVisibility(View.VISIBLE);
            // style 1 tags the post 自己; any other value tags it 帮童鞋.
            if (itemData.getStyle() == 1) {
                holder.tv_content_tag.setText("自己");
            } else {
                holder.tv_content_tag.setText("帮童鞋");
            }
            holder.tv_content.setVisibility(View.VISIBLE);
            // 空格为标签留出位置
            holder.tv_content.setText(SmileUtils.getSmiledText(context, new StringBuilder("           ")
                    .append(itemData.getContent()).toString()));

            holder.communityName.setText("找对象");

            holder.scoreShowLayout.setVisibility(View.GONE);

            holder.ll_to_praise.setVisibility(View.VISIBLE);

            holder.scoreLayout.setVisibility(View.GONE);
        } else if (itemData.getCommunity() == CommunityType.BUSINESS) {
            // 合伙人
            if (itemData.getStyle() == 1) {
                // 合伙人
                holder.circleTitleLayout.setVisibility(View.VISIBLE);
                if (holder.circleTag != null) {
                    holder.circleTag.setText("找合伙人");
                }
                holder.tv_content_tag.setVisibility(View.GONE);
                // Style 1 shows the title bar with the item's name above the content, and no
                // content tag.
                holder.circleTitle.setText(itemData.getName());
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(SmileUtils.getSmiledText(context, itemData.getContent()));
            } else {
                // 项目
                holder.circleTitleLayout.setVisibility(View.GONE);
                // Other styles hide the title and put a 找项目 tag in front, padding the content with
                // leading spaces so the text begins after the tag.
                holder.tv_content_tag.setVisibility(View.VISIBLE);
                holder.tv_content_tag.setText(" 找项目 ");

                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(SmileUtils.getSmiledText(
                        context, new StringBuilder("            ")
                                .append(itemData.getContent()).toString()));
            }

            holder.communityName.setText("合伙人");

            holder.scoreShowLayout.setVisibility(View.GONE);

            holder.ll_to_praise.setVisibility(View.VISIBLE);

            holder.scoreLayout.setVisibility(View.GONE);
        } else if (itemData.getCommunity() == CommunityType.SENIORHELP) {
            // 学长学姐帮帮忙
            holder.circleTitleLayout.setVisibility(View.GONE);
            holder.tv_content_tag.setVisibility(View.GONE);
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(SmileUtils.getSmiledText(context, itemData.getContent()));

            holder.communityName.setText("学长学姐帮帮忙");

            holder.scoreShowLayout.setVisibility(View.GONE);

            holder.ll_to_praise.setVisibility(View.VISIBLE);

            holder.scoreLayout.setVisibility(View.GONE);
        } else if (itemData.getCommunity() == CommunityType.SECONDHAND) {
            // 二手交易
            holder.circleTitleLayout.setVisibility(View.VISIBLE);
            holder.tv_content_tag.setVisibility(View.GONE);
            // The second-hand title shows the item's name, which the second-hand parsers copy from
            // the bean.
            holder.circleTitle.setText(itemData.getName());
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(SmileUtils.getSmiledText(context, itemData.getContent()));

            holder.communityName.setText("二手交易");

            holder.scoreShowLayout.setVisibility(View.GONE);

            holder.ll_to_praise.setVisibility(View.VISIBLE);

            holder.scoreLayout.setVisibility(View.GONE);
        } else if (itemData.getCommunity() == CommunityType.JOKE) {
            // 笑话集中营
            holder.circleTitleLayout.setVisibility(View.GONE);
            // Jokes and the share board below hide the content view when it is empty, as the
            // male-and-female board does.
            if (itemData.getContent() != null && !TextUtils.isEmpty(itemData.getContent())) {
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(SmileUtils.getSmiledText(context, itemData.getContent()));
            } else {
                holder.tv_content.setVisibility(View.GONE);
            }

            holder.communityName.setText("笑话集中营");

            holder.tv_content_tag.setVisibility(View.GONE);

            holder.scoreShowLayout.setVisibility(View.GONE);

            holder.ll_to_praise.setVisibility(View.VISIBLE);

            holder.scoreLayout.setVisibility(View.GONE);
        } else if (itemData.getCommunity() == CommunityType.CINEMA) {
            //音影书分享
            holder.circleTitleLayout.setVisibility(View.GONE);
            if (itemData.getContent() != null && !TextUtils.isEmpty(itemData.getContent())) {
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(SmileUtils.getSmiledText(context, itemData.getContent()));
            } else {
                holder.tv_content.setVisibility(View.GONE);
            }

            holder.communityName.setText("音影书分享");

            holder.tv_content_tag.setVisibility(View.GONE);

            holder.scoreShowLayout.setVisibility(View.GONE);

            holder.ll_to_praise.setVisibility(View.VISIBLE);

            holder.scoreLayout.setVisibility(View.GONE);
        } else {
            // 附近的动态
            // 标题（类型）
            holder.circleTitleLayout.setVisibility(View.GONE);
            // This branch reads content, where the parse helpers store the post's text, and hides
            // the content view when it is empty.
            if (itemData.getContent() != null && !TextUtils.isEmpty(itemData.getContent())) {
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(SmileUtils.getSmiledText(context, itemData.getContent()));
            } else {
                holder.tv_content.setVisibility(View.GONE);
            }

            // Any community value not matched above lands in this branch; the CircleInfo parsers
            // set community to 0 for their items.
            holder.communityName.setText("附近的动态");

            holder.tv_content_tag.setVisibility(View.GONE);

            holder.scoreShowLayout.setVisibility(View.GONE);

            holder.ll_to_praise.setVisibility(View.VISIBLE);


            holder.scoreLayout.setVisibility(View.GONE);
        }

        // A null photo string throws inside this try; any exception here is printed and hides the
        // photo row instead of breaking the rest of the row.
        try {
            // Photos are separated by semicolons. An entry holding a comma loads only the text
            // before its first comma, and an entry without one loads whole: a,b;c gives two
            // thumbnails loaded from a and c.
            String[] adds = itemData.getPhotos().split(";");
            // All three thumbnails are first reset to a third of the usable width, so a recycled
            // row that had one enlarged photo returns to normal; the single-photo case then
            // enlarges iv_1 again after this call.
            initEightPhotoViewSize(holder.iv_1, holder.iv_2, holder.iv_3);
            // An empty photo string still splits into one empty entry, so the isEmpty test is what
            // hides the row in that case.
            if (adds != null && !TextUtils.isEmpty(itemData.getPhotos())) {
                if (adds.length == 1) {
                    final String[] parts1 = adds[0].split(",");
                    holder.ll_photos.setVisibility(View.VISIBLE);
                    holder.iv_1.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = holder.iv_1.getLayoutParams();
                    // One photo is shown square at half of WindowsUtils.width, for example 540 px
                    // when that width is 1080.
                    int widthInt = (int) Math.floor(0.5 * WindowsUtils.width);
                    layoutParams.width = widthInt;
                    layoutParams.height = widthInt;
                    holder.iv_1.requestLayout();
                    // INVISIBLE rather than GONE keeps the empty slots' space in the layout.
                    holder.iv_2.setVisibility(View.INVISIBLE);
                    holder.iv_3.setVisibility(View.INVISIBLE);
                    holder.ll_three.setVisibility(View.INVISIBLE);
                    // Glide loads with the adapter's context into the thumbnail; the avatar goes
                    // through imageLoader instead.
                    Glide.with(context).load(parts1.length > 1 ? parts1[0] : adds[0]).into(holder.iv_1);
                } else if (adds.length == 2) {
                    final String[] parts1 = adds[0].split(",");
                    final String[] parts2 = adds[1].split(",");
                    holder.ll_photos.setVisibility(View.VISIBLE);
                    holder.iv_1.setVisibility(View.VISIBLE);
                    holder.iv_2.setVisibility(View.VISIBLE);
                    // The third slot keeps its space with two photos, so the first two stay at the
                    // same positions as in a three-photo row.
                    holder.iv_3.setVisibility(View.INVISIBLE);
                    holder.ll_three.setVisibility(View.INVISIBLE);
                    Glide.with(context).load(parts1.length > 1 ? parts1[0] : adds[0]).into(holder.iv_1);
                    Glide.with(context).load(parts2.length > 1 ? parts2[0] : adds[1]).into(holder.iv_2);
                } else if (adds.length == 3) {
                    final String[] parts1 = adds[0].split(",");
                    final String[] parts2 = adds[1].split(",");
                    final String[] parts3 = adds[2].split(",");
                    holder.ll_photos.setVisibility(View.VISIBLE);
                    holder.iv_1.setVisibility(View.VISIBLE);
                    holder.iv_2.setVisibility(View.VISIBLE);
                    holder.iv_3.setVisibility(View.VISIBLE);
                    holder.ll_three.setVisibility(View.INVISIBLE);

                    Glide.with(context).load(parts1.length > 1 ? parts1[0] : adds[0]).into(holder.iv_1);
                    Glide.with(context).load(parts2.length > 1 ? parts2[0] : adds[1]).into(holder.iv_2);
                    Glide.with(context).load(parts3.length > 1 ? parts3[0] : adds[2]).into(holder.iv_3);
                } else if (adds.length > 3) {
                    final String[] parts1 = adds[0].split(",");
                    final String[] parts2 = adds[1].split(",");
                    final String[] parts3 = adds[2].split(",");
                    holder.ll_photos.setVisibility(View.VISIBLE);
                    holder.iv_1.setVisibility(View.VISIBLE);
                    holder.iv_2.setVisibility(View.VISIBLE);
                    holder.iv_3.setVisibility(View.VISIBLE);
                    holder.ll_three.setVisibility(View.VISIBLE);
                    holder.tv_all.setText(adds.length + "");

                    Glide.with(context).load(parts1.length > 1 ? parts1[0] : adds[0]).into(holder.iv_1);
                    Glide.with(context).load(parts2.length > 1 ? parts2[0] : adds[1]).into(holder.iv_2);
                    Glide.with(context).load(parts3.length > 1 ? parts3[0] : adds[2]).into(holder.iv_3);
                } else {
                    holder.ll_photos.setVisibility(View.GONE);
                }
            } else {
                holder.ll_photos.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.ll_photos.setVisibility(View.GONE);
        }
    }

    /**
     * Makes each view a square one third of the screen width minus 42 dp; on a 1080 px screen at
     * density 3 that is (1080 minus 126) divided by 3, 318 px. The display metrics are read again
     * on each pass of the loop.
     */
    private void initEightPhotoViewSize(View... views) {
        for (View view : views) {
            DisplayMetrics metric = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
            float width = metric.widthPixels - 42 * metric.density;
            width = width / 3;
            int widthInt = (int) Math.floor(width);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = widthInt;
            layoutParams.height = widthInt;
            view.requestLayout();
        }
    }

    /**
     * Cache of child views found once per inflated row and stored as its tag; every field is
     * filled in getView's fresh-row branch except circleTag.
     */
    public class ViewHolder {

        TextView nickname;
        ImageView head;
        TextView release_time;
        TextView tv_distance;
        TextView school;

        TextView tv_content;
        TextView tv_content_tag;
        TextView tv_visit;
        TextView tv_comment;

        TextView tv_praise;

        ImageView iv_praise;
        LinearLayout ll_to_praise;

        ImageView gender;
        TextView tv_age;

        ImageView iv_1;
        ImageView iv_2;
        ImageView iv_3;
        LinearLayout ll_location;
        TextView tv_location;
        LinearLayout ll_photos;
        LinearLayout ll_three;
        TextView tv_all;
        RelativeLayout rl_gender;
        LinearLayout ll_visit;
        ImageView iv_report;

        TextView communityName;

        View circleTitleLayout;
        TextView circleTag;
        TextView circleTitle;

        View scoreShowLayout;
        ImageView scoreImageView;
        TextView scoreNumberTextView;

        View scoreLayout;
        TextView scoreStateTextView;
        ImageView ivScore;

        PeriscopeLayout heartLayout;

        LinearLayout ll_comment_one;
        LinearLayout ll_comment_two;
        LinearLayout ll_comment_three;
        LinearLayout ll_comment;
        LinearLayout check_more_comment;

        TextView comment_one_name;
        TextView comment_one_content;

        TextView comment_two_tips;
        TextView comment_two_content;

        TextView reply_name_tips;
        TextView reply_content;


    }

    public interface OnVisitForwardClickListener {
        void clickToForward(CircleRecommendedListItem circleRecommendedListItem);
    }

    public interface OnForwardOtherClickListener {
        void clickToForwardOther(CircleRecommendedListItem circleRecommendedListItem);
    }

    public interface OnDeleteClickListener {
        void clickToDelete(CircleRecommendedListItem circleRecommendedListItem);
    }

    public interface ReportClickListener {
        void clickToReport(CircleRecommendedListItem circleRecommendedListItem);
    }

    public interface OnImageOneClickListener {
        void clickToCheckOne(CircleRecommendedListItem circleRecommendedListItem);
    }

    public interface OnImageTwoClickListener {
        void clickToCheckTwo(CircleRecommendedListItem circleRecommendedListItem);
    }

    public interface OnImageThreeClickListener {
        void clickToCheckThree(CircleRecommendedListItem circleRecommendedListItem);
    }

    public interface OnImageFourClickListener {
        void clickToCheckFour(CircleRecommendedListItem circleRecommendedListItem);
    }

    /**
     * Receives the row position, post id, author id, the praise state from before the tap's toggle
     * and the community value, so the host knows both the direction of the change and the board.
     */
    public interface OnPraiseClickListener {
        void click(int position, int id, int userId, int ifPraise, int community);
    }

    public void setOnPraiseClickListener(OnPraiseClickListener listener) {
        mListener = listener;
    }

    /**
     * Maps a CircleInfo to an item. Text goes into content, school into u_school, and community is
     * fixed at 0. Comments, style, name and score are not copied, so the item keeps the bean's
     * defaults for them.
     */
    public static CircleRecommendedListItem parseCircleInfoToItem(CircleInfo circleInfo) {
        CircleRecommendedListItem circleRecommendedListItem = new CircleRecommendedListItem();
        circleRecommendedListItem.setId(circleInfo.getId());
        circleRecommendedListItem.setUser_id(circleInfo.getUser_id());
        circleRecommendedListItem.setNickname(circleInfo.getNickname());
        circleRecommendedListItem.setContent(circleInfo.getText());
        circleRecommendedListItem.setPhotos(circleInfo.getPhotos());
        circleRecommendedListItem.setTime(circleInfo.getTime());
        circleRecommendedListItem.setDistance(circleInfo.getDistance());
        circleRecommendedListItem.setCommunity(0);
        circleRecommendedListItem.setSex(circleInfo.getSex());
        circleRecommendedListItem.setBirth(circleInfo.getBirth());
        circleRecommendedListItem.setAvatar(circleInfo.getAvatar());
        circleRecommendedListItem.setU_school(circleInfo.getSchool());
        circleRecommendedListItem.setVisit(circleInfo.getVisit());
        circleRecommendedListItem.setComment(circleInfo.getComment());
        // 点赞情况
        circleRecommendedListItem.setIfpraise(circleInfo.getIfpraise());
        circleRecommendedListItem.setPraise(circleInfo.getPraise());
        return circleRecommendedListItem;
    }

    /**
     * Repeats parseCircleInfoToItem's mapping inline for each element. The list must not be null;
     * an empty list gives an empty result.
     */
    public static List<CircleRecommendedListItem> parseCircleInfoListToItemList(List<CircleInfo> circleInfoList) {
        List<CircleRecommendedListItem> circleRecommendedListItemList = new ArrayList<CircleRecommendedListItem>();
        for (CircleInfo circleInfo : circleInfoList) {
            CircleRecommendedListItem circleRecommendedListItem = new CircleRecommendedListItem();
            circleRecommendedListItem.setId(circleInfo.getId());
            circleRecommendedListItem.setUser_id(circleInfo.getUser_id());
            circleRecommendedListItem.setNickname(circleInfo.getNickname());
            circleRecommendedListItem.setContent(circleInfo.getText());
            circleRecommendedListItem.setPhotos(circleInfo.getPhotos());
            circleRecommendedListItem.setTime(circleInfo.getTime());
            circleRecommendedListItem.setDistance(circleInfo.getDistance());
            circleRecommendedListItem.setCommunity(0);
            circleRecommendedListItem.setSex(circleInfo.getSex());
            circleRecommendedListItem.setBirth(circleInfo.getBirth());
            circleRecommendedListItem.setAvatar(circleInfo.getAvatar());
            circleRecommendedListItem.setU_school(circleInfo.getSchool());
            circleRecommendedListItem.setVisit(circleInfo.getVisit());
            circleRecommendedListItem.setComment(circleInfo.getComment());
            // 点赞情况
            circleRecommendedListItem.setIfpraise(circleInfo.getIfpraise());
            circleRecommendedListItem.setPraise(circleInfo.getPraise());
            circleRecommendedListItemList.add(circleRecommendedListItem);
        }
        return circleRecommendedListItemList;
    }

    /**
     * Sets community SECONDHAND and copies name, which setData shows as the title. Unlike the list
     * form it does not copy comments, so the item keeps the bean's default there.
     */
    public static CircleRecommendedListItem parseCommunitySecondHandToItem(CommunityHalfHandGoods communityHalfHandGoods) {
        CircleRecommendedListItem circleRecommendedListItem = new CircleRecommendedListItem();
        circleRecommendedListItem.setId(communityHalfHandGoods.getId());
        circleRecommendedListItem.setUser_id(communityHalfHandGoods.getUser_id());
        circleRecommendedListItem.setNickname(communityHalfHandGoods.getNickname());
        circleRecommendedListItem.setContent(communityHalfHandGoods.getContent());
        circleRecommendedListItem.setPhotos(communityHalfHandGoods.getPhotos());
        circleRecommendedListItem.setTime(communityHalfHandGoods.getTime());
        circleRecommendedListItem.setDistance(communityHalfHandGoods.getDistance());
        circleRecommendedListItem.setCommunity(CommunityType.SECONDHAND);
        circleRecommendedListItem.setSex(communityHalfHandGoods.getU_sex());
        circleRecommendedListItem.setBirth(communityHalfHandGoods.getBirth());
        circleRecommendedListItem.setAvatar(communityHalfHandGoods.getAvatar());
        circleRecommendedListItem.setU_school(communityHalfHandGoods.getU_school());
        circleRecommendedListItem.setVisit(communityHalfHandGoods.getVisit());
        circleRecommendedListItem.setComment(communityHalfHandGoods.getComment());
        // 点赞情况
        circleRecommendedListItem.setIfpraise(communityHalfHandGoods.getIfpraise());
        circleRecommendedListItem.setPraise(communityHalfHandGoods.getPraise());
        circleRecommendedListItem.setName(communityHalfHandGoods.getName());
        return circleRecommendedListItem;
    }

    /**
     * The list form copies comments as well, so items built here can show comment previews.
     */
    public static List<CircleRecommendedListItem> parseCommunitySecondHandListToItemList(List<CommunityHalfHandGoods> communityHalfHandGoodsList) {
        List<CircleRecommendedListItem> circleRecommendedListItemList = new ArrayList<CircleRecommendedListItem>();
        for (CommunityHalfHandGoods communityHalfHandGoods : communityHalfHandGoodsList) {
            CircleRecommendedListItem circleRecommendedListItem = new CircleRecommendedListItem();
            circleRecommendedListItem.setId(communityHalfHandGoods.getId());
            circleRecommendedListItem.setUser_id(communityHalfHandGoods.getUser_id());
            circleRecommendedListItem.setNickname(communityHalfHandGoods.getNickname());
            circleRecommendedListItem.setContent(communityHalfHandGoods.getContent());
            circleRecommendedListItem.setComments(communityHalfHandGoods.getComments());
            circleRecommendedListItem.setPhotos(communityHalfHandGoods.getPhotos());
            circleRecommendedListItem.setTime(communityHalfHandGoods.getTime());
            circleRecommendedListItem.setDistance(communityHalfHandGoods.getDistance());
            circleRecommendedListItem.setCommunity(CommunityType.SECONDHAND);
            circleRecommendedListItem.setSex(communityHalfHandGoods.getU_sex());
            circleRecommendedListItem.setBirth(communityHalfHandGoods.getBirth());
            circleRecommendedListItem.setAvatar(communityHalfHandGoods.getAvatar());
            circleRecommendedListItem.setU_school(communityHalfHandGoods.getU_school());
            circleRecommendedListItem.setVisit(communityHalfHandGoods.getVisit());
            circleRecommendedListItem.setComment(communityHalfHandGoods.getComment());
            // 点赞情况
            circleRecommendedListItem.setIfpraise(communityHalfHandGoods.getIfpraise());
            circleRecommendedListItem.setPraise(communityHalfHandGoods.getPraise());
            circleRecommendedListItem.setName(communityHalfHandGoods.getName());
            circleRecommendedListItemList.add(circleRecommendedListItem);
        }
        return circleRecommendedListItemList;
    }

    /**
     * Copies neither comments nor style, while setData's business branch depends on style; the
     * list form copies both. Neither business parser copies a name, although setData shows getName
     * in the title when style is 1.
     */
    public static CircleRecommendedListItem parseCommunityBussinessToItem(CommunityBusiness communityBusiness) {
        CircleRecommendedListItem circleRecommendedListItem = new CircleRecommendedListItem();
        circleRecommendedListItem.setId(communityBusiness.getId());
        circleRecommendedListItem.setUser_id(communityBusiness.getUser_id());
        circleRecommendedListItem.setNickname(communityBusiness.getNickname());
        circleRecommendedListItem.setContent(communityBusiness.getContent());
        circleRecommendedListItem.setPhotos(communityBusiness.getPhotos());
        circleRecommendedListItem.setTime(communityBusiness.getTime());
        circleRecommendedListItem.setDistance(communityBusiness.getDistance());
        circleRecommendedListItem.setCommunity(CommunityType.BUSINESS);
        circleRecommendedListItem.setSex(communityBusiness.getU_sex());
        circleRecommendedListItem.setBirth(communityBusiness.getBirth());
        circleRecommendedListItem.setAvatar(communityBusiness.getAvatar());
        circleRecommendedListItem.setU_school(communityBusiness.getU_school());
        circleRecommendedListItem.setVisit(communityBusiness.getVisit());
        circleRecommendedListItem.setComment(communityBusiness.getComment());
        // 点赞情况
        circleRecommendedListItem.setIfpraise(communityBusiness.getIfpraise());
        circleRecommendedListItem.setPraise(communityBusiness.getPraise());
        return circleRecommendedListItem;
    }

    /**
     * Each element also carries its comments and style, so setData can choose between the partner
     * and project layouts.
     */
    public static List<CircleRecommendedListItem> parseCommunityBussinessListToItemList(List<CommunityBusiness> communityBusinessList) {
        List<CircleRecommendedListItem> circleRecommendedListItemList = new ArrayList<CircleRecommendedListItem>();
        for (CommunityBusiness communityBusiness : communityBusinessList) {
            CircleRecommendedListItem circleRecommendedListItem = new CircleRecommendedListItem();
            circleRecommendedListItem.setId(communityBusiness.getId());
            circleRecommendedListItem.setUser_id(communityBusiness.getUser_id());
            circleRecommendedListItem.setNickname(communityBusiness.getNickname());
            circleRecommendedListItem.setContent(communityBusiness.getContent());
            circleRecommendedListItem.setPhotos(communityBusiness.getPhotos());
            circleRecommendedListItem.setTime(communityBusiness.getTime());
            circleRecommendedListItem.setComments(communityBusiness.getComments());
            circleRecommendedListItem.setDistance(communityBusiness.getDistance());
            circleRecommendedListItem.setCommunity(CommunityType.BUSINESS);
            circleRecommendedListItem.setSex(communityBusiness.getU_sex());
            circleRecommendedListItem.setBirth(communityBusiness.getBirth());
            circleRecommendedListItem.setAvatar(communityBusiness.getAvatar());
            circleRecommendedListItem.setU_school(communityBusiness.getU_school());
            circleRecommendedListItem.setVisit(communityBusiness.getVisit());
            circleRecommendedListItem.setComment(communityBusiness.getComment());
            // 点赞情况
            circleRecommendedListItem.setIfpraise(communityBusiness.getIfpraise());
            circleRecommendedListItem.setPraise(communityBusiness.getPraise());

            // 合伙人类型：1找合伙人，其他找项目
            circleRecommendedListItem.setStyle(communityBusiness.getStyle());
            circleRecommendedListItemList.add(circleRecommendedListItem);
        }
        return circleRecommendedListItemList;
    }

    /**
     * Copies neither comments nor style; setData's find-lover branch reads style for its tag, and
     * the list form copies both.
     */
    public static CircleRecommendedListItem parseCommunityFindLoverToItem(CommunityFindLover communityFindLover) {
        CircleRecommendedListItem circleRecommendedListItem = new CircleRecommendedListItem();
        circleRecommendedListItem.setId(communityFindLover.getId());
        circleRecommendedListItem.setUser_id(communityFindLover.getUser_id());
        circleRecommendedListItem.setNickname(communityFindLover.getNickname());
        circleRecommendedListItem.setContent(communityFindLover.getContent());
        circleRecommendedListItem.setPhotos(communityFindLover.getPhotos());
        circleRecommendedListItem.setTime(communityFindLover.getTime());
        circleRecommendedListItem.setDistance(communityFindLover.getDistance());
        circleRecommendedListItem.setCommunity(CommunityType.FINDERLOVER);
        circleRecommendedListItem.setSex(communityFindLover.getU_sex());
        circleRecommendedListItem.setBirth(communityFindLover.getBirth());
        circleRecommendedListItem.setAvatar(communityFindLover.getAvatar());
        circleRecommendedListItem.setU_school(communityFindLover.getU_school());
        circleRecommendedListItem.setVisit(communityFindLover.getVisit());
        circleRecommendedListItem.setComment(communityFindLover.getComment());
        // 点赞情况
        circleRecommendedListItem.setIfpraise(communityFindLover.getIfpraise());
        circleRecommendedListItem.setPraise(communityFindLover.getPraise());
        return circleRecommendedListItem;
    }

    /**
     * The list form adds comments and style to the single-item mapping.
     */
    public static List<CircleRecommendedListItem> parseCommunityFindLoverToItemList(List<CommunityFindLover> communityFindLoverList) {
        List<CircleRecommendedListItem> circleRecommendedListItemList = new ArrayList<CircleRecommendedListItem>();
        for (CommunityFindLover communityFindLover : communityFindLoverList) {
            CircleRecommendedListItem circleRecommendedListItem = new CircleRecommendedListItem();
            circleRecommendedListItem.setId(communityFindLover.getId());
            circleRecommendedListItem.setComments(communityFindLover.getComments());
            circleRecommendedListItem.setUser_id(communityFindLover.getUser_id());
            circleRecommendedListItem.setNickname(communityFindLover.getNickname());
            circleRecommendedListItem.setContent(communityFindLover.getContent());
            circleRecommendedListItem.setPhotos(communityFindLover.getPhotos());
            circleRecommendedListItem.setTime(communityFindLover.getTime());
            circleRecommendedListItem.setDistance(communityFindLover.getDistance());
            circleRecommendedListItem.setCommunity(CommunityType.FINDERLOVER);
            circleRecommendedListItem.setSex(communityFindLover.getU_sex());
            circleRecommendedListItem.setBirth(communityFindLover.getBirth());
            circleRecommendedListItem.setAvatar(communityFindLover.getAvatar());
            circleRecommendedListItem.setU_school(communityFindLover.getU_school());
            circleRecommendedListItem.setVisit(communityFindLover.getVisit());
            circleRecommendedListItem.setComment(communityFindLover.getComment());
            // 点赞情况
            circleRecommendedListItem.setIfpraise(communityFindLover.getIfpraise());
            circleRecommendedListItem.setPraise(communityFindLover.getPraise());

            // 找对象的两种类型
            circleRecommendedListItem.setStyle(communityFindLover.getStyle());
            circleRecommendedListItemList.add(circleRecommendedListItem);
        }
        return circleRecommendedListItemList;
    }

    /**
     * Copies score and ifscore, which drive the score display and button, and comments; praise
     * fields are not copied, and setData hides the praise button on this board.
     */
    public static CircleRecommendedListItem parseCommunityTemperamentToItem(CommunityTemperament communityTemperament) {
        CircleRecommendedListItem circleRecommendedListItem = new CircleRecommendedListItem();
        circleRecommendedListItem.setId(communityTemperament.getId());
        circleRecommendedListItem.setUser_id(communityTemperament.getUser_id());
        circleRecommendedListItem.setNickname(communityTemperament.getNickname());
        circleRecommendedListItem.setContent(communityTemperament.getContent());
        circleRecommendedListItem.setPhotos(communityTemperament.getPhotos());
        circleRecommendedListItem.setComments(communityTemperament.getComments());
        circleRecommendedListItem.setTime(communityTemperament.getTime());
        circleRecommendedListItem.setDistance(communityTemperament.getDistance());
        circleRecommendedListItem.setCommunity(CommunityType.TEMPERAMENT);
        circleRecommendedListItem.setSex(communityTemperament.getU_sex());
        circleRecommendedListItem.setBirth(communityTemperament.getBirth());
        circleRecommendedListItem.setAvatar(communityTemperament.getAvatar());
        circleRecommendedListItem.setU_school(communityTemperament.getU_school());
        circleRecommendedListItem.setVisit(communityTemperament.getVisit());
        circleRecommendedListItem.setComment(communityTemperament.getComment());
        circleRecommendedListItem.setScore(communityTemperament.getScore());
        circleRecommendedListItem.setIfscore(communityTemperament.getIfscore());
        return circleRecommendedListItem;
    }

    /**
     * Delegates to the single-item parser, so on this board list and single results are mapped the
     * same way.
     */
    public static List<CircleRecommendedListItem> parseCommunityTemperamentToItemList(List<CommunityTemperament> communityTemperamentList) {
        List<CircleRecommendedListItem> circleRecommendedListItemList = new ArrayList<CircleRecommendedListItem>();
        for (CommunityTemperament communityTemperament : communityTemperamentList) {
            circleRecommendedListItemList.add(parseCommunityTemperamentToItem(communityTemperament));
        }
        return circleRecommendedListItemList;
    }

    /**
     * Copies the praise fields but not comments; the list form adds comments.
     */
    public static CircleRecommendedListItem parseCommunityLoveFootprintToItem(CommunityLoveFootprint communityLoveFootprint) {
        CircleRecommendedListItem circleRecommendedListItem = new CircleRecommendedListItem();
        circleRecommendedListItem.setId(communityLoveFootprint.getId());
        circleRecommendedListItem.setUser_id(communityLoveFootprint.getUser_id());
        circleRecommendedListItem.setNickname(communityLoveFootprint.getNickname());
        circleRecommendedListItem.setContent(communityLoveFootprint.getContent());
        circleRecommendedListItem.setPhotos(communityLoveFootprint.getPhotos());
        circleRecommendedListItem.setTime(communityLoveFootprint.getTime());
        circleRecommendedListItem.setDistance(communityLoveFootprint.getDistance());
        circleRecommendedListItem.setCommunity(CommunityType.LOVEFOOTPRINTER);
        circleRecommendedListItem.setSex(communityLoveFootprint.getU_sex());
        circleRecommendedListItem.setBirth(communityLoveFootprint.getBirth());
        circleRecommendedListItem.setAvatar(communityLoveFootprint.getAvatar());
        circleRecommendedListItem.setU_school(communityLoveFootprint.getU_school());
        circleRecommendedListItem.setVisit(communityLoveFootprint.getVisit());
        circleRecommendedListItem.setComment(communityLoveFootprint.getComment());
        circleRecommendedListItem.setIfpraise(communityLoveFootprint.getIfpraise());
        circleRecommendedListItem.setPraise(communityLoveFootprint.getPraise());
        return circleRecommendedListItem;
    }

    /**
     * Same mapping as the single parser plus comments, repeated inline for each element.
     */
    public static List<CircleRecommendedListItem> parseCommunityLoveFootprintToItemList(List<CommunityLoveFootprint> communityLoveFootprintList) {
        List<CircleRecommendedListItem> circleRecommendedListItemList = new ArrayList<CircleRecommendedListItem>();
        for (CommunityLoveFootprint communityLoveFootprint : communityLoveFootprintList) {
            CircleRecommendedListItem circleRecommendedListItem = new CircleRecommendedListItem();
            circleRecommendedListItem.setId(communityLoveFootprint.getId());
            circleRecommendedListItem.setUser_id(communityLoveFootprint.getUser_id());
            circleRecommendedListItem.setNickname(communityLoveFootprint.getNickname());
            circleRecommendedListItem.setContent(communityLoveFootprint.getContent());
            circleRecommendedListItem.setPhotos(communityLoveFootprint.getPhotos());
            circleRecommendedListItem.setTime(communityLoveFootprint.getTime());
            circleRecommendedListItem.setComments(communityLoveFootprint.getComments());
            circleRecommendedListItem.setDistance(communityLoveFootprint.getDistance());
            circleRecommendedListItem.setCommunity(CommunityType.LOVEFOOTPRINTER);
            circleRecommendedListItem.setSex(communityLoveFootprint.getU_sex());
            circleRecommendedListItem.setBirth(communityLoveFootprint.getBirth());
            circleRecommendedListItem.setAvatar(communityLoveFootprint.getAvatar());
            circleRecommendedListItem.setU_school(communityLoveFootprint.getU_school());
            circleRecommendedListItem.setVisit(communityLoveFootprint.getVisit());
            circleRecommendedListItem.setComment(communityLoveFootprint.getComment());
            circleRecommendedListItem.setIfpraise(communityLoveFootprint.getIfpraise());
            circleRecommendedListItem.setPraise(communityLoveFootprint.getPraise());
            circleRecommendedListItemList.add(circleRecommendedListItem);
        }
        return circleRecommendedListItemList;
    }

    /**
     * Copies the praise fields but not comments; the list form adds comments.
     */
    public static CircleRecommendedListItem parseCommunitySeniorHelpToItem(CommunitySeniorHelp communitySeniorHelp) {
        CircleRecommendedListItem circleRecommendedListItem = new CircleRecommendedListItem();
        circleRecommendedListItem.setId(communitySeniorHelp.getId());
        circleRecommendedListItem.setUser_id(communitySeniorHelp.getUser_id());
        circleRecommendedListItem.setNickname(communitySeniorHelp.getNickname());
        circleRecommendedListItem.setContent(communitySeniorHelp.getContent());
        circleRecommendedListItem.setPhotos(communitySeniorHelp.getPhotos());
        circleRecommendedListItem.setTime(communitySeniorHelp.getTime());
        circleRecommendedListItem.setDistance(communitySeniorHelp.getDistance());
        circleRecommendedListItem.setCommunity(CommunityType.SENIORHELP);
        circleRecommendedListItem.setSex(communitySeniorHelp.getU_sex());
        circleRecommendedListItem.setBirth(communitySeniorHelp.getBirth());
        circleRecommendedListItem.setAvatar(communitySeniorHelp.getAvatar());
        circleRecommendedListItem.setU_school(communitySeniorHelp.getU_school());
        circleRecommendedListItem.setVisit(communitySeniorHelp.getVisit());
        circleRecommendedListItem.setComment(communitySeniorHelp.getComment());
        // 点赞情况
        circleRecommendedListItem.setIfpraise(communitySeniorHelp.getIfpraise());
        circleRecommendedListItem.setPraise(communitySeniorHelp.getPraise());
        return circleRecommendedListItem;
    }

    /**
     * Same mapping as the single parser plus comments; the list must not be null.
     */
    public static List<CircleRecommendedListItem> parseCommunitySeniorHelpToItemList(List<CommunitySeniorHelp> communitySeniorHelpList) {
        List<CircleRecommendedListItem> circleRecommendedListItemList = new ArrayList<CircleRecommendedListItem>();
        for (CommunitySeniorHelp communitySeniorHelp : communitySeniorHelpList) {
            CircleRecommendedListItem circleRecommendedListItem = new CircleRecommendedListItem();
            circleRecommendedListItem.setId(communitySeniorHelp.getId());
            circleRecommendedListItem.setUser_id(communitySeniorHelp.getUser_id());
            circleRecommendedListItem.setNickname(communitySeniorHelp.getNickname());
            circleRecommendedListItem.setContent(communitySeniorHelp.getContent());
            circleRecommendedListItem.setPhotos(communitySeniorHelp.getPhotos());
            circleRecommendedListItem.setComments(communitySeniorHelp.getComments());
            circleRecommendedListItem.setTime(communitySeniorHelp.getTime());
            circleRecommendedListItem.setDistance(communitySeniorHelp.getDistance());
            circleRecommendedListItem.setCommunity(CommunityType.SENIORHELP);
            circleRecommendedListItem.setSex(communitySeniorHelp.getU_sex());
            circleRecommendedListItem.setBirth(communitySeniorHelp.getBirth());
            circleRecommendedListItem.setAvatar(communitySeniorHelp.getAvatar());
            circleRecommendedListItem.setU_school(communitySeniorHelp.getU_school());
            circleRecommendedListItem.setVisit(communitySeniorHelp.getVisit());
            circleRecommendedListItem.setComment(communitySeniorHelp.getComment());
            // 点赞情况
            circleRecommendedListItem.setIfpraise(communitySeniorHelp.getIfpraise());
            circleRecommendedListItem.setPraise(communitySeniorHelp.getPraise());
            circleRecommendedListItemList.add(circleRecommendedListItem);
        }
        return circleRecommendedListItemList;
    }

}
