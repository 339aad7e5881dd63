/*
 * Builds one post for the community number its subclass passes in, showing only the fields that
 * community uses and sending them to the matching publish call. Photos come from the shared static
 * list Bimp.tempSelectBitmap. That list is cleared on create and on finish, and it is redrawn as
 * thumbnails after the album screen returns. Submitting reads every field on the UI thread. A
 * background task then uploads each photo in turn, joins the returned addresses into one string
 * and publishes. The NEW_CIRCLE message is handled in onTaskComplete, which closes the screen with
 * RESULT_OK.
 */
package com.fenvivia.campus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.CommunityType;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.TaskId;
import com.fenvivia.campus.data.bean.Image;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.utils.ImageFileUtil;
import com.fenvivia.campus.utils.PreferenceManage;
import com.fenvivia.campus.utils.StringUtil;
import com.fenvivia.campus.view.progress.KyLoadingBuilder;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在一个社区发帖，子类只给出社区编号。各社区只是字段不同，按 CommunityPublishService 的方法：
 * 7 笑话、1 男神女神：文字、图片、位置；2 爱情树洞：再加标签；
 * 3 找对象：自己/帮童鞋、性别、年龄、身高、星座、学校；6 二手交易：类别、名称、价格、电话、标签。
 * 图片从相册选（AlbumActivity），像 CirclePublishActivity 一样逐张上传，发布成功后 RESULT_OK。
 */
