package com.fenvivia.campus.data.bean;

/**
 * 爱情树洞（社区2）的动态
 */
public class CommunityLoveFootprint extends CommunityCircle {
}
