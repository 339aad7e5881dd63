/*
 * Codes interest tags as integers from 101 to 124, each repeated in brackets in its Javadoc, so a
 * value and its comment must be changed together.
 */
package com.fenvivia.campus.constant;

/**
 * 109 is declared last rather than in numeric order, so the declaration order is not the code
 * order; all 24 values from 101 to 124 are taken, each once, so a new tag needs 125 or above.
 */
public class InterestLabel {
	/** 音乐(101) */
    public static final int MUSIC = 101;
    /** 电影(102) */
    public static final int MOVIE = 102;
    /** KTV(103) */
    public static final int KTV = 103;
	/** 自拍(104) */
    public static final int SELF_PHOTO = 104;
	/** 玩游戏(105) */
    public static final int PLAY_GAME = 105;
	/** 上网(106) */
    public static final int ONLINE = 106;
	/** 小说(107) */
    public static final int NOVEL = 107;
	/** 网购(108) */
    public static final int SHOPPING_ONLINE = 108;
	/** 雕塑(110) */
    public static final int CARVE_OUT = 110;
	/** 交友(111) */
    public static final int MAKE_FRIENDS = 111;
	/** 阅读(112) */
    public static final int READ = 112;
	/** 学习语言(113) */
    public static final int LEARN_LANGUAGE =  113;
	/** 美术(114) */
    public static final int ART = 114;
	/** 摄影(115 )*/
    public static final int PHOTOGRAPHY = 115;
	/** 历史(116) */
    public static final int HISTORY = 116;
	/** 动漫(117) */
    public static final int CARTOON = 117;
	/** 新闻(118) */
    public static final int NEWS = 118;
	/** 跑步(119) */
    public static final int RUN = 119;
	 
	/** 舞蹈(120) */
    public static final int DANCE = 120;
	/** 运动(121) */
    public static final int EXERCISE = 121;
	/** 购物(122) */
    public static final int SHOP = 122;
	/** 吃(123) */
    public static final int EAT =  123;
	/** 骑行(124)*/
    public static final int RIDE = 124;
	/** 兼职(109) */
    public static final int EMPLOY = 109;
	

}
