/*
 * Collects account credentials plus a person's name and ID number, then sends them for real-name
 * verification through HttpReq on SdkAsyncTask background tasks. The account fields are filled
 * first from the DB's valid accounts, then from the last valid local account, then from the older
 * SDK's last login, and refreshed on each attach unless LoginView.chooseCurrentUser marks a pick
 * made from the dropdown. The dropdown merges DB and local accounts, and its per-row delete button
 * stores the chosen account in static fields before opening DeleteUserDialog; the static
 * deleteUser reads those fields, so the delete click must come first. The first confirm goes
 * through checkoutRealSign, and once that gets code 1000 later confirms go straight to
 * CommitPeopleMessae.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.RealView.TeenagerConfirmDialog;
import cn.obvifen.sdk.baseview.BaseView;
import cn.obvifen.sdk.baseview.IActivityManager;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.DeleteUserDialog;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.utils.AccountHelper;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.utils.CommMessage;
import cn.obvifen.sdk.utils.TipMessSingle;

import com.tencent.tmgp.bztxzhs.utils.NetworkImpl;
import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.SdkAsyncTask;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the item listener of the popup ListView, so picks from the dropdown arrive
 * in onItemClick.
 */
public class RealMainView extends BaseView implements AdapterView.OnItemClickListener {

	/**
	 * Read from the user layout's width on every popupWindowInit, but it only sizes the
	 * PopupWindow when that window is first created.
	 */
	private int width;

	Context mContext;
	IActivityManager activityMgr;
	String bind_acount = "";

	/**
	 * Static so that the static deleteUser can write to them; each new instance's initView
	 * overwrites them, so they always point at the most recently built view's fields.
	 */
	private static EditText real_user_name, real_password;
	private EditText real_people_name, real_people_sign, li_peoplename, li_peoplesign;

	private TextView ok_btn, cancle_btn;
	private ImageView passImg;
	/**
	 * Reset to "0" in the constructor and overwritten by a row's delete click with the third comma
	 * part of its tag; the tag built in getView has two parts, so the value stays "0".
	 */
	public static String savepoint;

	private Button eyeImg;

	String ucode = "";

	private LoginActivity ownerActivity;

	LayoutInflater inflater;
	ClipboardManager clisign;
	SdkAsyncTask<String> RealSyncTask = null;
	/**
	 * Set by a row's delete click to 1 when that row is position 1 and to 0 otherwise; deleteUser
	 * uses it to choose which remaining account refills the fields.
	 */
	private static int currentpostion = 0;

	private DeleteUserDialog deleteDialog;

	/**
	 * Rebuilt on every popupWindowInit and shared with the adapter by reference, so removals made
	 * in deleteUser appear once notifyDataSetChanged is called.
	 */
	private ArrayList<Account> acctArray = new ArrayList<Account>();
	private ArrayList<DBHelper.SDK_ACCOUNT> db_valid_accts = new ArrayList<DBHelper.SDK_ACCOUNT>();
	ArrayList<AccountHelper.Local_Account> local_valid_accts = new ArrayList<AccountHelper.Local_Account>();

	private AccountShowAdatper adapter = null;
	private PopupWindow popupWindow = null;
	private ListView popListView = null;
	/**
	 * These three statics carry the account picked for deletion from the row's click handler to
	 * deleteUser.
	 */
	public static String staticusername;
	public static String staticdeleteusername;
	public static String staticpassword;
	private Button acctDownIV;
	private RelativeLayout downImgLayout;
	DBHelper dbHelper;
	/**
	 * Holds the most recently constructed instance; assigned in the constructor after initView.
	 */
	public static RealMainView Viewtext;

	/**
	 * Stays true until a check request returns code 1000; doBindCodeRequest uses it to choose
	 * between the check request and the direct commit.
	 */
	private boolean isFirstCommit = true;

	/**
	 * initView must run before initAccount, because initAccount writes into the EditTexts that
	 * initView looks up; any exception from initAccount is only printed, leaving the fields as the
	 * layout set them.
	 */
	public RealMainView(Context context, IActivityManager activityManager) {
		super(context, ResUtil.getLayoutId(context, "obvifen_real_main_view"));

		this.mContext = context;
		activityMgr = activityManager;
		this.ownerActivity = (LoginActivity) activityManager;
		inflater = LayoutInflater.from(getContext());
		dbHelper = DBHelper.getInstance(getContext());

		clisign = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);

