package com.fenvivia.campus.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The JSON shapes of the answers. Keys are the app's bean field names (Gson maps by field name; a
 * getter getM_avatar reads m_avatar). Where two beans read the same thing under two names (sex and
 * u_sex, school and u_school, text and content), both are sent. Strings are never null.
 */
class Views {
    private final Store store;

    Views(Store store) {
        this.store = store;
    }

    /** User (login, baseUsers). */
    Map<String, Object> user(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("phone", u.phone);
        m.put("nickname", u.nickname);
        m.put("avatar", u.avatar);
        m.put("m_avatar", u.mAvatar);
        m.put("sex", u.sex);
        m.put("birth", u.birth);
        m.put("star", u.star);
        m.put("entry", u.entry);
        m.put("degree", u.degree);
        m.put("interest", u.interest);
        m.put("friendship", u.friendship);
        m.put("province", u.province);
        m.put("city", u.city);
        m.put("photos", u.photos);
        m.put("major", u.major);
        m.put("mood", u.mood);
        m.put("mood_say", u.moodSay);
        m.put("school", u.school);
        m.put("online", u.online);
        return m;
    }

    /**
     * Another user as seen by viewer: the fields of LikeUser (and the rows of VisitUser, BlackUser,
     * FriendUser, SomeOneMayKnow, FriendVerificationInfo, NoticeAboutMe), plus those OtherUser,
     * OtherUserCircleNum and NearUser add (remark, interest, friendship, entry, degree, province,
     * city, photos).
     */
    Map<String, Object> person(int viewerId, Store.User u) {
        Store.User viewer = store.user(viewerId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("user_id", u.id);
        m.put("nickname", u.nickname);
        m.put("avatar", u.avatar);
        m.put("m_avatar", u.mAvatar);
        m.put("sex", u.sex);
        m.put("birth", u.birth);
        m.put("school", u.school);
        m.put("major", u.major);
        m.put("mood", u.mood);
        m.put("mood_say", u.moodSay);
        m.put("online", u.online);
        m.put("yf", affinity(viewer, u));
        m.put("interest", u.interest);
        m.put("friendship", u.friendship);
        m.put("entry", u.entry);
        m.put("degree", u.degree);
        m.put("province", u.province);
        m.put("city", u.city);
        m.put("photos", u.photos);
        String remark = viewer == null ? null : viewer.remarks.get(u.id);
        m.put("remark", remark == null ? "" : remark);
        return m;
    }

    /**
     * 缘分 (yf), 0..100: how much two users have in common (school, entry year, degree,
     * constellation, friends).
     */
    private int affinity(Store.User viewer, Store.User u) {
        if (viewer == null || viewer.id == u.id) {
            return 0;
        }
        int yf = 20;
        if (!viewer.school.isEmpty() && viewer.school.equals(u.school)) {
            yf += 30;
        }
        if (viewer.entry != 0 && viewer.entry == u.entry) {
            yf += 15;
        }
        if (viewer.degree == u.degree) {
            yf += 5;
        }
        if (viewer.star == u.star) {
            yf += 10;
        }
        for (int friend : viewer.friends.keySet()) {
            if (u.friends.containsKey(friend)) {
                yf += 5;
            }
        }
        return Math.min(100, yf);
    }

    /**
     * A post as viewer sees it from (lat, lon): the fields of CircleInfo, CircleRecommendedListItem
     * and the six community beans together.
     */
    Map<String, Object> post(int viewerId, Store.Post p, double lat, double lon) {
        Store.User author = store.user(p.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("circle_id", p.id);
        m.put("community", p.community);
        m.put("user_id", p.userId);
        m.put("nickname", author == null ? "" : author.nickname);
        m.put("avatar", author == null ? "" : author.avatar);
        m.put("m_avatar", author == null ? "" : author.mAvatar);
        m.put("birth", author == null ? 0 : author.birth);
        m.put("sex", author == null ? 0 : author.sex);
        m.put("u_sex", author == null ? 0 : author.sex);
        m.put("school", author == null ? "" : author.school);
        m.put("u_school", author == null ? "" : author.school);
        m.put("content", p.content);
        m.put("text", p.content);
        m.put("photos", p.photos);
        m.put("location_text", p.locationText);
        m.put("time", p.time);
        m.put("distance", Store.distance(lat, lon, p.lat, p.lon));
        m.put("lat", p.lat);
        m.put("lon", p.lon);
        m.put("praise", p.praises.size());
        m.put("ifpraise", p.praises.containsKey(viewerId) ? 1 : 0);
        m.put("comment", store.talkCount(p.id));
        m.put("visit", p.visits.size());
        int score = 0;
        for (int s : p.scores.values()) {
            score += s;
        }
        m.put("score", score);
        m.put("ifscore", p.scores.containsKey(viewerId) ? 1 : 0);
        for (Map.Entry<String, String> e : p.extra.entrySet()) {
            String k = e.getKey();
            String v = e.getValue();
            if ((k.equals("style") || k.equals("nature") || k.equals("age") || k.equals("star")) && v.matches("-?\\d+")) {
                m.put(k, Integer.parseInt(v));
            } else {
                m.put(k, v);
            }
        }
        if (!m.containsKey("style")) {
            m.put("style", 0);
        }
        if (!m.containsKey("name")) {
            m.put("name", "");
        }
        List<Object> comments = new ArrayList<>();
        for (Store.Talk t : store.thread(p.id)) {
            comments.add(talk(t));
        }
        m.put("comments", comments);
        return m;
    }

    /** CircleReply: a comment (type 1, other_id 0) or a reply (type 2). */
    Map<String, Object> talk(Store.Talk t) {
        Store.User u = store.user(t.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id);
        m.put("circle_id", t.postId);
        m.put("plid", t.parentId == 0 ? t.id : t.parentId);
        m.put("type", t.parentId == 0 ? 1 : 2);
        m.put("user_id", t.userId);
        m.put("nickname", u == null ? "" : u.nickname);
        m.put("avatar", u == null ? "" : u.avatar);
        m.put("m_avatar", u == null ? "" : u.mAvatar);
        m.put("sex", u == null ? 0 : u.sex);
        m.put("birth", u == null ? 0 : u.birth);
        m.put("u_school", u == null ? "" : u.school);
        m.put("other_id", t.otherId);
        m.put("othernickname", t.otherId == 0 ? "" : store.nickname(t.otherId));
        m.put("content", t.content);
        m.put("text", t.content);
        m.put("time", t.time);
        return m;
    }

    /**
     * CircleAboutMe: type 1 praise, 2 comment, 3 reply on my post or to me; the post's community;
     * the detail under praises / comments / replys (each with circle_id).
     */
    Map<String, Object> aboutMe(Store.AboutMe a) {
        Store.User actor = store.user(a.actorId);
        Store.Post post = store.post(a.postId);
        Store.Talk talk = store.talks.get(a.talkId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("type", a.type);
        m.put("community", post == null ? 0 : post.community);
        m.put("circle_id", a.postId);
        m.put("user_id", a.actorId);
        m.put("nickname", actor == null ? "" : actor.nickname);
        m.put("avatar", actor == null ? "" : actor.avatar);
        m.put("m_avatar", actor == null ? "" : actor.mAvatar);
        m.put("sex", actor == null ? 0 : actor.sex);
        m.put("birth", actor == null ? 0 : actor.birth);
        m.put("u_school", actor == null ? "" : actor.school);
        m.put("content", talk != null ? talk.content : a.type == 1 ? "赞了你的动态" : "");
        m.put("time", a.time);
        m.put("circle_content", post == null ? "" : post.content);
        m.put("circle_photos", post == null ? "" : post.photos);
        if (a.type == 1) {
            Map<String, Object> praise = new LinkedHashMap<>();
            praise.put("circle_id", a.postId);
            praise.put("user_id", a.actorId);
            praise.put("nickname", actor == null ? "" : actor.nickname);
            praise.put("avatar", actor == null ? "" : actor.avatar);
            praise.put("time", a.time);
            m.put("praises", praise);
        } else if (talk != null) {
            m.put(a.type == 2 ? "comments" : "replys", talk(talk));
        } else {
            Map<String, Object> gone = new LinkedHashMap<>();
            gone.put("circle_id", a.postId);
            m.put(a.type == 2 ? "comments" : "replys", gone);
        }
        return m;
    }

    /** NoticeAboutMe: 1 friend request, 2 request accepted, 3 request refused. */
    Map<String, Object> notice(Store.Notice n) {
        Store.User from = store.user(n.fromId);
        Map<String, Object> m = from == null ? new LinkedHashMap<>() : person(n.userId, from);
        m.put("id", n.id);
        m.put("type", n.type);
        m.put("user_id", n.fromId);
        m.put("other_id", n.userId);
        m.put("message", n.message);
        m.put("time", n.time);
        Store.FriendAsk ask = store.ask(n.askId);
        m.put("state", ask == null ? 0 : ask.state);
        return m;
    }

    /** TrainingCourseDetail, seen from (lat, lon). */
    Map<String, Object> course(Store.Course c, double lat, double lon) {
        Store.Agency a = store.agencies.get(c.agencyId);
        List<Store.Rating> ratings = store.ratingsOf(true, c.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("userid", c.agencyId);
        m.put("title", c.title);
        m.put("ckind", c.kind);
        m.put("titlepic", c.titlepic);
        m.put("address", a.address);
        m.put("city", a.city);
        m.put("onclick", String.valueOf(c.onclick));
        m.put("cmoney", String.valueOf(c.price));
        m.put("distance", String.valueOf(Store.distance(lat, lon, a.lat, a.lon)));
        m.put("cdate", c.cdate);
        m.put("totaltime", c.totaltime);
        m.put("schooltime", c.schooltime);
        m.put("training", c.training);
        m.put("teamname", a.teamname);
        m.put("rows", String.valueOf(ratings.size()));
        m.put("scorenum", String.valueOf(Store.number(Store.average(ratings))));
        m.put("newstext", c.newstext);
        m.put("lat", a.lat);
        m.put("lon", a.lon);
        m.put("kfphone", a.kfphone);
        m.put("mycall", a.kfphone);
        return m;
    }

    /** TrainingAgency, seen from (lat, lon). */
    Map<String, Object> agency(Store.Agency a, double lat, double lon) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("userid", a.id);
        m.put("teamname", a.teamname);
        m.put("slogan", a.slogan);
        m.put("userpic", a.userpic);
        m.put("address", a.address);
        m.put("city", a.city);
        m.put("saytext", a.saytext);
        m.put("zxtime", a.zxtime);
        m.put("kfphone", a.kfphone);
        m.put("lat", a.lat);
        m.put("lon", a.lon);
        m.put("distance", Store.distance(lat, lon, a.lat, a.lon));
        return m;
    }

    /** TrainingAgencyComment. */
    Map<String, Object> rating(Store.Rating r) {
        Store.User u = store.user(r.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("user_id", r.userId);
        m.put("nickname", u == null ? "" : u.nickname);
        m.put("avatar", u == null ? "" : u.avatar);
        m.put("m_avatar", u == null ? "" : u.mAvatar);
        m.put("sex", u == null ? 0 : u.sex);
        m.put("birth", u == null ? 0 : u.birth);
        m.put("u_school", u == null ? "" : u.school);
        m.put("score", Store.number(r.score));
        m.put("saytext", r.text);
        m.put("content", r.text);
        m.put("saytime", r.time);
        m.put("time", r.time);
        return m;
    }
}
