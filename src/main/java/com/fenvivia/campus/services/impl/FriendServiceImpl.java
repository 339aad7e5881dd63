/*
 * Wraps the friends endpoint: every method sends one request whose action name is appended to
 * serviceURL, with the ids and texts as form pairs sent through the client from
 * BaseService.getClient(). The reply's result code is read with JsonUtil.getRet. Any exception
 * from the request becomes MyException(UNKNOWN_ERROR), and a code the method does not accept is
 * thrown as MyException(code). Methods that only change state accept just
 * CODE_SUCCESS_NO_DATA_BACK. Methods that read data also accept CODE_SUCCESS_DATABACK, pull the
 * payload out with JsonUtil.getData and turn it into beans through a Gson TypeToken. No state is
 * shared apart from the constant base URL, so calls need no order.
 */
package com.fenvivia.campus.services.impl;

import com.google.gson.reflect.TypeToken;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.data.bean.FriendUser;
import com.fenvivia.campus.data.bean.FriendVerificationInfo;
import com.fenvivia.campus.data.bean.LastedNotice;
import com.fenvivia.campus.data.bean.NoticeAboutMe;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.services.service.FriendService;
import com.fenvivia.campus.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 标题：关系接口
 */
@SuppressWarnings("rawtypes")
public class FriendServiceImpl extends BaseService implements FriendService {

	/**
	 * 关系相关服务的接口.
	 */
	private static final String serviceURL = "http://203.0.113.10/MoMo/Api1_9/friends.class.php?act=";

	public FriendServiceImpl() {
	}

