package com.fenvivia.campus.data.bean;

/**
 * 学长学姐帮帮忙（社区5）的动态
 */
public class CommunitySeniorHelp extends CommunityCircle {
}
