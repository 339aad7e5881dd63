/*
 * Sends circle and community-post requests to a remote PHP API and turns its JSON replies into
 * beans. Every method appends an action name to a base URL, posts form fields through the client
 * inherited from BaseService, reads the result code with JsonUtil.getRet, and then either returns
 * data parsed by JsonUtil or throws the unchecked MyException with a code. Transport failures
 * become UNKNOWN_ERROR, and any code other than the two success codes is rethrown unchanged. List
 * readers differ in whether "no data" or unparseable JSON gives an empty list, null or an
 * exception; single-object readers turn both into OPERATION_FAILURE; void write actions accept
 * only the no-data success code. Calls share nothing but the constant base URL and the inherited
 * helpers, and can be made in any order.
 */
package com.fenvivia.campus.services.impl;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.data.bean.CircleAboutMe;
import com.fenvivia.campus.data.bean.CircleInfo;
import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.data.bean.CircleReply;
import com.fenvivia.campus.data.bean.CommunityBusiness;
import com.fenvivia.campus.data.bean.CommunityFindLover;
import com.fenvivia.campus.data.bean.CommunityHalfHandGoods;
import com.fenvivia.campus.data.bean.CommunityLoveFootprint;
import com.fenvivia.campus.data.bean.CommunitySeniorHelp;
import com.fenvivia.campus.data.bean.CommunityTemperament;
import com.fenvivia.campus.data.bean.LastedAM;
import com.fenvivia.campus.data.bean.VisitUser;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.services.service.CircleService;
import com.fenvivia.campus.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Holds no per-call state. Each public method is a self-contained request, code check and parse
 * sequence, so editing one endpoint affects the others only through serviceURL, the client and
 * JsonUtil.
 */
public class CircleServiceImpl extends BaseService implements CircleService {
    /**
     * Base of every action URL except the two other_dynamic calls. Methods append the action name
     * after "act=", so getVisitors requests this base plus "visited". Changing it moves all
     * circle.class.php calls at once.
     */
    private final static String serviceURL = "http://203.0.113.10/MoMo/Api1_9/circle.class.php?act=";

