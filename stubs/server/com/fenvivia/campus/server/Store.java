package com.fenvivia.campus.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * All data of the server, in memory. Users, posts, comments, friends, notices and records come only
 * from the acts; the catalogue (schools, communities, service tiles, training agencies and courses,
 * versions) is seeded by {@link Catalogue}. Callers hold the store's lock.
 */
class Store {
    static final int PAGE_SIZE = 10;

    static class User {
        int id;
        String phone;
        String nickname;
        String avatar = "";
        String mAvatar = "";
        int sex;
        int birth;
        int star;
        int entry;
        int degree;
        String interest = "";
        String friendship = "";
        String province = "";
        String city = "";
        String photos = "";
        String major = "";
        int mood;
        String moodSay = "";
        double lat;
        double lon;
        int online;
        String version = "";
        /** VerifyState: 0 none, 1 by location, 2 pending, 3 verified. */
        int authState;
        String school = "";
        int schoolId;
        /** Users I like, users I blacked, my friends: other id -> since. */
        final Map<Integer, Integer> likes = new LinkedHashMap<>();
        final Map<Integer, Integer> blacks = new LinkedHashMap<>();
        final Map<Integer, Integer> friends = new LinkedHashMap<>();
        /** My remark for another user. */
        final Map<Integer, String> remarks = new HashMap<>();
        /** Who opened my profile -> last time. */
        final Map<Integer, Integer> visitors = new LinkedHashMap<>();
        /** Whether someone opened my profile since I last read my visitors. */
        boolean newVisitors;

        boolean located() {
            return lat != 0 || lon != 0;
        }
    }

    static class SmsCode {
        String phone;
        String code;
        String sessionid;
        String met;
        int time;
        boolean used;
    }

    static class Post {
        int id;
        int community;
        int userId;
        int time;
        String content = "";
        String photos = "";
        String locationText = "";
        double lat;
        double lon;
        /** The community-specific fields of Release (tag, style, name, price, ...). */
        final Map<String, String> extra = new LinkedHashMap<>();
        /** user -> time */
        final Map<Integer, Integer> praises = new LinkedHashMap<>();
        /** user -> score 1..5 */
        final Map<Integer, Integer> scores = new LinkedHashMap<>();
        /** user -> last visit time */
        final Map<Integer, Integer> visits = new LinkedHashMap<>();
    }

    /** A comment on a post (parentId 0) or a reply under a comment (parentId = the comment). */
    static class Talk {
        int id;
        int postId;
        int userId;
        /** The user answered; 0 for a plain comment. */
        int otherId;
        int parentId;
        int time;
        String content = "";
    }

    /** A praise (1), comment (2) or reply (3) that concerns ownerId. */
    static class AboutMe {
        int id;
        int ownerId;
        int actorId;
        int type;
        int postId;
        int talkId;
        int time;
        boolean read;
    }

    static class FriendAsk {
        int id;
        int from;
        int to;
        int time;
        /** 0 pending, 1 accepted, 2 refused. */
        int state;
        String message = "";
        String answer = "";
    }

    /** A notice to userId: 1 friend request, 2 request accepted, 3 request refused. */
    static class Notice {
        int id;
        int userId;
        int fromId;
        int type;
        int askId;
        int time;
        String message = "";
        boolean read;
    }

    static class School {
        final int id;
        final String name;
        final double lat;
        final double lon;

        School(int id, String name, double lat, double lon) {
            this.id = id;
            this.name = name;
            this.lat = lat;
            this.lon = lon;
        }
    }

    static class Agency {
        int id;
        String teamname;
        String slogan;
        String userpic;
        String address;
        String city;
        String saytext;
        String zxtime;
        String kfphone;
        double lat;
        double lon;
    }

    static class Course {
        int id;
        int agencyId;
        String title;
        String kind;
        String titlepic;
        int price;
        int cdate;
        String totaltime;
        int schooltime;
        int training;
        String newstext;
        int onclick;
    }

    /** A rating with a comment, of a course (TrainComment) or of an agency (train.class comment). */
    static class Rating {
        int id;
        int userId;
        boolean ofCourse;
        int targetId;
        double score;
        String text = "";
        int time;
    }

    final String baseUrl;
    final Random random = new Random();
    private int nextId = 1;

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, SmsCode> codes = new HashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<Integer, Talk> talks = new LinkedHashMap<>();
    final List<AboutMe> aboutMes = new ArrayList<>();
    final List<FriendAsk> asks = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Rating> ratings = new ArrayList<>();
    /** Reports, feedback, enrolments, school reports and photo verifications, as received. */
    final Map<String, List<Map<String, String>>> records = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    final List<School> schools = new ArrayList<>();
    final Map<Integer, Agency> agencies = new LinkedHashMap<>();
    final Map<Integer, Course> courses = new LinkedHashMap<>();
    final Catalogue catalogue;

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        this.catalogue = new Catalogue(this);
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    int newId() {
        return nextId++;
    }

    // ---- users

    User user(int id) {
        return users.get(id);
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    String nickname(int userId) {
        User u = user(userId);
        return u == null ? "" : u.nickname;
    }

    /**
     * Every request that names a user marks them active; one that carries a position stores it.
     * (TrainContent's user_id is the course's agency, not a user.)
     */
    void touch(Params p) {
        User u = user(p.integer("user_id", 0));
        if (u == null || p.act.equals("TrainContent")) {
            return;
        }
        u.online = now();
        double lat = p.dbl("lat", 0);
        double lon = p.dbl("lon", 0);
        if (lat != 0 || lon != 0) {
            u.lat = lat;
            u.lon = lon;
        }
    }

    // ---- SMS codes

    String lastCode(String phone) {
        SmsCode c = codes.get(phone);
        return c == null ? null : c.code;
    }

    // ---- files served under /files/ and /pages/

    byte[] file(String name) {
        return files.get(name);
    }

    String putFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return baseUrl + "/" + name;
    }

