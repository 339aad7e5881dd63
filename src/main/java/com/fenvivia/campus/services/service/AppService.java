package com.fenvivia.campus.services.service;

import com.fenvivia.campus.data.bean.Version;

public interface AppService {
    /**
     * @param type 1i 2a
     */
    Version getVersion(int type);

    /**
     * 升级功能
     *
     * @param version
     */
    String getVersionFunctionContent(int version);

    /**
     * 意见反馈
     */
    void feedback(int user_id, String content, String contact);
}
