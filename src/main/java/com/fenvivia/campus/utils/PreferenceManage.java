/*
 * Static access to one SharedPreferences object holding login, user, location and nearby-search
 * settings. The setting field must be filled by init() or setSetting first; each getter catches
 * every exception, including a null field or a value stored under another type, and returns its
 * default, while every setter except setLogined throws instead. Writes use apply(), so the
 * in-memory value changes at once and a following getter sees it while the disk write happens in
 * the background.
 */
package com.fenvivia.campus.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvivia.campus.ApplicationSetting;

public class PreferenceManage {

    /**
     * Public and shared by all callers; it stays null until init() or setSetting runs, and
     * replacing it redirects every later read and write.
     */
    public static SharedPreferences setting;

    public static SharedPreferences getSetting() {
        return setting;
    }

    /**
     * Key read and written by setLogined and getLogined; a missing entry reads as false.
     */
    public static final String IS_FIRST_LOGIN = "is_first";
    public static final String User = "user";
    public static final String FIRST_OPEN_APP = "first_open_app";
    public static final String FIRST_CONNECT_HX = "first_connect_huanxin";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final String USER_ID = "userId";
    /**
     * 保存认证状态
     */
    public static final String USER_VERIFY_STATE = "userVerifyState";
    public static final String Version = "version";
    public static final String AUTO_LOGIN = "auto_login";
    public static final String LOCATION_CITY = "current_located_city"; // 保存当前城市

    public static void setSetting(SharedPreferences setting) {
        PreferenceManage.setting = setting;
    }