		initView();
		savepoint = "0";
		Viewtext = RealMainView.this;
		try {
			initAccount();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Picks the prefill source by priority. The first DB account wins; else the last entry of the
	 * validated local list (local [a,b] gives b); else the older SDK's last account. That last
	 * account is used only when both its username and password are non-empty, and it is then
	 * stamped with the current time, marked valid and saved locally before it fills the fields.
	 */
	private void initAccount() {

		db_valid_accts = dbHelper.getAllValidAccounts();
		local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);

		AccountHelper.Local_Account account = AccountHelper.getLastestLoginAccountFromOldSdk();
		if(db_valid_accts.size() > 0) {
			DBHelper.SDK_ACCOUNT acc = db_valid_accts.get(0); //使用数据库中取出的第一个账户
			real_user_name.setText(acc.user_name);
			real_password.setText(acc.user_password);
		} else if(local_valid_accts.size() > 0){
			AccountHelper.Local_Account temp = local_valid_accts.get(local_valid_accts.size() - 1);//本地取出的 验证有效最后一个
			real_user_name.setText(temp.username);
			real_password.setText(temp.password);
		} else {
			if(account.username == null || "".equals(account.username)
					|| account.password == null || "".equals(account.password)) {
				real_user_name.setText("");
				real_password.setText("");
			} else {
				account.last_login_time = System.currentTimeMillis();
				account.isValid = AccountHelper.ACCOUNT_VALID;
				AccountHelper.updateLocalAccounts(account);
				real_user_name.setText(account.username);
				real_password.setText(account.password);
			}
		}
	}

