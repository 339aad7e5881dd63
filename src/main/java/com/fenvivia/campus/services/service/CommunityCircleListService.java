/*
 * Declares list reads for each community circle category and the writes on those circles. The
 * eight list methods share the signature (userId, communityId, page, latitude, longitude), and
 * each returns its own bean type. The three write methods cover commenting, replying and scoring.
 */
package com.fenvivia.campus.services.service;

import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.data.bean.CommunityBusiness;
import com.fenvivia.campus.data.bean.CommunityFindLover;
import com.fenvivia.campus.data.bean.CommunityHalfHandGoods;
import com.fenvivia.campus.data.bean.CommunityLoveFootprint;
import com.fenvivia.campus.data.bean.CommunitySeniorHelp;
import com.fenvivia.campus.data.bean.CommunityTemperament;

import java.util.List;

public interface CommunityCircleListService {
//user_id	int		用户ID
//dist	int		0为3KM内，1为所在校，2为所在城市，3为所在省，4为全国
//page	int		页数
    List<CircleRecommendedListItem> getJokeCircles(int userId, int communityId, int page, double latitude, double longitude);

    /**
     * This list and the joke list both return CircleRecommendedListItem, while each later category
     * has its own bean.
     */
    List<CircleRecommendedListItem> getCinemaCircles(int userId, int communityId, int page, double latitude, double longitude);

    List<CommunityTemperament> getTemperamentCircles(int userId, int communityId, int page, double latitude, double longitude);

    List<CommunityLoveFootprint> getLoveFootprintCircles(int userId, int communityId, int page, double latitude, double longitude);

    List<CommunitySeniorHelp> getSeniorHelpCircles(int userId, int communityId, int page, double latitude, double longitude);

    List<CommunityHalfHandGoods> getSecondHandCircles(int userId, int communityId, int page, double latitude, double longitude);

    List<CommunityBusiness> getBusinessCircles(int userId, int communityId, int page, double latitude, double longitude);

    List<CommunityFindLover> getFindLoverCircles(int userId, int communityId, int page, double latitude, double longitude);


    /**
     * communityId comes first here, unlike CircleService.commentCircle; all the ints are adjacent,
     * so a swapped argument still compiles.
     */
    void commentCircle(int communityId, int circleId, int userId, String content);

    void replyCircle(int communityId, int commentId, int userId, String content, int type, int otherId);

    /**
     * The boolean result gives the outcome of the score submission instead of an exception-only
     * signal.
     */
    boolean score(int userId, int circleId, int score);
}
