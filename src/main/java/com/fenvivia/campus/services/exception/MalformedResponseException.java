/*
 * Signals a server reply that could not be parsed, reported through MyException with the
 * OPERATION_FAILURE code.
 */
package com.fenvivia.campus.services.exception;

import com.fenvivia.campus.constant.ResponseCode;

/**
 * 服务器返回的数据无法解析
 */
public class MalformedResponseException extends MyException {
    public MalformedResponseException() {
        super(ResponseCode.OPERATION_FAILURE);
    }
}