	/**
	 * Sends user_id plus the other user as obj_id to the addBlack action; a reply carrying data
	 * (CODE_SUCCESS_DATABACK) also counts as a failure here.
	 */
	@Override
	public void addBlack(int user_id, int lid_user_id) {
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(serviceURL + "addBlack", new BasicNameValuePair("user_id", String
					.valueOf(user_id)), new BasicNameValuePair("obj_id", String.valueOf(lid_user_id)));
		} catch (Exception e) {
			// The cause is dropped, so a timeout and a malformed reply both reach the caller as
			// the same UNKNOWN_ERROR code.
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int ret = JsonUtil.getRet(json);

		// The server's own code is rethrown unchanged, so callers can tell server refusals apart
		// from UNKNOWN_ERROR.
		if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			throw new MyException(ret);
		}

	}

	/**
	 * Mirror of addBlack against the removeBlack action, with the same obj_id key and the same
	 * single accepted code.
	 */
	@Override
	public void removeBlack(int user_id, int disliked_user_id) {

		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(serviceURL + "removeBlack", new BasicNameValuePair("user_id",
					String.valueOf(user_id)), new BasicNameValuePair("obj_id", String.valueOf(disliked_user_id)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int ret = JsonUtil.getRet(json);

		if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			throw new MyException(ret);
		}
	}

	/**
	 * 发送请求添加好友.
	 */
	@Override
	public void addFriend(int user_id, int other_user_id, String make_friends_message) {
		String json = null;
		try {
			// The ids go through String.valueOf, while the message is passed as given.
			json = getClient().unSafeIdmpRequest(serviceURL + "AddFriend", new BasicNameValuePair("user_id", String
					.valueOf(user_id)), new BasicNameValuePair("other_id", String.valueOf(other_user_id)),
					new BasicNameValuePair("message", make_friends_message));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int ret = JsonUtil.getRet(json);

		if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			throw new MyException(ret);
		}
	}

	/**
	 * 删除好友.
	 */
	@Override
	public void delFriend(int user_id, int other_user_id) {
		String json = null;
		try {
			// The action names are written exactly as the server receives them; this one is
			// DelFriend, whereas the pending-request call below uses Delfriendask.
			json = getClient().unSafeIdmpRequest(serviceURL + "DelFriend", new BasicNameValuePair("user_id", String
					.valueOf(user_id)), new BasicNameValuePair("other_id", String.valueOf(other_user_id)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int ret = JsonUtil.getRet(json);

		if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			throw new MyException(ret);
		}
	}

	/**
	 * 删除好友关系（针对未完成的申请）.
	 */
	@Override
	public void delFriendAsk(int user_id, int other_id) {
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(serviceURL + "Delfriendask", new BasicNameValuePair("user_id",
					String.valueOf(user_id)), new BasicNameValuePair("other_id", String.valueOf(other_id)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int ret = JsonUtil.getRet(json);

		if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			throw new MyException(ret);
		}
	}

	/**
	 * Uses the obj_id key like the blacklist calls; addLike and removeLike differ only in the
	 * action name.
	 */
	@Override
	public void addLike(int user_id, int like_user_id) {
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(serviceURL + "addLike", new BasicNameValuePair("user_id", String
					.valueOf(user_id)), new BasicNameValuePair("obj_id", String.valueOf(like_user_id)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int ret = JsonUtil.getRet(json);

		if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			throw new MyException(ret);
		}
	}

	@Override
	public void removeLike(int user_id, int disliked_user_id) {
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(serviceURL + "removeLike", new BasicNameValuePair("user_id",
					String.valueOf(user_id)), new BasicNameValuePair("obj_id", String.valueOf(disliked_user_id)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int ret = JsonUtil.getRet(json);

		if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			throw new MyException(ret);
		}
	}

	/*
	 * ! 获取验证我的资料.
	 * user_id ： 我的id ，
	 * other_id：对方id
	 */
	@Override
	public FriendVerificationInfo getVerificationInfo(int user_id, int other_id) {
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(serviceURL + "FriendInfo", new BasicNameValuePair("user_id", String
					.valueOf(user_id)), new BasicNameValuePair("other_id", String.valueOf(other_id)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int ret = JsonUtil.getRet(json);

		// Both success codes pass here; any other value is thrown before parsing is attempted.
		if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			throw new MyException(ret);
		}

		if (ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			// With no data the result is null, so callers must null-check rather than expect an
			// empty bean.
			return null;
		}

		FriendVerificationInfo friendVerificationInfo = null;

		// 处理json数据
		String myJson = JsonUtil.getData(json);

		// 类型设置
		Type type = new TypeToken<FriendVerificationInfo>() {
		}.getType();

		try {
			// A parse failure is only printed, so null is also returned for a payload that does
			// not fit FriendVerificationInfo.
			friendVerificationInfo = JsonUtil.parseJson(myJson, type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return friendVerificationInfo;
	}

	/**
	 * ! 获取好友列表
	 */
	@Override
	public List<FriendUser> getFriendList(int user_id) {
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(serviceURL + "FriendList", new BasicNameValuePair("user_id", String
					.valueOf(user_id)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int ret = JsonUtil.getRet(json);

		if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			throw new MyException(ret);
		}

		if (ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			// Unlike getVerificationInfo, no data gives an empty list, not null.
			return new ArrayList<FriendUser>();
		}

		List<FriendUser> FriendUserList = null;

		// 截取json主体后处理json数据
		String bodyjson = json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1);
		// The reply is first cut from its first '{' to its last '}', so text around the JSON
		// object is dropped; for example, "ab{...}cd" keeps only "{...}". If there is no '{',
		// indexOf gives -1 and substring throws StringIndexOutOfBoundsException, which is not
		// turned into a MyException.
		String jsonData = JsonUtil.getData(bodyjson);

		// 类型设置
		Type type = new TypeToken<ArrayList<FriendUser>>() {
		}.getType();

		try {
			FriendUserList = JsonUtil.parseJson(jsonData, type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Covers both a swallowed parse error and a payload that parses to null, so this method
		// never returns null.
		if (FriendUserList == null) {
			FriendUserList = new ArrayList<FriendUser>();
		}

		return FriendUserList;
	}

	/**
	 * ! 修改好友备注
	 */
	@Override
	public String changeRemark(int user_id, int other_id, String remark) {
		String json = null;
		try {
			// String.valueOf on a null remark sends the text "null" rather than omitting the pair.
			json = getClient().unSafeIdmpRequest(serviceURL + "ReviseRemark", new BasicNameValuePair("user_id",
					String.valueOf(user_id)), new BasicNameValuePair("other_id", String.valueOf(other_id)),
					new BasicNameValuePair("remark", String.valueOf(remark)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int ret = JsonUtil.getRet(json);

		// Only CODE_SUCCESS_DATABACK is accepted, so a reply without data is thrown even though
		// the change may have succeeded.
		if (ret != ResponseCode.CODE_SUCCESS_DATABACK) {
			throw new MyException(ret);
		}

		// ret was checked just above, so this always returns the data string and the "" branch is
		// not reached.
		return ret == ResponseCode.CODE_SUCCESS_DATABACK ? JsonUtil.getData(json) : "";
	}

	/**
	 * ! 添加好友（处理验证）
	 */
	@Override
	public void handleFriend(int user_id, int other_id, int state, String message) {
		String json = null;
		try {
			// The message goes under the key "remark", and state is sent as its decimal text, e.g.
			// 1 becomes "1".
			json = getClient().unSafeIdmpRequest(serviceURL + "HandleFriend", new BasicNameValuePair("user_id",
					String.valueOf(user_id)), new BasicNameValuePair("other_id", String.valueOf(other_id)),
					new BasicNameValuePair("state", String.valueOf(state)), new BasicNameValuePair("remark",
							String.valueOf(message)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int ret = JsonUtil.getRet(json);

		// Either success code is accepted and any returned data is ignored.
		if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			throw new MyException(ret);
		}
	}

	/**
	 * ! 最新一条通知
	 */
	@Override
	public LastedNotice getLastedNotice(int user_id) {
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(serviceURL + "notice", new BasicNameValuePair("user_id", String
					.valueOf(user_id)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int ret = JsonUtil.getRet(json);

		if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			throw new MyException(ret);
		}

		if (ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			// No data yields null, not an empty LastedNotice.
			return null;
		}

		// 转换为json串
		String bodyjson = json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1);
		// The same brace trimming as in getFriendList runs before the data is extracted, with the
		// same exception when no '{' is present.
		String myJson = JsonUtil.getData(bodyjson);

		// 数据的类型设置
		Type type = new TypeToken<LastedNotice>() {
		}.getType();

		LastedNotice lastedNotice = null;
		try {
			lastedNotice = JsonUtil.parseJson(myJson, type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return lastedNotice;
	}

	/**
	 * ! 与我相关的消息
	 */
	@Override
	public List<NoticeAboutMe> getMessageAboutMe(int user_id, int page) {
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(serviceURL + "NoticeList", new BasicNameValuePair("user_id", String
					.valueOf(user_id)), new BasicNameValuePair("page", String.valueOf(page)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int ret = JsonUtil.getRet(json);

		if (ret != ResponseCode.CODE_SUCCESS_DATABACK && ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			throw new MyException(ret);
		}

		if (ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			// This list method returns null when there is no data, while getFriendList returns an
			// empty list; callers of each must handle the difference.
			return null;
		}

		// 处理json数据
		String myJson = JsonUtil.getData(json);

		List<NoticeAboutMe> noticeAboutMeList = null;

		// 数据的类型设置
		Type type = new TypeToken<ArrayList<NoticeAboutMe>>() {
		}.getType();

		try {
			// A parse failure is printed and also leaves null as the result.
			noticeAboutMeList = JsonUtil.parseJson(myJson, type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return noticeAboutMeList;
	}

}
