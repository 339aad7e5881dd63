package com.fenvivia.campus.services.service;

import com.fenvivia.campus.data.bean.CircleNum;
import com.fenvivia.campus.data.bean.OtherUserCircleNum;

public interface UserCenterCircleService {
    //user_id	int	用户ID
//other_id	int	对方用户ID
    OtherUserCircleNum getOtherCircleInfo(int userId, int otherId, double latitude, double longitude);

    CircleNum getCircleInfo(int userId);

    //    举报圈子
//参数：
//user_id	int	用户ID
//extra	string		举报原因
//circle_id	int		圈子ID
//type	int	1	1.举报圈子，2举报用户
    void report(int userId, int type, int circle_id, String extra);
}