	/**
	 * Runs on every attach, so the fields are refreshed whenever this view is shown again, not
	 * only at construction.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.postInvalidate();

		updateAccount();
	}

	/**
	 * Same priority as initAccount, except that an explicit dropdown pick (chooseCurrentUser) wins
	 * and there is no older-SDK fallback; when no source has an account, the fields keep their
	 * current text.
	 */
	private void updateAccount() {
		db_valid_accts = dbHelper.getAllValidAccounts();

		if(LoginView.chooseCurrentUser) { //用户主动选择了一个账户
			real_user_name.setText(CommMessage.getCurrentUserName());
			real_password.setText(CommMessage.getCurrentPassword());
		} else {
			if(db_valid_accts.size() > 0) {
				DBHelper.SDK_ACCOUNT acc = db_valid_accts.get(0); //使用数据库中取出的第一个账户
				real_user_name.setText(acc.user_name);
				real_password.setText(acc.user_password);
			} else {
				local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);
				if(local_valid_accts.size() > 0) {
					AccountHelper.Local_Account temp = local_valid_accts.get(local_valid_accts.size() - 1);//本地取出的 验证有效最后一个
					real_user_name.setText(temp.username);
					real_password.setText(temp.password);
				}
			}
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	/**
	 * Looks up every widget by resource name through ResUtil, so each name must exist in the
	 * inflated layout or findViewById returns null and the following calls throw.
	 */
	private void initView() {
		real_user_name = (EditText) this.findViewById(ResUtil.getId(mContext,
				"obvifen_usernmae_main_line"));
		real_user_name.setImeOptions(268435456);
		real_password = (EditText) this.findViewById(ResUtil.getId(mContext,
				"obvifen_password_main_line"));
		real_password.setImeOptions(268435456);

		passImg = (ImageView) this.findViewById(ResUtil.getId(mContext,
				"obvifen_login_pass_img"));
		real_password.setOnFocusChangeListener(new EtOnFocusChangeListener(passImg));

		eyeImg = (Button) this.findViewById(ResUtil.getId(mContext,
				"obvifen_real_eye_img"));
		eyeImg.setSelected(false);
		real_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//密码框设置为不可见
		// Each click flips the eye's selected state. The click that makes it selected pairs the
		// eye_on drawable with hidden text; the click that clears it pairs eye_off with visible
		// text. The field starts hidden with the eye unselected.
		eyeImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (eyeImg.isSelected()) {
					eyeImg.setSelected(false);
					eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_eye_off"));
					real_password.setInputType(		//密码框设置为可见
							InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					eyeImg.setSelected(true);
					eyeImg.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_eye_on"));
					real_password.setInputType(InputType.TYPE_CLASS_TEXT		//密码框设置为不可见
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});

		real_people_name = (EditText) this.findViewById(ResUtil.getId(mContext,
				"obvifen_real_main_line"));

		real_people_name.setImeOptions(268435456);
		real_people_sign = (EditText) this.findViewById(ResUtil.getId(mContext,
				"obvifen_real_main_prople"));
		real_people_sign.setImeOptions(268435456);
		li_peoplename = (EditText) this.findViewById(ResUtil.getId(mContext,
				"obvifen_real_user_main_readline"));
		// Gaining focus on this line puts a fixed text into the clipboard under the label "label"
		// and shows a toast; losing focus does nothing.
		li_peoplename.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Toast.makeText(mContext, "已复制姓名", Toast.LENGTH_LONG).show();

					// 创建一个新的文本clip对象
					ClipData clipData = ClipData.newPlainText("label", "张三");

					// 修改一个已经存在的剪贴板
					clisign.setPrimaryClip(clipData);
				}
			}
		});
		li_peoplesign = (EditText) this.findViewById(ResUtil.getId(mContext,
				"obvifen_real_people_main_readline"));
		// Works like the name line's listener, but with its own fixed text and toast.
		li_peoplesign.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Toast.makeText(mContext, "已复制身份证", Toast.LENGTH_LONG).show();

					// 创建一个新的文本clip对象
					ClipData clipData = ClipData.newPlainText("label",
							"110101199001010000");

					// 修改一个已经存在的剪贴板
					clisign.setPrimaryClip(clipData);
				}
			}
		});

		// Confirm and cancel both route to this view's onClick, which dispatches by view id.
		ok_btn = (TextView) this.findViewById(ResUtil.getId(mContext,
				"obvifen_real_main_confirm"));
		ok_btn.setOnClickListener(this);
		cancle_btn = (TextView) this.findViewById(ResUtil.getId(mContext,
				"obvifen_real_main_cancle"));
		cancle_btn.setOnClickListener(this);

		acctDownIV = (Button) this.findViewById(ResUtil.getId(mContext,
				"obvifen_login_down"));
		acctDownIV.setOnClickListener(this);
		// Its clickable state is switched in popupWindowInit according to whether any account
		// exists.
		downImgLayout = (RelativeLayout) this.findViewById(ResUtil.getId(mContext,
				"obvifen_login_down_container"));


	}

	/**
	 * Compares the id with ResUtil lookups rather than constants, because ids are resolved by name
	 * at run time. The dropdown branch rebuilds the list before deciding: it shows the popup only
	 * when the popup is hidden and the list is non-empty, and otherwise it calls dismiss, which
	 * does nothing if the popup is already hidden.
	 */
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == ResUtil.getId(mContext, "obvifen_real_main_confirm")) {
			doBindCodeRequest();
		} else if (vid == ResUtil.getId(mContext, "obvifen_real_main_cancle")) {
			activityMgr.NewpopViewFromStack();
		}
		else if (vid == ResUtil.getId(mContext, "obvifen_login_down")) {
			popupWindowInit();

			if (!popupWindow.isShowing() && acctArray.size() != 0) {
				popupWindowShow();
			} else {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * Anchors the popup under the user-name row, raised by 2 pixels, and swaps the arrow to its
	 * selected drawable; the dismiss listener set in popupWindowInit swaps it back.
	 */
	private void popupWindowShow() {
		View view = (RelativeLayout) this
				.findViewById(ResUtil.getId(mContext, "obvifen_login_user_layout"));
		if (acctDownIV != null) {
			acctDownIV.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_arrow_down_sel"));
		}
		popupWindow.showAsDropDown(view, 0, -2);
	}

	/**
	 * Merges DB accounts first, in DB order, then any local account whose username matches no DB
	 * username: DB [a,b] with local [b,c] gives [a,b,c]. The inner loop leaves db_index equal to
	 * the DB size only when no name matched. The adapter, ListView and PopupWindow are created
	 * once and reused, while the listeners and drawables are set again on each call.
	 */
	private void popupWindowInit() {
		View view = this.findViewById(ResUtil.getId(mContext, "obvifen_login_user_layout"));
		width = view.getWidth();

		acctArray.clear();
		db_valid_accts = dbHelper.getAllValidAccounts();
		local_valid_accts = AccountHelper.getLocalAccountsAsArrayList(true);

		boolean flag = false;
		if(db_valid_accts.size() > 0) {
			flag = true;
			downImgLayout.setClickable(true);    //可以点击

			DBHelper.SDK_ACCOUNT obj = null;
			for(int index = 0; index < db_valid_accts.size(); index++) {
				obj = db_valid_accts.get(index);
				acctArray.add(new Account(obj.user_name, obj.user_password, 1));
			}
		} else {
			downImgLayout.setClickable(false);
		}
		if(local_valid_accts.size() > 0) {
			downImgLayout.setClickable(true);
			AccountHelper.Local_Account obj = null;
			for(int index = 0; index < local_valid_accts.size(); index++) {
				obj = local_valid_accts.get(index);

				DBHelper.SDK_ACCOUNT db_obj = null;
				int db_index = 0;
				for(; db_index < db_valid_accts.size(); db_index++) {
					db_obj = db_valid_accts.get(db_index);
					if(db_obj.user_name.equals(obj.username)) break;
				}
				// Reaching the end of the DB list means no DB account has this username.
				if(db_index == db_valid_accts.size()) {
					//数据库中没有这个账户
					acctArray.add(new Account(obj.username, obj.password, 1));
				}
			}
		} else {
			// Only when the DB list was also empty; otherwise the DB branch has already made the
			// layout clickable.
			if(!flag) {
				downImgLayout.setClickable(false);
			}
		}

		if (adapter == null) {
			adapter = new AccountShowAdatper(acctArray);
		} else {
			adapter.setAdapterObj(acctArray);
		}

		if (popListView == null) {
			popListView = new ListView(mContext);
		}
		popListView.setDivider(getResources().getDrawable(ResUtil.getDrawableId(mContext, "obvifen_img_line"))); // 横向间隔线
		popListView.setCacheColorHint(0xffefeee8);
		popListView.setOnItemClickListener(this);
		popListView.setAdapter(adapter);

		if (popupWindow == null) {
			popupWindow = new PopupWindow(popListView, width,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(mContext, "obvifen_input_down")));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (acctDownIV != null) {
					acctDownIV.setBackgroundResource(ResUtil.getDrawableId(mContext, "obvifen_arrow_down"));
				}
			}
		});

	}

	/**
	 * Builds the check parameters and stops with a toast if they come back null. A response with
	 * code 1000 sets isFirstCommit to false whatever the status; an idcard_status of "2" shows
	 * TeenagerConfirmDialog, where the positive button commits and the negative button only
	 * closes. Any other status commits at once. Other codes toast msg_cn, an empty or null result
	 * toasts a network error, and JSON errors are only logged.
	 */
	public void checkoutRealSign(final String username, final String password, final String peoplename, final String peoplesign) {
		//先校验身份信息,未成年人需确认后再提交
		final String resource = "register";
		Map<String, String> checktempMap = ObvifenBaseInfo.getInstance().checkouRealParams(
				mContext,peoplename,peoplesign,username, password, resource);
		if(checktempMap == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}
		final Map<String, String> regMap = checktempMap;
		SdkAsyncTask<String> CheckoutAsync = new SdkAsyncTask<String>() {

			@Override
			protected String doInBackground() {
				return HttpReq.doRealRequest(regMap);
			}
			@Override
			protected void onPostExecute(String rst) {
				if (rst == null)
					rst = "";

				if (rst != null && !rst.equals("")) {
					try {
						JSONObject json = new JSONObject(rst);
						int rtcode = json.getInt("code");

						if (rtcode == 1000) {
							String cmCert  = json.optString("idcard_status");
							//2,存在未成年人身份信息
							isFirstCommit = false;
							// optString yields "" for a missing key, so this comparison never sees
							// null.
							if(cmCert.equals("2")){
								final TeenagerConfirmDialog.Builder builder = new TeenagerConfirmDialog.Builder(ownerActivity);
								builder.setNegativeButton(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.setPositiveButton(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										CommitPeopleMessae(username, password, peoplename, peoplesign);
									}
								});
								// The dialog is shown through runOnUiThread so that it is created
								// on the activity's UI thread.
								ownerActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										builder.create().show();
									}
								});
							}else{
								CommitPeopleMessae(username, password, peoplename, peoplesign);
							}
						} else {
							String msgcn = json.getString("msg_cn");
							Toast.makeText(mContext, msgcn, Toast.LENGTH_LONG).show();
						}

					} catch (JSONException e) {
						Log.d("BindPhone", "registed phone returns error msg");
						e.printStackTrace();
					}

				} else {
					Toast.makeText(mContext, TipMessSingle.ten_networkerr,Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return ownerActivity;
			}
			@Override
			protected void onCancelled() {
			}
		};
		CheckoutAsync.execute();
	}

	/**
	 * Uses getRealRequestMap rather than the check's parameter builder, but sends through the same
	 * HttpReq.doRealRequest. Code 1000 shows a success toast and pops this view from the
	 * activity's stack; other codes toast msg_cn, and an empty result toasts a network error.
	 */
	public void CommitPeopleMessae(String username, String password, String peoplename, String peoplesign) {
		final String resource = "register";
		Map<String, String> tempMap = ObvifenBaseInfo
				.getInstance()
				.getRealRequestMap(mContext,peoplename,peoplesign,
						username, password, resource);
		if(tempMap == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}
		final Map<String, String> regMap = tempMap;
		RealSyncTask =new SdkAsyncTask<String>() {

			@Override
			protected String doInBackground() {
				return HttpReq.doRealRequest(regMap);
			}

			@Override
			protected void onPostExecute(String rst) {
				if (rst == null)
					rst = "";
				Log.e("test", rst);

				if (rst != null && !rst.equals("")) {
					try {

						JSONObject json = new JSONObject(rst);
						int rtcode = json.getInt("code");

						if (rtcode == 1000) {
							String cmCert  = json.optString("cm");
							Toast.makeText(mContext, "实名认证成功", Toast.LENGTH_LONG).show();
							activityMgr.NewpopViewFromStack();
						} else {
							String msgcn = json.getString("msg_cn");
							Toast.makeText(mContext, msgcn, Toast.LENGTH_LONG).show();
						}

					} catch (JSONException e) {
						Log.d("BindPhone", "registed phone returns error msg");
						e.printStackTrace();
					}

				} else {
					Toast.makeText(mContext, TipMessSingle.ten_networkerr,
							Toast.LENGTH_LONG).show();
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
		RealSyncTask.execute();
	}

	// 绑定
	public void doBindCodeRequest() {

		String uname = real_user_name.getText().toString().trim();
		String upassword = real_password.getText().toString().trim();
		String peoplename = real_people_name.getText().toString().trim();
		String peoplesign = real_people_sign.getText().toString().trim();

		if (uname == null || uname.equals("")) {
			Toast.makeText(mContext, TipMessSingle.one_usernil,
					Toast.LENGTH_LONG).show();
			return;
		}

		if (upassword == null || upassword.equals("")) {
			Toast.makeText(mContext, TipMessSingle.one_passnil,
					Toast.LENGTH_LONG).show();
			return;
		}

		if (peoplename == null || peoplename.equals("")) {
			Toast.makeText(mContext, TipMessSingle.six_namenil,
					Toast.LENGTH_LONG).show();
			return;
		}
		if (peoplesign == null || peoplesign.equals("")) {
			Toast.makeText(mContext, TipMessSingle.six_numbernil,
					Toast.LENGTH_LONG).show();
			return;
		}

		if (!NetworkImpl.isNetworkConnected(getContext())) {
			Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
		} else {
			if(isFirstCommit){
				checkoutRealSign(uname, upassword, peoplename, peoplesign);
			}else{
				CommitPeopleMessae(uname, upassword, peoplename, peoplesign);
			}
		}

	}

	/**
	 * The position indexes acctArray directly, because the adapter shows that same list. Setting
	 * chooseCurrentUser and CommMessage makes updateAccount keep this pick when the view is
	 * attached again.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Account account = acctArray.get(position);
		String username = account.user_name;
		String password = account.user_password;
		real_user_name.setText(username);
		real_password.setText(password);
		LoginView.chooseCurrentUser = true;
		CommMessage.setCurrentUserName(username);
		CommMessage.setCurrentPassword(password);
		popupWindow.dismiss();
	}

	/**
	 * Row model for the dropdown; popupWindowInit builds every instance with is_valid 1.
	 */
	private class Account {
		String user_name;
		String user_password;
		int is_valid;

		public Account(String user, String pass, int isValid) {
			user_name = user;
			user_password = pass;
			is_valid = isValid;
		}
	}

	/**
	 * Keeps a reference rather than a copy, so changes to acctArray made elsewhere show up after
	 * notifyDataSetChanged.
	 */
	public class AccountShowAdatper extends BaseAdapter {
		// arrayList用来存放所有账户

		ArrayList<Account> array;

		public AccountShowAdatper(ArrayList<Account> array) {
			this.array = array;
		}

		public void setAdapterObj(ArrayList<Account> array) {
			this.array = array;
		}

		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int position) {
			return array.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row through the ViewHolder kept in its tag, and tags the delete area
		 * with "name,position" so the click handler can recover the row.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Log.e("position", position + "");
			final int pos = position;
			final String curUser = array.get(position).user_name;

			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						ResUtil.getLayoutId(mContext, "obvifen_account_list_item"), null);
				// 获取各个textview对象
				holder = new ViewHolder();
				holder.account = (TextView) convertView.findViewById(ResUtil
						.getId(mContext, "obvifen_account_name"));
				holder.delete = (RelativeLayout) convertView.findViewById(ResUtil
						.getId(mContext, "obvifen_account_dele"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.account.setText(curUser);
			String userandpassPP = curUser + "," + pos;

			holder.delete.setTag(userandpassPP);

			holder.delete
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Splits the tag on commas and copies its pieces, by index, into the
							// static fields that deleteUser reads.
							if (v != null) {
								String userpass = v.getTag().toString();
								String username = "";
								String passowrd  ="";
								String pointsave ="0";
								String[] sourceStrArray = userpass.split(",");
								for (int i = 0; i < sourceStrArray.length; i++) {
									if(i==0){
										username = sourceStrArray[i];
									}else if(i ==1){
										passowrd = sourceStrArray[i];
									}else if( i ==2 ) {
										pointsave  = sourceStrArray[i];

									}

								}
								staticdeleteusername = username;
								savepoint = pointsave;
								staticusername = username;
								staticpassword = passowrd;
							}
							deleteDialog = new DeleteUserDialog(
									(LoginActivity) activityMgr,
									3);
							deleteDialog.show();
							// Records whether row 1 was the one chosen, for deleteUser's choice of
							// a replacement account.
							if (position == 1) {
								currentpostion = 1;
							} else {
								currentpostion = 0;
							}
						}
					});

			return convertView;

		}

	}

	/**
	 * Caches a row's name label and delete area, so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		TextView account;

		RelativeLayout delete;
	}






	/**
	 * Removes the first acctArray entry named staticusername. If that name is in the user field
	 * and exactly one account remains, it clears the fields and CommMessage, invalidates the
	 * account and returns early. With more remaining, the fields take index 1, or index 0 when
	 * currentpostion is 1: deleting a at row 0 from [a,b,c] leaves [b,c] and fills c, while
	 * deleting b at row 1 fills a.
	 */
	public static  void deleteUser(RealMainView ViewContext){

		if (ViewContext == null ) {
			return ;
		}
		if (ViewContext.acctArray == null ){
			return ;
		}

		// Built with third argument 0 and passed to updateLocalAccounts on both exit paths.
		AccountHelper.Local_Account accs = new AccountHelper.Local_Account(staticusername,staticpassword,0);

		for (int i = 0; i < ViewContext.acctArray.size(); i++) {
			if (ViewContext.acctArray.get(i).user_name.equals(staticusername)) {
				ViewContext.acctArray.remove(i);
				break;
			}
		}
		// real_user_name is static, so this compares against the latest instance's field, not
		// necessarily one owned by ViewContext.
		if(real_user_name.getText().toString().trim().equals(accs.username)) {
			if (!ViewContext.acctArray.isEmpty()) {

				if (ViewContext.acctArray.size() == 1){

					real_user_name.setText("");
					real_password.setText("");
					//随手清空接口帐号密码
					LoginView.editclear();
					//随手清空缓存已清空
					ViewContext.dbHelper.setAccountInvalid(staticusername);
					AccountHelper.updateLocalAccounts(accs);


					ViewContext.popupWindow.dismiss();
					ViewContext.adapter.notifyDataSetChanged();

					CommMessage.setCurrentUserName("");
					CommMessage.setCurrentPassword("");
					return ;
				}

					Account acc = ViewContext.acctArray.get(1);
					if(currentpostion==1){
						acc = ViewContext.acctArray.get(0);}
					String username = acc.user_name;
					String passString = acc.user_password;
					real_user_name.setText(username);
					real_password.setText(passString);


			} else {
				real_user_name.setText("");
				real_password.setText("");

			}
		}
		//随手清空缓存
		ViewContext.dbHelper.setAccountInvalid(staticusername);

		AccountHelper.updateLocalAccounts(accs);


		ViewContext.popupWindow.dismiss();
		ViewContext.adapter.notifyDataSetChanged();

		CommMessage.setCurrentUserName(real_user_name.getText().toString());
		CommMessage.setCurrentPassword(real_password.getText().toString());
	}

}
