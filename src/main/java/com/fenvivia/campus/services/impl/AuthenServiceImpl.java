/*
 * Calls the authentication endpoints by form POST: fetching a user's verification info, listing
 * schools near a position, and submitting a location, a photo or a school report. Each method
 * posts to serviceURL plus an act name, and any exception from the request becomes
 * MyException(UNKNOWN_ERROR). JsonUtil then reads ret; both success codes count as success, and
 * any other value is thrown as MyException(ret). Methods that return data parse the data field
 * with JsonUtil. They differ in what an absent field gives: null for user info and location, an
 * empty list for schools.
 */
package com.fenvivia.campus.services.impl;

import com.google.gson.reflect.TypeToken;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.data.bean.AuthUserInfo;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.services.service.AuthenService;
import com.fenvivia.campus.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class AuthenServiceImpl extends BaseService implements AuthenService {
    /**
     * The action name is appended after 'act=', e.g. 'authenSchool'.
     */
    private static final String serviceURL = "http://203.0.113.10/MoMo/Api1_9/authen.class.php?act=";

    @Override
    public AuthUserInfo getAuthUserInfo(int userId) {
        String httpResponse;
        try {
            httpResponse = getClient().unSafeIdmpRequest(serviceURL + "getAuthUserInfo",
                    new BasicNameValuePair("user_id", String.valueOf(userId))
            );
        } catch (Exception e) {
            // One code for every transport failure, so callers cannot tell a timeout from a
            // refused connection.
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(httpResponse);
        if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            String data = JsonUtil.getData(httpResponse);
            // A success reply without data returns null rather than throwing, so callers must
            // check for null.
            if (data == null) {
                return null;
            }
            return JsonUtil.parseJson(data, AuthUserInfo.class);
        } else {
            throw new MyException(ret);
        }
    }

    @Override
    public List<String> authenSchool(double latitude, double longitude) {
        String httpResponse;
        try {
            // Coordinates are sent as String.valueOf text, e.g. 31.2304 becomes '31.2304'; very
            // small magnitudes use exponent form, e.g. 0.0001 becomes '1.0E-4'.
            httpResponse = getClient().unSafeIdmpRequest(serviceURL + "authenSchool",
                    new BasicNameValuePair("lat", String.valueOf(latitude)),
                    new BasicNameValuePair("lon", String.valueOf(longitude))
            );
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(httpResponse);
        if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            String data = JsonUtil.getData(httpResponse);
            List<String> schools = null;
            if (data != null) {
                // The anonymous TypeToken subclass keeps the generic element type, so the JSON
                // array parses to a list of String.
                Type listType = new TypeToken<ArrayList<String>>() {
                }.getType();
                schools = JsonUtil.parseJson(data, listType);
            }
            // Never returns null: missing data, or data that parses to null, both give an empty
            // list.
            if (schools == null) {
                schools = new ArrayList<String>();
            }
            return schools;
        } else {
            throw new MyException(ret);
        }
    }

    @Override
    public void submitLoc(int userId, String location, double latitude, double longitude) {
        String httpResponse;
        try {
            // A null location or remark is still sent: HttpClient.encode writes it as an empty
            // value.
            httpResponse = getClient().unSafeIdmpRequest(serviceURL + "submitLoc",
                    new BasicNameValuePair("user_id", String.valueOf(userId)),
                    new BasicNameValuePair("location", location),
                    new BasicNameValuePair("lat", String.valueOf(latitude)),
                    new BasicNameValuePair("lon", String.valueOf(longitude))
            );
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(httpResponse);
        // Success with or without data is accepted; the reply body is otherwise ignored.
        if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK && ret != ResponseCode.CODE_SUCCESS_DATABACK) {
            throw new MyException(ret);
        }
    }

    @Override
    public void submitHasPhoto(int userId, String url, int type, int schoolId, String remark) {
        String httpResponse;
        try {
            httpResponse = getClient().unSafeIdmpRequest(serviceURL + "submitHasPhoto",
                    new BasicNameValuePair("user_id", String.valueOf(userId)),
                    new BasicNameValuePair("url", url),
                    new BasicNameValuePair("type", String.valueOf(type)),
                    new BasicNameValuePair("school_id", String.valueOf(schoolId)),
                    new BasicNameValuePair("remark", remark)
            );
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(httpResponse);
        if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK && ret != ResponseCode.CODE_SUCCESS_DATABACK) {
            throw new MyException(ret);
        }
    }

    @Override
    public Map<String, Double> exchangeLocation(double latitude, double longitude) {
        String httpResponse;
        try {
            httpResponse = getClient().unSafeIdmpRequest(serviceURL + "exchangeLocation",
                    new BasicNameValuePair("lat", String.valueOf(latitude)),
                    new BasicNameValuePair("lon", String.valueOf(longitude))
            );
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(httpResponse);
        if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            String data = JsonUtil.getData(httpResponse);
            // A missing data field returns null instead of throwing.
            if (data == null) {
                return null;
            }
            // 返回 {"lat":..,"lon":..}，调用方为空时按网络异常处理
            Type mapType = new TypeToken<Map<String, Double>>() {
            }.getType();
            // Values come back as Double keyed by the JSON field names. A key absent from the
            // reply is simply missing from the map.
            return JsonUtil.parseJson(data, mapType);
        } else {
            throw new MyException(ret);
        }
    }

    @Override
    public void reportSchool(int userId, double latitude, double longitude, String message) {
        String httpResponse;
        try {
            httpResponse = getClient().unSafeIdmpRequest(serviceURL + "reportSchool",
                    new BasicNameValuePair("user_id", String.valueOf(userId)),
                    new BasicNameValuePair("lat", String.valueOf(latitude)),
                    new BasicNameValuePair("lon", String.valueOf(longitude)),
                    new BasicNameValuePair("message", message)
            );
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(httpResponse);
        // Any ret outside the two success codes is thrown unchanged for the caller to branch on.
        if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK && ret != ResponseCode.CODE_SUCCESS_DATABACK) {
            throw new MyException(ret);
        }
    }
}
