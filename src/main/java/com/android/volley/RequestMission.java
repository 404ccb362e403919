/*
 * Gives short codes that name each kind of backend request. Callback methods such as
 * success(short, Object) and fail(short, String) receive the code back and compare it with these
 * constants to tell which reply they hold. The values form three runs: 1 to 39, then 100 and 101,
 * then 200 to 204. Each value occurs once, so a received code matches a single constant.
 */
package com.android.volley;

public class RequestMission {

    /**
     * The values are shorts because the callbacks that match them take the code as a short
     * parameter.
     */
    public static final short MISSION_GET_MISSION = 1;  //			获取任务包
    public static final short MISSION_FINISH_MISSION = 2;  //			完成任务（参数：任务id，版本号）
    public static final short MISSION_PAY_PRODUCT = 3;  //			购买服务（joblist=jobinfolist，obj=OrderSerialReq）
    public static final short MISSION_GET_PAY_NO = 4;  //			银行编号
    /**
     * Unlike its neighbours, this code has no description; its meaning rests on the server side
     * only.
     */
    public static final short MISSION_MOBILE_CARD_PAY = 5;
    public static final short MISSION_GET_INCOME = 6;  //			收入
    public static final short MISSION_GET_UNIONPAY_TN = 7; //		获取银联的tn[用于生成银联支付]
    public static final short MISSION_WITH_DRAW_CRASH = 8;//		提现
    public static final short MISSION_GET_WITH_DRAW_CRASH_HISTORY = 9;//		体现记录
    public static final short MISSION_GET_ALL_PRODUCT = 10;//获取商品列表
    public static final short MISSION_CREATE_PRODUCT = 11;//	添加产品
    public static final short MISSION_DELETE_PRODUCT = 12;//		删除产品
    public static final short MISSION_MODIFY_PRODUCT = 13;//		修改产品
    public static final short MISSION_GET_EXPERT_PRODUCT = 14;//		专家自己的商品列表
    public static final short MISSION_BUY_EXPERT_PRODUCT = 15;// 		购买服务(其实就是创建订单)
    public static final short MISSION_USER_ORDER_PRODUCT_LIST = 16;//	用户的商品（服务）列表
    public static final short MISSION_UPDATA_PRODUCT_STATUS = 17;//		修改订单状态（比如付款 评论 退款等）
    public static final short MISSION_PRODUCT_REBACK = 18;//		人工退款申请
    public static final short MISSION_REFUND_MONEY = 19; // 		退款
    public static final short MISSION_EXPERT_TYPE = 20;  //		专家类别
    public static final short MISSION_EXPERT_AUTH = 21;  //		认证;性质从业年限（邮箱，手机）
    public static final short MISSION_EXPERT_CALL_USER = 22;// 		防呼认证用户
    public static final short MISSION_GET_QUESTION_LIST = 23;// 		获取问题列表
    public static final short MISSION_GET_EXPERT_TYPE = 24;// 		获取问题添加窗获取回答专家列表
    public static final short MISSION_CREATE_QUESTION = 25;//		创建问题
    public static final short MISSION_GET_QUESTION_DETAIL = 26;//		获取问题的详情 和目前的回答列表（这里要获取回答列表，顺便获取最新的问题或者回答的详情)
    public static final short MISSION_GET_HOT_QUESTION = 27;//		获取维权的热点问题，（在发布任务的时候要选取热点问题）
    public static final short MISSION_GET_HOT_QUESTION_LIST = 28;// 		获取热点问题	列表（用于热点问题选择页面）
    public static final short MISSION_TAKE_QUESTION = 29;//		专家抢单
    public static final short MISSION_ADD_QUESTION = 30;// 		专家追加问题的详情
    public static final short MISSION_NEW_QUESTION = 31;//		专家获取未回答的问题
    public static final short MISSION_SEARCH_QUESTION = 32;// 		搜索问题，用用户名，或者订单编号
    public static final short MISSION_MY_ANSWER = 33;//		我的回答,专家自己的
    public static final short MISSION_GET_EXPERT_DETAIL = 34;//		获取专家的详情
    public static final short MISSION_GET_USER_HISTORY_QUESTION = 35;//		获取用户的历史营销单
    /**
     * This code has no description either; keep its value unchanged, since it must match what the
     * callbacks receive.
     */
    public static final short MISSION_UPDATA_QUESTION_STATUS = 36;
    /**
     * CallTypeActivity's success and fail handlers match this code, and success treats its payload
     * as a BeginCallRes.
     */
    public static final short MISSION_BEGIN_CALLING = 37;  //  开始季拨打电话，生成sessionid
    public static final short MISSION_SET_ANSWER_TEL = 38;  //      用户选择专家回拨，专家接了之后，告诉专家，谁谁谁要打电话
    public static final short MISSION_WETCHAT_PAY = 39;  //      微信支付

    /**
     * This block starts at 100, leaving the values from 40 to 99 unassigned. A new code must not
     * reuse any existing value.
     */
    public static final short MISSION_GET_QUESTION_EXPERT_LIST = 100; //获取咨询窗专家列表
    public static final short MISSION_END_QUESTION = 101;//		专家结束问题


    /**
     * This block starts at 200 and continues the same way.
     */
    public static final short MISSION_GET_EXPERT_COMMENT = 200;//		获取专家的评论列表
    public static final short MISSION_GET_EXPERT_NEED_READ_Q = 201;//		专家的被被抢的问题

    public static final short MISSION_GET_ROLLING_MSG = 202;//	获取服务满意问题回复消息
    public static final short MISSION_GET_HOME_MENU = 203;
    public static final short MISSION_GET_ANSWER_PERMISSION = 204;
}
