/*
 * The agreement and introduction addresses are built by appending page paths to baseURL, so
 * changing baseURL moves both; the share address is a separate literal and does not follow it.
 */
package com.fenvivia.campus.constant;

public class Website {
	//网站相关信息
	public static final String baseURL = "http://php.campus.example/MoMo/";
	/** 用户使用协议 */
	public static final String WEBSITE_USER_AGREEMENT = baseURL + "static/user_agreement.html";
	/** 功能介绍 */
	public static final String WEBSITE_FUNCTION_INTRODUCE = baseURL + "static/fintroduction.html";
	/** 分享App下载地址 */
	public static final String SHARE_APP_WEBSITE = "http://php.campus.example";
}
