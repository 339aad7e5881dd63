/*
 * Display helpers: epoch-second timestamps become dates, ages and relative times, community ids
 * and distances become labels, plus clipboard copy and a phone-number check. The time helpers all
 * go through toCalendar, which reads seconds in the default time zone.
 */
package com.fenvivia.campus.utils;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.fenvivia.campus.constant.CommunityType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    //看空字符串的
    public static String checkStr(String str) {
        if (TextUtils.isEmpty(str)) return "";
        return str;
    }

    // 将传入的日历转换为字符串
    public static String calendarToString(Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdf.format(calendar.getTime());
    }
    
    // 将传入的日历转换为字符串
    public static String calendarToStringUser(Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.CHINA);
        return sdf.format(calendar.getTime());
    }

    // 将传入的时间戳转换为日历(秒)
    public static Calendar toCalendar(int dateOfMilliseconds) {
        Calendar calendar = Calendar.getInstance();
        // The cast to long comes before the multiply: an int such as 1427903090 times 1000 would
        // overflow int, while as a long it gives the right milliseconds.
        calendar.setTimeInMillis((long) dateOfMilliseconds * 1000);
        return calendar;
    }

    //将时间戳(用户)
    public static String parseTimeUser(int tmp) {
        return calendarToStringUser(toCalendar(tmp));
    }
    // 将传入的时间戳(秒)(非用户)
    public static String parseTime(int tmp) {
        return calendarToString(toCalendar(tmp));
    }

    /**
     * Subtracts calendar years only, ignoring month and day, so someone whose birthday is later
     * this year is counted one year older.
     */
    public static int getAge(int birth) {
        Calendar birth_date = toCalendar(birth);
        int birth_year = birth_date.get(Calendar.YEAR);
        Calendar now = Calendar.getInstance();
        int now_year = now.get(Calendar.YEAR);
        return (now_year - birth_year);
    }

    /**
     * Any id matching none of the CommunityType constants falls back to the nearby-posts label.
     */
    public static String getCommunityText(int community_id) {
        String community = null;
        if (community_id == CommunityType.TEMPERAMENT) {
            community = "来自男神女神大比拼";
        } else if (community_id == CommunityType.LOVEFOOTPRINTER) {
            community = "来自爱情树洞";
        } else if (community_id == CommunityType.FINDERLOVER) {
            community = "来自找个对象么么哒";
        } else if (community_id == CommunityType.BUSINESS) {
            community = "来自创业合伙人";
        } else if (community_id == CommunityType.SENIORHELP) {
            community = "来自学长学姐帮帮忙";
        } else if (community_id == CommunityType.SECONDHAND) {
            community = "来自校园二手交易";
        } else if (community_id == CommunityType.JOKE) {
            community = "来自笑话集中营";
        } else if (community_id == CommunityType.CINEMA) {
            community = "来自影音分享";
        }else {
            community = "来自附近的动态";
        }
        return community;
    }

    public static String getActiveTime(int time) {
        int current_time = (int) (System.currentTimeMillis() / 1000);//当前时间（秒）
        String last_time = null;
        // Times within 3 seconds of now, and times in the future, give 刚刚.
        if (current_time > time + 3) {
            int seconds = current_time - time;//两次活跃时间差（秒）
            // Integer division truncates: 90 seconds gives "1分钟前" and 7199 seconds "1小时前"; at 7
            // days or more the month and day from parseTimeUser are shown instead.
            if (seconds >= 0 && seconds < 60) {
                last_time = seconds + "秒前";
            } else if (seconds < 3600) {
                last_time = seconds / 60 + "分钟前";
            } else if (seconds < 24 * 3600) {
                last_time = seconds / 3600 + "小时前";
            } else if (seconds < 7 * 24 * 3600) {
                last_time = seconds / (24 * 3600) + "天前";
            } else {
                last_time = StringUtil.parseTimeUser(time);
            }
        } else {
            last_time = "刚刚";
        }
        return last_time;
    }

    public static String getDistance(int distance) {
        // Only 1 to 999 metres are shown in metres; 0, negatives and 1000 upward go to km with one
        // decimal: 1549 gives round(15.49) = 15, then "1.5km", and 0 gives "0.0km".
        if (distance > 0 && distance < 1000) {    //1000m以内显示单位为m
            return distance + "米";
        } else {    //否则显示单位km,保留一位小数点
            return Math.round(distance / 100.0) / 10.0 + "km";
        }
    }

    public static void copy(Context context, String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }
    
    /**
     * 验证手机或电话号码格式
     */
    public static boolean checkMobile(String phone) {
        // Accepts 11 digits, 7 or 8 digits, or a 3- or 4-digit prefix, a hyphen and 7 or 8 digits:
        // "010-12345678" matches, "010 12345678" does not.
        String phoneTel = "(^((\\d{11})|(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8}))$)";
        Pattern p = Pattern.compile(phoneTel);
        Matcher m = p.matcher(phone);
        return m.matches();
    }
}
