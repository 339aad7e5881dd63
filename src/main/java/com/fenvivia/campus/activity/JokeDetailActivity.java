/*
 * Shows one joke post with its comments and lets the user praise, comment, reply, report or
 * delete. The post id comes from the intent. Each server call runs through asyncWork and reports a
 * TaskId, which onTaskComplete handles on the UI thread. There the loaded post drives initView,
 * then initListeners, then loadData. Praise taps change only the local circle, and onStop sends
 * the net change to the server. After praise or comment changes, returnCircle sets RESULT_OK with
 * an updated list item; deleting the post sets RESULT_DELETE and finishes.
 */
package com.fenvivia.campus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenvivia.campus.ApplicationSetting;
import com.fenvivia.campus.R;
import com.fenvivia.campus.adapter.CircleAdapter;
import com.fenvivia.campus.adapter.CircleCommentAdapter;
import com.fenvivia.campus.adapter.ExpressionAdapter;
import com.fenvivia.campus.adapter.ExpressionPagerAdapter;
import com.fenvivia.campus.constant.CommunityType;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.CircleInfo;
import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.data.bean.CircleReply;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.ImageLoader;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.SmileUtils;
import com.fenvivia.campus.utils.StringUtil;
import com.fenvivia.campus.utils.WindowsUtils;
import com.fenvivia.campus.view.MyChooseDialog;
import com.fenvivia.campus.view.ScrollListView;
import com.fenvivia.campus.view.SimpleAlertDialog;
import com.fenvivia.campus.view.chat.ExpandGridView;
import com.fenvivia.campus.view.pictures.senab.photoview.image.ImagePagerActivity;
import com.fenvivia.campus.view.progress.KyLoadingBuilder;
import com.fenvivia.campus.view.view.PeriscopeLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The layout named here is applied only by ViewUtils.inject in onCreate. Every ViewInject field
 * below stays null until that call, so nothing may touch the views before it.
 */
@ContentView(R.layout.activity_joke_detail)
public class JokeDetailActivity extends BaseActivity {
    /**
     * Row index of this post in the calling list, read from the CIRCLE_POSITION extra. It is
     * handed back with both the RESULT_OK and RESULT_DELETE results so the caller can find the
     * row. Bundle.getInt yields 0, not this -1, when the extra is absent.
     */
    private int posistion = -1;
    private int page = 1;
    /**
     * The post as last returned by getCirclesInfo, null until that request succeeds. It is written
     * on a worker thread, rendered by initView, changed in place by the praise toggle and read
     * again by returnCircle and onStop.
     */
    private CircleInfo circle = null;
    private CircleInfo user;
    @ViewInject(R.id.nickname)
    private TextView nickname;
    @ViewInject(R.id.age)
    private TextView tvAge;
    @ViewInject(R.id.school)
    private TextView school;
    @ViewInject(R.id.release_time)
    private TextView releaseTime;
    @ViewInject(R.id.tv_content)
    private TextView tvContent;
    @ViewInject(R.id.tv_visit)
    private TextView tvVisit;
    @ViewInject(R.id.tv_location)
    private TextView tvLocation;
    @ViewInject(R.id.ll_location)
    private LinearLayout llLocation;
    @ViewInject(R.id.tv_comment)
    private TextView tvComment;
    @ViewInject(R.id.head)
    private ImageView head;
    @ViewInject(R.id.gender)
    private ImageView gender;
    @ViewInject(R.id.rl_gender)
    private RelativeLayout rlGender;
    /**
     * Acting user for every request made here, read once when the activity object is built.
     * Comparing it with the post's user_id decides between the delete and report icons.
     */
    private int userId = PreferenceManage.getUserId();
    @ViewInject(R.id.iv_1)
    private ImageView iv1;
    @ViewInject(R.id.iv_2)
    private ImageView iv2;
    @ViewInject(R.id.iv_3)
    private ImageView iv3;
    @ViewInject(R.id.iv_4)
    private ImageView iv4;
    @ViewInject(R.id.iv_5)
    private ImageView iv5;
    @ViewInject(R.id.iv_6)
    private ImageView iv6;
    @ViewInject(R.id.iv_7)
    private ImageView iv7;
    @ViewInject(R.id.iv_8)
    private ImageView iv8;
    @ViewInject(R.id.ll_photos)
    private LinearLayout llPhotos;
    @ViewInject(R.id.ll_photos_second)
    private LinearLayout ll_photos_second;
    @ViewInject(R.id.ll_photos_third)
    private LinearLayout ll_photos_third;
    @ViewInject(R.id.tv_praise)
    private TextView tvPraise;
    @ViewInject(R.id.iv_delete)
    private ImageView ivDelete;
    @ViewInject(R.id.iv_report)
    private ImageView ivReport;
    @ViewInject(R.id.iv_praise)
    private ImageView ivPraise;
    /**
     * Comments from the latest loadData, replaced as a whole on each reload. It stays null if the
     * first load fails, which onTaskComplete and returnCircle both test for.
     */
    private List<CircleReply> circleCommentList;
    @ViewInject(R.id.ll_to_comment)
    private LinearLayout toComment;
    @ViewInject(R.id.ll_do_comment)
    private LinearLayout llDoComment;
    @ViewInject(R.id.et_text)
    private EditText etText;
    @ViewInject(R.id.iv_emotions)
    private ImageView ivImotions;
    private Boolean inputIsShowing = false;
    @ViewInject(R.id.ll_wirte)
    private LinearLayout llWirte;
    @ViewInject(R.id.vPager)
    private ViewPager iPager;
    @ViewInject(R.id.ll_face_container)
    private LinearLayout llFace;
    @ViewInject(R.id.dot1)
    private ImageView dot1;
    @ViewInject(R.id.dot2)
    private ImageView dot2;
    @ViewInject(R.id.dot3)
    private ImageView dot3;
    @ViewInject(R.id.dot4)
    private ImageView dot4;
    @ViewInject(R.id.dot5)
    private ImageView dot5;
    @ViewInject(R.id.dot6)
    private ImageView dot6;
    /**
     * Emoji resource names, which getGridChildView slices into six pages of up to 21 entries.
     */
    private List<String> reslistOne = new ArrayList<String>();
    private ExpressionPagerAdapter expressionPagerAdapter;
    private InputMethodManager manager;
    @ViewInject(R.id.ll_to_praise)
    private LinearLayout toPraise;
    @ViewInject(R.id.btn_send)
    private Button btnSend;
    @ViewInject(R.id.slv_comment)
    private ScrollListView scrollListView;
    /**
     * Built on the first non-empty comment list together with its forward, delete and reply
     * listeners. Later lists only go through refreshData, so those listeners are attached once.
     */
    private CircleCommentAdapter adapter;
    private int circleId;
    @ViewInject(R.id.tv_distance)
    private TextView tvDistance;
    /**
     * Hosts the heart animation added when a praise is set.
     */
    @ViewInject(R.id.heartLayout)
    private PeriscopeLayout periscopeLayout;

