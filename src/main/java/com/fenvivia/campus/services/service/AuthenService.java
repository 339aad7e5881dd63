package com.fenvivia.campus.services.service;

import com.fenvivia.campus.data.bean.AuthUserInfo;

import java.util.List;
import java.util.Map;

public interface AuthenService {
    AuthUserInfo getAuthUserInfo(int userId);

    //获取定位的学校信息
    List<String> authenSchool(double latitude, double longitude);

    //提交位置认证
    void submitLoc(int userId, String location, double latitude, double longitude);

    //user_id	int	用户ID
    //url	string		学生证或入学通知书照片
    //type	int		1为学生证，2为入学通知书
    //school_id	int		所在的学校，id
    //remark	string		备注
    void submitHasPhoto(int userId, String url, int type, int schoolId, String remark);

    //转换坐标
    Map<String, Double> exchangeLocation(double latitude, double longitude);

    void reportSchool(int userId, double latitude, double longitude, String message);
}
