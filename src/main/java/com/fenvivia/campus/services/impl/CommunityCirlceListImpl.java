/*
 * Fetches paged lists of community circle posts from a remote HTTP service and sends comments,
 * replies and scores to it. Every method builds its URL by appending an action name to one
 * constant base. It then passes form pairs to the client from BaseService.getClient() and reads
 * the response's ret code with JsonUtil.getRet. The list methods turn the data part into a typed
 * list through JsonUtil.parseJson and a Gson TypeToken, while the write methods only check the
 * code. Any code outside a method's accepted success values is thrown as MyException carrying that
 * code, and the class keeps no mutable state, so calls need no particular order.
 */
package com.fenvivia.campus.services.impl;

import com.google.gson.reflect.TypeToken;
import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.data.bean.CommunityBusiness;
import com.fenvivia.campus.data.bean.CommunityFindLover;
import com.fenvivia.campus.data.bean.CommunityHalfHandGoods;
import com.fenvivia.campus.data.bean.CommunityLoveFootprint;
import com.fenvivia.campus.data.bean.CommunitySeniorHelp;
import com.fenvivia.campus.data.bean.CommunityTemperament;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.exception.MyException;
import com.fenvivia.campus.services.service.CommunityCircleListService;
import com.fenvivia.campus.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Implements CommunityCircleListService on top of BaseService, whose getClient() supplies the HTTP
 * client used by every method here.
 */
