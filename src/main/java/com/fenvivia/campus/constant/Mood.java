/*
 * Codes eight moods as consecutive integers 100 to 107, so subtracting 100 maps them onto 0 to 7.
 */
package com.fenvivia.campus.constant;

public class Mood {
	/** 开心 */
	public static final int HAPPY = 100;
	/** 甜蜜 */
	public static final int SWEETY = 101;
	/** 激动 */
	public static final int EXCITEMENT = 102;
	/** 安静 */
	public static final int PEACE = 103;
	/** 孤独 */
	public static final int LONELY = 104;
	/** 低落 */
	public static final int DEPRESSED = 105;
	/** 愤怒 */
	public static final int ANGRY = 106;
	/** 伤感 */
	public static final int SAD = 107;
}
