package com.fenvivia.campus.utils;

/**
 * 此类存放一些用户定义工具类
 *
 */
public class XUtils {
}
