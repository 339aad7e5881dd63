/*
 * Shows one cinema share post, lets the viewer praise, comment on, reply to, report or delete it,
 * and lists its comments. onCreate reads the post id, then getCircleInfo fetches the post through
 * asyncWork. Each background job reports a TaskId through sendMessage, and onTaskComplete branches
 * on those ids on the UI thread. The views are filled, the click listeners wired and the comments
 * loaded only after a post has arrived, so the praise, comment, emoji, send, report and delete
 * controls do nothing before then. The circle field is shared by the loader, the listeners and
 * onStop: praise taps change it locally, and onStop syncs the flag against isSelfPraiseInit.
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
import com.fenvivia.campus.adapter.CircleCommentAdapter;
import com.fenvivia.campus.adapter.ExpressionAdapter;
import com.fenvivia.campus.adapter.ExpressionPagerAdapter;
import com.fenvivia.campus.constant.CommunityType;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.CircleInfo;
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
 *
 * 电影分享详情
 *
 */
@ContentView(R.layout.activity_cinemashare_detail)
public class CinemaShareDetailActivity extends BaseActivity{
	
	@ViewInject(R.id.et_text)
	private EditText etText;
	@ViewInject(R.id.head)
	private ImageView head;
	@ViewInject(R.id.nickname)
	private TextView nickname;
	@ViewInject(R.id.age)
	private TextView tvAge;
	@ViewInject(R.id.school)
	private TextView school;
	@ViewInject(R.id.gender)
	private ImageView gender;
	@ViewInject(R.id.tv_distance)
    private TextView tvDistance;
	@ViewInject(R.id.tv_content)
	private TextView tvContent;
    /**
     * Send button; its listener is attached in initListeners, so it stays inert until the post has
     * loaded.
     */
    @ViewInject(R.id.btn_send)
    private Button btnSend;
	@ViewInject(R.id.rl_gender)
	private RelativeLayout rlGender;
	@ViewInject(R.id.ll_photos)
	private LinearLayout llPhotos;
    @ViewInject(R.id.release_time)
    private TextView releaseTime;

	/**
	 * iv1 to iv8 are the photo cells that initView fills in order; a click on cell n opens the
	 * image viewer at index n-1.
	 */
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

	/**
	 * Extra photo rows; initView shows the second row when there are four or more photos and the
	 * third when there are seven or more.
	 */
	@ViewInject(R.id.ll_photos_third)
	private LinearLayout ll_photos_third;
	@ViewInject(R.id.ll_photos_second)
	private LinearLayout ll_photos_second;

	@ViewInject(R.id.tv_praise)
	private TextView tvPraise;
	@ViewInject(R.id.tv_comment)
	private TextView tvComment;
	@ViewInject(R.id.tv_visit)
	private TextView tvVisit;
	@ViewInject(R.id.tv_location)
	private TextView tvLocation;
	@ViewInject(R.id.ll_location)
	private LinearLayout llLocation;
	@ViewInject(R.id.ll_to_comment)
	private LinearLayout toComment;
	@ViewInject(R.id.ll_to_praise)
	private LinearLayout toPraise;
	@ViewInject(R.id.iv_praise)
	private ImageView ivPraise;
	/**
	 * Heart animation layout; the praise click pins its height to its measured height before
	 * adding a heart.
	 */
	@ViewInject(R.id.heartLayout)
	private PeriscopeLayout periscopeLayout;
	@ViewInject(R.id.ll_wirte)
	private LinearLayout llWirte;
    @ViewInject(R.id.iv_emotions)
    private ImageView ivImotions;
	/**
	 * Comment list; initView hides it and only a non-empty loaded comment list shows it again.
	 */
	@ViewInject(R.id.slv_comment)
	private ScrollListView scrollListView;
	/**
	 * Input bar for comments and replies; showReply shows it, a successful send hides it, and
	 * setBottomHeight resets its bottom margin.
	 */
	@ViewInject(R.id.ll_do_comment)
	private LinearLayout llDoComment;
    /**
     * Emoji panel holding the expression pager; it is hidden whenever the text box is touched or
     * the input bar is opened.
     */
    @ViewInject(R.id.ll_face_container)
    private LinearLayout llFace;
    @ViewInject(R.id.iv_report)
    private ImageView ivReport;
    @ViewInject(R.id.iv_delete)
    private ImageView ivDelete;


    /**
     * Expression pager with six pages; dot1 to dot6 mark the current page, and expressPageChange
     * keeps exactly one selected.
     */
    @ViewInject(R.id.vPager)
    private ViewPager iPager;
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

	private ImageLoader imageLoader;

    /**
     * Loading dialog of the latest send; a new one is stored on each send and dismissed either
     * from onTaskComplete or from the job's catch block.
     */
    private KyLoadingBuilder kyLoadingBuilder;
    

	/**
	 * Intent extra keys. onCreate reads CIRCLE_ID and CIRCLE_POSITION, and CIRCLE_POSITION is also
	 * the key for returning the list position with RESULT_DELETE; callers must match its string
	 * value as spelled.
	 */
	public static final String CIRCLE_ID = "circle_id";
	public static final String CIRCLE_POSITION = "circle_postion";
	public static final String CIRCLE = "circle";
	/**
	 * Result code set just before the screen finishes after the post has been deleted.
	 */
	public static final int RESULT_DELETE = 1;

