/*
 * Builds the endpoint addresses used by the network layer by joining fixed path names onto
 * prefixes held in PayService. The fields are static and are set once, when the class is first
 * loaded, so they hold whatever PayService.sessionId, httpsPayUrl and httpPayUrl contained at that
 * moment. The fields are public and not final, so callers can reassign them.
 */
package app.net;

import app.config.PayService;

public class ApiUrls {
    /**
     * Every name from here through cardRefund is appended straight to PayService.sessionId with no
     * separator, so that prefix must already end where the path begins.
     */
    public static String getCardParm = PayService.sessionId + "getcardParm";//获取父卡接口信息
    public static String applyMonthCard = PayService.sessionId + "applyMonthCard";//申请
    public static String cardCancel = PayService.sessionId + "cardCancel";//注销
    public static String getAuthorize = PayService.sessionId + "getAuthorize";//获取卡号和授权接口
    public static String getBalance = PayService.sessionId + "getBalance";//获取余额接口
    public static String getBill = PayService.sessionId + "getBill";//获取交易记录接口
    public static String getRecharge = PayService.sessionId + "getRecharge";//获取充值接口
    public static String getRechargeSet = PayService.sessionId + "getRechargeSet";//获取充值设置接口
    public static String recharge = PayService.sessionId + "recharge";//充值接口
    public static String queryRecharge = PayService.sessionId + "queryRecharge";//探测是否充值成功接口
    public static String upload = PayService.sessionId + "upload";  //11、日志上报

    public static String cardRefund = PayService.sessionId + "cardRefund";  //注销退款接口;

    //充值
    public static String payApplyFirst = PayService.httpsPayUrl + "payApply";
    /**
     * Each First/Second pair shares the same path and differs only in prefix: First uses
     * httpsPayUrl and Second uses httpPayUrl.
     */
    public static String payApplySecond = PayService.httpPayUrl + "payApply";

    //自定义充值金额接口完整地址
    public static String orderPayApplyFirst =  PayService.httpsPayUrl + "orderPayApply";
    public static String orderPayApplySecond = PayService.httpPayUrl + "orderPayApply";

    //订单详情接口 扫码支付 使用
    public static String orderDetailUrl = "http://pay.example/qrcodeserver/pay/order/detail";
}
