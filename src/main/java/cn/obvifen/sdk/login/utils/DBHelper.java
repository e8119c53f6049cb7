/*
 * Keeps the SDK's local SQLite state: a table of saved login accounts and four small tables
 * holding device values (a mobile sign, its time, an Android ID, an IMEI with its time), which the
 * getters read back from row _id 1. getInstance hands out one shared helper, and SQLiteOpenHelper
 * runs onCreate to build the tables on first use. Account rows store the user name lowercased and
 * passed through SE.DO_ENCRYPT_BASE64, and the password through the same call. Every lookup by
 * name applies that same transform before matching, and SDK_ACCOUNT converts between the stored
 * form and its plain fields.
 */
package cn.obvifen.sdk.login.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.tmgp.bztxzhs.utils.Logger;
import com.tencent.tmgp.bztxzhs.utils.SE;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, and
	 * onUpgrade only reruns the create statements.
	 */
	private static final int DB_VERSION = 30;
	private static final String CMGE_DB = "Obvifen_sdk";

	public static final String AndroidId_Table = "only_androidid_table";
	public static final String Imei_table = "imei_table";
	public static final String Mac_timetable = "mac_create_time";
	public static final String Table_Sign = "only_mobile_table_new";
	/**
	 * NumberSig and ANumberSig both name the same "_id" column, and the device-table methods use
	 * them interchangeably.
	 */
	public static final String NumberSig = "_id";// int
	public static final String Imkey = "mobile_sign";
	public static final String timekey = "ctime";
	public static final String AkeySig = "android_id";
	public static final String ANumberSig = "_id";
	public static final String imeikey = "imei";
	public static final String ctimekey = "ctime";

	public static final String TABLE_NAME = "native";
	public static final String USERID = "user_id";
	public static final String USERNAME = "user_name";
	public static final String PASSWORD = "user_password";
	public static final String VALID = "is_valid";
	public static final String AUTOLOGIN = "auto_login";
	public static final String LASTLOGINTIME = "last_login_time";

	// 创建或者忽略表
	private static final String sql_create_db = "create table if not exists "
			+ TABLE_NAME + " ( " + NumberSig
			+ " integer primary key autoincrement , " + USERID
			+ " varchar(100)," + USERNAME + " varchar(100)," + PASSWORD
			+ " varchar(100)," + VALID + " integer, " + AUTOLOGIN
			+ " integer, " + LASTLOGINTIME + " integer);";

	// sign table
	private static final String sql_create_signtable = "create table if not exists  "
			+ Table_Sign + "  (  " + NumberSig + " integer primary key , "
			+ Imkey + " varchar(100) );";

	// mac
	private static final String mac_ctime_table = "create table if not exists  "
			+ Mac_timetable + "  (  " + ANumberSig + " integer primary key , "
			+ ctimekey + " varchar(100) );";

	/**
	 * Like the sign and mac-time tables, this table's _id is a plain integer primary key, so an
	 * insert may choose the id itself.
	 */
	private static final String sql_create_androidtable = "create table if not exists  "
			+ AndroidId_Table
			+ "  (  "
			+ ANumberSig
			+ " integer primary key , " + AkeySig + " varchar(100) );";

	/**
	 * The IMEI table keeps the value and its time in one row, while the mobile sign keeps its time
	 * in the separate mac_create_time table.
	 */
	private static final String sql_imei_tabel = "create table if not exists  "
			+ Imei_table + "  (  " + ANumberSig + " integer primary key , "
			+ imeikey + " varchar(100) ," + ctimekey + " varchar(100));";

	/**
	 * True when the IMEI table holds any row at all, whatever its _id; getdbimei, by contrast,
	 * reads only row 1.
	 */
	public boolean isvalidimei() {
		Cursor cs = getWritableDatabase().query(Imei_table, null, null, null,
				null, null, null);
		if (cs.getCount() >= 1) {
			return true;
		}
		return false;

	}

	/**
	 * Returns the IMEI of row 1, or "" when that row is missing or reading it throws.
	 */
	public String getdbimei() {
		Cursor cs = getWritableDatabase().query(Imei_table, null,
				ANumberSig + "=?", new String[] { "1" }, null, null, null);
		try {
			if (cs != null) {
				boolean ismove = cs.moveToFirst();
				if (ismove) {
					return cs.getString(cs.getColumnIndex(imeikey));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return "";
	}

	/**
	 * 记录某一条记录
	 */
	public void updatedbimei(String timkey, String time) {
		if (timkey == null || timkey.equals("")) {
			return;
		}

		// Only row 1 is updated. If it does not exist yet, zero rows change and nothing is stored,
		// so imsertImei has to create the row first.
		int id = 1;
		ContentValues value = new ContentValues();
		value.put(imeikey, timkey);
		value.put(ctimekey, time);
		try {
			int result = getWritableDatabase().update(Imei_table, value,
					ANumberSig + "=?", new String[] { String.valueOf(id) });

			if (result > 0) {
				Logger.print_red("DBHelper.updatedbimei(...)",new String("update a record"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the time stored beside the IMEI in row 1, giving "" when the row is absent.
	 */
	public String getimeiCtime() {
		String ctime = "";
		Cursor ccs = getWritableDatabase().query(Imei_table, null,
				ANumberSig + "=?", new String[] { "1" }, null, null, null);
		try {
			if (ccs != null) {
				boolean ismove = ccs.moveToFirst();
				if (ismove) {
					ctime = ccs.getString(ccs.getColumnIndex(ctimekey));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return ctime;
	}

	/**
	 * _id is not among the inserted values, so SQLite assigns the next rowid. On an empty table
	 * that rowid is 1, which is the row every IMEI getter reads.
	 */
	public void imsertImei(int i, String timkey, String time) {

		if (timkey == null || timkey.equals("")) {
			return;
		}

		// Here both the value and the time must be non-empty, whereas updatedbimei checks only the
		// value.
		if (time == null || time.equals("")) {
			return;
		}
		ContentValues value = new ContentValues();
		value.put(imeikey, timkey);
		value.put(ctimekey, time);
		try {
			// insert returns the new rowid, or -1 on failure, so l > 0 means a row was added.
			long l = getWritableDatabase().insert(Imei_table, null, value);
			if (l > 0) {
				Logger.e("DBHelper", "DBHelper.imsertImei() - "
						+ value.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 判断是否存在记录
	 */
	public boolean isvaildSing() {
		// True when the sign table has at least one row, regardless of which _id it uses.
		Cursor cs = getWritableDatabase().query(Table_Sign, null, null, null,
				null, null, null);
		if (cs.getCount() >= 1) {
			return true;
		}
		return false;
	}

	/**
	 * 记录某一条记录
	 */
	public void insetMobileSign(int id, String timkey, String time) {
		if (timkey == null || timkey.equals("")) {
			return;
		}

		if (time == null || time.equals("")) {
			return;
		}

		// Both strings must be non-empty. The sign goes into row id of only_mobile_table_new.
		ContentValues value = new ContentValues();
		value.put(Imkey, timkey);
		value.put(NumberSig, id);
		try {
			// The time row in mac_create_time is written only after the sign insert succeeds, and
			// it uses the same id, so the two tables stay paired. A repeated call with an existing
			// id fails the primary key (-1) and skips the time as well.
			long l = getWritableDatabase().insert(Table_Sign, null, value);
			if (l > 0) {
				Logger.e("DBHelper", "DBHelper.insetMobileSign() - "
						+ value.toString());

				ContentValues timevalue = new ContentValues();
				timevalue.put(ctimekey, time);
				timevalue.put(NumberSig, id);
				getWritableDatabase().insert(Mac_timetable, null, timevalue);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询某一行
	 */
	public String getMobileSign() {
		// Returns the sign in row 1, or "" when that row is missing or reading it fails.
		Cursor cs = getWritableDatabase().query(Table_Sign, null,
				NumberSig + "=?", new String[] { "1" }, null, null, null);
		try {
			if (cs != null) {
				boolean ismove = cs.moveToFirst();
				if (ismove) {
					return cs.getString(cs.getColumnIndex(Imkey));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return "";
	}

	/**
	 * 查询time
	 */
	public String getMacCtime() {
		// Reads the time paired with the mobile sign from mac_create_time row 1, giving "" when
		// absent.
		String time = "";
		Cursor ccs = getWritableDatabase().query(Mac_timetable, null,
				NumberSig + "=?", new String[] { "1" }, null, null, null);
		try {
			if (ccs != null) {
				boolean ismove = ccs.moveToFirst();
				if (ismove) {
					time = ccs.getString(ccs.getColumnIndex(ctimekey));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return time;
	}

	/**
	 * 记录
	 */
	public void updateMobilesign(String timkey, String time) {
		if (timkey == null || timkey.equals("")) {
			return;
		}

		if (time == null || time.equals("")) {
			return;
		}
		// The time in mac_create_time is updated only when row 1 of the sign table actually
		// changed. A missing sign row therefore leaves both tables untouched, and a missing time
		// row makes the second update change nothing.
		int id = 1;
		ContentValues value = new ContentValues();
		value.put(Imkey, timkey);
		try {
			int result = getWritableDatabase().update(Table_Sign, value,
					NumberSig + "=?", new String[] { String.valueOf(id) });

			if (result > 0) {
				Logger.print_red("DBHelper.updateMobilesign(...)",new String("update a record"));
				// 更新时间
				ContentValues timevaule = new ContentValues();
				timevaule.put(ctimekey, time);
				getWritableDatabase().update(Mac_timetable, timevaule,
						NumberSig + "=?", new String[] { String.valueOf(id) });

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断android是否存在表中
	 */

	public boolean isvaildAndroidId() {
		// True when the Android ID table holds any row.
		Cursor ct = getWritableDatabase().query(AndroidId_Table, null, null,
				null, null, null, null);
		if (ct.getCount() >= 1) {
			return true;
		}

		return false;

	}

	/**
	 * 插入android表
	 */
	public boolean insertAndroidId(int id, String androidid) {
		// Returns true only when a new row was added. An empty id, an _id that already exists
		// (insert gives -1) or an exception all give false.
		boolean isinsetMobileok = false;
		if (androidid == null || androidid.equals("")) {
			return isinsetMobileok;
		}

		ContentValues value = new ContentValues();
		value.put(AkeySig, androidid);
		value.put(NumberSig, id);

		try {
			long l = getWritableDatabase().insert(AndroidId_Table, null, value);

			if (l > 0) {
				isinsetMobileok = true;
				Logger.e("DBHelper", "DBHelper.insetAndroidId() - "
						+ value.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isinsetMobileok;

	}

	/**
	 * 获取android_id
	 */
	public String getAndroidid() {
		// Returns the Android ID in row 1, or "" when absent or on error.
		Cursor cs = getWritableDatabase().query(AndroidId_Table, null,
				NumberSig + "=?", new String[] { "1" }, null, null, null);
		try {
			if (cs != null) {
				boolean ismove = cs.moveToFirst();
				if (ismove) {
					return cs.getString(cs.getColumnIndex(AkeySig));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return "";

	}

	/**
	 * 更新表值
	 * 
	 * @param timekey
	 */
	public boolean updateAndroid(String timekey) {
		// Starts true and becomes false when row 1 is absent (zero rows updated) or the update
		// throws. This lets a caller tell an existing row from a missing one.
		boolean update = true;
		if (timekey == null || timekey.equals("")) {
			return false;
		}

		int i = 1;
		ContentValues values = new ContentValues();
		values.put(AkeySig, timekey);
		try {
			int result = getWritableDatabase().update(AndroidId_Table, values,
					NumberSig + "=?", new String[] { String.valueOf(i) });

			if (result > 0) {
				Logger.print_red("DBHelper.updateAndroid(...)",new String("update a record"));
			} else {
				update = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			update = false;
		}

		return update;
	}

	/**
	 * Created by the first getInstance call using that call's context; contexts passed in later
	 * calls are not used.
	 */
	private static DBHelper mInstance = null;

	/**
	 * Synchronized so that two threads making the first call at the same moment cannot each build
	 * a helper.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (mInstance == null)
			mInstance = new DBHelper(context);
		return mInstance;
	}

	public DBHelper(Context context) {
		super(context, CMGE_DB, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every statement is "create table if not exists", so running them against an existing
		// database adds only the missing tables and keeps existing rows.
		db.execSQL(sql_create_db);
		db.execSQL(sql_create_signtable);
		db.execSQL(mac_ctime_table);
		db.execSQL(sql_create_androidtable);
		db.execSQL(sql_imei_tabel);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading only reruns onCreate. Tables added since the old version appear, but existing
		// tables keep their old columns and data.
		onCreate(db);
	}

	/**
	 * Reads every account row with the newest last_login_time first. Each row is decoded through
	 * buildSdkAccountFromCursor, and the cursor is closed before returning.
	 */
	public synchronized ArrayList<SDK_ACCOUNT> getAllAccounts() {
		ArrayList<SDK_ACCOUNT> accts = new ArrayList<SDK_ACCOUNT>();
		Cursor cs = getWritableDatabase().query(TABLE_NAME, null, null, null,
				null, null, LASTLOGINTIME + " desc");
		if (cs.moveToFirst()) {
			while (!cs.isAfterLast()) {
				SDK_ACCOUNT temp = SDK_ACCOUNT.buildSdkAccountFromCursor(cs);
				if (null != temp) {
					Logger.print_red("DBHelper.getAllAccounts() - ", temp.toString());
					accts.add(temp);
				}
				cs.moveToNext();
			}
		}
		cs.close();
		return accts;
	}
	
	/**
	 * Marks matching rows with is_valid 0 instead of deleting them, so getAllAccounts still
	 * returns them while getAllValidAccounts drops them. Returns -1 for an empty name or an
	 * exception; otherwise it returns the number of rows changed, which is 0 for an unknown name.
	 */
	public synchronized int setAccountInvalid(String username) {
		int i = -1;
		if (null == username || "".equals(username))
			return i;
		
		try {
			// Stored names went through toContenValues, so the lookup key gets the same lowercase
			// and SE.DO_ENCRYPT_BASE64 step. As a result, "Alice" and "alice" hit the same row.
			String encrypted_user_name = SE.DO_ENCRYPT_BASE64(username.toLowerCase());
			ContentValues cvalue = new ContentValues();
			cvalue.put(VALID, 0);
			i = getWritableDatabase().update(TABLE_NAME, cvalue, USERNAME + "=?", new String[] { encrypted_user_name });
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return i;
	}

	public synchronized ArrayList<SDK_ACCOUNT> getAllValidAccounts() {
		ArrayList<SDK_ACCOUNT> accts = new ArrayList<SDK_ACCOUNT>();
		// Same ordering and decoding as getAllAccounts, limited to rows whose is_valid is 1.
		Cursor cs = getWritableDatabase().query(TABLE_NAME, null, "is_valid=1",
				null, null, null, LASTLOGINTIME + " desc");
		if (cs.moveToFirst()) {
			while (!cs.isAfterLast()) {
				SDK_ACCOUNT temp = SDK_ACCOUNT.buildSdkAccountFromCursor(cs);
				if (null != temp)
					accts.add(temp);
				cs.moveToNext();
			}
		}
		cs.close();
		return accts;
	}

	public synchronized SDK_ACCOUNT getAccountByName(String username) {
		// Returns null only for a null or empty name. When no row matches, it returns this fresh
		// object with default fields (empty strings, is_valid 1), which isEmpty reports as empty.
		SDK_ACCOUNT account = new SDK_ACCOUNT();
		if (null == username || "".equals(username)) {
			account = null;
			return account;
		}
		String encrypted_user_name = SE.DO_ENCRYPT_BASE64(username.toLowerCase());
		Cursor cs = getWritableDatabase().query(TABLE_NAME, null,
				USERNAME + "=?", new String[] { encrypted_user_name }, null, null,
				null);
		if (cs != null && cs.moveToFirst()) {
			account.auto_login = cs.getInt(cs.getColumnIndex(AUTOLOGIN));
			account.is_valid = cs.getInt(cs.getColumnIndex(VALID));
			account.last_login_time = cs.getLong(cs
					.getColumnIndex(LASTLOGINTIME));
			account.user_id = cs.getString(cs.getColumnIndex(USERID));
			account.user_name = SE.DO_DECRYPT_BASE64(cs.getString(cs.getColumnIndex(USERNAME)));
			account.user_password = SE.DO_DECRYPT_BASE64(cs.getString(cs
					.getColumnIndex(PASSWORD)));
		}
		return account;
	}

	/**
	 * 数据库中是否存在该account
	 * 
	 * @param acct
	 */
	@SuppressLint("DefaultLocale") public synchronized boolean isAccountPresent(SDK_ACCOUNT acct) {
		// Matches on the transformed lowercase name, so case differences in acct.user_name make no
		// difference; the result is true when at least one row has that name.
		String lowStr = acct.user_name.toLowerCase();
		String encrypted_user_name = SE.DO_ENCRYPT_BASE64(lowStr);
		
		boolean result = false;
		Cursor cs = getWritableDatabase().query(TABLE_NAME, null,
				USERNAME + "=?", new String[] { encrypted_user_name }, null, null,
				null);
		if (cs.getCount() < 1) {
			result = false;
			Logger.e("ssssss", "false");
		} else {
			result = true;
			Logger.e("ssssss", "true");
		}
		return result;
	}

	/**
	 * 新增用户
	 * 
	 * @param acct
	 */
	public synchronized long insertNewAccount(SDK_ACCOUNT acct) {
		// Returns the new rowid, or -1 when the insert fails or throws. Nothing here rejects a
		// name that is already stored; isAccountPresent answers that question.
		long l = -1;
		try {
			l = getWritableDatabase().insert(TABLE_NAME, null,
					acct.toContenValues());
			if (l > 0) {
				Logger.e("DBHelper", "DBHelper.insertNewAccount() - " + acct.toString());

			}
		} catch (Exception e) {
			e.printStackTrace();
			l = -1;
		}
		return l;
	}

	/**
	 * 更新用户信息
	 * 
	 * @param acct
	 */
	public synchronized int updateAccount(SDK_ACCOUNT acct) {
		// Refuses a null account or one with an empty name or password. Otherwise it rewrites
		// every column of the rows whose stored name matches, including last_login_time, and
		// returns the number of rows changed, or -1 on refusal or exception.
		int result = -1;
		if (acct == null || acct.isEmpty()) {
			return result;
		}
		try {
			String encrypted_user_name = SE.DO_ENCRYPT_BASE64(acct.user_name.toLowerCase());
			result = getWritableDatabase().update(TABLE_NAME, acct.toContenValues(),
					USERNAME + "=?", new String[] { encrypted_user_name });
			if (result > 0) {
				Logger.print_red("DBHelper.updateAccount(...)",new String("update a record"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	public synchronized boolean deleteAccountByUsername(String username) {
		boolean result = true;
		if (username == null || "".equals(username)) {
			return false;
		}
		// The name gets the same lowercase and SE.DO_ENCRYPT_BASE64 step used when storing. The
		// method returns true only when at least one row was removed.
		String encrypted_user_name = SE.DO_ENCRYPT_BASE64(username.toLowerCase());
		int rst = getWritableDatabase().delete(TABLE_NAME,
				USERNAME + "=?", new String[] { encrypted_user_name });
		if (rst <= 0) {
			result = false;
		}
		return result;
	}

	public synchronized boolean deleteAllAccounts() {
		// A null where clause deletes every row. On a table that is already empty this returns
		// false, because 0 rows were removed.
		int result = getWritableDatabase().delete(TABLE_NAME, null, null);
		return result > 0;
	}
	
	/**
	 * Plain account record whose defaults (valid, auto login on, time 0) apply to an account built
	 * for insertion.
	 */
	public static class SDK_ACCOUNT {
		public String user_id = "";
		public String user_name = "";
		public String user_password = "";
		public int is_valid = 1;
		public int auto_login = 1;
		public long last_login_time = 0;

		public SDK_ACCOUNT() {
		}

		/**
		 * Produces the stored form of the account. _id is left out, so insert assigns a new rowid
		 * and update keeps the existing one. A last_login_time of 0 means "now": a new account
		 * with the default 0 is saved with System.currentTimeMillis(), while an account read back
		 * keeps its stored time.
		 */
		public ContentValues toContenValues() {
			ContentValues value = new ContentValues();
			value.put(USERID, user_id);
			value.put(USERNAME, SE.DO_ENCRYPT_BASE64(user_name.toLowerCase()));
			value.put(PASSWORD, SE.DO_ENCRYPT_BASE64(user_password));
			value.put(VALID, is_valid);
			value.put(AUTOLOGIN, auto_login);
			if (last_login_time == 0)
				value.put(LASTLOGINTIME, System.currentTimeMillis());
			else
				value.put(LASTLOGINTIME, last_login_time);
			return value;
		}

		public static SDK_ACCOUNT buildSdkAccountFromCursor(Cursor cursor) {
			SDK_ACCOUNT acct = null;
			// Returns null when the cursor is null or already past the last row. Otherwise it
			// reads the current row without moving the cursor, which the calling loops advance
			// themselves.
			if (null != cursor && !cursor.isAfterLast()) {
				acct = new SDK_ACCOUNT();
				acct.user_id = cursor.getString(cursor.getColumnIndex(USERID));
				acct.user_name = SE.DO_DECRYPT_BASE64(cursor.getString(cursor.getColumnIndex(USERNAME)));
				acct.user_password = SE.DO_DECRYPT_BASE64(cursor.getString(cursor.getColumnIndex(PASSWORD)));
				// A stored password that decodes to the text "null", ignoring surrounding spaces,
				// becomes an empty password.
				if (acct.user_password.trim().equals("null"))
					acct.user_password = "";
				acct.is_valid = cursor.getInt(cursor.getColumnIndex(VALID));
				acct.auto_login = cursor.getInt(cursor.getColumnIndex(AUTOLOGIN));
				acct.last_login_time = cursor.getLong(cursor
						.getColumnIndex(LASTLOGINTIME));
			}
			return acct;
		}

		// the password is masked because this text goes to the log
		@Override
		public String toString() {
			return "user_id=" + user_id + " user_name=" + user_name
					+ " user_password=" + "******" + " auto_login="
					+ auto_login + " is_valid=" + is_valid
					+ " last_login_time=" + last_login_time + "\n";
		}

		/**
		 * True when either the name or the password is the empty string, and updateAccount refuses
		 * such accounts; a null field is not treated as empty here.
		 */
		public boolean isEmpty() {
			return "".equals(user_name) || "".equals(user_password);
		}
	}

}