    /**
     * Lists the visitors of one circle in one community. A no-data reply gives an empty list, and
     * so does a parsed null. JSON that fails to parse throws MyException carrying ret, which at
     * that point can only be the data-back success code.
     */
    @Override
    public List<VisitUser> getVisitors(int circleId, int communityId) {
        String url = serviceURL + "visited";
        String resp;
        try {
            // Any exception from the request, checked or not, is replaced by
            // MyException(UNKNOWN_ERROR). The original cause is neither kept nor printed.
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("circle_id", String.valueOf(circleId)),
                    new BasicNameValuePair("community_id", String.valueOf(communityId)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        // ret is read from the full raw reply. If it is neither success code, MyException(ret)
        // passes the server's own code up to the caller.
        int ret = JsonUtil.getRet(resp);
        // 200: no data, 201: data follows
        if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
        List<VisitUser> list = null;
        if(ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
            list = new ArrayList<>();
        }else {
            String data = JsonUtil.getData(resp);
            // The anonymous TypeToken subclass keeps the full ArrayList<VisitUser> type at
            // runtime, so Gson builds VisitUser elements. A plain ArrayList.class would lose the
            // element type and yield map-like elements.
            Type type = new TypeToken<ArrayList<VisitUser>>() {
            }.getType();
            try {
                list = JsonUtil.parseJson(data, type);
                // Turning a parsed null into an empty list keeps the return value non-null on
                // every path that returns.
                if (list == null) {
                    // 无数据
                    list = new ArrayList<VisitUser>();
                }
            } catch (Exception e1) {
                // 异常数据
                e1.printStackTrace();
                throw new MyException(ret);

            }
        }
        return list;
    }

    /**
     * Uses the same getNeardy action as getNearCircles but sends no community field. It returns
     * null both for the no-data code and when parsing fails, and gives an empty list only for a
     * parsed null, so callers must null-check before iterating.
     */
    @Override
    public List<CircleInfo> getRecommendedCircleList(int user_id, int page, double lat, double lon) {
        String url = serviceURL + "getNeardy";
        String resp;
        try {
            // Coordinates go through String.valueOf(double). 31.23 becomes "31.23", while a
            // magnitude below 0.001, such as 0.0001, becomes "1.0E-4" in scientific notation.
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("user_id", String.valueOf(user_id)),
                    new BasicNameValuePair("page", String.valueOf(page)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
        List<CircleInfo> list = null;
        // With the no-data code this branch is skipped and list stays null.
        if(ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
            String data = JsonUtil.getData(resp);
            Type type = new TypeToken<ArrayList<CircleInfo>>() {
            }.getType();
            try {
                list = JsonUtil.parseJson(data, type);
                if (list == null) {
                    // 无数据
                    list = new ArrayList<CircleInfo>();
                }
            } catch (Exception e1) {
                // 异常数据
                e1.printStackTrace();
                // Unparseable data is printed and reported as null, the same value the no-data
                // code gives.
                list = null;
            }
        }
        return list;
    }

    /**
     * Sends the same getNeardy request as getRecommendedCircleList plus a "community" field. This
     * key is "community", not the "community_id" used by other actions. Null and empty rules are
     * identical: null for no data or bad JSON, empty only for a parsed null.
     */
    @Override
    public List<CircleInfo> getNearCircles(int user_id, int page, double lat, double lon, int communityid) {
        String url = serviceURL + "getNeardy";
        String resp;
        try {
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("user_id", String.valueOf(user_id)),
                    new BasicNameValuePair("page", String.valueOf(page)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon)),
                    new BasicNameValuePair("community", String.valueOf(communityid)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
        List<CircleInfo> list = null;
        if(ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
            String data = JsonUtil.getData(resp);
            Type type = new TypeToken<ArrayList<CircleInfo>>() {
            }.getType();
            try {
                list = JsonUtil.parseJson(data, type);
                if (list == null) {
                    // 无数据
                    list = new ArrayList<CircleInfo>();
                }
            } catch (Exception e) {
                // 异常数据
                e.printStackTrace();
                list = null;
            }
        }
        return list;

    }

    /**
     * Loads a circle's replies from Dynamic_view for one viewing user. The no-data code and
     * unparseable JSON both produce an empty list, so a caller sees no difference between no
     * replies and a malformed reply.
     */
    @Override
    public List<CircleReply> getCircleComments(int circleid, int communityid, int userid) {

        String url = serviceURL + "Dynamic_view";
        String resp;
        try {
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("circle_id", String.valueOf(circleid)),
                    new BasicNameValuePair("community_id", String.valueOf(communityid)),
                    new BasicNameValuePair("user_id", String.valueOf(userid)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
        List<CircleReply> list = null;
        if(ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
            list = new ArrayList<>();
        }else {
            // Keeps only the text from the first '{' through the last '}' before extracting data.
            // For a reply of "ab{...}\n", start is 2 and end + 1 includes the closing brace, which
            // drops the leading "ab" and the trailing newline. If the reply has no '{', start is
            // -1 and substring throws StringIndexOutOfBoundsException outside any try, so it
            // reaches the caller as that exception rather than MyException.
            int start = resp.indexOf("{");
            int end = resp.lastIndexOf("}");
            // resp is reassigned here, so the code below no longer sees the text around the JSON
            // object.
            resp = resp.substring(start, end + 1);
            // getData runs on the trimmed text, while getRet above ran on the untrimmed reply.
            String data = JsonUtil.getData(resp);
            Type type = new TypeToken<ArrayList<CircleReply>>() {
            }.getType();
            try {
                list = JsonUtil.parseJson(data, type);
                if (list == null) {
                    // 无数据
                    list = new ArrayList<CircleReply>();
                }
            } catch (Exception e1) {
                // 异常数据
                e1.printStackTrace();
                // Unlike the visitor and recommended lists, a parse failure here is swallowed into
                // an empty list after the stack trace is printed.
                list = new ArrayList<>();
            }
        }
        return list;
    }

    /**
     * Fetches one circle's detail from Dynamic_data. Five more methods below send the identical
     * request and differ only in the bean class they parse into; this one alone trims the reply to
     * its outermost braces first. It never returns null: the no-data code, a parsed null and a
     * parse exception all end in MyException(OPERATION_FAILURE).
     */
    @Override
    public CircleInfo getCirclesInfo(int communityid, int circleid, int userid, double lat, double lon) {
        String url = serviceURL + "Dynamic_data";
        String resp;
        try {
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("community_id", String.valueOf(communityid)),
                    new BasicNameValuePair("circle_id", String.valueOf(circleid)),
                    new BasicNameValuePair("user_id", String.valueOf(userid)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
        if(ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
            // A success code without data counts as failure here, because the caller expects
            // exactly one object.
            throw new MyException(ResponseCode.OPERATION_FAILURE);
        }else {
            int start = resp.indexOf("{");
            int end = resp.lastIndexOf("}");
            resp = resp.substring(start, end + 1);
            String data = JsonUtil.getData(resp);
            CircleInfo circleInfo = null;
            try {
                circleInfo = JsonUtil.parseJson(data, CircleInfo.class);
                // A null parse result falls past the catch to the throw below, and so does a parse
                // exception.
                if (circleInfo != null) {
                    return circleInfo;
                }
            } catch (Exception e) {
                // 异常数据
                e.printStackTrace();
            }
            // Shared exit for a null bean and a parse exception; only the exception case printed a
            // stack trace first.
            throw new MyException(ResponseCode.OPERATION_FAILURE);
        }
    }

    /**
     * Parses the Dynamic_data reply into CommunityTemperament. The request, code checks and
     * failure handling match getCirclesInfo, except that the raw reply goes to getData without
     * brace trimming.
     */
    @Override
    public CommunityTemperament getTemperamentCirclesInfo(int communityid, int circleid, int userid, double lat, double lon) {
        String url = serviceURL + "Dynamic_data";
        String resp;
        try {
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("community_id", String.valueOf(communityid)),
                    new BasicNameValuePair("circle_id", String.valueOf(circleid)),
                    new BasicNameValuePair("user_id", String.valueOf(userid)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
        if(ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
            throw new MyException(ResponseCode.OPERATION_FAILURE);
        }else {
            String data = JsonUtil.getData(resp);
            CommunityTemperament circleInfo = null;
            try {
                // The Class form of parseJson is enough here because the target is a single
                // non-generic bean, so no TypeToken is needed.
                circleInfo = JsonUtil.parseJson(data, CommunityTemperament.class);
                if (circleInfo != null) {
                    return circleInfo;
                }
            } catch (Exception e) {
                // 异常数据
                e.printStackTrace();
            }
            throw new MyException(ResponseCode.OPERATION_FAILURE);
        }
    }

    /**
     * Same Dynamic_data request and failure rules as getTemperamentCirclesInfo, with the data
     * mapped onto CommunityLoveFootprint.
     */
    @Override
    public CommunityLoveFootprint getLoveFootprintCirclesInfo(int communityid, int circleid, int userid, double lat, double lon) {
        String url = serviceURL + "Dynamic_data";
        String resp;
        try {
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("community_id", String.valueOf(communityid)),
                    new BasicNameValuePair("circle_id", String.valueOf(circleid)),
                    new BasicNameValuePair("user_id", String.valueOf(userid)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
        if(ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
            throw new MyException(ResponseCode.OPERATION_FAILURE);
        }else {
            String data = JsonUtil.getData(resp);
            CommunityLoveFootprint circleInfo = null;
            try {
                circleInfo = JsonUtil.parseJson(data, CommunityLoveFootprint.class);
                if (circleInfo != null) {
                    return circleInfo;
                }
            } catch (Exception e) {
                // 异常数据
                e.printStackTrace();
            }
            // Reached when parseJson returns null or throws. Both report OPERATION_FAILURE, and
            // only the thrown case prints a stack trace.
            throw new MyException(ResponseCode.OPERATION_FAILURE);
        }
    }

    /**
     * Dynamic_data again, parsed into CommunityFindLover. Callers get a non-null bean or
     * MyException. Its code is UNKNOWN_ERROR for a transport failure, the server's code for a
     * rejected request, or OPERATION_FAILURE for missing or bad data.
     */
    @Override
    public CommunityFindLover getFindLoverCirclesInfo(int communityid, int circleid, int userid, double lat, double lon) {
        String url = serviceURL + "Dynamic_data";
        String resp;
        try {
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("community_id", String.valueOf(communityid)),
                    new BasicNameValuePair("circle_id", String.valueOf(circleid)),
                    new BasicNameValuePair("user_id", String.valueOf(userid)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
        if(ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
            throw new MyException(ResponseCode.OPERATION_FAILURE);
        }else {
            String data = JsonUtil.getData(resp);
            CommunityFindLover circleInfo = null;
            try {
                circleInfo = JsonUtil.parseJson(data, CommunityFindLover.class);
                if (circleInfo != null) {
                    return circleInfo;
                }
            } catch (Exception e) {
                // 异常数据
                e.printStackTrace();
            }
            throw new MyException(ResponseCode.OPERATION_FAILURE);
        }
    }

    /**
     * CommunityBusiness variant of the Dynamic_data read. The request carries no type field, so
     * the caller's choice of method alone decides which bean the reply is read into.
     */
    @Override
    public CommunityBusiness getBusinesstCirclesInfo(int communityid, int circleid, int userid, double lat, double lon) {
        String url = serviceURL + "Dynamic_data";
        String resp;
        try {
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("community_id", String.valueOf(communityid)),
                    new BasicNameValuePair("circle_id", String.valueOf(circleid)),
                    new BasicNameValuePair("user_id", String.valueOf(userid)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
        if(ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
            throw new MyException(ResponseCode.OPERATION_FAILURE);
        }else {
            String data = JsonUtil.getData(resp);
            CommunityBusiness circleInfo = null;
            try {
                circleInfo = JsonUtil.parseJson(data, CommunityBusiness.class);
                if (circleInfo != null) {
                    return circleInfo;
                }
            } catch (Exception e) {
                // 异常数据
                e.printStackTrace();
            }
            throw new MyException(ResponseCode.OPERATION_FAILURE);
        }
    }

    /**
     * CommunitySeniorHelp variant of the same read. Like the other community-specific readers, it
     * parses without trimming.
     */
    @Override
    public CommunitySeniorHelp getSeniorHelpCirclesInfo(int communityid, int circleid, int userid, double lat, double lon) {
        String url = serviceURL + "Dynamic_data";
        String resp;
        try {
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("community_id", String.valueOf(communityid)),
                    new BasicNameValuePair("circle_id", String.valueOf(circleid)),
                    new BasicNameValuePair("user_id", String.valueOf(userid)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
        if(ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
            throw new MyException(ResponseCode.OPERATION_FAILURE);
        }else {
            String data = JsonUtil.getData(resp);
            CommunitySeniorHelp circleInfo = null;
            try {
                circleInfo = JsonUtil.parseJson(data, CommunitySeniorHelp.class);
                if (circleInfo != null) {
                    return circleInfo;
                }
            } catch (Exception e) {
                // 异常数据
                e.printStackTrace();
            }
            throw new MyException(ResponseCode.OPERATION_FAILURE);
        }
    }

    /**
     * CommunityHalfHandGoods variant of the same Dynamic_data read, with the same codes on every
     * failure path.
     */
    @Override
    public CommunityHalfHandGoods getHalfHandGoodsCirclesInfo(int communityid, int circleid, int userid, double lat, double lon) {
        String url = serviceURL + "Dynamic_data";
        String resp;
        try {
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("community_id", String.valueOf(communityid)),
                    new BasicNameValuePair("circle_id", String.valueOf(circleid)),
                    new BasicNameValuePair("user_id", String.valueOf(userid)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
        if(ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
            throw new MyException(ResponseCode.OPERATION_FAILURE);
        }else {
            String data = JsonUtil.getData(resp);
            CommunityHalfHandGoods circleInfo = null;
            try {
                circleInfo = JsonUtil.parseJson(data, CommunityHalfHandGoods.class);
                if (circleInfo != null) {
                    return circleInfo;
                }
            } catch (Exception e) {
                // 异常数据
                e.printStackTrace();
            }
            throw new MyException(ResponseCode.OPERATION_FAILURE);
        }
    }

    /**
     * Posts a new circle entry to the "dynamic" action. Only CODE_SUCCESS_NO_DATA_BACK counts as
     * success; even the data-back success code is thrown as MyException carrying that code. photos
     * is sent as one string in whatever format the caller built.
     */
    @Override
    public void publishCircle(int userid, String text, String photos, double lat, double lon, String locText, int community) {
        String url = serviceURL + "dynamic";
        String resp;
        try {
            // String.valueOf on a null String argument resolves to valueOf(Object) and yields the
            // four letters "null". A null text, photos or locText therefore reaches the server as
            // that literal, not as an empty field.
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("user_id", String.valueOf(userid)),
                    new BasicNameValuePair("text", String.valueOf(text)),
                    new BasicNameValuePair("photos", String.valueOf(photos)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon)),
                    new BasicNameValuePair("location_text", String.valueOf(locText)),
                    new BasicNameValuePair("community", String.valueOf(community)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
    }

    /**
     * Adds a comment to a circle through the "comments" action, with other_id sent as a decimal
     * string, so 0 becomes "0". As with every void method in this class, success requires the
     * no-data code.
     */
    @Override
    public void commentCircle(int userid, int circleid, String text, int other_id) {
        String url = serviceURL + "comments";
        String resp;
        try {
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("user_id", String.valueOf(userid)),
                    new BasicNameValuePair("circle_id", String.valueOf(circleid)),
                    new BasicNameValuePair("text", String.valueOf(text)),
                    new BasicNameValuePair("other_id", String.valueOf(other_id)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }

    }

    /**
     * Deletes a circle post through del_dynamic. The server keys are short: circleId goes as "id"
     * and communityId as "cid".
     */
    @Override
    public void deleteMyCircle(int userid, int circleId, int communityId) {
        String url = serviceURL + "del_dynamic";
        String resp;
        try {
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("user_id", String.valueOf(userid)),
                    new BasicNameValuePair("id", String.valueOf(circleId)),
                    new BasicNameValuePair("cid", String.valueOf(communityId)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
    }

    /**
     * Uses the same user_id, id and cid field layout as deleteMyCircle but sends it to the
     * del_comment action.
     */
    @Override
    public void deleteMyCircleComment(int userid, int id, int communityId) {
        String url = serviceURL + "del_comment";
        String resp;
        try {
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("user_id", String.valueOf(userid)),
                    new BasicNameValuePair("id", String.valueOf(id)),
                    new BasicNameValuePair("cid", String.valueOf(communityId)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
    }

    /**
     * Sends the del_reply action, with replyId filling the "id" field as in the two delete methods
     * above.
     */
    @Override
    public void deleteMyCommentRepley(int userid, int replyId, int communityId) {
        String url = serviceURL + "del_reply";
        String resp;
        try {
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("user_id", String.valueOf(userid)),
                    new BasicNameValuePair("id", String.valueOf(replyId)),
                    new BasicNameValuePair("cid", String.valueOf(communityId)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
    }

    /**
     * Pages through "Related" entries for one user. It returns null for the no-data code and for
     * unparseable JSON, and an empty list only for a parsed null. page is sent as given, so its
     * starting value is whatever the server expects.
     */
    @Override
    public List<CircleAboutMe> getAboutMeInfos(int userid, int page) {
        String url = serviceURL + "Related";
        String resp;
        try {
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("user_id", String.valueOf(userid)),
                    new BasicNameValuePair("page", String.valueOf(page)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
        List<CircleAboutMe> list = null;
        if(ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
            String data = JsonUtil.getData(resp);
            Type type = new TypeToken<ArrayList<CircleAboutMe>>() {
            }.getType();
            try {
                list = JsonUtil.parseJson(data, type);
                if (list == null) {
                    // 无数据
                    list = new ArrayList<CircleAboutMe>();
                }
            } catch (Exception e1) {
                // 异常数据
                e1.printStackTrace();
                list = null;
            }
        }
        return list;
    }

    /**
     * Praises a circle through the "praise" action. The parameter order is (circle, user,
     * community), while cancelPraiseCircle takes (user, community, circle). All are int, so
     * swapped arguments compile without warning.
     */
    @Override
    public void praiseCircle(int circle_id, int user_id, int communityId) {
        String url = serviceURL + "praise";
        String resp;
        try {
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("circle_id", String.valueOf(circle_id)),
                    new BasicNameValuePair("user_id", String.valueOf(user_id)),
                    new BasicNameValuePair("community_id", String.valueOf(communityId)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
    }

    /**
     * Sends the same three fields as praiseCircle under Cancel_praise, but takes its arguments in
     * a different order.
     */
    @Override
    public void cancelPraiseCircle(int userid, int communityid, int circleid) {
        String url = serviceURL + "Cancel_praise";
        String resp;
        try {
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("user_id", String.valueOf(userid)),
                    new BasicNameValuePair("community_id", String.valueOf(communityid)),
                    new BasicNameValuePair("circle_id", String.valueOf(circleid)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
    }

    /**
     * Lists posts from the other_dynamic action of a separate script. userId goes as both user_id
     * and other_id, so the viewer and the viewed user are the same. No data and bad JSON both give
     * an empty list, so a returned list is never null.
     */
    @Override
    public List<CircleRecommendedListItem> getMyCircles(int userId, int page, double lat, double lon) {
        // Built as a full literal rather than from serviceURL, so editing serviceURL does not
        // redirect this call or getOtherCircles.
        String url = "http://203.0.113.10/MoMo/Api1_9/community.supplement.php?act=other_dynamic";
        String resp;
        try {
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("appkey", "YOUR_APP_KEY"),
                    new BasicNameValuePair("user_id", String.valueOf(userId)),
                    new BasicNameValuePair("other_id", String.valueOf(userId)),
                    new BasicNameValuePair("page", String.valueOf(page)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
        List<CircleRecommendedListItem> list = null;
        if(ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
            list = new ArrayList<>();
        }else {
            // Trimmed like getCircleComments, and the same -1 start index applies if the reply has
            // no '{'.
            int start = resp.indexOf("{");
            int end = resp.lastIndexOf("}");
            resp = resp.substring(start, end + 1);
            String data = JsonUtil.getData(resp);
            Type type = new TypeToken<ArrayList<CircleRecommendedListItem>>() {
            }.getType();
            try {
                list = JsonUtil.parseJson(data, type);
                if (list == null) {
                    // 无数据
                    list = new ArrayList<CircleRecommendedListItem>();
                }
            } catch (Exception e1) {
                // 异常数据
                e1.printStackTrace();
                list = new ArrayList<>();
            }
        }
        return list;
    }

    /**
     * Sends the same other_dynamic request as getMyCircles, but with a separate viewed user
     * otherId. The result handling differs: there is no trimming, and both the no-data code and
     * unparseable JSON give null. Callers must handle null here but not from getMyCircles.
     */
    @Override
    public List<CircleRecommendedListItem> getOtherCircles(int page, double lat, double lon, int userId, int otherId) {
        String url = "http://203.0.113.10/MoMo/Api1_9/community.supplement.php?act=other_dynamic";
        String resp;
        try {
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("page", String.valueOf(page)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon)),
                    new BasicNameValuePair("user_id", String.valueOf(userId)),
                    new BasicNameValuePair("other_id", String.valueOf(otherId)),
                    new BasicNameValuePair("appkey", "YOUR_APP_KEY"));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
        List<CircleRecommendedListItem> list = null;
        if(ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
            String data = JsonUtil.getData(resp);
            Type type = new TypeToken<ArrayList<CircleRecommendedListItem>>() {
            }.getType();
            try {
                list = JsonUtil.parseJson(data, type);
                if (list == null) {
                    // 无数据
                    list = new ArrayList<CircleRecommendedListItem>();
                }
            } catch (Exception e1) {
                // 异常数据
                e1.printStackTrace();
                list = null;
            }
        }
        return list;
    }

    /**
     * Posts to the "reply" action. pl_id and type are forwarded as decimal strings, so 2 becomes
     * "2", with no range check; a null text is sent as "null" like in publishCircle.
     */
    @Override
    public void replyCircle(int pl_id, int user_id, String text, int other_id, int type) {
        String url = serviceURL + "reply";
        String resp;
        try {
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("user_id", String.valueOf(user_id)),
                    new BasicNameValuePair("other_id", String.valueOf(other_id)),
                    new BasicNameValuePair("pl_id", String.valueOf(pl_id)),
                    new BasicNameValuePair("text", String.valueOf(text)),
                    new BasicNameValuePair("type", String.valueOf(type)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
    }

    /**
     * Reads the praise_list for one circle into CircleInfo beans. It returns null for no data or
     * unparseable JSON, and an empty list only for a parsed null.
     */
    @Override
    public List<CircleInfo> praiseList(int circleId) {
        String url = serviceURL + "praise_list";
        String resp;
        try {
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("circle_id", String.valueOf(circleId)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
        List<CircleInfo> list = null;
        if(ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
            String data = JsonUtil.getData(resp);
            Type type = new TypeToken<ArrayList<CircleInfo>>() {
            }.getType();
            try {
                list = JsonUtil.parseJson(data, type);
                if (list == null) {
                    // 无数据
                    list = new ArrayList<CircleInfo>();
                }
            } catch (Exception e1) {
                // 异常数据
                e1.printStackTrace();
                list = null;
            }
        }
        return list;
    }

    /**
     * Reads the result of the "message" action after trimming the reply to its outer braces. The
     * no-data code, a null bean, a bean whose nickname is null or empty, and a parse exception all
     * become MyException(OPERATION_FAILURE). A returned value therefore always has a non-empty
     * nickname.
     */
    @Override
    public LastedAM getLastedMessage(int userId) {
        String url = serviceURL + "message";
        String resp;
        try {
            resp = getClient().unSafeIdmpRequest(url,
                    new BasicNameValuePair("user_id", String.valueOf(userId)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resp);
        if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
        if(ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
            throw new MyException(ResponseCode.OPERATION_FAILURE);
        }else {
            int start = resp.indexOf("{");
            int end = resp.lastIndexOf("}");
            resp = resp.substring(start, end + 1);
            String data = JsonUtil.getData(resp);
            LastedAM lastedmessage = null;
            try {
                // Uses the Class form of parseJson, as the single-object readers above do.
                lastedmessage = JsonUtil.parseJson(data, LastedAM.class);
                // TextUtils.isEmpty is true for both null and "". The MyException thrown here is
                // unchecked, so the catch (Exception) below catches it, prints it and replaces it
                // with a new MyException carrying the same OPERATION_FAILURE code.
                if (lastedmessage == null || TextUtils.isEmpty(lastedmessage.getNickname())) {
                    throw new MyException(ResponseCode.OPERATION_FAILURE);
                }
                return lastedmessage;
            } catch (Exception e) {
                // 异常数据
                e.printStackTrace();
                throw new MyException(ResponseCode.OPERATION_FAILURE);
            }
        }
    }

}
