/*
 * Fetches four kinds of community data from a second endpoint, each call sending an appkey, plus
 * user, position and page for the circle list, and turning the JSON reply into beans with JsonUtil
 * and Gson TypeTokens. Every method sends one request, maps any request failure to UNKNOWN_ERROR,
 * reads the code with JsonUtil.getRet and throws MyException for anything other than the two
 * success codes. The methods differ in what they return when there is no data or parsing fails: an
 * object with nothing set, an empty object, null or an empty list, as noted per method. No state
 * is shared beyond the constant base address.
 */
package com.fenvivia.campus.services.impl;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.data.bean.CommunitiesSummary;
import com.fenvivia.campus.data.bean.CommunitySupplement;
import com.fenvivia.campus.data.bean.CommunitySupplementOuter;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.services.service.CommunitySupplementService;
import com.fenvivia.campus.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CommunitySupplementImpl extends BaseService implements CommunitySupplementService {
    /**
     * Ends in act=; each method appends its own action name, such as Community_text,
     * Community_notice, GetCircle or cinfo.
     */
    private static final String serviceURL = "http://203.0.113.10/MoMo/Api1_9/community.supplement.php?act=";

    /**
     * 所有版块
     */
    @Override
    public CommunitiesSummary getCommunitiesSummary(String appkey) {
        // Reads two arrays, info and pic, out of the data part of the reply into one
        // CommunitiesSummary.
        CommunitiesSummary communitiesSummary;
        String resultJSON;
        try {
            resultJSON = getClient().unSafeIdmpRequest(serviceURL + "Community_text",
                                                       new BasicNameValuePair("appkey", String.valueOf(appkey)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resultJSON);
        // Both success codes yield a non-null CommunitiesSummary; on CODE_SUCCESS_NO_DATA_BACK its
        // lists are simply never set.
        if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            communitiesSummary = new CommunitiesSummary();
            if (ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
                // 没有数据
            } else {
                // Keeps only the text from the first { to the last }, dropping anything around the
                // JSON object; the reply must contain both braces, because this call sits outside
                // the try and its substring would otherwise throw straight to the caller.
                resultJSON = resultJSON.substring(resultJSON.indexOf("{"), resultJSON.lastIndexOf("}") + 1);
                String result = JsonUtil.getData(resultJSON);
                try {
                    // The data part is read as an object whose info member is parsed into a list
                    // of CommunitySupplement and stored on the summary.
                    JSONObject jsonObject = new JSONObject(result);
                    String info = jsonObject.get("info").toString();
                    Type typeListForm = new TypeToken<ArrayList<CommunitySupplement>>() {
                    }.getType();
                    ArrayList<CommunitySupplement> list = JsonUtil
                            .parseJson(info, typeListForm);
                    communitiesSummary.setCommunitySupplementArrayList(list);
                    // The pic member is parsed as the same bean type, and the info list has
                    // already been stored, so a failure while reading pic still leaves info in the
                    // returned summary.
                    JSONObject jsonObjectPic = new JSONObject(result);
                    String pic = jsonObjectPic.get("pic").toString();
                    Type typeListFormPic = new TypeToken<ArrayList<CommunitySupplement>>() {
                    }.getType();
                    ArrayList<CommunitySupplement> picObj = JsonUtil
                            .parseJson(pic, typeListFormPic);
                    ArrayList<String> picArrayList = new ArrayList<>();
                    // Only each entry's getAvatar() value is kept, so the summary holds a list of
                    // plain strings in the order the reply gave them.
                    for (CommunitySupplement p : picObj) {
                        picArrayList.add(p.getAvatar());
                    }
                    communitiesSummary.setPicArrayList(picArrayList);

                } catch (Exception e) {
                    // Parse errors are only logged, so the caller gets a summary holding whatever
                    // was set before the failure, never an exception.
                    Log.e("--zy--", "getCommunitiesSummary :    " + e.toString());
                }

            }
        } else {
            throw new MyException(ret);
        }
        return communitiesSummary;
    }

    /**
     * 社区公告
     */
    @Override
    public CommunitySupplementOuter getCommunitySupplement(String appkey) {
        // Returns a non-null CommunitySupplementOuter for both success codes: an empty one on no
        // data or on a parse failure, otherwise one holding the parsed list.
        CommunitySupplementOuter communitySupplementOuter;
        String resultJSON;
        try {
            resultJSON = getClient().unSafeIdmpRequest(serviceURL + "Community_notice",
                                                       new BasicNameValuePair("appkey", String.valueOf(appkey)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resultJSON);
        if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            communitySupplementOuter = null;
            if (ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
                // 没有数据
                communitySupplementOuter = new CommunitySupplementOuter();
            } else {
                // No brace trimming is done before getData here, unlike getCommunitiesSummary, so
                // the reply reaches JsonUtil as received.
                String result = JsonUtil.getData(resultJSON);
                // 解析
                Type listtype = new TypeToken<ArrayList<CommunitySupplement>>() {
                }.getType();
                try {
                    // transfer
                    ArrayList<CommunitySupplement> myInfo
                            = JsonUtil.parseJson(result, listtype);

                    // pack
                    communitySupplementOuter = new CommunitySupplementOuter();
                    communitySupplementOuter.setCommunitySupplementArrayList(myInfo);
                    if (communitySupplementOuter == null) {
                        communitySupplementOuter = new CommunitySupplementOuter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure is printed and replaced by an empty outer object, so callers
                    // do not need to check for null on success.
                    communitySupplementOuter = new CommunitySupplementOuter();
                }
            }
        } else {
            throw new MyException(ret);
        }
        return communitySupplementOuter;

    }

    /**
     * 推荐圈子
     *
     * @param appkey:验证key
     * @param userId：用户ID
     * @param lat：纬度
     * @param lon：经度
     */
    @Override
    public List<CircleRecommendedListItem> getRecommendedCircleList(String appkey, int userId, double lat, double lon,
                                                                    int page) {
        // Stays null on CODE_SUCCESS_NO_DATA_BACK and is set back to null on a parse failure, so
        // callers must handle null; an empty list comes back only when parsing itself yields null.
        List<CircleRecommendedListItem> circleRecommendedListItems = null;
        String resultJSON;
        try {
            // Besides appkey it sends user_id, the coordinates and page as decimal text, so page 2
            // goes out as "2" and lat 0.0005 as "5.0E-4".
            resultJSON = getClient().unSafeIdmpRequest(serviceURL + "GetCircle",
                                                       new BasicNameValuePair("appkey", String.valueOf(appkey)),
                                                       new BasicNameValuePair("user_id", String.valueOf(userId)),
                                                       new BasicNameValuePair("lat", String.valueOf(lat)),
                                                       new BasicNameValuePair("lon", String.valueOf(lon)),
                                                       new BasicNameValuePair("page", String.valueOf(page)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resultJSON);
        if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            if (ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
                // 没有数据
            } else {
                // 取data
                resultJSON = resultJSON.substring(resultJSON.indexOf("{"), resultJSON.lastIndexOf("}") + 1);
                // The braces have just been trimmed, so getData works on the JSON object alone.
                String result = JsonUtil.getData(resultJSON);
                // 解析
                Type listtype = new TypeToken<ArrayList<CircleRecommendedListItem>>() {
                }.getType();
                try {
                    // transfer
                    circleRecommendedListItems = JsonUtil
                            .parseJson(result, listtype);

                    if (circleRecommendedListItems == null) {
                        circleRecommendedListItems = new ArrayList<>();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure is printed and reported as null, the same value as the
                    // no-data case, so the caller cannot tell the two apart from the result.
                    circleRecommendedListItems = null;
                }
            }
        } else {
            throw new MyException(ret);
        }
        return circleRecommendedListItems;

    }

    /**
     * 获取服务信息
     */
    @Override
    public ArrayList<CommunitySupplement> getServiceSupplement(String appkey) {
        // Returns an empty list on no data and on a parse failure; otherwise the list parsed from
        // the data part.
        ArrayList<CommunitySupplement> communities;
        String resultJSON;
        try {
            resultJSON = getClient().unSafeIdmpRequest(serviceURL + "cinfo",
                                                       new BasicNameValuePair("appkey", String.valueOf(appkey)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resultJSON);
        if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            if (ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
                // 没有数据
                communities = new ArrayList<>();
            } else {
                // 获取数据
                resultJSON = JsonUtil.getData(resultJSON);
                // 解析
                Type listtype = new TypeToken<ArrayList<CommunitySupplement>>() {
                }.getType();
                // getData was applied to the untrimmed reply, and only the parse step sits inside
                // this try.
                try {
                    // transfer
                    communities = JsonUtil.parseJson(resultJSON, listtype);

                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure becomes an empty list rather than an exception.
                    communities = new ArrayList<>();
                }
            }
        } else {
            throw new MyException(ret);
        }

        return communities;
    }

}
