/*
 * Shows the signed-in user's profile page (avatar, nickname, declaration, gender, age, school,
 * verification label and new-visitor badge) and links to the other user screens. Each onResume
 * reloads the cached user from local storage and starts background requests for auth info, the
 * visitor flag and counts. Each worker stores its result in a field and reports a task id through
 * sendMessage, and onTaskComplete applies it on the UI thread. Editing the nickname or
 * declaration, or replacing the avatar through camera or gallery, then crop, then upload, ends in
 * updateUser. That call resends the whole profile, so it needs the values initView cached and the
 * major from authUserInfo.
 */
package com.fenvivia.campus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.soundcloud.android.crop.Crop;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMSocialService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.fenvivia.campus.R;
import com.fenvivia.campus.activity.AboutActivity;
import com.fenvivia.campus.activity.BlackUserActivity;
import com.fenvivia.campus.activity.InfoActivity;
import com.fenvivia.campus.activity.LikeUserActivity;
import com.fenvivia.campus.activity.LocateVerifyActivity;
import com.fenvivia.campus.activity.MyCircleActivity;
import com.fenvivia.campus.activity.SettingActivity;
import com.fenvivia.campus.activity.VisitUserActivity;
import com.fenvivia.campus.activity.WebPageActivity;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.constant.VerifyState;
import com.fenvivia.campus.data.bean.AuthUserInfo;
import com.fenvivia.campus.data.bean.CircleNum;
import com.fenvivia.campus.data.bean.Image;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.data.bean.UserNum;
import com.fenvivia.campus.global.BaseUiFragment;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.LocaleService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.ImageLoader;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.Regex;
import com.fenvivia.campus.utils.StringUtil;
import com.fenvivia.campus.utils.WindowsUtils;
import com.fenvivia.campus.view.MyChooseDialog;
import com.fenvivia.campus.view.SimpleAlertDialog;
import com.fenvivia.campus.view.progress.KyLoadingBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * asyncWork, sendMessage, toast, forward, isVerified and handler are not declared here, so they
 * come from BaseUiFragment; workers run through asyncWork and report back through sendMessage.
 */
public class UserFragment extends BaseUiFragment {
    /**
     * Loaded in onResume and null before then; initView, the save workers and the edit dialogs all
     * dereference it, so they depend on onResume having found a cached user.
     */
    private User user;
    /**
     * Read once at construction and used as the target id for updateUser and getCircleInfo, while
     * loadNum and the auth requests use user.getId() instead.
     */
    private int userId;
    /**
     * in_nickname and in_declaration hold the last values typed or loaded; onTaskComplete copies
     * them into the cached user after a save. myInterest stays "" until initView copies the user's
     * interest.
     */
    private String in_nickname, in_declaration, myInterest = "";
    private TextView tv_nickname, tv_age, tv_declaration, school, tv_verify_state;
    private RoundedImageView iv_head;
    private LinearLayout ll_nickname, ll_declaration;
    private RelativeLayout rl_gender;
    private ImageView iv_gender, share, ivVisit;
    private UserNum user_num;
    private CircleNum uservisit;
    /**
     * Filled by the request initView starts; each save path fetches it itself while it is still
     * null, because updateUser needs its major.
     */
    private AuthUserInfo authUserInfo;
    private String photos;
    private String province;
    private String city;
    /**
     * Verification state last read by loadAuthInfo; a click on the verification label opens the
     * verify screen only when it equals NOT_VERIFY.
     */
    private int state = 0;
    /**
     * imageUri and imageFile always describe the file most recently made by getImageUri: first the
     * camera target, then the crop destination that beginCrop creates, which is the file
     * handleCrop uploads.
     */
    private Uri imageUri = null;
    private File imageFile = null;
    /**
     * Avatar URLs returned by the upload; passed to updateUser and written into the cached user
     * when SAVE_HEADIMAGE completes.
     */
    private String new_m_avatar, new_avatar;
    private UMSocialService mController;
    /**
     * IMAGE_FILE_DIR is the folder getImage creates; IMAGE_FILE_NAME repeats that folder and adds
     * the file-name prefix, so every generated file lands inside it.
     */
    private static final String IMAGE_FILE_DIR = "/hicampus/photo/";
    private static final String IMAGE_FILE_NAME = "hicampus/photo/header";
    /**
     * Request codes for this fragment's own camera and gallery intents; onActivityResult tells
     * them apart from Crop's request codes.
     */
    private static final int SELECT_FROM_GALLERY = 3;
    private static final int TAKE_PHOTO = 4;
    private UMShareAPI mShareAPI = null;

