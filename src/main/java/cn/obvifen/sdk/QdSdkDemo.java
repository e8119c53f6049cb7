package cn.obvifen.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.ActionP.QdPayCallback;
import cn.obvifen.sdk.ActionP.entity.PayCallbackInfo;
import cn.obvifen.sdk.login.QdLoginCallbackObvifen;
import cn.obvifen.sdk.login.QdLoginResultObvifen;
import cn.obvifen.sdk.login.YSDKLoginExtra;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.utils.CommMessage;

import com.tencent.tmgp.bztxzhs.utils.Logger;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;

public class QdSdkDemo extends Activity implements View.OnClickListener {
    public static final String AppID = "xjqy";
    public static final String ChanelID = "1111";
    public static final String LoginKey = "LOGIN_KEY_PLACEHOLDER";
    public static final String GameID = "1001";
    public static final String GameName = "仙剑奇缘";
    public static final String AppKey = "";
    public static final String DitchID = "1";

	//微信的key
	public static final String wxkey = "WX_KEY_PLACEHOLDER";

	private Button testLoginModuleBtn,testLoginModuleBtn2,testLoginSwitch;

    private Button paymentBtnOne,paymentBtnOneF;

    private Button logoutBtn,openUserCenterBtn,bindPhoneBtn;

    private EditText moneyEt,propsIdEt;


    private LinearLayout payLL;

    private TextView msg;

	private Context mcontext;

    public void showlogin(){
        testLoginModuleBtn.setVisibility(View.VISIBLE);
        payLL.setVisibility(View.GONE);
    }

