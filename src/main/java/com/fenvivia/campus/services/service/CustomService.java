/*
 * Declares account registration, phone-based login that also sends a version string, and a file
 * upload with separate text and file parameter maps.
 */
package com.fenvivia.campus.services.service;

import com.fenvivia.campus.data.bean.Image;
import com.fenvivia.campus.data.bean.User;

import java.io.File;
import java.util.Map;

public interface CustomService {
    /**
     * 注册流程
     */
    void regist(String phone, int star, int sex, int birth, int entry, int degree, double latitude, double longitude);

    User login(String phone, String version);

    Image uploadFile(String url, Map<String, String> textParams, Map<String, File> fileparams);
}
