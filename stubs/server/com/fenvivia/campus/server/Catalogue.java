/*
 * Fills the shared Store once, from the constructor, with fixed data: schools, eight community
 * headers and three banners, four service tiles with generated HTML pages, five agencies and
 * eighteen courses. Each picture is a generated PNG stored through Store.putFile, and its returned
 * URL is kept. version and functions look up the version table, and kindMatches compares course
 * categories loosely.
 */
package com.fenvivia.campus.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The fixed data that no act creates: schools with their coordinates, the eight communities'
 * headers, the banner pictures, the service tiles with their pages, training agencies and courses,
 * and the app's version notes. Pictures are plain coloured PNGs made here and served under /files/.
 */
class Catalogue {
    static final String[] COMMUNITY_TITLES = {"", "男神女神大比拼", "爱情树洞", "找个对象么么哒", "创业合伙人",
            "学长学姐帮帮忙", "校园二手交易", "笑话集中营", "影音分享"};

    private static final String[] COMMUNITY_INTROS = {"",
            "晒出你的风采，让大家来打分，看看谁是校园里的男神女神。",
            "把心里话说给树洞听，记录你们的爱情足迹。",
            "单身的同学看过来，在这里找到那个TA。",
            "有想法、有项目，在这里寻找志同道合的创业伙伴。",
            "学弟学妹有问题，学长学姐来帮忙。",
            "闲置物品转让、求购，校园里的跳蚤市场。",
            "每天一个笑话，快乐每一天。",
            "分享你喜欢的电影、音乐和视频。"};

    private static final String[] COMMUNITY_NOTICES = {"",
            "每人每条动态只能打一次分，请文明评价。",
            "请尊重他人隐私，不要发布他人的个人信息。",
            "交友请注意安全，线下见面请选择公共场所。",
            "发布项目请写明需要的角色和技能。",
            "提问前请先搜索，回答请友善。",
            "交易请当面验货，谨防诈骗。",
            "禁止发布低俗内容。",
            "请勿发布盗版资源链接。"};

    private static final int[] COLOURS = {0x4A90E2, 0xF5A623, 0xD0021B, 0x7ED321, 0x9013FE, 0x50E3C2, 0xF8E71C,
            0x8B572A, 0xBD10E0, 0x417505};

    /** The service tiles of the service tab: title, page (null = not open yet). */
    private static final String[][] SERVICES = {
            {"兼职", "校园兼职", "家教、促销、校园代理等兼职信息，每周更新。"},
            {"外卖", "校园外卖", "学校周边餐厅外卖，送到宿舍楼下。"},
            {"超市", "校园超市", "日用百货、零食饮料，下单后30分钟送达。"},
            {"校园分期", null, null}};

    /** Version code, name, release date (seconds), notes (HTML), function introduction (HTML). */
    private static final Object[][] VERSIONS = {
            {11, "1.1", 1438387200, "<p>1. 新增附近的人筛选</p><p>2. 修复若干问题</p>",
                    "<p>附近的人：按性别、学校筛选附近的同学。</p>"},
            {12, "1.2", 1446336000, "<p>1. 新增社区：笑话集中营、影音分享</p><p>2. 优化图片上传</p>",
                    "<p>社区：八大校园社区，发动态、评论、点赞。</p>"},
            {13, "1.3", 1454284800, "<p>1. 新增培训服务：课程查询、在线报名、课程评价</p><p>2. 新增学校位置认证</p>"
                    + "<p>3. 修复若干问题</p>",
                    "<p>培训服务：按分类、城市查找培训课程，在线报名。</p><p>学校认证：定位认证或上传学生证认证。</p>"}};

    private final Store store;
    final List<Map<String, Object>> communities = new ArrayList<>();
    final List<Map<String, Object>> banners = new ArrayList<>();
    final List<Map<String, Object>> services = new ArrayList<>();

    Catalogue(Store store) {
        this.store = store;
        seedSchools();
        seedCommunities();
        seedServices();
        seedTraining();
    }

    private void seedSchools() {
        Object[][] schools = {
                {"北京大学", 39.9929, 116.3059}, {"清华大学", 40.0030, 116.3260},
                {"中国人民大学", 39.9700, 116.3170}, {"北京师范大学", 39.9610, 116.3650},
                {"复旦大学", 31.2990, 121.5000}, {"同济大学", 31.2830, 121.5020},
                {"上海交通大学", 31.0250, 121.4330}, {"浙江大学", 30.3060, 120.0860},
                {"南京大学", 32.1160, 118.9570}, {"武汉大学", 30.5380, 114.3640},
                {"华中科技大学", 30.5130, 114.4130}, {"中山大学", 23.0960, 113.2990},
                {"四川大学", 30.6300, 104.0840}, {"西安交通大学", 34.2470, 108.9840}};
        for (int i = 0; i < schools.length; i++) {
            store.schools.add(new Store.School(i + 1, (String) schools[i][0], (Double) schools[i][1],
                    (Double) schools[i][2]));
        }
    }

