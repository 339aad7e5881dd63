package com.fenvivia.campus.server;

import com.fenvivia.campus.constant.ResponseCode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Training services: agencies and courses of the catalogue, listed by category and city and
 * sorted by distance, heat (views) or price; course views, enrolments, ratings and comments
 * (train.class.php, train.supplement.php). An agency's id is the "businessid" and the course's
 * "userid".
 */
class TrainActs {
    private final Store store;
    private final Views views;

    TrainActs(Store store) {
        this.store = store;
        this.views = new Views(store);
    }

    void register(Map<String, CampusServer.Act> acts) {
        String t = "train.class.php/";
        acts.put(t + "TrainList", this::agencyList);
        acts.put(t + "TrainContent", this::courseDetail);
        acts.put(t + "BList", this::coursesOfAgency);
        acts.put(t + "BusinessInfo", this::agencyDetail);
        acts.put(t + "Enroll", this::enroll);
        acts.put(t + "comment", this::rateAgency);
        acts.put(t + "CommentList", this::agencyComments);
        String s = "train.supplement.php/";
        acts.put(s + "Trainlist", this::courseList);
        acts.put(s + "TrainComment", this::rateCourse);
        acts.put(s + "CommentList", this::courseComments);
    }

    // ---- train.class.php

    /** TrainList: page, ckind, lat, lon: agencies teaching that category, nearest first. */
    private Answer agencyList(Params p) {
        double lat = p.dbl("lat", 0);
        double lon = p.dbl("lon", 0);
        String kind = p.str("ckind");
        List<Store.Agency> list = new ArrayList<>();
        for (Store.Agency a : store.agencies.values()) {
            for (Store.Course c : store.courses.values()) {
                if (c.agencyId == a.id && Catalogue.kindMatches(kind, c.kind)) {
                    list.add(a);
                    break;
                }
            }
        }
        list.sort(Comparator.comparingInt(a -> Store.distance(lat, lon, a.lat, a.lon)));
        List<Object> out = new ArrayList<>();
        for (Store.Agency a : Store.page(list, p.page(), Store.PAGE_SIZE)) {
            out.add(views.agency(a, lat, lon));
        }
        return Answer.data(out);
    }

    /** TrainContent: user_id (the course's agency), id (the course): the course; one more view. */
    private Answer courseDetail(Params p) {
        Store.Course c = store.courses.get(p.integer("id", 0));
        if (c == null) {
            return Answer.fail(ResponseCode.NO_TRAININGID);
        }
        c.onclick++;
        return Answer.data(views.course(c, p.dbl("lat", 0), p.dbl("lon", 0)));
    }

    /** BList: businessid, lat, lon: the agency's courses. */
    private Answer coursesOfAgency(Params p) {
        int agency = p.integer("businessid", 0);
        List<Object> out = new ArrayList<>();
        for (Store.Course c : store.courses.values()) {
            if (c.agencyId == agency) {
                out.add(views.course(c, p.dbl("lat", 0), p.dbl("lon", 0)));
            }
        }
        return Answer.data(out);
    }

    /** BusinessInfo: businessid: the agency (TrainingAgency). */
    private Answer agencyDetail(Params p) {
        Store.Agency a = store.agencies.get(p.integer("businessid", 0));
        if (a == null) {
            return Answer.fail(ResponseCode.NO_TRAININGID);
        }
        return Answer.data(views.agency(a, 0, 0));
    }

    /** Enroll: user_id, businessid, id (course), name, phone, saytext: the enrolment is recorded. */
    private Answer enroll(Params p) {
        if (!store.courses.containsKey(p.integer("id", 0))) {
            return Answer.fail(ResponseCode.NO_TRAININGID);
        }
        if (!p.has("name") || !p.has("phone")) {
            return Answer.fail(ResponseCode.INCOMPLETE_REQUEST);
        }
        store.record("enrolment", p);
        return Answer.ok();
    }

    /** comment: user_id, businessid, score, saytext: a rating of the agency; 434 when rated already. */
    private Answer rateAgency(Params p) {
        if (!store.agencies.containsKey(p.integer("businessid", 0))) {
            return Answer.fail(ResponseCode.NO_TRAININGID);
        }
        return rate(p, false, p.integer("businessid", 0));
    }

