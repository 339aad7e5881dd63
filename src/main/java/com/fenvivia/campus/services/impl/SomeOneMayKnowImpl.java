/*
 * Fetches a paged list of suggested users near a position for a given appkey and user id. It posts
 * the five parameters to the Mayknow action and accepts either success status. It then decodes the
 * reply's data into a list of SomeOneMayKnow beans, and any other status becomes a MyException.
 */
package com.fenvivia.campus.services.impl;

import com.google.gson.reflect.TypeToken;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.data.bean.SomeOneMayKnow;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.services.service.SomeoneMayKnowService;
import com.fenvivia.campus.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SomeOneMayKnowImpl extends BaseService implements SomeoneMayKnowService {
	private static final String serviceURL = "http://203.0.113.10/MoMo/Api1_9/user.supplement.php?act=";

	@Override
	public List<SomeOneMayKnow> getSomeOneMayKnowList(String appkey, int userId, double lat, double lon, int page) {
		String message;
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "Mayknow",
					new BasicNameValuePair("appkey", String.valueOf(appkey)),
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)),
					new BasicNameValuePair("page", String.valueOf(page))
					);
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}
		
		int status = JsonUtil.getRet(message);
		// Unlike the training lists, both success codes go through the same parse, so a
		// CODE_SUCCESS_NO_DATA_BACK reply still has its data decoded. A parse exception is not
		// caught and reaches the caller.
		if (status == ResponseCode.CODE_SUCCESS_DATABACK || status == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			String data = JsonUtil.getData(message);
			List<SomeOneMayKnow> someOneMayKnowList = null;
			Type listType = new TypeToken
					<ArrayList<SomeOneMayKnow>>(){}.getType();
			someOneMayKnowList = JsonUtil.parseJson(data, listType);

			// Callers never receive null from a success status; an absent or empty payload becomes
			// an empty list.
			if (someOneMayKnowList == null) {
				someOneMayKnowList = new ArrayList<SomeOneMayKnow>();
			}
			return someOneMayKnowList;
		} else {
			throw new MyException(status);
		}
	}
}
