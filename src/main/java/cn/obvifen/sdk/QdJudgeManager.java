package cn.obvifen.sdk;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.utils.CommMessage;

import com.tencent.tmgp.bztxzhs.utils.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QdJudgeManager {
    public static int qdsdk = 0;
    public static int MSDN = 1;
    /**
     * Global Object Instance
     */
    private static QdJudgeManager instance = null;

    private static Dialog Dlog;

    private static Thread thread = null;


    public static void Judge(final Context context,String uid,final QdJudgeCallback icallback ) {
        final Map<String, String> params = ObvifenBaseInfo.getInstance().buildChannelSwitchParams(context,uid);
        Log.e("judgeeparam","judgeeparam");
        if (params == null) {
            Log.e("Judge", "params is null");
        }else{
            Log.e("qdjudgeparam","qdjudgeparam"+params.toString());
            thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    String rst = HttpReq.doJudgeRequest(params);

                    Logger.e("channel switch ret", rst);

                    if ((rst != null) && !rst.equals("")) {
                        try {
                            Log.e("qdjudgerst","qdjudgerst"+rst);
                            JSONObject json = new JSONObject(rst);
                            if (json == null) return;
                            int code = json.getInt("code");
                            String msg = json.getString("message");
                            if(code==0){
                                JSONObject msgjson = new JSONObject(msg);
                                if(msgjson==null){
                                    return;
                                }

                                String charge_switch = msgjson.optString("charge_switch");
                                if(charge_switch.equals("1"))
                                {
                                    Log.e("yqsdkcharge","yqsdkchargeqdsdk");
                                    CommMessage.ysdk_qdsdkcharge = true;
                                }else{
                                    Log.e("yqsdkcharge","yqsdkchargeysdk");
                                    CommMessage.ysdk_qdsdkcharge = false;
                                }
                                String reyun_switch = msgjson.optString("reyun_switch");
                                String web_pay = msgjson.optString("web_pay");
                                String open_log = msgjson.optString("open_log");

                                QdChannelSwitchResult channelSwitchResult =null;

                                if(charge_switch!=null && charge_switch.equals("1")){
                                    String actionmsg = msgjson.optString("charge_switch_list");

                                    JSONObject actionjson = new JSONObject(actionmsg);
                                    String oneflag = actionjson.optString("alipay");
                                    String twoflag =actionjson.optString("weixin");
                                    channelSwitchResult = new QdChannelSwitchResult(web_pay,reyun_switch,open_log,charge_switch,oneflag,twoflag);
                                }else{
                                    channelSwitchResult = new QdChannelSwitchResult(web_pay,reyun_switch,open_log,charge_switch,"0","0");
                                }

                                icallback.callback(code,channelSwitchResult);
                            }else{
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (rst == null) {
                        rst = "";
                    }

                    if(QdSdkManager.open_log.equals("1")){

                        QdUploadLogManager.Upload(context,params.toString(),rst,"getStatus");

                    }
                }
            });

            thread.start();
        }
    }

}
