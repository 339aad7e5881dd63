package com.fenvivia.campus.services.service;

import com.fenvivia.campus.data.bean.TrainingAgency;
import com.fenvivia.campus.data.bean.TrainingAgencyComments;
import com.fenvivia.campus.data.bean.TrainingCourseDetail;

import java.util.List;

public interface TrainingService {

    //排序 * 1 综合排序
//     * 2 最热排序（从高到低/销量）
//     * 3 最新排序（最近）
//     * 4 好评排序（从高到低）
//     * 5 距离排序（从高到低）
//     * 6 价格排序（从低到高）
//     * 7 全部课程
//     * 8 最近开课
//     * 9 热门课程
//     * 10 免费课程
//     * 11 距离排序（离我最远）
//     * 12 价格排序（从高到低）
    List<TrainingAgency> getTrainingAgencyList(int page, String ckind, double latitude, double longitude);

//{
//category:分类id,
//id:机构id,
//type:机构类型（0未认证,4 融e堂授权,5 融e堂认证）,
//url:链接,
//tel:电话,
//image:图片,
//vipstatus:vip状态（0未认证, 1-认证）,
//score:分数,
//comment:评论数,
//favorite:Boolean,
//title:标题,
//distance:距离（km）
    List<TrainingCourseDetail> getCourseList(int businessId, double latitude, double longitude);

//{
    //[title:标题]
    //[images:图片(精选，可作为封面)]
    //[url:课程连接地址]
    //[detail:课程概述]
    //[camp_id:机构id]
    //[end:结束时间]
    //[score:课程评分]
    //[comment:评论数]
    //[start:开始时间]
    //[target:课程目标1]
    //[target2:课程目标2]
    //[target3:课程目标3]
    //[campus_name:所属校区]
    //[campus_id:校区id]
    //[amount:总金额]
    //[price:课程价格]
    //[price2:课程现价]
    //[discount:课程折扣]
    //[category:"一次性付清,分期,米饭请随意"]
    //[level:1,(初级，中级，高级标识)]
    //[category_id:1,(分类id)]
    //[sell:"销售已交款人数"]
    //[quota:总人数]
    //}
    TrainingCourseDetail getCourseDetail(int userId, int courseId);

    //我的评论
//user_id	int		用户ID
//order_id	int		订单ID
//score	int		评分（1~5）
//content	string		评价内容
    boolean commentTraining(int userId, int businessId, float score, String content);

    //{
//[comments:评论list(评论内容，图片集，回复，回复所在的楼层，用户id，作者...)]
//[count:评论总数]
//}
    TrainingAgencyComments getCommentList(int businessId, int userId);

    //获取机构详情
    TrainingAgency getAgencyDetail(int agencyId);

    //order_id	int		评论ID
//content	string		回复内容
//images	string		图片，用;分割
//extra	string		额外信息
    //评论回复
    void replyOnline(int userId, int businessId, int courseId, String name, String phone, String content);
}
