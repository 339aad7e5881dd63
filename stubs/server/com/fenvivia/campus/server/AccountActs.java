package com.fenvivia.campus.server;

import com.fenvivia.campus.constant.ResponseCode;
import com.fenvivia.campus.constant.VerifyState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Accounts: SMS codes (phone.class.php), register and login (sign.class.php), image uploads
 * (image.class.php and HelpServiceImp's upload), school verification (authen.class.php) and the
 * app's version notes and feedback (app.class.php).
 */
class AccountActs {
    /** How far a school may be from the user's position to be verified by location. */
    static final int SCHOOL_REACH_METRES = 5000;
    /** How long an SMS code stays valid. */
    static final int CODE_SECONDS = 10 * 60;

    private final Store store;
    private final Views views;

    AccountActs(Store store) {
        this.store = store;
        this.views = new Views(store);
    }

    void register(Map<String, CampusServer.Act> acts) {
        acts.put("phone.class.php/getCode", this::getCode);
        acts.put("phone.class.php/check", this::check);
        acts.put("sign.class.php/register", this::register);
        acts.put("sign.class.php/login", this::login);
        acts.put("image.class.php/uploadImage", this::uploadImage);
        acts.put("help.upload/uploadImg", this::uploadBase64);
        acts.put("authen.class.php/getAuthUserInfo", this::getAuthUserInfo);
        acts.put("authen.class.php/authenSchool", this::authenSchool);
        acts.put("authen.class.php/submitLoc", this::submitLoc);
        acts.put("authen.class.php/submitHasPhoto", this::submitHasPhoto);
        acts.put("authen.class.php/exchangeLocation", this::exchangeLocation);
        acts.put("authen.class.php/reportSchool", this::reportSchool);
        acts.put("app.class.php/getVersion", this::getVersion);
        acts.put("app.class.php/getVersionFunctionContent", this::getVersionFunctionContent);
        acts.put("app.class.php/feedback", this::feedback);
    }

    // ---- phone.class.php

    /**
     * met=log (login) or reg (registration), phone: makes a 6-digit code, prints it (the SMS
     * gateway cannot be had) and answers {"sessionid"}. 401 for a login code to an unknown phone,
     * 406 for a registration code to a registered one; errors carry no data, as in the other acts.
     */
    private Answer getCode(Params p) {
        String phone = p.str("phone").trim();
        String met = p.str("met");
        Map<String, Object> data = new LinkedHashMap<>();
        if (phone.isEmpty()) {
            return Answer.fail(ResponseCode.INCOMPLETE_REQUEST);
        }
        if (!phone.matches("1\\d{10}")) {
            return Answer.fail(ResponseCode.PHONE_NUMBER_FORMAT_ERROR);
        }
        boolean registered = store.userByPhone(phone) != null;
        if (met.equals("reg") && registered) {
            return Answer.fail(ResponseCode.REPEAT_PHONE);
        }
        if (!met.equals("reg") && !registered) {
            return Answer.fail(ResponseCode.NOT_REGEST);
        }
        Store.SmsCode code = new Store.SmsCode();
        code.phone = phone;
        code.met = met;
        code.code = String.valueOf(100000 + store.random.nextInt(900000));
        code.sessionid = Long.toHexString(store.random.nextLong() & Long.MAX_VALUE);
        code.time = Store.now();
        store.codes.put(phone, code);
        System.out.println("[campus-server] SMS code for " + phone + " (" + met + "): " + code.code);
        data.put("sessionid", code.sessionid);
        return Answer.ok().with("data", data);
    }

    /** phone, code, sess_sessionid: 200 and the code is used up; 403 wrong code, 404 expired. */
    private Answer check(Params p) {
        Store.SmsCode code = store.codes.get(p.str("phone").trim());
        if (code == null || code.used || !code.code.equals(p.str("code").trim())) {
            return Answer.fail(ResponseCode.VERIFICATION_CODE_ERROR);
        }
        if (p.has("sess_sessionid") && !p.str("sess_sessionid").equals(code.sessionid)) {
            return Answer.fail(ResponseCode.CERTIFICATION_FAILURE);
        }
        if (Store.now() - code.time > CODE_SECONDS) {
            return Answer.fail(ResponseCode.VERIFICATION_CODE_OVERDUE);
        }
        code.used = true;
        return Answer.ok();
    }

    // ---- sign.class.php

    /** phone, star, sex, birth, entry, degree, lat, lon: a new user; 406 if the phone is taken. */
    private Answer register(Params p) {
        String phone = p.str("phone").trim();
        if (phone.isEmpty()) {
            return Answer.fail(ResponseCode.INCOMPLETE_REQUEST);
        }
        if (!phone.matches("1\\d{10}")) {
            return Answer.fail(ResponseCode.PHONE_NUMBER_FORMAT_ERROR);
        }
        if (store.userByPhone(phone) != null) {
            return Answer.fail(ResponseCode.REPEAT_PHONE);
        }
        Store.User u = new Store.User();
        u.id = store.newId();
        u.phone = phone;
        u.nickname = "同学" + phone.substring(phone.length() - 4);
        u.star = p.integer("star", 0);
        u.sex = p.integer("sex", 0);
        u.birth = p.integer("birth", 0);
        u.entry = p.integer("entry", 0);
        u.degree = p.integer("degree", 0);
        u.lat = p.dbl("lat", 0);
        u.lon = p.dbl("lon", 0);
        u.online = Store.now();
        store.users.put(u.id, u);
        return Answer.ok();
    }

    /** phone, version, platform: the User; 401 when the phone is not registered. */
    private Answer login(Params p) {
        Store.User u = store.userByPhone(p.str("phone").trim());
        if (u == null) {
            return Answer.fail(ResponseCode.NOT_REGEST);
        }
        u.online = Store.now();
        u.version = p.str("version");
        return Answer.data(views.user(u));
    }

    // ---- image.class.php (also at /api/image.class.php) and HelpServiceImp's upload

    /** Multipart, file part "image": stores it and answers Image {url, miniUrl}. */
    private Answer uploadImage(Params p) {
        Params.Upload upload = p.files.get("image");
        if (upload == null && !p.files.isEmpty()) {
            upload = p.files.values().iterator().next();
        }
        if (upload == null || upload.bytes.length == 0) {
            return Answer.fail(ResponseCode.PICTURE_FORMAT_ERROR);
        }
        return Answer.data(storeImage(upload.fileName, upload.bytes));
    }

    /** imgbase64 = a data URL: stores the picture and answers {url, miniUrl}. */
    private Answer uploadBase64(Params p) {
        String data = p.str("imgbase64");
        int comma = data.indexOf(',');
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(comma < 0 ? data : data.substring(comma + 1));
            if (bytes.length == 0) {
                return Answer.fail(ResponseCode.PICTURE_FORMAT_ERROR);
            }
            return Answer.data(storeImage("upload.jpg", bytes));
        } catch (IllegalArgumentException e) {
            return Answer.fail(ResponseCode.PICTURE_FORMAT_ERROR);
        }
    }

    private Map<String, Object> storeImage(String fileName, byte[] bytes) {
        String ext = "jpg";
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0 && fileName.substring(dot + 1).matches("(?i)jpe?g|png|gif")) {
            ext = fileName.substring(dot + 1).toLowerCase();
        }
        String name = "img-" + store.newId();
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("url", store.putFile("files/" + name + "." + ext, bytes));
        byte[] mini = thumbnail(bytes);
        image.put("miniUrl", mini == null ? image.get("url") : store.putFile("files/" + name + "-mini.jpg", mini));
        return image;
    }

    /** A JPEG at most 200 px wide or high, or null when the picture cannot be read. */
    private static byte[] thumbnail(byte[] bytes) {
        try {
            java.awt.image.BufferedImage in = javax.imageio.ImageIO.read(new ByteArrayInputStream(bytes));
            if (in == null) {
                return null;
            }
            double scale = Math.min(1.0, 200.0 / Math.max(in.getWidth(), in.getHeight()));
            int w = Math.max(1, (int) (in.getWidth() * scale));
            int h = Math.max(1, (int) (in.getHeight() * scale));
            java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(w, h,
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = out.createGraphics();
            g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION,
                    java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(in, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(out, "jpg", buf);
            return buf.toByteArray();
        } catch (Throwable e) {
            return null;
        }
    }

    // ---- authen.class.php

    /** user_id: AuthUserInfo {school, auth_state, major, school_id}; 418 for an unknown user. */
    private Answer getAuthUserInfo(Params p) {
        Store.User u = store.user(p.integer("user_id", 0));
        if (u == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("school", u.school);
        m.put("auth_state", u.authState);
        m.put("major", u.major);
        m.put("school_id", u.schoolId);
        return Answer.data(m);
    }

    /** lat, lon: the names of the schools within reach, nearest first; 414 when none is. */
    private Answer authenSchool(Params p) {
        List<String> names = new ArrayList<>();
        for (Store.School s : store.schoolsNear(p.dbl("lat", 0), p.dbl("lon", 0), SCHOOL_REACH_METRES)) {
            names.add(s.name);
        }
        if (names.isEmpty()) {
            return Answer.fail(ResponseCode.VERIFICATION_FAILURE_NOT_IN_SCHOOL);
        }
        return Answer.data(names);
    }

    /**
     * user_id, location (the school's name), lat, lon: the user is verified by location (state 1)
     * at that school; 414 if the school is not within reach of the point.
     */
    private Answer submitLoc(Params p) {
        Store.User u = store.user(p.integer("user_id", 0));
        if (u == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        Store.School school = store.school(p.str("location").trim());
        if (school == null || !store.schoolsNear(p.dbl("lat", 0), p.dbl("lon", 0), SCHOOL_REACH_METRES)
                .contains(school)) {
            return Answer.fail(ResponseCode.VERIFICATION_FAILURE_NOT_IN_SCHOOL);
        }
        u.school = school.name;
        u.schoolId = school.id;
        u.authState = VerifyState.LOCATION_VERIFY;
        return Answer.ok();
    }

    /**
     * user_id, url (photo of the student card or admission notice), type (1 card, 2 notice),
     * school_id, remark: recorded for review; the user's state becomes 2 (verifying) and the
     * school is the one school_id names, else the one the remark names (InfoVerifyActivity sends
     * school_id 0 and the school in the remark).
     */
    private Answer submitHasPhoto(Params p) {
        Store.User u = store.user(p.integer("user_id", 0));
        if (u == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        if (!p.has("url")) {
            return Answer.fail(ResponseCode.INCOMPLETE_REQUEST);
        }
        store.record("photo-verification", p);
        Store.School school = store.school(p.integer("school_id", 0));
        String remark = p.str("remark").trim();
        for (Store.School s : store.schools) {
            if (school == null && !remark.isEmpty() && remark.contains(s.name)) {
                school = s;
            }
        }
        if (school != null) {
            u.school = school.name;
            u.schoolId = school.id;
        } else if (!remark.isEmpty()) {
            u.school = remark;
            u.schoolId = 0;
        }
        u.authState = VerifyState.VERIFYING;
        return Answer.ok();
    }

    /** lat, lon: {"lat", "lon"}, the same point (no datum conversion is possible here). */
    private Answer exchangeLocation(Params p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("lat", p.dbl("lat", 0));
        m.put("lon", p.dbl("lon", 0));
        return Answer.data(m);
    }

    /**
     * user_id, lat, lon, message (the school the user names): recorded for review; the user's
     * school is the named one and the state becomes 2 (verifying), as the app stores it.
     */
    private Answer reportSchool(Params p) {
        Store.User u = store.user(p.integer("user_id", 0));
        if (u == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        store.record("school-report", p);
        if (p.has("message")) {
            u.school = p.str("message").trim();
            Store.School school = store.school(u.school);
            u.schoolId = school == null ? 0 : school.id;
        }
        u.authState = VerifyState.VERIFYING;
        return Answer.ok();
    }

    // ---- app.class.php

    /** type = the installed version code: Version {version_name, code, log, time}; 400 when unknown. */
    private Answer getVersion(Params p) {
        Map<String, Object> v = store.catalogue.version(p.integer("type", 0));
        return v == null ? Answer.fail(ResponseCode.OPERATION_FAILURE) : Answer.data(v);
    }

    /** version (code): the function introduction of that version, an HTML string. */
    private Answer getVersionFunctionContent(Params p) {
        String html = store.catalogue.functions(p.integer("version", 0));
        return html == null ? Answer.fail(ResponseCode.OPERATION_FAILURE) : Answer.data(html);
    }

    /** user_id, content, contact: recorded. */
    private Answer feedback(Params p) {
        if (!p.has("content")) {
            return Answer.fail(ResponseCode.INCOMPLETE_REQUEST);
        }
        store.record("feedback", p);
        return Answer.ok();
    }
}
