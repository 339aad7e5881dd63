/*
 * Declares friend, like and blacklist operations between two user IDs, friend requests with
 * verification text, and notice queries. Most writes return void.
 */
package com.fenvivia.campus.services.service;

import com.fenvivia.campus.data.bean.FriendUser;
import com.fenvivia.campus.data.bean.FriendVerificationInfo;
import com.fenvivia.campus.data.bean.LastedNotice;
import com.fenvivia.campus.data.bean.NoticeAboutMe;

import java.util.List;

public interface FriendService {

    void addFriend(int senderId, int receiverId, String content);

    List<FriendUser> getFriendList(int userId);

    void handleFriend(int userId, int friendId, int type, String verificationInfo);

    FriendVerificationInfo getVerificationInfo(int senderId, int receiverId);

    List<NoticeAboutMe> getMessageAboutMe(int userId, int page);

    LastedNotice getLastedNotice(int userId);

    void delFriendAsk(int userId, int otherId);

    void addLike(int user_id, int other_id);

    void delFriend(int user_id, int other_id);

    void removeLike(int user_id, int other_id);

    void addBlack(int user_id, int other_id);

    /**
     * changeRemark is the only write that returns a value, a String.
     */
    String changeRemark(int user_id, int other_id, String remarks);

    void removeBlack(int user_id, int other_id);
}
