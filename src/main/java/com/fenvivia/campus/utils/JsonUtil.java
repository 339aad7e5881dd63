/*
 * Helpers for server JSON: two Gson parsers into a class or a generic Type, and org.json readers
 * for the data and ret fields. Each method first drops a leading byte-order mark, and parse errors
 * give null or a failure code rather than an exception; the input itself must not be null.
 */
package com.fenvivia.campus.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.fenvivia.campus.constant.ResponseCode;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * 解析json数据(Class-)
     *
     * @param jsonStr    json数据
     * @param objectType bean对象
     * @return object 返回对象object
     */
    public static <T> T parseJson(String jsonStr, Class<T> objectType) {
        // A leading U+FEFF makes the text invalid JSON, so it is cut off before parsing.
        if (jsonStr.startsWith("\uFEFF")) {
            jsonStr = jsonStr.substring(1);
        }
        T object = null;
        try {
            Gson gson = new Gson();
            object = gson.fromJson(jsonStr, objectType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 解析json数据(Type-)
     *
     * @param jsonStr json数据
     * @param type    bean类型
     * @return object 返回对象object
     */
    public static <T> T parseJson(String jsonStr, Type type) {
        // Takes a Type so generic targets such as lists of beans can be parsed; any failure is
        // printed and null returned.
        if (jsonStr.startsWith("\uFEFF")) {
            jsonStr = jsonStr.substring(1);
        }
        T object = null;
        try {
            Gson gson = new Gson();
            object = gson.fromJson(jsonStr, type);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 获取json中的data字段
     *
     * @param json 如 {"ret":200,"data":"{\"user\":{\"gender\":1,\"userId\":102,\"petName\":\"PetA\",\"signature\":\"ByeBye\",\"birthDate\":\"1427903090\"}}"}
     * @return data字段的字符串，解析失败返回null
     */
    public static String getData(String json) {

        if (json.startsWith("\uFEFF")) {
            json = json.substring(1);
        }

        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A nested object comes back as its JSON text and a string as the string itself; a
            // missing data key throws JSONException, which leaves null.
            result = jsonObject.get("data").toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return result;

    }

    /**
     * 获取请求状态
     *
     * @param json 如 {"ret":200,"data":"{\"user\":{\"gender\":1,\"userId\":102,\"petName\":\"PetA\",\"signature\":\"ByeBye\",\"birthDate\":\"1427903090\"}}"}
     * @return ret的值，解析失败返回400
     */
    public static int getRet(String json) {
        Log.d("--zy--", "json" + json);
        if (json.startsWith("\uFEFF")) {
            json = json.substring(1);
        }
        int result = ResponseCode.OPERATION_FAILURE;
        try {
            // 返回数据过滤乱码
            json = json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1);
            JSONObject jsonObject = new JSONObject(json);
            result = jsonObject.getInt("ret");
        } catch (JSONException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return result;

    }
}
