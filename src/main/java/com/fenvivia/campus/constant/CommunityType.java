/*
 * Numbers the community sections 1 to 8; the JPush receiver compares a notification's community
 * field against these, though every match there leads to the same screen.
 */
package com.fenvivia.campus.constant;

public class CommunityType {
	
	/** 个体分析  */
	public static final int TEMPERAMENT = 1;
	/** 约你经历  */
	public static final int LOVEFOOTPRINTER = 2;
	/** 找约伴 */
	public static final int FINDERLOVER = 3;
	/** 求兼职 */
	public static final int BUSINESS = 4;
	/** 学长学姐帮帮我 */
    public static final int SENIORHELP = 5;
	/** 二手货 */
    public static final int SECONDHAND = 6;
	/** 搞笑 */
    public static final int JOKE = 7;
    /** 爱影视 */
    public static final int CINEMA = 8;

}
