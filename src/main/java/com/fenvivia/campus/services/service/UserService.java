/*
 * Declares the user operations that UserServiceImpl implements against the remote user API. These
 * cover paged like, blacklist and visitor lists, a profile update, other-user info, counts and a
 * batch lookup by ID.
 */
package com.fenvivia.campus.services.service;

import com.fenvivia.campus.data.bean.BlackUser;
import com.fenvivia.campus.data.bean.LikeUser;
import com.fenvivia.campus.data.bean.OtherUser;
import com.fenvivia.campus.data.bean.User;
import com.fenvivia.campus.data.bean.UserNum;
import com.fenvivia.campus.data.bean.VisitUser;

import java.util.List;

public interface UserService {
    //获取喜欢的用户列表
    List<LikeUser> getLikeUserList(int userId, int page);

    //获取黑名单用户列表
    List<BlackUser> getBlackUserList(int userId, int page);

    /**
     * The page comes before userId here, the reverse of the like and blacklist methods, and the
     * implementation sends them in that order.
     */
    List<VisitUser> getVisitUserList(int page, int userId);

    void updateUser(int userId, String nickname, String interest, String avatar, String m_avatar, String photos,
                    String province, String city, String friendship, String major);

    OtherUser getOtherUserInfo(int userId, int otherId, int msg);

    UserNum getUserNum(int id);

    /**
     * The first argument is the list of IDs to look up and the second is the requester's id, sent
     * as mId; a null or empty list returns an empty result without a request.
     */
    List<User> getUsersById(List<Integer> integers, Integer id);
}