    public UserFragment() {
        this.userId = PreferenceManage.getUserId();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("--zy--","UserFragment onCreateView");
        // Kept so the share SDK is bound to the host activity before any share board is opened.
        mShareAPI = UMShareAPI.get(getActivity());
        View view = inflater.inflate(R.layout.fragment_user_new, container, false);
        rl_gender = (RelativeLayout) view.findViewById(R.id.rl_gender);
        iv_gender = (ImageView) view.findViewById(R.id.gender);
        tv_age = (TextView) view.findViewById(R.id.age);
        iv_head = (RoundedImageView) view.findViewById(R.id.head);
        tv_nickname = (TextView) view.findViewById(R.id.nickname);
        tv_declaration = (TextView) view.findViewById(R.id.tv_declaration);
        ll_declaration = (LinearLayout) view.findViewById(R.id.ll_declaration);
        tv_verify_state = (TextView) view.findViewById(R.id.tv_verify_state);
        school = (TextView) view.findViewById(R.id.school);
        share = (ImageView) view.findViewById(R.id.share);
        ivVisit = (ImageView) view.findViewById(R.id.iv_ifvisit);

        ll_nickname = (LinearLayout) view.findViewById(R.id.ll_nickname);
        // Each clickable row gets its own MyOnClickListener, but all of them share one switch on
        // the view id, so a new row needs both a listener here and a case there.
        view.findViewById(R.id.ll_info).setOnClickListener(
                new MyOnClickListener());

        view.findViewById(R.id.ll_my_circle).setOnClickListener(
                new MyOnClickListener());
        view.findViewById(R.id.tv_verify_state).setOnClickListener(
                new MyOnClickListener());
        view.findViewById(R.id.ll_vist).setOnClickListener(
                new MyOnClickListener());
        view.findViewById(R.id.ll_like).setOnClickListener(
                new MyOnClickListener());
        view.findViewById(R.id.ll_black).setOnClickListener(
                new MyOnClickListener());
        view.findViewById(R.id.ll_setting).setOnClickListener(
                new MyOnClickListener());
        view.findViewById(R.id.ll_aboutus).setOnClickListener(
                new MyOnClickListener());
        view.findViewById(R.id.head).setOnClickListener(
                new MyOnClickListener());
        view.findViewById(R.id.ll_declaration).setOnClickListener(
                new MyOnClickListener());
        view.findViewById(R.id.share).setOnClickListener(
                new MyOnClickListener());
        view.findViewById(R.id.ll_nickname).setOnClickListener(
                new MyOnClickListener());
        view.findViewById(R.id.ll_release_help).setOnClickListener(
                new MyOnClickListener());
        view.findViewById(R.id.ll_release_friend).setOnClickListener(
                new MyOnClickListener());

        // Row heights are set before the view is returned, so the first layout pass already uses
        // them.
        initViewHeight(view);
        return view;
    }

