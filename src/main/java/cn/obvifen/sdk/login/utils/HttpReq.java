/*
 * Sends form requests to fixed server endpoints for login, account, phone binding, payment,
 * statistics and configuration, and hands back the raw response text. Every request goes through
 * GetDataImpl.doRequest, or GetDataImpl.doRequestWithtime when a timeout is given, and returns
 * only after that call returns. The older plain methods just catch exceptions and return an empty
 * string on failure. The guarded methods return "" for null params, collect a
 * url/in/result/exception record, check the body with checkJson, and log it through QdJvLog, with
 * successful records also passed to QCCrashLogPrint. Two statistics helpers build their params
 * through ObvifenBaseInfo and send them on a new background thread. Public static string fields
 * hold shared session values, which no method here writes.
 */
package cn.obvifen.sdk.login.utils;

import android.content.Context;
import android.util.Log;

import cn.obvifen.sdk.crash.QCCrashLogPrint;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.log.QdJvLog;

import com.tencent.tmgp.bztxzhs.utils.GetDataImpl;
import com.tencent.tmgp.bztxzhs.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络访问类
 */
public class HttpReq {

    /**
     * Base address for every relative endpoint below, built by plain string concatenation, so
     * changing it moves all of them at once; reportrul and bbsurl are absolute and do not follow
     * it.
     */
    private static final String iphost = "http://sdk.user.vendor.example/";
    public static final String LoginHeardUrl = iphost + "api/log.php";// 联网权限的请求头

    /**
     * Resolves to the same path as ysdkswitch further down, so the two constants always point at
     * one endpoint.
     */
    public static final String ClientSwitchUrl = iphost + "api/client_ini_switch.php";// 登录不成功时是否停在闪屏界面和退出游戏的请下图

    public static final String reTipMessUrl = iphost + "api/client_notice.php";// 公告

    public static final String rePaylist = iphost + "api/android_pay_channel.php";// 支付界面

    public static final String ysdkswitch = iphost + "api/client_ini_switch.php";// 开关接口
    /**
     * Absolute address on a different host; it is not built from iphost.
     */
    public static final String reportrul = "http://log.engine.vendor.example/report_vendorsdk.php";// 采集接口
    /**
     * Not final, unlike the other endpoint constants, so other code can replace it at runtime.
     */
    public static String bbsurl ="http://bbs.test.vendor.example?index.php&m=wap&c=Login&a=apirun";//论坛接口

    /**
     * These session fields start as empty strings rather than null, so readers can concatenate
     * them before any login completes; they are mutable and shared by every thread.
     */
    public static String _uid = "";// YSDK 登录后服务器返回的uid
    public static String obvifenToken = "";// YSDK 登录后服务器返回的token
    public static String phone = "";// 用户绑定的手机号
    public static String _cs = "";// 客服信息
    public static String _orderID = "";// YSDK 充值下单返回的订单号

    /**
     * Differs from the path doLoginRequest builds inline, so the constant and that method reach
     * different scripts.
     */
    public static final String ysdklogin = iphost + "api/qysdk_login.php";// 游戏端登录

    public static final String ysdkcharge = iphost + "api/qysdk_charge.php";// 游戏端充值

    public static final String qsdkcharge = iphost + "api/charge.php";// 充值

    public static final String floatstatusurl = iphost + "api/check_floatwin_status.php"; // 播放模式下浮标的状态请求接口

    public static final String floatdownloadurl = iphost + "api/check_floatwin_game.php"; // 播放模式下游戏内广告浮标下载链接

    public static final String floatredpointintervalurl = iphost + "api/check_floatwin_red.php"; //播放模式下红点间隔

    public static final String floaturl = iphost + "floatwin/index.php"; //播放模式下转盘的链接

    public static final String quitview = iphost + "api/check_floatwin_logout_interface.php"; //播放模式下退出游戏的接口

    /**
     * Same path that dogetRegisterW builds inline.
     */
    public static final String requestBBregisterR = iphost + "api/check_device.php"; //请求注册时判断游客账户状态