@ContentView(R.layout.activity_community_publish)
public abstract class CommunityPublishActivity extends BaseActivity {
    /**
     * Endpoint for photo uploads; each selected photo is sent separately, and each reply is one
     * Image carrying a small and a full address.
     */
    private static final String UPLOAD_URL = "http://203.0.113.10/MoMo/Api1_9/image.class.php?act=uploadImage";
    /**
     * Album request code; onActivityResult tests it before the location code, so
     * CirclePublishActivity.REQUEST_FOR_LOCATION must not equal it.
     */
    private static final int REQUEST_ALBUM = 1;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.et_name)
    private EditText etName;
    @ViewInject(R.id.et_text)
    private EditText etText;
    @ViewInject(R.id.ll_photos)
    private LinearLayout llPhotos;
    @ViewInject(R.id.tv_show_location)
    private TextView tvShowLocation;
    @ViewInject(R.id.et_tag)
    private EditText etTag;
    @ViewInject(R.id.ll_find_lover)
    private View llFindLover;
    @ViewInject(R.id.rb_self)
    private RadioButton rbSelf;
    @ViewInject(R.id.rb_man)
    private RadioButton rbMan;
    @ViewInject(R.id.et_age)
    private EditText etAge;
    @ViewInject(R.id.et_height)
    private EditText etHeight;
    @ViewInject(R.id.sp_star)
    private Spinner spStar;
    @ViewInject(R.id.et_school)
    private EditText etSchool;
    @ViewInject(R.id.ll_goods)
    private View llGoods;
    @ViewInject(R.id.sp_category)
    private Spinner spCategory;
    @ViewInject(R.id.et_price)
    private EditText etPrice;
    @ViewInject(R.id.et_phone)
    private EditText etPhone;

    /**
     * Fixed by the subclass constructor; it decides which fields onCreate shows and which publish
     * call submit makes.
     */
    private final int community;
    /**
     * Place returned by the location picker; while null, submit sends an empty place name and the
     * coordinates stored in PreferenceManage.
     */
    private PoiItem mPoi;

    protected CommunityPublishActivity(int community) {
        this.community = community;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setSwipeBackEnable(false);
        // The list is static, so a selection left by an earlier screen would otherwise be drawn
        // here and uploaded with this post.
        Bimp.tempSelectBitmap.clear();
        // The community label has every 来自 removed, so the title reads as the release text, a dot
        // and the community name.
        tvTitle.setText(getString(R.string.circle_release) + " · "
                + StringUtil.getCommunityText(community).replace("来自", ""));
        // 各社区要填的字段
        tvShowLocation.setVisibility(community == CommunityType.TEMPERAMENT || community == CommunityType.LOVEFOOTPRINTER || community == CommunityType.JOKE ? View.VISIBLE : View.GONE);
        // Only love-tree-hole and second-hand pass a tag to their publish call; submit reads this
        // field for the other communities too, but does not send it.
        etTag.setVisibility(community == CommunityType.LOVEFOOTPRINTER || community == CommunityType.SECONDHAND ? View.VISIBLE : View.GONE);
        // The self/friend, sex, age, height, star-sign and school block is used only by the
        // find-lover call.
        llFindLover.setVisibility(community == CommunityType.FINDERLOVER ? View.VISIBLE : View.GONE);
        // Item name, category, price and phone are sent only by publishGoods, so both blocks
        // appear only for second-hand.
        etName.setVisibility(community == CommunityType.SECONDHAND ? View.VISIBLE : View.GONE);
        llGoods.setVisibility(community == CommunityType.SECONDHAND ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.tv_left)
    public void back(View v) {
        finish();
    }

    @Override
    public void finish() {
        // Clearing on every close, including after a successful post, means the next publish
        // screen starts with no photos.
        Bimp.tempSelectBitmap.clear();
        super.finish();
    }

    @OnClick(R.id.iv_add_photo)
    public void addPhoto(View v) {
        // The album writes its picks into the shared list, which refreshPictures redraws when this
        // request returns.
        startActivityForResult(new Intent(this, AlbumActivity.class), REQUEST_ALBUM);
    }

    @OnClick(R.id.tv_show_location)
    public void showLocation(View v) {
        startActivityForResult(new Intent(this, PoiAroundSearchActivity.class),
                CirclePublishActivity.REQUEST_FOR_LOCATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Thumbnails are redrawn whatever the result code, because the selection lives in the
        // shared list and not in the returned Intent.
        if (requestCode == REQUEST_ALBUM) {
            refreshPictures();
        } else if (requestCode == CirclePublishActivity.REQUEST_FOR_LOCATION && data != null) {
            // The picker must return a PoiItem under the extra "poi"; its title replaces the
            // prompt text, which is then recoloured.
            mPoi = (PoiItem) data.getExtras().get("poi");
            tvShowLocation.setText(mPoi.getTitle());
            tvShowLocation.setTextColor(Color.parseColor("#f2826d"));
        }
    }

    private void refreshPictures() {
        // Rebuilding from scratch means removed photos disappear and no photo is drawn twice.
        llPhotos.removeAllViews();
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        // 72 dp converted to pixels: at density 2 this gives 144 px squares with a right margin of
        // 144 / 12 = 12 px.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        for (ImageItem imageItem : Bimp.tempSelectBitmap) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(0, 0, size / 12, 0);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bitmapUtils.display(imageView, imageItem.getImagePath());
            llPhotos.addView(imageView);
        }
    }

    @OnClick(R.id.submit)
    public void submit(View v) {
        final String text = etText.getText().toString().trim();
        // Only a post with neither text nor photos is rejected; either one alone is enough.
        if (TextUtils.isEmpty(text) && Bimp.tempSelectBitmap.size() == 0) {
            toast("请填写文字信息或上传图片");
            return;
        }
        // Paths are copied here so that the background task works from a fixed list.
        final List<String> paths = new ArrayList<String>();
        for (ImageItem imageItem : Bimp.tempSelectBitmap) {
            paths.add(imageItem.getImagePath());
        }
        final String name = etName.getText().toString().trim();
        final String tag = etTag.getText().toString().trim();
        // At a density of one field per value, style has two meanings. For second-hand it is the
        // category position plus one, so the first item gives 1. Otherwise it is 1 when "self" is
        // checked and 2 when not. Only the find-lover and goods calls send it.
        final int style = community == CommunityType.SECONDHAND ? spCategory.getSelectedItemPosition() + 1 : (rbSelf.isChecked() ? 1 : 2);
        final int sex = rbMan.isChecked() ? 1 : 2;
        // An empty age is sent as 0; any other text is parsed as an integer.
        final int age = TextUtils.isEmpty(etAge.getText()) ? 0 : Integer.parseInt(etAge.getText().toString());
        final String height = etHeight.getText().toString().trim();
        // The star sign is sent as the zero-based spinner position.
        final int star = spStar.getSelectedItemPosition();
        final String school = etSchool.getText().toString().trim();
        final String price = etPrice.getText().toString().trim();
        final String phone = etPhone.getText().toString().trim();
        // With no chosen place, the name is empty and the latitude and longitude fall back to the
        // stored location.
        final String locText = mPoi != null ? mPoi.getTitle() : "";
        final double lat = mPoi != null ? mPoi.getLatLonPoint().getLatitude() : PreferenceManage.getLatitude();
        final double lon = mPoi != null ? mPoi.getLatLonPoint().getLongitude() : PreferenceManage.getLontitude();
        final int userId = PreferenceManage.getUserId();

        // Touching outside cannot close the dialog; it is closed after a failed upload, or in the
        // finally block after the publish attempt.
        final KyLoadingBuilder kbuilder = new KyLoadingBuilder(this);
        kbuilder.setIcon(R.drawable.loading);
        kbuilder.setOutsideTouchable(false);
        kbuilder.show();
        asyncWork(new Runnable() {
            @Override
            public void run() {
                // 逐张上传，得到 "小图,大图;小图,大图;"
                String ps = "";
                // Any exception while uploading stops the whole post: nothing is published, the
                // dialog closes and the user is asked to retry.
                try {
                    for (String path : paths) {
                        Map<String, File> map = new HashMap<String, File>();
                        map.put("image", ImageFileUtil.compressImage(new File(path)));
                        Image image = BaseService.getCustomService().uploadFile(UPLOAD_URL, null, map);
                        // Example: two photos give "m1,u1;m2,u2;" with each small address first;
                        // with no photos, ps stays empty.
                        ps = ps + image.getMiniUrl() + "," + image.getUrl() + ";";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    kbuilder.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast("上传图片失败了，请重试");
                        }
                    });
                    return;
                }
                try {
                    // Each call receives only its own community's fields; any community number not
                    // matched below is published as a joke under CommunityType.JOKE.
                    if (community == CommunityType.TEMPERAMENT) {
                        BaseService.getCommunityPublishService().publishTemperament(userId, CommunityType.TEMPERAMENT, text, ps, locText, lat, lon);
                    } else if (community == CommunityType.LOVEFOOTPRINTER) {
                        BaseService.getCommunityPublishService().publishLoveFootprint(userId, CommunityType.LOVEFOOTPRINTER, text, ps, tag, locText,
                                lat, lon);
                    } else if (community == CommunityType.FINDERLOVER) {
                        BaseService.getCommunityPublishService().publishFindLover(userId, CommunityType.FINDERLOVER, style, text, ps, sex, height,
                                age, star, school, lat, lon);
                    } else if (community == CommunityType.SECONDHAND) {
                        // The argument after price has no field on this screen and is always sent
                        // as an empty string.
                        BaseService.getCommunityPublishService().publishGoods(userId, CommunityType.SECONDHAND, style, name, text, ps, phone, tag,
                                price, "", lat, lon);
                    } else {
                        BaseService.getCommunityPublishService().publishJoke(userId, CommunityType.JOKE, text, ps, locText, lat, lon);
                    }
                    // Success and failure are both reported under NEW_CIRCLE; a failure carries
                    // the MyException code.
                    sendMessage(TaskId.NEW_CIRCLE, ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(TaskId.NEW_CIRCLE, e.getCode());
                } finally {
                    // The dialog closes whether the publish call returned or threw.
                    kbuilder.dismiss();
                }
            }
        });
    }

    @Override
    public void onTaskComplete(final int taskId) {
        super.onTaskComplete(taskId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only NEW_CIRCLE closes the screen; RESULT_OK tells the caller a post was made,
                // and finish also clears the shared selection.
                if (taskId == TaskId.NEW_CIRCLE) {
                    toast("发布成功!");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