    /**
     * Blocking progress dialog for a comment send. A fresh one is built for each send and
     * dismissed when the send completes or fails.
     */
    private KyLoadingBuilder kyLoadingBuilder;

    /**
     * Result extra key for the updated list item that returnCircle returns.
     */
    public static final String CIRCLE = "circle";
    /**
     * Input extra key holding the post id read in onCreate.
     */
    public static final String CIRCLE_ID = "circle_id";
    /**
     * Result code for a deleted post. Its value 1 differs from RESULT_OK (-1) and RESULT_CANCELED
     * (0), so the caller can tell the three outcomes apart.
     */
    public static final int RESULT_DELETE = 1;
    /**
     * Extra key for the list position, used for the incoming extra and for the returned results.
     * Its value matches the literal key written in the DELETE_MY_CIRCLE branch.
     */
    public static final String CIRCLE_POSITION = "circle_postion";
    /**
     * The praise state the server holds (from the load, then each sync); onStop compares against it.
     */
    private boolean isSelfPraiseInit = false;
    /**
     * Loads the author avatar; the post photos go through Glide instead.
     */
    private ImageLoader imageLoader;
    private int ac_from = 0;
    /**
     * List position captured just before the comments are reloaded after a send. It is applied
     * with setSelection only when the adapter is first created.
     */
    private int selected = 0;
    /**
     * User id of the post's author, set once the post loads. The nickname click uses it to decide
     * which screen, if any, to open.
     */
    private int otherId;
    /**
     * Report bottom sheet, rebuilt on every report tap so the buttons wired in initexitDialog
     * dismiss the instance being shown.
     */
    private MyChooseDialog dialog;

