/*
 * Decides whether an update is available. It returns true only if the fixed status HAS_BEEN_NEWEST
 * equals CODE_SUCCESS_DATABACK, and false otherwise; the version argument is not read.
 */
package com.fenvivia.campus.services.impl;

import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.services.BaseService;
import com.fenvivia.campus.services.service.UpdateService;

public class UpdateServiceImpl extends BaseService implements UpdateService {
	private static final String serviceURL ="http://203.0.113.10/MoMo/Api1_9/update.class.php?act=";

	@Override
	public boolean update(String version) {
		// no request is made; the status is fixed
		int status = ResponseCode.HAS_BEEN_NEWEST;
		if (status == ResponseCode.CODE_SUCCESS_DATABACK) {
			return true;
		} else {
			return false;
		}
	}
}
