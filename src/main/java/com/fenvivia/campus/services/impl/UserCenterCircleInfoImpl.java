/*
 * Reads the user-centre summaries and files reports. getCircleInfo fetches the signed-in user's
 * circle counts and getOtherCircleInfo another user's counts with a position. Both decode the data
 * section into a bean. report sends a typed report against an id. Request exceptions become
 * MyException(UNKNOWN_ERROR), and unaccepted statuses become MyException(status). The two readers
 * turn any decode exception into MalformedResponseException rather than returning a default bean.
 */
package com.fenvivia.campus.services.impl;

import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.data.bean.CircleNum;
import com.fenvivia.campus.data.bean.OtherUserCircleNum;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MalformedResponseException;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.services.service.UserCenterCircleService;
import com.fenvivia.campus.utils.JsonUtil;

import org.apache.http.message.BasicNameValuePair;

public class UserCenterCircleInfoImpl extends BaseService implements UserCenterCircleService {

	private static final String serviceURL = "http://203.0.113.10/MoMo/Api1_9/user_center.class.php?act=";

	@Override
	public CircleNum getCircleInfo(int userId) {
		String message = null;
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "user_center",
					new BasicNameValuePair("user_id", String.valueOf(userId)));
		} catch (Exception e) {
			e.printStackTrace();
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int status = JsonUtil.getRet(message);

		// Both success codes take the same decoding path, so a CODE_SUCCESS_NO_DATA_BACK reply is
		// still decoded. Unlike the training services, a decode exception here propagates as a
		// distinct exception type instead of becoming an empty result.
		if (status == ResponseCode.CODE_SUCCESS_DATABACK || status == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			try {
				String data = JsonUtil.getData(message);
				return JsonUtil.parseJson(data, CircleNum.class);
			} catch (Exception e) {
				// Callers can tell a bad payload apart from a server-reported error, which arrives
				// as MyException with a status.
				throw new MalformedResponseException();
			}

		} else {
			throw new MyException(status);
		}
	}

	@Override
	public OtherUserCircleNum getOtherCircleInfo(int userId, int otherId, double lat, double lon) {
		String message;
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "other_center",
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("other_id", String.valueOf(otherId)),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int status = JsonUtil.getRet(message);

		if (status == ResponseCode.CODE_SUCCESS_DATABACK || status == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			try {
				String data = JsonUtil.getData(message);
				return JsonUtil.parseJson(data, OtherUserCircleNum.class);
			} catch (Exception e) {
				throw new MalformedResponseException();
			}

		} else {
			throw new MyException(status);
		}
	}

	@Override
	public void report(int userId, int reportType, int reportId, String reportReason) {
		String message;
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "report",
                    new BasicNameValuePair("user_id", String.valueOf(userId)),
                    new BasicNameValuePair("report_type", String.valueOf(reportType)),
                    new BasicNameValuePair("report_id", String.valueOf(reportId)),
                    new BasicNameValuePair("report_reason", reportReason));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int status = JsonUtil.getRet(message);

		// Only CODE_SUCCESS_NO_DATA_BACK is treated as success; any other status, including
		// CODE_SUCCESS_DATABACK, is thrown as MyException.
		if (status != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			throw new MyException(status);
		}
	}
}
