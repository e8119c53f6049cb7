/*
 * Drives an Alipay charge from this payment detail view. A confirm tap shows a waiting dialog and
 * starts ChargeTask, which builds the common pay parameters from cppayment and posts them to the
 * charge endpoint. When the server answers code 0, its message string goes to AlipayThread, which
 * runs AlipayProxy.pay and hands the "execute" entry back to mHandler. mHandler turns that result
 * into a success callback on the activity or a failure notice. Each outcome is also reported
 * through HttpReq.doStatistics.
 */
package cn.obvifen.sdk.ActionP.ali;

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
import cn.obvifen.sdk.ActionP.AlipayProxy;
import cn.obvifen.sdk.ActionP.PayActivity;
import cn.obvifen.sdk.ActionP.entity.Pay;
import cn.obvifen.sdk.ActionP.entity.PayCallbackInfo;
import cn.obvifen.sdk.ActionP.view.PayDetailView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public  class   AlipayView  extends PayDetailView  implements View.OnClickListener {
    private Pay pay;
    /**
     * Time of the last accepted click in milliseconds; it starts at 0, so the first tap always
     * passes the 1500 ms gap check.
     */
    private long lasttime = 0;
    /**
     * The only message code mHandler acts on; AlipayThread stamps it on every result message.
     */
    private static final int RQF_PAY = 1;
    private ChargeTask chargeTask;
    private String orderId;

    public AlipayView(PayActivity activity, int currentView) {
        super(activity, currentView);
    }

    @Override
    public void activityCreated() {
        initView();
    }

    /**
     * Only the confirm button gets this listener here, so the charge-amount branch in onClick is
     * reached only if another part of the view registers it.
     */
    public void initView() {
        detailConfirmBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps closer than 1500 ms to the last accepted one are dropped without updating lasttime.
        // For example, a tap at 10000 is accepted, one at 11000 is ignored (gap 1000), and one at
        // 11500 is accepted (gap 1500).
        long time = System.currentTimeMillis();
        if (time - lasttime >= 1500) {
            lasttime = time;
            int vid = v.getId();
            if (vid == ResUtil.getId(activity, "obvifen_paydetail_confirm")) {
                // The dialog is kept in the shared field so ChargeTask.onPostExecute can dismiss
                // it once the server replies.
                dialog = DialogView.showWaitingDialog(activity);
                chargeTask = new ChargeTask();
                chargeTask.execute();
                ObvifenBaseInfo.isObvifenCharge = true;
                HttpReq.doStatistics(activity, "charge", "open", "alipay");
            } else if (vid == ResUtil.getId(activity, "obvifen_pay_chargemoney")) {
                selectAmount();
            }
        }
    }

    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that constructs
     * this view. That is where the payment result is read and the UI feedback shown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.e("tag", "mHandler .................");
            String alipayRes = (String) msg.obj;
            // A null or empty result counts as a failure whatever msg.what is, and returns before
            // AlipayResult is built.
            if (alipayRes == null || alipayRes.length() == 0) {
                //支付失败
                showfailInfo(activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_fail")));
                HttpReq.doStatistics(activity, "charge", "fail", "alipay");

                return;
            }
            String alipayInfo = (String) msg.obj;
            AlipayResult result = new AlipayResult(alipayInfo);
            switch (msg.what) {
                case RQF_PAY:
                    Boolean isPaySucess = false;
                    // Only the status strings "9000" and "8000" count as success; any other
                    // status, including an empty one, goes to the failure path.
                    if (result.resultStatus.equals("9000") || result.resultStatus.equals("8000")) {
                        isPaySucess = true;
                        HttpReq.doStatistics(activity, "charge", "success", "alipay");
                    } else {
                        HttpReq.doStatistics(activity, "charge", "fail", "alipay");
                    }
                    if (isPaySucess) {
                        PayCallbackInfo callback = new PayCallbackInfo();
                        callback.statusCode = 0;
                        // The reported money comes from cppayment, the same amount ChargeTask sent
                        // to the server.
                        callback.money = cppayment.getMoney();
                        callback.desc = activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_success_des"));
                        activity.callback(callback);

                    } else {
                        showfailInfo(activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_fail")));
                    }
                    break;
            }
        }
    };


    class ChargeTask extends SdkAsyncTask<String> {

        public ChargeTask() {
        }
        @Override
        protected String doInBackground() {
            // Stays null when buildCommonPayParams returns null, so onPostExecute sees no response
            // and records a failure.
            String resultstr=null;
            Map<String, String> s = ObvifenBaseInfo.getInstance().buildCommonPayParams(cppayment.getMoney(),cppayment.getItem_desc(),cppayment.getExt(),"alipay_charge",activity);
            if(s!=null){
                resultstr = HttpReq.doPayRequest(s, HttpReq.qsdkcharge);
                Logger.e("alipay 订单", resultstr+"");
                // A null response is turned into an empty string so the log upload below and
                // onPostExecute both handle it as text.
                if(resultstr==null) resultstr ="";
                // The request and response are uploaded only when the open_log switch is exactly
                // "1".
                if(QdSdkManager.open_log.equals("1"))
                    QdUploadLogManager.Upload(activity,s.toString(),resultstr,"alipay_charge");
            }
            return resultstr;
        }

        @Override
        protected void onPostExecute(String  resultstr) {
            // The waiting dialog is dismissed first so it closes on every path, including parse
            // errors.
            DialogView.cancelDialog(dialog);
            if (resultstr != null && ! resultstr.equals("")) {
                try {
                    JSONObject js = new JSONObject(resultstr);
                    if (js != null) {
                        // Both fields are read before the code is checked, so a reply missing
                        // "code" or "message" ends in the JSONException branch. That branch
                        // records a failure but shows no failure message.
                        int code = js.getInt("code");
                        String msg = js.getString("message");
                        if (code == 0) {
                            // On code 0 the "message" field carries the payment string handed to
                            // AlipayProxy.pay.
                            new AlipayThread(msg).start();
                        } else {
                            showfailInfo(activity.getResources().getString(ResUtil.getStringId(activity, "obvifen_pay_fail")));
                            HttpReq.doStatistics(activity, "charge", "fail", "alipay");
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    HttpReq.doStatistics(activity, "charge", "fail", "alipay");
                }
            } else {
                HttpReq.doStatistics(activity, "charge", "fail", "alipay");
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


    /**
     * Runs the Alipay call on its own thread and passes the result to mHandler, so the result is
     * handled on the handler's thread.
     */
    class AlipayThread extends Thread {
        private String conf;

        protected AlipayThread(String config) {
            super();
            this.conf = config;
        }

        @Override
        public void run() {
            Map<String, String> result = null;
            String msg;
            try {
                result = new AlipayProxy(activity).pay(conf);
                // Only the "execute" entry of the proxy's result map is forwarded; a missing entry
                // becomes a null obj, which mHandler treats as a failure.
                msg = result.get("execute");
                Message message = new Message();
                message.what = RQF_PAY;
                message.obj = msg;
                mHandler.sendMessage(message);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