	/**
	 * Created once, on the first non-empty comment list; later loads only call refreshData on it.
	 */
	private  CircleCommentAdapter adapter;

	/**
	 * The loaded post; it stays null until the GET_CIRCLE_INFO fetch succeeds. A worker thread
	 * writes it, and the UI thread and onStop's job read it.
	 */
	private CircleInfo circle = null;
	// 申明活动有关的变量
	private int circleId;
	/**
	 * loadData replaces this list wholesale on each call; a null result makes onTaskComplete skip
	 * the list update.
	 */
	private List<CircleReply> circleCommentList;
	private int page=1;
	private Boolean inputIsShowing = false;
    /**
     * The report sheet last built; the buttons wired in initexitDialog dismiss whatever dialog
     * this field holds.
     */
    private MyChooseDialog dialog;

	/**
	 * Read once when the activity object is created, so this screen does not see a later change of
	 * the stored user id.
	 */
	private int userId = PreferenceManage.getUserId();
	/**
	 * Set in initView, so it is null until the post has loaded.
	 */
	private InputMethodManager manager;

    /**
     * 用户Id，判断是否为自己
     */
    private int otherId;

    private ExpressionPagerAdapter expressionPagerAdapter;
    /**
     * Expression resource names; initExpressionAdapter replaces this list and getGridChildView
     * slices it into pages of 21.
     */
    private List<String> reslistOne = new ArrayList<String >();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection runs right after super.onCreate, so the @ViewInject fields and @OnClick
		// handlers are bound before any code below uses them.
		ViewUtils.inject(this);
		setSwipeBackEnable(true);
		// Used only for the author's avatar; the post photos load through Glide.
		imageLoader=new ImageLoader(this);
		// getExtras is dereferenced directly, so the intent must carry extras. getInt returns 0
		// for a missing key, so a caller that omits CIRCLE_POSITION gets position 0, not the
		// field's -1 default.
		circleId = getIntent().getExtras().getInt(CIRCLE_ID);
        posistion = getIntent().getExtras().getInt(CIRCLE_POSITION);
		// This is the only fetch of the post; the rest of the screen waits for its GET_CIRCLE_INFO
		// result in onTaskComplete.
		getCircleInfo(circleId);
	}

    private void getCircleInfo(final int id) {

        // The stored location is read on the calling thread and captured as finals before the job
        // starts, then sent along with the request.
        final double lat = PreferenceManage.getLatitude();
        final double lon = PreferenceManage.getLontitude();

        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // On success the post is stored in the shared circle field before the message
                    // goes out, so onTaskComplete can read it. On MyException only the error code
                    // is sent and circle keeps its old value, which is null on the first load.
                    circle = BaseService.getCircleService().getCirclesInfo(CommunityType.CINEMA, id, userId, lat, lon);
                    sendMessage(TaskId.GET_CIRCLE_INFO, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(TaskId.GET_CIRCLE_INFO, e.getCode());
                }
            }
        });
    }

	@OnClick(R.id.top_left_ibtn)
	public void back(View v){
		// Closes the screen without setting a result.
		finish();
	}

	@OnClick(R.id.ll_other_user)
	public void otherUser(View v){
        // Tapping the author does nothing on one's own post. Author id 221 opens KFActivity with
        // no bundle, and any other id opens OtherUserActivity with the id as "userId". otherId
        // stays 0 until the post has loaded.
        if (PreferenceManage.getUserId() != otherId ) {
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
	 * 初始化监听器
	 */
	private void initListeners(){
		//评论，点击动作监听
		toComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Clearing the tag makes the next send a top-level comment on the post instead of
                // a reply, and the hint is reset to match.
                etText.setTag(null);
                etText.setHint("添加评论");
                showReply();
			}
		});

		//点赞
		toPraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // An unverified user gets a dialog whose positive button opens
                // LocateVerifyActivity; the praise state is left unchanged.
                if (!isVerified()) {
                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(CinemaShareDetailActivity.this);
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
                    // The heart layout's height is pinned to its current measured height through
                    // the app's own ViewUtils helper, not the xUtils one imported above, before a
                    // heart is added.
                    int height = periscopeLayout.getMeasuredHeight();
                    Log.d("--zy--", "getMeasuredWidth:   " + periscopeLayout.getMeasuredWidth()
                            + "   getMeasuredHeight:   " + periscopeLayout.getMeasuredHeight());
                    com.fenvivia.campus.utils.ViewUtils.setH_INPX(periscopeLayout, height);

                    // Praise is toggled only in memory here. Example: praise 5 with ifpraise 0
                    // becomes 6 with ifpraise 1 and a heart, and a second tap returns to 5 and 0.
                    // A post that reports ifpraise 1 with praise 0 matches neither branch, so the
                    // tap changes nothing.
                    if (circle.getPraise() > 0 && circle.getIfpraise() == 1) {
                        ivPraise.setImageResource(R.drawable.circle_praise);
                        tvPraise.setText( circle.getPraise() - 1 + "");
                        circle.setPraise(circle.getPraise() - 1);
                        circle.setIfpraise(0);
                        toast("取消成功");
                    } else if (circle.getIfpraise() == 0) {
                        periscopeLayout.addHeart();
                        ivPraise.setImageResource(R.drawable.circle_praise_pressed);
                        tvPraise.setText( circle.getPraise() + 1 + "");
                        circle.setIfpraise(1);
                        circle.setPraise(circle.getPraise() + 1);
                        toast("点赞成功");
                    }
                }
			}
		});

        //打开表情布局
        ivImotions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//隐藏软键盘，
				hideSoftInput(getCurrentFocus().getWindowToken());

				// The 200 ms delay gives the keyboard time to close before the panel appears.
				// Hiding the panel again hands focus back to the text box.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (llFace.getVisibility() == View.VISIBLE){
							llFace.setVisibility(View.GONE);
							etText.requestFocus();
						}else {
							llFace.setVisibility(View.VISIBLE);
						}
					}
				},200);
			}
		});

		//发送，回复
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//隐藏软键盘，
				hideSoftInput(getCurrentFocus().getWindowToken());

                // Same verification gate as praising; the keyboard is hidden first either way.
                if (!isVerified()){
                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(CinemaShareDetailActivity.this);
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

                    // The text is trimmed, so input made only of spaces counts as empty: an error
                    // is shown on the field and no request is sent.
                    final String text = etText.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        etText.setError("不能回复空白哟~");
                    } else {
                        // A new loading dialog is built for each send and stored in the field; the
                        // NEW_CIRCLE_COMMENT handler dismisses the one stored there.
                        kyLoadingBuilder = new KyLoadingBuilder(
                                CinemaShareDetailActivity.this);
                        kyLoadingBuilder.setIcon(R.drawable.loading);
                        kyLoadingBuilder.setOutsideTouchable(false);

                        kyLoadingBuilder.show();
                        asyncWork(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The text box's tag decides the request. With no tag, a
                                    // comment is posted on the post's id. With a CircleReply tag,
                                    // a reply is posted to that entry's id, passing its type (1 or
                                    // 2) and its author's user id. A tagged entry of any other
                                    // type sends no request but still reports success.
                                    if (etText.getTag() != null) {
                                        CircleReply comment = (CircleReply) etText.getTag();
                                        if (comment.getType() == 1) {
                                            BaseService.getCommunityCircleListService().replyCircle(CommunityType.CINEMA, comment
                                                    .getId(), userId, text, 1, comment.getUser_id());
                                        }
                                        if (comment.getType() == 2) {
                                            BaseService.getCommunityCircleListService().replyCircle(CommunityType.CINEMA, comment
                                                    .getId(), userId, text, 2, comment.getUser_id());
                                        }
                                    } else {
                                        BaseService.getCommunityCircleListService().commentCircle(CommunityType.CINEMA, circle.getId(),
                                                userId, text);
                                    }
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

        //举报
        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh MyChooseDialog and stores it in the field before wiring
                // the sheet, because the sheet's buttons dismiss whatever that field holds.
                dialog = new MyChooseDialog();

                // 获得你自定义的布局文件的View
                View vMyDialog = LayoutInflater.from(CinemaShareDetailActivity.this).inflate(R.layout.bottom_activity_report, null);
                initexitDialog(vMyDialog, circleId);
                dialog.initDialog(vMyDialog, CinemaShareDetailActivity.this, R.style.transparentFrameWindowStyle, R.style.main_menu_animstyle,
                        true);
                dialog.show();
            }
        });

        //删除
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion needs confirmation, and the request runs only from the dialog's
                // positive button. onTaskComplete handles success under DELETE_MY_CIRCLE by
                // returning RESULT_DELETE and finishing.
                final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(CinemaShareDetailActivity.this);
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
                                    BaseService.getCircleService().deleteMyCircle(userId, circleId, CommunityType.CINEMA);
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
     * Wires the two buttons of the report sheet. Both dismiss the dialog held in the field, and
     * report then opens ReportCircleActicity with the post id under "circleId".
     */
    private void initexitDialog( View view, final int circleId) {

        //电影举报
        Button btn_report = (Button) view.findViewById(R.id.btn_report);

        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        //取消点击事件
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //举报点击事件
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

	//点击图片查看大图
	@OnClick(R.id.iv_1)
	public void clickIV1(View view) {
		// All eight photo click handlers do the same and differ only in the starting index. The
		// viewer gets the full ";"-separated entries, while initView's thumbnails use only the
		// part before an entry's first comma; for "a.jpg,b.jpg;c.jpg" the viewer receives
		// ["a.jpg,b.jpg", "c.jpg"] and cell 1 shows a.jpg.
		String[] strs = circle.getPhotos().split(";");
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", strs);
		intent.putExtra("image_index", 0);
		startActivity(intent);
	}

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
	 * List position handed in by the caller; onCreate overwrites it, and it is sent back with
	 * RESULT_DELETE.
	 */
	private int posistion=-1;
	//显示回复布局
	private void showReply() {
        // Opening the bar always closes the emoji panel; it does not open the keyboard.
        llFace.setVisibility(View.GONE);

		llDoComment.setVisibility(View.VISIBLE);
	}


	/**
	 * 初始化view
	 */

	private void initView() {

        // The first expression page starts selected, matching the pager's initial item.
        dot1.setSelected(true);

		// Fills the header. Below, counts that are zero or negative show as "0" instead of the raw
		// value.
		nickname.setText(StringUtil.checkStr(circle.getNickname()));
		imageLoader.displayImage(circle.getAvatar(), head);
		school.setText(StringUtil.checkStr(circle.getU_school()));

        // A release time of zero or less leaves the label empty.
        if (circle.getTime() > 0) {
            releaseTime.setText(StringUtil.getActiveTime(circle.getTime()));
        } else {
            releaseTime.setText("");
        }

        // The praise icon follows the server flag captured in onTaskComplete just before this
        // call.
        if (isSelfPraiseInit){
            ivPraise.setImageResource(R.drawable.circle_praise_pressed);
        }else{
            ivPraise.setImageResource(R.drawable.circle_praise);
        }

        if (circle.getComment() > 0) {
            tvComment.setText(circle.getComment()+"");
        }else{
            tvComment.setText("0");
        }
        if (circle.getPraise() > 0) {
            tvPraise.setText(circle.getPraise()+"");
        } else {
            tvPraise.setText("0");
        }
        if (circle.getVisit() > 0) {
            tvVisit.setText(circle.getVisit() + "");
        } else {
            tvVisit.setText("0");
        }

        // A distance of zero or less shows "0米"; otherwise StringUtil.getDistance formats it.
        if (circle.getDistance() > 0) {
            tvDistance.setText(StringUtil.getDistance(circle.getDistance()));
        } else {
            tvDistance.setText("0米");
        }

        int sex = circle.getU_sex();

        // Only sex 1 gets the male icon and background; any other value, 0 included, gets the
        // female ones.
        if (sex == 1){
            gender.setImageResource(R.drawable.man);
            rlGender.setBackgroundResource(R.drawable.yuanjiao_nan);
        }else{
            gender.setImageResource(R.drawable.woman);
            rlGender.setBackgroundResource(R.drawable.yuanjiao_nv);
        }

        // A birth value of 0 leaves the age label with its layout text.
        if (circle.getBirth() != 0) {
            tvAge.setText(StringUtil.getAge(circle.getBirth()) + "");
        }

        // An empty body hides the text view, but the text is still set below, where SmileUtils
        // turns emoji codes into images.
        if (circle.getContent() == null || TextUtils.isEmpty(circle.getContent())) {
            tvContent.setVisibility(View.GONE);
        }

		tvContent.setText(SmileUtils.getSmiledText(this, circle.getContent()));

		// The location row is shown only for non-empty text; otherwise it keeps its layout
		// visibility.
		if (!TextUtils.isEmpty(circle.getLocation_text())) {
            llLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(circle.getLocation_text());
		}

        // Photos arrive as one string of entries split on ";". An empty string is caught by the
        // isEmpty check, since "".split(";") still yields one element. A null string throws at
        // split and lands in the catch, which hides the first two rows. With one to eight entries
        // that many cells are shown in order. With more than eight the photo area is shown but no
        // cell is filled.
        try {
            String[] adds = circle.getPhotos().split(";");

            if (!TextUtils.isEmpty(circle.getPhotos()) && !(adds == null) && !(adds.length == 0)) {
                llPhotos.setVisibility(View.VISIBLE);

                if (adds.length == 1) {
                    String m1[] = adds[0].split(",");
                    iv1.setVisibility(View.VISIBLE);

                    // An entry that contains a comma loads its first comma-separated part. An
                    // entry without one loads unchanged, because split then returns the whole
                    // entry.
                    Glide.with(this).load(m1.length > 1 ? m1[0]:adds[0]).into(iv1);
                } else if (adds.length == 2) {
                    String m1[] = adds[0].split(",");
                    String m2[] = adds[1].split(",");

                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);

                    Glide.with(this).load(m1.length > 1 ? m1[0]:adds[0]).into(iv1);
                    Glide.with(this).load(m2.length > 1 ? m2[0]:adds[1]).into(iv2);

                } else if (adds.length == 3) {
                    String m1[] = adds[0].split(",");
                    String m2[] = adds[1].split(",");
                    String m3[] = adds[2].split(",");

                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);

                    Glide.with(this).load(m1.length > 1 ? m1[0]:adds[0]).into(iv1);
                    Glide.with(this).load(m2.length > 1 ? m2[0]:adds[1]).into(iv2);
                    Glide.with(this).load(m3.length > 1 ? m3[0]:adds[2]).into(iv3);
                } else if (adds.length == 4) {
                    ll_photos_second.setVisibility(View.VISIBLE);
                    String m1[] = adds[0].split(",");
                    String m2[] = adds[1].split(",");
                    String m3[] = adds[2].split(",");
                    String m4[] = adds[3].split(",");

                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    iv4.setVisibility(View.VISIBLE);

                    Glide.with(this).load(m1.length > 1 ? m1[0]:adds[0]).into(iv1);
                    Glide.with(this).load(m2.length > 1 ? m2[0]:adds[1]).into(iv2);
                    Glide.with(this).load(m3.length > 1 ? m3[0]:adds[2]).into(iv3);
                    Glide.with(this).load(m4.length > 1 ? m4[0]:adds[3]).into(iv4);
                } else if (adds.length == 5) {
                    ll_photos_second.setVisibility(View.VISIBLE);
                    String m1[] = adds[0].split(",");
                    String m2[] = adds[1].split(",");
                    String m3[] = adds[2].split(",");
                    String m4[] = adds[3].split(",");
                    String m5[] = adds[4].split(",");

                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    iv4.setVisibility(View.VISIBLE);
                    iv5.setVisibility(View.VISIBLE);

                    Glide.with(this).load(m1.length > 1 ? m1[0]:adds[0]).into(iv1);
                    Glide.with(this).load(m2.length > 1 ? m2[0]:adds[1]).into(iv2);
                    Glide.with(this).load(m3.length > 1 ? m3[0]:adds[2]).into(iv3);
                    Glide.with(this).load(m4.length > 1 ? m4[0]:adds[3]).into(iv4);
                    Glide.with(this).load(m5.length > 1 ? m5[0]:adds[4]).into(iv5);
                } else if (adds.length == 6) {
                    ll_photos_second.setVisibility(View.VISIBLE);
                    String m1[] = adds[0].split(",");
                    String m2[] = adds[1].split(",");
                    String m3[] = adds[2].split(",");
                    String m4[] = adds[3].split(",");
                    String m5[] = adds[4].split(",");
                    String m6[] = adds[5].split(",");

                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    iv4.setVisibility(View.VISIBLE);
                    iv5.setVisibility(View.VISIBLE);
                    iv6.setVisibility(View.VISIBLE);

                    Glide.with(this).load(m1.length > 1 ? m1[0]:adds[0]).into(iv1);
                    Glide.with(this).load(m2.length > 1 ? m2[0]:adds[1]).into(iv2);
                    Glide.with(this).load(m3.length > 1 ? m3[0]:adds[2]).into(iv3);
                    Glide.with(this).load(m4.length > 1 ? m4[0]:adds[3]).into(iv4);
                    Glide.with(this).load(m5.length > 1 ? m5[0]:adds[4]).into(iv5);
                    Glide.with(this).load(m6.length > 1 ? m6[0]:adds[5]).into(iv6);
                } else if (adds.length == 7) {
                    ll_photos_second.setVisibility(View.VISIBLE);
                    ll_photos_third.setVisibility(View.VISIBLE);
                    String m1[] = adds[0].split(",");
                    String m2[] = adds[1].split(",");
                    String m3[] = adds[2].split(",");
                    String m4[] = adds[3].split(",");
                    String m5[] = adds[4].split(",");
                    String m6[] = adds[5].split(",");
                    String m7[] = adds[6].split(",");

                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    iv4.setVisibility(View.VISIBLE);
                    iv5.setVisibility(View.VISIBLE);
                    iv6.setVisibility(View.VISIBLE);
                    iv7.setVisibility(View.VISIBLE);

                    Glide.with(this).load(m1.length > 1 ? m1[0]:adds[0]).into(iv1);
                    Glide.with(this).load(m2.length > 1 ? m2[0]:adds[1]).into(iv2);
                    Glide.with(this).load(m3.length > 1 ? m3[0]:adds[2]).into(iv3);
                    Glide.with(this).load(m4.length > 1 ? m4[0]:adds[3]).into(iv4);
                    Glide.with(this).load(m5.length > 1 ? m5[0]:adds[4]).into(iv5);
                    Glide.with(this).load(m6.length > 1 ? m6[0]:adds[5]).into(iv6);
                    Glide.with(this).load(m7.length > 1 ? m7[0]:adds[6]).into(iv7);
                } else if (adds.length == 8) {
                    ll_photos_second.setVisibility(View.VISIBLE);
                    ll_photos_third.setVisibility(View.VISIBLE);
                    String m1[] = adds[0].split(",");
                    String m2[] = adds[1].split(",");
                    String m3[] = adds[2].split(",");
                    String m4[] = adds[3].split(",");
                    String m5[] = adds[4].split(",");
                    String m6[] = adds[5].split(",");
                    String m7[] = adds[6].split(",");
                    String m8[] = adds[7].split(",");

                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    iv4.setVisibility(View.VISIBLE);
                    iv5.setVisibility(View.VISIBLE);
                    iv6.setVisibility(View.VISIBLE);
                    iv7.setVisibility(View.VISIBLE);
                    iv8.setVisibility(View.VISIBLE);

                    Glide.with(this).load(m1.length > 1 ? m1[0]:adds[0]).into(iv1);
                    Glide.with(this).load(m2.length > 1 ? m2[0]:adds[1]).into(iv2);
                    Glide.with(this).load(m3.length > 1 ? m3[0]:adds[2]).into(iv3);
                    Glide.with(this).load(m4.length > 1 ? m4[0]:adds[3]).into(iv4);
                    Glide.with(this).load(m5.length > 1 ? m5[0]:adds[4]).into(iv5);
                    Glide.with(this).load(m6.length > 1 ? m6[0]:adds[5]).into(iv6);
                    Glide.with(this).load(m7.length > 1 ? m7[0]:adds[6]).into(iv7);
                    Glide.with(this).load(m8.length > 1 ? m8[0]:adds[7]).into(iv8);

                }
            } else {
                llPhotos.setVisibility(View.GONE);
                ll_photos_second.setVisibility(View.GONE);
                ll_photos_third.setVisibility(View.GONE);
            }
        }catch (Exception e){
            llPhotos.setVisibility(View.GONE);
            ll_photos_second.setVisibility(View.GONE);
        }

        // Every cell becomes a square a third of the screen width after 42dp is removed; see
        // initEightPhotoViewSize.
        initEightPhotoViewSize(iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8);

        // A single photo is sized through setWH_INPECENT with the screen width and 0.5, 0.5;
        // otherwise iv1 gets the same square as above. A null photo string goes to the else
        // branch, and an empty string counts as one photo here.
        if (circle.getPhotos() != null && circle.getPhotos().split(";").length == 1){
            com.fenvivia.campus.utils.ViewUtils.setWH_INPECENT(iv1, WindowsUtils.getWidth(this), 0.5, 0.5);
        } else {
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            float width = (metric.widthPixels - 42f * metric.density) / 3;
            int lenght = (int) Math.floor(width);
            ViewGroup.LayoutParams param = iv1.getLayoutParams();
            param.width = lenght;
            param.height = lenght;
            iv1.requestLayout();
        }

        // Delete is offered only to the post's author, and report only to everyone else.
        if (circle.getUser_id() == userId) {
            ivDelete.setVisibility(View.VISIBLE);
        } else {
            ivDelete.setVisibility(View.GONE);
        }

        if (circle.getUser_id() == userId) {
            ivReport.setVisibility(View.GONE);
        }else{
            ivReport.setVisibility(View.VISIBLE);
        }

        // The comment list stays hidden until loadData returns at least one comment.
        scrollListView.setVisibility(View.GONE);

        initExpressionAdapter();

        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard stays closed on entry and opens only when the text box or the edit row is
        // touched.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Touching the box closes the emoji panel, focuses the box and opens the keyboard. An
        // emoji icon tagged "showing" goes back to the expression image and is tagged "missing".
        // Returning false lets the EditText still handle the touch itself, such as placing the
        // cursor.
        etText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llFace.setVisibility(View.GONE);
                etText.setFocusable(true);
                etText.setFocusableInTouchMode(true);
                etText.requestFocus();

                //开启软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etText, 0);

                if(ivImotions.getTag() != null && ivImotions.getTag().equals("showing")){
                    ivImotions.setImageResource(R.drawable.expression);
                    ivImotions.setTag("missing");
                }
                return false;
            }
        });
	}
    /**
     * Example: a 1080 px wide screen at density 3 loses 126 px, leaving 954, so each cell is 318
     * px square. The metrics are read again for each view and give the same size every time. Each
     * view must already have layout params.
     */
    private void initEightPhotoViewSize(View... views) {
        for (View view : views) {

            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);

            // 屏幕宽度减去42dp后三等分
            float width = (metric.widthPixels - 42f * metric.density) / 3;

            int lenght = (int) Math.floor(width);

            ViewGroup.LayoutParams param = view.getLayoutParams();
            param.width = lenght;
            param.height = lenght;
            view.requestLayout();
        }
    }
	

	/**
	 * Bound when the views are injected, but it uses manager, which initView sets, so it depends
	 * on the post having loaded.
	 */
	@OnClick(R.id.rl_edit)
	public void clickToEdit(View v) {
		llFace.setVisibility(View.GONE);
		manager.showSoftInput(etText, 0);
		ivImotions.setImageResource(R.drawable.expression);
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //点击edittext外的空白区域，隐藏键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断现在焦点是否是EditText,并且判断当前点击事件的范围是否在EditText
     * @param v  如果是EditText,就传递event,进行判断,如果不是直接返回false
     * @param event 用y来获取当前点击范围
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only the vertical position counts. A touch whose y is greater than the focused
        // EditText's top (window coordinates) keeps the keyboard; a touch at or above the top
        // hides it. Example: with the box top at 1700, a tap at y 900 hides and a tap at y 1750
        // keeps, wherever it is horizontally. A null or non-EditText focus returns false.
        boolean isHide = false;
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getY() > top) {
                // 点击的是输入框区域，保留点击EditText的事件
                isHide = false;
            } else {
                isHide = true;
            }
        }
        return isHide;
    }

    /**
     * 隐藏软键盘
     * @param token 隐藏的窗口token值
     */
    private void hideSoftInput(IBinder token) {
        // The bar's bottom margin is reset even when there is no token to hide with.
        setBottomHeight(0);
        if (token != null) {
            // 软键盘管理类
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user forced it open explicitly.
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void setBottomHeight(int height) {
        // Replaces the bar's layout params outright, so the width becomes match_parent and the
        // height wrap_content, whatever the layout had set.
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.setMargins(0, 0, 0, height);
        llDoComment.setLayoutParams(bottomParams);
        llDoComment.invalidate();
    }


	/**
	 * The praise state taken as the server's: set from the loaded post and updated by onStop after
	 * each successful sync. When circle.getIfpraise() differs from it, a sync is due.
	 */
	private boolean isSelfPraiseInit = false;
    private int ac_from = 0;

    private void initExpressionAdapter() {
        //初始化表情viewPager;
        reslistOne = ApplicationSetting.getExpressionRes(1);
        List<View> views = new ArrayList<View>();

        // Six pages, one per dot; expressPageChange handles positions 0 to 5.
        for (int i = 0; i < 6; ++i) {
            views.add(getGridChildView(i));
        }

        expressionPagerAdapter = new ExpressionPagerAdapter(views);
        iPager.setAdapter(expressionPagerAdapter);
        iPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The pager has six views, so every selected position is in 0 to 5 and the dots
                // are always updated.
                if(position == 0 ||  position == 1|| position == 2|| position == 3|| position == 4|| position == 5 ){
                    expressPageChange(0, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private View getGridChildView(int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        Boolean isBigImage = false;
        // Pages 0 to 4 hold 21 names each, three rows of seven, and page 5 takes index 105 to the
        // end. Example: with 120 names the last page gets 15. A list shorter than 105 makes
        // subList throw.
        if(i == 0){
            Log.d("listsize", "" + reslistOne.size());
            gv.setNumColumns(7);
            list.addAll(reslistOne.subList(0, 21));
        }else if(i == 1){
            gv.setNumColumns(7);
            list.addAll(reslistOne.subList(21, 42));
        }else if(i == 2){
            gv.setNumColumns(7);
            list.addAll(reslistOne.subList(42, 63));
        }else if(i == 3){
            gv.setNumColumns(7);
            list.addAll(reslistOne.subList(63, 84));
        }else if(i == 4){
            gv.setNumColumns(7);
            list.addAll(reslistOne.subList(84, 105));
        }else if(i == 5) {
            gv.setNumColumns(7);
            list.addAll(reslistOne.subList(105, reslistOne.size()));
        }

        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list, isBigImage);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item name is used as the name of a public static field in SmileUtils, and
                // that field's value is the text inserted at the cursor. Example: "hi" with the
                // cursor at 2 and a field value of length 6 ends with the cursor at 8. A name with
                // no such field is only printed, and the text is left alone.
                String filename = expressionAdapter.getItem(position);
                String originalText = etText.getText().toString();
                int currentIndex = etText.getSelectionStart();
                try {
                    // 通过反射取得SmileUtils中对应的表情文字
                    Class<?> clz = Class.forName("com.fenvivia.campus.utils.SmileUtils");
                    Field field = clz.getField(filename);
                    String prefix = originalText.substring(0, etText.getSelectionStart()) + field.get(null);
                    String afterpix = originalText.substring(etText.getSelectionStart());
                    // The whole text is rebuilt through getSmiledText so emoji codes show as
                    // images. This replaces the text and its selection, so the cursor is set again
                    // afterwards.
                    etText.setText(SmileUtils.getSmiledText(CinemaShareDetailActivity.this, prefix + afterpix));
                    etText.setSelection(currentIndex + ((String) field.get(null)).length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    public void expressPageChange(int index, int position) {
        // Only index 0 is handled, and any other index changes nothing. Each position from 0 to 5
        // selects exactly one dot, and the pager is moved to that page.
        switch (index) {
            case 0:
                if(position == 0){
                    dot1.setSelected(true);
                    dot2.setSelected(false);
                    dot3.setSelected(false);
                    dot4.setSelected(false);
                    dot5.setSelected(false);
                    dot6.setSelected(false);
                }else if(position == 1){
                    dot1.setSelected(false);
                    dot2.setSelected(true);
                    dot3.setSelected(false);
                    dot4.setSelected(false);
                    dot5.setSelected(false);
                    dot6.setSelected(false);
                }else if(position == 2){
                    dot1.setSelected(false);
                    dot2.setSelected(false);
                    dot3.setSelected(true);
                    dot4.setSelected(false);
                    dot5.setSelected(false);
                    dot6.setSelected(false);
                }else if(position == 3){
                    dot1.setSelected(false);
                    dot2.setSelected(false);
                    dot3.setSelected(false);
                    dot4.setSelected(true);
                    dot5.setSelected(false);
                    dot6.setSelected(false);
                }else if(position == 4){
                    dot1.setSelected(false);
                    dot2.setSelected(false);
                    dot3.setSelected(false);
                    dot4.setSelected(false);
                    dot5.setSelected(true);
                    dot6.setSelected(false);
                }else if(position == 5){
                    dot1.setSelected(false);
                    dot2.setSelected(false);
                    dot3.setSelected(false);
                    dot4.setSelected(false);
                    dot5.setSelected(false);
                    dot6.setSelected(true);
                }
                // When called from the page listener the pager is already on this page, so the
                // move changes nothing.
                iPager.setCurrentItem(position);
                break;
        }

    }

	private void loadData(){
		// page is reset on every load, but the request itself takes no page argument.
		page = 1;
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// The list field is replaced by the result. On MyException it keeps its old
					// value and the error code is sent.
					circleCommentList = BaseService.getCircleService().getCircleComments(circleId, CommunityType.CINEMA, userId);
					sendMessage(TaskId.GET_CIRCLE_COMMENT_LIST, ResponseCode.CODE_SUCCESS_DATABACK);
				} catch (MyException e) {
					e.printStackTrace();
					sendMessage(TaskId.GET_CIRCLE_COMMENT_LIST, e.getCode());
				}
			}
		});
	}

    /**
     * List position saved before the reload that follows a comment; setSelection applies it only
     * when the adapter is first created, and it starts at 0.
     */
    private int selected=0;
	@Override
	public void onTaskComplete(final int taskId) {
		// The handling is posted to the UI thread because every branch touches views; the branches
		// match the task ids that the jobs above send.
		super.onTaskComplete(taskId);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// A null list skips this branch, leaving the list as it was.
				if (taskId == TaskId.GET_CIRCLE_COMMENT_LIST&&circleCommentList!=null) {
					if (circleCommentList.size() > 0) {

						scrollListView.setVisibility(View.VISIBLE);

						// The adapter and its three listeners are set up once; later loads only
						// refresh its data.
						if(adapter==null){
							adapter = new CircleCommentAdapter(CinemaShareDetailActivity.this, circleCommentList, userId,0);
							adapter.setForwardClickListener(new CircleCommentAdapter.OnForwardClickListener() {
								@Override
								public void clickToForward(CircleReply circle) {
									// Tapping one's own name in a comment does nothing.
									if (userId != circle.getUser_id()) {
										Bundle bundle = new Bundle();
										bundle.putInt("userId", circle.getUser_id());
										forward(OtherUserActivity.class, bundle, R.anim.in_rightleft, R.anim.out_leftright);
									}
								}
							});

							adapter.setDeleteClickListener(new CircleCommentAdapter.OnDeleteClickListener() {
								@Override
								public void clickToDelete(final CircleReply comment, final int type) {
									final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(CinemaShareDetailActivity.this);
									simpleAlertDialog.setMessage("确认删除此条评论或回复?");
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
																if (type == 1) {
																	BaseService.getCircleService().deleteMyCircleComment(userId, comment.getId(), CommunityType.CINEMA);
																	sendMessage(TaskId.DELET_MY_MY_COMMENT, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
																} else if (type == 2) {
																	BaseService.getCircleService().deleteMyCommentRepley(userId, comment.getId(), CommunityType.CINEMA);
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
									// 回复，显示可编辑框
									etText.setHint("回复@" + comment.getNickname());
									etText.setTag(comment);
									showReply();
								}
							});

							scrollListView.setAdapter(adapter);
							scrollListView.setVisibility(View.VISIBLE);
							scrollListView.setSelection(selected);
						}else{
							adapter.refreshData(circleCommentList);
						}

					} else {
						// An empty list still refreshes an existing adapter, so deleted comments
						// disappear, and the list is then hidden.
						if(adapter!=null){
							adapter.refreshData(circleCommentList);
						}
						scrollListView.setVisibility(View.GONE);
					}
				} else if (taskId == TaskId.NEW_CIRCLE_COMMENT) {
					// 评论成功
					toast("评论成功!");
                    // Dismisses the loading dialog stored for this send, clears and closes the
                    // input bar, and reloads the comments.
                    kyLoadingBuilder.dismiss();
					etText.setText("");
					llDoComment.setVisibility(View.GONE);
					//更新前记得所在位置
					selected=scrollListView.getSelectedItemPosition();
					loadData();
				} else if(taskId == TaskId.DELETE_MY_CIRCLE){
                    // The caller gets back the list position it passed in, together with
                    // RESULT_DELETE.
                    Intent intent = new Intent();
                    intent.putExtra(CIRCLE_POSITION, posistion);
                    setResult(RESULT_DELETE, intent);
                    toast("删除成功!");
                    finish();
                } else if(taskId == TaskId.DELET_MY_MY_COMMENT){
                    toast("删除成功!");
                    loadData();
                } else if(taskId == TaskId.GET_CIRCLE_INFO && circle != null){
                    otherId = circle.getUser_id();
                    // The server's praise flag is recorded as the sync baseline before any local
                    // toggle can change circle.
                    isSelfPraiseInit = circle.getIfpraise()==1 ? true : false;
                    initView();
                    initListeners();
                    loadData();
                }
			}
		});
	}

    @Override
    protected void onStop() {
        super.onStop();

        // Runs on every stop, so praise is synced both when the screen closes and when it goes to
        // the background.
        asyncWork(new Runnable() {
            @Override
            public void run() {
                // 动态未加载成功时无需同步点赞状态
                if (circle == null) {
                    return;
                }
                try {
                    // Praise clicks only change the local circle. The server is told here, once
                    // per stop, by comparing the current flag with the server's state, taken at
                    // load and after each sync. A praise added on this screen is sent as
                    // praiseCircle and one removed as cancelPraiseCircle. No call is made when
                    // the two agree.
                    if (!isSelfPraiseInit && circle.getIfpraise() == 1 ) {
                        BaseService.getCircleService().praiseCircle( circleId, userId, CommunityType.CINEMA);
                        // The baseline moves only after the request returns. A failed call leaves
                        // the difference in place, and the next stop tries again.
                        isSelfPraiseInit = true;
                    } else if (circle.getIfpraise() == 0 && isSelfPraiseInit) {
                        BaseService.getCircleService().cancelPraiseCircle( userId, CommunityType.CINEMA, circleId);
                        isSelfPraiseInit = false;
                    }
                } catch (MyException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
