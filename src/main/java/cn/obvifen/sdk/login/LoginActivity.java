/*
 * Runs the SDK login screen as an Activity. A caller launches it through start(), which stores the
 * callback and mode in static fields that onCreate reads. The screen content is a stack of
 * BaseView pages, and only the top page is shown inside a ScrollView. Pages drive the Activity
 * through the IActivityManager methods: pushing and popping pages, showing toasts and the waiting
 * dialog, and reporting login success. When back navigation empties the stack, the callback
 * receives a quit result and the Activity finishes.
 */
package cn.obvifen.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.entity.ContactsInfo;
import cn.obvifen.sdk.entity.GameLoginResult;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.entity.SdkBaseInfo;
import cn.obvifen.sdk.entity.Session;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.login.view.LoginView;
import cn.obvifen.sdk.utils.CommMessage;

import com.tencent.tmgp.bztxzhs.utils.DevUtil;
import com.tencent.tmgp.bztxzhs.utils.Logger;
import com.tencent.tmgp.bztxzhs.utils.NetworkImpl;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.ResourceUtil;
import com.tencent.tmgp.bztxzhs.utils.SdkAsyncTask;

import java.util.Stack;

/*
 * 登陆界面
 */
public class LoginActivity extends Activity implements OnClickListener,IActivityManager{
	/**
	 * Base context taken in onCreate; it is used for resource id lookups and for building pages.
	 */
	Context mContext = null;
	/**
	 * 公用静态上下文传输
	 */
	static Context staticmContext = null;
	public static Intent FubiaoIntent = null;
	/**
	 * 对外接口实例
	 */
	public static QdLoginCallbackObvifen loginCallback = null;
	
	private static int needFastPay = 0;
	
	/*
	 * view栈，用于页面展示redirect
	 */
	private Stack<BaseView> vStack = new Stack<BaseView>();
	/*
	 * content布局中相关内容配置
	 */
	private LayoutParams ScrollViewLayoutParams = new FrameLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	
	GameLoginResult InitRst = null;
	private LayoutInflater inflater;
	private Dialog waitingDialog = null;
	private ImageView rotate_anim_img = null;
	private RotateAnimation rotate_anim = null;
	PowerManager powerManager = null;
	/**
	 * A full wake lock, acquired in onResume and released in onPause, so it is held only while the
	 * screen is in the foreground.
	 */
	PowerManager.WakeLock wakeLock = null;
	private ScrollView content;
	private TextView startDisplayTv;
	private TextView startHotlineTv;
	private TextView startQQTv;
	private Button startConfirmBtn;
	/**
	 * Static so that start() can set the mode before onCreate runs; it picks which branch onCreate
	 * takes.
	 */
	public static boolean isChangingAccount = true;
	
