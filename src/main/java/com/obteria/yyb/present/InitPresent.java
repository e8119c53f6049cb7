/*
 * Registers the device with the game server. init puts the channel id, device identifiers, brand,
 * model, network type and version numbers into a JSON body, signs its text and posts it, with this
 * object as the reply listener. Each reply path sets the shared Wan3456.isInit flag and reports to
 * the listener given at construction: code 1 for success and 0 for every failure.
 */
package com.obteria.yyb.present;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obteria.yyb.Wan3456;
import com.obteria.yyb.listener.InitCallBackListener;
import com.obteria.yyb.tools.DesTool;
import com.obteria.yyb.tools.MyJSONObject;
import com.obteria.yyb.tools.Tool;
import com.obteria.yyb.utils.DeviceUtils;
import com.obteria.yyb.utils.HttpUtils_2;
import com.obteria.yyb.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化的P层
 */

public class InitPresent implements HttpUtils_2.HttpSingleListener {
    /**
     * Receives the outcome from onFailed or onSuccess; it is called without a null check.
     */
    private InitCallBackListener mInitCallBackListener;

    public InitPresent(InitCallBackListener initCallBackListener) {
        mInitCallBackListener = initCallBackListener;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        try {
            MyJSONObject jsonObject = new MyJSONObject();
            jsonObject.put("channel_ad_id", Tool.getConfigId(context, "channelAdId"));
            jsonObject.put("random_id", DeviceUtils.getAndroidID());
            jsonObject.put("imei", DeviceUtils.getImei());
            jsonObject.put("mac", DeviceUtils.getMacAddress());
            jsonObject.put("brand", DeviceUtils.getManufacturer());
            jsonObject.put("model", DeviceUtils.getModel());
            jsonObject.put("net_type", Tool.getCurrentNetworkType(context));
            jsonObject.put("game_version", DeviceUtils.getGameVersion());
            jsonObject.put("sdk_version", "1.0.4");
            jsonObject.put("os_version", DeviceUtils.getSDKVersion());
            // The signature covers the body's text as it stands here, so every field must be put
            // before this line.
            String sign = DesTool.getSign(context, jsonObject.toString());
            HttpUtils_2.getInstance().doPost("http://api.gamesdk.example/v3/game/init?sign=" + sign, jsonObject, this);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            // If reading the config id or building the JSON fails, nothing is posted and the
            // listener is never called, so isInit keeps its previous value.
            e.printStackTrace();
            LogUtils.d("1.0.4","获取参数异常------");
        }

    }

    @Override
    public void onFailed(int type) {
        Wan3456.isInit = false;
        mInitCallBackListener.callback(0, "初始化失败");
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.d("1.0.4", response);
        try {
            JSONObject obj = new JSONObject(response);
            // optInt yields 0 when errno is missing or not numeric, so only an explicit errno of 1
            // counts as success; for example {"errno":0} and {} both report failure.
            int errno = obj.optInt("errno");
            if (errno != 1) {
                Wan3456.isInit = false;
                mInitCallBackListener.callback(0, "初始化失败");
            } else {
                Wan3456.isInit = true;
                mInitCallBackListener.callback(1, "初始化成功");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Wan3456.isInit = false;
            mInitCallBackListener.callback(0, "初始化失败");
        }
    }

}
