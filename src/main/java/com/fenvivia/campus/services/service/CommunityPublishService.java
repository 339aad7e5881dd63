package com.fenvivia.campus.services.service;

public interface CommunityPublishService {
    //发布组队
    void publishTemperament(int userId, int requestMethod, String title, String address, String content,
                            double latitude, double longitude);

    //发布求租
    void publishLoveFootprint(int userId, int requestMethod, String title, String content, String photos, String address,
                              double latitude, double longitude);

    //发布失物
    void publishSeniorHelp(int userId, int requestMethod, String photos, String address, String mood, String content,
                           double latitude, double longitude);

    //发布跳蚤（二手）
    //category: 1：手机，2：书籍，3：居家，4：车辆
    void publishGoods(int userId, int type, int category, String title, String status, String content, String photos,
                      String contact, String address, String price, double latitude, double longitude);

    void publishCinema(int userId, int type, String filmName, String firstAlt, String reason, double latitude, double longitude);

    void publishJoke(int userId, int type, String filmName, String number, String content, double latitude, double longitude);

    //发布商家
    void publishBusiness(int userId, int type, int category, String title, int
            comment, String photos, String address, String phone, String time, String holiday, String notice, String remark, double latitude, double longitude);

    //发布交友
    void publishFindLover(int userId, int type, int sex, String title, String content, int age, String photos,
                          int height, int weight, String mobilePhone, double latitude, double longitude);
}
