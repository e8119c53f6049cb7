package cn.obvifen.sdk.ActionP.weixin;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.DialogView;
import com.tencent.tmgp.bztxzhs.utils.Logger;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.ActionP.PayActivity;
import cn.obvifen.sdk.ActionP.WebViewActivity;
import cn.obvifen.sdk.ActionP.entity.PayCallbackInfo;
import cn.obvifen.sdk.ActionP.view.PayDetailView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付：向支付服务器下单，得到微信 H5 支付页后在网页中完成支付，
 * 网页通过 PayCbJsInterface 回调结果
 */
public  class   WeixinView  extends PayDetailView  implements View.OnClickListener {
    private long lasttime = 0;
    private static final int RQF_PAY = 1;
    private ChargeTask chargeTask;

    public WeixinView(PayActivity activity, int currentView) {
        super(activity, currentView);
    }

    @Override
    public void activityCreated() {
        initView();
    }

    public void initView() {
        detailConfirmBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        if (time - lasttime >= 1500) {
            lasttime = time;
            int vid = v.getId();
            if (vid == ResUtil.getId(activity, "obvifen_paydetail_confirm")) {
                dialog = DialogView.showWaitingDialog(activity);
                chargeTask = new ChargeTask();
                chargeTask.execute();
                ObvifenBaseInfo.isObvifenCharge = true;
                HttpReq.doStatistics(activity, "charge", "open", "weixin");
            }
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.e("tag", "weixin mHandler .................");
            if (msg.what != RQF_PAY) {
                return;
            }
            String weixinRes = msg.obj == null ? msg.getData().getString("resultCode") : msg.obj.toString();
            if (weixinRes != null && weixinRes.equalsIgnoreCase("success")) {
                HttpReq.doStatistics(activity, "charge", "success", "weixin");
                PayCallbackInfo callback = new PayCallbackInfo();
                callback.statusCode = 0;
                callback.money = cppayment.getMoney();
                callback.desc = activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_success_des"));
                activity.callback(callback);
            } else {
                showfailInfo(activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_fail")));
                HttpReq.doStatistics(activity, "charge", "fail", "weixin");
            }
        }
    };


    class ChargeTask extends SdkAsyncTask<String> {

        public ChargeTask() {
        }
        @Override
        protected String doInBackground() {
            String resultstr=null;
            Map<String, String> s = ObvifenBaseInfo.getInstance().buildCommonPayParams(cppayment.getMoney(),cppayment.getItem_desc(),cppayment.getExt(),"weixin_charge",activity);
            if(s!=null){
                resultstr = HttpReq.doPayRequest(s, HttpReq.qsdkcharge);
                Logger.e("weixin 订单", resultstr+"");
                if(resultstr==null) resultstr ="";
                if(QdSdkManager.open_log.equals("1"))
                    QdUploadLogManager.Upload(activity,s.toString(),resultstr,"weixin_charge");
            }
            return resultstr;
        }

        @Override
        protected void onPostExecute(String  resultstr) {
            DialogView.cancelDialog(dialog);
            if (resultstr != null && ! resultstr.equals("")) {
                try {
                    JSONObject js = new JSONObject(resultstr);
                    int code = js.getInt("code");
                    String msg = js.getString("message");
                    if (code == 0) {
                        JSONObject resjs = new JSONObject(msg);
                        String url = resjs.getString("url");
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                        WebViewActivity.start(activity, mHandler, RQF_PAY, url, cppayment.getTitleStr());
                    } else {
                        Logger.e("pay error", msg + "");
                        showfailInfo(activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_fail")));
                        HttpReq.doStatistics(activity, "charge", "fail", "weixin");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    HttpReq.doStatistics(activity, "charge", "fail", "weixin");
                }
            } else {
                HttpReq.doStatistics(activity, "charge", "fail", "weixin");
            }
        }

        @Override
        public Activity getOwnerActivity() {
            return activity;
        }

        @Override
        protected void onCancelled() {
        }
    };

}