    /**
     * The only setter wrapped in a try, so an unset setting here is printed rather than thrown.
     */
    public static void setLogined(boolean is_first) {
        try {
            setting.edit().putBoolean(IS_FIRST_LOGIN, is_first).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getLogined() {
        boolean is_first = false;
        try {
            is_first = setting.getBoolean(IS_FIRST_LOGIN, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is_first;
    }

    /**
     * Takes the preferences object from ApplicationSetting's shared config; call it before any
     * getter or setter, or the getters return defaults and the setters throw.
     */
    public static void init() {
        setting = ApplicationSetting.getSharedConfig().getConfig();
    }

    public static String getUser() {
        String user = "";
        try {
            user = setting.getString(User, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    public static void setUser(String user) {
        setting.edit().putString(User, user).apply();
    }

    /**
     * A missing key reads as true, so before any setFirstOpenApp call the app counts as opened for
     * the first time.
     */
    public static Boolean getFirstOpenApp() {
        Boolean first_open_app = true;
        try {
            first_open_app = setting.getBoolean(FIRST_OPEN_APP, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return first_open_app;
    }

    /**
     * putBoolean unboxes the Boolean, so passing null throws a NullPointerException.
     */
    public static void setFirstOpenApp(Boolean firstOpenApp) {
        setting.edit().putBoolean(FIRST_OPEN_APP, firstOpenApp).apply();
    }

    /**
     * Like getFirstOpenApp, a missing key reads as true.
     */
    public static Boolean getFirstConnectedHX() {
        Boolean first_connet_huanxin = true;
        try {
            first_connet_huanxin = setting.getBoolean(FIRST_CONNECT_HX, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return first_connet_huanxin;
    }

    public static void setFirstConnectedHX(Boolean firstConnetHX) {
        setting.edit().putBoolean(FIRST_CONNECT_HX, firstConnetHX).apply();
    }

    public static void setAutoLogin(Boolean autoLogin) {
        setting.edit().putBoolean(AUTO_LOGIN, autoLogin).apply();
    }

    /**
     * Defaults to false, so auto login stays off until setAutoLogin(true) has been stored.
     */
    public static Boolean getAutoLogin() {
        Boolean autoLogin = false;
        try {
            autoLogin = setting.getBoolean(AUTO_LOGIN, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return autoLogin;
    }

    /**
     * Stored as text, not as a number: 116.397 is written as "116.397" and parsed back by
     * getLontitude.
     */
    public static void setLongitude(double longitude) {
        setting.edit().putString(LONGITUDE, String.valueOf(longitude)).apply();
    }

    public static double getLontitude() {
        double longitude = 0d;
        try {
            // A missing or empty value leaves 0.0, and text that parseDouble rejects is caught and
            // also gives 0.0, so a stored 0.0 and an absent value read the same.
            String lon_Str = setting.getString(LONGITUDE, "");
            if (!TextUtils.isEmpty(lon_Str)) {
                longitude = Double.parseDouble(lon_Str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return longitude;
    }

    public static void setLocationCity(String city) {
        setting.edit().putString(LOCATION_CITY, city).apply();
    }

    public static String getLocationCity() {
        String city = "";
        try {
            city = setting.getString(LOCATION_CITY, "");
            // TextUtils.isEmpty is also true for null, so the caller always gets a non-null
            // string.
            if (TextUtils.isEmpty(city)) city = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return city;
    }

    /**
     * Same text encoding as setLongitude.
     */
    public static void setLatitude(double latitude) {
        setting.edit().putString(LATITUDE, String.valueOf(latitude)).apply();
    }

    public static double getLatitude() {
        double latitude = 0d;
        try {
            // Parsed like the longitude: empty or unparsable text gives 0.0.
            String lat_Str = setting.getString(LATITUDE, "");
            if (!TextUtils.isEmpty(lat_Str)) {
                latitude = Double.parseDouble(lat_Str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return latitude;
    }

    public static void setUserId(int userId) {
        setting.edit().putInt(USER_ID, userId).apply();
    }

    /**
     * Returns 0 when no id is stored; a value of another type under this key makes getInt throw
     * ClassCastException, which is caught and also gives 0.
     */
    public static int getUserId() {
        int userId = 0;
        try {
            userId = setting.getInt(USER_ID, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }

    public static void setUserVerifyState(int verify) {
        setting.edit().putInt(USER_VERIFY_STATE, verify).apply();
    }

    /**
     * Defaults to 0 when no state has been stored.
     */
    public static int getUserVerifyState() {
        int verify = 0;
        try {
            verify = setting.getInt(USER_VERIFY_STATE, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verify;
    }

    /**
     * Key for a long value; getLoginTime returns 0 when nothing is stored, and the unit is
     * whatever the caller passed to setLoginTime.
     */
    public static final String LOGIN_TIME = "login_time";

    public static void setLoginTime(long time) {
        setting.edit().putLong(LOGIN_TIME, time).apply();
    }

    public static long getLoginTime() {
        long time = 0;
        try {
            time = setting.getLong(LOGIN_TIME, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public static void setVersion(String version) {
        setting.edit().putString(Version, version).apply();
    }

    public static String getVersion() {
        String version = "";
        try {
            version = setting.getString(Version, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static final String SEARCH_NEARUSER_BY_SEX = "search_by_sex";//搜索附近联系人按照性别的条件筛选
    public static final String SEARCH_NEARUSER_ISBY_YF = "search_isby_yf";//搜索附近联系人是否按照异性的条件筛选
    public static final String SEARCH_NEARUSER_BY_SCHOOL = "search_by_school";//搜索附近联系人按照学校的条件筛选
    public static final String SEARCH_NEARUSER_BY_HOMETOWN = "search_by_hometown";//搜索附近联系人按照老家的条件筛选
    public static final String SEARCH_NEARUSER_BY_CITY = "search_by_city";//搜索附近联系人按照当前城市的条件筛选
    public static final String SEARCH_NEARUSER_BY_PROVINCE = "search_by_province";//搜索附近联系人按照省的条件筛选

    public static void setSearchBySex(int sex) {
        setting.edit().putInt(SEARCH_NEARUSER_BY_SEX, sex).apply();
    }

    public static int getSearchBySex() {
        int sex = 0;
        try {
            sex = setting.getInt(SEARCH_NEARUSER_BY_SEX, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sex;
    }

    public static void setSearchNearuserIsbyYf(int isby) {
        setting.edit().putInt(SEARCH_NEARUSER_ISBY_YF, isby).apply();
    }

    /**
     * Defaults to 0, like the sex filter.
     */
    public static int getSearchNearuserIsbyYf() {
        int isby = 0;
        try {
            isby = setting.getInt(SEARCH_NEARUSER_ISBY_YF, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isby;
    }

    public static void setSearchBySchool(String school) {
        setting.edit().putString(SEARCH_NEARUSER_BY_SCHOOL, school).apply();
    }

    /**
     * The school filter defaults to an empty string.
     */
    public static String getSearchBySchool() {
        String school = "";
        try {
            school = setting.getString(SEARCH_NEARUSER_BY_SCHOOL, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return school;
    }

    /**
     * The hometown filter is stored as an int while the city and province filters are strings, so
     * each must be read back with its own matching getter.
     */
    public static void setSearchrByHometown(int hometown) {
        setting.edit().putInt(SEARCH_NEARUSER_BY_HOMETOWN, hometown).apply();
    }

    public static int getSearchByHometown() {
        int hometown = 0;
        try {
            hometown = setting.getInt(SEARCH_NEARUSER_BY_HOMETOWN, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hometown;
    }

    public static void setSearchrByCity(String city) {
        setting.edit().putString(SEARCH_NEARUSER_BY_CITY, city).apply();
    }

    public static String getSearchByCity() {
        String city = "";
        try {
            city = setting.getString(SEARCH_NEARUSER_BY_CITY, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return city;
    }

    public static void setSearchrByProvince(String province) {
        setting.edit().putString(SEARCH_NEARUSER_BY_PROVINCE, province).apply();
    }

    /**
     * Empty string when no province filter has been stored.
     */
    public static String getSearchByProvince() {
        String province = "";
        try {
            province = setting.getString(SEARCH_NEARUSER_BY_PROVINCE, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return province;
    }
}
