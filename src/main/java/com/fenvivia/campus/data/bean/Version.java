/*
 * Read-only update info: version name, HTML change log and release time, with no setters.
 */
package com.fenvivia.campus.data.bean;

/**
 * 版本信息
 */
public class Version {
    private String version_name;
    // 更新说明（HTML）
    private String log;
    // 发布时间（秒）
    private int time;

    public String getVersion_name() {
        return version_name;
    }

    public String getLog() {
        return log;
    }

    public int getTime() {
        return time;
    }
}
