/*
 * Numbers the twelve zodiac signs from 1 to 12, in order from 白羊 to 双鱼, so a value minus one gives
 * a 0-based position in that sequence.
 */
package com.fenvivia.campus.constant;

public class Constellation {
    /** 白羊 */
    public static final int BAI_YANG = 1;
	/** 金牛 */
    public static final int JIN_NIU = 2;
    /** 双子*/
    public static final int SHUANG_ZI = 3;
    /** 巨蟹  */
    public static final int JU_XIE = 4;
    /** 狮子 */
    public static final int SHI_ZI = 5;
    /** 处女 */
    public static final int CHU_NV = 6;
    /** 天秤 */
    public static final int TIAN_CHENG = 7;
    /** 天蝎 */
    public static final int TIAN_XIE = 8;
    /** 射手 */
    public static final int SHE_SHOU = 9;
    /** 摩羯 */
    public static final int MO_JIE = 10;
    /** 水瓶 */
    public static final int SHUI_PING = 11;
    /** 双鱼 */
    public static final int SHUANG_YU = 12;

}
