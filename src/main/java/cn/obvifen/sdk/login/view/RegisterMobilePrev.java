/*
 * Runs the phone-number registration screen. It wires the agreement toggle, the protocol link, the
 * code request, confirm and cancel, and a switch to account registration, then checks the form and
 * sends either an SMS-code request or a registration request in background tasks. A successful
 * code request starts a Timer whose ticks reach the main-thread Handler, which counts the send
 * button down and then re-enables it. A successful registration logs in at once with the same
 * phone and password, stores the account, and then reports login success to the owning
 * LoginActivity or routes to real-name verification.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.QdUploadLogManager;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.ProtocolView;
import cn.obvifen.sdk.login.QdLoginResultObvifen;
import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.Checker;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.logresult.GeneratedAccountResult;
import cn.obvifen.sdk.utils.CommMessage;
import cn.obvifen.sdk.utils.TipMessSingle;

import com.tencent.tmgp.bztxzhs.utils.LoginSwitchManage;
import com.tencent.tmgp.bztxzhs.utils.NetworkImpl;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.ResourceUtil;
import com.tencent.tmgp.bztxzhs.utils.SdkAsyncTask;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A view pushed onto the stack of the IActivityManager passed to the constructor. Each button
 * click funnels into onClick, which dispatches on view id.
 */
public class RegisterMobilePrev extends BaseView
{
   public static final int REGISTER_VIEW_WIDHT_IN_DIP = 440;
   /**
    * -2 equals the value of ViewGroup.LayoutParams.WRAP_CONTENT, so this is a wrap-content height.
    */
   public static final int REGISTER_VIEW_HEIGHT_IN_DIP = -2;
   
   private EditText mobile_username_input;
   private EditText mobile_password_input;
   private EditText mobile_mess_input;
   private Button   SendMess;
   private Button   agree_agreemrnt;   
   private Button   UserRegistBtn;
   private TextView registsure;
   private TextView registcancle;
   private TextView agree_agreemrnt_message;
   /**
    * The tasks are kept in fields so stopSyncTask can cancel them while the view is being torn
    * down.
    */
   SdkAsyncTask<String> registerAsyncTask = null;
   SdkAsyncTask<GeneratedAccountResult> getAccountAsyncTask = null;
   /**
    * Time of the last rejected click, read by the 1500 ms guard at the top of onClick.
    */
   private long lastTime = 0;
   SdkAsyncTask<String> bbregisterTask;
   SdkAsyncTask<String> loginSyncTask = null;
   /**
    * Starts as agreed, so the form can be submitted without touching the checkbox. Each click on
    * the sign button flips it.
    */
   private boolean  isagree = true;
   /**
    * Set to 0 for a code request or 1 for registration just before doBindCodeRequest runs,
    * mirroring its action argument.
    */
   private int  Saction;
   /**
    * Holds the registration response's "authenticate" value until RegisterSuccess passes it to
    * LoginSwitchManage.CalculForSign. It stays 0 until a registration has succeeded.
    */
   private int  save_intauthenticate = 0;

   Context              mContext;
   IActivityManager     activityMgr;
   private LoginActivity      ownerActivity;
   DBHelper dbHelper;
   SdkAsyncTask<String> registerPhoneAsyncTask;
   String generatedAccount;
   
    /**
     * Created anew on each successful code request. The Handler cancels it once the countdown
     * reaches zero.
     */
    Timer timer;
    /**
     * Receives countdown ticks from the Timer thread, so that SendMess is only changed on the
     * thread that built this view.
     */
    Handler handler;
   
