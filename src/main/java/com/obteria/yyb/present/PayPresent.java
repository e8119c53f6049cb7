/*
 * Drives a purchase through the game server and YSDK recharge. getPayOrderId posts the order with
 * role, server, amount and login-record keys. Its reply either reports the payment as already
 * done, or starts a YSDK recharge with the server's order id, or, when the server's switch is on,
 * fetches a payment channel list through getPaylist and opens YSPayActivity with it. After a
 * successful recharge, queryBalance posts the result to the server. The PaymentInfo and Context
 * saved by getPayOrderId or getPaylist are shared with the inner listeners and with queryBalance,
 * so one of those methods must run first on the same instance.
 */
package com.obteria.yyb.present;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.obteria.yyb.Wan3456;
import com.obteria.yyb.YSPayActivity;
import com.obteria.yyb.bean.PaymentInfo;
import com.obteria.yyb.tools.DesTool;
import com.obteria.yyb.tools.MyJSONObject;
import com.obteria.yyb.tools.YSTool;
import com.obteria.yyb.utils.DeviceUtils;
import com.obteria.yyb.utils.HttpUtils_2;
import com.obteria.yyb.utils.LogUtils;
import com.obteria.yyb.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPresent {
    /**
     * Set by getPayOrderId and getPaylist, and read later by the reply listeners and by
     * queryBalance.
     */
    private PaymentInfo mPaymentInfo;
    private Context mContext;
    /**
     * Only getPaylist creates this dialog, and only PayListListener dismisses it.
     */
    private Dialog mDialog;

    /**
     * 获取订单号接口
     */
    public void getPayOrderId(Context context, PaymentInfo paymentInfo) {
        mPaymentInfo = paymentInfo;
        mContext = context;
        try {
            UserLoginRet ret = new UserLoginRet();
            LogUtils.d("UserLoginRet----------" + ret.toString());
            // Fills ret from YSDK's stored login; the platform, open id, tokens, pf and pf_key
            // below all come from it.
            YSDKApi.getLoginRecord(ret);  //获取返回值
            MyJSONObject js = new MyJSONObject();
            // The token is the one LoginPresent saved after the server login.
            js.put("token", Wan3456.getInstance().token);//TOKEN
            js.put("role_name", paymentInfo.getGameRole());//角色名称
            js.put("server_id", paymentInfo.getServerId());//服务器id
            js.put("extra_info", paymentInfo.getExtraInfo());//cp透传参数
            js.put("money", paymentInfo.getAmount());//充值金额
            js.put("debug", false);//测试环境值为true
            js.put("account_type", ret.platform == 1 ? "qq" : "wechat");    //账号类型 qq 或者 wechat
            js.put("open_id", ret.open_id);
            // QQ accounts (platform 1) send the pay token as open_key; all others send the access
            // token.
            String open_key = ret.platform == 1 ? ret.getPayToken() : ret.getAccessToken();
            js.put("open_key", open_key);
            js.put("pf", ret.pf);
            js.put("pf_key", ret.pf_key);
            String sign = DesTool.getSign(context, js.toString());  //获取签名
            // Each request gets a new PayOrderIdListener, but it reads mPaymentInfo and mContext
            // only when the reply arrives. A later call on this instance therefore changes what an
            // earlier reply uses.
            HttpUtils_2.getInstance().doPost("http://api.gamesdk.example/v3/pay/ysdkpayinit?sign=" + sign, js, new PayOrderIdListener());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向服务器提交充值结果
     */
    public void queryBalance(PayRet payRet) {
        try {
            UserLoginRet ret = new UserLoginRet();
            YSDKApi.getLoginRecord(ret);  //获取返回值
            MyJSONObject js = new MyJSONObject();
            js.put("token", Wan3456.getInstance().token);//TOKEN
            // The order id is read from the YSDK pay result's ysdkExtInfo; yybPay passed the
            // server's order id to recharge.
            js.put("order_id", payRet.ysdkExtInfo);//服务器订单号
            // mPaymentInfo is read here, so getPayOrderId must have run on this instance before
            // the recharge result arrives.
            js.put("money", mPaymentInfo.getAmount());//充值金额
            js.put("debug", false);//测试环境值为true
            js.put("account_type", ret.platform == 1 ? "qq" : "wechat");    //账号类型 qq 或者 wechat
            js.put("open_id", ret.open_id);
            String open_key = ret.platform == 1 ? ret.getPayToken() : ret.getAccessToken();
            js.put("open_key", open_key);
            js.put("pf", ret.pf);
            js.put("pf_key", ret.pf_key);
            String sign = DesTool.getSign(mContext, js.toString());  //获取签名
            // Both reply handlers are empty: the result is posted, but its outcome is not acted
            // on.
            HttpUtils_2.getInstance().doPost("http://api.gamesdk.example/v3/pay/ysdkpayresult?sign=" + sign, js, new HttpUtils_2.HttpSingleListener() {
                @Override
                public void onFailed(int type) {
                }

                @Override
                public void onSuccess(String response) {
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入应用宝支付
     */
    private void yybPay(PaymentInfo paymentInfo, String ys_order_id) {
        //充值数量为金额*10
        YSDKApi.recharge(String.valueOf(paymentInfo.getServerId()), String.valueOf(paymentInfo.getAmount().intValue() * 10), false, null, ys_order_id, new YYBPayListener());
    }

    /**
     * 获取支付渠道接口
     */
    public void getPaylist(Context context, PaymentInfo paymentInfo) {
        mContext = context;
        mPaymentInfo = paymentInfo;
        // The dialog is shown before signing. A failure in the catch blocks below leaves it open,
        // because only PayListListener dismisses it.
        mDialog = YSTool.loadingDialog(context, "正在加载");
        try {
            MyJSONObject js = new MyJSONObject();
            js.put("token", Wan3456.getInstance().token);//TOKEN
            js.put("game_version", DeviceUtils.getGameVersion());//游戏的版本号
            js.put("sdk_version", "1.0.4");//SDK 版本号
            String sign = DesTool.getSign(context, js.toString());  //获取签名
            // The signed body carries only the token and the version numbers; the saved payment
            // info is passed on locally when the list arrives.
            HttpUtils_2.getInstance().doPost("http://api.gamesdk.example/v3/pay/ysdkpaylist?sign=" + sign, js, new PayListListener());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the pay channel list reply. It dismisses the loading dialog and opens YSPayActivity
     * with the data object's text and the saved payment info, but only when errno is 1.
     */
    class PayListListener implements HttpUtils_2.HttpSingleListener {

        @Override
        public void onFailed(int type) {
            mDialog.dismiss();
        }

        @Override
        public void onSuccess(String response) {
            LogUtils.d("1.0.4", response);
            mDialog.dismiss();
            // An empty body and an errno other than 1 end in the same toast; a body that is not
            // JSON only prints a stack trace and shows no toast.
            if (TextUtils.isEmpty(response)) {
                ToastUtils.showShort("获取支付列表失败");
            } else {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("errno") != 1) {
                        ToastUtils.showShort("获取支付列表失败");
                    } else {
                        JSONObject jsonData = json.optJSONObject("data");
                        YSPayActivity.startPayActivity(mContext, jsonData.toString(), mPaymentInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the order reply from getPayOrderId and picks the payment route. A transport failure,
     * an empty body and an errno other than 1 all show the same toast.
     */
    class PayOrderIdListener implements HttpUtils_2.HttpSingleListener {

        @Override
        public void onFailed(int type) {
            ToastUtils.showShort("初始化订单失败");
        }

        @Override
        public void onSuccess(String response) {
            LogUtils.d("1.0.4", "初始化订单:" + response);
            if (TextUtils.isEmpty(response)) {
                ToastUtils.showShort("初始化订单失败");
            } else {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("errno") != 1) {
                        ToastUtils.showShort("初始化订单失败");
                    } else {
                        // There are three routes, chosen by the data flags. If is_pay_success is
                        // true, a completion toast shows and nothing else happens. Otherwise a
                        // false or missing switch goes to yybPay, which recharges ten times the
                        // amount as a count: an amount of 6 becomes "60", and 6.5 is first
                        // truncated to 6. A true switch fetches the pay list.
                        JSONObject jsonData = json.optJSONObject("data");
                        //充值是否已成功
                        if (jsonData.optBoolean("is_pay_success")) {
                            ToastUtils.showShort("充值完成");
                        } else if (!jsonData.optBoolean("switch")) {
                            //走应用宝官方支付流程
                            yybPay(mPaymentInfo, jsonData.optString("order_id"));
                        } else {
                            //获取支付渠道
                            getPaylist(mContext, mPaymentInfo);
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON only prints a stack trace, with no toast.
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 应用宝支付回调
     */
    class YYBPayListener implements PayListener {
        /**
         * Only two cases are handled. A ret of 0 with payState 0 posts the result through
         * queryBalance; a non-zero ret with flag 3100 asks the user to log in again. Every other
         * state or flag is ignored without any message.
         */
        @Override
        public void OnPayNotify(PayRet payRet) {
            if (payRet.ret == 0) {
                switch (payRet.payState) {
                    case 0:
                        LogUtils.d("1.0.4", "应用宝充值回调--->" + payRet.toString());
                        queryBalance(payRet);
                        break;
                }
            } else {
                /**如果过期**/
                switch (payRet.flag) {
                    case 3100:
                        ToastUtils.showShort("请重新登录");
                        break;
                }
            }

        }

    }
}
