/*
 * Shows a payment-method chooser for an in-game purchase and relays the outcome to the caller's
 * QdPayCallback. start() stores the callback in a static field and launches the activity with the
 * purchase extras. onCreate copies those extras into a Cppayment, builds the enabled payment
 * methods into chargeLists, then inflates the layout and places a PayListView in the left pane.
 * Detail views are swapped into the right pane through replaceRight. The result reaches the
 * callback through back navigation (failure, status -1) or through one of the three callback
 * methods, and a full wake lock keeps the screen on between onResume and onPause.
 */
package cn.obvifen.sdk.ActionP;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.ActionP.entity.ChargeListsResult;
import cn.obvifen.sdk.ActionP.entity.ChargeStyle;
import cn.obvifen.sdk.ActionP.entity.Cppayment;
import cn.obvifen.sdk.ActionP.entity.PayCallbackInfo;
import cn.obvifen.sdk.ActionP.view.PayDetailView;
import cn.obvifen.sdk.ActionP.view.PayListView;
import cn.obvifen.sdk.ActionP.view.SuccessDialog;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.entity.DevBase;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.utils.CommMessage;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;

import java.lang.reflect.Array;

public class PayActivity extends Activity implements View.OnClickListener {
	/**
	 * Intent extra keys read in onCreate. start() sets only the money, title, item description,
	 * ext, props id and game name keys, so when launched that way the others fall back to their
	 * defaults (null, 0 or Integer.MIN_VALUE).
	 */
	public static final String EXTRA_MONEY = "money";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CALLBACKINFO = "callBackInfo";
	public static final String EXTRA_EXT = "ext";
	public static final String EXTRA_PROPSID = "propsId";
	public static final String EXTRA_ROLE = "role";
	public static final String EXTRA_SERVER = "server";
	public static final String EXTRA_GAMENAME = "gameName";
	public static final String EXTRA_ITEM_DESC = "item_desc";

	public static final String EXTRA_CHARGERESOURCE = "chargeSource";
	public static final String EXTRA_SERVERID = "serverId";
	public static final String EXTRA_ROLEID = "roleId";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_LISTENER = "listener";

	public static Context staticmContext;

	public String helpInfo;
	private Context mContext;
	private LinearLayout leftLl;
	private LinearLayout rightLl;
	private TextView titleTv;
	private ImageView backIv;

	private LinearLayout qdazzlelogobarLl;

	/**
	 * Static, so every instance shares the callback last passed to start(); a later start()
	 * replaces it for any activity that is still open.
	 */
	private static QdPayCallback listener;
	public Cppayment cppayment;
	// 扩展预留字段
	int type = Integer.MIN_VALUE;
	/**
	 * Holds the server id, role id and charge source, filled from the intent in onCreate.
	 */
	private ChargeStyle chargeStyle;

	/*
	 * dialog
	 */
	public Dialog dialog;
	public SuccessDialog successDialog;
	/*
	 * 声明电源锁与wakeLock
	 */
	PowerManager powerManager = null;
	/**
	 * Created in onCreate; onResume acquires it and onPause releases it, so each visible period
	 * holds it exactly once.
	 */
	PowerManager.WakeLock wakeLock = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;

		Intent intent = getIntent();
		chargeStyle = new ChargeStyle();
		cppayment = new Cppayment();
		// A missing money extra yields 0.
		int money = intent.getIntExtra(EXTRA_MONEY, 0);
		cppayment.setMoney(money);
		cppayment.setTitleStr(intent.getStringExtra(EXTRA_TITLE));
		cppayment.setCallBackInfo(intent.getStringExtra(EXTRA_CALLBACKINFO));
		cppayment.setItem_desc(intent.getStringExtra(EXTRA_ITEM_DESC));
		cppayment.setExt(intent.getStringExtra(EXTRA_EXT));
		cppayment.setPropsId(intent.getStringExtra(EXTRA_PROPSID));
		cppayment.setGameName(intent.getStringExtra(EXTRA_GAMENAME));
		// Integer.MIN_VALUE marks that no type was passed; start() never sets this extra.
		type = intent.getIntExtra(EXTRA_TYPE, Integer.MIN_VALUE);
		chargeStyle.setServerId(intent.getStringExtra(EXTRA_SERVERID));
		chargeStyle.setRoleId(intent.getStringExtra(EXTRA_ROLEID));
		chargeStyle.setChargeSource(intent.getIntExtra(EXTRA_CHARGERESOURCE, 0));
				