   public RegisterMobilePrev(Context context, IActivityManager mgr) {
      super(context, ResUtil.getLayoutId(context,"obvifen_registered_mobileprev"));


      mContext = context;
      activityMgr = mgr;
      // The manager must also be a LoginActivity, or this cast throws ClassCastException. The
      // activity runs UI work from background tasks and receives the login result.
      ownerActivity = (LoginActivity) mgr;

      dbHelper    = DBHelper.getInstance(mContext);
      // Views are looked up before the Handler is built, so SendMess is set by the time a tick
      // arrives.
      initButton();
      initView();

       // The no-argument Handler binds to the Looper of the thread that runs the constructor.
       // msg.what carries the seconds left.
       handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Positive ticks show the remaining seconds, formatted with two digits. Tick 0
                // restores the label, re-enables the button and stops the timer. Example: the task
                // posts 55 at once, then 54, 53 and so on each second, so 0 arrives about 55
                // seconds later.
                if(msg.what > 0){
                    SendMess.setText(String.format("请%02d秒后重试", Integer.valueOf(msg.what)));
                }else{
                    SendMess.setText("重新获取");
                    SendMess.setEnabled(true);
                    timer.cancel();
                }
            }
        };
   }

   /**
    * Requests a redraw from any thread once the view is attached.
    */
   @Override protected void onAttachedToWindow() {
      super.onAttachedToWindow();

      postInvalidate();
   }

   @Override protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
   }

   /**
    * Ids are resolved by resource name at runtime through ResUtil. Every control routes its clicks
    * to this view's onClick.
    */
   private void initButton() {

      agree_agreemrnt = (Button)findViewById(ResUtil.getId(mContext, "obvifen_login_agree_sign"));
      agree_agreemrnt.setOnClickListener(this);
      agree_agreemrnt_message = (TextView)findViewById(ResUtil.getId(mContext, "obvifen_agreement"));
      agree_agreemrnt_message.setOnClickListener(this);
      
      SendMess = (Button)findViewById(ResUtil.getId(mContext, "obvifen_mobile_send_message"));
      SendMess.setOnClickListener(this);
      SendMess.setClickable(true);

      UserRegistBtn = (Button)findViewById(ResUtil.getId(mContext, "obvifen_normal_regist1"));
      UserRegistBtn.setOnClickListener(this);

      registsure = (TextView)findViewById(ResUtil.getId(mContext, "obvifen_login_confirm_me"));
      registsure.setOnClickListener(this);

      registcancle = (TextView)findViewById(ResUtil.getId(mContext, "obvifen_login_cancle_me"));
      registcancle.setOnClickListener(this);

   }

   private void initView() {

      mobile_username_input = (EditText)findViewById(ResUtil.getId(mContext, "obvifen_mobile_regist_user"));//手机注册帐号
      // Keeps the soft keyboard from switching to full-screen extract mode in landscape, so the
      // form stays visible while typing. The same applies to the other two inputs.
      mobile_username_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
      mobile_password_input = (EditText)findViewById(ResUtil.getId(mContext, "obvifen_mobile_login_password"));//手机注册密码
      mobile_password_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
      mobile_mess_input = (EditText)findViewById(ResUtil.getId(mContext, "obvifen_mobile_regist_mess"));//短信验证码
      mobile_mess_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

   }

   @Override
   public void onClick(View v) {

      // Click guard. A click is rejected when it comes within 1500 ms of lastTime, and the
      // rejected time then becomes the new lastTime.
      long nowTime = System.currentTimeMillis();
      if (nowTime - lastTime < 1500) {
         lastTime = nowTime;
         return;
      }
      int vid= v.getId();
      //协议前勾选按钮
      if(vid == ResUtil.getId(mContext, "obvifen_login_agree_sign"))
      {
         // Swaps the checkbox background before flipping isagree. Going from not agreed to agreed
         // shows ok_select, and the reverse shows ok_normal.
         if(!isagree){
            agree_agreemrnt.setBackgroundResource(ResUtil.getDrawableId(mContext, "ok_select"));
         }else{
            agree_agreemrnt.setBackgroundResource(ResUtil.getDrawableId(mContext, "ok_normal"));
         }
         isagree = isagree ? false : true;
      }
      //协议详情按钮
      else if(vid == ResUtil.getId(mContext, "obvifen_agreement"))
      {
          String url = "http://sdk.user.platform.example/api/protocol/register_protocol.html";
          // Opens the registration protocol page in ProtocolView, with an empty second argument.
          ProtocolView.start(mContext, url, "");       
      }
      //用户按钮切换直接注册
      else if(vid == ResUtil.getId(mContext, "obvifen_normal_regist1"))
      {
         // This screen is popped before the next one is pushed, so the chosen registration screen
         // replaces it rather than stacking above it. If BeRegisterCheck ends with an empty
         // result, nothing replaces it.
         activityMgr.popViewFromStack();
         // A cached way of "1", set by an earlier device check, goes straight to BBRegister. Any
         // other value asks the server first.
         if(CommMessage.getRegisterWay().equals("1")){
            activityMgr.pushViewToStack(new BBRegister(mContext, activityMgr));
         }else{
            BeRegisterCheck();
         }
      }
      //注册界面确认注册选项
      else if(vid == ResUtil.getId(mContext, "obvifen_login_confirm_me"))
      {
          // Confirm registers with phone, password and SMS code. Action 1 also requires the code
          // and password checks in doBindCodeRequest.
          Saction = 1; //注册
          doBindCodeRequest(1);
      }
      //注册界面取消注册选项
      else if(vid == ResUtil.getId(mContext, "obvifen_login_cancle_me"))
      {
         // Cancel uses the manager's NewpopViewFromStack rather than popViewFromStack, which the
         // switch button uses.
         activityMgr.NewpopViewFromStack();
      }
      //获取短信验证码
      else if(vid == ResUtil.getId(mContext, "obvifen_mobile_send_message"))
      {
          // Requests an SMS code. Action 0 checks only agreement, phone format and network.
          Saction = 0; //获取验证码
          doBindCodeRequest(0);
      }
   }
   
  /**
   * Asks the server whether this device must bind a phone, caches the answer in CommMessage, and
   * then pushes either RegisterNormalPrev or BBRegister.
   */
  private void  BeRegisterCheck(){ 
    bbregisterTask = new SdkAsyncTask<String>(){
        
        @Override   
        protected String doInBackground() {
            // A null parameter map returns "", and onPostExecute then pushes nothing.
            final Map<String, String> params = ObvifenBaseInfo.getInstance().RegisterWparams(mContext);

            if (params == null) {
                Log.e("sdkll", "BeRegisterCheck 请求数据为空");
                return "";
            }
            
            
            // The last argument, 3, is passed to HttpReq.doRequestTimeout as given.
            String tempstr = HttpReq.doRequestTimeout("http://sdk.user.platform.example/api/check_device.php", params,3);
            try {
              JSONObject json = new JSONObject(tempstr);
              int code = json.getInt("status_code");
              // status_code 1000 maps to way "0", which means normal registration. 1010 maps to
              // way "1", which means the device must bind a phone.
              if(code == 1000){
                  Log.e("sdkll", "查询成功，不需强制绑定手机号");
                  CommMessage.setRegisterWay("0");
                  return "0";
              }else if(code == 1010){
                  Log.e("sdkll", "查询成功，需要强制绑定手机号");
                  CommMessage.setRegisterWay("1");
                  return "1";
              }else{
                  // Any other status shows the server's msg_cn on the UI thread and falls back to
                  // BBRegister.
                  final String message = json.getString("msg_cn");
                  ownerActivity.runOnUiThread(new Runnable()
                  {
                      @Override
                      public void run()
                      {
                          Toast.makeText(mContext,message,Toast.LENGTH_LONG).show();
                      }
                  });
                  return "1";
              } 
            } catch (JSONException e) {
                Log.e("sdkll", "getRegisterWW return string is:" + tempstr);
                e.printStackTrace();
            }
            return "1";
        }
        
        
        @Override   
        protected void onPostExecute(String rst) {
            if (rst == null || rst.equals("")) { 
                return;
            }
            
            // "0" pushes RegisterNormalPrev. Every other non-empty result pushes BBRegister.
            if(rst.equals("0")){
                activityMgr.pushViewToStack(new RegisterNormalPrev(mContext, activityMgr));
            }else{
                activityMgr.pushViewToStack(new BBRegister(mContext, activityMgr));
            }
        }
        
        @Override   
        protected void onCancelled() {
            
        }

        @Override
        public Activity getOwnerActivity() {
            return ownerActivity;
        }
        
    };
    bbregisterTask.execute();
 }

   /**
    * Cancels only the two tasks checked below. Null fields, meaning tasks never started, are
    * skipped.
    */
   @Override
   public void stopSyncTask(boolean isInterrupt){
      if (registerAsyncTask != null) {
         registerAsyncTask.cancel(isInterrupt);
      }
      if (getAccountAsyncTask != null) {
         getAccountAsyncTask.cancel(isInterrupt);
      }
   }
   
   
  /**
   * action 0 requests an SMS code for the phone. action 1 registers with phone, password and code.
   * Each check below shows its own toast and stops at the first failure, in this order: agreement,
   * phone format, network, and then, for action 1 only, a non-empty code and the password format.
   */
  public void doBindCodeRequest(int action ){
      final String password = mobile_password_input.getText().toString().trim();
      final String uphone = mobile_username_input.getText().toString().trim();
      final String mess = mobile_mess_input.getText().toString().trim();

      if(!isagree)
      {
         Toast.makeText(getContext(), TipMessSingle.four_noragree, Toast.LENGTH_LONG).show();
      }else{
         
         // Checker returns Checker.IS_OK on success. Any other string counts as an invalid number,
         // and only one generic toast is shown.
         String mobile_format = Checker.checkPhoneNumber(uphone, mContext);
         
         if(!mobile_format.equals(Checker.IS_OK))
         {
           Toast.makeText(mContext,TipMessSingle.five_mobilenil,Toast.LENGTH_SHORT).show();
         }else if(!NetworkImpl.isNetworkConnected(getContext()))
         {
            Toast.makeText(getContext(), TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
         }else {
             
            if(action == 1){
                 if(mess.equals("")){
                     Toast.makeText(mContext,TipMessSingle.five_codenil,Toast.LENGTH_SHORT).show();
                     return;
                 }
                
                 String password_format = Checker.checkPassword(password, mContext);
                 if(!password_format.equals(Checker.IS_OK))
                 {
                     Toast.makeText(getContext(), TipMessSingle.five_passnil, Toast.LENGTH_LONG).show();
                     return;
                 }
            }
             
            // The local MAC address is included in both parameter maps.
            String mac = ObvifenBaseInfo.getInstance().getLocalMacAddress(mContext);
            
            final Map<String, String> regMap;
            // Code requests send only the phone and MAC. Registration also sends the password and
            // code.
            if(action == 0){
               regMap = ObvifenBaseInfo.getInstance().getRegistedMobileParams(getContext(), uphone, mac);
            }else{
               regMap = ObvifenBaseInfo.getInstance().sendRegistedMobileParams(getContext(), uphone, password, mess, mac);
            }
            
            if (regMap == null) {
               Toast.makeText(mContext, "传入参数有误...",Toast.LENGTH_SHORT).show();
               return;
            }
            registerPhoneAsyncTask = new    SdkAsyncTask<String>() 
            {
               @Override 
               protected String doInBackground() 
               {
                  String rst = HttpReq.doRegisterPhoneRequest(regMap);
                  return rst;
               }

               @Override 
               protected void onPostExecute(String rst) 
               {
                  // A null result becomes "" before the optional log upload, so the upload
                  // receives an empty string and the check below treats it as a network error.
                  if(rst == null)
                  {
                     rst = "";
                  }
                  if(QdSdkManager.open_log.equals("1"))
                  {
                      QdUploadLogManager.Upload(getContext(), regMap.toString(), rst, "fill_user");
                  }
                  
                  if(rst == null || rst.equals(""))
                  {
                     Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
                  }
                  else 
                  {
    
                     try {
                        JSONObject json = new JSONObject(rst);
                        // The response envelope is {code, message, ...}. code 0 means message
                        // holds a second JSON object as a string, which is parsed again. Other
                        // codes show msg_cn.
                        int code = json.getInt("code");
                        String msg = json.getString("message").trim();
                        if(code == 0)//正确返回
                        {
                           JSONObject msgjson = new JSONObject(msg);
                           if(msgjson == null){
                              Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG).show();
                           }else{
                              Log.i("obvifenPhoneRegister", "returnMessage:"+msg);
                              String type = msgjson.optString("type");
                              // The inner "type" picks the branch. Any type other than the two
                              // handled below does nothing.
                              if(type.equals("get_code_success")){
                                  
                                  //设定定时器效果
                                    
                                  String msg_cn = msgjson.optString("msg_cn");
                                  // An empty msg_cn shows a built-in success toast that gives the
                                  // code a one-hour validity.
                                  if(msg_cn == null || msg_cn.equals("")){
                                      Toast.makeText(mContext, "获取成功，验证码有效时间为1小时", Toast.LENGTH_LONG).show();
                                  }else{
                                      Toast.makeText(mContext, msg_cn, Toast.LENGTH_LONG).show();
                                  }

                                  // The phone field and send button are disabled so the number
                                  // cannot change while the countdown runs. The Handler re-enables
                                  // only the button.
                                  mobile_username_input.setEnabled(false);
                                  
                                  SendMess.setEnabled(false);
                                  
                                  
                                  timer = new Timer();
                                  TimerTask tast = new TimerTask()
                                  {
                                      // Countdown start in seconds. Each run posts the current
                                      // value and then decrements it.
                                      int i = 55;
                                      @Override
                                      public void run()
                                      {
                                          Message msg = new Message();
                                          msg.what = i--;
                                          handler.sendMessage(msg);
                                      }
                                  };
                                  
                                  // The first tick fires at once, and the rest every 1000 ms, on
                                  // the Timer's own thread.
                                  timer.schedule(tast, 0, 1000);
                                  
                              }else if(type.equals("register_success")){
                                
                                    // Refreshes the registration way through CommMessage, now that
                                    // this device has registered.
                                    CommMessage.getRegisterWW(mContext);
                                    
                                    // Stored in a field because the login response handled in
                                    // RegisterSuccess does not carry it.
                                    int intauthenticate = msgjson.optInt("authenticate");
                                    save_intauthenticate = intauthenticate;
                                    
                                    String uid = msgjson.optString("uid");//返回UID
                                    
                                    // Logs in with the phone number as the user name and the
                                    // password just registered.
                                    RegisterSuccess(uid,uphone,password);
                                  
                              }
                           } 
                        }else{
                           // Non-zero codes are read from msg_cn at the top level of the response.
                           String msg_cn = json.getString("msg_cn");
                           Toast.makeText(mContext, msg_cn, Toast.LENGTH_LONG).show();
                        }
                     } catch (JSONException e) {
                        Log.d("BindPhone", "registed phone returns error msg");
                        e.printStackTrace();
                     }
                  }
               }

               @Override public Activity getOwnerActivity() 
               {
                  return ownerActivity;
               }

               @Override protected void onCancelled() 
               {
               }
            };
            registerPhoneAsyncTask.execute();
         }
       }
   }
   
   
   /**
    * Logs in right after registration, saves the phone account, and decides through
    * LoginSwitchManage whether to finish the login or route to real-name verification. uid is
    * accepted but the login uses only the phone and password.
    */
   private void RegisterSuccess(String uid,String platformuid,String pass) {
    	  final String uname=platformuid;
    	  final String upass=pass;
          // "login" selects the login form of the parameters. A null map stops here before any
          // task or dialog starts.
          Map<String, String> params = ObvifenBaseInfo.getInstance().buildParams(getContext(), uname, upass,"login");
          if (params == null) 
          {
              Toast.makeText(getContext(), "传入参数有误...", Toast.LENGTH_LONG).show();
              return;
          }
          // A final copy lets the anonymous task log the request map.
          final Map<String, String> params_log = params;
          loginSyncTask = new    SdkAsyncTask<String>() 
          {
             @Override 
             protected String doInBackground() 
             {
                String rst = HttpReq.doRequestObvifen(params);
                return rst;
             }
             @Override 
             protected void onPostExecute(String rst) 
             {
                // Null is normalised to "" so the log upload and the empty check below see the
                // same value.
                if (rst == null)
                {
                   rst = "";
                }
    
                if(QdSdkManager.open_log.equals("1"))
                {
                    QdUploadLogManager.Upload(getContext(), params_log.toString(), rst, "login");
                }
                
                
                if (rst == null || "".equals(rst))
                {
                   activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(),
                                            ResUtil.getStringId(mContext, "obvifen_netwrok_error")));
                   
                } 
                else 
                {
                   try 
                   {
                      JSONObject json = new JSONObject(rst);
                      int code = json.getInt("code");
                      String msg = json.getString("message");
                      // On code 0 with a non-empty message, the inner object supplies uid, ticket
                      // and time for the login result, plus several flags.
                      if(code == 0){
                          if (msg != null && !msg.equals(""))
                          {
                             JSONObject msgjson = new JSONObject(msg);
                             if(msgjson != null){
                                
                                String user_id = msgjson.optString("uid");
                                String token = msgjson.optString("ticket");
                                String time = msgjson.optString("time");
                                
                                // need_bind, change_authenticate_table and pass_authenticate are
                                // read with optInt, so missing keys become 0.
                                int need_bind_flag = msgjson.optInt("need_bind");
                                String cmCert = msgjson.optString("cm");
                                CommMessage.setCmCert(cmCert);
                                int canchange = msgjson.optInt("change_authenticate_table");
                                int bind_to_real = msgjson.optInt("pass_authenticate");
                                
                                // The switch state is cleared before CalculForSign, so flags left
                                // over from an earlier login do not carry into this result.
                                LoginSwitchManage.getInstance().clearSwitch();
                                // Combines the login flags with the authenticate value saved at
                                // registration. The second argument is fixed at 1 here. This sets
                                // result_bind_equal_real and result_authenticate, which are read
                                // below.
                                LoginSwitchManage.getInstance().CalculForSign(need_bind_flag, 1, cmCert, save_intauthenticate, canchange, bind_to_real);
                                
                                try
                                {
                                    // Failures while setting auid are caught and logged, so the
                                    // login path goes on.
                                    CommMessage.SetApuId(msgjson.optString("auid"));
                                }catch(Exception e)
                                {
                                    Log.e("SdkApuid", "SdkApuid is null");
                                    e.printStackTrace();
                                }
                                
                                // Saved with auto_login 1, with the phone as the user name and the
                                // plain password, in both the DB record and the in-memory local
                                // account list.
                                DBHelper.SDK_ACCOUNT s_acct = new DBHelper.SDK_ACCOUNT(); //手机
                                s_acct.user_id = user_id;
                                s_acct.auto_login = 1;

                                AccountHelper.Local_Account local_acct = new AccountHelper.Local_Account();

                                s_acct.user_name = uname;
                                s_acct.user_password = upass;
                                s_acct.is_valid = AccountHelper.ACCOUNT_VALID;
                                local_acct.username = uname;
                                local_acct.password = upass;
                                local_acct.isValid= AccountHelper.ACCOUNT_VALID;
                                
                                AccountHelper.updateLocalAccounts(local_acct);
                                
                                // An existing row for the account is updated, and otherwise a new
                                // one is inserted, so repeat logins do not add duplicate rows.
                                if (dbHelper.isAccountPresent(s_acct)) {
                                   dbHelper.updateAccount(s_acct);
                                } else {
                                   dbHelper.insertNewAccount(s_acct);
                                }
                                
                                //获取开关
                                CommMessage.GetSwitchCode(mContext,ownerActivity);
                                
                                // "0" and the need_bind flag, as text, fill the last two fields of
                                // the login result.
                                QdLoginResultObvifen loginResult = new QdLoginResultObvifen(user_id, uname, 
                                                                                  token, time, "0", need_bind_flag+"");

                                // When result_bind_equal_real is set, login completes at once and
                                // the activity closes.
                                if(LoginSwitchManage.getInstance().result_bind_equal_real){
                                      ownerActivity.notifyLoginSuccess(loginResult);
                                      ownerActivity.finish();
                                        
                                    }else{  
                           
                                        CommMessage.GetSelectsign(mContext,ownerActivity);
                                        
                                        // A non-zero result_authenticate means real-name
                                        // verification is needed. The credentials and auth type
                                        // are stored through ObvifenBaseInfo for the verification
                                        // screen.
                                        if(LoginSwitchManage.getInstance().result_authenticate!=0){
                                           CommMessage.SetHaverReal(true);
                                           CommMessage.setRealType("register");
                                           ObvifenBaseInfo.getInstance().SetLoginAuMess(uname, upass,LoginSwitchManage.getInstance().result_authenticate+"");
                                           // Type 3 shows CCRealView inside this activity. Any
                                           // other non-zero type starts RealCerterActivity and
                                           // finishes this one.
                                           if(LoginSwitchManage.getInstance().result_authenticate == 3){
                                               activityMgr.pushViewToStack(new CCRealView(mContext,activityMgr));
                                           }else{
                                               RealCerterActivity.start(mContext, null);
                                               ownerActivity.finish();
                                           }
                                        }else{
                                           ownerActivity.notifyLoginSuccess(loginResult);
                                           ownerActivity.finish();
                                        }
                                           
                                    }
                             }
                          }
                      }else{
                          // A non-zero login code shows the server's msg_cn, and the user stays on
                          // this screen.
                          String msg_cn = json.getString("msg_cn");
                          Toast.makeText(mContext, msg_cn, Toast.LENGTH_LONG).show();
                      }
                   }catch(JSONException e)
                   {
                      e.printStackTrace();
                   }
                }
             }
             @Override public Activity getOwnerActivity() 
             {
                return ownerActivity;
             }
             @Override protected void onCancelled() 
             {
             }
          };
          loginSyncTask.execute();
          // The waiting dialog is shown after execute is called, while the request runs in the
          // background.
          activityMgr.showWaitingDialog();
      }
}
