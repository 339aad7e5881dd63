package com.fenvivia.campus.constant;

/**
 * Task ids, grouped by block. 1 to 12 are async message tasks, with 101 to 104 also used for
 * version text, reports and feedback. 200 to 222 are user data tasks. 300 to 396 are circle and
 * community tasks. 500 to 511 are community summary, video and course tasks. Declaration order is
 * not numeric (for example 340 follows 356, and 381 follows 396), so search the whole class for a
 * value before adding a new id.
 */
public class TaskId {

	// 1 --- 100  异步消息任务id
	/** 登入 */
	public static final int LOGIN = 1;

	/** 地址定位 */
	public static final int LOCATE = 2;

	/** 提交用户信息 */
	public static final int SUBMIT_INFO = 3;

	/** 提交用户认证信息  */
	public static final int SUBMIT_VERIFY_INFO = 4;

	/** 发送验证码 */
	public static final int SEND_CODE = 5;

	/** 验证验证码 */
	public static final int VERIFY_CODE = 6;

	/** 注册 */
	public static final int REGIST = 7;

	/** 处理举报 */
	public static final int HANDE_REPORT = 8;

	/** 上传头像 */
	public static final int UPLOAD_AVATOR = 9;

	/** 上传照片 */
	public static final int UPLOAD_PHOTO = 10;

	/** 升级 */
	public static final int UPDATE = 12;

	/** 获取当前版本描述内容  */
	public static final int GET_CURRENT_VERSION_CONTENT = 102;

	/** 圈子举报接口 */
	public static final int REPORT_CIRCLE = 103;

	/** 用户举报接口 */
	public static final int REPORT_USER = 104;
	
	/** 上传反馈  */
	public static final int UPLOAD_FEEDBACK = 101 ;

	// 保存数据相关  200  --- 222

	/** 保存用户信息 */
	public static final int SAVE_INFO = 200;
	
	/** 获取黑名单用户信息 */
	public static final int GET_BLACK_USER = 201;
	
	/** 获取更多黑名单用户信息 */
	public static final int GET_MORE_BLACK_USER = 202;
	
	/** 获取喜欢用户信息 */
	public static final int GET_LIKE_USER = 203;
	
	/** 获取更多喜欢用户信息入参 */
	public static final int GET_MORE_LIKE_USER = 204;
	
	/** 获取最近谁看过我 */
	public static final int GET_VISIT_USER = 205;
	
	/** 修改心情签名 */
	public static final int MOOD_SIGN = 206;
	
    /** 获取其他用户信息 */
    public static final int GET_OTHER_INFO = 208;

    /** 获取认证信息 */
    public static final int GET_AUTH_INFO = 209;

    /** 获取附近用户列表 */
    public static final int GET_NEAR_USER = 210;
	
	/** 加入黑名单  或者解除喜欢  */
	public static final int REMOVE_LIKE = 211;

	/** 解除黑名单 */
	public static final int REMOVE_BLACK = 212;

    /** 加入喜欢  或者解除黑名单  */
    public static final int ADD_LIKE = 213;
	
	/** 加入黑名单  */
	public static final int ADD_BLACK = 214;

    /**  取得跟操作数*/
    public static final int GET_NUM = 215;

    /** 用户认证成功公开信息 */
    public static final int VERIFY_SUCCESS = 216;

    /** 上传过通讯录的用户信息(换成手机变号最新) */
    public static final int GET_MESSAGE_USERS = 217;

    /** 获取用户圆圈信息 */
    public static final int GET_USERCIRCLE_INFO = 222;

    /**  获取其他用户圆圈信息*/
    public static final int GET_OTHERUSERCIRCLE_INFO = 219;

    /**  获取过滤用户 */
    public static final int GET_FILTER_USER = 220;

    /**  获取过滤学校 */
    public static final int GET_FILTER_SCHOOL = 221;

	/**
	 * 获取更多附近用户信息
	 */
	public static final int GET_MORE_NEAR_USER = 218;

	// 数据从 300 --- 399  社圈板块相关
	/** 社圈访客 */
	public static final int GET_CIRCLE_VISITORS_LIST = 301;

	/** 社圈访客更多 */
	public static final int GET_CIRCLE_VISITORS_LIST_MORE = 302;

	/** 圈子评论列表*/
	public static final int GET_CIRCLE_COMMENT_LIST = 303;
	
