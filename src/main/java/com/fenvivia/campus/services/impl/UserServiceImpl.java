/*
 * Fetches and updates user-related data from a remote HTTP API. Each method sends form parameters
 * through getClient().unSafeIdmpRequest to serviceURL plus an act name, then reads the result code
 * with JsonUtil.getRet. On an accepted code it parses the data part into beans; otherwise it
 * throws MyException carrying that code. Any exception raised by the request becomes
 * MyException(ResponseCode.UNKNOWN_ERROR). The only state is the constant URL prefix and the
 * client supplied by BaseService, so the methods can be called in any order.
 */
package com.fenvivia.campus.services.impl;

import com.google.gson.reflect.TypeToken;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.data.bean.BlackUser;
import com.fenvivia.campus.data.bean.LikeUser;
import com.fenvivia.campus.data.bean.OtherUser;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.data.bean.UserNum;
import com.fenvivia.campus.data.bean.VisitUser;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MalformedResponseException;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.services.service.UserService;
import com.fenvivia.campus.utils.JsonUtil;
import com.fenvivia.campus.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UserServiceImpl extends BaseService implements UserService {
    /**
     * Each method appends its act value to this prefix, for example serviceURL + "likes" ends in
     * act=likes; the other parameters are passed separately as BasicNameValuePair objects.
     */
    private static final String serviceURL = "http://203.0.113.10/MoMo/Api1_9/user.class.php?act=";

    @Override
    public List<LikeUser> getLikeUserList(int id, int page) {
        String httpResponse;
        try {
            httpResponse = getClient().unSafeIdmpRequest(serviceURL + "likes",
                    new BasicNameValuePair("user_id", String.valueOf(id)),
                    new BasicNameValuePair("page", String.valueOf(page))
            );
        } catch (Exception e) {
            // The caught exception is replaced, so callers only see the UNKNOWN_ERROR code and
            // never the transport cause.
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }

        int ret = JsonUtil.getRet(httpResponse);
        // Both success codes are accepted, so a reply with no data still reaches parsing rather
        // than being treated as an error.
        if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            String data = JsonUtil.getData(httpResponse);
            // The anonymous TypeToken subclass keeps the full generic type ArrayList<LikeUser> at
            // runtime, which erasure would otherwise lose, so parsing yields LikeUser elements.
            Type listType = new TypeToken<ArrayList<LikeUser>>() {
            }.getType();
            List<LikeUser> likeUsers = JsonUtil.parseJson(data, listType);
            // Callers get an empty list instead of null and can iterate the result without a
            // check.
            if (likeUsers == null) {
                likeUsers = new ArrayList<LikeUser>();
            }
            return likeUsers;
        } else {
            // Any other code is rethrown as is, so the caller can tell server-side failures apart
            // from the UNKNOWN_ERROR used for request failures.
            throw new MyException(ret);
        }
    }

    @Override
    public List<VisitUser> getVisitUserList(int page, int id) {
        String httpResponse;
        try {
            httpResponse = getClient().unSafeIdmpRequest(serviceURL + "visitors",
                    new BasicNameValuePair("page", String.valueOf(page)),
                    new BasicNameValuePair("user_id", String.valueOf(id))
            );
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(httpResponse);
        if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            //只保留首个"{"到最后一个"}"之间的JSON内容
            httpResponse =  httpResponse.substring(httpResponse.indexOf("{"),httpResponse.lastIndexOf("}")+1);
            String data = JsonUtil.getData(httpResponse);
            Type listType = new TypeToken<ArrayList<VisitUser>>() {
            }.getType();
            List<VisitUser> visitUsers = JsonUtil.parseJson(data, listType);
            if (visitUsers == null) {
                visitUsers = new ArrayList<VisitUser>();
            }
            return visitUsers;
        } else {
            throw new MyException(ret);
        }
    }

    @Override
    public List<BlackUser> getBlackUserList(int id, int page) {
        String httpResponse;
        try {
            httpResponse = getClient().unSafeIdmpRequest(serviceURL + "blacks",
                    new BasicNameValuePair("user_id", String.valueOf(id)),
                    new BasicNameValuePair("page", String.valueOf(page))
            );
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(httpResponse);
        if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            String data = JsonUtil.getData(httpResponse);
            Type listType = new TypeToken<ArrayList<BlackUser>>() {
            }.getType();
            List<BlackUser> blackUsers = JsonUtil.parseJson(data, listType);
            if (blackUsers == null) {
                blackUsers = new ArrayList<BlackUser>();
            }
            return blackUsers;
        } else {
            throw new MyException(ret);
        }
    }

    @Override
    public void updateUser(int id, String nickname, String interest, String avatar,
                           String m_avatar, String photos, String province, String city, String friendship, String major) {
        String httpResponse;
        try {
            // Every text field passes through StringUtil.checkStr before it is sent, and user_id
            // is the decimal form of id.
            httpResponse = getClient().unSafeIdmpRequest(serviceURL + "update",
                    new BasicNameValuePair("user_id", String.valueOf(id)),
                    new BasicNameValuePair("nickname", StringUtil.checkStr(nickname)),
                    new BasicNameValuePair("interest", StringUtil.checkStr(interest)),
                    new BasicNameValuePair("avatar", StringUtil.checkStr(avatar)),
                    new BasicNameValuePair("m_avatar", StringUtil.checkStr(m_avatar)),
                    new BasicNameValuePair("photos", StringUtil.checkStr(photos)),//多张照片用";"隔开
                    new BasicNameValuePair("province", StringUtil.checkStr(province)),
                    new BasicNameValuePair("city", StringUtil.checkStr(city)),
                    new BasicNameValuePair("friendship", StringUtil.checkStr(friendship)),
                    new BasicNameValuePair("major", StringUtil.checkStr(major))
            );
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(httpResponse);
        // Only CODE_SUCCESS_NO_DATA_BACK counts as success here, so even CODE_SUCCESS_DATABACK
        // makes this method throw MyException with that code.
        if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
    }

    @Override
    public OtherUser getOtherUserInfo(int id, int otherId, int msg) {
        String httpResponse;
        try {
            httpResponse = getClient().unSafeIdmpRequest(serviceURL + "otherInfo",
                    new BasicNameValuePair("user_id", String.valueOf(id)),
                    new BasicNameValuePair("other_id", String.valueOf(otherId)),
                    new BasicNameValuePair("msg", String.valueOf(msg))
            );
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(httpResponse);
        if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            try {
                String data = JsonUtil.getData(httpResponse);
                // Failures in getData or parseJson become MalformedResponseException; unlike the
                // list methods, a null parse result is returned without substitution.
                return JsonUtil.parseJson(data, OtherUser.class);
            } catch (Exception e) {
                throw new MalformedResponseException();
            }
        } else {
            throw new MyException(ret);
        }
    }

    @Override
    public UserNum getUserNum(int id) {
        String httpResponse;
        try {
            httpResponse = getClient().unSafeIdmpRequest(serviceURL + "nums",
                    new BasicNameValuePair("user_id", String.valueOf(id))
            );
        } catch (Exception e) {
            // This is the only method that prints the stack trace before converting the failure to
            // UNKNOWN_ERROR.
            e.printStackTrace();
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(httpResponse);
        if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            try {
                String data = JsonUtil.getData(httpResponse);
                return JsonUtil.parseJson(data, UserNum.class);
            } catch (Exception e) {
                throw new MalformedResponseException();
            }
        } else {
            throw new MyException(ret);
        }
    }

    @Override
    public List<User> getUsersById(List<Integer> ids, Integer id) {
        String httpResponse = "";
        if (ids != null) {
            try {
                // The request is sent only for a non-empty list, so the separator trimming below
                // always has at least one character to remove.
                if (ids.size() > 0) {
                    //用户ID以";"拼接
                    StringBuilder sb = new StringBuilder();
                    for (int currId : ids) {
                        sb.append(currId).append(";");
                    }
                    // The IDs are joined with a trailing ";" that is then cut off, for example [3,
                    // 7] gives "3;7;" and then "3;7", and mId carries the caller's id.
                    httpResponse = getClient().unSafeIdmpRequest(serviceURL + "baseUsers",
                            new BasicNameValuePair("user_ids", sb.toString().substring(0, sb.length() - 1)),
                            new BasicNameValuePair("mId", String.valueOf(id))
                    );
                }
            } catch (Exception e) {
                throw new MyException(ResponseCode.UNKNOWN_ERROR);
            }
        }
        // Returning here for null or empty ids means getRet never sees the empty initial
        // httpResponse, because no request was made in those cases.
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<User>();
        }
        int ret = JsonUtil.getRet(httpResponse);
        // Only CODE_SUCCESS_DATABACK is accepted, so a no-data reply throws MyException here,
        // while the other list methods would return an empty list.
        if (ret == ResponseCode.CODE_SUCCESS_DATABACK) {
            String data = JsonUtil.getData(httpResponse);
            Type listType = new TypeToken<ArrayList<User>>() {
            }.getType();
            List<User> users = JsonUtil.parseJson(data, listType);
            if (users == null) {
                users = new ArrayList<User>();
            }
            return users;
        } else {
            throw new MyException(ret);
        }
    }
}