public class CommunityCirlceListImpl extends BaseService implements
		CommunityCircleListService {

	/**
	 * Base endpoint ending in "act=", so each method selects the server action just by
	 * concatenating its name, for example "Communitylist", "Comment", "Reply" or "score".
	 */
	private static final String serviceURL = "http://203.0.113.10/MoMo/Api1_9/community.class.php?act=";

	/**
	 * Returns one page of temperament circles for the given user, community and coordinates. The
	 * same request and parse flow is repeated in every list method below, so a change to it
	 * usually has to be made in all eight.
	 */
	@Override
	public List<CommunityTemperament> getTemperamentCircles(int userid,
			int community_id, int page,double lat,double lon) {
		// All eight list methods target the same Communitylist action with the same five
		// parameters. Nothing in the request marks which list is wanted, and only the element type
		// handed to the parser differs.
		String url = serviceURL + "Communitylist";

		String result = null;
		try {
			// lat and lon are sent through String.valueOf(double), so 31.5 travels as "31.5",
			// while the ids and page go as decimal integer text.
			result = getClient().unSafeIdmpRequest(url,
					new BasicNameValuePair("user_id", String.valueOf(userid)),
					new BasicNameValuePair("community_id", String
							.valueOf(community_id)), new BasicNameValuePair(
							"page", String.valueOf(page)),new BasicNameValuePair("lat", String.valueOf(lat)), new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			// Any failure during the request, whatever its type, is replaced by a MyException with
			// UNKNOWN_ERROR. Callers therefore see one code for every request problem, and the
			// original exception is not kept.
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}
		// getRet runs outside the try block, so an exception it raises reaches the caller
		// unwrapped rather than as UNKNOWN_ERROR.
		int ret = JsonUtil.getRet(result);

		// Two codes count as success, one with a data payload and one without; every other code is
		// rethrown in the else branch.
		if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {

			List<CommunityTemperament> temps = null;

			// The no-data code returns a fresh empty list without reading or parsing the data
			// field, so on this path callers can iterate the result without a null check.
			if (ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
				temps = new ArrayList<CommunityTemperament>();
			} else {
				String data = JsonUtil.getData(result);

				// The anonymous TypeToken subclass keeps the generic element type at runtime,
				// which lets the parser build CommunityTemperament objects for the list.
				Type type = new TypeToken<ArrayList<CommunityTemperament>>() {
				}.getType();
				try {
					temps = JsonUtil.parseJson(data, type);

					// A null parse result is turned into an empty list, matching what the no-data
					// branch returns.
					if (temps == null)
						temps = new ArrayList<CommunityTemperament>();

				} catch (Exception e) {
					// When parsing throws, the stack trace is printed and the method returns null
					// instead of throwing. Callers must handle a null list on this path even
					// though the server reported success.
					e.printStackTrace();
					temps = null;
				}
			}

			// Possible results: an empty list for the no-data code or a null parse, the parsed
			// list otherwise, and null when parsing threw.
			return temps;
		} else {
			// The server's own code becomes the exception's code, so callers can tell
			// server-reported errors apart from the UNKNOWN_ERROR used for request failures.
			throw new MyException(ret);
		}

	}

	/**
	 * Same flow as getTemperamentCircles, parsing the data into CircleRecommendedListItem
	 * elements; the returned list follows the same empty, parsed or null rules.
	 */
	@Override
	public List<CircleRecommendedListItem> getJokeCircles(int userid,
			int community_id, int page,double lat,double lon) {

		String url = serviceURL + "Communitylist";

		String result = null;
		try {
			result = getClient().unSafeIdmpRequest(url,
					new BasicNameValuePair("user_id", String.valueOf(userid)),
					new BasicNameValuePair("community_id", String
							.valueOf(community_id)), new BasicNameValuePair(
							"page", String.valueOf(page)),new BasicNameValuePair("lat", String.valueOf(lat)), new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}
		int ret = JsonUtil.getRet(result);

		if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {

			List<CircleRecommendedListItem> jokes = null;

			if (ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
				jokes = new ArrayList<CircleRecommendedListItem>();
			} else {
				String data = JsonUtil.getData(result);

				Type type = new TypeToken<ArrayList<CircleRecommendedListItem>>() {
				}.getType();
				try {
					jokes = JsonUtil.parseJson(data, type);

					if (jokes == null)
						jokes = new ArrayList<CircleRecommendedListItem>();

				} catch (Exception e) {
					e.printStackTrace();
					jokes = null;
				}
			}

			return jokes;
		} else {
			throw new MyException(ret);
		}

	}

	/**
	 * Identical to getJokeCircles, including the request parameters and the
	 * CircleRecommendedListItem element type, so both return lists of the same shape.
	 */
	@Override
	public List<CircleRecommendedListItem> getCinemaCircles(int userid,
			int community_id, int page,double lat,double lon) {
		String url = serviceURL + "Communitylist";

		String result = null;
		try {
			result = getClient().unSafeIdmpRequest(url,
					new BasicNameValuePair("user_id", String.valueOf(userid)),
					new BasicNameValuePair("community_id", String
							.valueOf(community_id)), new BasicNameValuePair(
							"page", String.valueOf(page)),new BasicNameValuePair("lat", String.valueOf(lat)), new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}
		int ret = JsonUtil.getRet(result);

		if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {

			List<CircleRecommendedListItem> cinemas = null;

			if (ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
				cinemas = new ArrayList<CircleRecommendedListItem>();
			} else {
				String data = JsonUtil.getData(result);

				Type type = new TypeToken<ArrayList<CircleRecommendedListItem>>() {
				}.getType();
				try {
					cinemas = JsonUtil.parseJson(data, type);

					if (cinemas == null)
						cinemas = new ArrayList<CircleRecommendedListItem>();

				} catch (Exception e) {
					e.printStackTrace();
					cinemas = null;
				}
			}

			return cinemas;
		} else {
			throw new MyException(ret);
		}

	}

	/**
	 * Same flow, parsing into CommunityLoveFootprint elements, with the same empty list on the
	 * no-data code and null on a parse exception.
	 */
	@Override
	public List<CommunityLoveFootprint> getLoveFootprintCircles(int userid,
			int community_id, int page,double lat,double lon) {
		String url = serviceURL + "Communitylist";

		String result = null;
		try {
			result = getClient().unSafeIdmpRequest(url,
					new BasicNameValuePair("user_id", String.valueOf(userid)),
					new BasicNameValuePair("community_id", String
							.valueOf(community_id)), new BasicNameValuePair(
							"page", String.valueOf(page)),new BasicNameValuePair("lat", String.valueOf(lat)), new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}
		int ret = JsonUtil.getRet(result);

		if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {

			List<CommunityLoveFootprint> loveFootprints = null;

			if (ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
				loveFootprints = new ArrayList<CommunityLoveFootprint>();
			} else {
				String data = JsonUtil.getData(result);

				Type type = new TypeToken<ArrayList<CommunityLoveFootprint>>() {
				}.getType();
				try {
					loveFootprints = JsonUtil.parseJson(data, type);

					if (loveFootprints == null)
						loveFootprints = new ArrayList<CommunityLoveFootprint>();

				} catch (Exception e) {
					e.printStackTrace();
					loveFootprints = null;
				}
			}

			return loveFootprints;
		} else {
			throw new MyException(ret);
		}

	}

	/**
	 * Same flow, parsing into CommunitySeniorHelp elements; a parse exception again yields null
	 * rather than an exception.
	 */
	@Override
	public List<CommunitySeniorHelp> getSeniorHelpCircles(int userid,
			int community_id, int page,double lat,double lon) {
		String url = serviceURL + "Communitylist";

		String result = null;
		try {
			result = getClient().unSafeIdmpRequest(url,
					new BasicNameValuePair("user_id", String.valueOf(userid)),
					new BasicNameValuePair("community_id", String
							.valueOf(community_id)), new BasicNameValuePair(
							"page", String.valueOf(page)),new BasicNameValuePair("lat", String.valueOf(lat)), new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}
		int ret = JsonUtil.getRet(result);

		if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {

			List<CommunitySeniorHelp> seniorHelps = null;

			if (ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
				seniorHelps = new ArrayList<CommunitySeniorHelp>();
			} else {
				String data = JsonUtil.getData(result);

				Type type = new TypeToken<ArrayList<CommunitySeniorHelp>>() {
				}.getType();
				try {
					seniorHelps = JsonUtil.parseJson(data, type);

					if (seniorHelps == null)
						seniorHelps = new ArrayList<CommunitySeniorHelp>();

				} catch (Exception e) {
					e.printStackTrace();
					seniorHelps = null;
				}
			}

			return seniorHelps;
		} else {
			throw new MyException(ret);
		}

	}

	/**
	 * Same flow, parsing into CommunityFindLover elements, with the same success codes accepted.
	 */
	@Override
	public List<CommunityFindLover> getFindLoverCircles(int userid,
			int community_id, int page,double lat,double lon) {
		String url = serviceURL + "Communitylist";

		String result = null;
		try {
			result = getClient().unSafeIdmpRequest(url,
					new BasicNameValuePair("user_id", String.valueOf(userid)),
					new BasicNameValuePair("community_id", String
							.valueOf(community_id)), new BasicNameValuePair(
							"page", String.valueOf(page)),new BasicNameValuePair("lat", String.valueOf(lat)), new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}
		int ret = JsonUtil.getRet(result);

		if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {

			List<CommunityFindLover> findlovers = null;

			if (ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
				findlovers = new ArrayList<CommunityFindLover>();
			} else {
				String data = JsonUtil.getData(result);

				Type type = new TypeToken<ArrayList<CommunityFindLover>>() {
				}.getType();
				try {
					findlovers = JsonUtil.parseJson(data, type);

					if (findlovers == null)
						findlovers = new ArrayList<CommunityFindLover>();

				} catch (Exception e) {
					e.printStackTrace();
					findlovers = null;
				}
			}

			return findlovers;
		} else {
			throw new MyException(ret);
		}

	}

	/**
	 * Same flow, parsing into CommunityBusiness elements, with the same success codes accepted.
	 */
	@Override
	public List<CommunityBusiness> getBusinessCircles(int userid,
			int community_id, int page,double lat,double lon) {
		String url = serviceURL + "Communitylist";

		String result = null;
		try {
			result = getClient().unSafeIdmpRequest(url,
					new BasicNameValuePair("user_id", String.valueOf(userid)),
					new BasicNameValuePair("community_id", String
							.valueOf(community_id)), new BasicNameValuePair(
							"page", String.valueOf(page)),new BasicNameValuePair("lat", String.valueOf(lat)), new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}
		int ret = JsonUtil.getRet(result);

		if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {

			List<CommunityBusiness> businesses = null;

			if (ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
				businesses = new ArrayList<CommunityBusiness>();
			} else {
				String data = JsonUtil.getData(result);

				Type type = new TypeToken<ArrayList<CommunityBusiness>>() {
				}.getType();
				try {
					businesses = JsonUtil.parseJson(data, type);

					if (businesses == null)
						businesses = new ArrayList<CommunityBusiness>();

				} catch (Exception e) {
					e.printStackTrace();
					businesses = null;
				}
			}

			return businesses;
		} else {
			throw new MyException(ret);
		}

	}

	/**
	 * Same flow, parsing into CommunityHalfHandGoods elements, with the same success codes
	 * accepted.
	 */
	@Override
	public List<CommunityHalfHandGoods> getSecondHandCircles(int userid,
			int community_id, int page,double lat,double lon) {
		String url = serviceURL + "Communitylist";

		String result = null;
		try {
			result = getClient().unSafeIdmpRequest(url,
					new BasicNameValuePair("user_id", String.valueOf(userid)),
					new BasicNameValuePair("community_id", String
							.valueOf(community_id)), new BasicNameValuePair(
							"page", String.valueOf(page)),new BasicNameValuePair("lat", String.valueOf(lat)), new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}
		int ret = JsonUtil.getRet(result);

		if (ret == ResponseCode.CODE_SUCCESS_DATABACK || ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {

			List<CommunityHalfHandGoods> secondHands = null;

			if (ret == ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
				secondHands = new ArrayList<CommunityHalfHandGoods>();
			} else {
				String data = JsonUtil.getData(result);

				Type type = new TypeToken<ArrayList<CommunityHalfHandGoods>>() {
				}.getType();
				try {
					secondHands = JsonUtil.parseJson(data, type);

					if (secondHands == null)
						secondHands = new ArrayList<CommunityHalfHandGoods>();

				} catch (Exception e) {
					e.printStackTrace();
					secondHands = null;
				}
			}

			return secondHands;
		} else {
			throw new MyException(ret);
		}

	}

	/**
	 * Posts a comment on one circle through the Comment action; it returns nothing and signals
	 * failure only by throwing.
	 */
	@Override
	public void commentCircle(int community_id, int circle_id, int userid,
			String content) {
		String url = serviceURL + "Comment";

		String result = null;
		try {
			// content goes through String.valueOf, so a null content is sent as the four-letter
			// text "null" rather than being rejected here.
			result = getClient().unSafeIdmpRequest(url,
					new BasicNameValuePair("community_id", String
							.valueOf(community_id)),
					new BasicNameValuePair("circle_id", String
							.valueOf(circle_id)),
					new BasicNameValuePair("user_id", String.valueOf(userid)),
					new BasicNameValuePair("content", String.valueOf(content)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}
		int ret = JsonUtil.getRet(result);

		// Only the no-data success code is accepted. Even the data-bearing success code that the
		// list methods take is thrown here as MyException.
		if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			throw new MyException(ret);
		}

	}

	/**
	 * Sends a reply to a comment through the Reply action; type and other_id are forwarded
	 * unchanged as integer text, with no range check here.
	 */
	@Override
	public void replyCircle(int community_id, int comment_id, int userid,
			String content, int type, int other_id) {

		String url = serviceURL + "Reply";

		String result = null;
		try {
			result = getClient().unSafeIdmpRequest(url,
					new BasicNameValuePair("community_id", String
							.valueOf(community_id)),
					new BasicNameValuePair("comment_id", String
							.valueOf(comment_id)),
					new BasicNameValuePair("user_id", String.valueOf(userid)),
					new BasicNameValuePair("content", String.valueOf(content)),
					new BasicNameValuePair("type", String.valueOf(type)),
					new BasicNameValuePair("other_id", String.valueOf(other_id)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}
		int ret = JsonUtil.getRet(result);

		// Same single accepted code as commentCircle; any data in the response is ignored.
		if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			throw new MyException(ret);
		}

	}

	/**
	 * Submits a score for a circle through the lowercase score action, sending the value as given
	 * with no range check here.
	 */
	@Override
	public boolean score(int user_id, int circle_id, int score){
		String url = serviceURL + "score";

		String result = null;
		try {
			result = getClient().unSafeIdmpRequest(url,
					new BasicNameValuePair("user_id", String
							.valueOf(user_id)),
					new BasicNameValuePair("circle_id", String
							.valueOf(circle_id)),
					new BasicNameValuePair("score", String.valueOf(score)));
		} catch (Exception e) {
			throw new MyException(ResponseCode.UNKNOWN_ERROR);
		}
		int ret = JsonUtil.getRet(result);

		// Success requires the no-data code; anything else, including the data-bearing success
		// code, is thrown.
		if (ret != ResponseCode.CODE_SUCCESS_NO_DATA_BACK) {
			throw new MyException(ret);
		}

		// This is the only return, so the method either returns true or throws, and it never
		// returns false.
		return true;

	}
}
