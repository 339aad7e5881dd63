/*
 * Client for the train.supplement actions: a filtered, paged course list, posting a scored comment
 * on a course, and reading a course's comment list. Each method posts form pairs and reads the
 * status with JsonUtil.getRet. Network failures become MyException(UNKNOWN_ERROR), and unexpected
 * statuses become MyException(status). For success statuses, decoding problems are absorbed: the
 * list and comment methods fall back to empty results instead of throwing. The comment list reads
 * a nested envelope whose inner object holds the counters and the comment array.
 */
package com.fenvivia.campus.services.impl;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.data.bean.TrainingAgencyComment;
import com.fenvivia.campus.data.bean.TrainingAgencyComments;
import com.fenvivia.campus.data.bean.TrainingCourseDetail;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.services.service.TrainingSupplementService;
import com.fenvivia.campus.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TrainingCourseListImpl extends BaseService implements TrainingSupplementService {
	private static final String serviceURL = "http://203.0.113.10/MoMo/Api1_9/train.supplement.php?act=";

	@Override
	public List<TrainingCourseDetail> getCourseList(String appkey, int page, int userId,
                                                    String ckind, int orderby, String city, double lat, double lon) {
		String message;
		try {
			// String.valueOf on a String parameter resolves to valueOf(Object), so a null appkey,
			// ckind or city is posted as the text "null". A numeric value such as lat 30.5 is
			// posted as "30.5".
			message = getClient().unSafeIdmpRequest(serviceURL + "Trainlist",
					new BasicNameValuePair("appkey", String.valueOf(appkey)),
					new BasicNameValuePair("page", String.valueOf(page)),
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("ckind", String.valueOf(ckind)),
					new BasicNameValuePair("orderby", String.valueOf(orderby)),
					new BasicNameValuePair("city", String.valueOf(city)),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon))
					);
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int status = JsonUtil.getRet(message);
		if (status == ResponseCode.CODE_SUCCESS_DATABACK || status == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {

			List<TrainingCourseDetail> trainingCourseList = null;
			// 200 is answered with an empty result, 201 carries the list
			if(status == ResponseCode.CODE_SUCCESS_NO_DATA_BACK){
				trainingCourseList = new ArrayList<>();
			}else{
			    String data = JsonUtil.getData(message);
				Type listType = new TypeToken
						<ArrayList<TrainingCourseDetail>>(){}.getType();
				try {
					// Any exception from decoding the data, or a null result, yields an empty
					// list, so a CODE_SUCCESS_DATABACK reply with bad data looks the same as no
					// courses.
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
	public boolean commentCourse(String appkey, int userId, int id, double score, String saytext) {
		String message;
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "TrainComment",
					new BasicNameValuePair("appkey", String.valueOf(appkey)),
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("id", String.valueOf(id)),
					new BasicNameValuePair("score", String.valueOf(score)),
					new BasicNameValuePair("saytext", String.valueOf(saytext))
					);
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int status = JsonUtil.getRet(message);
		// Only CODE_SUCCESS_NO_DATA_BACK counts as success; even CODE_SUCCESS_DATABACK is thrown
		// as MyException. So the method either returns true or throws and never returns false.
		if (status == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
		    return true;
		} else {
			throw new MyException(status);
		}
	}

	@Override
	public TrainingAgencyComments getCommentList(String appkey, int userId, int id) {
		String message;
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "CommentList",
					new BasicNameValuePair("appkey", String.valueOf(appkey)),
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("id", String.valueOf(id))
					);
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}

		int status = JsonUtil.getRet(message);
		if (status == ResponseCode.CODE_SUCCESS_NO_DATA_BACK || status == ResponseCode.CODE_SUCCESS_DATABACK) {
			Log.d("--zy--", "comment message :   " + message);
			TrainingAgencyComments trainingAgencyComments = new TrainingAgencyComments();
			// For CODE_SUCCESS_NO_DATA_BACK the freshly built TrainingAgencyComments is returned
			// with its default field values and no parsing.
			if (status == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {

			} else {
				try {
					// strip a leading byte order mark
					if (message.startsWith("\ufeff")) {
						message = message.substring(1);
					}
					JSONObject messageJson = new JSONObject(message);
					String data = messageJson.get("data").toString();
					Log.d("--zy--", "comment data :   " + data);
					// This endpoint nests its payload: the top-level data value is itself an
					// object whose own data key holds the comment array, alongside scorenum,
					// ifcomment and rows. TrainingServiceImpl.getCommentList instead reads those
					// three fields from the top level.
					JSONObject dataJson = new JSONObject(data);

					String commentsData = dataJson.get("data").toString();
					String scorenum = dataJson.get("scorenum").toString();
					Log.d("--zy--", "scorenum data :   " + scorenum);
					String ifcomment = dataJson.get("ifcomment").toString();
					Log.d("--zy--", "ifcomment data :   " + ifcomment);
					String rows = dataJson.get("rows").toString();
					Log.d("--zy--", "rows data :   " + rows);

					// Integer.valueOf and Double.valueOf throw NumberFormatException on text such
					// as "null" or "4.5" for an int field. A missing key makes get throw a
					// JSONException; both are caught below.
					trainingAgencyComments.setIfcomment(Integer.valueOf(ifcomment));
					trainingAgencyComments.setScorenum(Double.valueOf(scorenum));
					trainingAgencyComments.setRows(Integer.valueOf(rows));

					Type listType = new TypeToken
							<ArrayList<TrainingAgencyComment>>() {
					}.getType();
					ArrayList<TrainingAgencyComment> trainingComments = JsonUtil.parseJson(commentsData, listType);
					trainingAgencyComments.setTrainingAgencyCommentArrayList(trainingComments);
				} catch (Exception e) {
					Log.e("--zy--", "" + e.toString());
					// The catch replaces the object rather than keeping fields already set, so
					// after a failure the caller gets all default values and cannot tell it from
					// an empty comment list.
					trainingAgencyComments = new TrainingAgencyComments();
				}
			}
			return trainingAgencyComments;
		} else {
			throw new MyException(status);
		}
	}
}
