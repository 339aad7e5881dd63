package com.fenvivia.campus.services.service;

import com.fenvivia.campus.data.bean.Campaign;
import com.fenvivia.campus.data.bean.CampaignComment;

import java.util.ArrayList;
import java.util.List;

public interface CampaignService {
    /**
     * 获取活动列表
     *
     * @param userId    用户编号
     * @param page      页数
     * @param longitude 用户的经度
     * @param latitude  用户的纬度
     * @return Campaign
     */
    List<Campaign> getCampaignList(int userId, int page, double longitude, double latitude);

    /**
     * @param id   活动编号
     * @param page 页码
     * @return Certain Campaign Comments
     */
    ArrayList<CampaignComment> getCommentList(int id, int page);

    /**
     * 对活动进行评论
     *
     * @param user_id     发布评论的用户编号
     * @param campaign_id 评论对象
     * @param content     评论内容
     * @param latitude    纬度
     * @param longitude   经度
     * @return 是否成功
     */
    boolean commentCampaign(int user_id, int campaign_id, String content, String latitude, String longitude);

    /**
     * 获取活动结果
     *
     * @param category
     * @param longitude
     * @param latitude
     */
    List<Campaign> getCampaignListResult(String category, double longitude, double latitude);

    /**
     * 获取活动详情
     *
     * @param id      活动编号
     * @param user_id 用户编号
     */
    Campaign getCampaignDetail(int id, int user_id);
}