    private void seedCommunities() {
        for (int cid = 1; cid <= 8; cid++) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("cid", cid);
            c.put("title", COMMUNITY_TITLES[cid]);
            c.put("avatar", picture("community-" + cid, COLOURS[cid % COLOURS.length]));
            c.put("newstext", COMMUNITY_INTROS[cid]);
            c.put("notice", COMMUNITY_NOTICES[cid]);
            communities.add(c);
        }
        for (int i = 1; i <= 3; i++) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("cid", 0);
            b.put("avatar", picture("banner-" + i, COLOURS[(i + 4) % COLOURS.length]));
            banners.add(b);
        }
    }

    private void seedServices() {
        for (int i = 0; i < SERVICES.length; i++) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("cid", i + 1);
            s.put("title", SERVICES[i][0]);
            s.put("avatar", picture("service-" + (i + 1), COLOURS[(i + 2) % COLOURS.length]));
            String page = "";
            if (SERVICES[i][1] != null) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + SERVICES[i][1]
                        + "</title></head><body><h1>" + SERVICES[i][1] + "</h1><p>" + SERVICES[i][2]
                        + "</p></body></html>";
                page = store.putFile("pages/service-" + (i + 1) + ".html", html.getBytes(StandardCharsets.UTF_8));
            }
            s.put("newstext", page);
            s.put("notice", "");
            services.add(s);
        }
    }

    private void seedTraining() {
        Object[][] agencies = {
                {"博学考研培训中心", "专注考研十年", "北京市", "北京市海淀区中关村大街59号", 39.9830, 116.3160, "010-62751234"},
                {"远航外语学校", "让世界听见你的声音", "北京市", "北京市海淀区学院路35号", 39.9900, 116.3530, "010-62325678"},
                {"申城职业培训学校", "学一技之长", "上海市", "上海市杨浦区国权路525号", 31.2950, 121.5080, "021-65641234"},
                {"江城驾校", "安全驾驶从这里开始", "武汉市", "武汉市洪山区珞喻路1037号", 30.5200, 114.3900, "027-87541234"},
                {"羊城艺术培训中心", "艺术点亮生活", "广州市", "广州市海珠区新港西路135号", 23.0990, 113.3010, "020-84111234"}};
        for (int i = 0; i < agencies.length; i++) {
            Store.Agency a = new Store.Agency();
            a.id = i + 1;
            a.teamname = (String) agencies[i][0];
            a.slogan = (String) agencies[i][1];
            a.city = (String) agencies[i][2];
            a.address = (String) agencies[i][3];
            a.lat = (Double) agencies[i][4];
            a.lon = (Double) agencies[i][5];
            a.kfphone = (String) agencies[i][6];
            a.userpic = picture("agency-" + a.id, COLOURS[(i + 1) % COLOURS.length]);
            a.saytext = "<p>" + a.teamname + "位于" + a.address + "，" + a.slogan + "。</p><p>小班授课，名师辅导。</p>";
            a.zxtime = "周一至周日 9:00-21:00";
            store.agencies.put(a.id, a);
        }
        Object[][] courses = {
                {1, "考研政治全程班", "考研", 1980, 1, 4, "120"}, {1, "考研英语冲刺班", "考研", 980, 2, 2, "40"},
                {1, "专升本高数强化班", "专升本", 1280, 1, 3, "60"}, {1, "公务员行测申论班", "公务员", 2680, 3, 4, "90"},
                {1, "教师资格证笔试班", "教师资格证", 880, 1, 2, "36"}, {2, "雅思7分保分班", "雅思/托福", 5800, 3, 5, "160"},
                {2, "英语四六级通关班", "英语四六级", 399, 2, 3, "48"}, {2, "日语N2直通班", "小语种", 3200, 2, 5, "150"},
                {2, "留学申请全程指导", "留学", 12000, 3, 5, "30"}, {3, "考研数学基础班", "考研", 1580, 1, 4, "100"},
                {3, "会计从业资格证速成班", "会计从业证", 680, 1, 2, "40"}, {3, "UI设计就业班", "UI设计", 9800, 3, 5, "300"},
                {3, "办公软件高手班", "其他", 599, 2, 1, "20"}, {4, "C1驾照普通班", "驾照", 3800, 3, 4, "58"},
                {5, "吉他入门班", "乐器", 880, 1, 3, "24"}, {5, "素描手绘基础班", "手绘", 1200, 1, 3, "32"},
                {5, "爵士舞零基础班", "舞蹈", 980, 2, 2, "20"}, {5, "考研专业课辅导", "考研", 1680, 1, 4, "80"}};
        // The first course starts a week from now, and each following course starts one day later:
        // course 3 starts at now + 604800 + 2 * 86400 seconds.
        int start = Store.now() + 7 * 24 * 3600;
        for (int i = 0; i < courses.length; i++) {
            Store.Course c = new Store.Course();
            c.id = i + 1;
            c.agencyId = (Integer) courses[i][0];
            c.title = (String) courses[i][1];
            c.kind = (String) courses[i][2];
            c.price = (Integer) courses[i][3];
            c.schooltime = (Integer) courses[i][4];
            c.training = (Integer) courses[i][5];
            c.totaltime = (String) courses[i][6];
            c.cdate = start + i * 24 * 3600;
            c.titlepic = picture("course-" + c.id, COLOURS[i % COLOURS.length]);
            c.newstext = "<p>" + c.title + "：" + c.totaltime + "课时，" + c.kind + "方向。</p><p>报名后由老师电话联系安排试听。</p>";
            store.courses.put(c.id, c);
        }
    }

    /** The version notes for an installed version code (the newest not above it), or null. */
    Map<String, Object> version(int code) {
        // VERSIONS is in ascending code order, so the last match is the newest version not above
        // code. Code 12 gives 1.2, code 99 gives 1.3, and code 10 gives null.
        Object[] found = null;
        for (Object[] v : VERSIONS) {
            if ((Integer) v[0] <= code) {
                found = v;
            }
        }
        if (found == null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", found[0]);
        m.put("version_name", found[1]);
        m.put("time", found[2]);
        m.put("log", found[3]);
        return m;
    }

    /** The function introduction (HTML) of a version, or null. */
    String functions(int code) {
        Object[] found = null;
        for (Object[] v : VERSIONS) {
            if ((Integer) v[0] <= code) {
                found = v;
            }
        }
        return found == null ? null : (String) found[4];
    }

    /**
     * Whether a category asked for (the text of the tab's link, e.g. "4，6级") names a course's
     * category: equal, one containing the other, or one of the category's other names.
     */
    static boolean kindMatches(String asked, String kind) {
        // Whitespace is dropped from the request first, so an empty request matches every
        // category. Aliases are tried only for the group whose first name equals the course's
        // category, and the comparison ignores case, so "ielts" matches 雅思/托福.
        String a = asked.replaceAll("\\s", "");
        if (a.isEmpty() || a.equals(kind) || a.contains(kind) || kind.contains(a)) {
            return true;
        }
        String[][] aliases = {{"雅思/托福", "雅思", "托福", "IELTS", "TOEFL"},
                {"英语四六级", "四六级", "4，6级", "4,6级", "4/6级", "4、6级", "四级", "六级", "CET"},
                {"驾照", "驾校", "驾驶"}, {"会计从业证", "会计"}, {"小语种", "语种", "日语", "韩语", "法语", "德语"},
                {"UI设计", "UI", "设计"}, {"乐器", "吉他", "钢琴"}, {"舞蹈", "健身", "Dance"}, {"手绘", "绘画", "美术"}};
        for (String[] group : aliases) {
            if (group[0].equals(kind)) {
                for (String alias : group) {
                    if (a.toUpperCase().contains(alias.toUpperCase())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** A 96x96 PNG of one colour with a lighter band, stored under /files/NAME.png; its URL. */
    String picture(String name, int rgb) {
        return store.putFile("files/" + name + ".png", png(96, 96, rgb));
    }

    static byte[] png(int width, int height, int rgb) {
        try {
            // Each row is one filter byte followed by three bytes per pixel, so 96x96 needs
            // (96*3+1)*96 = 27744 bytes. Rows strictly between a third and two thirds of the
            // height are blended halfway to white: red 0x4A becomes (74+255)/2 = 164.
            byte[] raw = new byte[(width * 3 + 1) * height];
            int p = 0;
            for (int y = 0; y < height; y++) {
                raw[p++] = 0; // filter: none
                boolean band = y > height / 3 && y < height * 2 / 3;
                for (int x = 0; x < width; x++) {
                    int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
                    if (band) {
                        r = (r + 255) / 2;
                        g = (g + 255) / 2;
                        b = (b + 255) / 2;
                    }
                    raw[p++] = (byte) r;
                    raw[p++] = (byte) g;
                    raw[p++] = (byte) b;
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) {
                idat.write(buf, 0, deflater.deflate(buf));
            }
            deflater.end();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, width);
            writeInt(ihdr, height);
            ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
