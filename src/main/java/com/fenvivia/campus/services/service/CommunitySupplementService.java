/*
 * Declares reads of community supplement and summary data. Every method takes a token string as
 * its first argument.
 */
package com.fenvivia.campus.services.service;

import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.data.bean.CommunitiesSummary;
import com.fenvivia.campus.data.bean.CommunitySupplement;
import com.fenvivia.campus.data.bean.CommunitySupplementOuter;

import java.util.ArrayList;
import java.util.List;

public interface CommunitySupplementService {
//CommunitySupplement{
//    String name,//名称
//    Integer unreadCount,//未读数量
//    String photo,//图片路径
//    Integer type,//类型
//    String title,//标题
//    String content,//内容
//    Long created,//时间，unix时间戳
//}
    ArrayList<CommunitySupplement> getServiceSupplement(String token);

    CommunitySupplementOuter getCommunitySupplement(String token);

    CommunitiesSummary getCommunitiesSummary(String token);

    /**
     * This method needs the userId, position and page in addition to the token.
     */
    List<CircleRecommendedListItem> getRecommendedCircleList(String token, int userId, double latitude, double longitude, int page);
}
