/*
 * Names the training-agency categories as Chinese display strings plus the plain string IT;
 * because the values are text rather than numeric codes, comparisons must use equals.
 */
package com.fenvivia.campus.constant;

public class AgencyType {
	// 培训机构分类
	/** 考研 */
	public static final String KY = "考研";
    /** 专升本  */
	public static final String ZZB = "专升本";
    /** 教师资格证  */
	public static final String TEACHTEST = "教师资格证";
    /** 语种 */
	public static final String LANGUAGE = "语种";
    /** 英语四六级*/
	public static final String ENGLISHTEST = "英语四六级";
    /** 职业技能 */
	public static final String PROFESSION_SKILL = "职业技能";
    /** 考驾照 */
	public static final String DRIVING_LICENSE = "考驾照";
    /** IT */
	public static final String IT = "IT";

}