	/** 获取圈子列表 */
	public static final int GET_CIRCLE_LIST = 304;
	
	/** 获取圈子更多列表 */
	public static final int GET_CIRCLE_MORE_LIST = 305; 

    /** 圈子关于我列表 */
    public static final int GET_CIRCLE_ABOUT_ME_LIST = 306;

    /** 圈子关于我更多列表 */
    public static final int GET_CIRCLE_ABOUT_ME_MORE_LIST = 307;

    /** 获取圈子信息 */
    public static final int GET_CIRCLE_INFO = 308;

    /** 发布新圈子 */
    public static final int NEW_CIRCLE = 310;

    /** 点赞圈子  */
    public static final int PRAISE_CIRCLE = 311;

    /** 取消点赞圈子 */
    public static final int CANCEL_PRAISE_CIRCLE = 312;

    /** 发表圈子评论  */
    public static final int NEW_CIRCLE_COMMENT = 320;

    /** 获取私圈  */
    public static final int GET_MY_CIRCLE = 321;

    /** 获取私圈更多 */
    public static final int GET_MY_MORECIRCLE = 322;

    /** 获取他人圈 */
    public static final int GET_OTHER_CIRCLE = 323;

    /** 获取他人圈更多  */
    public static final int GET_OTHER_MORECIRCLE = 324;

    /** 删除我的圈子  */
    public static final int DELETE_MY_CIRCLE = 331;

    /** 删除自己的评论  */
    public static final int DELET_MY_MY_COMMENT = 332;

    /** 得到个体分析圈子列表 */
    public static final int GET_TEMPER_CIRCLELIST = 341;

    /** 得到更多个体分析圈子列表 */
    public static final int GET_TEMPER_MORE_CIRCLELIST = 342;

    /** 得到求兼职列表  */
    public static final int GET_BUSINESS_CIRCLELIST = 343;
    /** 得到兼职列表  */
    public static final int GET_BUSINESS_MORE_CIRCLELIST = 344;

    /** 得到约你足迹列表 */
    public static final int GET_SHOWLOVE_CIRCLELIST = 345;

    /** 得到更多多你足迹列表 */
    public static final int GET_SHOWLOVE_MORE_CIRCLELIST = 346;

    /** 找约伴圈子列表   */
    public static final int GET_FINDLOVER_CIRCLELIST = 347;

    /** 找约伴更多圈子列表  */
    public static final int GET_FINDLOVER_MORE_CIRCLELIST = 348;

    /** 获取我的好友 */
    public static final int GET_MY_FRIENDS = 349;

    /** 学长学姐帮帮我 */
    public static final int GET_SENIORHELP_CIRCLELIST = 360;

    /** 学长学姐帮帮我更多 */
    public static final int GET_SENIORHELP_MORE_CIRCLELIST = 350;

    /** 好友申请   并发送个性签名 */
    public static final int ADD_FRIEND = 351;

    /** 删除好友 */
    public static final int DELETE_FRIEND = 352;

    /** 修改好友备注 */
    public static final int CHANGE_REMARK = 353;

    /** 验证信息记录接口 */
    public static final int GET_VERIFICATION_INFO = 354;

    /** 同意好友申请并发送个性签名 */
    public static final int PASS_FRIEND = 355;

    /** 拒绝好友申请并发送个性签名 */
    public static final int REJECT_FRIEND = 356;

    /** 获取关于我最新消息 */
    public static final int GET_ABOUT_ME_LASTED_MESSAGE = 340;

    /** 获取关于我最新消息数量与 是否有消患信息》
     * 请求：返回通知记录 int notice,int comment,int visit,int friend
     */
    public static final int GET_ABOUT_ME_LASTED_NOTICE = 357;

    /** 获取关于我最新消息 更多 */
    public static final int GET_MORE_ABOUT_ME_LASTED_NOTICE = 358;

    /** 愿帮你广告相关接口 */
    public static final int GET_BUSINESS_CIRCLEDETAIL = 365;

    /**  个体分析详细页*/
    public static final int GET_TEMPERAMENT_DETAIL_INFO = 361;
    /**  约你足迹详细页*/
    public static final int GET_LOVEFOOTPRINT_DETAIL_INFO = 362;
    /**  学长学姐帮帮我详细页*/
    public static final int GET_SENIORHELP_DETAIL_INFO = 363;
    /**  找约伴详细页*/
    public static final int GET_FINDLOVER_DETAIL_INFO = 364;
    /**  二手货详细页*/
    public static final int GET_SECONDHAND_CIRCLEDETAIL = 366;; // 获取二手货详细信息 同个体分析
    /**  评分*/
    public static final int SCORE = 367;

