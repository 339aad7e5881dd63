package com.fenvivia.campus.services.service;

import com.fenvivia.campus.data.bean.CircleAboutMe;
import com.fenvivia.campus.data.bean.CircleInfo;
import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.data.bean.CircleReply;
import com.fenvivia.campus.data.bean.CommunityBusiness;
import com.fenvivia.campus.data.bean.CommunityFindLover;
import com.fenvivia.campus.data.bean.CommunityHalfHandGoods;
import com.fenvivia.campus.data.bean.CommunityLoveFootprint;
import com.fenvivia.campus.data.bean.CommunitySeniorHelp;
import com.fenvivia.campus.data.bean.CommunityTemperament;
import com.fenvivia.campus.data.bean.LastedAM;
import com.fenvivia.campus.data.bean.VisitUser;

import java.util.List;

public interface CircleService {
    //查询最新提醒消息
//0为暂无提醒消息
//LASTEST1为[图片]
//LASTEST2为[文件]
    LastedAM getLastedMessage(int id);

    //最新提醒的消息
    //avatar String 头像
    //content String 消息内容
    //created long 消息发送时间，Unix时间戳
    //source int 1 消息来源：对话 2：黑名单 3：新朋友 4：赞 5：待验证 6:评论、回复
    //user_id int 对方的id
    List<CircleAboutMe> getAboutMeInfos(int userId, int page);

    //获取圈子，根据类型，加验证
    List<CircleRecommendedListItem> getMyCircles(int userId, int page, double latitude, double longitude);

    //圈子type: 1. 吐槽 2.美剧 3.花絮，电影 4. 情感 5. 二手货物 6.商家 7. 求助 8. 爆料
    List<CircleInfo> getRecommendedCircleList(int userId, int page, double latitude, double longitude);

    List<CircleRecommendedListItem> getOtherCircles(int page, double latitude, double longitude, int userId, int otherId);

    List<CircleInfo> getNearCircles(int userId, int page, double latitude, double longitude, int communityId);

    //显示谁谁谁点赞过你的圈子
    List<VisitUser> getVisitors(int circleId, int communityId);

//获取圈子点赞人列表
    List<CircleInfo> praiseList(int circle_id);

//照片（逗号;隔开）	photos	string		最大只能1080宽
//距离	distance	int		0为6km，1为3km
    void publishCircle(int userId, String text, String photos, double latitude, double longitude, String locationText, int community);

//user_id	int	用户ID
//circle_id	int	圈子ID
//type 1.赞 2.取消赞
    void praiseCircle(int circleId, int userId, int communityId);

    void cancelPraiseCircle(int userId, int communityId, int circleId);

    void commentCircle(int userId, int circleId, String text, int otherId);

//user_id	int	用户ID
//circle_id	int	圈子ID
//content	string	为空		内容
    void replyCircle(int commentId, int userId, String text, int otherId, int type);

//user_id	int	用户ID
//circle_id	int	圈子ID
//type	int		1.动态圈子 2.其他圈子
    void deleteMyCircle(int userId, int myCircleId, int type);

//user_id	int	用户ID
//circle_id	int	圈子ID
//reply_id	int	回复ID
    void deleteMyCircleComment(int userId, int commentId, int communityId);

    void deleteMyCommentRepley(int userId, int replyId, int communityId);

//user_id	int	用户ID
//circle_id	int	圈子ID
    CircleInfo getCirclesInfo(int communityId, int circleId, int userId, double latitude, double longitude);

    //获取组队圈详情
    CommunityTemperament getTemperamentCirclesInfo(int communityId, int circleId, int userId, double latitude, double longitude);

    //求租圈详情
    CommunityLoveFootprint getLoveFootprintCirclesInfo(int communityId, int circleId, int userId, double latitude, double longitude);

    //失物圈详情
    CommunitySeniorHelp getSeniorHelpCirclesInfo(int communityId, int circleId, int userId, double latitude, double longitude);

    //跳蚤圈
    CommunityHalfHandGoods getHalfHandGoodsCirclesInfo(int communityId, int circleId, int userId, double latitude, double longitude);

    //商家圈
    CommunityBusiness getBusinesstCirclesInfo(int communityId, int circleId, int userId, double latitude, double longitude);

    //交友圈
    CommunityFindLover getFindLoverCirclesInfo(int communityId, int circleId, int userId, double latitude, double longitude);

    //user_id int 用户ID
//circle_id int 圈子ID
//type int 1.动态圈子 2.其他圈子
    List<CircleReply> getCircleComments(int circleId, int communityId, int userId);
}
