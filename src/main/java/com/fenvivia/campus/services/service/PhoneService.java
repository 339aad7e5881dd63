package com.fenvivia.campus.services.service;

public interface PhoneService {

    /**
     * 获取注册验证码
     * @param phoneNumber
     */
    void getRegistCode(String phoneNumber);

    /**
     *
     * @param code
     * @param phone
     */
    void check(String phone, String code);

    /**
     * //根据类型 0为登录验证码，1为注册验证码，3为修改注册码,4表白，5补签
     * @param phoneNumber
     */
    void getLoginCode(String phoneNumber);
}
