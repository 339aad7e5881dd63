/*
 * Lets a user request school verification in one of two modes, chosen by the boolean extra
 * "stu_report": typing a school name, or sending a photo of a student card or admission letter
 * with a remark. A picked photo is first copied to a cache file, which submitPhoto uploads before
 * submitting its address. Either path then reads the authentication record into authUserInfo and
 * sends GET_AUTH_INFO. onTaskComplete stores the returned state and closes with RESULT_OK only
 * when that record is present.
 */
package com.fenvivia.campus.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenvivia.campus.App;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.AuthUserInfo;
import com.fenvivia.campus.data.bean.Image;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.view.progress.KyLoadingBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 手动认证：手动上报学校（"hand_report"），或上传学生证/入学通知书照片（"stu_report"）。
 * 提交成功后读回认证状态，返回RESULT_OK。
 */
@ContentView(R.layout.activity_info_verify)
public class InfoVerifyActivity extends BaseActivity {
	/**
	 * Gallery request code; onActivityResult also requires RESULT_OK and non-null data before
	 * using the pick.
	 */
	private static final int REQUEST_PHOTO = 1;
	/** 学生证 */
	private static final int TYPE_STUDENT_CARD = 1;
	/** 入学通知书 */
	private static final int TYPE_ADMISSION = 2;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.ll_hand_report)
	private LinearLayout ll_hand_report;
	@ViewInject(R.id.et_school)
	private EditText et_school;
	@ViewInject(R.id.ll_stu_report)
	private LinearLayout ll_stu_report;
	@ViewInject(R.id.rb_admission)
	private RadioButton rb_admission;
	@ViewInject(R.id.iv_photo)
	private ImageView iv_photo;
	@ViewInject(R.id.et_remark)
	private EditText et_remark;

	/**
	 * Set once from the extra in onCreate; it decides which block is shown and which branch submit
	 * takes.
	 */
	private boolean isStuReport;
	/**
	 * Cached copy of the picked photo; null until a pick succeeds and reset to null when reading
	 * fails, which blocks photo submission.
	 */
	private File photoFile;
	/**
	 * Written on the background thread after a submit and read in onTaskComplete.
	 */
	private AuthUserInfo authUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		App.getInstance().addActivity(this);
		setSwipeBackEnable(true);

		// A missing extra means hand-report mode; only the chosen block is made visible, and the
		// other keeps its layout default.
		isStuReport = getIntent().getBooleanExtra("stu_report", false);
		if (isStuReport) {
			tv_title.setText("学生证认证");
			ll_stu_report.setVisibility(View.VISIBLE);
		} else {
			tv_title.setText("手动上报学校");
			ll_hand_report.setVisibility(View.VISIBLE);
		}
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	/* 从相册选择证件照片 */
	@OnClick(R.id.iv_photo)
	public void pickPhoto(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null) {
			try {
				// Copying first gives a real file path for both the preview decode and the later
				// upload.
				photoFile = copyToCache(data.getData());
				iv_photo.setImageBitmap(BitmapFactory.decodeFile(photoFile.getAbsolutePath()));
			} catch (Exception e) {
				e.printStackTrace();
				// Clearing here stops an earlier photo from being submitted after a failed pick.
				photoFile = null;
				toast("读取照片失败");
			}
		}
	}

	/** 把选中的照片复制到缓存目录，上传时用文件 */
	private File copyToCache(Uri uri) throws Exception {
		// The fixed name means each pick overwrites the previous copy, so only the latest photo is
		// kept.
		File file = new File(getCacheDir(), "verify_photo.jpg");
		InputStream in = getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			// Copies in 8 KB chunks until read returns -1 at end of stream.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
		return file;
	}

	@OnClick(R.id.btn_submit)
	public void submit(View v) {
		final int userId = PreferenceManage.getUserId();
		// A stored id of 0 is treated as not signed in, and nothing is sent.
		if (userId == 0) {
			toast("请先登录");
		} else if (isStuReport) {
			if (photoFile == null) {
				toast("请先选择证件照片");
			} else {
				// A checked admission button gives type 2; otherwise the student card, type 1, is
				// sent.
				submitPhoto(userId, rb_admission.isChecked() ? TYPE_ADMISSION : TYPE_STUDENT_CARD,
						et_remark.getText().toString().trim());
			}
		} else {
			String school = et_school.getText().toString().trim();
			// A school name that is empty after trimming is rejected before any request.
			if (TextUtils.isEmpty(school)) {
				toast("请输入您所在的学校");
			} else {
				reportSchool(userId, school);
			}
		}
	}

	private void reportSchool(final int userId, final String school) {
		final KyLoadingBuilder kbuilder = showLoading();
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// The report pairs the typed school with the coordinates stored in
					// PreferenceManage.
					BaseService.getAuthenService().reportSchool(userId,
							PreferenceManage.getLatitude(), PreferenceManage.getLontitude(), school);
					// Reading the record back supplies the new state that onTaskComplete saves.
					authUserInfo = BaseService.getAuthenService().getAuthUserInfo(userId);
					sendMessage(TaskId.GET_AUTH_INFO, ResponseCode.CODE_SUCCESS_DATABACK);
				} catch (MyException e) {
					e.printStackTrace();
					sendMessage(TaskId.GET_AUTH_INFO, e.getCode());
				}
				// Runs after both success and MyException, so the dialog always closes.
				dismissLoading(kbuilder);
			}
		});
	}

	private void submitPhoto(final int userId, final int type, final String remark) {
		final KyLoadingBuilder kbuilder = showLoading();
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, File> map = new HashMap<String, File>();
					// The photo is uploaded as copied, under the form name "image".
					map.put("image", photoFile);
					Image image = BaseService.getCustomService().uploadFile(
							"http://203.0.113.10/MoMo/Api1_9/image.class.php?act=uploadImage",
							null, map);
					// A null result shows a toast and sends no message, so the screen stays open
					// for another try.
					if (image == null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								toast("上传失败");
							}
						});
					} else {
						// 学校id客户端不知道，传0；学校写在备注里
						BaseService.getAuthenService().submitHasPhoto(userId, image.getUrl(), type, 0, remark);
						authUserInfo = BaseService.getAuthenService().getAuthUserInfo(userId);
						sendMessage(TaskId.GET_AUTH_INFO, ResponseCode.CODE_SUCCESS_DATABACK);
					}
				} catch (MyException e) {
					e.printStackTrace();
					sendMessage(TaskId.GET_AUTH_INFO, e.getCode());
				}
				// Reached on all three outcomes: upload failure, submit success or MyException.
				dismissLoading(kbuilder);
			}
		});
	}

	/**
	 * Shared by both submit paths; touching outside does not close the dialog.
	 */
	private KyLoadingBuilder showLoading() {
		KyLoadingBuilder kbuilder = new KyLoadingBuilder(this);
		kbuilder.setIcon(R.drawable.loading);
		kbuilder.setOutsideTouchable(false);
		kbuilder.show();
		return kbuilder;
	}

	/**
	 * Callers run on the background thread, so dismissal is posted to the UI thread.
	 */
	private void dismissLoading(final KyLoadingBuilder kbuilder) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				kbuilder.dismiss();
			}
		});
	}

	@Override
	public void onTaskComplete(final int taskId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The screen stays open whenever authUserInfo is null.
				if (taskId == TaskId.GET_AUTH_INFO && authUserInfo != null) {
					// The returned authentication state is saved to preferences before the screen
					// closes.
					PreferenceManage.setUserVerifyState(authUserInfo.getAuth_state());
					toast(R.string.submit_verify_info_success);
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}
}
