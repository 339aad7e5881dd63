/*
 * Client for the train.class actions, which cover training agencies and their courses. It lists
 * agencies by kind and position and loads one course or one agency. It lists an agency's courses
 * and reads and posts agency comments, and it sends an enrolment request. Every method posts form
 * pairs, reads the status with JsonUtil.getRet and turns a request exception into
 * MyException(UNKNOWN_ERROR). Statuses outside the accepted ones become MyException(status). The
 * read methods map CODE_SUCCESS_NO_DATA_BACK, a null decode or a decode exception to an empty list
 * or a default bean. So for success statuses, callers get a non-null result instead of an
 * exception. The write methods accept only CODE_SUCCESS_NO_DATA_BACK as success.
 */
package com.fenvivia.campus.services.impl;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.data.bean.TrainingAgency;
import com.fenvivia.campus.data.bean.TrainingAgencyComment;
import com.fenvivia.campus.data.bean.TrainingAgencyComments;
import com.fenvivia.campus.data.bean.TrainingCourseDetail;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.services.service.TrainingService;
import com.fenvivia.campus.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TrainingServiceImpl extends BaseService implements TrainingService {
	private static final String serviceURL = "http://203.0.113.10/MoMo/Api1_9/train.class.php?act=";

	@Override
	public List<TrainingAgency> getTrainingAgencyList(int page,
                                                      String ckind, double lat, double lon) {
		String message;
		try {
			// A null ckind is posted as the text "null", because String.valueOf(Object) formats
			// null that way.
			message = getClient().unSafeIdmpRequest(serviceURL + "TrainList",
					new BasicNameValuePair("page", String.valueOf(page)),
					new BasicNameValuePair("ckind", String.valueOf(ckind)),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon))
					);
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int status = JsonUtil.getRet(message);
		if (status == ResponseCode.CODE_SUCCESS_DATABACK || status == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {

			List<TrainingAgency> trainingAgenciesList = null;
			// 200 is answered with an empty result, 201 carries the list
			if(status == ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
				trainingAgenciesList = new ArrayList<>();
			}else{
				String data = JsonUtil.getData(message);
				Type listType = new TypeToken
						<ArrayList<TrainingAgency>>(){}.getType();

				try {
					// Decode failures and a null result both become an empty list, so a malformed
					// CODE_SUCCESS_DATABACK reply reads as no agencies.
					trainingAgenciesList = JsonUtil.parseJson(data, listType);

					if (trainingAgenciesList == null) {
						trainingAgenciesList = new ArrayList<TrainingAgency>();
					}
				}catch (Exception e){
					e.printStackTrace();
					trainingAgenciesList = new ArrayList<TrainingAgency>();
				}
			}
			return trainingAgenciesList;

		} else {
			throw new MyException(status);
		}
	}

	@Override
	public TrainingCourseDetail getCourseDetail(int user_id, int id) {
		String message;
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "TrainContent",
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("id", String.valueOf(id))
					);
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int status = JsonUtil.getRet(message);
		if (status == ResponseCode.CODE_SUCCESS_DATABACK || status == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			TrainingCourseDetail trainingCourseDetail = null;
			// When the server reports no data, a default TrainingCourseDetail is returned, so
			// callers must treat unset fields as absent instead of checking for null.
			if(status == ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
				trainingCourseDetail = new TrainingCourseDetail();
			}else{
				String data = JsonUtil.getData(message);
				// The TypeToken here describes a single TrainingCourseDetail object despite the
				// variable name; the data is decoded as one object, not a list.
				Type listType = new TypeToken
						<TrainingCourseDetail>(){}.getType();

				try {
					trainingCourseDetail = JsonUtil.parseJson(data, listType);
					if (trainingCourseDetail == null) {
						trainingCourseDetail = new TrainingCourseDetail();
					}
				}catch (Exception e){
					e.printStackTrace();
					trainingCourseDetail = new TrainingCourseDetail();
				}
			}

			return trainingCourseDetail;

		} else {
			throw new MyException(status);
		}
	}

	@Override
	public boolean commentTraining(int userId, int businessid, float score, String saytext) {
		String message;
		boolean commentSuccess = false;
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "comment",
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("businessid", String.valueOf(businessid)),
					new BasicNameValuePair("score", String.valueOf(score)),
					new BasicNameValuePair("saytext", saytext)
					);
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}
		int status = JsonUtil.getRet(message);
		if (status == ResponseCode.CODE_SUCCESS_DATABACK || status == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			// Both success codes are accepted but only CODE_SUCCESS_NO_DATA_BACK yields true;
			// CODE_SUCCESS_DATABACK returns false instead of throwing, and every other status
			// throws.
			commentSuccess = status == ResponseCode.CODE_SUCCESS_NO_DATA_BACK;
		} else {
			throw new MyException(status);
		}
		return commentSuccess;
	}

	@Override
	public TrainingAgencyComments getCommentList(int businessid, int userid) {
		String message;
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "CommentList",
					new BasicNameValuePair("businessid", String.valueOf(businessid)),
					new BasicNameValuePair("user_id", String.valueOf(userid))
					);
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int status = JsonUtil.getRet(message);

		if (status == ResponseCode.CODE_SUCCESS_DATABACK || status == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			Log.d("--zy--", "comment message :   " + message);
			TrainingAgencyComments trainingAgencyComments = new TrainingAgencyComments();
			if(status == ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
			}else{
				try {
					// strip a leading byte order mark
					if (message.startsWith("\ufeff")) {
						message = message.substring(1);
					}
					// Here scorenum, ifcomment and rows sit at the top level next to data, and
					// data holds the comment array directly. This differs from the nested layout
					// TrainingCourseListImpl.getCommentList expects.
					JSONObject messageJson = new JSONObject(message);
					String data = messageJson.get("data").toString();
					Log.d("--zy--", "comment data :   " + data);

					String scorenum = messageJson.get("scorenum").toString();
					Log.d("--zy--", "scorenum data :   " + scorenum);
					String ifcomment = messageJson.get("ifcomment").toString();
					Log.d("--zy--", "ifcomment data :   " + ifcomment);
					String rows = messageJson.get("rows").toString();
					Log.d("--zy--", "rows data :   " + rows);

					// A non-numeric value, for example "4.5" for ifcomment or rows, throws
					// NumberFormatException. That is caught below like a missing key.
					trainingAgencyComments.setIfcomment(Integer.valueOf(ifcomment));
					trainingAgencyComments.setScorenum(Double.valueOf(scorenum));
					trainingAgencyComments.setRows(Integer.valueOf(rows));

					Type listType = new TypeToken
							<ArrayList<TrainingAgencyComment>>() {
					}.getType();
                    ArrayList<TrainingAgencyComment> trainingComments = JsonUtil.parseJson(data, listType);
					trainingAgencyComments.setTrainingAgencyCommentArrayList(trainingComments);
				} catch (Exception e) {
					Log.e("--zy--", "" + e.toString());
					// Any failure discards fields already set and returns a default
					// TrainingAgencyComments, the same shape as the no-data case.
					trainingAgencyComments = new TrainingAgencyComments();
				}
			}
			return trainingAgencyComments;
		} else {
			throw new MyException(status);
		}
	}

	@Override
	public List<TrainingCourseDetail> getCourseList(int businessid, double lat, double lon) {
		String message;
		try {
			// Lists one agency's courses via BList, with the same empty-list fallbacks as
			// getTrainingAgencyList.
			message = getClient().unSafeIdmpRequest(serviceURL + "BList",
					new BasicNameValuePair("businessid", String.valueOf(businessid)),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon))
					);
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int status = JsonUtil.getRet(message);
		if (status == ResponseCode.CODE_SUCCESS_DATABACK || status == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {

			List<TrainingCourseDetail> trainingCourseList = null;
			if(status == ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
				trainingCourseList = new ArrayList<>();
			}else{
				String data = JsonUtil.getData(message);
				Type listType = new TypeToken
						<ArrayList<TrainingCourseDetail>>(){}.getType();
				try {
					trainingCourseList = JsonUtil.parseJson(data, listType);

					if (trainingCourseList == null) {
						trainingCourseList = new ArrayList<TrainingCourseDetail>();
					}
				}catch (Exception e){
					e.printStackTrace();
					trainingCourseList = new ArrayList<TrainingCourseDetail>();
				}
			}
			return trainingCourseList;

		} else {
			throw new MyException(status);
		}
	}

	@Override
	public void replyOnline(int userId, int businessid, int id, String name, String phone, String saytext) {
		String message;
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "Enroll",
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("businessid", String.valueOf(businessid)),
					new BasicNameValuePair("id", String.valueOf(id)),
					new BasicNameValuePair("name", String.valueOf(name)),
					new BasicNameValuePair("phone", String.valueOf(phone)),
					new BasicNameValuePair("saytext", String.valueOf(saytext))
					);
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int status = JsonUtil.getRet(message);
		// Only CODE_SUCCESS_NO_DATA_BACK completes normally; any other status,
		// CODE_SUCCESS_DATABACK included, is thrown as MyException, so a normal return means the
		// enrolment was accepted.
		if (status == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {

		} else {
			throw new MyException(status);
		}
	}

	@Override
	public TrainingAgency getAgencyDetail(int businessid) {
		String message;
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "BusinessInfo",
					new BasicNameValuePair("businessid", String.valueOf(businessid))
					);
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int status = JsonUtil.getRet(message);
		if (status == ResponseCode.CODE_SUCCESS_DATABACK || status == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			TrainingAgency trainingAgenciesDetail = null;
			// For CODE_SUCCESS_NO_DATA_BACK, and below for a null or failed decode, a default
			// TrainingAgency is returned, so the caller always gets a non-null object.
			if(status == ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
				trainingAgenciesDetail = new TrainingAgency();
			}else{
				String data = JsonUtil.getData(message);
				Type listType = new TypeToken
						<TrainingAgency>(){}.getType();
				try {
					trainingAgenciesDetail = JsonUtil.parseJson(data, listType);
					if (trainingAgenciesDetail == null) {
						trainingAgenciesDetail = new TrainingAgency();
					}
				}catch (Exception e){
					e.printStackTrace();
					trainingAgenciesDetail = new TrainingAgency();
				}
			}

			return trainingAgenciesDetail;
		} else {
			throw new MyException(status);
		}
	}
}
