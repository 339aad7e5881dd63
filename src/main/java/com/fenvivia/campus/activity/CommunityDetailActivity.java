/*
 * Shared post detail screen, set apart only by the community number each subclass fixes. onCreate
 * reads the post id and list position from the intent and calls loadData, which on a worker thread
 * fetches the community-specific post, converts it to a CircleRecommendedListItem for display and
 * fetches its comments. Each action (praise, score, comment or reply, delete a comment, delete the
 * post) runs on a worker thread and reports a task id; onTaskComplete then, on the UI thread,
 * either redraws with showCircle, reloads with loadData or ends the screen. item, circle and
 * commentList are written on the worker thread and read on the UI thread after the task message.
 */
package com.fenvivia.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvivia.campus.R;
import com.fenvivia.campus.adapter.CircleAdapter;
import com.fenvivia.campus.adapter.CircleCommentAdapter;
import com.fenvivia.campus.constant.CommunityType;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.data.bean.CircleReply;
import com.fenvivia.campus.data.bean.CommunityBusiness;
import com.fenvivia.campus.data.bean.CommunityFindLover;
import com.fenvivia.campus.data.bean.CommunityHalfHandGoods;
import com.fenvivia.campus.data.bean.CommunityLoveFootprint;
import com.fenvivia.campus.data.bean.CommunitySeniorHelp;
import com.fenvivia.campus.data.bean.CommunityTemperament;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.services.service.CircleService;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.SmileUtils;
import com.fenvivia.campus.utils.StringUtil;
import com.fenvivia.campus.view.ScrollListView;
import com.fenvivia.campus.view.SimpleAlertDialog;
import com.fenvivia.campus.view.dialog.RankingDialog;
import com.fenvivia.campus.view.pictures.senab.photoview.image.ImagePagerActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.List;

/**
 * 一个社区的帖子详情，子类只给出社区编号（1 男神女神 … 6 二手交易，0 附近的动态）。
 * 以 "circle_id"（和列表给的 "circle_postion"）打开：显示帖子和评论，点赞（男神女神是打分）、
 * 评论、回复、删自己的评论和帖子，点浏览数看访客。每次加载后把该社区的帖子对象放进结果的
 * "circle"（列表据此刷新这一行），删除帖子则返回 RESULT_DELETE 和 "circle_postion"。
 */
