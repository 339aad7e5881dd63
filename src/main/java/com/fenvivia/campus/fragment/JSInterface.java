/*
 * Exposes methods to JavaScript in a WebView through @JavascriptInterface: opening pages or a user
 * screen, toasts and dialogs, finishing the activity, reporting the app version, and reading and
 * writing strings in the shared config. Every method works through paraentActivity, so that field
 * must be set before the page calls in. Photo input takes two steps. openPhotos or openPhoto
 * stores the JavaScript callback name and starts an activity for result with request code 0 or 1.
 * loadPhoto is then given that request code and the result Intent, encodes the image as base64
 * JPEG and calls the stored callback.
 */
package com.fenvivia.campus.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.fenvivia.campus.ApplicationSetting;
import com.fenvivia.campus.R;
import com.fenvivia.campus.activity.OtherUserActivity;
import com.fenvivia.campus.activity.WebPageActivity;
import com.fenvivia.campus.utils.ImageCompressUtils;
import com.fenvivia.campus.utils.PreferenceManage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class JSInterface {
    public Activity paraentActivity;
    public ClipboardManager myClipboard;
    public NotificationCompat.Builder mBuilder;
    public NotificationManager mNotificationManager;
    public EasyHelpFragment easyHelpFragment;
    /**
     * JavaScript function name saved by openPhotos or openPhoto and called by loadPhoto. A second
     * request before a result arrives replaces it.
     */
    public String photoCallback;
    public Bitmap thumb;
    private Dialog mDialog;

    @JavascriptInterface
    public void openWin(String Url) {
        Intent intent = new Intent();
        intent.setClass(paraentActivity, WebPageActivity.class);
        intent.putExtra("PageUrl", Url);
        intent.toUri(Intent.URI_INTENT_SCHEME);
        paraentActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void openDetail(String uid, String nickname, String header){
        //跳转到用户详情
        Bundle bundle = new Bundle();
        // uid must be a decimal integer, otherwise NumberFormatException propagates and nothing
        // opens.
        bundle.putInt("userId", Integer.parseInt(uid));
        forward(OtherUserActivity.class, bundle, R.anim.in_rightleft, R.anim.out_leftright);
    }

    public void forward(Class<? extends Activity> targetActivity, Bundle bundle, int inAnim, int outAnim) {
        Intent intent = new Intent(paraentActivity, targetActivity);
        intent.putExtras(bundle);
        // If the target activity is already in the task, the activities above it are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        paraentActivity.startActivity(intent);
        // Called after startActivity so the given enter and exit animations apply to this
        // transition.
        paraentActivity.overridePendingTransition(inAnim, outAnim);
    }

    @JavascriptInterface
    public void toast(String txt) {
        Toast.makeText(paraentActivity, txt, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void alertDialog(String txt){
        AlertDialog.Builder dialog = new AlertDialog.Builder(paraentActivity);
        dialog.setMessage(txt);
        dialog.setTitle("提示");
        dialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }

    @JavascriptInterface
    public void hideLoading() {
        // Only hides when a dialog has been set.
        if (this.mDialog != null) {
            mDialog.hide();
        }

    }


    @JavascriptInterface
    public void closeWin(int closeType) {
        paraentActivity.finish();
    }


    @JavascriptInterface
    public String appVersion() {
        // Returned as an empty string if the package lookup fails.
        String versionName = "";
        try {
            PackageManager pm = paraentActivity.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(paraentActivity.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    @JavascriptInterface
    public void dataRemove(String key) {
        SharedPreferences sp = ApplicationSetting.getSharedConfig().getConfig();
        SharedPreferences.Editor Ed = sp.edit();
        Ed.remove(key);
        // commit writes synchronously, so a dataGet call right after sees the change.
        Ed.commit();
    }

    @JavascriptInterface
    public void dataAdd(String key, String value) {
        SharedPreferences sp = ApplicationSetting.getSharedConfig().getConfig();
        SharedPreferences.Editor Ed = sp.edit();
        Ed.putString(key, value);
        Ed.commit();
    }

    @JavascriptInterface
    public String dataGet(String key, String defstr) {
        SharedPreferences sp = ApplicationSetting.getSharedConfig().getConfig();
        // defstr is returned when the key is absent.
        return sp.getString(key, defstr);
    }

    @JavascriptInterface
    public String dataGetV1() {
        String restult = String.valueOf(PreferenceManage.getUserId());
        return restult;
    }

    /**
     * Each start tag other than the root "xml" maps its name to its text via nextText. For
     * example, <xml><a>1</a><b>2</b></xml> gives {a=1, b=2}. A repeated tag keeps its last value,
     * and any parse error returns null rather than a partial map.
     */
    public Map<String, String> decodeXml(String xml) {
        Map<String, String> params = null;
        try {
            params = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType(); // 产生第一个事件
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for non-tag events, but it is only used in the START_TAG case.
                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (!"xml".equals(nodeName)) {
                            // 获取解析出来的字符
                            params.put(nodeName, parser.nextText());
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next(); // 产生下一个事件
            }
        } catch (Exception e) {
            Log.e("orion", e.toString());
            params = null;
        }
        return params;
    }


    @JavascriptInterface
    public void openPhotos(String photoCallback) {

        this.photoCallback = photoCallback;
        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
        getImage.addCategory(Intent.CATEGORY_OPENABLE);
        getImage.setType("image/jpeg");
        // Request code 0 tells loadPhoto to treat the result as a picked content Uri.
        paraentActivity.startActivityForResult(getImage, 0);
    }


    @JavascriptInterface
    public void openPhoto(String photoCallback) {
        this.photoCallback = photoCallback;
        // Without EXTRA_OUTPUT, the camera returns only a small thumbnail Bitmap in the "data"
        // extra, which loadPhoto reads under request code 1.
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        paraentActivity.startActivityForResult(getImageByCamera, 1);
    }

    /**
     * openPhotos（请求 0）选的或 openPhoto（请求 1）拍的照片，以 data:image/jpeg;base64,... 交给页面留下的回调
     */
    public void loadPhoto(WebView webView, int requestCode, Intent data) {
        String encodeString;
        // The picked content Uri is resolved to a file path through the MediaStore DATA column,
        // because encode reads from a path.
        if (requestCode == 0 && data != null) {
            Uri uri = data.getData();
            try {
                String[] projection = {MediaStore.Images.Media.DATA};
                CursorLoader loader = new CursorLoader(paraentActivity, uri,
                        projection, null, null, null);
                Cursor cursor = loader.loadInBackground();
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String imgPath = cursor.getString(column_index);
                encodeString = encode(imgPath);
            } catch (Exception e) {
                Log.e("_______", "huawei");
                encodeString = encode(uri.toString().replace("file://", ""));
            }
        } else if (requestCode == 1 && data != null && data.getExtras() != null) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            encodeString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } else {
            // Other request codes, or a null result, return without calling the page's callback.
            return;
        }
        // Base64.DEFAULT wraps lines every 76 characters, so the newlines are removed to keep the
        // single-quoted JavaScript string on one line.
        webView.loadUrl("javascript:" + photoCallback + "('data:image/jpeg;base64," + encodeString.replace("\n", "") + "')");
    }

    private String encode(String imgPath) {
        // A single temp.jpg in the external cache dir is overwritten on each call.
        String temp = paraentActivity.getExternalCacheDir() + File.separator + "temp.jpg";
        // The source image is compressed into the temp file, then decoded back and re-encoded at
        // JPEG quality 100 before base64.
        ImageCompressUtils.Compress(15, imgPath, temp);
        Bitmap bitmap = BitmapFactory.decodeFile(temp);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        bytes = Base64.encode(bytes, Base64.DEFAULT);
        return new String(bytes);
    }
}
