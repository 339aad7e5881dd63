/*
 * Wraps the nearby endpoint with the same request, result-code and parse pattern as the other
 * service classes: each call appends an action to serviceURL, turns request exceptions into
 * MyException(UNKNOWN_ERROR) and throws any code it does not accept. Both user-list calls use the
 * getList action but send different filter sets. Both normalise no data, or a failed parse, to an
 * empty list. The school lookup parses each element into the private School holder and returns
 * only the names, logging the raw payload first.
 */
package com.fenvivia.campus.services.impl;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.data.bean.NearUser;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.services.service.NearService;
import com.fenvivia.campus.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 标题：附近接口
 */
@SuppressWarnings("rawtypes")
public class NearServiceImpl extends BaseService implements NearService {

	/**
	 * 附近相关服务的接口.
	 */
	private static final String serviceURL = "http://203.0.113.10/MoMo/Api1_9/near.class.php?act=";

	public NearServiceImpl() {
	}

	/**
	 * say and friendship are sent as given; only CODE_SUCCESS_NO_DATA_BACK counts as success.
	 */
	@Override
	public void moodSign(int user_id, int mood, String say, String friendship) {
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(serviceURL + "sign", new BasicNameValuePair("user_id", String
					.valueOf(user_id)), new BasicNameValuePair("mood", String.valueOf(mood)), new BasicNameValuePair(
					"say", say), new BasicNameValuePair("friendship", friendship));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int ret = JsonUtil.getRet(json);

		if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			throw new MyException(ret);
		}
	}

	/**
	 * ! 附近列表.
	 */
	@Override
	public List<NearUser> getNearList(int user_id, int o_sex, double latitude, double longitude, int page,
			String school, String province, String city) {
		String json = null;
		try {
			// Doubles are sent as their Java text form, e.g. 31.25 becomes "31.25". A null school,
			// province or city is sent as the text "null" because of String.valueOf.
			json = getClient().unSafeIdmpRequest(serviceURL + "getList", new BasicNameValuePair("user_id", String
					.valueOf(user_id)), new BasicNameValuePair("o_sex", String.valueOf(o_sex)),
					new BasicNameValuePair("lat", String.valueOf(latitude)), new BasicNameValuePair("lon", String
							.valueOf(longitude)), new BasicNameValuePair("page", String.valueOf(page)),
					new BasicNameValuePair("school", String.valueOf(school)), new BasicNameValuePair("province", String
							.valueOf(province)), new BasicNameValuePair("city", String.valueOf(city)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int ret = JsonUtil.getRet(json);

		if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			throw new MyException(ret);
		}

		if (ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			return new ArrayList<NearUser>();
		}

		List<NearUser> nearUserList = null;

		// 处理json数据
		String myjson = JsonUtil.getData(json);

		// 类型设置
		Type type = new TypeToken<ArrayList<NearUser>>() {
		}.getType();

		try {
			nearUserList = JsonUtil.parseJson(myjson, type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A failed or null parse becomes an empty list, so this method never returns null.
		if (nearUserList == null) {
			nearUserList = new ArrayList<NearUser>();
		}

		return nearUserList;
	}

	/**
	 * Hits the same getList action as getNearList but sends appkey and nickname instead of o_sex,
	 * school, province and city; parsing and empty-list handling are identical.
	 */
	@Override
	public List<NearUser> getNearListAccordingNickname(String user_app_key, int user_id, double latitude,
			double longitude, int page, String nickname) {
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(serviceURL + "getList", new BasicNameValuePair("appkey", String
					.valueOf(user_app_key)), new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("lat", String.valueOf(latitude)), new BasicNameValuePair("lon", String
							.valueOf(longitude)), new BasicNameValuePair("page", String.valueOf(page)),
					new BasicNameValuePair("nickname", String.valueOf(nickname)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int ret = JsonUtil.getRet(json);

		if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			throw new MyException(ret);
		}

		if (ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			return new ArrayList<NearUser>();
		}

		List<NearUser> nearUserList = null;

		// 处理json数据
		String myjson = JsonUtil.getData(json);

		// 类型设置
		Type type = new TypeToken<ArrayList<NearUser>>() {
		}.getType();

		try {
			nearUserList = JsonUtil.parseJson(myjson, type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (nearUserList == null) {
			nearUserList = new ArrayList<NearUser>();
		}

		return nearUserList;
	}

	/**
	 * Gson target for each element of the school payload; only its name field is kept when
	 * building the result.
	 */
	private class School {

		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	@Override
	public List<String> getNearSchoolsList(double latitude, double longitude) {
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(serviceURL + "NearSchool", new BasicNameValuePair("lat", String
					.valueOf(latitude)), new BasicNameValuePair("lon", String.valueOf(longitude)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int ret = JsonUtil.getRet(json);

		if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			throw new MyException(ret);
		}

		if (ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			return new ArrayList<String>();
		}

		List<String> schooList = new ArrayList<String>();

		// 处理json数据
		String myjson = JsonUtil.getData(json);

		// The raw payload is written to the debug log under the tag "--zy--" on every successful
		// reply.
		Log.d("--zy--", "nearschools :  " + myjson);

		// 类型设置
		Type type = new TypeToken<ArrayList<School>>() {
		}.getType();

		try {
			// A null parse result gives an empty list; otherwise each School's name is copied in
			// payload order, and a null name is added as a null entry.
			List<School> Schools = JsonUtil.parseJson(myjson, type);
			if (Schools == null) {
				schooList = new ArrayList<String>();
			}
			else {
				for (School school : Schools) {
					schooList.add(school.getName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception during parsing or copying discards names already collected and returns
			// an empty list.
			schooList = new ArrayList<String>();
		}

		return schooList;
	}

}
