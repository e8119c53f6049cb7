/*
 * Shows a screen where the user enters account, password, phone number and a verification code,
 * and asks the server to bind the phone to the account. start stores the context and callback in
 * static fields and launches the activity; onCreate and every resource lookup use that context, so
 * start must come first. The send and confirm buttons both go through doBindCodeRequest, which
 * validates input, builds parameters with ObvifenBaseInfo and posts them through HttpReq on an
 * SdkAsyncTask. A reply either reports success through the callback with code 11 or starts a timer
 * whose ticks reach the handler to unlock the send button again; cancelling reports code 12.
 */
package cn.obvifen.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.utils.CommMessage;
import cn.obvifen.sdk.utils.TipMessSingle;

import com.tencent.tmgp.bztxzhs.utils.NetworkImpl;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.SdkAsyncTask;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerBindMobile extends Activity implements View.OnClickListener{

    private TextView cancleBtn,confirmBtn;
    private EditText bind_user_name_input,bind_phone_input,bind_code_input, bind_password;
    private Button SendMess;
    String BindUserName;
    String BindUserPassowrd;

    /**
     * Set by start and used for every resource id lookup and toast in this class; it remains null
     * until start runs.
     */
    static Context mContext = null;
    /**
     * Created anew each time a code request succeeds, and cancelled by the handler when the
     * countdown reaches zero.
     */
    Timer timer;
    /**
     * Created in onCreate on the UI thread, so countdown ticks sent from the timer thread update
     * the views on the UI thread.
     */
    Handler handler;
    // Callback notified of the bind result
    private static QdLoginCallbackObvifen loginCallback = null;
    SdkAsyncTask<String> bindPhoneAsyncTask = null;
    /**
     * Read from the code field only on confirm; the action 0 request does not use it.
     */
    String ucode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutId(mContext, "obvifen_bindphone_main"));

        // Updates the resend button with the remaining countdown seconds
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.what carries the seconds left: a positive value shows the wait text with two
                // digits (5 becomes 05), while zero restores the label, re-enables the button,
                // stops the timer and unlocks the name and password fields.
                int countdown = msg.what;
                if(countdown>0){
                    SendMess.setText(String.format("\u8bf7%02d\u79d2\u540e\u91cd\u8bd5", countdown));
                } else {
                    SendMess.setText("\u91cd\u65b0\u83b7\u53d6");
                    SendMess.setEnabled(true);
                    timer.cancel();
                    bind_user_name_input.setEnabled(true);
                    bind_password.setEnabled(true);
                }
            }
        };

        initView();
        // Touches outside the window do not close this activity.
        this.setFinishOnTouchOutside(false);
    }
    private void initView() {

        bind_user_name_input = (EditText) findViewById(ResUtil.getId(mContext,"obvifen_bindmobile_main_user"));
        bind_user_name_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        bind_phone_input = (EditText) findViewById(ResUtil.getId(mContext,"obvifen_bindmobile_mobile_main"));
        bind_phone_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        bind_code_input = (EditText) findViewById(ResUtil.getId(mContext,"obvifen_bindmobile_mess_main"));
        bind_code_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        bind_password = (EditText) findViewById(ResUtil.getId(mContext,"obvifen_mobile_login_password_main"));
        bind_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        confirmBtn = (TextView) findViewById(ResUtil.getId(mContext,"obvifen_bindmobile_confirm_main"));
        confirmBtn.setOnClickListener(this);
        cancleBtn = (TextView) findViewById(ResUtil.getId(mContext,"obvifen_bindmobile_cancle_main"));
        cancleBtn.setOnClickListener(this);
        SendMess = (Button) findViewById(ResUtil.getId(mContext,"obvifen_bindmobile_send_message_main"));
        SendMess.setOnClickListener(this);
        SendMess.setClickable(true);

        // Name and password start locked and are unlocked only when a countdown reaches zero.
        bind_user_name_input.setEnabled(false);
        bind_password.setEnabled(false);

        bind_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Prefills both fields from the first stored account; with no stored accounts they stay
        // empty.
        if(DBHelper.getInstance(mContext).getAllAccounts().size()>0){
            bind_user_name_input.setText(((DBHelper.SDK_ACCOUNT) DBHelper.getInstance(mContext).getAllAccounts().get(0)).user_name);
            bind_password.setText(((DBHelper.SDK_ACCOUNT) DBHelper.getInstance(mContext).getAllAccounts().get(0)).user_password);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if(vid == ResUtil.getId(mContext,"obvifen_bindmobile_send_message_main")){
            // Action 0 asks the server to send a verification code.
            doBindCodeRequest(0);

        }else if(vid == ResUtil.getId(mContext,"obvifen_bindmobile_confirm_main")){
            // The code is read here, before the request, so the action 1 parameters include it.
            ucode = bind_code_input.getText().toString().trim();
            doBindCodeRequest(1);

        }else if(vid == ResUtil.getId(mContext,"obvifen_bindmobile_cancle_main")){
            Toast.makeText(mContext, "\u5c0a\u656c\u7684\u7528\u6237\uff0c\u4e3a\u4e86\u4fdd\u62a4\u60a8\u7684\u8d26\u53f7\u5b89\u5168\uff0c\u8bf7\u7ed1\u5b9a\u624b\u673a", Toast.LENGTH_LONG).show();
            // Notify the caller that binding was cancelled
            if (loginCallback != null) {
                // Result code 12 is reported, and the screen closed, only when a callback was
                // stored by start.
                loginCallback.callback(12, "", null);
                gotoBack();
            }
        }
    }

    /**
     * Checks name, password, phone and network in that order, and the first failure shows a toast
     * and returns before any request. Action 0 builds parameters without the code; any other value
     * builds them with ucode.
     */
    public void doBindCodeRequest(int action) {
        BindUserName = bind_user_name_input.getText().toString().trim();
        BindUserPassowrd = bind_password.getText().toString().trim();
        String uphone = bind_phone_input.getText().toString().trim();
        Map<String, String> tempMap;
        if(BindUserName==null || BindUserName.equals("")){
            Toast.makeText(mContext, "\u8d26\u53f7\u4e0d\u5408\u6cd5", Toast.LENGTH_LONG).show();
            return;
        }
        if(BindUserPassowrd==null || BindUserPassowrd.equals("")){
            Toast.makeText(mContext, "\u5bc6\u7801\u4e0d\u5408\u6cd5", Toast.LENGTH_LONG).show();
            return;
        }

        if(uphone==null || uphone.equals("")){
            Toast.makeText(mContext, "\u624b\u673a\u53f7\u4e0d\u5408\u6cd5", Toast.LENGTH_LONG).show();
            return;
        }

        if(!NetworkImpl.isNetworkConnected(mContext)){
            Toast.makeText(mContext, "\u5f53\u524d\u7f51\u7edc\u65e0\u8fde\u63a5", Toast.LENGTH_LONG).show();
            return;
        }

        // The same MAC value goes into both parameter builders.
        String mac = ObvifenBaseInfo.getInstance().getLocalMacAddress(mContext);

        if(action == 0){
            tempMap = ObvifenBaseInfo.getInstance().buildgetBindParamsMain(
                    mContext,
                    BindUserName,uphone,BindUserPassowrd,
                    mac);
        } else {
            tempMap = ObvifenBaseInfo.getInstance().buildsendBindParamsMain(
                    mContext,
                    BindUserName,uphone, BindUserPassowrd,
                    mac,
                    ucode);
        }

        // A null map from the builder means no request is sent.
        if(tempMap==null){
            Toast.makeText(mContext, "\u4f20\u5165\u53c2\u6570\u6709\u8bef...", Toast.LENGTH_SHORT).show();
            return;
        }

        // Final copy so the anonymous task can capture it.
        final Map<String, String> regMap = tempMap;
        bindPhoneAsyncTask = new SdkAsyncTask<String>() {

            @Override
            protected String doInBackground() {
                return HttpReq.doBindPhoneMainRequest(regMap);
            }

            @Override
            protected void onCancelled() {
            }

            @Override
            protected void onPostExecute(String rst) {
                // A null reply is turned into an empty one, so both cases show the network error
                // toast and change nothing else.
                if(rst==null)
                {
                    rst="";
                }
                if(rst==null || rst.equals(""))
                {
                    Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    JSONObject json = new JSONObject(rst);
                    // getInt and getString throw JSONException when a key is absent, which lands
                    // in the catch and is only logged.
                    int code = json.getInt("code");
                    String msg = json.getString("message").trim();
                    Log.e("testSDKnew===", "returnMessage:"+msg);

                    if(code == 0) {
                        // A message of bind_success finishes the flow: toast, GetSelectsign with
                        // this activity, callback code 11, then close.
                        if(msg.equals("bind_success")) {
                            Toast.makeText(mContext, "\u7ed1\u5b9a\u6210\u529f", Toast.LENGTH_LONG).show();
                            CommMessage.GetSelectsign(mContext, getOwnerActivity());
                            // Notify the caller that binding succeeded
                            if (loginCallback != null) {
                                loginCallback.callback(11, "", null);
                                gotoBack();
                            }
                        } else {
                            // Any other message with code 0 must itself be JSON text; a plain
                            // string throws here, so no toast is shown and no countdown starts.
                            JSONObject jsonMsg = new JSONObject(msg);
                            String msg_cn = jsonMsg.optString("msg_cn");
                            if(msg_cn!=null && !msg_cn.equals(""))
                                Toast.makeText(mContext, msg_cn, Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(mContext, "\u83b7\u53d6\u6210\u529f\uff0c\u9a8c\u8bc1\u7801\u6709\u6548\u65f6\u95f4\u4e3a1\u5c0f\u65f6", Toast.LENGTH_LONG).show();
                            // Locks the inputs and the send button while the countdown runs.
                            bind_user_name_input.setEnabled(false);
                            bind_password.setEnabled(false);
                            SendMess.setEnabled(false);
                            // Count down once per second before the code can be requested again
                            timer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                // Post-decrement sends the current value first: ticks carry 55,
                                // 54, down to 0, so the handler unlocks after about 55 seconds.
                                int countdown = 55;
                                public void run() {
                                    Message msg = new Message();
                                    msg.what = countdown--;
                                    handler.sendMessage(msg);
                                }
                            };
                            // Zero delay makes the first tick, showing 55, arrive at once.
                            timer.schedule(timerTask, 0, 1000);
                        }
                    } else {
                        // For a non-zero code, msg_cn is read from the top-level object, not from
                        // message.
                        String msg_cn = json.getString("msg_cn");
                        Toast.makeText(mContext, msg_cn, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.d("BindPhone", "Server returns error msg");
                    e.printStackTrace();
                }
            }

            @Override
            public Activity getOwnerActivity() {
                return ServerBindMobile.this;
            }

        };
        bindPhoneAsyncTask.execute();

    }

    /**
     * Closes the screen through the normal back-press handling.
     */
    public void gotoBack(){
        onBackPressed();
    }

    // Launches the phone binding screen
    public static void start(Context context, QdLoginCallbackObvifen callback) {
        // With a null context or callback nothing is stored or launched.
        if(context==null || callback == null)
            return;
        mContext = context;

        loginCallback = callback;

        Intent intent = new Intent(context, ServerBindMobile.class);
        // The new-task flag lets a context that is not an Activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
