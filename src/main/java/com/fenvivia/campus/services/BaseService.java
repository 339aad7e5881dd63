/*
 * Gives callers service objects through their interfaces, and gives subclasses one shared HTTP
 * client. Each static getter builds a new implementation on every call. Service implementations
 * that extend this class, such as AppServiceImpl and AuthenServiceImpl, reach the network through
 * getClient and so all use the same HttpClient. The only state held here is that static client;
 * the getters share nothing with one another.
 */
package com.fenvivia.campus.services;

import com.fenvivia.campus.services.impl.AppServiceImpl;
import com.fenvivia.campus.services.impl.AuthenServiceImpl;
import com.fenvivia.campus.services.impl.CircleServiceImpl;
import com.fenvivia.campus.services.impl.CommunityCirlceListImpl;
import com.fenvivia.campus.services.impl.CommunityPublishCircleImpl;
import com.fenvivia.campus.services.impl.CommunitySupplementImpl;
import com.fenvivia.campus.services.impl.CustomServiceImpl;
import com.fenvivia.campus.services.impl.FriendServiceImpl;
import com.fenvivia.campus.services.impl.HelpServiceImp;
import com.fenvivia.campus.services.impl.NearServiceImpl;
import com.fenvivia.campus.services.impl.PhoneServiceImpl;
import com.fenvivia.campus.services.impl.SomeOneMayKnowImpl;
import com.fenvivia.campus.services.impl.TrainingCourseListImpl;
import com.fenvivia.campus.services.impl.TrainingServiceImpl;
import com.fenvivia.campus.services.impl.UpdateServiceImpl;
import com.fenvivia.campus.services.impl.UserCenterCircleInfoImpl;
import com.fenvivia.campus.services.impl.UserServiceImpl;
import com.fenvivia.campus.services.service.AppService;
import com.fenvivia.campus.services.service.AuthenService;
import com.fenvivia.campus.services.service.CircleService;
import com.fenvivia.campus.services.service.CommunityCircleListService;
import com.fenvivia.campus.services.service.CommunityPublishService;
import com.fenvivia.campus.services.service.CommunitySupplementService;
import com.fenvivia.campus.services.service.CustomService;
import com.fenvivia.campus.services.service.FriendService;
import com.fenvivia.campus.services.service.HelpService;
import com.fenvivia.campus.services.service.NearService;
import com.fenvivia.campus.services.service.PhoneService;
import com.fenvivia.campus.services.service.SomeoneMayKnowService;
import com.fenvivia.campus.services.service.TrainingService;
import com.fenvivia.campus.services.service.TrainingSupplementService;
import com.fenvivia.campus.services.service.UpdateService;
import com.fenvivia.campus.services.service.UserCenterCircleService;
import com.fenvivia.campus.services.service.UserService;

/**
 * 服务入口：各服务实现的基类，并提供各服务的实例
 */
public abstract class BaseService {
    /**
     * Created once when the class loads and shared by every subclass. HttpClient holds only a
     * constant and opens a fresh connection for each call, so sharing it carries no request state
     * from one caller to another.
     */
    private static final HttpClient client = new HttpClient();

    /**
     * Protected, so only subclasses and this package reach the client. Implementations call
     * getClient().unSafeIdmpRequest or a sibling method once per request.
     */
    protected static HttpClient getClient() {
        return client;
    }

    /**
     * Returns a fresh object each time, like every getter below. Nothing is cached, so two calls
     * give two distinct instances.
     */
    public static CircleService getCircleService() {
        return new CircleServiceImpl();
    }

    public static CommunityCircleListService getCommunityCircleListService() {
        return new CommunityCirlceListImpl();
    }

    /**
     * Unlike the other getters, this one has no Service suffix; callers must use this exact name.
     */
    public static CommunitySupplementService getCommunitySupplement() {
        return new CommunitySupplementImpl();
    }

    public static CustomService getCustomService() {
        return new CustomServiceImpl();
    }

    public static PhoneService getPhoneService() {
        return new PhoneServiceImpl();
    }

    public static TrainingService getTrainingService() {
        return new TrainingServiceImpl();
    }

    /**
     * TrainingCourseListImpl backs the TrainingSupplementService interface, so supplement
     * behaviour is changed in that class.
     */
    public static TrainingSupplementService getTrainingSupplementService() {
        return new TrainingCourseListImpl();
    }

    public static UpdateService getUpdateService() {
        return new UpdateServiceImpl();
    }

    public static UserCenterCircleService getUserCircleService() {
        return new UserCenterCircleInfoImpl();
    }

    public static UserService getUserService() {
        return new UserServiceImpl();
    }

    public static AuthenService getAuthenService() {
        return new AuthenServiceImpl();
    }

    public static AppService getAppService() {
        return new AppServiceImpl();
    }

    public static FriendService getFriendService() {
        return new FriendServiceImpl();
    }

    public static NearService getNearService() {
        return new NearServiceImpl();
    }

    public static HelpService getHelpService() {
        return new HelpServiceImp();
    }

    public static SomeoneMayKnowService getSomeoneMayKnowService() {
        return new SomeOneMayKnowImpl();
    }

    public static CommunityPublishService getCommunityPublishService() {
        return new CommunityPublishCircleImpl();
    }
}