    public void initViewHeight(View view)//适配屏幕
    {
        // Splits the screen height left over after 340 dp of fixed content evenly across four
        // rows. For example, a 1920 px screen at density 3 gives 340 dp = 1020 px, so (1920 -
        // 1020) / 4 = 225 px for each row.
        int height = (int) Math.floor((WindowsUtils.getHeight(getActivity()) - WindowsUtils.dip2px(getActivity(), 340)) / 4);


        //求出父布局的指定
        ViewGroup.LayoutParams imageParams = view.findViewById(R.id.layout_one).getLayoutParams();
        // All four rows get the same height; changing the existing LayoutParams in place needs
        // requestLayout for the new height to be measured.
        imageParams.height = height;
        view.findViewById(R.id.layout_one).requestLayout();
        final ViewGroup.LayoutParams imageParams2 = view.findViewById(R.id.layout_two).getLayoutParams();
        imageParams2.height = height;
        view.findViewById(R.id.layout_two).requestLayout();
        final ViewGroup.LayoutParams imageParams3 = view.findViewById(R.id.layout_three).getLayoutParams();
        imageParams3.height = height;
        view.findViewById(R.id.layout_three).requestLayout();
        final ViewGroup.LayoutParams imageParams4 = view.findViewById(R.id.layout_other).getLayoutParams();
        imageParams4.height = height;
        view.findViewById(R.id.layout_other).requestLayout();

    }

    /**
     * Stores the circle info in uservisit and reports IF_NEW_VISITOR; onTaskComplete then shows or
     * hides the visitor badge from it.
     */
    private void initVisit() {
        asyncWork(new Runnable() {

            @Override
            public void run() {
                try {
                    uservisit = BaseService.getUserCircleService()
                            .getCircleInfo(userId);
                    sendMessage(TaskId.IF_NEW_VISITOR, ResponseCode.CODE_SUCCESS_DATABACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(TaskId.IF_NEW_VISITOR, e.getCode());
                }
            }
        });

    }

    /**
     * Only launches the camera when WindowsUtils.getSDFreeSize() is above 10; otherwise it asks
     * the user to insert an SD card.
     */
    private void takePhoto() {
        if (WindowsUtils.getSDFreeSize() > 10) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // getImageUri records the target file in imageUri before the camera starts, and the
            // TAKE_PHOTO result relies on that field.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
            // 指定照片的质量视频。MediaStore.EXTRA_VIDEO_QUALITY
            cameraIntent.putExtra("android.intent.extra.videoQuality", 0);
            startActivityForResult(cameraIntent, TAKE_PHOTO);
        } else {
            toast("请先插入SD卡");
        }
    }

