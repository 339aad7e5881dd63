/*
 * Calls the app endpoints for version lookup, version notes and feedback by form POST, and turns
 * each reply into a value or a MyException. Each method posts to serviceURL plus an act name and
 * maps any exception from the request to UNKNOWN_ERROR. It then reads ret with JsonUtil: both
 * success codes are accepted, and any other ret is thrown as MyException(ret).
 */
package com.fenvivia.campus.services.impl;

import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.data.bean.Version;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.services.service.AppService;
import com.fenvivia.campus.utils.JsonUtil;

import org.apache.http.message.BasicNameValuePair;

public class AppServiceImpl extends BaseService implements AppService {
    /**
     * Ends in 'act=', so each method appends only its action name, such as 'getVersion'.
     */
    private static final String serviceURL = "http://203.0.113.10/MoMo/Api1_9/app.class.php?act=";

    @Override
    public Version getVersion(int type) {
        String httpResponse;
        try {
            httpResponse = getClient().unSafeIdmpRequest(serviceURL + "getVersion",
                    new BasicNameValuePair("type", String.valueOf(type))
            );
        } catch (Exception e) {
            // The catch covers IOException and any runtime error from the request alike, so
            // callers see one code for every transport failure.
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(httpResponse);
        if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            String data = JsonUtil.getData(httpResponse);
            // A missing data field and data that parses to null both reach the throw below. So a
            // success ret without a version still fails.
            Version version = data == null ? null : JsonUtil.parseJson(data, Version.class);
            // 没有版本信息时调用方按失败处理
            if (version == null) {
                throw new MyException(ResponseCode.OPERATION_FAILURE);
            }
            return version;
        } else {
            throw new MyException(ret);
        }
    }

    @Override
    public String getVersionFunctionContent(int version) {
        String httpResponse;
        try {
            httpResponse = getClient().unSafeIdmpRequest(serviceURL + "getVersionFunctionContent",
                    new BasicNameValuePair("version", String.valueOf(version))
            );
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(httpResponse);
        if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            String data = JsonUtil.getData(httpResponse);
            // Never returns null: a success reply without data yields an empty string.
            return data == null ? "" : data;
        } else {
            throw new MyException(ret);
        }
    }

    @Override
    public void feedback(int user_id, String content, String contact) {
        String httpResponse;
        try {
            httpResponse = getClient().unSafeIdmpRequest(serviceURL + "feedback",
                    new BasicNameValuePair("user_id", String.valueOf(user_id)),
                    new BasicNameValuePair("content", content),
                    new BasicNameValuePair("contact", contact)
            );
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(httpResponse);
        // Nothing in the reply beyond ret is read; any data sent with success is ignored.
        if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK && ret != ResponseCode.CODE_SUCCESS_DATABACK) {
            throw new MyException(ret);
        }
    }
}
