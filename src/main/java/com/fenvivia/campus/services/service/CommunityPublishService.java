/*
 * Declares one publish call per community category, each taking the author, the community and the
 * post location as latitude and longitude. The parameter lists differ by category, so each
 * category has its own set of fields.
 */
package com.fenvivia.campus.services.service;

public interface CommunityPublishService {
    //发布组队
    void publishTemperament(int userId, int communityId, String text, String photos, String locationText,
                            double latitude, double longitude);

    //发布求租
    void publishLoveFootprint(int userId, int communityId, String text, String photos, String tag, String locationText,
                              double latitude, double longitude);

    //发布失物
    void publishSeniorHelp(int userId, int communityId, String text, String photos, String tag, String locationText,
                           double latitude, double longitude);

    //发布跳蚤（二手）
    //category: 1：手机，2：书籍，3：居家，4：车辆
    void publishGoods(int userId, int communityId, int style, String name, String text, String photos, String phone,
                      String tag, String price, String priceInterval, double latitude, double longitude);

    /**
     * Cinema and joke posts take only text, photos and a location label, and no tag.
     */
    void publishCinema(int userId, int communityId, String text, String photos, String locationText, double latitude, double longitude);

    void publishJoke(int userId, int communityId, String text, String photos, String locationText, double latitude, double longitude);

    //发布商家
    void publishBusiness(int userId, int communityId, int style, String name, int
            nature, String field, String text, String call, String photos, String role, String skill, String follow, double latitude, double longitude);

    //发布交友
    void publishFindLover(int userId, int communityId, int style, String text, String photos, int sex,
                          String height, int age, int star, String school, double latitude, double longitude);
}