    /**
     * The picked image comes back as a content Uri in data.getData(), handled under
     * SELECT_FROM_GALLERY.
     */
    private void selectFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, SELECT_FROM_GALLERY);
    }

    /**
     * Replaces both imageFile and imageUri on every call, so callers that need the previous file
     * must read it first.
     */
    private Uri getImageUri() {
        imageFile = getImage();
        imageUri = Uri.fromFile(imageFile);
        return imageUri;
    }

    /** 创建图片地址uri,用于保存拍照后的照片 */
    private File getImage() {
        // Creates the folder if needed; the file itself isn't created here, the camera or the crop
        // writes it.
        File f = new File(Environment.getExternalStorageDirectory() + IMAGE_FILE_DIR);
        if (!f.exists()) {
            f.mkdirs();
        }
        // The millisecond suffix gives each call a new name, so the crop output does not overwrite
        // the photo it is cropping from.
        long timestamp = System.currentTimeMillis();
        return new File(Environment.getExternalStorageDirectory()
                + "/" + IMAGE_FILE_NAME + timestamp + ".jpg");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the share SDK first so its own request codes are handled; this
        // fragment's branches below still run.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        // A cancelled gallery pick returns null data and is ignored; the camera branch checks
        // RESULT_OK instead, and a crop result goes to handleCrop whatever its code.
        if (requestCode == SELECT_FROM_GALLERY && data != null) {
            Uri selectedImage = data.getData();
            beginCrop(selectedImage);
        } else if (requestCode == TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // imageUri is still the camera file here; beginCrop receives it as an argument
                // before its getImageUri call points the fields at a new crop file.
                beginCrop(imageUri);
            } else {
                toast("请重新拍摄");
            }
        } else if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }
    /**
     * Crops source into a fresh file, forced to a square aspect; the result arrives under
     * Crop.REQUEST_CROP.
     */
    public void beginCrop(Uri source) {
        Crop.of(source, getImageUri()).asSquare().start(getActivity());
    }

    /**
     * On success it uploads imageFile, the destination beginCrop created. On RESULT_ERROR it
     * toasts the crop error, and other codes such as a cancel do nothing.
     */
    public void handleCrop(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            upload(imageFile);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(getActivity(), Crop.getError(intent).getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads the image on a worker, shows it in iv_head, then saves the new URLs through
     * updateUser on a second worker. A loading dialog covers the whole sequence.
     */
    public void upload(final File file) {
        final KyLoadingBuilder kbuilder = new KyLoadingBuilder(getActivity());
        kbuilder.setIcon(R.drawable.loading);
        // Touches outside don't close the dialog; only the code paths below dismiss it.
        kbuilder.setOutsideTouchable(false);
        kbuilder.show();
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, File> map = new HashMap<String, File>();
                    // The file is sent under the part name "image".
                    map.put("image", file);
                    Image image = BaseService
                            .getCustomService()
                            .uploadFile(
                                    "http://203.0.113.10/MoMo/Api1_9/image.class.php?act=uploadImage",
                                    null, map);
                    // A null result and a MyException both end the same way: dismiss the dialog
                    // and toast a failure, with no profile update.
                    if (image == null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                kbuilder.dismiss();
                                toast("上传失败");
                            }
                        });
                    } else {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                kbuilder.dismiss();
                            }
                        });
                        // The URLs are assigned on the worker thread before the UI runnable that
                        // reads them is posted.
                        new_m_avatar = image.getMiniUrl();
                        new_avatar = image.getUrl();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Glide shows the small image at once, before the profile save has
                                // succeeded.
                                Glide.with(getActivity()).load(new_m_avatar).into(iv_head);
                                asyncWork(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {

                                            // updateUser resends the whole profile, so every field
                                            // other than the avatars comes from the cached user
                                            // and the values loaded earlier. authUserInfo is
                                            // filled by the task 209 request that initView starts,
                                            // or here when that has failed or not yet answered.
                                            if (authUserInfo == null) {
                                                authUserInfo = BaseService.getAuthenService().getAuthUserInfo(user.getId());
                                            }
                                            BaseService.getUserService()
                                                    .updateUser(userId, user.getNickname(), myInterest, new_avatar,
                                                            new_m_avatar, photos, province, city,
                                                            user.getFriendship(), authUserInfo.getMajor());
                                            // On success onTaskComplete writes new_m_avatar and
                                            // new_avatar into the cached user and saves it
                                            // locally.
                                            sendMessage(TaskId.SAVE_HEADIMAGE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                                        } catch (MyException e) {
                                            e.printStackTrace();
                                            sendMessage(TaskId.SAVE_HEADIMAGE, e.getCode());
                                        }
                                        // Runs after both success and failure, 300 ms later,
                                        // dismissing the dialog again.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                kbuilder.dismiss();
                                            }
                                        }, 300);
                                    }
                                });

                            }
                        });

                    }
                } catch (MyException e) {
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            kbuilder.dismiss();
                            toast("上传失败");
                        }
                    });
                }
            }
        });

    }

    /**
     * Runs on every resume, so changes made on other screens and saved locally show up when the
     * user returns.
     */
    public void onResume() {
        super.onResume();
        try {
            user = LocaleService.getUserInfoDao().getUserInfo();
            // With no cached user nothing is loaded or started and the views keep their earlier
            // content.
            if (user != null) {
                try {
                    // loadAuthInfo first shows the stored state; initView's request later
                    // refreshes it through GET_AUTH_INFO, which calls loadAuthInfo again.
                    loadAuthInfo();
                    initView();
                    initVisit();
                    loadNum();
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("读取本地数据失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the auth info request, caches the fields later saves resend, and fills the header
     * views from the cached user.
     */
    private void initView() {
        try {
            asyncWork(new Runnable() {
                public void run() {
                    try {
                        authUserInfo = BaseService.getAuthenService()
                                .getAuthUserInfo(user.getId());
                        sendMessage(TaskId.GET_AUTH_INFO, ResponseCode.CODE_SUCCESS_DATABACK);
                    } catch (MyException e) {
                        e.printStackTrace();
                        sendMessage(TaskId.GET_AUTH_INFO, e.getCode());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept so later updateUser calls, which resend every field, keep the current interest,
        // place and photos.
        myInterest = user.getInterest();
        province = user.getProvince();
        city = user.getCity();
        photos = user.getPhotos();
        // Alpha 50 of 255 makes the declaration background about one fifth opaque.
        ll_declaration.getBackground().setAlpha(50);
        // Sex 1 picks the male badge; any other value, including 0, picks the female one.
        if (user.getSex() == 1) {
            rl_gender.setBackgroundResource(R.drawable.yuanjiao_nan);
            iv_gender.setImageResource(R.drawable.man);
        } else {
            rl_gender.setBackgroundResource(R.drawable.yuanjiao_nv);
            iv_gender.setImageResource(R.drawable.woman);
        }
        // Age is shown only for a positive birth value; otherwise tv_age keeps its layout text.
        if (user.getBirth() >0) {
            tv_age.setText("" + StringUtil.getAge(user.getBirth()));
        }

        try {
            new ImageLoader(getActivity()).displayImage(user.getM_avatar(), iv_head);
        } catch (Exception e) {
            e.printStackTrace();
        }

        in_nickname = StringUtil.checkStr(user.getNickname());
        tv_nickname.setText(in_nickname);
        in_declaration = StringUtil.checkStr(user.getFriendship());

        // The placeholder is display only; in_declaration stays "" in that case.
        if (in_declaration.equals(""))

        {
            tv_declaration.setText("这个人很懒，什么也没留下！");
        } else {
            tv_declaration.setText(in_declaration);
        }
    }

    /**
     * The local userId shadows the field and comes from the cached user. An id of 0 shows a login
     * prompt and sends no request.
     */
    private void loadNum() {
        final int userId = user.getId();
        if (userId == 0) {
            toast("请先登录");
        } else {
            asyncWork(new Runnable() {
                public void run() {
                    try {
                        user_num = BaseService.getUserService()
                                .getUserNum(userId);
                        sendMessage(TaskId.GET_NUM, ResponseCode.CODE_SUCCESS_DATABACK);
                    } catch (MyException e) {
                        e.printStackTrace();
                        sendMessage(TaskId.GET_NUM, e.getCode());
                    }
                }
            });
        }

    }

    /**
     * Maps the stored state to a label and color: NOT_VERIFY is red, VERIFYING or REPORTING uses
     * the theme color, and any other value counts as verified in black.
     */
    private void loadAuthInfo() {
        state = PreferenceManage.getUserVerifyState();
        if (state == VerifyState.NOT_VERIFY) {
            tv_verify_state.setText("未认证");
            tv_verify_state.setTextColor(Color.parseColor("#ff0000"));
        } else if (state == VerifyState.VERIFYING || state == VerifyState.REPORTING) {
            tv_verify_state.setText("认证中");
            tv_verify_state.setTextColor(getResources().getColor(
                    R.color.theme_color));
        } else {
            tv_verify_state.setText("已认证");
            tv_verify_state.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * Called with the task id reported by the workers; everything runs on the UI thread because it
     * touches views. Each branch reads the field its worker filled.
     */
    public void onTaskComplete(final int taskId) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (taskId == TaskId.SAVE_HEADIMAGE) {
                    toast("保存成功");
                    try {
                        // Persists the avatar URLs along with in_declaration, so the locally saved
                        // user matches what updateUser sent.
                        user.setFriendship(in_declaration);
                        user.setM_avatar(new_m_avatar);
                        user.setAvatar(new_avatar);
                        LocaleService.getUserInfoDao().saveUserInfo(user);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (taskId == TaskId.SAVE_FRIENDSHIP) {
                    toast("保存成功");
                    try {
                        user.setFriendship(in_declaration);
                        // The avatars are set to their own values; only the declaration actually
                        // changes in this branch.
                        user.setM_avatar(user.getM_avatar());
                        user.setAvatar(user.getAvatar());
                        LocaleService.getUserInfoDao().saveUserInfo(user);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (taskId == TaskId.SAVE_NICKNAME) {
                    toast("保存成功");
                    user.setNickname(in_nickname);
                    try {
                        LocaleService.getUserInfoDao().saveUserInfo(user);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (taskId == TaskId.GET_AUTH_INFO) {
                    // Shows the school, stores the fresh state in preferences, then loadAuthInfo
                    // reads it back to refresh the label and state.
                    school.setText(authUserInfo.getSchool());
                    PreferenceManage.setUserVerifyState(authUserInfo
                            .getAuth_state());
                    loadAuthInfo();
                } else if (taskId == TaskId.IF_NEW_VISITOR) {
                    // An ifvisit of 1 shows the badge and 0 hides it; any other value leaves
                    // visibility as it was.
                    if (uservisit.getIfvisit() == 1) {
                        ivVisit.setVisibility(View.VISIBLE);
                    }
                    if (uservisit.getIfvisit() == 0) {
                        ivVisit.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * One switch on the clicked view's id handles every row registered in onCreateView; ids
     * without a case fall to default and do nothing.
     */
    private class MyOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share:
                    // Opens a share board with five platforms; choosing one calls
                    // shareBoardlistener with that platform.
                    new ShareAction(getActivity())
                            .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,
                                    SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setShareboardclickCallback(shareBoardlistener).open();
                    break;
                case R.id.head:

                    // Records an analytics event, then opens a bottom menu. Its three buttons take
                    // a photo, pick from the gallery or cancel, and each dismisses the menu first.
                    MobclickAgent.onEvent(getActivity(), "change_head");
                    final MyChooseDialog dialog = new MyChooseDialog();
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_select_menu,null);
                    Button btn_take_photo = (Button)view.findViewById(R.id.btn_takephoto);
                    Button btn_pick_photo = (Button)view.findViewById(R.id.btn_pick_photo);
                    Button btn_cancel = (Button)view.findViewById(R.id.btn_cancel);
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });
                    btn_take_photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(getActivity(), "photograph");
                            dialog.dismiss();

                            takePhoto();
                        }
                    });
                    btn_pick_photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            MobclickAgent.onEvent(getActivity(), "select_from_album");

                            selectFromGallery();
                        }
                    });


                    // On ACTION_UP above the top of pop_layout the menu closes: with pop_layout at
                    // 1200 px, a release at y 300 dismisses and one at 1300 does not. Returning
                    // true consumes every touch the root gets.
                    view.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            int height = v.findViewById(R.id.pop_layout).getTop();
                            int y=(int) event.getY();
                            if(event.getAction()==MotionEvent.ACTION_UP){
                                if(y<height){
                                    dialog.dismiss();
                                }
                            }
                            return true;
                        }
                    });

                    dialog.initDialog(view, getActivity(), R.style.transparentFrameWindowStyle,R.style.main_menu_animstyle,true);
                    dialog.show();
                    break;

                case R.id.ll_nickname:
                    // Edits the nickname in a dialog prefilled with the current one.
                    final SimpleAlertDialog alertDialog = new SimpleAlertDialog(
                            getActivity());
                    alertDialog.setTitle("输入新昵称");
                    View viewN = LayoutInflater.from(getActivity()).inflate(
                            R.layout.dialog_input_short, null);
                    final EditText input = (EditText) viewN
                            .findViewById(R.id.input);
                    alertDialog.setMessage(viewN);
                    input.setText(user.getNickname());
                    alertDialog.setPositiveButton("完成",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // After trimming, empty input sets an inline error and a
                                    // pattern mismatch shows a toast; both keep the dialog open.
                                    // Only valid input closes it, updates the label at once and
                                    // starts the save.
                                    in_nickname = input.getText().toString()
                                            .trim();
                                    if (TextUtils.isEmpty(in_nickname)) {
                                        input.setError("不能为空~");
                                    } else if (!Regex.nicknamePattern.matcher(
                                            in_nickname).matches()) {
                                        toast(R.string.nickname_invalid);
                                    } else {
                                        alertDialog.dismiss();
                                        tv_nickname.setText(in_nickname);
                                        asyncWork(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {

                                                    if (authUserInfo == null) {
                                                        authUserInfo = BaseService.getAuthenService().getAuthUserInfo(user.getId());
                                                    }
                                                    // Besides the new nickname, every other field is
                                                    // resent from the cached user and the values
                                                    // initView stored.
                                                    BaseService
                                                            .getUserService()
                                                            .updateUser(
                                                                    userId,
                                                                    in_nickname,
                                                                    myInterest,
                                                                    user.getAvatar(),
                                                                    user.getM_avatar(),
                                                                    photos, province,
                                                                    city,
                                                                    user.getFriendship(),
                                                                    authUserInfo
                                                                            .getMajor());
                                                    sendMessage(
                                                            TaskId.SAVE_NICKNAME,
                                                            ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                                                } catch (MyException e) {
                                                    e.printStackTrace();
                                                    sendMessage(
                                                            TaskId.SAVE_NICKNAME,
                                                            e.getCode());
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                    alertDialog.setNegativeButton("取消");
                    break;

                case R.id.ll_like:
                    MobclickAgent.onEvent(getActivity(), "my_like");
                    forward(LikeUserActivity.class, R.anim.in_rightleft,
                            R.anim.out_leftright);
                    break;
                case R.id.ll_black:

                    forward(BlackUserActivity.class, R.anim.in_rightleft,
                            R.anim.out_leftright);
                    break;
                case R.id.ll_info:
                    forward(InfoActivity.class, R.anim.in_rightleft,
                            R.anim.out_leftright);
                    break;
                case R.id.ll_declaration:
                    MobclickAgent.onEvent(getActivity(), "declaration_of_friendship");
                    // Edits the declaration in a dialog that shows a character counter beside the
                    // text.
                    final SimpleAlertDialog alert = new SimpleAlertDialog(getActivity());
                    alert.setTitle("修改交友宣言");
                    view = LayoutInflater.from(getActivity()).inflate(
                            R.layout.dialog_input_long, null);
                    final EditText et_content = (EditText) view
                            .findViewById(R.id.et_content);
                    final TextView tv_remain = (TextView) view
                            .findViewById(R.id.tv_remain);
                    alert.setMessage(view);
                    if (user.getFriendship() != null
                            && !TextUtils.isEmpty(user.getFriendship())) {
                        et_content.setText(user.getFriendship());
                        // The counter starts at the current length, for example "12/50"; an empty
                        // declaration leaves the counter at the layout's text.
                        tv_remain.setText(user.getFriendship().length() + "/50");
                    } else {
                        et_content.setText("");
                    }

                    et_content.addTextChangedListener(new TextWatcher() {
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                            // 取文本长度，并按指定格式显示
                            final String str = s.toString();
                            // The counter caps at the limit: 12 characters show "12/50", while 50
                            // or 60 both show "50/50".
                            if (str.length() < 50) {
                                tv_remain.setText(str.length() + "/50");
                            } else {
                                tv_remain.setText("50/50");
                            }
                        }

                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        public void afterTextChanged(Editable s) {
                        }
                    });
                    alert.setPositiveButton("完成", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Trimmed input that is empty sets an inline error and keeps the
                            // dialog open; otherwise the label updates at once and the save runs.
                            in_declaration = et_content.getText().toString()
                                    .trim();
                            if (TextUtils.isEmpty(in_declaration)) {
                                et_content.setError("不能为空~");
                            } else {
                                alert.dismiss();
                                tv_declaration.setText(in_declaration);
                                asyncWork(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (authUserInfo == null) {
                                                authUserInfo = BaseService.getAuthenService().getAuthUserInfo(user.getId());
                                            }
                                            // Only the declaration is new; the nickname and
                                            // avatars come from the cached user.
                                            BaseService
                                                    .getUserService()
                                                    .updateUser(
                                                            userId,
                                                            user.getNickname(),
                                                            myInterest,
                                                            user.getAvatar(),
                                                            user.getM_avatar(),
                                                            photos, province, city,
                                                            in_declaration,
                                                            authUserInfo
                                                                    .getMajor());
                                            sendMessage(
                                                    TaskId.SAVE_FRIENDSHIP,
                                                    ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                                        } catch (MyException e) {
                                            e.printStackTrace();
                                            sendMessage(TaskId.SAVE_FRIENDSHIP,
                                                    e.getCode());
                                        }
                                    }
                                });
                            }
                        }
                    });
                    alert.setNegativeButton("取消");
                    break;

                case R.id.ll_my_circle:
                    MobclickAgent.onEvent(getActivity(), "dynamic");

                    forward(MyCircleActivity.class,
                            R.anim.in_rightleft, R.anim.out_leftright);

                    break;
                case R.id.tv_verify_state:
                    // Only an unverified user is sent to the verify screen; while verifying or
                    // once verified the click does nothing.
                    if (state == VerifyState.NOT_VERIFY) {
                        forward(LocateVerifyActivity.class,
                                R.anim.in_rightleft, R.anim.out_leftright);
                    }
                    break;
                case R.id.ll_vist:
                    MobclickAgent.onEvent(getActivity(), "the_recent_visit");
                    // Unverified users get a prompt whose positive button opens the verify screen;
                    // verified users go straight to the visitor list.
                    if (!isVerified())
                    {
                       final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(getActivity());
                        simpleAlertDialog.setMessage("认证后才会被别人发现哟!");
                        simpleAlertDialog.setTitle("温馨提示");
                        simpleAlertDialog.setNegativeButton("取消");
                        simpleAlertDialog.setPositiveButton("认证", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                simpleAlertDialog.dismiss();
                                forward(LocateVerifyActivity.class);
                            }
                        });
                    } else {
                        forward(VisitUserActivity.class, R.anim.in_rightleft,
                                R.anim.out_leftright);
                    }
                    break;
                case R.id.ll_setting:
                    forward(SettingActivity.class, R.anim.in_rightleft,
                            R.anim.out_leftright);
                    break;
                case R.id.ll_release_help:
                    // Both release rows open the same local asset page in WebPageActivity, passing
                    // it under the "PageUrl" extra with a different route after the '#'.
                    Intent intent = new Intent(getActivity(),
                            WebPageActivity.class);
                    intent.putExtra("PageUrl", "file:///android_asset/index.html#/help/self");
                    startActivity(intent);
                    break;
                case R.id.ll_release_friend:
                    Intent friendIntent = new Intent(getActivity(),
                            WebPageActivity.class);
                    friendIntent.putExtra("PageUrl", "file:///android_asset/index.html#/friend/self");
                    startActivity(friendIntent);
                    break;
                case R.id.ll_aboutus:
                    forward(AboutActivity.class, R.anim.in_rightleft,
                            R.anim.out_leftright);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the outcome of each share; all three callbacks are empty, so result, error and
     * cancel are ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {


        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Runs when a platform is picked on the share board and shares a fixed title, text, logo image
     * and target link to that platform.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, com.umeng.socialize.bean.SHARE_MEDIA share_media) {
            new ShareAction(getActivity())
                    .setPlatform(share_media)
                    .setCallback(umShareListener)
                    .withTitle("你好大学")
                    .withText("大学生必备的生活服务类平台")
                    .withMedia(new UMImage(getActivity(), R.drawable.share_logo))
                    .withTargetUrl("http://share.example/m/list.php?bid=1")//分享链接
                    .share();
        }
    };


}
