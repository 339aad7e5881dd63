/*
 * Edits the signed-in user's profile text. It starts from the locally cached user, and fills
 * school and major from the authentication record fetched in the background. Saving validates the
 * nickname and sends every editable field, resending the cached avatar, small avatar and photos
 * unchanged. The SAVE_INFO callback then writes nickname, interest, province, city and friendship
 * back into the local cache. Both network calls report through sendMessage and are handled on the
 * UI thread in onTaskComplete.
 */
package com.fenvivia.campus.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.LocaleService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.Regex;
import com.fenvivia.campus.utils.StringUtil;

/**
 * 我的资料：编辑 updateUser 发送的各项（头像、照片除外），保存后写回本地缓存
 */
@ContentView(R.layout.activity_info)
public class InfoActivity extends BaseActivity {
    @ViewInject(R.id.et_nickname)
    private EditText etNickname;
    @ViewInject(R.id.et_interest)
    private EditText etInterest;
    @ViewInject(R.id.et_province)
    private EditText etProvince;
    @ViewInject(R.id.et_city)
    private EditText etCity;
    @ViewInject(R.id.et_friendship)
    private EditText etFriendship;
    @ViewInject(R.id.et_major)
    private EditText etMajor;
    @ViewInject(R.id.school)
    private TextView tvSchool;

    /**
     * Loaded in onCreate; it supplies the starting text and the avatar and photo values resent on
     * save.
     */
    private User user;
    /**
     * Written by the background fetch and read in the GET_AUTH_INFO callback; it stays null when
     * the fetch throws.
     */
    private AuthUserInfo authUserInfo;
    /**
     * Read when the activity object is constructed, so it holds the id stored at that moment.
     */
    private int userId = PreferenceManage.getUserId();
    /**
     * save keeps the trimmed input here so the SAVE_INFO callback can copy the same values into
     * the cached user.
     */
    private String nickname, interest, province, city, friendship, major;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        App.getInstance().addActivity(this);
        setSwipeBackEnable(true);

        try {
            // If the cached user cannot be read, the screen closes at once, since every later step
            // uses user.
            user = LocaleService.getUserInfoDao().getUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
            toast("读取本地数据失败");
            finish();
            return;
        }
        etNickname.setText(StringUtil.checkStr(user.getNickname()));
        etInterest.setText(StringUtil.checkStr(user.getInterest()));
        etProvince.setText(StringUtil.checkStr(user.getProvince()));
        etCity.setText(StringUtil.checkStr(user.getCity()));
        etFriendship.setText(StringUtil.checkStr(user.getFriendship()));

        // School and major come from the authentication record, not from the cached user.
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    authUserInfo = BaseService.getAuthenService().getAuthUserInfo(userId);
                    sendMessage(TaskId.GET_AUTH_INFO, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(TaskId.GET_AUTH_INFO, e.getCode());
                }
            }
        });
    }

    @OnClick(R.id.back)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.btn_save)
    public void save(View v) {
        nickname = etNickname.getText().toString().trim();
        interest = etInterest.getText().toString().trim();
        province = etProvince.getText().toString().trim();
        city = etCity.getText().toString().trim();
        friendship = etFriendship.getText().toString().trim();
        major = etMajor.getText().toString().trim();
        // An empty nickname marks the field with an error, and one failing Regex.nicknamePattern
        // is rejected with a toast; both stop before any network call.
        if (TextUtils.isEmpty(nickname)) {
            etNickname.setError("不能为空~");
            return;
        }
        if (!Regex.nicknamePattern.matcher(nickname).matches()) {
            toast(R.string.nickname_invalid);
            return;
        }
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // Avatar, small avatar and photos are passed from the cached user unchanged
                    // because this screen does not edit them.
                    BaseService.getUserService().updateUser(userId, nickname, interest, user.getAvatar(),
                            user.getM_avatar(), user.getPhotos(), province, city, friendship, major);
                    sendMessage(TaskId.SAVE_INFO, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(TaskId.SAVE_INFO, e.getCode());
                }
            }
        });
    }

    @Override
    public void onTaskComplete(final int taskId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (taskId == TaskId.GET_AUTH_INFO) {
                    // Null when the fetch threw, leaving school and major as they were.
                    if (authUserInfo != null) {
                        tvSchool.setText(StringUtil.checkStr(authUserInfo.getSchool()));
                        etMajor.setText(StringUtil.checkStr(authUserInfo.getMajor()));
                    }
                } else if (taskId == TaskId.SAVE_INFO) {
                    toast("保存成功");
                    try {
                        // Major is sent to the server but is not copied into the cached user; a
                        // failure to save locally is only logged, after the success toast.
                        user.setNickname(nickname);
                        user.setInterest(interest);
                        user.setProvince(province);
                        user.setCity(city);
                        user.setFriendship(friendship);
                        LocaleService.getUserInfoDao().saveUserInfo(user);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
