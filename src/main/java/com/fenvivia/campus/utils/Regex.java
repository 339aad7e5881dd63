package com.fenvivia.campus.utils;

import java.util.regex.Pattern;

/**
 * 输入校验用的正则
 */
public class Regex {
    /**
     * 手机号：11位，1开头，第二位3-9
     */
    public static Pattern mobilePattern = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 短信验证码：4到6位数字
     */
    public static Pattern authKeyPattern = Pattern.compile("^\\d{4,6}$");

    /**
     * 昵称：1到10位中文、字母、数字或下划线
     */
    public static Pattern nicknamePattern = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9_]{1,10}$");
}