		// Runs before the wake lock is created. It builds chargeLists and also inflates the whole
		// UI through success(), so the layout exists only after this call.
		getChargeLists();

		// 得到实例，因为我们获取系统服务
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// 实例化wakeLock, 使用FULL_WAKE_LOCK保持屏幕常亮
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "M_Lock");

		// Reports the charge-open event on every creation, including a recreation after a
		// configuration change.
		HttpReq.doStatistics(this, "charge", "open", "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Enabled payment methods in display order, with payment id 1 before id 2 when both are on;
	 * set by getChargeLists before the list view is built.
	 */
	public ChargeListsResult[] chargeLists;

	/**
	 * 初始化View
	 */
	private void initView() {
		// Must run before any findViewById below; resource ids are resolved by name through
		// ResUtil at runtime.
		setContentView(ResUtil.getLayoutId(mContext, "obvifen_pay_activity"));

		qdazzlelogobarLl = (LinearLayout) findViewById(ResUtil.getId(mContext, "obvifen_logo_bar"));

		titleTv = (TextView) findViewById(ResUtil.getId(mContext, "obvifen_pay_title"));
		titleTv.setText(cppayment.getTitleStr());

		backIv = (ImageView) findViewById(ResUtil.getId(mContext, "obvifen_pay_back"));
		leftLl = (LinearLayout) findViewById(ResUtil.getId(mContext, "left"));
		rightLl = (LinearLayout) findViewById(ResUtil.getId(mContext, "right"));

		// A LOGO value of 0 hides the logo bar; any other value leaves it shown.
		if (DevBase.DevEnv.LOGO == 0) {
			qdazzlelogobarLl.setVisibility(View.GONE);
		}

		backIv.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// The cancel statistic is skipped while ObvifenBaseInfo.isObvifenCharge is set; the
		// callback below is sent either way.
		if (!ObvifenBaseInfo.isObvifenCharge) {
			HttpReq.doStatistics(this, "charge", "cancel", "");
		}
		// Back always reports failure to the game: status -1, money 0 and the localized
		// obvifen_pay_fail text, then the activity closes.
		PayCallbackInfo info = new PayCallbackInfo();
		info.statusCode = -1;
		info.money = 0;
		info.desc = getResources().getString(ResUtil.getStringId(mContext, "obvifen_pay_fail"));
		if (listener != null) {
			listener.onPayFinish(info);
		}
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 程序退出pause状态释放wakelock
		wakeLock.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 程序进入onResume，持有wakelock
		wakeLock.acquire();
	}

	/**
	 * 游戏传入的支付回调
	 */
	public static QdPayCallback _access$0() {
		// Lets other classes reach the static callback without holding a PayActivity instance.
		return listener;
	}

	public void callback(final PayCallbackInfo callBack) {
		// Closes the waiting dialog and shows a SuccessDialog; the game callback fires only when
		// that dialog's button is clicked, and the activity finishes right after.
		DialogView.cancelDialog(dialog);
		try {
			successDialog = new SuccessDialog(PayActivity.this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					successDialog.cancel();
					if (listener != null) {
						listener.onPayFinish(callBack);
					}
					finish();
				}
			});
			successDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Notifies the callback without closing any dialog or finishing, so the activity stays open
	 * after a quick SMS payment.
	 */
	public void callbackSmsFastPay(PayCallbackInfo callBack) {
		if (listener != null) {
			listener.onPayFinish(callBack);
		}
	}

	/**
	 * Same delivery as callback but with no confirmation step: the waiting dialog closes, the
	 * callback fires at once and the activity finishes.
	 */
	public void callbackNotHint(PayCallbackInfo callBack) {
		DialogView.cancelDialog(dialog);
		if (listener != null) {
			listener.onPayFinish(callBack);
		}
		finish();
	}

	public void getChargeLists() {
		// The switch decides which flags enable methods. When CommMessage.ysdk_qdsdkswitch is 2,
		// the weixinpay and zhifubaopay flags are used. Otherwise, the QdSdkManager action_twoP
		// and action_oneP strings are used. Each entry copies the purchase fields from cppayment.
		if (CommMessage.ysdk_qdsdkswitch == 2) {
			Log.e("payactweixinpayqds", "payactweixinpayqds");
			int payType_size = 0;
			ChargeListsResult clrList = null;
			ChargeListsResult clrList2 = null;
			// Either 1 or 2 enables payment id 1; zhifubaopay below must be exactly 1 to enable id
			// 2.
			if (CommMessage.weixinpay == 1 || CommMessage.weixinpay == 2) {
				Log.e("payactweixinpay", "payactweixinpay");
				clrList = new ChargeListsResult();
				clrList.setPaymentId(1);
				clrList.setPaymentName("\u5fae\u4fe1");
				clrList.setGameName(cppayment.getGameName());
				clrList.setExt(cppayment.getExt());
				clrList.setItem_desc(cppayment.getItem_desc());
				clrList.setMoney(cppayment.getMoney());
				clrList.setPropsId(cppayment.getPropsId());
				clrList.setTitle(cppayment.getTitleStr());
				payType_size++;
			}
			if (CommMessage.zhifubaopay == 1) {
				Log.e("payactalipay", "payactalipay");
				clrList2 = new ChargeListsResult();
				clrList2.setPaymentId(2);
				clrList2.setPaymentName("\u652f\u4ed8\u5b9d");
				clrList2.setGameName(cppayment.getGameName());
				clrList2.setExt(cppayment.getExt());
				clrList2.setItem_desc(cppayment.getItem_desc());
				clrList2.setMoney(cppayment.getMoney());
				clrList2.setPropsId(cppayment.getPropsId());
				clrList2.setTitle(cppayment.getTitleStr());
				payType_size++;
			}

			// Sized by the count of enabled entries, so the array is empty when no method is
			// enabled, and success() still builds the list.
			ChargeListsResult[] payType_named = (ChargeListsResult[]) Array.newInstance(ChargeListsResult.class, payType_size);
			// Fills slots in fixed order: the id 1 entry first, then id 2, nulling each local once
			// placed. Example: both on gives size 2 and [id 1, id 2]; only id 2 on gives size 1
			// and [id 2].
			for (int i = 0; i < payType_size; i++) {
				if (clrList != null) {
					payType_named[i] = clrList;
					clrList = null;
				} else if (clrList2 != null) {
					payType_named[i] = clrList2;
					clrList2 = null;
				}
			}

			chargeLists = payType_named;
			success();
		} else {
			Log.e("payactweixinpayys", "payactweixinpayys");
			int payType_size = 0;
			ChargeListsResult clrList = null;
			ChargeListsResult clrList2 = null;
			Log.e("payactysaconep", "payactysaconep" + QdSdkManager.action_oneP);
			Log.e("payactysactwop", "payactysactwop" + QdSdkManager.action_twoP);
			// In this branch action_oneP enables payment id 2 and action_twoP enables id 1;
			// comparing against "1" treats null or any other string as off.
			if (QdSdkManager.action_oneP != null && QdSdkManager.action_oneP.equals("1")) {
				Log.e("payacttwopali", "payacttwopali");
				clrList2 = new ChargeListsResult();
				clrList2.setPaymentId(2);
				clrList2.setPaymentName("\u652f\u4ed8\u5b9d");
				clrList2.setGameName(cppayment.getGameName());
				clrList2.setExt(cppayment.getExt());
				clrList2.setItem_desc(cppayment.getItem_desc());
				clrList2.setMoney(cppayment.getMoney());
				clrList2.setPropsId(cppayment.getPropsId());
				clrList2.setTitle(cppayment.getTitleStr());
				payType_size++;
			}
			if (QdSdkManager.action_twoP != null && QdSdkManager.action_twoP.equals("1")) {
				Log.e("payacttwopwx", "payacttwopwx");
				clrList = new ChargeListsResult();
				clrList.setPaymentId(1);
				clrList.setPaymentName("\u5fae\u4fe1");
				clrList.setGameName(cppayment.getGameName());
				clrList.setExt(cppayment.getExt());
				clrList.setItem_desc(cppayment.getItem_desc());
				clrList.setMoney(cppayment.getMoney());
				clrList.setPropsId(cppayment.getPropsId());
				clrList.setTitle(cppayment.getTitleStr());
				payType_size++;
			}

			// Same ordering loop as above, so id 1 still comes first even though it is built
			// second here.
			ChargeListsResult[] payType_named = (ChargeListsResult[]) Array.newInstance(ChargeListsResult.class, payType_size);
			for (int i = 0; i < payType_size; i++) {
				if (clrList != null) {
					payType_named[i] = clrList;
					clrList = null;
				} else if (clrList2 != null) {
					payType_named[i] = clrList2;
					clrList2 = null;
				}
			}

			chargeLists = payType_named;
			success();
		}
	}

	/**
	 * Last view passed to replaceRight; null until a detail view has been shown.
	 */
	protected ChargeAbstractView mCurrentView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			try {
				// 结束处理
				PayDetailView sdv = (PayDetailView) mCurrentView;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void success() {
		// Inflates the layout first because leftLl is only assigned in initView; the payment list
		// view then fills the left pane.
		initView();
		LinearLayout.LayoutParams lp;
		PayListView main = new PayListView(this);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		leftLl.addView(main.createView(), lp);
	}

	/**
	 * 替换右侧显示的内容
	 * 
	 * @param view
	 */
	public void replaceRight(ChargeAbstractView view) {
		// The right pane is emptied before the new view is added, so only one detail view shows at
		// a time.
		mCurrentView = view;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rightLl.removeAllViews();
		rightLl.addView(view.createView(), lp);
	}

	/**
	 * 启动Activity
	 */
	public static void start(Context context, String propsId, String gamename, int money, String title, String item_desc, String ext, QdPayCallback sdklistener) {

		Intent intent = new Intent();
		// The callback is stored statically, set before startActivity so it is in place when
		// onCreate runs, because an arbitrary callback object cannot travel in intent extras.
		listener = sdklistener;
		intent.putExtra(EXTRA_PROPSID, propsId);
		intent.putExtra(EXTRA_MONEY, money);
		intent.putExtra(EXTRA_ITEM_DESC, item_desc);
		intent.putExtra(EXTRA_EXT, ext);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_GAMENAME, gamename);
		// Needed because context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, PayActivity.class);
		context.startActivity(intent);
		Log.e("payact", "payactpropsId" + propsId);
		Log.e("payact", "payactmoney" + money);
		Log.e("payact", "payactitem_desc" + item_desc);
		Log.e("payact", "payactext" + ext);
	}

	@Override
	public void onClick(View v) {
		// Only the back image is registered with this listener in initView; its click takes the
		// same failure path as the system back key.
		if (v.getId() == ResUtil.getId(mContext, "obvifen_pay_back")) {
			onBackPressed();
		}
	}

	public void showToastMsg(final String msg) {
		// Posts to the UI thread so it can be called from background threads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PayActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
