/*
 * Lists integer result codes in separate ranges: 400 to 437 are error codes, 200 to 202 are return
 * codes the file itself marks as non-errors, 100 is an unknown error and 500 an unknown client
 * request.
 */
package com.fenvivia.campus.constant;

/**
 * The error block runs 400 to 437 with no gaps, so a new error code would be 438. Because 100 and
 * 500 sit outside both blocks, a test like code >= 400 also matches UNKNIOWN_CLIENT_REQUEST, and
 * code < 400 alone does not single out success, since 100 is an error too. Only 200 and 201 are
 * described as successful returns, with or without data; 202 means the data is already newest. A
 * few names differ from their Javadoc text, for example 405, so check the comment before reusing a
 * code by name.
 */
public class ResponseCode {
    /** 操作失败 */
    public static final int OPERATION_FAILURE = 400;
	/** 未注册 */
	public static final int NOT_REGEST = 401;
    /** 手机带了验证码认证失败 */
    public static final int CERTIFICATION_FAILURE = 402;
    /** 验证码错误 */
    public static final int VERIFICATION_CODE_ERROR = 403;
    /** 验证码超期 */
    public static final int VERIFICATION_CODE_OVERDUE = 404;
	/** 手机号不存在 */
	public static final int SEND_VERIFICATION_OVERDUE = 405;
	/** 手机号重复 */
	public static final int REPEAT_PHONE = 406;
    /** 手机号入参缺失 */
    public static final int INCOMPLETE_REQUEST = 407;
    /** 接收手机号位数不够规定11位 */
    public static final int PHONE_NUMBER_DIGITS_ERROR = 408;
    /** 手机号格式错误 */
    public static final int PHONE_NUMBER_FORMAT_ERROR = 409;
    /** 上传文件过大 */
    public static final int UPLOAD_TOO_LARGE = 410;
	/** 文件上传类内容错误 */
	public static final int PICTURE_FORMAT_ERROR = 411;
	/** 文件重复上传 */
	public static final int UPLOAD_FILE_REPEAT = 412;
	/** 文件上传网络地址错误 */
	public static final int UPLOAD_ERROR = 413;
    /** 文件上传没通过认证 */
    public static final int VERIFICATION_FAILURE_NOT_IN_SCHOOL = 414;
	/** 学校信息已存在 */
	public static final int SCHOOL_EXISTING = 415;
    /** 已经通过认证 */
    public static final int HAS_VERIFIED = 416;
	/** 客户端版本号不一致 */
	public static final int REQUEST_VERSION_ERROR = 417;
	/** 用户不存在 */
	public static final int USER_NOT_EXIST_ERROR = 418;
	/** sever exception */
	public static final int SEVER_EXCEPTION_ERROR = 419;
	/** 	此用户已经是黑名单用户*/
	public static final int USER_IN_BLACK_ERROR = 420;
	/** 用户不在黑名单中 */
	public static final int USER_NOT_IN_BLACK_ERROR  = 421;
    /** 此用户是喜欢用户 */
    public static final int USER_IN_LIKE_ERROR  = 422;
    /** 不是喜欢用户 */
    public static final int USER_NOT_IN_LIKE_ERROR  = 423;
    /** 其他用户未认证 */
    public static final int OTHER_USER_NOT_VERIFY  = 424;
    /** 圈子ID不存在 */
    public static final int CIRCLE_ID_NOT_EXIST  = 425;
    /** 找不到评论圈子Id */
    public static final int NOT_SEARCH_COMMENT_CIRCLE_ID  = 426;
    /** 受信号码属于好友关系 */
    public static final int HAVE_BEEN_FRIEND  = 427;
    /** 圈子ID 已经赞过了  */
    public static final int HAVE_PRAISED  = 428;
    /** uid.写入关于我的时失败 */
    public static final int WRITE_TO_ABOUT_FAILURE  = 429;
    /** 无法添加本人为好友 */
    public static final int CANT_MAKEFRIEND_WITHYOURSELF  = 430;
    /** 非好友关系 */
    public static final int NO_FRIENDSHIP = 431;
    /** 无法同时是问答板块员和文化活动板块 */
    public static final int WRITE_TO_ASKFRIEND_FAILURE = 432;
    /** 该用户不是第六社区版员 */
    public static final int COMMUNITYID_ONLY_SIX = 433;
    /** 已经评论 */
    public static final int HAS_SCORED = 434;
    /** 无活动ID */
    public static final int NO_CAMPAIGNID = 435;
    /** 没有培训id */
    public static final int NO_TRAININGID = 436;
    /** 违规操作 */
    public static final int VIOLATION_OPERATION = 437;


    // 以下是返回码  不是错误码  但是这里将其一一注释

    /** 返回数据成功没有具体数据 */
	public static final int CODE_SUCCESS_NO_DATA_BACK = 200 ; 
	
	/** 返回数据成功带具体数据 */
	public static final int CODE_SUCCESS_DATABACK = 201;

	/** 已经是最新 */
	public static final int HAS_BEEN_NEWEST = 202;
	/** 未知错误 */
	public static final int UNKNOWN_ERROR = 100;
	/**未知客户端请求*/
	public static final int UNKNIOWN_CLIENT_REQUEST = 500;

}
