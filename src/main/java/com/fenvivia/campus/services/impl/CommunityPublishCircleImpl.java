/*
 * Sends each kind of community post to the remote service as a list of BasicNameValuePair
 * parameters and checks the code that comes back. Every method appends the same action, Release,
 * to the shared base address, so the post kinds differ only in the values passed, community_id
 * among them, and in which keys are sent. Each method follows one path: turn every argument into
 * text, call unSafeIdmpRequest on the client from BaseService, read the code with JsonUtil.getRet,
 * and throw MyException unless that code is CODE_SUCCESS_NO_DATA_BACK. Nothing is kept between
 * calls apart from the constant base address, and no method returns a value.
 */
package com.fenvivia.campus.services.impl;

import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.services.service.CommunityPublishService;
import com.fenvivia.campus.utils.JsonUtil;

import org.apache.http.message.BasicNameValuePair;

/**
 * getClient() comes from BaseService and is the only way this class reaches the network, so every
 * publish method depends on that inherited client being usable.
 */
public class CommunityPublishCircleImpl extends BaseService implements CommunityPublishService {
    /**
     * Ends in act=, so the action name is concatenated straight onto it; every method in this
     * class appends Release.
     */
    private static final String serviceURL = "http://203.0.113.10/MoMo/Api1_9/community.class.php?act=";

