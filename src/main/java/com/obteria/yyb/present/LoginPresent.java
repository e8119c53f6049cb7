/*
 * Exchanges the stored YSDK login for a game account. ysLogin shows a loading dialog and reads the
 * cached login record. It then posts a signed body with device ids, the open id, the account type
 * and the access token, with this object as the reply listener. onFailed and onSuccess dismiss
 * that dialog and pass a YSUser to the listener. On success the returned token is stored on the
 * Wan3456 singleton for later payment requests. ysLogin must run before either callback, because
 * both use the dialog it creates.
 */
package com.obteria.yyb.present;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.obteria.yyb.Wan3456;
import com.obteria.yyb.bean.YSUser;
import com.obteria.yyb.listener.UserCallBackListener;
import com.obteria.yyb.tools.DesTool;
import com.obteria.yyb.tools.MyJSONObject;
import com.obteria.yyb.tools.Tool;
import com.obteria.yyb.tools.YSTool;
import com.obteria.yyb.utils.DeviceUtils;
import com.obteria.yyb.utils.HttpUtils_2;
import com.obteria.yyb.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresent implements HttpUtils_2.HttpSingleListener {
    private UserCallBackListener mUserCallBackListener;
    /**
     * Holds the dialog from the latest ysLogin call; both callbacks dismiss it.
     */
    private Dialog dialog;

    public LoginPresent(UserCallBackListener userCallBackListener) {
        this.mUserCallBackListener = userCallBackListener;
    }

    public void ysLogin(Context context) {
        dialog = YSTool.loadingDialog(context, "正在加载...");
        try {
            UserLoginRet ret = new UserLoginRet();
            // Fills ret from YSDK's stored login state; the open id, platform and access token
            // below are read from it.
            YSDKApi.getLoginRecord(ret);  //获取返回值
            MyJSONObject js = new MyJSONObject();
            js.put("channel_ad_id", Tool.getConfigId(context, "channelAdId"));
            js.put("random_id", DeviceUtils.getAndroidID());
            js.put("imei", DeviceUtils.getImei());
            js.put("mac", DeviceUtils.getMacAddress());
            js.put("sdk_version", "1.0.4");//SDK 版本号
            js.put("open_id", ret.open_id);//这个参数为用户在应用背后的唯一标识
            // Platform 1 maps to "qq"; every other value, including an unset one, is sent as
            // "wechat".
            js.put("account_type", ret.platform == 1 ? "qq" : "wechat");    //账号类型 qq 或者 wechat
            js.put("ysdk_access_token", ret.getAccessToken());//登入验证参数
            js.put("debug", false);   //测试模式下为true
            String sign = DesTool.getSign(context, js.toString());  //获取签名
            HttpUtils_2.getInstance().doPost("http://api.gamesdk.example/v3/user/ysdklogin?sign=" + sign, js, this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int type) {
        // A transport failure reports a fixed message rather than one from the server.
        dialog.dismiss();
        YSUser ysUser = new YSUser();
        ysUser.setMsg("登录失败");
        mUserCallBackListener.onLoginCallBack(YSUser.LOGIN_FAIL, ysUser);
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.d("1.0.4", "邑世登录回调：" + response);
        dialog.dismiss();
        YSUser ysUser = new YSUser();
        try {
            JSONObject json = new JSONObject(response);
            int errno = json.optInt("errno");
            // Any errno other than 1, including a missing one that optInt reads as 0, is a failure
            // carrying the server's msg text.
            if (errno != 1) {
                ysUser.setMsg(json.optString("msg"));
                mUserCallBackListener.onLoginCallBack(YSUser.LOGIN_FAIL, ysUser);
            } else {
                JSONObject jsonData = json.optJSONObject("data");
                ysUser.setMsg(json.optString("msg"));
                ysUser.setUid(jsonData.optString("userid"));
                ysUser.setTstamp(jsonData.optInt("tstamp"));
                ysUser.setSign(jsonData.optString("sign"));
                // PayPresent reads this token for its order, result and pay-list requests.
                Wan3456.getInstance().token = jsonData.optString("token");//登入成功返回的TOKEN令牌在后面支付中也需要用到
                mUserCallBackListener.onLoginCallBack(YSUser.LOGIN_SUCCESS, ysUser);
            }
        } catch (JSONException e) {
            // A reply that cannot be parsed as JSON is reported as a login failure with its own
            // message.
            e.printStackTrace();
            ysUser.setMsg("登录异常");
            mUserCallBackListener.onLoginCallBack(YSUser.LOGIN_FAIL, ysUser);
        }
    }
}
