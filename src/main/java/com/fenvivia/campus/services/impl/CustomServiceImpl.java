/*
 * Handles account calls: registration, login returning a User, and file upload to an address the
 * caller supplies, returning an Image. Each method makes one client request through BaseService,
 * turns any request failure into UNKNOWN_ERROR, reads the code with JsonUtil.getRet and throws
 * MyException for codes it does not accept. Login and upload then parse the data part of the reply
 * and raise MalformedResponseException if that step throws.
 */
package com.fenvivia.campus.services.impl;

import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.data.bean.Image;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MalformedResponseException;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.services.service.CustomService;
import com.fenvivia.campus.utils.JsonUtil;

import java.io.File;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class CustomServiceImpl extends BaseService implements CustomService {

    /**
     * Registration succeeds only on CODE_SUCCESS_NO_DATA_BACK. The ints are sent as decimal text,
     * so degree 3 goes out as "3", while cell is passed as is rather than through String.valueOf,
     * so a null cell is not turned into "null".
     */
    @Override
    public void regist(String cell, int star, int sex, int birth, int entry, int degree, double lat, double lon) {
        String resultJSON;
        try {
            resultJSON = getClient().unSafeIdmpRequest("http://203.0.113.10/MoMo/Api1_9/sign.class.php?act=register",
                                                       new BasicNameValuePair("phone", cell),
                                                       new BasicNameValuePair("star", String.valueOf(star)),
                                                       new BasicNameValuePair("sex", String.valueOf(sex)),
                                                       new BasicNameValuePair("birth", String.valueOf(birth)),
                                                       new BasicNameValuePair("entry", String.valueOf(entry)),
                                                       new BasicNameValuePair("degree", String.valueOf(degree)),
                                                       new BasicNameValuePair("lat", String.valueOf(lat)),
                                                       new BasicNameValuePair("lon", String.valueOf(lon)));

        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int retCode = JsonUtil.getRet(resultJSON);
        if (retCode != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(retCode);
        }
    }

    @Override
    public User login(String cell, String version) {
        try {
            // The analytics sign-in runs before the request and any exception from it is only
            // printed, so login goes ahead either way, and the sign-in is recorded even if the
            // login then fails.
            MobclickAgent.onProfileSignIn(cell);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String resultJSON;
        User user;
        try {
            resultJSON = getClient().unSafeIdmpRequest("http://203.0.113.10/MoMo/Api1_9/sign.class.php?act=login",
                                                       new BasicNameValuePair("phone", cell),
                                                       new BasicNameValuePair("version", version),
                                                       new BasicNameValuePair("platform", "Android"));

        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        Log.e(" message:", " " + resultJSON);
        int retCode = JsonUtil.getRet(resultJSON);
        // Both success codes lead to parsing, so a no-data reply goes through the same trimming
        // and parsing; any exception on the way is reported as MalformedResponseException.
        if (retCode == ResponseCode.CODE_SUCCESS_DATABACK || retCode == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            user = null;
            try {
                // Brace trimming happens inside the try here, so a reply without braces ends in
                // MalformedResponseException rather than an index error.
                resultJSON = resultJSON.substring(resultJSON.indexOf("{"), resultJSON.lastIndexOf("}") + 1);
                String result = JsonUtil.getData(resultJSON);

                user = JsonUtil.parseJson(result, User.class);

            } catch (Exception e) {
                throw new MalformedResponseException();
            }
        } else {
            throw new MyException(retCode);
        }
        return user;
    }

    @Override
    public Image uploadFile(String serviceURL, Map<String, String> mp, Map<String, File> files) {
        String resultJSON;
        Image image;
        try {
            resultJSON = getClient().uploadFile(serviceURL, mp, files);
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int retCode = JsonUtil.getRet(resultJSON);
        if (retCode == ResponseCode.CODE_SUCCESS_DATABACK || retCode == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            try {
                System.out.print(resultJSON);
                // No brace trimming is done before getData, and the data part is parsed as a
                // single Image; any exception in this block becomes MalformedResponseException.
                resultJSON = JsonUtil.getData(resultJSON);
                image = JsonUtil.parseJson(resultJSON, Image.class);
            } catch (Exception e) {
                throw new MalformedResponseException();
            }
        } else {
            throw new MyException(retCode);
        }
        return image;
    }

}