    /**
     * Publishes a post with content, photos, a tag, a place name and coordinates, and returns
     * normally only when the server answers CODE_SUCCESS_NO_DATA_BACK.
     */
    @Override
    public void publishSeniorHelp(int user_id, int community_id, String text, String photos, String tag,
                                  String location_text, double lat, double lon) {
        String resultJSON;
        try {
            // Every argument goes through String.valueOf: a null String is sent as the
            // four-character text "null" rather than being left out, an int user_id of 42 becomes
            // "42", and a double such as lat 30.25 becomes "30.25" while 0.0005 becomes "5.0E-4",
            // because Double.toString switches to scientific notation below 10^-3.
            resultJSON = getClient().unSafeIdmpRequest(serviceURL + "Release",
                                                       new BasicNameValuePair("user_id", String.valueOf(user_id)),
                                                       new BasicNameValuePair("community_id",
                                                                              String.valueOf(community_id)),
                                                       new BasicNameValuePair("content", String.valueOf(text)),
                                                       new BasicNameValuePair("photos", String.valueOf(photos)),
                                                       new BasicNameValuePair("tag", String.valueOf(tag)),
                                                       new BasicNameValuePair("location_text",
                                                                              String.valueOf(location_text)),
                                                       new BasicNameValuePair("lat", String.valueOf(lat)),
                                                       new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            // Any failure of the request, whatever its type, is replaced by UNKNOWN_ERROR and the
            // original exception is not attached, so callers cannot tell one kind of transport
            // failure from another.
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        // resultJSON is always assigned by this point, because the catch above always throws.
        int ret = JsonUtil.getRet(resultJSON);
        // Only CODE_SUCCESS_NO_DATA_BACK counts as success here; any other code,
        // CODE_SUCCESS_DATABACK included, is thrown as a MyException that carries the code the
        // server sent.
        if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
    }

    /**
     * Publishes a post that adds style, name, nature, field, call, role, skill and follow to the
     * shared fields; unlike publishSeniorHelp it sends no tag and no location_text.
     */
    @Override
    public void publishBusiness(int user_id, int community_id, int style, String name, int nature, String field,
                                String text, String call, String photos, String role, String skill, String follow,
                                double lat, double lon) {
        String resultJSON;
        try {
            // The text argument is sent under the key content, and the int fields are sent as
            // decimal text, so style 2 goes out as "2".
            resultJSON = getClient().unSafeIdmpRequest(serviceURL + "Release",
                                                       new BasicNameValuePair("user_id", String.valueOf(user_id)),
                                                       new BasicNameValuePair("community_id",
                                                                              String.valueOf(community_id)),
                                                       new BasicNameValuePair("style", String.valueOf(style)),
                                                       new BasicNameValuePair("name", String.valueOf(name)),
                                                       new BasicNameValuePair("nature", String.valueOf(nature)),
                                                       new BasicNameValuePair("field", String.valueOf(field)),
                                                       new BasicNameValuePair("content", String.valueOf(text)),
                                                       new BasicNameValuePair("call", String.valueOf(call)),
                                                       new BasicNameValuePair("photos", String.valueOf(photos)),
                                                       new BasicNameValuePair("role", String.valueOf(role)),
                                                       new BasicNameValuePair("skill", String.valueOf(skill)),
                                                       new BasicNameValuePair("follow", String.valueOf(follow)),
                                                       new BasicNameValuePair("lat", String.valueOf(lat)),
                                                       new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            // Request failures of any kind collapse into UNKNOWN_ERROR, as in the other publish
            // methods.
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resultJSON);
        // Same acceptance rule as publishSeniorHelp: anything other than CODE_SUCCESS_NO_DATA_BACK
        // becomes a MyException with that code.
        if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
    }

    /**
     * 爱情足迹
     */
    @Override
    public void publishLoveFootprint(int user_id, int community_id, String text, String photos, String tag,
                                     String location_text, double lat, double lon) {
        // Sends exactly the keys that publishSeniorHelp sends, to the same Release action, so the
        // two requests differ only in the values the caller supplies, community_id included.
        String resultJSON;
        try {
            resultJSON = getClient().unSafeIdmpRequest(serviceURL + "Release",
                                                       new BasicNameValuePair("user_id", String.valueOf(user_id)),
                                                       new BasicNameValuePair("community_id",
                                                                              String.valueOf(community_id)),
                                                       new BasicNameValuePair("content", String.valueOf(text)),
                                                       new BasicNameValuePair("photos", String.valueOf(photos)),
                                                       new BasicNameValuePair("tag", String.valueOf(tag)),
                                                       new BasicNameValuePair("location_text",
                                                                              String.valueOf(location_text)),
                                                       new BasicNameValuePair("lat", String.valueOf(lat)),
                                                       new BasicNameValuePair("lon", String.valueOf(lon)));

        } catch (Exception e) {
            // The cause is dropped here too; only UNKNOWN_ERROR reaches the caller.
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resultJSON);
        if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
    }

    /**
     * 交友认证
     */
    @Override
    public void publishFindLover(int user_id, int community_id, int style, String text, String photos, int sex,
                                 String height, int age, int star, String school, double lat, double lon) {
        // Adds style and the profile fields sex, height, age, star and school, and sends no tag or
        // location_text; height arrives as a String while age and star are ints, all serialised
        // the same way, so age 20 goes out as "20".
        String resultJSON;
        try {
            resultJSON = getClient().unSafeIdmpRequest(serviceURL + "Release",
                                                       new BasicNameValuePair("user_id", String.valueOf(user_id)),
                                                       new BasicNameValuePair("community_id",
                                                                              String.valueOf(community_id)),
                                                       new BasicNameValuePair("style", String.valueOf(style)),
                                                       new BasicNameValuePair("content", String.valueOf(text)),
                                                       new BasicNameValuePair("photos", String.valueOf(photos)),
                                                       new BasicNameValuePair("sex", String.valueOf(sex)),
                                                       new BasicNameValuePair("height", String.valueOf(height)),
                                                       new BasicNameValuePair("age", String.valueOf(age)),
                                                       new BasicNameValuePair("star", String.valueOf(star)),
                                                       new BasicNameValuePair("school", String.valueOf(school)),
                                                       new BasicNameValuePair("lat", String.valueOf(lat)),
                                                       new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            // Request failures of any kind collapse into UNKNOWN_ERROR.
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resultJSON);
        if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
    }

    /**
     * 情绪发泄
     */
    @Override
    public void publishTemperament(int user_id, int community_id, String text, String photos, String location_text,
                                   double lat, double lon) {
        // Sends the same keys as publishSeniorHelp minus tag: content, photos, location_text and
        // the two coordinates.
        String resultJSON;
        try {
            resultJSON = getClient().unSafeIdmpRequest(serviceURL + "Release",
                                                       new BasicNameValuePair("user_id", String.valueOf(user_id)),
                                                       new BasicNameValuePair("community_id",
                                                                              String.valueOf(community_id)),
                                                       new BasicNameValuePair("content", String.valueOf(text)),
                                                       new BasicNameValuePair("photos", String.valueOf(photos)),
                                                       new BasicNameValuePair("location_text",
                                                                              String.valueOf(location_text)),
                                                       new BasicNameValuePair("lat", String.valueOf(lat)),
                                                       new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resultJSON);
        // Success is again only CODE_SUCCESS_NO_DATA_BACK; any other code is thrown with that
        // code.
        if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
    }

    /**
     * 段子手
     */
    @Override
    public void publishJoke(int user_id, int community_id, String text, String photos, String location_text, double lat,
                            double lon) {
        // The method shares the shape of publishTemperament, but each method builds its own list
        // of pairs, so a change to one post kind's keys does not carry over to another.
        String resultJSON;
        try {
            // Here the body is sent under the key text rather than content.
            resultJSON = getClient().unSafeIdmpRequest(serviceURL + "Release",
                                                       new BasicNameValuePair("user_id", String.valueOf(user_id)),
                                                       new BasicNameValuePair("community_id",
                                                                              String.valueOf(community_id)),
                                                       new BasicNameValuePair("text", String.valueOf(text)),
                                                       new BasicNameValuePair("photos", String.valueOf(photos)),
                                                       new BasicNameValuePair("location_text",
                                                                              String.valueOf(location_text)),
                                                       new BasicNameValuePair("lat", String.valueOf(lat)),
                                                       new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resultJSON);
        if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
    }

    /**
     * 影评
     */
    @Override
    public void publishCinema(int user_id, int community_id, String text, String photos, String location_text,
                              double lat, double lon) {
        // Builds the same pairs as publishJoke, the text key included, so the two methods send
        // identical requests for identical arguments.
        String resultJSON;
        try {
            resultJSON = getClient().unSafeIdmpRequest(serviceURL + "Release",
                                                       new BasicNameValuePair("user_id", String.valueOf(user_id)),
                                                       new BasicNameValuePair("community_id",
                                                                              String.valueOf(community_id)),
                                                       new BasicNameValuePair("text", String.valueOf(text)),
                                                       new BasicNameValuePair("photos", String.valueOf(photos)),
                                                       new BasicNameValuePair("location_text",
                                                                              String.valueOf(location_text)),
                                                       new BasicNameValuePair("lat", String.valueOf(lat)),
                                                       new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resultJSON);
        if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
    }


    /**
     * 交易
     */
    @Override
    public void publishGoods(int user_id, int community_id, int style, String name, String text, String photos,
                             String phone, String tag, String price, String price_interval, double lat, double lon) {
        // Also sends style, name, phone, tag, price and price_interval; price and price_interval
        // are Strings passed through as given, so a caller's "12.50" is sent exactly as "12.50",
        // and no location_text is included.
        String resultJSON;
        try {
            resultJSON = getClient().unSafeIdmpRequest(serviceURL + "Release",
                                                       new BasicNameValuePair("user_id", String.valueOf(user_id)),
                                                       new BasicNameValuePair("community_id",
                                                                              String.valueOf(community_id)),
                                                       new BasicNameValuePair("style", String.valueOf(style)),
                                                       new BasicNameValuePair("name", String.valueOf(name)),
                                                       new BasicNameValuePair("content", String.valueOf(text)),
                                                       new BasicNameValuePair("photos", String.valueOf(photos)),
                                                       new BasicNameValuePair("phone", String.valueOf(phone)),
                                                       new BasicNameValuePair("tag", String.valueOf(tag)),
                                                       new BasicNameValuePair("price", String.valueOf(price)),
                                                       new BasicNameValuePair("price_interval",
                                                                              String.valueOf(price_interval)),
                                                       new BasicNameValuePair("lat", String.valueOf(lat)),
                                                       new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int ret = JsonUtil.getRet(resultJSON);
        // A success code that carries data is not accepted here either; only
        // CODE_SUCCESS_NO_DATA_BACK returns normally.
        if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(ret);
        }
    }

}
