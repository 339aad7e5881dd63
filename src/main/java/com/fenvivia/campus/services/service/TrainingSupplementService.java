package com.fenvivia.campus.services.service;

import com.fenvivia.campus.data.bean.TrainingAgencyComments;
import com.fenvivia.campus.data.bean.TrainingCourseDetail;

import java.util.List;

public interface TrainingSupplementService {
    //user_id	int		用户ID
//length	int	30	字符数
//longitude	float		经度
//latitude	float		纬度
    //sort	int		同TrainingService sort参数
//category	int		同TrainingService category参数

    //{
//[id:机构id]
//[title:标题]
//[address:地址]
//[image:图片]
//[comment:评论数]
//[score:分数]
//[cnt:购买人数]
//[type:0- 未认证机构 1- 官网课程 2- 微官网课程认证 3- 微官网课程 4- 融e堂认证课程 5- 收款认证课程]
//[feature:特性]
//[vipstatus:是否是认证课程 0 -未认证]
//[distance: 距离km]
//[end:结束时间]
//[price:价格]
//[discount:4.5折]
//[redius:课程名称]
//}
    List<TrainingCourseDetail> getCourseList(String appkey, int page, int userId, String ckind, int orderby, String city,
                                             double latitude, double longitude);

    //课程评论

    //agency_id	int		机构ID
//page	int		页码
    TrainingAgencyComments getCommentList(String appkey, int userId, int courseId);

    boolean commentCourse(String token, int user_id, int courseId, double rating, String reviewElite);
}
