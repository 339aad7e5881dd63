/*
 * Codes verification states 0 to 4; the JPush receiver stores only 0, 1 and 3 from a verification
 * notification.
 */
package com.fenvivia.campus.constant;

public class VerifyState {

	/** 未验证 */
	public static final int NOT_VERIFY = 0;
	/** 位置验证 */
	public static final int LOCATION_VERIFY = 1;
	/** 验证中 */
	public static final int VERIFYING = 2;
	/** 已经验证 */
	public static final int VERIFIED = 3;
	/** 正在上报 */
	public static final int REPORTING = 4;
	
	
}
