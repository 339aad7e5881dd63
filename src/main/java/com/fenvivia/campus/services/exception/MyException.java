/*
 * Unchecked failure that carries a response code for callers to branch on. Its message is 'code '
 * plus the number, e.g. 'code 5'.
 */
package com.fenvivia.campus.services.exception;

/**
 * 服务调用失败，code 为服务器返回的状态码（100 为网络错误）
 */
public class MyException extends RuntimeException {
    private final int code;

    public MyException(int code) {
        super("code " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
