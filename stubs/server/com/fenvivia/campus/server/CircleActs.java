package com.fenvivia.campus.server;

import com.fenvivia.campus.constant.ResponseCode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts of the communities (0 = nearby "dynamic", 1..8 the communities): publishing, lists,
 * details and visits, praise, score, comments and replies, deletion, about-me
 * (circle.class.php, community.class.php, community.supplement.php). Post, comment and reply ids
 * are unique over all communities, so the community sent beside an id only has to agree loosely.
 */
class CircleActs {
    private final Store store;
    private final Views views;

    CircleActs(Store store) {
        this.store = store;
        this.views = new Views(store);
    }

    void register(Map<String, CampusServer.Act> acts) {
        String c = "circle.class.php/";
        acts.put(c + "dynamic", this::publishDynamic);
        acts.put(c + "getNeardy", this::nearby);
        acts.put(c + "Dynamic_data", this::detail);
        acts.put(c + "Dynamic_view", this::thread);
        acts.put(c + "visited", this::visitors);
        acts.put(c + "praise", this::praise);
        acts.put(c + "Cancel_praise", this::cancelPraise);
        acts.put(c + "praise_list", this::praiseList);
        acts.put(c + "comments", p -> comment(p, "text"));
        acts.put(c + "reply", p -> reply(p, "pl_id", "text"));
        acts.put(c + "del_dynamic", this::deletePost);
        acts.put(c + "del_comment", p -> deleteTalk(p, false));
        acts.put(c + "del_reply", p -> deleteTalk(p, true));
        acts.put(c + "Related", this::related);
        acts.put(c + "message", this::lastedAboutMe);
        String m = "community.class.php/";
        acts.put(m + "Release", this::release);
        acts.put(m + "Communitylist", this::communityList);
        acts.put(m + "Comment", p -> comment(p, "content"));
        acts.put(m + "Reply", p -> reply(p, "comment_id", "content"));
        acts.put(m + "score", this::score);
        String s = "community.supplement.php/";
        acts.put(s + "other_dynamic", this::postsOfUser);
        acts.put(s + "GetCircle", this::recommended);
        acts.put(s + "Community_notice", p -> Answer.data(store.catalogue.communities));
        acts.put(s + "Community_text", this::communitiesSummary);
        acts.put(s + "cinfo", p -> Answer.data(store.catalogue.services));
    }

    // ---- publishing

    /** circle.class.php dynamic: user_id, text, photos, lat, lon, location_text, community. */
    private Answer publishDynamic(Params p) {
        return publish(p, p.integer("community", 0), p.str("text"));
    }

    /**
     * community.class.php Release: user_id, community_id, the body as "content" (or "text": jokes
     * and cinema), photos, lat, lon, and the community's own fields (tag, style, name, ...).
     */
    private Answer release(Params p) {
        String content = p.has("content") ? p.str("content") : p.str("text");
        return publish(p, p.integer("community_id", 0), content);
    }

    private Answer publish(Params p, int community, String content) {
        Store.User u = store.user(p.integer("user_id", 0));
        if (u == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        if (community < 0 || community > 8) {
            return Answer.fail(ResponseCode.INCOMPLETE_REQUEST);
        }
        String photos = p.str("photos");
        if (content.trim().isEmpty() && photos.trim().isEmpty()) {
            return Answer.fail(ResponseCode.INCOMPLETE_REQUEST);
        }
        Store.Post post = new Store.Post();
        post.id = store.newId();
        post.community = community;
        post.userId = u.id;
        post.time = Store.now();
        post.content = content;
        post.photos = photos;
        post.locationText = p.str("location_text");
        post.lat = p.dbl("lat", 0);
        post.lon = p.dbl("lon", 0);
        for (String key : new String[]{"tag", "style", "name", "nature", "field", "call", "role", "skill", "follow",
                "height", "age", "star", "phone", "price", "price_interval"}) {
            if (p.has(key)) {
                post.extra.put(key, p.str(key));
            }
        }
        // sex and school of a find-lover post describe whom the author looks for
        if (p.has("sex")) {
            post.extra.put("o_sex", p.str("sex"));
        }
        if (p.has("school")) {
            post.extra.put("o_school", p.str("school"));
        }
        store.posts.put(post.id, post);
        return Answer.ok();
    }

    // ---- lists

    /** community_id, user_id, page, lat, lon: that community's posts, newest first, 10 a page. */
    private Answer communityList(Params p) {
        int community = p.integer("community_id", -1);
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post post : store.posts.values()) {
            if (post.community == community) {
                list.add(post);
            }
        }
        list.sort(Store.NEWEST);
        return Answer.data(postViews(p, Store.page(list, p.page(), Store.PAGE_SIZE)));
    }

