/*
 * Read-only result of an upload, holding two URLs, url and miniUrl, each with only a getter.
 */
package com.fenvivia.campus.data.bean;

/**
 * 上传图片的结果
 */
public class Image {
    private String url;
    private String miniUrl;

    public String getUrl() {
        return url;
    }

    public String getMiniUrl() {
        return miniUrl;
    }
}
