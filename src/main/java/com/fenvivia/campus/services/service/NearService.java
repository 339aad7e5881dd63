package com.fenvivia.campus.services.service;

import com.fenvivia.campus.data.bean.NearUser;

import java.util.List;

public interface NearService {
    List<NearUser> getNearList(int id, int result, double longitude, double latitude, int dist, String gender, String school, String major);

    void moodSign(int userId, int mId, String mood, String path);
    List<String> getNearSchoolsList(double latitude, double longitude);

    List<NearUser> getNearListAccordingNickname(String nickname,int userId, double longitude, double latitude, int result,String extra) ;

}
