package com.fenvivia.campus.services.service;

import com.fenvivia.campus.data.bean.SomeOneMayKnow;

import java.util.List;

public interface SomeoneMayKnowService {

    //参数
    //token	string		UserID,Time,RandomInt
    //page	int	1	页码（20为一页）
    //distance	int	5000	距离,默认5000(km)
    //longitude	float		经度
    //latitude	float		纬度

    List<SomeOneMayKnow> getSomeOneMayKnowList(String appkey, int userId, double latitude, double longitude, int page);
}
