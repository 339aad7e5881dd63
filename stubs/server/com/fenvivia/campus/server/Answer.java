package com.fenvivia.campus.server;

import com.fenvivia.campus.constant.ResponseCode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One reply in the envelope that the app's JsonUtil reads: {"ret": code, "data": ..., extra keys}.
 * 200 = done (writes), 201 = done with data (reads), 4xx = the error codes of ResponseCode.
 */
class Answer {
    final Map<String, Object> body = new LinkedHashMap<>();

    private Answer(int ret) {
        body.put("ret", ret);
    }

    /** A write that succeeded: 200, no data. */
    static Answer ok() {
        return new Answer(ResponseCode.CODE_SUCCESS_NO_DATA_BACK);
    }

    /** A read: 201 with data (an object, a list or a string). */
    static Answer data(Object data) {
        return new Answer(ResponseCode.CODE_SUCCESS_DATABACK).with("data", data);
    }

    /** An error code from ResponseCode. */
    static Answer fail(int ret) {
        return new Answer(ret);
    }

    /** Adds a key beside ret (data, or the extra top-level keys some acts carry). */
    Answer with(String key, Object value) {
        body.put(key, value);
        return this;
    }

    int ret() {
        return (Integer) body.get("ret");
    }
}
