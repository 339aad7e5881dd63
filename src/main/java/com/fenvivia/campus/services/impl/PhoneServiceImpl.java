/*
 * Wraps the phone verification-code endpoints. getLoginCode and getRegistCode ask the server to
 * send a code to a number, using the met values "log" and "reg". Both store the session id from
 * the reply in a static field. check then submits the phone number, the code the user typed and
 * that stored session id. So one of the two code requests must succeed before check for the server
 * to get a matching session id.
 */
package com.fenvivia.campus.services.impl;

import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.services.service.PhoneService;
import com.fenvivia.campus.utils.JsonUtil;

import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class PhoneServiceImpl extends BaseService implements PhoneService {
    private static final String serviceURL = "http://203.0.113.10/MoMo/Api1_9/phone.class.php?act=";
    /**
     * Shared by every instance of this class and overwritten by each successful code request.
     * check sends it as sess_sessionid, and it stays empty until a code request has succeeded.
     */
    private static String sessionid = "";

    @Override
    public void getLoginCode(String phone) {
        String message;
        try {
            message = getClient().safeIdmpRequest(serviceURL + "getCode",
                    new BasicNameValuePair("met", "log"),
                    new BasicNameValuePair("phone", phone)
            );
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int status = JsonUtil.getRet(message);
        // Any status other than CODE_SUCCESS_NO_DATA_BACK is raised as a MyException carrying that
        // status, so callers only reach the parsing when the request succeeded.
        if (status != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(status);
        }else{
            // Cuts the reply from its first '{' to its last '}' so any text around the JSON object
            // is dropped before getData. If the reply has no '{', indexOf gives -1 and substring
            // throws a StringIndexOutOfBoundsException, which is not caught here.
            String body = message.substring(message.indexOf("{"), message.lastIndexOf("}" )+1);
            String data = JsonUtil.getData(body);
            Map<String, Object> datas = JsonUtil.parseJson(data, Map.class);
            // String concatenation turns a missing sessionid key into the four-character text
            // "null", and check would then send that text.
            sessionid = "" + datas.get("sessionid");
        }
    }

    @Override
    public void getRegistCode(String phone) {
        String message;
        try {
            message = getClient().safeIdmpRequest(serviceURL + "getCode",
                    new BasicNameValuePair("met", "reg"),
                    new BasicNameValuePair("phone", phone)
            );
        } catch (Exception e) {
            e.printStackTrace();
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int status = JsonUtil.getRet(message);
        if (status != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(status);
        }

        String body = message.substring(message.indexOf("{"), message.lastIndexOf("}" )+1);
        String data = JsonUtil.getData(body);
        Map<String, Object> datas = JsonUtil.parseJson(data, Map.class);
        sessionid = "" + datas.get("sessionid");
    }

    @Override
    public void check(String phone, String code) {
        String message;
        try {
            message = getClient().unSafeIdmpRequest(serviceURL + "check",
                    new BasicNameValuePair("phone", phone),
                    new BasicNameValuePair("code", code),
                    new BasicNameValuePair("sess_sessionid", sessionid)
            );
        } catch (Exception e) {
            throw new MyException(ResponseCode.UNKNOWN_ERROR);
        }
        int status = JsonUtil.getRet(message);
        if (status != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
            throw new MyException(status);
        }
    }
}
