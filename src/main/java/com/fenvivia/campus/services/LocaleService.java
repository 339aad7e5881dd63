/*
 * Hands out new DAO objects for the local cache tables: the logged-in user, nearby users and
 * circle lists. Each call constructs a fresh DAO, and the list DAOs are told which bean class
 * their rows map to.
 */
package com.fenvivia.campus.services;

import com.fenvivia.campus.data.bean.CircleRecommendedListItem;
import com.fenvivia.campus.data.bean.NearUser;
import com.fenvivia.campus.data.dao.CircleListDao;
import com.fenvivia.campus.data.dao.NearUserListDao;
import com.fenvivia.campus.data.dao.UserInfoDao;

/**
 * 本地缓存入口：各缓存表的dao，都建在CacheDataHelper的同一个数据库上（dao由helper缓存）
 */
public class LocaleService {

    /**
     * 当前登录用户的缓存
     */
    public static UserInfoDao getUserInfoDao() {
        return new UserInfoDao();
    }

    /**
     * 附近的人列表的缓存
     */
    public static NearUserListDao getNearUserListDao() {
        return new NearUserListDao(NearUser.class);
    }

    /**
     * 圈子列表的缓存
     */
    public static CircleListDao getCircleListDao() {
        return new CircleListDao(CircleRecommendedListItem.class);
    }
}
