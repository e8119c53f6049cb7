package com.obteria.yyb.present;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.obteria.yyb.Wan3456;
import com.obteria.yyb.YSPayActivity;
import com.obteria.yyb.bean.PaymentInfo;
import com.obteria.yyb.listener.SwitchPayCallBackListener;
import com.obteria.yyb.tools.DesTool;
import com.obteria.yyb.tools.MyJSONObject;
import com.obteria.yyb.tools.YSTool;
import com.obteria.yyb.utils.DeviceUtils;
import com.obteria.yyb.utils.HttpUtils_2;
import com.obteria.yyb.utils.LogUtils;
import com.obteria.yyb.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换支付(非应用宝官方支付)的P层：按所选支付方式向服务器下单，再交给对应的支付插件
 */
public class SwitchPayPresent implements HttpUtils_2.HttpSingleListener {
    private SwitchPayCallBackListener mListener;
    private Context mContext;
    private Dialog mDialog;

    public SwitchPayPresent(SwitchPayCallBackListener listener) {
        mListener = listener;
    }

    /**
     * 下单
     *
     * @param payType 支付方式：alipay、yeepay、wftpay、unionpay、zwxpay、wechat
     */
    public void switchPay(Context context, String payType, PaymentInfo paymentInfo) {
        mContext = context;
        mDialog = YSTool.loadingDialog(context, "正在下单...");
        try {
            MyJSONObject js = new MyJSONObject();
            js.put("token", Wan3456.getInstance().token);//TOKEN
            js.put("pay_type", payType);//支付方式
            js.put("role_name", paymentInfo.getGameRole());//角色名称
            js.put("server_id", paymentInfo.getServerId());//服务器id
            js.put("extra_info", paymentInfo.getExtraInfo());//cp透传参数
            js.put("money", paymentInfo.getAmount());//充值金额
            js.put("game_version", DeviceUtils.getGameVersion());//游戏的版本号
            js.put("sdk_version", "1.0.4");//SDK 版本号
            String sign = DesTool.getSign(context, js.toString());  //获取签名
            HttpUtils_2.getInstance().doPost("http://api.gamesdk.example/v3/pay/ysdkpayorder?sign=" + sign, js, this);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            mDialog.dismiss();
            ToastUtils.showShort("下单失败");
        }
    }

    @Override
    public void onFailed(int type) {
        mDialog.dismiss();
        ToastUtils.showShort("网络异常，下单失败");
        mListener.showPayDialog(YSPayActivity.PAY_CANCLE);
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.d("1.0.4", "切换支付下单:" + response);
        mDialog.dismiss();
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("errno") != 1) {
                String msg = json.optString("msg");
                ToastUtils.showShort(TextUtils.isEmpty(msg) ? "下单失败" : msg);
                mListener.showPayDialog(YSPayActivity.PAY_CANCLE);
                return;
            }
            JSONObject data = json.optJSONObject("data");
            String payType = data.optString("pay_type");
            if ("zwxpay".equals(payType)) {
                mListener.zwxPay(data.optString("zwx_prepay_id"), data.optString("zwx_prepay_url"));
            } else if ("wftpay".equals(payType)) {
                mListener.wftPay(data.optString("wft_token_id"), data.optString("order_id"));
            } else if (!TextUtils.isEmpty(data.optString("pay_url"))) {
                //支付宝、易宝、银联、微信H5：在浏览器中打开收银台
                openPayUrl(data.optString("pay_url"));
            } else {
                ToastUtils.showShort("暂不支持该支付方式");
                mListener.payCancle();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showShort("下单失败");
            mListener.showPayDialog(YSPayActivity.PAY_CANCLE);
        }
    }

    private void openPayUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(mContext instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("未找到可打开支付页面的浏览器");
            mListener.showPayDialog(YSPayActivity.PAY_CANCLE);
        }
    }
}