    public Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    QdSdkManager.getInstance().hideFloat(mcontext);
                    showlogin();
                    break;
            }
            return false;
        }
    });


    LogoutCallback callLogout = new LogoutCallback() {
        @Override
        public void callback(int loginState, String des) {

        }
    };
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(getBaseContext(), "obvifen_demo"));
		mcontext = getBaseContext();
        QdSdkManager.getInstance().init(QdSdkDemo.this,GameID,ChanelID,LoginKey,GameID,"灵魂契约",AppKey,callLogout);


        QdSdkManager.getInstance().setLogoutListen(uiHandler,getBaseContext());


        msg = (TextView) findViewById(ResUtil.getId(getBaseContext(), "DemoMsg"));

        testLoginModuleBtn = (Button) findViewById(ResUtil.getId(getBaseContext(), "testLoginModuleBtn"));
        testLoginModuleBtn.setOnClickListener(this);
        testLoginModuleBtn.setVisibility(View.VISIBLE);
        testLoginModuleBtn.setText("登录");

        payLL = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "obvifen_demo_pay"));
        payLL.setVisibility(View.GONE);

        moneyEt = (EditText) findViewById(ResUtil.getId(getBaseContext(), "obvifen_demo_money"));
        propsIdEt = (EditText) findViewById(ResUtil.getId(getBaseContext(), "obvifen_demo_propsid"));

        paymentBtnOne = (Button) findViewById(ResUtil.getId(getBaseContext(), "paymentBtnOne"));
        paymentBtnOne.setOnClickListener(this);


        paymentBtnOneF = (Button) findViewById(ResUtil.getId(getBaseContext(), "paymentBtnOneF"));
        paymentBtnOneF.setOnClickListener(this);


        openUserCenterBtn = (Button) findViewById(ResUtil.getId(getBaseContext(), "openMBtn"));
        openUserCenterBtn.setOnClickListener(this);

        bindPhoneBtn = (Button) findViewById(ResUtil.getId(getBaseContext(), "bindMBtn"));
        bindPhoneBtn.setOnClickListener(this);

        logoutBtn = (Button) findViewById(ResUtil.getId(getBaseContext(), "logoutBtn"));
        logoutBtn.setOnClickListener(this);



        testLoginModuleBtn2 = (Button) findViewById(ResUtil.getId(getBaseContext(), "testLoginModuleBtn2"));
        testLoginModuleBtn2.setOnClickListener(this);


        testLoginSwitch = (Button) findViewById(ResUtil.getId(getBaseContext(), "testLoginSwitch"));
        testLoginSwitch.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {

        new AlertDialog.Builder(this).setMessage("确定退出？").setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                QdSdkDemo.this.finish();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    @Override
    public void onClick(View v) {

        int vid = v.getId();


        if (vid == ResUtil.getId(getBaseContext(), "testLoginModuleBtn")) {


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    YSDKLoginExtra.start(QdSdkDemo.this);
                }
            });


        } else if (vid == ResUtil.getId(getBaseContext(), "openMBtn")) {

            String sid = "2184";
            String serverName = "倾国倾城84";
            String rid = "12184000001077";
            String roleName = "不二彩羽";
            String roleLevel = "48";


            final Bundle rolebundle = new Bundle();
            /**
             * 服务器编号和名称
             */
            rolebundle.putString(RoleStatis.SEVER_ID, sid.toString());
            rolebundle.putString(RoleStatis.SEVER_NAME, serverName);
            /**
             * 角色编号和名称
             *
             */
            rolebundle.putString(RoleStatis.ROLE_ID, rid.toString());
            rolebundle.putString(RoleStatis.ROLE_NAME, roleName.toString());
            rolebundle.putString(RoleStatis.ROLE_LEVEL, roleLevel.toString());

            QdSdkManager.getInstance().rolestatis(this, rolebundle, RoleStatis.AC_CREATE_ROLE);



        } else if (vid == ResUtil.getId(getBaseContext(), "testLoginModuleBtn2")) {

            CommMessage.ysdk_qdsdkswitch = 2;

            QdSdkManager.getInstance().login(getBaseContext(),new QdLoginCallbackObvifen() {
                @Override
                public void callback(int loginState, String des, QdLoginResultObvifen user) {
                    if (loginState == QdLoginCallback.SUCCEEDED) {
                        showToastMsg("Demo: [" + user.userName + "] 登录成功 ");
                        testLoginModuleBtn.setVisibility(View.GONE);
                        msg.setVisibility(View.GONE);
                        payLL.setVisibility(View.VISIBLE);

                        Log.e("openflaot","openflaot");

                        QdSdkManager.getInstance().showFloat(mcontext);

                        Bundle bundle = new Bundle();
                        bundle.putString(RoleStatis.SEVER_ID, "2");
                        bundle.putString(RoleStatis.SEVER_NAME, "123");
                        bundle.putString(RoleStatis.ROLE_ID, "12321");
                        bundle.putString(RoleStatis.ROLE_NAME, "sad");
                        bundle.putString(RoleStatis.ROLE_LEVEL,"1");

                        QdSdkManager.getInstance().rolestatis(QdSdkDemo.this,bundle,RoleStatis.AC_CREATE_ROLE);

                    } else if (loginState == QdLoginCallback.USER_QUIT) {
                        Logger.e("obvifen_sdk_login_user_quit");
                        showToastMsg("Demo: 退出登录模块" );
                    }

                }
            },QdSdkDemo.this);


        } else if (vid == ResUtil.getId(getBaseContext(), "testLoginSwitch")) {

            Log.e("cekongs","cekongs");

            DBHelper dbHelper = DBHelper.getInstance(this);

            DBHelper.SDK_ACCOUNT s_acct = new DBHelper.SDK_ACCOUNT();
            s_acct.auto_login = 0;
            s_acct.user_name = "cekongs";
            s_acct.user_password = "";
            s_acct.is_valid = AccountHelper.ACCOUNT_VALID;
            s_acct.user_id = "cekongs";

            AccountHelper.Local_Account local_acct = new AccountHelper.Local_Account();

            local_acct.username = "cekongs";
            local_acct.password = "";
            local_acct.isValid = AccountHelper.ACCOUNT_VALID;

            AccountHelper.updateLocalAccounts(local_acct);

            if (!dbHelper.isAccountPresent(s_acct)) {
                dbHelper.insertNewAccount(s_acct);
            }

        } else if (vid == ResUtil.getId(getBaseContext(), "paymentBtnOne")||vid == ResUtil.getId(getBaseContext(), "paymentBtnOneF")) {

            String propsId =propsIdEt.getText().toString();

            String money = moneyEt.getText().toString();
            if ("".equals(propsId)) {

            }
            int money_int = 0;
            if ("".equals(money)) {
            } else {
                money_int = Integer.parseInt(money);
            }
            if (vid == ResUtil.getId(getBaseContext(), "paymentBtnOne")) {

                QdSdkManager.getInstance().payObvifen(getBaseContext(), "0", "仙剑奇缘", 1, "充值", "元宝",
                        "6185fad94325b6715f2e9bdf1b5e28e3", new QdPayCallback() {

                            @Override
                            public void onPayFinish(PayCallbackInfo callbackInfo) {
                                Toast.makeText(QdSdkDemo.this, callbackInfo.toString(), Toast.LENGTH_SHORT).show();
                            }

                        });

            } else if (vid == ResUtil.getId(getBaseContext(), "paymentBtnOneF")) {


                QdSdkManager.getInstance().pay(QdSdkDemo.this,"1","hello", "123", "123", "123", 10, 10, true, "123", "124dasdasd", "","90005_5455825185", new QdPayCallback() {

                    @Override
                    public void onPayFinish(PayCallbackInfo callbackInfo) {

                    }
                });


            }
        } else if (vid == ResUtil.getId(getBaseContext(), "logoutBtn")) {
            QdSdkManager.getInstance().logout();
            testLoginModuleBtn.setVisibility(View.VISIBLE);
            msg.setVisibility(View.VISIBLE);
            payLL.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QdSdkManager.getInstance().onDestroyObvifen();
    }

    @Override  
    protected void onResume() {  
        Log.e("resume","resume resume");
        super.onResume();
        QdSdkManager.getInstance().onResume(this);
    }  
  
    @Override  
    protected void onPause() { 
        Log.e("onPause","onPause onPause");
        super.onPause();
        QdSdkManager.getInstance().onPause(this);
    }  
  
    @Override  
    protected void onRestart() {  
        Log.e("onRestart","onRestart onRestart");
        super.onRestart();
    }  
  
    @Override  
    public void finish() {  
        super.finish();
    }  
  
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        setIntent(intent);
        QdSdkManager.getInstance().onNewIntent(intent);
    }

    public void showToastMsg(final String msg){
    	runOnUiThread(new Runnable() {
    		public void run() {
    		    Toast.makeText(QdSdkDemo.this, msg, Toast.LENGTH_SHORT).show();
    		}
    	});
    }

    
}
