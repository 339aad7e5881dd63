package com.fenvivia.campus.server;

import com.fenvivia.campus.constant.ResponseCode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users and their relations: profiles, visits, likes and black lists (user.class.php,
 * user_center.class.php), friends and notices (friends.class.php), people nearby and schools near
 * a point (near.class.php), people you may know (user.supplement.php).
 */
class PeopleActs {
    /** People you may know: page size, and the reach of "near you". */
    static final int MAY_KNOW_PAGE = 20;
    static final int MAY_KNOW_METRES = 5000;
    /** Schools listed for the school filter. */
    static final int NEAR_SCHOOL_METRES = 50000;

    private final Store store;
    private final Views views;

    PeopleActs(Store store) {
        this.store = store;
        this.views = new Views(store);
    }

    void register(Map<String, CampusServer.Act> acts) {
        String u = "user.class.php/";
        acts.put(u + "likes", this::likes);
        acts.put(u + "visitors", this::visitors);
        acts.put(u + "blacks", this::blacks);
        acts.put(u + "update", this::update);
        acts.put(u + "otherInfo", this::otherInfo);
        acts.put(u + "nums", this::nums);
        acts.put(u + "baseUsers", this::baseUsers);
        String c = "user_center.class.php/";
        acts.put(c + "user_center", this::userCenter);
        acts.put(c + "other_center", this::otherCenter);
        acts.put(c + "report", this::report);
        acts.put("user.supplement.php/Mayknow", this::mayKnow);
        String f = "friends.class.php/";
        acts.put(f + "addLike", p -> relation(p, true, true));
        acts.put(f + "removeLike", p -> relation(p, true, false));
        acts.put(f + "addBlack", p -> relation(p, false, true));
        acts.put(f + "removeBlack", p -> relation(p, false, false));
        acts.put(f + "AddFriend", this::addFriend);
        acts.put(f + "HandleFriend", this::handleFriend);
        acts.put(f + "Delfriendask", this::deleteAsk);
        acts.put(f + "DelFriend", this::deleteFriend);
        acts.put(f + "FriendInfo", this::friendInfo);
        acts.put(f + "FriendList", this::friendList);
        acts.put(f + "ReviseRemark", this::reviseRemark);
        acts.put(f + "notice", this::lastedNotice);
        acts.put(f + "NoticeList", this::noticeList);
        String n = "near.class.php/";
        acts.put(n + "sign", this::moodSign);
        acts.put(n + "getList", this::nearList);
        acts.put(n + "NearSchool", this::nearSchools);
    }

    private Store.User me(Params p) {
        return store.user(p.integer("user_id", 0));
    }

    // ---- user.class.php

    /** likes: user_id, page: the users who like me, the latest first (LikeUser). */
    private Answer likes(Params p) {
        int me = p.integer("user_id", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            Integer since = u.likes.get(me);
            if (since != null) {
                Map<String, Object> m = views.person(me, u);
                m.put("time", since);
                list.add(m);
            }
        }
        list.sort(Comparator.comparingInt((Map<String, Object> m) -> (Integer) m.get("time")).reversed());
        return Answer.data(Store.page(list, p.page(), Store.PAGE_SIZE));
    }

    /** visitors: page, user_id: who opened my profile, the latest first (VisitUser); page 1 marks them seen. */
    private Answer visitors(Params p) {
        Store.User me = me(p);
        if (me == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : me.visitors.entrySet()) {
            Store.User u = store.user(e.getKey());
            if (u != null) {
                Map<String, Object> m = views.person(me.id, u);
                m.put("time", e.getValue());
                list.add(0, m);
            }
        }
        if (p.page() == 1) {
            me.newVisitors = false;
        }
        return Answer.data(Store.page(list, p.page(), Store.PAGE_SIZE));
    }

    /** blacks: user_id, page: the users I blacked, the latest first (BlackUser). */
    private Answer blacks(Params p) {
        Store.User me = me(p);
        if (me == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : me.blacks.entrySet()) {
            Store.User u = store.user(e.getKey());
            if (u != null) {
                Map<String, Object> m = views.person(me.id, u);
                m.put("time", e.getValue());
                list.add(0, m);
            }
        }
        return Answer.data(Store.page(list, p.page(), Store.PAGE_SIZE));
    }