	String phone = "";
	String qq = "";	
	PackageManager pm ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.print_red("oncreate() callled");
        // Sets the system screen-off timeout to 600 * 1000 ms, which is ten minutes.
        Settings.System.putInt(getContentResolver(), "screen_off_timeout",600 * 1000);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Reset on every creation, so a new screen starts without the binding reminder until
		// setMessBind(true) is called.
		isBindMust = false;
		inflater = LayoutInflater.from(getBaseContext());
		mContext = getBaseContext();
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK,
				"M_Lock");
		
		// Both branches end with the login layout and a LoginView pushed as the first page. The
		// other branch first clears the session, then fills the hotline and QQ texts and sends an
		// "open" statistics event.
		if(isChangingAccount){	
			setContentView(ResUtil.getLayoutId(mContext, "obvifen_login_activity"));
				// 初始化content
				initView();	
				pushViewToStack(new LoginView(getBaseContext(), this));
				setFinishOnTouchOutside(false);
		}else{
			Session.clear(mContext);
		setContentView(ResUtil.getLayoutId(mContext, "obvifen_start_view"));
		
		startDisplayTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_start_display_tv"));
		startHotlineTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_start_hotline_tv"));
		startQQTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_start_qq_tv"));
		startConfirmBtn = (Button) findViewById(ResUtil.getId(mContext, "obvifen_start_confirm_btn"));
		startConfirmBtn.setOnClickListener(this);
		rotate_anim_img = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_start_img_rotate"));
		pm = getPackageManager();
		
		ContactsInfo cinfo = DevUtil.getContactsInfo(getBaseContext());
		ObvifenBaseInfo.isObvifenLogin = false;
		// With no saved phone, the app manifest's SERVICES_PHONE meta-data is used instead. Any
		// exception, such as missing meta-data, is logged and phone stays empty.
		if(cinfo == null || cinfo.phone == null || "".equals(cinfo.phone)){
		try {
			//获取meta值
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);   
            Bundle metaData=appInfo.metaData;   
            String  temp =  "";
            if(metaData.get("SERVICES_PHONE")!=null){
            	temp = metaData.get("SERVICES_PHONE").toString();
            }
            if(temp != null && !"".equals(temp)){
                // String.replace swaps every "x" in the hotline template for the number, so a
                // template with one x and a value of 400 shows 400 in that spot.
                this.phone =  ResourceUtil.getStringFromRes(getBaseContext(), ResUtil.getStringId(mContext, "obvifen_hotline")).replace("x", temp);
		    }
         } catch (Exception e) {
        	 Logger.print_red(e.getMessage());
        }			 
	   }else{
	            phone = ResourceUtil.getStringFromRes(getBaseContext(), ResUtil.getStringId(mContext, "obvifen_hotline")).replace("x", cinfo.phone);
	   }

	   // Same fallback as for the phone, using SERVICES_QQ and the obvifen_qq template.
	   if(cinfo == null || cinfo.qq == null || "".equals(cinfo.qq)){
	      try {
			//获取meta值
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);   
            Bundle metaData=appInfo.metaData;   
            String  temp =  "";
            if(metaData.get("SERVICES_QQ")!=null){
            	temp = metaData.get("SERVICES_QQ").toString();
            }
            if(temp != null && !"".equals(temp)){
                qq =  ResourceUtil.getStringFromRes(getBaseContext(), ResUtil.getStringId(mContext, "obvifen_qq")).replace("x", temp);
            }
        } catch (Exception e) {
        	Logger.print_red(e.getMessage());
        }			 
	  }else{
	    qq = ResourceUtil.getStringFromRes(getBaseContext(), ResUtil.getStringId(mContext, "obvifen_qq")).replace("x", cinfo.qq);
	  }
	    
	    startHotlineTv.setText(phone);
	    startQQTv.setText(qq);
			// Setting the login layout replaces the start view just filled in, so initView must
			// run afterwards to find the content container in the new layout.
			setContentView(ResUtil.getLayoutId(mContext, "obvifen_login_activity"));
			// 初始化content
			initView();	
			pushViewToStack(new LoginView(getBaseContext(), this));
			HttpReq.doStatisticsObvifen(LoginActivity.this , "login", "open", "");
			setFinishOnTouchOutside(false);
		}		
	}

	/**
	 * Built lazily and reused. It turns the image a full 360 degrees around its own centre every
	 * 1500 ms at constant speed and repeats without end.
	 */
	private RotateAnimation getRotateAnim(){
		if(rotate_anim == null){
			this.rotate_anim = new RotateAnimation(0, 360, 
					RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			rotate_anim.setDuration(1500);
			rotate_anim.setRepeatMode(Animation.RESTART);
			rotate_anim.setRepeatCount(Animation.INFINITE);
			rotate_anim.setInterpolator(new LinearInterpolator());
		}
		return rotate_anim;
	}
	
	/*
	 * 通知登录接口登录取消了
	 */
	public void notifyLoginQuit(){		
		// The flag is cleared only in the non-account-changing mode; in account-changing mode it
		// keeps its value.
		if(!isChangingAccount)
			 DragonControllerView.DRAGON_IS_READY_TO_SHOW = false;

		if(null != loginCallback){
			loginCallback.callback(-2, "quit", null);
		}else {
			Logger.print_red("logincallback is null");
		}
		
		// The Activity finishes whether or not a callback was registered.
		finish();
		Logger.print_red("LoginActivity Finished");
	}
	
	/*
	 * 通知登录接口登陆成功;通知登录成功时记得initlogincallback
	 */
    public void notifyLoginSuccess(QdLoginResultObvifen r){
    	 // The login flag is set even without a callback, but the show flag and havedlogin change
    	 // only when a callback exists. The Activity is not finished here.
    	 ObvifenBaseInfo.isObvifenLogin = true;
		if(null != loginCallback){
			 DragonControllerView.DRAGON_IS_READY_TO_SHOW = true;
			loginCallback.callback(0, "success", r);		
			CommMessage.havedlogin = true;
			Log.e("notify Login","login is succeed");
		}else{
			Log.e("notify Login","login callback is null");
		}
	}

	  //重新封装注销接口
    public static void userlogout(){
    	
	   	 QdSdkManager.getInstance().turnLogout();
	   	
	   	 
    }
	
	/**
	 * Does the same work as notifyLoginSuccess but needs no Activity instance, because it touches
	 * only static state and the static callback.
	 */
	public static void staticnotifyLoginSuccess(QdLoginResultObvifen r,Context context){
    	 ObvifenBaseInfo.isObvifenLogin = true;
		if(null != loginCallback){
			 DragonControllerView.DRAGON_IS_READY_TO_SHOW = true;
		     loginCallback.callback(0, "success", r);
		     CommMessage.havedlogin = true;
		    Log.e("notify Login","login is succeed");
		}else{
			Log.e("notify Login","login callback is null");
		}
	}
    
    
	  /**
     * sdk初始化
     */
    private void init(){
		// Hides the confirm button and message and starts the spinner. Both reappear on either
		// path below so the user can retry.
		startConfirmBtn.setVisibility(View.GONE);
		startDisplayTv.setVisibility(View.GONE);
		
		rotate_anim_img.setVisibility(View.VISIBLE);
		rotate_anim_img.startAnimation(getRotateAnim());
		if(!NetworkImpl.isNetworkConnected(getBaseContext())){
			showToastMsg(ResourceUtil.getStringFromRes(getBaseContext(), ResUtil.getStringId(mContext,"obvifen_no_netwrok_connected")));
			rotate_anim_img.clearAnimation();
			rotate_anim_img.setVisibility(View.GONE);
			startDisplayTv.setText(ResourceUtil.getStringFromRes(getBaseContext(), ResUtil.getStringId(mContext,"obvifen_sdk_init_local_network_error")));
			startDisplayTv.setVisibility(View.VISIBLE);
			startConfirmBtn.setVisibility(View.VISIBLE);
		}else{
			initAsyncTask = new SdkAsyncTask<String>() {				
				@Override
				protected void onPostExecute(String rst) {
					rotate_anim_img.clearAnimation();
					rotate_anim_img.setVisibility(View.GONE);
					
					// Only the result "ok" saves the contact info and switches to the login
					// layout. A null result shows the server-error text, and any other string
					// changes only the visibility.
					if(rst != null){
						if(rst.equals("ok")){
							 DevUtil.saveContactsInfo(mContext, new ContactsInfo(SdkBaseInfo.getServTel(mContext),SdkBaseInfo.getServQQ(mContext),
							 SdkBaseInfo.getServEmail(mContext)));
							
							setContentView(ResUtil.getLayoutId(mContext, "obvifen_login_activity"));
							// 初始化content
							initView();	
							pushViewToStack(new LoginView(getBaseContext(), LoginActivity.this));
						}
					}else {
						startDisplayTv.setText(ResourceUtil.getStringFromRes(getBaseContext(), ResUtil.getStringId(mContext,"obvifen_sdk_init_network_server_error")));
					}
					startConfirmBtn.setVisibility(View.VISIBLE);
					startDisplayTv.setVisibility(View.VISIBLE);
				}
				
				@Override
				protected void onCancelled() {}
				
				@Override
				protected String doInBackground() {
					return "";
				}
				
				@Override
				public Activity getOwnerActivity() {
					return LoginActivity.this;
				}
			};
			startDisplayTv.setText(ResourceUtil.getStringFromRes(getBaseContext(), ResUtil.getStringId(mContext,"obvifen_sdk_init")));
			// The "initialising" text is set before execute so it is visible while the task runs.
			initAsyncTask.execute();
		}
	}
    private void initView(){
    	// Looks up the container in whichever layout is current; updateContent fails if this has
    	// not run after the login layout is set.
    	content = (ScrollView) findViewById(ResUtil.getId(mContext, "obvifen_login_content"));
	}
	
	public void pushViewToStack(BaseView view){
		vStack.push(view);
		updateContent(view);
	}
	
	/**
	 * Does nothing on an empty stack and does not refresh the display; callers call updateContent
	 * themselves.
	 */
	public void popViewFromStack() {
		if(vStack.size() > 0){
			vStack.pop();	
		}
	}
	
	/**
	 * A top page with a non-null viewId discards the whole history. For example, with stack [A,
	 * B], if B has a viewId the stack is emptied and nothing is redrawn; otherwise B is popped and
	 * A is shown.
	 */
	public void NewpopViewFromStack(){
		if(vStack.size() > 0 ){
			BaseView curView = vStack.peek();
			if(null != curView.viewId){
				vStack.clear();
			}
			popViewFromStack();
			if(!vStack.isEmpty()){
				updateContent(vStack.peek());
			}
		}
	}
	/*
	 * 更新content中的内容
	 */
	public void updateContent(View cv){
		content.setVisibility(View.VISIBLE);
		// Removing all children first means the ScrollView only ever holds one page.
		content.removeAllViews();
		content.addView(cv,ScrollViewLayoutParams);
	}
	
	public void setContentAttr(boolean isScroll){
	}
	
	@Override
	public void onBackPressed() {
		Log.e("test", "testtest");
		// The reminder toast does not stop the back handling that follows.
		if(isBindMust)	Toast.makeText(mContext, "请完成绑定，否则无法进入游戏", Toast.LENGTH_LONG).show();
		// Uses the same pop rule as NewpopViewFromStack. When the stack ends up empty, it stops
		// the spinner, reports quit and finishes the Activity.
		synchronized (this) {
			BaseView curView = vStack.peek();
			if(null != curView.viewId){
				vStack.clear();
			}
			popViewFromStack();			
			if(vStack.size() >0){
				updateContent(vStack.peek());
			}else{
				if(rotate_anim_img != null){
					rotate_anim_img.clearAnimation();
				}
				notifyLoginQuit();
				// The cancel statistic is sent only when no login succeeded before quitting.
				if(ObvifenBaseInfo.isObvifenLogin == false){
					HttpReq.doStatisticsObvifen(LoginActivity.this , "login", "cancel", "");
				}
			}
		}
	}
	private boolean isBindMust;
	public void setMessBind(boolean isGo){
		isBindMust = isGo;
	}
	
	@Override
	public void onClick(View v) {
		// Ids are resolved by name at runtime, so a chain of comparisons is used instead of a
		// switch.
		if(v.getId() == ResUtil.getId(mContext, "obvifen_back")){
			onBackPressed();
		}else if(v.getId() == ResUtil.getId(mContext, "obvifen_start_confirm_btn")){
			init();
		}
	}
	
	SdkAsyncTask<String> initAsyncTask;
	@Override
	public void onDestroy() {
		// Cancels any running init task before the Activity is torn down.
		if(initAsyncTask != null){
			initAsyncTask.cancel(true);
		}
		super.onDestroy();
	}

	/*
	 * 启动登录Activity
	 */
	public static void start(Context cxt, boolean isFastPay, boolean isChangingAccount, QdLoginCallbackObvifen icallback){
		// If either argument is null, nothing happens and the stored callback and mode stay
		// unchanged.
		if(cxt != null && icallback != null){
			staticmContext = cxt;
			Intent intent = new Intent(cxt, LoginActivity.class);
			loginCallback = icallback;
			LoginActivity.isChangingAccount = isChangingAccount;
			// Needed because cxt may be a non-Activity context, from which Android requires a new
			// task to start an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cxt.startActivity(intent);
		}
	}
	
	/*
	 * toast提示信息
	 */
	@Override
	public void showToastMsg(final String msg){
		// Posted to the UI thread so pages and background tasks can call it from any thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	

	@Override
	public void showWaitingDialog() {
		// Dismisses any earlier dialog first so that at most one waiting dialog exists.
		cancelWaitingDialog();
		View dialogView = inflater.inflate(ResUtil.getLayoutId(mContext, "obvifen_waiting_dialog"), null);
		LinearLayout dialogLayout = (LinearLayout) dialogView.findViewById(
				ResUtil.getId(mContext, "obvifen_waiting_dialog_layout"));
		ImageView iv = (ImageView) dialogView.findViewById(ResUtil.getId(mContext, "obvifen_waiting_img"));
		iv.startAnimation(AnimationUtils.loadAnimation(this, 
			ResUtil.getAnimId(mContext, "obvifen_waiting_anim")));
		
		waitingDialog = new Dialog(this, ResUtil.getStyleId(mContext, "obvifen_waiting_dialog"));
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setContentView(dialogLayout, 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		waitingDialog.setCancelable(true);
		// Back can cancel the dialog but a touch outside cannot. On cancel, the top page's
		// background task is stopped and the user is told the operation was cancelled.
		waitingDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(vStack.size() > 0){
					showToastMsg(ResourceUtil.getStringFromRes(getBaseContext(), ResUtil.getStringId(mContext,"obvifen_operate_cancelled")));
					vStack.peek().stopSyncTask(true);
				}
			}
		});
		waitingDialog.show();
	}
	@Override
	public void cancelWaitingDialog() {
		if(waitingDialog != null && waitingDialog.isShowing()){
			waitingDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so a repeat call does nothing.
		waitingDialog = null;
	}
	@Override
	public void popViewFromStackWithUpdatedContent() {
		// Goes through the full back handling, so popping the last page ends the login flow.
		onBackPressed();
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		wakeLock.acquire();
	}
	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
	}

	/**
	 * The title and logo hooks of IActivityManager have no effect on this screen.
	 */
	@Override
	public void showTitleBar(boolean showing) {
		
	}

	@Override
	public void showLogoBar(int i) {
		
	}

	@Override
	public void showTitleSteps(int showing, int stepnumber) {
		
	}

	@Override
	public void setTitleDesc(int showing, String title) {
		
	}

	@Override
	public void setTitleStep1Content(String content) {
		
	}

	@Override
	public void setTitleStep2Content(String content) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
