package com.fenvivia.campus.services.service;

import com.fenvivia.campus.data.bean.Image;
import com.fenvivia.campus.data.bean.User;

import java.io.File;
import java.util.Map;

public interface CustomService {
    /**
     * 注册流程
     */
    void regist(String username, int password, int school_id, int major_id, int grade, int type, double longitude, double latitude);

    User login(String phone, String code);

    Image uploadFile(String url, Map<String, String> textParams, Map<String, File> fileparams);
}