    /**  获取二手货圆信息*/
    public static final int GET_SECONDHAND_CIRCLELIST = 368;

    /**  获取二手货更多圆信息*/
    public static final int GET_SECONDHAND_MORE_CIRCLELIST = 369;

    /**  获取活动板块首页列表*/
    public static final int GET_CAMPAIGNLIST = 370;
    /**  获取活动板块首页更多列表*/
    public static final int GET_CAMPAIGNMORELIST = 371;

    /**  获取活动列表搜索的结果*/
    public static final int GET_CAMPAIGNLISTRESULT = 372;

    /**  获取活动详细*/
    public static final int GET_CAMPAIGNDETAIL = 373;

    /**  发表评论*/
    public static final int DO_CAMPAIGNCOMMENT = 374;


    /**  删除好友请求*/
    public static final int DELETE_FRIENDASK = 375;

    /**  会议板块 - 关键词搜索培训机构列表*/
    public static final int GET_TRAININGAGENCYLIST = 382;

    /**  会议板块 - 关键词搜索培训机构更多 */
    public static final int GET_TRAININGAGENCYMORELIST = 383;

    /**  会议板块 - 获取培训机构课程列表 */
    public static final int GET_COURSE_DETAIL = 384;

    /**  会议版块 - 预约 */
    public static final int REPLY_ONLINE = 385;

    /**  个体分析、更多、关于我、获取最近访问信息*/
    public static final int GET_MORE_VISIT_USER = 386;

    /**  查看是否有新访问者*/
    public static final int IF_NEW_VISITOR = 387;

    /**  保存已经填写的社区好友关系信息*/
    public static final int SAVE_FRIENDSHIP = 388;

    /**  保存已经填写的头像信息*/
    public static final int SAVE_HEADIMAGE = 389;

    /**  保存已经填写的昵称信息*/
    public static final int SAVE_NICKNAME = 390;

    // 取得个体分析号（movie,cactus）
    public static final int COMMUNITY_ONE_SUPPLEMENT = 391;

    // 跟据用户id取得约伴族号
    public static final int COMMUNITY_TWO_SUPPLEMENT = 392;

    // 取得学长族号
    public static final int COMMUNITY_THREE_SUPPLEMENT = 393;
    // 取得第六社区版号
    public static final int COMMUNITY_SIX_SUPPLEMENT = 394;
    // 取得可能认识的人的排序前10的用户信息
    public static final int GET_SOMEONEMAYKNOW = 395;
    // 取得可能认识的人Modulecontainer所需要的下一个用户信息
    public static final int GET_MORESOMEONEMAYKNOW = 396;


    /**
     * 会议板块 - 获取机构排序前10的机构信息
     * */
    public static final int GET_RECOMMENDEDAGENCY = 381;

    /**
     * 用户端验证不让发日志
     * */
    public static final int COMMUNITY_EIGHT_SUPPLEMENT = 506 ;


    /**
     * 猜你喜欢
     */
    public static final int GET_COMMUNITY_SUMMARY = 500;
    /**
     * 获取搞笑视频列表
     */
    public static final int GET_JOKE_CIRCLELIST = 501;
    /**
     * 获取搞笑视频更多列表
     */
    public static final int GET_JOKE__MORECIRCLELIST = 502;
    /**
     * 获取电影列表
     */
    public static final int GET_CINEMA_CIRCLELIST = 503;
    /**
     * 获取电影更多列表
     */
    public static final int GET_CINEMA_MORECIRCLELIST = 504;

    /**
     * 智能排序
     */
    public static final int COMMUNITY_SEVEN_SUPPLEMENT = 505;

    /**
     * 课程列表搜索
     */
    public static final int COURSE_LIST = 508;

    /**
     * 在线预约页课程列表获取
     */
    public static final int COURSE_MORE_LIST = 509;

    /**
     * 课程评论列表获取
     */
    public static final int COURSE_COMMENT_LIST = 510;

    /**
     * 服务类型列表
     */
    public static final int GET_SERVICETYPE = 511;

    /**
     * 获取按昵称筛选列表
     */
    public static final int SEARCH_ACCORDING_NICKNAME = 507;
	
}
