/*
 * Declares nearby-user lookups by position, paging and location filters, nickname search, mood
 * sign-in and a list of nearby schools.
 */
package com.fenvivia.campus.services.service;

import com.fenvivia.campus.data.bean.NearUser;

import java.util.List;

public interface NearService {
    List<NearUser> getNearList(int userId, int oSex, double latitude, double longitude, int page, String school, String province, String city);

    void moodSign(int userId, int mood, String say, String friendship);
    List<String> getNearSchoolsList(double latitude, double longitude);

    /**
     * The nickname search takes an appkey string first, which getNearList does not take.
     */
    List<NearUser> getNearListAccordingNickname(String appkey, int userId, double latitude, double longitude, int page, String nickname);

}