    static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        } else if (p.endsWith(".gif")) {
            return "image/gif";
        } else if (p.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "image/jpeg";
    }

    void record(String kind, Params p) {
        Map<String, String> r = new LinkedHashMap<>(p.values);
        r.remove("act");
        r.put("time", String.valueOf(now()));
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(r);
    }

    // ---- posts, comments, about-me

    Post post(int id) {
        return posts.get(id);
    }

    /** Newest first. */
    static final Comparator<Post> NEWEST = (a, b) -> a.time != b.time ? Integer.compare(b.time, a.time)
            : Integer.compare(b.id, a.id);

    /** The comments of a post, oldest first, each followed by its replies (the flat list of Dynamic_view). */
    List<Talk> thread(int postId) {
        List<Talk> out = new ArrayList<>();
        for (Talk c : talks.values()) {
            if (c.postId == postId && c.parentId == 0) {
                out.add(c);
                for (Talk r : talks.values()) {
                    if (r.parentId == c.id) {
                        out.add(r);
                    }
                }
            }
        }
        return out;
    }

    int talkCount(int postId) {
        int n = 0;
        for (Talk t : talks.values()) {
            if (t.postId == postId) {
                n++;
            }
        }
        return n;
    }

    void deletePost(Post post) {
        posts.remove(post.id);
        talks.values().removeIf(t -> t.postId == post.id);
        aboutMes.removeIf(a -> a.postId == post.id);
    }

    /** Deletes a comment with its replies, or one reply. */
    void deleteTalk(Talk talk) {
        talks.values().removeIf(t -> t.id == talk.id || t.parentId == talk.id);
        aboutMes.removeIf(a -> a.talkId != 0 && !talks.containsKey(a.talkId));
    }

    void aboutMe(int ownerId, int actorId, int type, Post post, Talk talk) {
        if (ownerId == actorId || user(ownerId) == null) {
            return;
        }
        AboutMe a = new AboutMe();
        a.id = newId();
        a.ownerId = ownerId;
        a.actorId = actorId;
        a.type = type;
        a.postId = post.id;
        a.talkId = talk == null ? 0 : talk.id;
        a.time = now();
        aboutMes.add(a);
    }

    /** About-me entries of a user, newest first. */
    List<AboutMe> aboutMesOf(int userId) {
        List<AboutMe> out = new ArrayList<>();
        for (AboutMe a : aboutMes) {
            if (a.ownerId == userId) {
                out.add(0, a);
            }
        }
        return out;
    }

    // ---- friends and notices

    void notice(int userId, int fromId, int type, FriendAsk ask, String message) {
        Notice n = new Notice();
        n.id = newId();
        n.userId = userId;
        n.fromId = fromId;
        n.type = type;
        n.askId = ask == null ? 0 : ask.id;
        n.message = message;
        n.time = now();
        notices.add(n);
    }

    /** Notices of a user, newest first. */
    List<Notice> noticesOf(int userId) {
        List<Notice> out = new ArrayList<>();
        for (Notice n : notices) {
            if (n.userId == userId) {
                out.add(0, n);
            }
        }
        return out;
    }

    /** The latest request from one user to another, in any state (null if none). */
    FriendAsk ask(int from, int to) {
        FriendAsk found = null;
        for (FriendAsk a : asks) {
            if (a.from == from && a.to == to) {
                found = a;
            }
        }
        return found;
    }

    FriendAsk ask(int id) {
        for (FriendAsk a : asks) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    // ---- schools

    School school(String name) {
        for (School s : schools) {
            if (s.name.equals(name)) {
                return s;
            }
        }
        return null;
    }

    School school(int id) {
        for (School s : schools) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    /** Schools within maxMetres of a point, nearest first. */
    List<School> schoolsNear(double lat, double lon, int maxMetres) {
        List<School> out = new ArrayList<>();
        if (lat == 0 && lon == 0) {
            return out;
        }
        for (School s : schools) {
            if (distance(lat, lon, s.lat, s.lon) <= maxMetres) {
                out.add(s);
            }
        }
        out.sort(Comparator.comparingInt(s -> distance(lat, lon, s.lat, s.lon)));
        return out;
    }

    // ---- training

    List<Rating> ratingsOf(boolean ofCourse, int targetId) {
        List<Rating> out = new ArrayList<>();
        for (Rating r : ratings) {
            if (r.ofCourse == ofCourse && r.targetId == targetId) {
                out.add(0, r);
            }
        }
        return out;
    }

    static double average(List<Rating> list) {
        if (list.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (Rating r : list) {
            sum += r.score;
        }
        return Math.round(sum / list.size() * 10) / 10.0;
    }

    // ---- helpers

    /** Great-circle distance in metres; 0 when either point is unknown (0,0). */
    static int distance(double lat1, double lon1, double lat2, double lon2) {
        if ((lat1 == 0 && lon1 == 0) || (lat2 == 0 && lon2 == 0)) {
            return 0;
        }
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** One page (1-based) of a list. */
    static <T> List<T> page(List<T> list, int page, int size) {
        int from = (page - 1) * size;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** A whole number as an int, anything else as a double (for Integer.valueOf and Double.valueOf readers). */
    static Number number(double value) {
        if (value == Math.rint(value)) {
            return (int) value;
        }
        return value;
    }
}