    /**
     * 从我的服务请求数据
     * 
     * @return 返回的数据
     */
    public static String doRequest(Map<String, String> params) {

        // Starting from "" means a failed call returns an empty string, never the exception, so
        // callers cannot tell a network failure from an empty body.
        String rsp = "";
        // Same endpoint as doRequestObvifen, but with no null check, no JSON check and no logging
        // record.
        String str = iphost + "api/user_center.php";
        try {
            rsp = GetDataImpl.doRequest(str, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }

    /**
     * 游戏充值调支付
     * 
     * @param params
     * @param urls
     * @return
     */
    public static String doPayRequest(Map<String, String> params, String urls) {

        String rsp = "";
        // The caller supplies the complete URL, for example qsdkcharge or ysdkcharge, and it is
        // used unchanged.
        String str = urls;
        Log.e("httppayurl", "httppayurl" + urls);
        Log.e("httppaymap", "httppaymap" + params);

        StringBuilder posttext = new StringBuilder();
        for (java.util.Map.Entry<String, String> entry : params.entrySet()) {
            posttext.append("[ " + entry.getKey() + " :　" + entry.getValue() + " ],  ");
        }
        Logger.e(posttext.toString());

        try {

            rsp = GetDataImpl.doRequest(str, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }

    /**
     * 埋点
     * 
     * @param params
     * @return
     */
    public static String doStatisticsRequest(Map<String, String> params) {

        String rsp = "";
        // Same statistics path that doStatisticsRequestObvifen uses.
        String str = iphost + "api/statistics.php";
        try {
            rsp = GetDataImpl.doRequest(str, params);
        } catch (Exception e) {

            e.printStackTrace();

        }

        return rsp;
    }

    /**
     * 请求埋点
     *
     * @param mContext
     * @param Process 场景值
     * @param id
     * @param remark
     */
    public static void doStatistics( final Context mContext,  final String Process,  final String id,
                                       final String remark) {

        // The params are built on the calling thread before the worker starts, so the Context is
        // only read here; the worker only sends them.
        final Map<String, String> params = ObvifenBaseInfo.getInstance().buildStatisticsParams(mContext, Process, id, remark);

        // Each call starts its own thread and returns at once; the server reply is only logged,
        // never passed back.
        new Thread(new Runnable() {

            @Override
            public void run() {

                String stra = HttpReq.doStatisticsRequest(params);

                Logger.e("statistics", "statistics back info: " + stra);

            }

        }).start();

    }

    /**
     * 上报角色信息
     * 
     * @param params
     * @return
     */
    public static String doRoleStatisRequest(Map<String, String> params) {

        String rsp = "";
        // Role reports go to the same path that doRoleStatisRequestObvifen and doUploadLogRequest
        // use.
        String str = iphost + "api/statis_role.php";
        try {
            rsp = GetDataImpl.doRequest(str, params);
        } catch (Exception e) {

            e.printStackTrace();

        }

        return rsp;
    }

    /**
     * 
     * @param params
     * @return 用于游戏中心调用我们的登陆，游戏的加入
     */
    public static String doLoginRequest(Map<String, String> params) {
        String rsp = "";
        // This is not the path held in ysdklogin; the two login calls reach different scripts.
        String str = iphost + "api/ysdk_login.php";
        try {
            rsp = GetDataImpl.doRequest(str, params);
        } catch (Exception e) {

            e.printStackTrace();

        }
        return rsp;
    }

    /**
     * 
     * @param params
     * @return 用于初始化闪屏
     */
    public static String doJudgeRequest(Map<String, String> params) {
        String rsp = "";
        // Same channel-configuration path as SwitchPayRequest and doJudgeRequestObvifen; only the
        // logging around the call differs.
        String str = iphost + "api/channel_conf_switch.php";
        try {
            rsp = GetDataImpl.doRequest(str, params);
        } catch (Exception e) {

            e.printStackTrace();

        }
        return rsp;
    }

    /**
     * 
     * @param params
     * @return 手机上传日志
     */
    public static String doUploadLogRequest(Map<String, String> params) {
        String rsp = "";
        // Posts to the role-statistics path, the same one doRoleStatisRequest uses, not the
        // log.php path doUploadLogRequestObvifen uses.
        String str = iphost + "api/statis_role.php";
        try {
            rsp = GetDataImpl.doRequest(str, params);
        } catch (Exception e) {

            e.printStackTrace();

        }
        return rsp;
    }

    /**
     * 广点通
     * 
     * @param params
     * @return
     */
    public static String doGdtRequest(Map<String, String> params) {

        String rsp = "";
        // Under the ads directory rather than api, unlike most endpoints here.
        String str = iphost + "ads/client_report.php";

        try {
            rsp = GetDataImpl.doRequest(str, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsp;
    }

    /**
     * 从服务器请求数据
     * 
     * @param params
     * @return 返回的数据
     */

    public static String doRequestObvifen(Map<String, String> params) {


        // A null map short-circuits with "" and sends nothing, so callers see the same value as a
        // failed request.
        if (params == null) {
            QdJvLog.info("doRequest", "str is null");
            return "";
        }
        String str = iphost + "api/user_center.php";
        String rsp = "";
        // One record per call: url and the input map's text are stored first, then result, plus
        // exception on failure. Because it is a HashMap, the key order in the logged text is not
        // fixed.
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("url", str);
        infoMap.put("in", params.toString());
        try {
            rsp = GetDataImpl.doRequest(str, params);
            // checkJson only logs a bad body and never throws, so a non-JSON response is still
            // returned and still logged as a success.
            checkJson(rsp);
            infoMap.put("result", rsp);
            QdJvLog.info("doRequest", infoMap.toString());
            // Only the success path reaches the crash-log printer; failures go to QdJvLog.error
            // alone.
            QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // If the request itself threw, rsp is still "" here. If the failure came later, from
            // the logging calls, rsp already holds the real body, and that body is both recorded
            // and returned.
            infoMap.put("result", rsp);
            infoMap.put("exception", e.toString());
            QdJvLog.error("doRequest", infoMap.toString());
        }

        return rsp;
    }

    /**
     * 查询绑定的信息
     */
    public static String SelectSRequsetBind(Map<String, String> params) {
        if (params == null) {
            QdJvLog.info("SelectSRequsetBind", "str is null");
            return "";
        }
        // Same guarded pattern as doRequestObvifen, aimed at the phone-binding query path.
        String str = iphost + "api/check_bind_phone.php";
        String rsp = "";
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("url", str);
        infoMap.put("in", params.toString());
        try {
            rsp = GetDataImpl.doRequest(str, params);
            checkJson(rsp);
            infoMap.put("result", rsp);
            QdJvLog.info("doRequest", infoMap.toString());
            QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
            infoMap.put("result", rsp);
            infoMap.put("exception", e.toString());
            QdJvLog.error("doRequest", infoMap.toString());
        }

        return rsp;
    }

    /**
     * 
     * @param params
     * @return 用于初始化闪屏
     */
    public static String SwitchPayRequest(Map<String, String> params) {
        if (params == null) {
            // The log tag "SelectSRequsetBind" is reused by most of the guarded methods, so a
            // null-params entry under that tag does not identify which method produced it.
            QdJvLog.info("SelectSRequsetBind", "str is null");
            return "";
        }
        String str = iphost + "api/channel_conf_switch.php";

        String rsp = "";

        Map<String, String> infoMap = new HashMap<String, String>();

        infoMap.put("url", str);
        infoMap.put("in", params.toString());

        try {
            rsp = GetDataImpl.doRequest(str, params);
            checkJson(rsp);
            infoMap.put("result", rsp);
            QdJvLog.info("doRequest", infoMap.toString());
            QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
            infoMap.put("result", rsp);
            infoMap.put("exception", e.toString());
            QdJvLog.error("doRequest", infoMap.toString());
        }

        return rsp;
    }

    /**
     * Reaches the same device-check path as the requestBBregisterR constant. It also dumps the
     * params through Logger, and its QdJvLog entries use the tag "doPayRequest".
     */
    public static String dogetRegisterW(Map<String, String> params) {
        if (params == null) {
            QdJvLog.info("SelectSRequsetBind", "str is null");
            return "";
        }

        // Path and behaviour match requestBBregisterR, so either can be used to reach the device
        // check.
        String str = iphost + "api/check_device.php";

        String rsp = "";
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("url", str);
        infoMap.put("in", params.toString());

        StringBuilder posttext = new StringBuilder();
        for (java.util.Map.Entry<String, String> entry : params.entrySet()) {

            posttext.append("[ " + entry.getKey() + " :　" + entry.getValue() + " ],  ");
        }
        Logger.e(posttext.toString());
        try {
            rsp = GetDataImpl.doRequest(str, params);
            checkJson(rsp);
            infoMap.put("result", rsp);
            QdJvLog.info("doPayRequest", infoMap.toString());
            QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
            infoMap.put("result", rsp);
            infoMap.put("exception", e.toString());
            QdJvLog.error("doPayRequest", infoMap.toString());
        }

        return rsp;
    }

    /**
     * Unlike the other guarded methods, the caller passes the full URL in str, and str itself is
     * not null-checked. time is forwarded unchanged to doRequestWithtime, which defines its unit.
     */
    public static String doRequestTimeout(String str, Map<String, String> params,int time) {
        if (params == null) {
            QdJvLog.info("SelectSRequsetBind", "str is null");
            return "";
        }

        String rsp = "";
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("url", str);
        infoMap.put("in", params.toString());

        StringBuilder posttext = new StringBuilder();
        for (java.util.Map.Entry<String, String> entry : params.entrySet()) {

            posttext.append("[ " + entry.getKey() + " :　" + entry.getValue() + " ],  ");
        }
        Logger.e(posttext.toString());
        try {
            // The only call here that goes through the timed variant; every other method uses
            // GetDataImpl's default behaviour.
            rsp = GetDataImpl.doRequestWithtime(str, params,time);
            checkJson(rsp);
            infoMap.put("result", rsp);
            QdJvLog.info("doPayRequest", infoMap.toString());
            QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
            infoMap.put("result", rsp);
            infoMap.put("exception", e.toString());
            QdJvLog.error("doPayRequest", infoMap.toString());
        }

        return rsp;
    }


    /**
     * 从服务器请求充值接口数据
     *
     * @param params
     * @return 返回的数据
     */

    public static String doPayRequestObvifen(Map<String, String> params) {

        if (params == null) {
            QdJvLog.info("SelectSRequsetBind", "str is null");
            return "";
        }

        // Same charge path as the qsdkcharge constant, with a Logger dump of the params before
        // sending.
        String str = iphost + "api/charge.php";

        String rsp = "";
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("url", str);
        infoMap.put("in", params.toString());

        StringBuilder posttext = new StringBuilder();
        for (java.util.Map.Entry<String, String> entry : params.entrySet()) {

            posttext.append("[ " + entry.getKey() + " :　" + entry.getValue() + " ],  ");
        }
        Logger.e(posttext.toString());

        try {
            rsp = GetDataImpl.doRequest(str, params);
            checkJson(rsp);
            infoMap.put("result", rsp);
            QdJvLog.info("doPayRequest", infoMap.toString());
            QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
            infoMap.put("result", rsp);
            infoMap.put("exception", e.toString());
            QdJvLog.error("doPayRequest", infoMap.toString());
        }
        return rsp;
    }

    /**
     * 充值完成通知
     *
     * @param params
     * @return 返回的数据
     */
    public static String QdSdkPayFinishObvifen(Map<String, String> params) {

        if (params == null) {
            QdJvLog.info("QdSdkPayFinishObvifen", "str is null");
            return "";
        }

        // Notifies the server that a payment finished; the tag used everywhere here is the
        // method's own name.
        String str = iphost + "api/pay_finish.php";

        String rsp = "";
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("url", str);
        infoMap.put("in", params.toString());

        try {
            rsp = GetDataImpl.doRequest(str, params);
            checkJson(rsp);
            infoMap.put("result", rsp);
            QdJvLog.info("QdSdkPayFinishObvifen", infoMap.toString());
            QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
            infoMap.put("result", rsp);
            infoMap.put("exception", e.toString());
            QdJvLog.error("QdSdkPayFinishObvifen", infoMap.toString());
        }
        return rsp;
    }

    /**
     * 统计服务器请求数据
     *
     * @return 返回的数据
     */
    public static String doStatisticsRequestObvifen(Map<String, String> params) {

        // Statistics variant without the crash-log printer, so successful records reach QdJvLog
        // only.
        if (params == null) {
            QdJvLog.info("SelectSRequsetBind", "str is null");
            return "";
        }

        String str = iphost + "api/statistics.php";

        String rsp = "";
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("url", str);
        infoMap.put("in", params.toString());
        try {
            rsp = GetDataImpl.doRequest(str, params);
            checkJson(rsp);
            infoMap.put("result", rsp);
            QdJvLog.info("doStatisticsRequest", infoMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
            infoMap.put("result", rsp);
            infoMap.put("exception", e.toString());
            QdJvLog.error("doStatisticsRequest", infoMap.toString());
        }

        return rsp;
    }

    /**
     * 服务器的埋点
     *
     * @param mContext
     * @param Process
     * @param id
     * @param remark
     */
    public static void doStatisticsObvifen(final Context mContext, final String Process, final String id, final String remark) {

        // As in doStatistics, the params are built on the caller's thread and only the send runs
        // on the new thread.
        final Map<String, String> params = ObvifenBaseInfo.getInstance().buildStatisticsParams(mContext, Process, id, remark);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String stra = HttpReq.doStatisticsRequestObvifen(params);
                // Guards against a null reply from GetDataImpl, since rsp is assigned straight
                // from that call.
                if (stra != null) {
                    Logger.e("statistics", "statistics back info: " + stra);
                }
            }
        }).start();
    }

    /**
     * 上报角色信息
     *
     * @param params
     * @return
     */
    public static String doRoleStatisRequestObvifen(Map<String, String> params) {
        if (params == null) {
            QdJvLog.info("SelectSRequsetBind", "str is null");
            return "";
        }
        // Same path as doRoleStatisRequest, but guarded, checked and logged.
        String str = iphost + "api/statis_role.php";
        String rsp = "";
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("url", str);
        infoMap.put("in", params.toString());
        try {
            rsp = GetDataImpl.doRequest(str, params);
            checkJson(rsp);
            infoMap.put("result", rsp);
            QdJvLog.info("doRoleStatisRequest", infoMap.toString());
            QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
        } catch (Exception e) {

            e.printStackTrace();
            infoMap.put("result", rsp);
            infoMap.put("exception", e.toString());
            QdJvLog.error("doRoleStatisRequest", infoMap.toString());
        }

        return rsp;
    }

    /**
     * 上报角色信息
     *
     * @param params
     * @return
     */
    public static String doRoleMessageRequest(Map<String, String> params) {
        if (params == null) {
            QdJvLog.info("SelectSRequsetBind", "str is null");
            return "";
        }
        // Uses a path outside api/, under web/support; the doc comment matches
        // doRoleStatisRequestObvifen but the target differs.
        String str = iphost + "web/support/api/index.php";
        String rsp = "";
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("url", str);
        infoMap.put("in", params.toString());
        try {
            rsp = GetDataImpl.doRequest(str, params);
            checkJson(rsp);
            infoMap.put("result", rsp);
            QdJvLog.info("doRoleMessageRequest", infoMap.toString());
            QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
        } catch (Exception e) {

            e.printStackTrace();
            infoMap.put("result", rsp);
            infoMap.put("exception", e.toString());
            QdJvLog.error("doRoleMessageRequest", infoMap.toString());
        }

        return rsp;
    }

    /**
     * 用于初始化闪屏
     *
     * @param params
     * @return
     */
    public static String doJudgeRequestObvifen(Map<String, String> params) {

        if (params == null) {
            QdJvLog.info("SelectSRequsetBind", "str is null");
            return "";
        }

        // Third method on the channel-configuration path; this one also writes the URL to
        // Android's log before sending.
        String str = iphost + "api/channel_conf_switch.php";
        Log.e("httpurl", str);

        String rsp = "";
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("url", str);
        infoMap.put("in", params.toString());
        try {
            rsp = GetDataImpl.doRequest(str, params);
            checkJson(rsp);
            infoMap.put("result", rsp);
            QdJvLog.info("doJudgeRequest", infoMap.toString());
            QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
            infoMap.put("result", rsp);
            infoMap.put("exception", e.toString());
            QdJvLog.error("doJudgeRequest", infoMap.toString());
        }

        return rsp;
    }

    /**
     * 上传日志
     *
     * @param params
     * @return
     */
    public static String doUploadLogRequestObvifen(Map<String, String> params) {

        if (params == null) {
            QdJvLog.info("SelectSRequsetBind", "str is null");
            return "";
        }

        // Same path as the LoginHeardUrl constant. As in the statistics variant, successful
        // records skip the crash-log printer.
        String str = iphost + "api/log.php";

        Log.e("httpurl", str);

        String rsp = "";
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("url", str);
        infoMap.put("in", params.toString());
        try {
            rsp = GetDataImpl.doRequest(str, params);
            checkJson(rsp);
            infoMap.put("result", rsp);
            QdJvLog.info("doUploadLogRequest", infoMap.toString());

        } catch (Exception e) {
            e.printStackTrace();
            infoMap.put("result", rsp);
            infoMap.put("exception", e.toString());
            QdJvLog.error("doUploadLogRequest", infoMap.toString());
        }
        return rsp;
    }

    /**
     * 绑定手机号和账户
     * 
     * @param params
     * @return
     */
    public static String doBindPhoneRequest(Map<String, String> params) {

        if (params == null) {
            QdJvLog.info("SelectSRequsetBind", "str is null");
            return "";
        }

        // doBindPhoneRequest, doRegisterPhoneRequest, doBindPhoneMainRequest and doResetPassword
        // all post to this one path with identical handling, so only the params the caller fills
        // in can tell the requests apart.
        String str = iphost + "api/phone_api.php";

        // Writes the whole params map to Android's log before sending.
        Log.e("bindPhone", params.toString());

        String rsp = "";
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("url", str);
        infoMap.put("in", params.toString());
        try {
            rsp = GetDataImpl.doRequest(str, params);
            checkJson(rsp);
            infoMap.put("result", rsp);
            QdJvLog.info("doUploadLogRequest", infoMap.toString());
            QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
            infoMap.put("result", rsp);
            infoMap.put("exception", e.toString());
            QdJvLog.error("doUploadLogRequest", infoMap.toString());
        }

        return rsp;
    }

    /**
     * 实名认证
     * 
     * @param params
     * @return
     */
    public static String doRealRequest(Map<String, String> params) {

        if (params == null) {
            QdJvLog.info("SelectSRequsetBind", "str is null");
            return "";
        }

        // Identity-check path; the URL rather than the params is written to Android's log.
        String str = iphost + "api/authenticate.php";

        Log.e("doRealRequest", str);

        String rsp = "";
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("url", str);
        infoMap.put("in", params.toString());
        try {
            rsp = GetDataImpl.doRequest(str, params);
            checkJson(rsp);
            infoMap.put("result", rsp);
            QdJvLog.info("doUploadLogRequest", infoMap.toString());
            QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
            infoMap.put("result", rsp);
            infoMap.put("exception", e.toString());
            QdJvLog.error("doUploadLogRequest", infoMap.toString());
        }

        return rsp;
    }
    /**
     * 充值认证
     *
     * @param params
     * @return
     */
    public static String doRequestRealPay(Map<String, String> params) {

        if (params == null) {
            QdJvLog.info("SelectSRequsetBind", "str is null");
            return "";
        }

        // Payment-time identity check, a separate path from authenticate.php; here the params are
        // logged instead of the URL.
        String str = iphost + "api/charge_authenticate.php";

        Log.e("doRequestRealPay", params.toString());

        String rsp = "";
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("url", str);
        infoMap.put("in", params.toString());
        try {
            rsp = GetDataImpl.doRequest(str, params);
            checkJson(rsp);
            infoMap.put("result", rsp);
            QdJvLog.info("doUploadLogRequest", infoMap.toString());
            QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
            infoMap.put("result", rsp);
            infoMap.put("exception", e.toString());
            QdJvLog.error("doUploadLogRequest", infoMap.toString());
        }

        return rsp;
    }


    /**
     * 注册/修改密码手机号验证
     * 
     * @param params
     * @return
     */
    public static String doRegisterPhoneRequest(Map<String, String> params) {

        if (params == null) {
            QdJvLog.info("SelectSRequsetBind", "str is null");
            return "";
        }

        String str = iphost + "api/phone_api.php";

        Log.e("bindPhone", params.toString());

        String rsp = "";
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("url", str);
        infoMap.put("in", params.toString());
        try {
            rsp = GetDataImpl.doRequest(str, params);
            checkJson(rsp);
            infoMap.put("result", rsp);
            QdJvLog.info("doUploadLogRequest", infoMap.toString());
            QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
            infoMap.put("result", rsp);
            infoMap.put("exception", e.toString());
            QdJvLog.error("doUploadLogRequest", infoMap.toString());
        }

        return rsp;
    }

    /**
     * 游客注册
     *
     * @param params
     * @return
     */
    public static String doBBregister(Map<String, String> params) {

        if (params == null) {
            QdJvLog.info("SelectSRequsetBind", "str is null");
            return "";
        }

        // Guest registration path; the success and failure records are tagged
        // "doUploadLogRequest", like the phone methods.
        String str = iphost + "api/user_register.php";

        Log.e("bindPhone", params.toString());

        String rsp = "";
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("url", str);
        infoMap.put("in", params.toString());
        try {
            rsp = GetDataImpl.doRequest(str, params);
            checkJson(rsp);
            infoMap.put("result", rsp);
            QdJvLog.info("doUploadLogRequest", infoMap.toString());
            QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
            infoMap.put("result", rsp);
            infoMap.put("exception", e.toString());
            QdJvLog.error("doUploadLogRequest", infoMap.toString());
        }

        return rsp;
    }

    /**
     * 登录详情界面的绑定手机号
     *
     * @param params
     * @return
     */
    public static String doBindPhoneMainRequest(Map<String, String> params) {

        if (params == null) {
            QdJvLog.info("SelectSRequsetBind", "str is null");
            return "";
        }

        String str = iphost + "api/phone_api.php";

        Log.e("bindPhone", params.toString());

        String rsp = "";
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("url", str);
        infoMap.put("in", params.toString());
        try {
            rsp = GetDataImpl.doRequest(str, params);
            checkJson(rsp);
            infoMap.put("result", rsp);
            QdJvLog.info("doUploadLogRequest", infoMap.toString());
            QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
            infoMap.put("result", rsp);
            infoMap.put("exception", e.toString());
            QdJvLog.error("doUploadLogRequest", infoMap.toString());
        }

        return rsp;
    }
    /**
     * 重置密码
     *
     * @param params
     * @return
     */
    public static String doResetPassword(Map<String, String> params) {

        if (params == null) {
            QdJvLog.info("SelectSRequsetBind", "str is null");
            return "";
        }

        String str = iphost + "api/phone_api.php";

        // Unlike the other phone_api methods, this logs the URL, not the params, under the
        // "bindPhone" tag.
        Log.e("bindPhone", str);

        String rsp = "";
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("url", str);
        infoMap.put("in", params.toString());
        try {
            rsp = GetDataImpl.doRequest(str, params);
            checkJson(rsp);
            infoMap.put("result", rsp);
            QdJvLog.info("doUploadLogRequest", infoMap.toString());
            QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
            infoMap.put("result", rsp);
            infoMap.put("exception", e.toString());
            QdJvLog.error("doUploadLogRequest", infoMap.toString());
        }

        return rsp;
    }

    // 仅记录返回内容不是合法 JSON 的情况
    private static void checkJson(String rsp) {
        // Parses only to validate and discards the result. Any body that is not a JSON object
        // fails: "" fails, and "[1]" fails as well because a top-level array is not an object,
        // while {"a":1} passes silently.
        try {
            new JSONObject(rsp);

        } catch (JSONException e) {
            // Only JSONException is caught here; the caller's outer try still handles any other
            // exception from the parse.
            QdJvLog.error("JSONException", e.toString());
        }
    }

    /**
     * Logs only through Android's Log, with no checkJson and no crash-log printer, so invalid JSON
     * and successful records never reach QdJvLog.
     */
    public static String doAdsActivateRequest(Map<String, String> params) {
        if (params == null) {
            Log.e("str is null", "str is null");
            return "";
        }
        // Second endpoint under the ads directory, alongside the one doGdtRequest uses.
        String str = iphost + "ads/activate.php";

        String rsp = "";
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("url", str);
        infoMap.put("in", params.toString());
        try {
            rsp = GetDataImpl.doRequest(str, params);
            infoMap.put("result", rsp);
            Log.i("doAdsActivateRequest", infoMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // As in the guarded methods, rsp is "" when the request itself threw, and holds the
            // body if the later Log call failed.
            infoMap.put("result", rsp);
            infoMap.put("exception", e.toString());
            Log.e("doAdsActivateRequest", infoMap.toString());
        }
        return rsp;
    }
}