    /**
     * CommentList: businessid, user_id: the agency's ratings in data, with scorenum (the average),
     * ifcomment (whether user_id rated it) and rows (how many) beside data at the top level.
     */
    private Answer agencyComments(Params p) {
        List<Store.Rating> list = store.ratingsOf(false, p.integer("businessid", 0));
        Answer answer = Answer.data(ratingViews(list));
        answer.with("scorenum", Store.number(Store.average(list)));
        answer.with("ifcomment", ratedBy(list, p.integer("user_id", 0)) ? 1 : 0);
        answer.with("rows", list.size());
        return answer;
    }

    // ---- train.supplement.php

    /**
     * Trainlist: appkey, page, user_id, ckind, orderby (0 distance, 1 heat, 2 price), city, lat,
     * lon: the courses of that category in that city (all cities when none), 10 a page.
     */
    private Answer courseList(Params p) {
        double lat = p.dbl("lat", 0);
        double lon = p.dbl("lon", 0);
        String kind = p.str("ckind");
        String city = p.str("city").trim().replaceAll("市$", "");
        List<Store.Course> list = new ArrayList<>();
        for (Store.Course c : store.courses.values()) {
            Store.Agency a = store.agencies.get(c.agencyId);
            if (Catalogue.kindMatches(kind, c.kind) && (city.isEmpty() || a.city.replaceAll("市$", "").equals(city))) {
                list.add(c);
            }
        }
        Comparator<Store.Course> order;
        switch (p.integer("orderby", 0)) {
            case 1:
                order = Comparator.comparingInt((Store.Course c) -> -c.onclick)
                        .thenComparingInt(c -> -store.ratingsOf(true, c.id).size());
                break;
            case 2:
                order = Comparator.comparingInt(c -> c.price);
                break;
            default:
                order = Comparator.comparingInt(c -> {
                    Store.Agency a = store.agencies.get(c.agencyId);
                    return Store.distance(lat, lon, a.lat, a.lon);
                });
        }
        list.sort(order.thenComparingInt(c -> c.id));
        List<Object> out = new ArrayList<>();
        for (Store.Course c : Store.page(list, p.page(), Store.PAGE_SIZE)) {
            out.add(views.course(c, lat, lon));
        }
        return Answer.data(out);
    }

    /** TrainComment: appkey, user_id, id (course), score ("4.0"), saytext; 434 when rated already. */
    private Answer rateCourse(Params p) {
        if (!store.courses.containsKey(p.integer("id", 0))) {
            return Answer.fail(ResponseCode.NO_TRAININGID);
        }
        return rate(p, true, p.integer("id", 0));
    }

    /**
     * CommentList: appkey, user_id, id (course): data = {"data": [ratings], "scorenum": average,
     * "ifcomment": 0|1, "rows": count}.
     */
    private Answer courseComments(Params p) {
        List<Store.Rating> list = store.ratingsOf(true, p.integer("id", 0));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", ratingViews(list));
        m.put("scorenum", Store.number(Store.average(list)));
        m.put("ifcomment", ratedBy(list, p.integer("user_id", 0)) ? 1 : 0);
        m.put("rows", list.size());
        return Answer.data(m);
    }

    // ---- ratings

    private Answer rate(Params p, boolean ofCourse, int targetId) {
        Store.User u = store.user(p.integer("user_id", 0));
        if (u == null) {
            return Answer.fail(ResponseCode.USER_NOT_EXIST_ERROR);
        }
        double score = p.dbl("score", -1);
        if (score < 0 || score > 5) {
            return Answer.fail(ResponseCode.INCOMPLETE_REQUEST);
        }
        if (ratedBy(store.ratingsOf(ofCourse, targetId), u.id)) {
            return Answer.fail(ResponseCode.HAS_SCORED);
        }
        Store.Rating r = new Store.Rating();
        r.id = store.newId();
        r.userId = u.id;
        r.ofCourse = ofCourse;
        r.targetId = targetId;
        r.score = score;
        r.text = p.str("saytext");
        r.time = Store.now();
        store.ratings.add(r);
        return Answer.ok();
    }

    private static boolean ratedBy(List<Store.Rating> list, int userId) {
        for (Store.Rating r : list) {
            if (r.userId == userId) {
                return true;
            }
        }
        return false;
    }

    private List<Object> ratingViews(List<Store.Rating> list) {
        List<Object> out = new ArrayList<>();
        for (Store.Rating r : list) {
            out.add(views.rating(r));
        }
        return out;
    }
}