@ContentView(R.layout.activity_community_detail)
public abstract class CommunityDetailActivity extends BaseActivity {
    public static final String CIRCLE = "circle";
    public static final String CIRCLE_ID = "circle_id";
    /**
     * The key is used both for the incoming intent and for every result this screen sets.
     */
    public static final String CIRCLE_POSITION = "circle_postion";
    /**
     * Result code for a deleted post, sent with CIRCLE_POSITION so the list can drop that row; its
     * value equals Activity.RESULT_FIRST_USER and differs from RESULT_OK.
     */
    public static final int RESULT_DELETE = 1;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.iv_delete)
    private View ivDelete;
    @ViewInject(R.id.head)
    private ImageView head;
    @ViewInject(R.id.nickname)
    private TextView nickname;
    @ViewInject(R.id.rl_gender)
    private RelativeLayout rlGender;
    @ViewInject(R.id.gender)
    private ImageView gender;
    @ViewInject(R.id.age)
    private TextView tvAge;
    @ViewInject(R.id.school)
    private TextView school;
    @ViewInject(R.id.release_time)
    private TextView releaseTime;
    @ViewInject(R.id.tv_distance)
    private TextView tvDistance;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.tv_content)
    private TextView tvContent;
    @ViewInject(R.id.ll_photos)
    private LinearLayout llPhotos;
    @ViewInject(R.id.tv_visit)
    private TextView tvVisit;
    @ViewInject(R.id.tv_comment)
    private TextView tvComment;
    @ViewInject(R.id.tv_score)
    private TextView tvScore;
    @ViewInject(R.id.ll_to_praise)
    private View llToPraise;
    @ViewInject(R.id.iv_praise)
    private ImageView ivPraise;
    @ViewInject(R.id.tv_praise)
    private TextView tvPraise;
    @ViewInject(R.id.slv_comment)
    private ScrollListView slvComment;
    @ViewInject(R.id.et_text)
    private EditText etText;

    /**
     * Fixed by the subclass constructor; it picks the loadData branch, goes into every service
     * call and sets the title.
     */
    private final int community;
    /**
     * Post id from CIRCLE_ID; 0 when the extra is missing.
     */
    private int circleId;
    /**
     * -1 when opened without a position; echoed back in every result.
     */
    private int position;
    /**
     * Read once, when the activity object is created, and used for every request and ownership
     * check on this screen.
     */
    private int userId = PreferenceManage.getUserId();
    /**
     * 该社区的帖子对象（CommunityTemperament 等），原样返回给列表；附近的动态是 CircleRecommendedListItem
     */
    private Serializable circle;
    /**
     * 显示用
     */
    private CircleRecommendedListItem item;
    /**
     * Replaced on each load and handed to the comment adapter.
     */
    private List<CircleReply> commentList;
    private CircleCommentAdapter adapter;

    protected CommunityDetailActivity(int community) {
        this.community = community;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setSwipeBackEnable(true);
        circleId = getIntent().getIntExtra(CIRCLE_ID, 0);
        position = getIntent().getIntExtra(CIRCLE_POSITION, -1);
        tvTitle.setText(StringUtil.getCommunityText(community).replace("来自", ""));
        loadData();
    }

    /**
     * 读帖子和它的评论
     */
    private void loadData() {
        // Location is read on the UI thread before the task starts and captured as finals for it.
        final double lat = PreferenceManage.getLatitude();
        final double lon = PreferenceManage.getLontitude();
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    CircleService service = BaseService.getCircleService();
                    // Each named community has its own fetch and bean type; the bean goes into
                    // circle for the result and is converted to item for display. Any other number
                    // takes the generic branch, where the display item itself is the result.
                    if (community == CommunityType.TEMPERAMENT) {
                        CommunityTemperament c = service.getTemperamentCirclesInfo(CommunityType.TEMPERAMENT, circleId, userId, lat, lon);
                        item = CircleAdapter.parseCommunityTemperamentToItem(c);
                        circle = c;
                    } else if (community == CommunityType.LOVEFOOTPRINTER) {
                        CommunityLoveFootprint c = service.getLoveFootprintCirclesInfo(CommunityType.LOVEFOOTPRINTER, circleId, userId, lat, lon);
                        item = CircleAdapter.parseCommunityLoveFootprintToItem(c);
                        circle = c;
                    } else if (community == CommunityType.FINDERLOVER) {
                        CommunityFindLover c = service.getFindLoverCirclesInfo(CommunityType.FINDERLOVER, circleId, userId, lat, lon);
                        item = CircleAdapter.parseCommunityFindLoverToItem(c);
                        circle = c;
                    } else if (community == CommunityType.BUSINESS) {
                        CommunityBusiness c = service.getBusinesstCirclesInfo(CommunityType.BUSINESS, circleId, userId, lat, lon);
                        item = CircleAdapter.parseCommunityBussinessToItem(c);
                        circle = c;
                    } else if (community == CommunityType.SENIORHELP) {
                        CommunitySeniorHelp c = service.getSeniorHelpCirclesInfo(CommunityType.SENIORHELP, circleId, userId, lat, lon);
                        item = CircleAdapter.parseCommunitySeniorHelpToItem(c);
                        circle = c;
                    } else if (community == CommunityType.SECONDHAND) {
                        CommunityHalfHandGoods c = service.getHalfHandGoodsCirclesInfo(CommunityType.SECONDHAND, circleId, userId, lat, lon);
                        item = CircleAdapter.parseCommunitySecondHandToItem(c);
                        circle = c;
                    } else {
                        item = CircleAdapter.parseCircleInfoToItem(service.getCirclesInfo(community, circleId, userId,
                                lat, lon));
                        circle = item;
                    }
                    // Comments are fetched in the same task, so one GET_CIRCLE_INFO message covers
                    // both, and a failure in either sends the exception's code instead.
                    commentList = service.getCircleComments(circleId, community, userId);
                    sendMessage(TaskId.GET_CIRCLE_INFO, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(TaskId.GET_CIRCLE_INFO, e.getCode());
                }
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.ll_other_user)
    public void otherUser(View v) {
        // Does nothing before the post has loaded or when the author is the current user.
        if (item == null || item.getUser_id() == userId) {
            return;
        }
        // 221 是客服
        if (item.getUser_id() == 221) {
            forward(KFActivity.class, R.anim.in_rightleft, R.anim.out_leftright);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("userId", item.getUser_id());
            forward(OtherUserActivity.class, bundle, R.anim.in_rightleft, R.anim.out_leftright);
        }
    }

    /**
     * 点浏览数看这条帖子的访客
     */
    @OnClick(R.id.ll_visit)
    public void visitors(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt(CircleVisitorActivity.CIRCLE_ID, circleId);
        bundle.putInt(CircleVisitorActivity.COMMUNITY_ID, community);
        forward(CircleVisitorActivity.class, bundle);
    }

    @OnClick(R.id.ll_to_praise)
    public void praise(View v) {
        // Ignored until the post has loaded; unverified users get the verify prompt instead.
        if (item == null) {
            return;
        }
        if (!isVerified()) {
            showVerifyDialog();
            return;
        }
        // Read on the UI thread before the task, so the toggle starts from the state last shown: 1
        // cancels the praise, any other value adds one.
        final int ifPraise = item.getIfpraise();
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
                    sendMessage(TaskId.CANCEL_PRAISE_CIRCLE, e.getCode());
                }
            }
        });
    }

    /**
     * 男神女神：没打过分时打分
     */
    @OnClick(R.id.tv_score)
    public void score(View v) {
        // Only a loaded post not yet scored (getIfscore() == 0) can be scored; a tap after scoring
        // does nothing.
        if (item == null || item.getIfscore() != 0) {
            return;
        }
        if (!isVerified()) {
            showVerifyDialog();
            return;
        }
        final RankingDialog dialog = new RankingDialog(this);
        dialog.setRatingListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // fromUser is false for changes made in code, so only a real touch submits a
                // score.
                if (fromUser) {
                    // Rounded to a whole number of stars, e.g. 3.5 becomes 4 and 2.4 becomes 2.
                    final int rat = Math.round(rating);
                    dialog.dismiss();
                    asyncWork(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                BaseService.getCommunityCircleListService().score(userId, circleId, rat);
                                // 313 is the id onTaskComplete matches to show the score toast and
                                // reload.
                                sendMessage(313, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                            } catch (MyException e) {
                                e.printStackTrace();
                                sendMessage(313, e.getCode());
                            }
                        }
                    });
                }
            }
        });
        dialog.show();
    }

    /**
     * 评论帖子；输入框带着某条评论（点了那条）时是回复它
     */
    @OnClick(R.id.btn_send)
    public void send(View v) {
        if (!isVerified()) {
            showVerifyDialog();
            return;
        }
        // Trimmed, so input made only of spaces counts as empty.
        final String text = etText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            etText.setError("不能回复空白哟~");
            return;
        }
        // Holds the CircleReply set by the adapter's reply click; null means a plain comment on
        // the post. Only a successful send clears it, in onTaskComplete.
        final CircleReply reply = (CircleReply) etText.getTag();
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    if (reply == null) {
                        BaseService.getCommunityCircleListService().commentCircle(community, circleId, userId, text);
                    } else {
                        // A reply goes to the chosen comment's id, type and author rather than to
                        // the post.
                        BaseService.getCommunityCircleListService().replyCircle(community, reply.getId(), userId, text,
                                reply.getType(), reply.getUser_id());
                    }
                    sendMessage(TaskId.NEW_CIRCLE_COMMENT, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(TaskId.NEW_CIRCLE_COMMENT, e.getCode());
                }
            }
        });
    }

    @OnClick(R.id.iv_delete)
    public void delete(View v) {
        final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(this);
        simpleAlertDialog.setTitle("警告");
        simpleAlertDialog.setMessage("确认删除本条动态?");
        simpleAlertDialog.setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleAlertDialog.dismiss();
                asyncWork(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // On success the handler sets RESULT_DELETE and closes the screen.
                            BaseService.getCircleService().deleteMyCircle(userId, circleId, community);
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

    /**
     * Shown in place of any action that needs verification; its positive button opens
     * LocateVerifyActivity.
     */
    private void showVerifyDialog() {
        final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(this);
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

    private void deleteComment(final CircleReply comment, final int type) {
        final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(this);
        simpleAlertDialog.setMessage("确认删除此条评论或回复?");
        simpleAlertDialog.setTitle("警告");
        simpleAlertDialog.setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleAlertDialog.dismiss();
                asyncWork(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 1 评论，2 回复
                            if (type == 2) {
                                BaseService.getCircleService().deleteMyCommentRepley(userId, comment.getId(), community);
                            } else {
                                BaseService.getCircleService().deleteMyCircleComment(userId, comment.getId(), community);
                            }
                            sendMessage(TaskId.DELET_MY_MY_COMMENT, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                        } catch (MyException e) {
                            e.printStackTrace();
                            sendMessage(TaskId.DELET_MY_MY_COMMENT, e.getCode());
                        }
                    }
                });
            }
        });
        simpleAlertDialog.setNegativeButton("取消");
    }

    private void showCircle() {
        nickname.setText(StringUtil.checkStr(item.getNickname()));
        Glide.with(this).load(item.getAvatar()).into(head);
        school.setText(StringUtil.checkStr(item.getU_school()));
        // A time of 0 or less shows as blank, and a distance of 0 or less shows as "0米".
        releaseTime.setText(item.getTime() > 0 ? StringUtil.getActiveTime(item.getTime()) : "");
        tvDistance.setText(item.getDistance() > 0 ? StringUtil.getDistance(item.getDistance()) : "0米");
        // Sex 1 gets the male icon and background; every other value gets the female ones.
        if (item.getSex() == 1) {
            gender.setImageResource(R.drawable.man);
            rlGender.setBackgroundResource(R.drawable.yuanjiao_nan);
        } else {
            gender.setImageResource(R.drawable.woman);
            rlGender.setBackgroundResource(R.drawable.yuanjiao_nv);
        }
        // Birth 0 leaves the age text unchanged.
        if (item.getBirth() != 0) {
            tvAge.setText(StringUtil.getAge(item.getBirth()) + "");
        }
        tvName.setVisibility(TextUtils.isEmpty(item.getName()) ? View.GONE : View.VISIBLE);
        tvName.setText(item.getName());
        tvContent.setText(SmileUtils.getSmiledText(this, item.getContent()));
        tvVisit.setText(item.getVisit() + "");
        tvComment.setText(item.getComment() + "");
        if (community == CommunityType.TEMPERAMENT) {
            // 男神女神只有打分，没有赞
            llToPraise.setVisibility(View.GONE);
            tvScore.setVisibility(View.VISIBLE);
            // E.g. an unscored post with score 8 shows "打分  8"; once scored it shows "已打分  8".
            tvScore.setText((item.getIfscore() == 0 ? "打分  " : "已打分  ") + item.getScore());
        } else {
            ivPraise.setImageResource(item.getIfpraise() == 1 ? R.drawable.circle_praise_pressed : R.drawable.circle_praise);
            tvPraise.setText(item.getPraise() + "");
        }
        // The delete icon appears only on the current user's own post.
        ivDelete.setVisibility(item.getUser_id() == userId ? View.VISIBLE : View.GONE);

        // Cleared first because showCircle runs again after every reload.
        llPhotos.removeAllViews();
        if (!TextUtils.isEmpty(item.getPhotos())) {
            // Entries are separated by ';', e.g. "s1,b1;s2,b2" gives two thumbnails.
            final String[] photos = item.getPhotos().split(";");
            // 96dp square thumbnails: at density 2.0 the size is 192 px and the right margin 192 /
            // 24 = 8 px.
            int size = (int) (96 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < photos.length; i++) {
                // A final copy of i for the listener; the pager gets the whole photos array as it
                // stands and opens at this index.
                final int index = i;
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(0, 0, size / 24, 0);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // "小图,大图" 显示小图
                Glide.with(this).load(photos[i].split(",")[0]).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CommunityDetailActivity.this, ImagePagerActivity.class);
                        intent.putExtra("image_urls", photos);
                        intent.putExtra("image_index", index);
                        startActivity(intent);
                    }
                });
                llPhotos.addView(imageView);
            }
        }

        // The adapter and its three listeners are made once; later loads only hand it the new
        // comment list.
        if (adapter == null) {
            adapter = new CircleCommentAdapter(this, commentList, userId, 0);
            adapter.setForwardClickListener(new CircleCommentAdapter.OnForwardClickListener() {
                @Override
                public void clickToForward(CircleReply reply) {
                    // Tapping one's own name in a comment does nothing.
                    if (userId != reply.getUser_id()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("userId", reply.getUser_id());
                        forward(OtherUserActivity.class, bundle, R.anim.in_rightleft, R.anim.out_leftright);
                    }
                }
            });
            adapter.setReplyClickListener(new CircleCommentAdapter.OnReplyClickListener() {
                @Override
                public void clickToReply(CircleReply reply) {
                    // The tag switches the input to reply mode; send reads it, and a successful
                    // send resets it.
                    etText.setTag(reply);
                    etText.setHint("回复@" + reply.getNickname());
                    etText.requestFocus();
                }
            });
            adapter.setDeleteClickListener(new CircleCommentAdapter.OnDeleteClickListener() {
                @Override
                public void clickToDelete(CircleReply reply, int type) {
                    deleteComment(reply, type);
                }
            });
            slvComment.setAdapter(adapter);
        } else {
            adapter.refreshData(commentList);
        }

        // 列表据 "circle" 刷新这一行；已删除（正在关闭）时保留删除的结果
        if (!isFinishing()) {
            // Each successful load overwrites the result with the latest post object and position.
            Intent intent = new Intent();
            intent.putExtra(CIRCLE, circle);
            intent.putExtra(CIRCLE_POSITION, position);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void onTaskComplete(final int taskId) {
        super.onTaskComplete(taskId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (taskId == TaskId.GET_CIRCLE_INFO) {
                    showCircle();
                } else if (taskId == TaskId.PRAISE_CIRCLE || taskId == TaskId.CANCEL_PRAISE_CIRCLE) {
                    // Both praise outcomes reload, so the icon and count shown come from the
                    // server.
                    toast(taskId == TaskId.PRAISE_CIRCLE ? "点赞成功!" : "取消成功!");
                    loadData();
                } else if (taskId == 313) {
                    toast("打分成功!");
                    loadData();
                } else if (taskId == TaskId.NEW_CIRCLE_COMMENT) {
                    toast("评论成功!");
                    etText.setText("");
                    // Puts the input back into plain-comment mode after a successful send.
                    etText.setTag(null);
                    etText.setHint("添加评论");
                    loadData();
                } else if (taskId == TaskId.DELET_MY_MY_COMMENT) {
                    toast("删除成功!");
                    loadData();
                } else if (taskId == TaskId.DELETE_MY_CIRCLE) {
                    Intent intent = new Intent();
                    intent.putExtra(CIRCLE_POSITION, position);
                    // Replaces any RESULT_OK set by showCircle; once finish is called isFinishing
                    // is true, so a load still running cannot overwrite it.
                    setResult(RESULT_DELETE, intent);
                    toast("删除成功!");
                    finish();
                }
            }
        });
    }
}