    /**
     * Expects an intent with extras, because getExtras() is dereferenced directly. A missing
     * CIRCLE_ID falls back to 0 through Bundle.getInt.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any view field is used, since it fills the ViewInject fields and binds
        // the OnClick methods.
        ViewUtils.inject(this);
        setSwipeBackEnable(true);
        imageLoader = new ImageLoader(this);
        circleId = getIntent().getExtras().getInt(CIRCLE_ID);
        posistion = getIntent().getExtras().getInt(CIRCLE_POSITION);
        // Only the request starts here. Rendering and listener setup wait for the GET_CIRCLE_INFO
        // completion, because both read the loaded post.
        getCircleInfo(circleId);
    }

    /**
     * Fetches the post on a worker and stores it in circle. Latitude and longitude are read from
     * preferences before the job starts and are sent with the request. The same TaskId is sent on
     * success and on failure. On failure circle stays null, and the GET_CIRCLE_INFO branch of
     * onTaskComplete needs a non-null post, so the screen is left unfilled.
     */
    private void getCircleInfo(final int id) {
        final double lat = PreferenceManage.getLatitude();
        final double lon = PreferenceManage.getLontitude();
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    circle = BaseService.getCircleService().getCirclesInfo(CommunityType.JOKE, id, userId, lat,
                            lon);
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

    /**
     * Does nothing when the author is the current user. Author id 221 opens KFActivity; any other
     * author opens OtherUserActivity with the id under the key userId.
     */
    @OnClick(R.id.nickname)
    public void otherUser(View v) {
        if (PreferenceManage.getUserId() != otherId) {
            if (otherId == 221) {
                forward(KFActivity.class, R.anim.in_rightleft, R.anim.out_leftright);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("userId", otherId);
                forward(OtherUserActivity.class, bundle, R.anim.in_rightleft, R.anim.out_leftright);
            }
        }
    }

    /**
     * Attaches the click handlers for comment, praise, emoji, send, report and delete. It is
     * called once, from the GET_CIRCLE_INFO branch after initView, since the praise and send
     * handlers read circle.
     */
    private void initListeners() {
        toComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null tag makes the next send a top-level comment. clickToReply puts a
                // CircleReply here to turn the send into a reply.
                etText.setTag(null);
                etText.setHint("添加评论");
                showReply();


            }
        });
        toPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unverified users get a dialog whose positive button leads to
                // LocateVerifyActivity, and the praise state is not touched in that case.
                if (!isVerified()) {
                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(JokeDetailActivity.this);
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
                    // Pins the heart layout's height, in pixels, to its current measured height
                    // before a heart is added.
                    int height = periscopeLayout.getMeasuredHeight();
                    Log.d("--zy--", "getMeasuredWidth:   " + periscopeLayout.getMeasuredWidth() + "   getMeasuredHeight:   " + periscopeLayout
                            .getMeasuredHeight());
                    com.fenvivia.campus.utils.ViewUtils.setH_INPX(periscopeLayout, height);
                    // Toggles only the local post. Example: praise 5 with ifpraise 1 shows 4 and
                    // sets ifpraise to 0; praise 5 with ifpraise 0 shows 6 and sets ifpraise to 1.
                    // With praise 0 and ifpraise 1 neither branch matches and nothing changes. The
                    // server is updated later, in onStop.
                    if (circle.getPraise() > 0 && circle.getIfpraise() == 1) {
                        ivPraise.setImageResource(R.drawable.circle_praise);
                        tvPraise.setText("" + (circle.getPraise() - 1));
                        circle.setPraise(circle.getPraise() - 1);
                        circle.setIfpraise(0);
                        toast("取消成功");
                    } else if (circle.getIfpraise() == 0) {
                        periscopeLayout.addHeart();
                        ivPraise.setImageResource(R.drawable.circle_praise_pressed);
                        tvPraise.setText("" + (circle.getPraise() + 1));
                        circle.setIfpraise(1);
                        circle.setPraise(circle.getPraise() + 1);
                        toast("点赞成功");
                    }
                    // Refreshes the activity result after every tap, so the caller sees the new
                    // count even if the user leaves right away.
                    returnCircle();
                }
            }
        });
        ivImotions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard and resets the input bar margin first. The emoji panel is
                // toggled 200 ms later on the main thread, and hiding the panel hands focus back
                // to the text field.
                hideSoftInput(getCurrentFocus().getWindowToken());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (llFace.getVisibility() == View.VISIBLE) {
                            llFace.setVisibility(View.GONE);
                            etText.requestFocus();
                        } else {
                            llFace.setVisibility(View.VISIBLE);
                        }
                    }
                }, 200);
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before the verification check, so it closes even when the
                // send is refused.
                hideSoftInput(getCurrentFocus().getWindowToken());
                if (!isVerified()) {
                    // Same verification gate as the praise handler, with the same route to
                    // LocateVerifyActivity.
                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(JokeDetailActivity.this);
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
                    // The trimmed text is what gets sent. Empty or whitespace-only input only
                    // marks the field with an error and makes no request.
                    final String text = etText.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        etText.setError("不能回复空白哟~");
                    } else {
                        kyLoadingBuilder = new KyLoadingBuilder(JokeDetailActivity.this);
                        kyLoadingBuilder.setIcon(R.drawable.loading);
                        kyLoadingBuilder.setOutsideTouchable(false);
                        kyLoadingBuilder.show();
                        asyncWork(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The tag is read inside the worker, at send time. A
                                    // CircleReply tag sends replyCircle with the reply's own type
                                    // (1 or 2) and its author's user_id. No tag sends
                                    // commentCircle on the post. A tag type other than 1 or 2
                                    // makes no call.
                                    if (etText.getTag() != null) {
                                        CircleReply comment = (CircleReply) etText.getTag();
                                        if (comment.getType() ==
                                                1) {
                                            BaseService.getCommunityCircleListService().replyCircle(CommunityType.JOKE, comment.getId
                                                    (), userId, text, 1, comment.getUser_id());
                                        }
                                        if (comment.getType ()== 2) {
                                            BaseService.getCommunityCircleListService().replyCircle(CommunityType.JOKE, comment.getId
                                                    (), userId, text, 2, comment.getUser_id());
                                        }
                                    } else {
                                        BaseService.getCommunityCircleListService().commentCircle(CommunityType.JOKE, circle.getId(),
                                                userId, text);
                                    }
                                    // On success, onTaskComplete clears the field, hides the bar
                                    // and reloads the comments.
                                    sendMessage(TaskId.NEW_CIRCLE_COMMENT, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                                } catch (MyException e) {
                                    kyLoadingBuilder.dismiss();
                                    e.printStackTrace();
                                    sendMessage(TaskId.NEW_CIRCLE_COMMENT, e.getCode());
                                }
                            }
                        });
                    }
                }
            }
        });
        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inflates a fresh report sheet and wires its buttons through
                // initexitDialog before showing it.
                dialog = new MyChooseDialog();
                View view = LayoutInflater.from(JokeDetailActivity.this).
                        inflate(R.layout.bottom_activity_report, null);
                initexitDialog(view, circleId);
                dialog.initDialog(view, JokeDetailActivity.this, R.style.transparentFrameWindowStyle,
                        R.style.main_menu_animstyle, true);
                dialog.show();
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the delete button in the confirmation dialog is pressed;
                // the cancel button only closes the dialog.
                final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(JokeDetailActivity.this);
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
                                    // Success ends in the DELETE_MY_CIRCLE branch, which returns
                                    // RESULT_DELETE with the list position and finishes.
                                    BaseService.getCircleService().deleteMyCircle(userId, circleId, CommunityType.JOKE);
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
    }

    /**
     * Wires the report sheet. Cancel only dismisses it; report dismisses it and opens
     * ReportCircleActicity with the post id under circleId. The parameter carries the same value
     * as the field of that name.
     */
    private void initexitDialog(View view, final int circleId) {
        Button btn_report = (Button) view.findViewById(R.id.btn_report);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putInt("circleId", circleId);
                forward(ReportCircleActicity.class, bundle, R.anim.in_rightleft, R.anim.out_leftright);
            }
        });
    }

    /**
     * Opens the full-screen viewer at the first photo. The viewer gets every ';' entry whole,
     * including any ',' suffix, whereas the thumbnails in initView load only the part before the
     * first comma.
     */
    @OnClick(R.id.iv_1)
    public void clickIV1(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 0);
        startActivity(intent);
    }

    /**
     * Same as clickIV1 with the viewer starting at index 1. The handlers below differ only in
     * their start index, up to 7 for the eighth photo.
     */
    @OnClick(R.id.iv_2)
    public void clickIV2(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 1);
        startActivity(intent);
    }

    @OnClick(R.id.iv_3)
    public void clickIV3(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 2);
        startActivity(intent);
    }

    @OnClick(R.id.iv_4)
    public void clickIV4(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 3);
        startActivity(intent);
    }

    @OnClick(R.id.iv_5)
    public void clickIV5(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 4);
        startActivity(intent);
    }

    @OnClick(R.id.iv_6)
    public void clickIV6(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 5);
        startActivity(intent);
    }

    @OnClick(R.id.iv_7)
    public void clickIV7(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 6);
        startActivity(intent);
    }

    @OnClick(R.id.iv_8)
    public void clickIV8(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 7);
        startActivity(intent);
    }

    /**
     * Hides the emoji panel and reveals the input bar. The keyboard opens only when the field
     * itself is touched.
     */
    private void showReply() {
        llFace.setVisibility(View.GONE);
        llDoComment.setVisibility(View.VISIBLE);
    }

    /**
     * Fills every view from circle, which must be non-null. It then sizes the photo grid, sets the
     * owner-only icons, builds the emoji pager and sets up keyboard handling. It runs once, before
     * initListeners.
     */
    private void initView() {
        // The first emoji page is shown first, so its dot starts selected.
        dot1.setSelected(true);
        nickname.setText(StringUtil.checkStr(circle.getNickname()));
        imageLoader.displayImage(circle.getAvatar(), head);
        school.setText(StringUtil.checkStr(circle.getU_school()));
        if (circle.getTime() > 0) {
            releaseTime.setText(StringUtil.getActiveTime(circle.getTime()));
        } else {
            releaseTime.setText("");
        }
        // The icon follows the server's praise state, which is copied into isSelfPraiseInit just
        // before this call.
        if (isSelfPraiseInit) {
            ivPraise.setImageResource(R.drawable.circle_praise_pressed);
        } else {
            ivPraise.setImageResource(R.drawable.circle_praise);
        }
        // Counts of zero or below show as "0"; positive counts show as they are.
        if (circle.getComment() > 0) {
            tvComment.setText("" + circle.getComment());
        } else {
            tvComment.setText("0");
        }
        if (circle.getPraise() > 0) {
            tvPraise.setText("" + circle.getPraise());
        } else {
            tvPraise.setText("0");
        }
        if (circle.getVisit() > 0) {
            tvVisit.setText("" + circle.getVisit());
        } else {
            tvVisit.setText("0");
        }
        // Positive distances are formatted by StringUtil.getDistance; zero or negative ones show a
        // fixed zero-metre text.
        if (circle.getDistance() > 0) {
            tvDistance.setText(StringUtil.getDistance(circle.getDistance()));
        } else {
            tvDistance.setText("0米");
        }
        int sex = circle.getU_sex();
        // Sex 1 selects the male icon and background; every other value, including unset, gets the
        // female style.
        if (sex == 1) {
            gender.setImageResource(R.drawable.man);
            rlGender.setBackgroundResource(R.drawable.yuanjiao_nan);
        } else {
            gender.setImageResource(R.drawable.woman);
            rlGender.setBackgroundResource(R.drawable.yuanjiao_nv);
        }

        // A zero birth value leaves the age text as the layout defines it.
        if (!(circle.getBirth() == 0)) {
            tvAge.setText("" + StringUtil.getAge(circle.getBirth()));
        }


        // An empty body hides the text view. setText still runs, passing the content through
        // SmileUtils so emoji codes show as images.
        if (circle.getContent() == null || TextUtils.isEmpty(circle.getContent())) {
            tvContent.setVisibility(View.GONE);
        }
        tvContent.setText(SmileUtils.getSmiledText(JokeDetailActivity.this, circle.getContent()));

        // The location row appears only when there is location text; otherwise it keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(circle.getLocation_text())) {
            llLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(circle.getLocation_text());
        }


        try {
            // Photos come as one string of ';'-separated entries. Each entry may hold
            // ','-separated parts, and the first part is the thumbnail. Example:
            // "a.jpg,b.jpg;c.jpg" gives two entries, so iv1 loads a.jpg and iv2 loads c.jpg. A
            // null photos string throws here and lands in the catch below, which hides the first
            // two rows.
            String[] adds = circle.getPhotos().split(";");
            // An empty string splits into one empty entry, so in that case it is the isEmpty test
            // that hides all three rows.
            if (TextUtils.isEmpty(circle.getPhotos()) || null == adds || adds.length == 0) {
                llPhotos.setVisibility(View.GONE);
                ll_photos_second.setVisibility(View.GONE);
                ll_photos_third.setVisibility(View.GONE);
            } else {
                llPhotos.setVisibility(View.VISIBLE);
                // One to three entries use only the first row. Four to six also show the second
                // row, and seven or eight also show the third. More than eight entries match no
                // branch: the first row stays visible but no photo is loaded.
                if (adds.length == 1) {
                    String[] m1 = adds[0].split(",");
                    iv1.setVisibility(View.VISIBLE);
                    Glide.with(this).load(m1.length > 1 ? m1[0] : adds[0]).into(iv1);

                } else if (adds.length == 2) {
                    String[] m1 = adds[0].split(",");
                    String[] m2 = adds[1].split(",");
                    iv1.setVisibility(View.VISIBLE);

                    iv2.setVisibility(View.VISIBLE);
                    Glide.with(this).load(m1.length > 1 ? m1[0] : adds[0]).into(iv1);
                    Glide.with(this).load(m2.length > 1 ? m2[0] : adds[1]).into(iv2);
                } else if (adds.length == 3) {
                    String[] m1 = adds[0].split(",");
                    String[] m2 = adds[1].split(",");
                    String[] m3 = adds[2].split(",");
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    Glide.with(this).load(m1.length > 1 ? m1[0] : adds[0]).into(iv1);
                    Glide.with(this).load(m2.length > 1 ? m2[0] : adds[1]).into(iv2);
                    Glide.with(this).load(m3.length > 1 ? m3[0] : adds[2]).into(iv3);
                } else if (adds.length == 4) {
                    ll_photos_second.setVisibility(View.VISIBLE);
                    String[] m1 = adds[0].split(",");
                    String[] m2 = adds[1].split(",");
                    String[] m3 = adds[2].split(",");
                    String[] m4 = adds[3].split(",");
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    iv4.setVisibility(View.VISIBLE);
                    Glide.with(this).load(m1.length > 1 ? m1[0] : adds[0]).into(iv1);
                    Glide.with(this).load(m2.length > 1 ? m2[0] : adds[1]).into(iv2);
                    Glide.with(this).load(m3.length > 1 ? m3[0] : adds[2]).into(iv3);
                    Glide.with(this).load(m4.length > 1 ? m4[0] : adds[3]).into(iv4);
                } else if (adds.length == 5) {
                    ll_photos_second.setVisibility(View.VISIBLE);
                    String[] m1 = adds[0].split(",");
                    String[] m2 = adds[1].split(",");
                    String[] m3 = adds[2].split(",");
                    String[] m4 = adds[3].split(",");
                    String[] m5 = adds[4].split(",");
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    iv4.setVisibility(View.VISIBLE);
                    iv5.setVisibility(View.VISIBLE);
                    Glide.with(this).load(m1.length > 1 ? m1[0] : adds[0]).into(iv1);
                    Glide.with(this).load(m2.length > 1 ? m2[0] : adds[1]).into(iv2);
                    Glide.with(this).load(m3.length > 1 ? m3[0] : adds[2]).into(iv3);
                    Glide.with(this).load(m4.length > 1 ? m4[0] : adds[3]).into(iv4);
                    Glide.with(this).load(m5.length > 1 ? m5[0] : adds[4]).into(iv5);
                } else if (adds.length == 6) {
                    ll_photos_second.setVisibility(View.VISIBLE);
                    String[] m1 = adds[0].split(",");
                    String[] m2 = adds[1].split(",");
                    String[] m3 = adds[2].split(",");
                    String[] m4 = adds[3].split(",");
                    String[] m5 = adds[4].split(",");
                    String[] m6 = adds[5].split(",");
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    iv4.setVisibility(View.VISIBLE);
                    iv5.setVisibility(View.VISIBLE);
                    iv6.setVisibility(View.VISIBLE);
                    Glide.with(this).load(m1.length > 1 ? m1[0] : adds[0]).into(iv1);
                    Glide.with(this).load(m2.length > 1 ? m2[0] : adds[1]).into(iv2);
                    Glide.with(this).load(m3.length > 1 ? m3[0] : adds[2]).into(iv3);
                    Glide.with(this).load(m4.length > 1 ? m4[0] : adds[3]).into(iv4);
                    Glide.with(this).load(m5.length > 1 ? m5[0] : adds[4]).into(iv5);
                    Glide.with(this).load(m6.length > 1 ? m6[0] : adds[5]).into(iv6);
                } else if (adds.length == 7) {
                    ll_photos_second.setVisibility(View.VISIBLE);
                    ll_photos_third.setVisibility(View.VISIBLE);
                    String[] m1 = adds[0].split(",");
                    String[] m2 = adds[1].split(",");
                    String[] m3 = adds[2].split(",");
                    String[] m4 = adds[3].split(",");
                    String[] m5 = adds[4].split(",");
                    String[] m6 = adds[5].split(",");
                    String[] m7 = adds[6].split(",");
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    iv4.setVisibility(View.VISIBLE);
                    iv5.setVisibility(View.VISIBLE);
                    iv6.setVisibility(View.VISIBLE);
                    iv7.setVisibility(View.VISIBLE);
                    Glide.with(this).load(m1.length > 1 ? m1[0] : adds[0]).into(iv1);
                    Glide.with(this).load(m2.length > 1 ? m2[0] : adds[1]).into(iv2);
                    Glide.with(this).load(m3.length > 1 ? m3[0] : adds[2]).into(iv3);
                    Glide.with(this).load(m4.length > 1 ? m4[0] : adds[3]).into(iv4);
                    Glide.with(this).load(m5.length > 1 ? m5[0] : adds[4]).into(iv5);
                    Glide.with(this).load(m6.length > 1 ? m6[0] : adds[5]).into(iv6);
                    Glide.with(this).load(m7.length > 1 ? m7[0] : adds[6]).into(iv7);
                } else if (adds.length == 8) {
                    ll_photos_second.setVisibility(View.VISIBLE);
                    ll_photos_third.setVisibility(View.VISIBLE);
                    String[] m1 = adds[0].split(",");
                    String[] m2 = adds[1].split(",");
                    String[] m3 = adds[2].split(",");
                    String[] m4 = adds[3].split(",");
                    String[] m5 = adds[4].split(",");
                    String[] m6 = adds[5].split(",");
                    String[] m7 = adds[6].split(",");
                    String[] m8 = adds[7].split(",");
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    iv4.setVisibility(View.VISIBLE);
                    iv5.setVisibility(View.VISIBLE);
                    iv6.setVisibility(View.VISIBLE);
                    iv7.setVisibility(View.VISIBLE);
                    iv8.setVisibility(View.VISIBLE);
                    Glide.with(this).load(m1.length > 1 ? m1[0] : adds[0]).into(iv1);
                    Glide.with(this).load(m2.length > 1 ? m2[0] : adds[1]).into(iv2);
                    Glide.with(this).load(m3.length > 1 ? m3[0] : adds[2]).into(iv3);
                    Glide.with(this).load(m4.length > 1 ? m4[0] : adds[3]).into(iv4);
                    Glide.with(this).load(m5.length > 1 ? m5[0] : adds[4]).into(iv5);
                    Glide.with(this).load(m6.length > 1 ? m6[0] : adds[5]).into(iv6);
                    Glide.with(this).load(m7.length > 1 ? m7[0] : adds[6]).into(iv7);
                    Glide.with(this).load(m8.length > 1 ? m8[0] : adds[7]).into(iv8);
                }


            }

        } catch (Exception e) {
            llPhotos.setVisibility(View.GONE);
            ll_photos_second.setVisibility(View.GONE);
        }
        /**
         * 根据8张图片的数量，宽高相等
         */
        initEightPhotoViewSize(iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8);
        /**
         * 根据图片数量，如果是是1张图片，将屏幕剩余宽度一半的宽度和高度，进行 设置
         */
        if (circle.getPhotos() != null && circle.getPhotos().split(";").length == 1) {
            com.fenvivia.campus.utils.ViewUtils.setWH_INPECENT(iv1, WindowsUtils.getWidth(this), 0.5, 0.5);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float width = (metrics.widthPixels - 42 * metrics.density) / 3;
            int widthInt = (int) Math.floor(width);
            ViewGroup.LayoutParams imageParams = iv1.getLayoutParams();
            imageParams.width = widthInt;
            imageParams.height = widthInt;
            iv1.requestLayout();
        }

        // Owners see the delete icon and no report icon; everyone else sees only the report icon.
        if (circle.getUser_id() == userId) {
            ivDelete.setVisibility(View.VISIBLE);
        } else {
            ivDelete.setVisibility(View.GONE);
        }
        if (circle.getUser_id() == userId) {
            ivReport.setVisibility(View.GONE);
        } else {
            ivReport.setVisibility(View.VISIBLE);
        }
        // The comment list stays hidden until a non-empty list arrives in onTaskComplete.
        scrollListView.setVisibility(View.GONE);
        initExpressionAdapter();
        // clickToEdit shows the keyboard through this manager.
        manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the keyboard closed when the window first gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Touching the field closes the emoji panel, focuses the field and opens the keyboard.
        // Returning false lets the EditText still handle the touch, for example to place the
        // cursor.
        etText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llFace.setVisibility(View.GONE);
                etText.setFocusable(true);
                etText.setFocusableInTouchMode(true);
                etText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.showSoftInput(etText, 0);
                if (ivImotions.getTag() != null && ivImotions.getTag().equals("showing")) {
                    ivImotions.setImageResource(R.drawable.expression);
                    ivImotions.setTag("missing");
                }
                return false;
            }
        });
    }

    /**
     * 设置8张图片的宽高相等，只需要在这个方法里传参就可以了
     */
    private void initEightPhotoViewSize(View... views) {
        for (View view : views) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float width = (metrics.widthPixels - 42 * metrics.density) / 3;
            int widthInt = (int) Math.floor(width);
            ViewGroup.LayoutParams imageParams = view.getLayoutParams();
            imageParams.width = widthInt;
            imageParams.height = widthInt;
            view.requestLayout();
        }
    }

    /**
     * A click on the field closes the emoji panel, asks for the keyboard and resets the emoji
     * button icon.
     */
    @OnClick(R.id.et_text)
    public void clickToEdit(View v) {
        llFace.setVisibility(View.GONE);
        manager.showSoftInput(etText, 0);
        ivImotions.setImageResource(R.drawable.expression);

    }

    /**
     * On each press, closes the keyboard when isShouldHideInput reports that the touch is outside
     * the focused field. The event is then passed on to super in every case, so views still
     * receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch lies at or above its top edge;
     * both values are window coordinates. Example: with the field top at 1500 px, a tap at y 800
     * gives true and hides the keyboard, while a tap at y 1600 gives false. Null or non-EditText
     * focus gives false.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getY() > top) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Resets the input bar's bottom margin to 0 even when there is no token. The keyboard hide
     * request is made only with a non-null window token.
     */
    private void hideSoftInput(IBinder token) {
        setBottomHeight(0);
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Replaces llDoComment's layout params with new LinearLayout params: full width, wrapped
     * height and a bottom margin of i pixels. Any other params set in the layout are dropped.
     */
    private void setBottomHeight(int i) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, i);
        llDoComment.setLayoutParams(layoutParams);
        llDoComment.invalidate();
    }

    /**
     * Builds the six emoji pages and keeps the page dots in step with the pager. Page i shows
     * entries 21·i to 21·i+20, and the last page runs from 105 to the end. The resource list
     * therefore needs at least 105 entries, or subList throws.
     */
    private void initExpressionAdapter() {

        reslistOne = ApplicationSetting.getExpressionRes(1);
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < 6; i++) {

            View gv = getGridChildView(i);
            views.add(gv);
        }
        expressionPagerAdapter = new ExpressionPagerAdapter(views);
        iPager.setAdapter(expressionPagerAdapter);
        iPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page index from 0 to 5 is forwarded unchanged to expressPageChange.
                if (position == 0) {
                    expressPageChange(0, position);
                } else if (position == 1) {
                    expressPageChange(0, position);
                } else if (position == 2) {
                    expressPageChange(0, position);
                } else if (position == 3) {
                    expressPageChange(0, position);
                } else if (position == 4) {
                    expressPageChange(0, position);
                } else if (position == 5) {
                    expressPageChange(0, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Inflates one emoji page: a 7-column grid, so 21 entries fill three rows, with a click
     * handler that inserts the chosen emoji's code into the field.
     */
    private View getGridChildView(int num) {
        final View view = LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
        final ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        Boolean isBigImage = false;
        if (num == 0) {
            Log.d("listsize", "" + reslistOne.size());
            gv.setNumColumns(7);
            list.addAll(reslistOne.subList(0, 21));

        } else if (num == 1) {
            gv.setNumColumns(7);
            list.addAll(reslistOne.subList(21, 42));
        } else if (num == 2) {
            gv.setNumColumns(7);
            list.addAll(reslistOne.subList(42, 63));
        } else if (num == 3) {
            gv.setNumColumns(7);
            list.addAll(reslistOne.subList(63, 84));
        } else if (num == 4) {
            gv.setNumColumns(7);
            list.addAll(reslistOne.subList(84, 105));
        } else if (num == 5) {
            gv.setNumColumns(7);
            list.addAll(reslistOne.subList(105, reslistOne.size()));
        }

        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list, isBigImage);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Inserts the code at the cursor. Example: text "ab", cursor 1 and a 4-character
                // code give "a" + code + "b", and the cursor then moves to 1 + 4 = 5, just past
                // the code.
                String filename = expressionAdapter.getItem(position);
                String text = etText.getText().toString();
                int start = etText.getSelectionStart();
                try {
                    // the emoji code is read from the SmileUtils constant named after the clicked file
                    Class<?> clz = Class.forName("com.fenvivia.campus.utils.SmileUtils");
                    Field field = clz.getField(filename);
                    // The whole text is re-rendered through SmileUtils so the new code shows as an
                    // image. setText resets the selection, which is why the saved start is used on
                    // the next line.
                    etText.setText(SmileUtils.getSmiledText(JokeDetailActivity.this, text.substring(0,
                            etText.getSelectionStart()) + field.get(null) + text.substring
                            (etText.getSelectionStart())));
                    etText.setSelection(start + ((String) field.get(null)).length());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return view;
    }

    /**
     * Only funct 0 is handled. It selects exactly one of the six dots, the one matching position,
     * and moves the pager to that page. Positions outside 0 to 5 change no dot.
     */
    public void expressPageChange(int funct, int position) {
        switch (funct) {
            case 0:
                if (position == 0) {
                    dot1.setSelected(true);
                    dot2.setSelected(false);
                    dot3.setSelected(false);
                    dot4.setSelected(false);
                    dot5.setSelected(false);
                    dot6.setSelected(false);
                } else if (position == 1) {
                    dot1.setSelected(false);
                    dot2.setSelected(true);
                    dot3.setSelected(false);
                    dot4.setSelected(false);
                    dot5.setSelected(false);
                    dot6.setSelected(false);
                } else if (position == 2) {
                    dot1.setSelected(false);
                    dot2.setSelected(false);
                    dot3.setSelected(true);
                    dot4.setSelected(false);
                    dot5.setSelected(false);
                    dot6.setSelected(false);
                } else if (position == 3) {
                    dot1.setSelected(false);
                    dot2.setSelected(false);
                    dot3.setSelected(false);
                    dot4.setSelected(true);
                    dot5.setSelected(false);
                    dot6.setSelected(false);
                } else if (position == 4) {
                    dot1.setSelected(false);
                    dot2.setSelected(false);
                    dot3.setSelected(false);
                    dot4.setSelected(false);
                    dot5.setSelected(true);
                    dot6.setSelected(false);
                } else if (position == 5) {
                    dot1.setSelected(false);
                    dot2.setSelected(false);
                    dot3.setSelected(false);
                    dot4.setSelected(false);
                    dot5.setSelected(false);
                    dot6.setSelected(true);
                }
                // When this is called from onPageSelected, the pager is already on this page.
                iPager.setCurrentItem(position);
                break;
        }
    }


    /**
     * Reloads the full comment list for the post on a worker, and the result reaches
     * onTaskComplete under GET_CIRCLE_COMMENT_LIST. It runs after the post loads, after a comment
     * is sent and after one is deleted.
     */
    private void loadData() {
        page = 1;
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    circleCommentList = BaseService.getCircleService().getCircleComments(circleId, CommunityType.JOKE, userId);
                    sendMessage(TaskId.GET_CIRCLE_COMMENT_LIST, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(TaskId.GET_CIRCLE_COMMENT_LIST, e.getCode());
                }
            }
        });
    }

    /**
     * Handles each finished job on the UI thread, choosing the branch by TaskId.
     */
    @Override
    public void onTaskComplete(final int taskId) {
        super.onTaskComplete(taskId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null list is skipped. A non-empty list shows the list view, building the
                // adapter the first time and refreshing it afterwards. An empty list refreshes any
                // existing adapter and hides the view. In both cases the result is then updated
                // with the new comment count.
                if (taskId == TaskId.GET_CIRCLE_COMMENT_LIST && circleCommentList != null) {
                    if (circleCommentList.size() > 0) {
                        scrollListView.setVisibility(View.VISIBLE);
                        if (adapter == null) {
                            adapter = new CircleCommentAdapter(JokeDetailActivity.this, circleCommentList, userId, 0);
                            adapter.setForwardClickListener(new CircleCommentAdapter.OnForwardClickListener() {
                                @Override
                                public void clickToForward(CircleReply circle) {
                                    // Opens the comment author's profile unless the author is the
                                    // current user.
                                    if (userId != circle.getUser_id()) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("userId", circle.getUser_id());
                                        forward(OtherUserActivity.class, bundle, R.anim.in_rightleft, R
                                                .anim.out_leftright);
                                    }
                                }
                            });
                            adapter.setDeleteClickListener(new CircleCommentAdapter.OnDeleteClickListener() {
                                @Override
                                public void clickToDelete(final CircleReply comment, final int type) {
                                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog
                                            (JokeDetailActivity.this);
                                    simpleAlertDialog.setMessage("确认删除此条评论或回复?");
                                    simpleAlertDialog.setTitle("警告");
                                    simpleAlertDialog.setPositiveButton("删除", new View.OnClickListener
                                            () {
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
                                                                if (type == 1) {
                                                                    BaseService.getCircleService()
                                                                            .deleteMyCircleComment(userId, comment.getId
                                                                                            (),
                                                                                    CommunityType.JOKE);
                                                                    sendMessage(TaskId.DELET_MY_MY_COMMENT, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                                                                } else if (type == 2) {
                                                                    BaseService.getCircleService()
                                                                            .deleteMyCommentRepley(userId, comment.getId
                                                                                            (), CommunityType.JOKE);
                                                                    sendMessage(TaskId.DELET_MY_MY_COMMENT, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                                                                }
                                                            } catch (MyException e) {
                                                                e.printStackTrace();
                                                                sendMessage(TaskId.DELET_MY_MY_COMMENT, e.getCode());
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
                            adapter.setReplyClickListener(new CircleCommentAdapter.OnReplyClickListener() {
                                @Override
                                public void clickToReply(CircleReply comment) {
                                    // Puts the replied user's nickname in the hint and stores the
                                    // reply in the tag; the send handler reads that tag to call
                                    // replyCircle.
                                    etText.setHint("回复@" + comment.getNickname());
                                    etText.setTag(comment);
                                    showReply();
                                }
                            });
                            scrollListView.setAdapter(adapter);

                            scrollListView.setVisibility(View.VISIBLE);
                            // Restores the position saved before the last reload.
                            scrollListView.setSelection(selected);

                        } else {
                            adapter.refreshData(circleCommentList);
                        }
                    } else {
                        if (adapter != null) {
                            adapter.refreshData(circleCommentList);
                        }
                        scrollListView.setVisibility(View.GONE);
                    }
                    // Refreshes the result so the caller sees the new comments and count.
                    returnCircle();
                } else if (taskId == TaskId.NEW_CIRCLE_COMMENT) {
                    // Clears the input and hides the bar, then saves the list position and
                    // reloads.
                    toast("评论成功!");
                    kyLoadingBuilder.dismiss();
                    etText.setText("");
                    llDoComment.setVisibility(View.GONE);
                    selected = scrollListView.getSelectedItemPosition();
                    loadData();
                } else if (taskId == TaskId.DELETE_MY_CIRCLE) {
                    Intent intent = new Intent();
                    // The list position goes back under the literal "circle_postion", which is the
                    // same key as CIRCLE_POSITION.
                    intent.putExtra("circle_postion", posistion);
                    JokeDetailActivity.this.setResult(RESULT_DELETE, intent);
                    toast("删除成功!");
                    finish();
                } else if (taskId == TaskId.DELET_MY_MY_COMMENT) {
                    toast("删除成功!");
                    loadData();
                } else if (taskId == TaskId.GET_CIRCLE_INFO && circle != null) {
                    // The post has arrived. Its author id and praise state are stored before
                    // initView, which picks the praise icon from that state; the listeners come
                    // next and the comment load last.
                    otherId = circle.getUser_id();
                    isSelfPraiseInit = circle.getIfpraise() == 1 ? true : false;
                    initView();
                    initListeners();
                    loadData();
                }
            }
        });
    }

    /**
     * 列表（JokeListActivity）读回的 "circle"：带着现在的赞和评论的列表项
     */
    private void returnCircle() {
        // 已删除（正在关闭）时保留删除的结果
        if (isFinishing()) {
            return;
        }
        // Converts the post into the list's item type and copies the fields the list shows. When
        // comments are loaded, their list and its size replace the count; with 3 loaded comments
        // the item reports 3.
        CircleRecommendedListItem item = CircleAdapter.parseCircleInfoToItem(circle);
        item.setCommunity(CommunityType.JOKE);
        item.setContent(circle.getContent());
        item.setSex(circle.getU_sex());
        item.setU_school(circle.getU_school());
        if (circleCommentList != null) {
            item.setComments(circleCommentList);
            item.setComment(circleCommentList.size());
        }
        Intent intent = new Intent();
        intent.putExtra(CIRCLE, item);
        intent.putExtra(CIRCLE_POSITION, posistion);
        // RESULT_OK carries the item under CIRCLE and the list position under CIRCLE_POSITION, and
        // each call replaces the previous result.
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The sync runs on a worker each time the activity stops, including when the user only
        // opens another screen from here.
        asyncWork(new Runnable() {
            @Override
            public void run() {
                if (circle == null) {
                    return;
                }
                try {
                    // The praise tapped on screen reaches the server only here. The code compares
                    // the server's state (isSelfPraiseInit, set at load and after each sync) with
                    // the current ifpraise. A praise followed by a cancel between two stops ends
                    // where it started, so no request is made. A net change sends one praise or
                    // one cancel call. Errors are only printed, and the on-screen count stays as
                    // the user left it.
                    if (isSelfPraiseInit == false && circle.getIfpraise() == 1) {
                        // The flag is updated only after the call returns. If the call throws, the
                        // flag keeps its old value, so the next stop tries the same change again.
                        BaseService.getCircleService().praiseCircle(circleId, userId, CommunityType.JOKE);
                        isSelfPraiseInit = true;
                    } else if (circle.getIfpraise() == 0 && isSelfPraiseInit) {
                        BaseService.getCircleService().cancelPraiseCircle(userId, CommunityType.JOKE, circleId);
                        isSelfPraiseInit = false;
                    }
                } catch (MyException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