    /** GetCircle: appkey, user_id, lat, lon, page: the posts of every community, newest first. */
    private Answer recommended(Params p) {
        List<Store.Post> list = new ArrayList<>(store.posts.values());
        list.sort(Store.NEWEST);
        return Answer.data(postViews(p, Store.page(list, p.page(), Store.PAGE_SIZE)));
    }

    /**
     * getNeardy: user_id, page, lat, lon [, community]: posts with a place, nearest first (only
     * that community's when community is sent).
     */
    private Answer nearby(Params p) {
        double lat = p.dbl("lat", 0);
        double lon = p.dbl("lon", 0);
        int community = p.integer("community", -1);
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post post : store.posts.values()) {
            if ((post.lat != 0 || post.lon != 0) && (community < 0 || post.community == community)) {
                list.add(post);
            }
        }
        list.sort(Comparator.comparingInt((Store.Post post) -> Store.distance(lat, lon, post.lat, post.lon))
                .thenComparing(Store.NEWEST));
        return Answer.data(postViews(p, Store.page(list, p.page(), Store.PAGE_SIZE)));
    }

    /** other_dynamic: user_id (viewer), other_id, page, lat, lon: that user's posts, newest first. */
    private Answer postsOfUser(Params p) {
        int other = p.integer("other_id", p.integer("user_id", 0));
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post post : store.posts.values()) {
            if (post.userId == other) {
                list.add(post);
            }
        }
        list.sort(Store.NEWEST);
        return Answer.data(postViews(p, Store.page(list, p.page(), Store.PAGE_SIZE)));
    }

    private List<Object> postViews(Params p, List<Store.Post> posts) {
        List<Object> out = new ArrayList<>();
        for (Store.Post post : posts) {
            out.add(views.post(p.integer("user_id", 0), post, p.dbl("lat", 0), p.dbl("lon", 0)));
        }
        return out;
    }

    /** Community_text: {"info": [the communities], "pic": [{"avatar"}: the banner pictures]}. */
    private Answer communitiesSummary(Params p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("info", store.catalogue.communities);
        m.put("pic", store.catalogue.banners);
        return Answer.data(m);
    }

    // ---- one post

    /**
     * Dynamic_data: community_id, circle_id, user_id, lat, lon: the post; opening it records a visit
     * by that user (not the author). 425 when there is no such post.
     */
    private Answer detail(Params p) {
        Store.Post post = store.post(p.integer("circle_id", 0));
        if (post == null) {
            return Answer.fail(ResponseCode.CIRCLE_ID_NOT_EXIST);
        }
        int userId = p.integer("user_id", 0);
        if (store.user(userId) != null && userId != post.userId) {
            post.visits.remove(userId);
            post.visits.put(userId, Store.now());
        }
        return Answer.data(views.post(userId, post, p.dbl("lat", 0), p.dbl("lon", 0)));
    }

    /** Dynamic_view: circle_id, community_id, user_id: comments and replies, one flat list. */
    private Answer thread(Params p) {
        Store.Post post = store.post(p.integer("circle_id", 0));
        if (post == null) {
            return Answer.fail(ResponseCode.CIRCLE_ID_NOT_EXIST);
        }
        List<Object> out = new ArrayList<>();
        for (Store.Talk t : store.thread(post.id)) {
            out.add(views.talk(t));
        }
        return Answer.data(out);
    }

    /** visited: circle_id, community_id: who opened the post, the latest first (VisitUser). */
    private Answer visitors(Params p) {
        Store.Post post = store.post(p.integer("circle_id", 0));
        if (post == null) {
            return Answer.fail(ResponseCode.CIRCLE_ID_NOT_EXIST);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : post.visits.entrySet()) {
            Store.User u = store.user(e.getKey());
            if (u != null) {
                Map<String, Object> m = views.person(post.userId, u);
                m.put("time", e.getValue());
                out.add(0, m);
            }
        }
        return Answer.data(out);
    }

    // ---- praise and score

    /** praise: circle_id, user_id, community_id; 428 when already praised. */
    private Answer praise(Params p) {
        Store.Post post = store.post(p.integer("circle_id", 0));
        Store.User u = store.user(p.integer("user_id", 0));
        if (post == null) {
            return Answer.fail(ResponseCode.CIRCLE_ID_NOT_EXIST);
        }
        if (u == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        if (post.praises.containsKey(u.id)) {
            return Answer.fail(ResponseCode.HAVE_PRAISED);
        }
        post.praises.put(u.id, Store.now());
        store.aboutMe(post.userId, u.id, 1, post, null);
        return Answer.ok();
    }

    /** Cancel_praise: user_id, community_id, circle_id; 400 when not praised. */
    private Answer cancelPraise(Params p) {
        Store.Post post = store.post(p.integer("circle_id", 0));
        int userId = p.integer("user_id", 0);
        if (post == null) {
            return Answer.fail(ResponseCode.CIRCLE_ID_NOT_EXIST);
        }
        if (post.praises.remove(userId) == null) {
            return Answer.fail(ResponseCode.OPERATION_FAILURE);
        }
        store.aboutMes.removeIf(a -> a.type == 1 && a.postId == post.id && a.actorId == userId);
        return Answer.ok();
    }

    /** praise_list: circle_id: who praised the post, the latest first. */
    private Answer praiseList(Params p) {
        Store.Post post = store.post(p.integer("circle_id", 0));
        if (post == null) {
            return Answer.fail(ResponseCode.CIRCLE_ID_NOT_EXIST);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : post.praises.entrySet()) {
            Store.User u = store.user(e.getKey());
            if (u != null) {
                Map<String, Object> m = views.person(0, u);
                m.put("u_school", u.school);
                m.put("u_sex", u.sex);
                m.put("time", e.getValue());
                out.add(0, m);
            }
        }
        return Answer.data(out);
    }

    /** score: user_id, circle_id, score 1..5; 434 when this user has scored the post already. */
    private Answer score(Params p) {
        Store.Post post = store.post(p.integer("circle_id", 0));
        Store.User u = store.user(p.integer("user_id", 0));
        int score = p.integer("score", 0);
        if (post == null) {
            return Answer.fail(ResponseCode.CIRCLE_ID_NOT_EXIST);
        }
        if (u == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        if (score < 1 || score > 5) {
            return Answer.fail(ResponseCode.INCOMPLETE_REQUEST);
        }
        if (post.scores.containsKey(u.id)) {
            return Answer.fail(ResponseCode.HAS_SCORED);
        }
        post.scores.put(u.id, score);
        return Answer.ok();
    }

    // ---- comments and replies

    /**
     * A comment: circle.class.php comments (user_id, circle_id, text, other_id) or
     * community.class.php Comment (community_id, circle_id, user_id, content).
     */
    private Answer comment(Params p, String textKey) {
        Store.Post post = store.post(p.integer("circle_id", 0));
        Store.User u = store.user(p.integer("user_id", 0));
        if (post == null) {
            return Answer.fail(ResponseCode.NOT_SEARCH_COMMENT_CIRCLE_ID);
        }
        if (u == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        if (!p.has(textKey)) {
            return Answer.fail(ResponseCode.INCOMPLETE_REQUEST);
        }
        Store.Talk t = new Store.Talk();
        t.id = store.newId();
        t.postId = post.id;
        t.userId = u.id;
        t.otherId = store.user(p.integer("other_id", 0)) == null ? 0 : p.integer("other_id", 0);
        t.content = p.str(textKey);
        t.time = Store.now();
        store.talks.put(t.id, t);
        store.aboutMe(post.userId, u.id, 2, post, t);
        if (t.otherId != 0 && t.otherId != post.userId) {
            store.aboutMe(t.otherId, u.id, 3, post, t);
        }
        return Answer.ok();
    }

    /**
     * A reply under a comment: circle.class.php reply (user_id, other_id, pl_id, text, type) or
     * community.class.php Reply (community_id, comment_id, user_id, content, type, other_id).
     * The id may name the comment (type 1) or a reply under it (type 2); other_id is the user
     * answered (the author of the comment or reply when absent).
     */
    private Answer reply(Params p, String idKey, String textKey) {
        Store.Talk target = store.talks.get(p.integer(idKey, 0));
        Store.User u = store.user(p.integer("user_id", 0));
        if (target == null) {
            return Answer.fail(ResponseCode.NOT_SEARCH_COMMENT_CIRCLE_ID);
        }
        if (u == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        if (!p.has(textKey)) {
            return Answer.fail(ResponseCode.INCOMPLETE_REQUEST);
        }
        Store.Post post = store.post(target.postId);
        int other = p.integer("other_id", 0);
        Store.Talk t = new Store.Talk();
        t.id = store.newId();
        t.postId = target.postId;
        t.userId = u.id;
        t.parentId = target.parentId == 0 ? target.id : target.parentId;
        t.otherId = store.user(other) != null ? other : target.userId;
        t.content = p.str(textKey);
        t.time = Store.now();
        store.talks.put(t.id, t);
        store.aboutMe(t.otherId, u.id, 3, post, t);
        if (post.userId != t.otherId) {
            store.aboutMe(post.userId, u.id, 3, post, t);
        }
        return Answer.ok();
    }

    // ---- deletion

    /** del_dynamic: user_id, id, cid: only the author deletes a post (437 otherwise). */
    private Answer deletePost(Params p) {
        Store.Post post = store.post(p.integer("id", 0));
        if (post == null) {
            return Answer.fail(ResponseCode.CIRCLE_ID_NOT_EXIST);
        }
        if (post.userId != p.integer("user_id", 0)) {
            return Answer.fail(ResponseCode.VIOLATION_OPERATION);
        }
        store.deletePost(post);
        return Answer.ok();
    }

    /**
     * del_comment / del_reply: user_id, id, cid: the author of the comment or reply, or of the
     * post, deletes it (a comment goes with its replies).
     */
    private Answer deleteTalk(Params p, boolean reply) {
        Store.Talk t = store.talks.get(p.integer("id", 0));
        if (t == null || (t.parentId != 0) != reply) {
            return Answer.fail(ResponseCode.NOT_SEARCH_COMMENT_CIRCLE_ID);
        }
        int userId = p.integer("user_id", 0);
        Store.Post post = store.post(t.postId);
        if (t.userId != userId && (post == null || post.userId != userId)) {
            return Answer.fail(ResponseCode.VIOLATION_OPERATION);
        }
        store.deleteTalk(t);
        return Answer.ok();
    }

    // ---- about me

    /** Related: user_id, page: praises, comments and replies that concern me, newest first; marks them read. */
    private Answer related(Params p) {
        List<Store.AboutMe> list = store.aboutMesOf(p.integer("user_id", 0));
        for (Store.AboutMe a : list) {
            a.read = true;
        }
        List<Object> out = new ArrayList<>();
        for (Store.AboutMe a : Store.page(list, p.page(), Store.PAGE_SIZE)) {
            out.add(views.aboutMe(a));
        }
        return Answer.data(out);
    }

    /**
     * message: user_id: LastedAM, the latest about-me entry (nickname of who did it) and num, the
     * unread ones. 200 (no data) when nothing ever concerned the user.
     */
    private Answer lastedAboutMe(Params p) {
        List<Store.AboutMe> list = store.aboutMesOf(p.integer("user_id", 0));
        if (list.isEmpty()) {
            return Answer.ok();
        }
        int unread = 0;
        for (Store.AboutMe a : list) {
            if (!a.read) {
                unread++;
            }
        }
        Map<String, Object> m = views.aboutMe(list.get(0));
        m.remove("praises");
        m.remove("comments");
        m.remove("replys");
        m.put("num", unread);
        return Answer.data(m);
    }
}