    /**
     * update: user_id, nickname, interest, avatar, m_avatar, photos, province, city, friendship,
     * major: the profile as sent (an empty nickname keeps the old one).
     */
    private Answer update(Params p) {
        Store.User u = me(p);
        if (u == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        if (p.has("nickname")) {
            u.nickname = p.str("nickname").trim();
        }
        u.interest = p.str("interest");
        u.avatar = p.str("avatar");
        u.mAvatar = p.str("m_avatar");
        u.photos = p.str("photos");
        u.province = p.str("province");
        u.city = p.str("city");
        u.friendship = p.str("friendship");
        u.major = p.str("major");
        return Answer.ok();
    }

    /**
     * otherInfo: user_id, other_id, msg: OtherUser as I see them (if_like, if_black, if_friend,
     * remark, visit = whether I had been there before); the opening is a visit on their profile.
     */
    private Answer otherInfo(Params p) {
        Store.User other = store.user(p.integer("other_id", 0));
        if (other == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        Map<String, Object> m = otherUser(p, other);
        Store.User me = me(p);
        if (me != null && me.id != other.id) {
            other.visitors.remove(me.id);
            other.visitors.put(me.id, Store.now());
            other.newVisitors = true;
        }
        return Answer.data(m);
    }

    private Map<String, Object> otherUser(Params p, Store.User other) {
        int me = p.integer("user_id", 0);
        Store.User viewer = store.user(me);
        Map<String, Object> m = views.person(me, other);
        m.put("if_friend", other.friends.containsKey(me) ? 1 : 0);
        m.put("if_like", viewer != null && viewer.likes.containsKey(other.id) ? 1 : 0);
        m.put("if_black", viewer != null && viewer.blacks.containsKey(other.id) ? 1 : 0);
        m.put("visit", other.visitors.containsKey(me) ? 1 : 0);
        double lat = p.has("lat") ? p.dbl("lat", 0) : viewer == null ? 0 : viewer.lat;
        double lon = p.has("lon") ? p.dbl("lon", 0) : viewer == null ? 0 : viewer.lon;
        m.put("distance", Store.distance(lat, lon, other.lat, other.lon));
        return m;
    }

    /** nums: user_id: UserNum {like_num: who like me, visit_num: who visited me, black_num: who blacked me}. */
    private Answer nums(Params p) {
        Store.User me = me(p);
        if (me == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        int likes = 0;
        int blacks = 0;
        for (Store.User u : store.users.values()) {
            likes += u.likes.containsKey(me.id) ? 1 : 0;
            blacks += u.blacks.containsKey(me.id) ? 1 : 0;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("like_num", likes);
        m.put("visit_num", me.visitors.size());
        m.put("black_num", blacks);
        return Answer.data(m);
    }

    /** baseUsers: user_ids ("1;2;3"), mId: those users (User). */
    private Answer baseUsers(Params p) {
        List<Object> out = new ArrayList<>();
        for (String id : p.str("user_ids").split(";")) {
            try {
                Store.User u = store.user(Integer.parseInt(id.trim()));
                if (u != null) {
                    out.add(views.user(u));
                }
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        return Answer.data(out);
    }

    // ---- user_center.class.php

    /** user_center: user_id: CircleNum {circle_num, photos of my latest posts, ifvisit = new visitors}. */
    private Answer userCenter(Params p) {
        Store.User me = me(p);
        if (me == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("circle_num", postCount(me.id));
        m.put("photos", latestPhotos(me.id));
        m.put("ifvisit", me.newVisitors ? 1 : 0);
        return Answer.data(m);
    }

    /** other_center: user_id, other_id, lat, lon: OtherUserCircleNum (OtherUser + circle_num, circle_photos). */
    private Answer otherCenter(Params p) {
        Store.User other = store.user(p.integer("other_id", 0));
        if (other == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        Map<String, Object> m = otherUser(p, other);
        m.put("circle_num", postCount(other.id));
        m.put("circle_photos", latestPhotos(other.id));
        return Answer.data(m);
    }

    private int postCount(int userId) {
        int n = 0;
        for (Store.Post post : store.posts.values()) {
            n += post.userId == userId ? 1 : 0;
        }
        return n;
    }

    /** The photo entries ("mini,url;...") of a user's latest posts, at most four. */
    private String latestPhotos(int userId) {
        List<Store.Post> mine = new ArrayList<>();
        for (Store.Post post : store.posts.values()) {
            if (post.userId == userId) {
                mine.add(post);
            }
        }
        mine.sort(Store.NEWEST);
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (Store.Post post : mine) {
            for (String entry : post.photos.split(";")) {
                if (!entry.trim().isEmpty() && count < 4) {
                    sb.append(entry.trim()).append(';');
                    count++;
                }
            }
        }
        return sb.toString();
    }

    /** report: user_id, report_type, report_id, report_reason: recorded. */
    private Answer report(Params p) {
        if (me(p) == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        store.record("report", p);
        return Answer.ok();
    }

    // ---- user.supplement.php

    /**
     * Mayknow: appkey, user_id, lat, lon, page: users who are not my friends and share friends
     * with me, my school, or my neighbourhood (5 km); most shared friends first, then same school,
     * then nearest. 20 a page.
     */
    private Answer mayKnow(Params p) {
        Store.User me = me(p);
        if (me == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        double lat = p.has("lat") ? p.dbl("lat", 0) : me.lat;
        double lon = p.has("lon") ? p.dbl("lon", 0) : me.lon;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u.id == me.id || me.friends.containsKey(u.id) || me.blacks.containsKey(u.id)
                    || u.blacks.containsKey(me.id)) {
                continue;
            }
            int common = 0;
            for (int friend : me.friends.keySet()) {
                common += u.friends.containsKey(friend) ? 1 : 0;
            }
            boolean sameSchool = !me.school.isEmpty() && me.school.equals(u.school);
            int distance = Store.distance(lat, lon, u.lat, u.lon);
            boolean near = u.located() && (lat != 0 || lon != 0) && distance <= MAY_KNOW_METRES;
            if (common == 0 && !sameSchool && !near) {
                continue;
            }
            Map<String, Object> m = views.person(me.id, u);
            m.put("distance", distance);
            m.put("common", common);
            m.put("reason", common > 0 ? common + "个共同好友" : sameSchool ? "同校" : "在你附近");
            m.put("same_school", sameSchool ? 1 : 0);
            list.add(m);
        }
        list.sort(Comparator.comparingInt((Map<String, Object> m) -> -(Integer) m.get("common"))
                .thenComparingInt(m -> -(Integer) m.get("same_school"))
                .thenComparingInt(m -> (Integer) m.get("distance")));
        return Answer.data(Store.page(list, p.page(), MAY_KNOW_PAGE));
    }

    // ---- friends.class.php

    /**
     * addLike / removeLike / addBlack / removeBlack: user_id, obj_id. Errors: 422 already liked,
     * 423 not liked, 420 already blacked, 421 not blacked.
     */
    private Answer relation(Params p, boolean like, boolean add) {
        Store.User me = me(p);
        Store.User other = store.user(p.integer("obj_id", 0));
        if (me == null || other == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        if (me.id == other.id) {
            return Answer.fail(ResponseCode.VIOLATION_OPERATION);
        }
        Map<Integer, Integer> set = like ? me.likes : me.blacks;
        if (add) {
            if (set.containsKey(other.id)) {
                return Answer.fail(like ? 422 : 420);
            }
            set.put(other.id, Store.now());
        } else if (set.remove(other.id) == null) {
            return Answer.fail(like ? 423 : 421);
        }
        return Answer.ok();
    }

    /**
     * AddFriend: user_id asks other_id, message: a pending request and a notice (type 1) to
     * other_id. 430 myself, 427 already friends.
     */
    private Answer addFriend(Params p) {
        Store.User me = me(p);
        Store.User other = store.user(p.integer("other_id", 0));
        if (me == null || other == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        if (me.id == other.id) {
            return Answer.fail(ResponseCode.CANT_MAKEFRIEND_WITHYOURSELF);
        }
        if (me.friends.containsKey(other.id)) {
            return Answer.fail(ResponseCode.HAVE_BEEN_FRIEND);
        }
        store.asks.removeIf(a -> a.from == me.id && a.to == other.id && a.state == 0);
        Store.FriendAsk ask = new Store.FriendAsk();
        ask.id = store.newId();
        ask.from = me.id;
        ask.to = other.id;
        ask.message = p.str("message");
        ask.time = Store.now();
        store.asks.add(ask);
        store.notice(other.id, me.id, 1, ask, ask.message);
        return Answer.ok();
    }

    /**
     * HandleFriend: user_id answers the request of other_id, state (1 accept, 2 refuse), remark
     * (the answer's message): friends on accept; a notice (2 accepted / 3 refused, its message
     * saying which) to the asker.
     * 400 when there is no pending request.
     */
    private Answer handleFriend(Params p) {
        Store.User me = me(p);
        Store.User other = store.user(p.integer("other_id", 0));
        if (me == null || other == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        Store.FriendAsk ask = store.ask(other.id, me.id);
        if (ask == null || ask.state != 0) {
            return Answer.fail(ResponseCode.OPERATION_FAILURE);
        }
        boolean accept = p.integer("state", 0) == 1;
        ask.state = accept ? 1 : 2;
        ask.answer = p.str("remark");
        if (accept) {
            int now = Store.now();
            me.friends.put(other.id, now);
            other.friends.put(me.id, now);
        }
        store.notice(other.id, me.id, accept ? 2 : 3, ask, accept ? "同意了你的好友请求" : "拒绝了你的好友请求");
        return Answer.ok();
    }

    /** Delfriendask: user_id, other_id: the requests between the two and their notices are removed. */
    private Answer deleteAsk(Params p) {
        int me = p.integer("user_id", 0);
        int other = p.integer("other_id", 0);
        List<Integer> gone = new ArrayList<>();
        for (Store.FriendAsk a : store.asks) {
            if ((a.from == me && a.to == other) || (a.from == other && a.to == me)) {
                gone.add(a.id);
            }
        }
        store.asks.removeIf(a -> gone.contains(a.id));
        store.notices.removeIf(n -> gone.contains(n.askId) && n.userId == me);
        return Answer.ok();
    }

    /** DelFriend: user_id, other_id: no longer friends; 431 when they were not. */
    private Answer deleteFriend(Params p) {
        Store.User me = me(p);
        Store.User other = store.user(p.integer("other_id", 0));
        if (me == null || other == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        if (me.friends.remove(other.id) == null) {
            return Answer.fail(ResponseCode.NO_FRIENDSHIP);
        }
        other.friends.remove(me.id);
        return Answer.ok();
    }

    /**
     * FriendInfo: user_id (me), other_id: FriendVerificationInfo, the latest request of other_id to
     * me (or mine to them): the asker's profile, message, answer, state, time. 200 when none.
     */
    private Answer friendInfo(Params p) {
        int me = p.integer("user_id", 0);
        int other = p.integer("other_id", 0);
        Store.FriendAsk ask = store.ask(other, me);
        if (ask == null) {
            ask = store.ask(me, other);
        }
        Store.User asker = ask == null ? null : store.user(ask.from);
        if (asker == null) {
            return Answer.ok();
        }
        Map<String, Object> m = views.person(me, asker);
        m.put("ask_id", ask.id);
        m.put("other_id", ask.to);
        m.put("message", ask.message);
        m.put("answer", ask.answer);
        m.put("state", ask.state);
        m.put("time", ask.time);
        return Answer.data(m);
    }

    /** FriendList: user_id: my friends (FriendUser), the latest first, with my remark. */
    private Answer friendList(Params p) {
        Store.User me = me(p);
        if (me == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : me.friends.entrySet()) {
            Store.User u = store.user(e.getKey());
            if (u != null) {
                Map<String, Object> m = views.person(me.id, u);
                m.put("time", e.getValue());
                list.add(0, m);
            }
        }
        return Answer.data(list);
    }

    /** ReviseRemark: user_id, other_id, remark: stored; data = the remark (a string). */
    private Answer reviseRemark(Params p) {
        Store.User me = me(p);
        Store.User other = store.user(p.integer("other_id", 0));
        if (me == null || other == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        String remark = p.str("remark").trim();
        if (remark.isEmpty()) {
            me.remarks.remove(other.id);
        } else {
            me.remarks.put(other.id, remark);
        }
        return Answer.data(remark);
    }

    /** notice: user_id: LastedNotice {num = unread notices, and the latest one's fields}. */
    private Answer lastedNotice(Params p) {
        List<Store.Notice> list = store.noticesOf(p.integer("user_id", 0));
        int unread = 0;
        for (Store.Notice n : list) {
            unread += n.read ? 0 : 1;
        }
        Map<String, Object> m = list.isEmpty() ? new LinkedHashMap<>() : views.notice(list.get(0));
        m.put("num", unread);
        return Answer.data(m);
    }

    /** NoticeList: user_id, page: my notices (NoticeAboutMe), newest first; marks them read. */
    private Answer noticeList(Params p) {
        List<Store.Notice> list = store.noticesOf(p.integer("user_id", 0));
        for (Store.Notice n : list) {
            n.read = true;
        }
        List<Object> out = new ArrayList<>();
        for (Store.Notice n : Store.page(list, p.page(), Store.PAGE_SIZE)) {
            out.add(views.notice(n));
        }
        return Answer.data(out);
    }

    // ---- near.class.php

    /** sign: user_id, mood (100..107), say, friendship: today's mood and words. */
    private Answer moodSign(Params p) {
        Store.User me = me(p);
        if (me == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        me.mood = p.integer("mood", me.mood);
        me.moodSay = p.str("say");
        if (p.has("friendship")) {
            me.friendship = p.str("friendship");
        }
        return Answer.ok();
    }

    /**
     * getList, two forms. Filter: user_id, o_sex (0 all, 1 men, 2 women), lat, lon, page, school,
     * province, city. Nickname search: appkey, user_id, lat, lon, page, nickname. Other users with
     * a stored position (any user for a nickname search), not blacked either way, nearest first,
     * 10 a page (NearUser, distance in metres). A province or city filters only the users who have
     * one.
     */
    private Answer nearList(Params p) {
        Store.User me = me(p);
        int myId = me == null ? 0 : me.id;
        double lat = p.dbl("lat", 0);
        double lon = p.dbl("lon", 0);
        if (lat == 0 && lon == 0 && me != null) {
            lat = me.lat;
            lon = me.lon;
        }
        String nickname = p.str("nickname").trim();
        boolean search = p.values.containsKey("nickname");
        int sex = p.integer("o_sex", 0);
        List<Store.User> found = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u.id == myId || (me != null && (me.blacks.containsKey(u.id) || u.blacks.containsKey(me.id)))) {
                continue;
            }
            if (search) {
                if (!nickname.isEmpty() && u.nickname.contains(nickname)) {
                    found.add(u);
                }
                continue;
            }
            if (!u.located() || (sex != 0 && u.sex != sex)
                    || (p.has("school") && !u.school.equals(p.str("school").trim()))
                    || !place(u.province, p.str("province")) || !place(u.city, p.str("city"))) {
                continue;
            }
            found.add(u);
        }
        final double fLat = lat;
        final double fLon = lon;
        found.sort(Comparator.comparingInt((Store.User u) -> u.located() ? Store.distance(fLat, fLon, u.lat, u.lon)
                : Integer.MAX_VALUE).thenComparingInt(u -> u.id));
        List<Object> out = new ArrayList<>();
        for (Store.User u : Store.page(found, p.page(), Store.PAGE_SIZE)) {
            Map<String, Object> m = views.person(myId, u);
            m.put("distance", Store.distance(fLat, fLon, u.lat, u.lon));
            m.put("lat", u.lat);
            m.put("lon", u.lon);
            m.put("visit", u.visitors.containsKey(myId) ? 1 : 0);
            m.put("star", me != null && me.likes.containsKey(u.id) ? 1 : 0);
            out.add(m);
        }
        return Answer.data(out);
    }

    /** Whether a user's province or city passes a filter (no filter, none stored, or the same place). */
    private static boolean place(String mine, String wanted) {
        String a = mine.trim().replaceAll("[省市]$", "");
        String b = wanted.trim().replaceAll("[省市]$", "");
        return b.isEmpty() || a.isEmpty() || a.equals(b);
    }

    /** NearSchool: lat, lon: [{"name"}] of the schools within 50 km, nearest first. */
    private Answer nearSchools(Params p) {
        double lat = p.dbl("lat", 0);
        double lon = p.dbl("lon", 0);
        List<Object> out = new ArrayList<>();
        for (Store.School s : store.schoolsNear(lat, lon, NEAR_SCHOOL_METRES)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s.id);
            m.put("name", s.name);
            m.put("distance", Store.distance(lat, lon, s.lat, s.lon));
            out.add(m);
        }
        return Answer.data(out);
    }
}
