/*
 * Hosts a full-screen account-center screen whose body is a stack of BaseView pages, shown one at
 * a time inside a ScrollView. The launch intent picks the starting page, the menu buttons reset
 * the stack to a new root page, and pages push further pages through the IActivityManager
 * callbacks. Back, from either the hardware key or the on-screen arrow, pops the top page and
 * redisplays the one below it, and closes the activity once the stack is empty. Pages also drive
 * the shared chrome through this activity: the title bar, step tabs, menu selection, shadow strip
 * and a cancellable waiting dialog whose cancel stops the top page's task.
 */
package cn.obvifen.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.login.view.AccountManagementView;
import cn.obvifen.sdk.login.view.CustomerServicesView;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.ResourceUtil;

import java.util.Stack;

public class ManagementCenterActivity extends Activity implements
		android.view.View.OnClickListener, IActivityManager {

	/**
	 * Id of the page last requested through showViewById; it starts as the account page and
	 * onCreate overwrites it from the intent extra.
	 */
	private int cur_view_id = 1;
	
	AsyncTask<?, ?, ?> async = null;
	/**
	 * Navigation history of pages, with the top element being the one currently shown in content;
	 * push and back handling synchronize on the activity while touching it.
	 */
	private Stack<BaseView> vStack = new Stack<BaseView>();
	/**
	 * One shared params object, so that every page fills the ScrollView.
	 */
	private FrameLayout.LayoutParams ScrollViewLayoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

	private Dialog waitingDialog = null;

	LinearLayout titleSteps;
	private Button titleStep1;
	private Button titleStep2;
	private TextView titleDes;
	private LinearLayout titleBar;
	private ScrollView content;
	private LinearLayout shadowLayout;
	private LinearLayout menu_items;
	private Button menu_acct;
	private Button menu_serv;
	LinearLayout currentView;
	ImageView backBt;

	public static final String MC_VIEW_ID = "mc_view_id";

	public static final int ACCOUNT_MANAGEMENT_VIEW_ID = 1;
	public static final int CUSTOMER_SERVICES_VIEW_ID = 2;
	public static final int HOT_GAMES_VIEW_ID = 3;
	public static final int BBS_VIEW_ID = 5;

	public static final String MC_OPEN_FOR_BIND = "mc_open_for_bind";
	public static final int BIND_PHONE_VIEW_ID = 4;

	public static final String MC_OPEN_FROM_BUTTON = "mc_open_source";
	/**
	 * Being static, it keeps the value from the most recent launch; onCreate sets it from the
	 * MC_OPEN_FROM_BUTTON extra, and it is false when the extra is absent.
	 */
	public static boolean isOpenedFromButton = false;

	/**
	 * Opens the account page with the from-button flag set; FLAG_ACTIVITY_NEW_TASK allows the
	 * caller to pass a context that is not an Activity.
	 */
	public static void openUserManagementCenterFromButton(Context context) {
		Intent inte = new Intent(context, ManagementCenterActivity.class);
		inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		inte.putExtra(MC_VIEW_ID, ACCOUNT_MANAGEMENT_VIEW_ID);

		inte.putExtra(MC_OPEN_FROM_BUTTON, true);
		context.startActivity(inte);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		setContentView(ResUtil
				.getLayoutId(getBaseContext(),
						"obvifen_management_center_activity"));

		// When the extras are missing, the screen falls back to the account page and a false
		// from-button flag.
		if (this.getIntent() != null) {
			cur_view_id = this.getIntent().getIntExtra(MC_VIEW_ID,
					ACCOUNT_MANAGEMENT_VIEW_ID);

			isOpenedFromButton = this.getIntent().getBooleanExtra(
					MC_OPEN_FROM_BUTTON, false);
		}

		// Has to run after setContentView, because initView looks up views in that layout.
		initView();
	}

	private LinearLayout logoBar;
	public void initView() {
		titleBar = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(),
				"obvifen_title_bar"));
		
		logoBar = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(),
				"obvifen_logo_bar"));
		// The logo bar is hidden when DevBase.DevEnv.LOGO is 0 and shown for any other value.
		if(DevBase.DevEnv.LOGO==0){
			logoBar.setVisibility(View.GONE);
		}else{
			logoBar.setVisibility(View.VISIBLE);
		}

		titleDes = (TextView) findViewById(ResUtil.getId(getBaseContext(),
				"obvifen_title_desc"));

		titleSteps = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(),
				"obvifen_title_steps"));

		titleStep1 = (Button) findViewById(ResUtil.getId(getBaseContext(), "obvifen_step1"));
		titleStep2 = (Button) findViewById(ResUtil.getId(getBaseContext(), "obvifen_step2"));

		shadowLayout = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "obvifen_account_title_shadow"));

		menu_items = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "obvifen_menu_items"));
		menu_acct = (Button) findViewById(ResUtil.getId(getBaseContext(), "obvifen_menu_acct"));
		menu_acct.setOnClickListener(this);
		menu_serv = (Button) findViewById(ResUtil.getId(getBaseContext(), "obvifen_menu_serv"));
		menu_serv.setOnClickListener(this);
		
		backBt = (ImageView) findViewById(ResUtil.getId(getBaseContext(), "obvifen_back"));
		
		backBt.setOnClickListener(this);
		
		content = (ScrollView) findViewById(ResUtil.getId(getBaseContext(),
				"obvifen_m_content"));

		// Comes last because showViewById reaches updateContent, which needs content to be found
		// already.
		showViewById(cur_view_id);
	}

	/**
	 * For ids 1 and 2, clears the stack and pushes a fresh root page; any other id, such as
	 * HOT_GAMES_VIEW_ID, only records the id and leaves the shown page unchanged.
	 */
	private void showViewById(int vid) {
		cur_view_id = vid;
		switch (vid) {
		case ACCOUNT_MANAGEMENT_VIEW_ID:
			vStack.clear();
			pushViewToStack(new AccountManagementView(getBaseContext(),
					ManagementCenterActivity.this));
			break;
		case CUSTOMER_SERVICES_VIEW_ID:
			vStack.clear();
			pushViewToStack(new CustomerServicesView(getBaseContext(),
					ManagementCenterActivity.this));
			break;
		default:
			break;
		}
	}

	@Override
	public synchronized void pushViewToStack(BaseView v) {
		vStack.push(v);
		updateContent(v);
	}

	/**
	 * Replaces whatever the ScrollView holds with cv; a ScrollView accepts only one direct child,
	 * so removeAllViews has to come first.
	 */
	public void updateContent(View cv) {
		content.setVisibility(View.VISIBLE);
		content.removeAllViews();
		content.addView(cv, ScrollViewLayoutParams);
	}

	@Override
	public void popViewFromStack() {
		if (vStack.size() > 0)
			vStack.pop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		synchronized (this) {
			popViewFromStack();
			if (vStack.size() > 0) {
				BaseView bv = vStack.peek();
				updateContent(bv);
			} else {
				super.onBackPressed();
			}
		}

	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Ids are resolved by resource name on each click, because they are not compile-time
		// constants here.
		if (vid == ResUtil.getId(getBaseContext(), "obvifen_back")) {
				onBackPressed();
		} else if (vid == ResUtil.getId(getBaseContext(), "obvifen_menu_acct")) {
			showViewById(ACCOUNT_MANAGEMENT_VIEW_ID);
		} else if (vid == ResUtil.getId(getBaseContext(), "obvifen_menu_serv")) {
			showViewById(CUSTOMER_SERVICES_VIEW_ID);
		}
	}

	@Override
	public void showToastMsg(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(ManagementCenterActivity.this, msg,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * True sets the shadow drawable behind the title; false sets a flat background colour.
	 */
	public void showShadowView(boolean isShow) {
		if (isShow) {
			shadowLayout.setBackgroundDrawable(getBaseContext().getResources()
					.getDrawable(
							ResUtil.getDrawableId(getBaseContext(),
									"obvifen_shadow")));
		} else {
			shadowLayout.setBackgroundColor(Color.parseColor("#F5F4ED"));
		}
	}

	@Override
	public void showLogoBar(int showing) {
	}

	@Override
	public void showWaitingDialog() {
		cancelWaitingDialog();

		LayoutInflater inflater = LayoutInflater.from(getBaseContext());
		View v = inflater.inflate(
				ResUtil.getLayoutId(getBaseContext(),
						"obvifen_waiting_dialog"), null);
		LinearLayout layout = (LinearLayout) v.findViewById(ResUtil.getId(
				getBaseContext(), "obvifen_waiting_dialog_layout"));
		ImageView iv = ((ImageView) v.findViewById(ResUtil.getId(
				getBaseContext(), "obvifen_waiting_img")));
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				ResUtil.getAnimId(getBaseContext(), "obvifen_waiting_anim"));
		iv.startAnimation(operatingAnim);

		waitingDialog = new Dialog(this, ResUtil.getStyleId(getBaseContext(),
				"obvifen_waiting_dialog"));
		// Touching outside does not close the dialog, but back still cancels it because
		// setCancelable is true, and that fires the listener below.
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		waitingDialog.setCancelable(true);
		waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancelling the dialog stops the task of the view on top
				if (vStack.size() > 0) {
					showToastMsg(ResourceUtil.getStringFromRes(
							getBaseContext(),
							ResUtil.getStringId(getBaseContext(),
									"obvifen_operate_cancelled")));
					vStack.peek().stopSyncTask(true);
				}
			}
		});
		waitingDialog.show();
	}

	@Override
	public void cancelWaitingDialog() {
		// Tolerates a null or already hidden dialog, and always clears the reference so the next
		// show starts fresh.
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		waitingDialog = null;
	}

	@Override
	public void popViewFromStackWithUpdatedContent() {
		onBackPressed();
	}

	@Override
	public void NewpopViewFromStack() {
	}

	@Override
	public void showTitleBar(boolean showing) {
		// Does nothing when titleBar is null, for example before initView has run.
		if (showing) {
			if (titleBar != null) {
				titleBar.setVisibility(View.VISIBLE);
			}
		} else {
			if (titleBar != null) {
				titleBar.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void showTitleSteps(int showing, int stepnumber) {
		// showing goes straight to setVisibility, so callers pass View.VISIBLE, GONE or INVISIBLE;
		// step 1 or 2 selects the matching tab, and any other number leaves the selection as it
		// was.
		titleSteps.setVisibility(showing);
		if(stepnumber==1){
			titleStep1.setSelected(true);
			titleStep2.setSelected(false);
		}else if(stepnumber==2){
			titleStep1.setSelected(false);
			titleStep2.setSelected(true);
		}
	}
	
	/**
	 * Uses the same scheme for the menu: 1 highlights the account button, 2 the customer-service
	 * button, and other values keep the current selection.
	 */
	public void showMenuItems(int showing, int stepnumber) {
		menu_items.setVisibility(showing);
		if (stepnumber == 1) {
			menu_acct.setSelected(true);
			menu_serv.setSelected(false);
		} else if (stepnumber == 2) {
			menu_acct.setSelected(false);
			menu_serv.setSelected(true);
		}
	}

	@Override
	public void setTitleDesc(int showing, String title) {
		titleDes.setVisibility(showing);
		// A null title changes only the visibility and keeps the previous text.
		if (title != null) {
			titleDes.setText(title);
		}
	}

	@Override
	public void setTitleStep1Content(String content) {
		titleStep1.setText(content);
	}

	@Override
	public void setTitleStep2Content(String content) {
		titleStep2.setText(content);
	}
}
