/*
 * Keeps a list of saved login accounts in one file on external storage and converts between that
 * file and Local_Account objects. updateLocalAccounts gets the whole list from
 * getLocalAccountsAsArrayList, merges one account in by case-insensitive username, sorts by
 * last_login_time and rewrites the file. The reader passes the file bytes to SE's decrypt and
 * parses comma-separated records of username:password:isValid:time.
 * getLastestLoginAccountFromOldSdk is separate and wraps an account read through DevUtil into a
 * Local_Account. Nothing is cached, so each call goes back to the file, and both file methods give
 * up quietly when storage is not mounted.
 */
package cn.obvifen.sdk.login.utils;

import android.os.Environment;
import android.util.Pair;

import com.tencent.tmgp.bztxzhs.utils.DevUtil;
import com.tencent.tmgp.bztxzhs.utils.Logger;
import com.tencent.tmgp.bztxzhs.utils.SE;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class AccountHelper {

	/**
	 * Values stored in Local_Account.isValid; the valid-only filter of the reader keeps records
	 * equal to ACCOUNT_VALID.
	 */
	public static int ACCOUNT_VALID = 1;
	public static int ACCOUNT_INVALID = 0;
	
	/** 历史快速注册用户数据处理*/
	public static Local_Account getLastestLoginAccountFromOldSdk() {

		Pair<String, String> ac = DevUtil.getAccountFromSDcard_old();
		Local_Account acct = new Local_Account();

		// When DevUtil returns null the method still returns an account, with empty username and
		// password, so callers test isEmpty() rather than null.
		if (ac != null) {
			acct.username = ac.first;
			acct.password = ac.second;
			Logger.print_red("getAccount(...) - ","Account from old account file");
		}
		return acct;
	}

	/**
	 * 以新换旧，直接覆盖CAS数据
	 */
	public static void updateLocalAccounts(Local_Account lacct) {

		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Logger.print_red("Sd Card is not present");
			return;
		}

		// Usernames are stored lowercased; lacct.username must not be null, since this runs before
		// the try block and its exception would reach the caller.
		String username = lacct.username.toLowerCase();
		String password = lacct.password;
		int isValid = lacct.isValid;
		long last_login_time = lacct.last_login_time;

		boolean isAccountPresents = false;
		// Reads every record, invalid ones included, so that rewriting the file does not drop
		// them.
		ArrayList<Local_Account> accts = getLocalAccountsAsArrayList(false);

		// for loop to find if current account is already present or not
		for (int i = 0; i < accts.size(); i++) {
			Local_Account temp = accts.get(i);
			if (temp.username.equalsIgnoreCase(username)) {
				isAccountPresents = true;
				temp.isValid = isValid;
				temp.password = password;
				// A time of 0 means none was given, so the stored time is kept; a record at 500
				// updated with 0 stays at 500.
				if(last_login_time!=0){
					temp.last_login_time = last_login_time;
				}
				break;
			}
		}

		// if current account is not already present
		if (!isAccountPresents) {
			accts.add(new Local_Account(username, password, isValid,last_login_time));
		}

		// sort this arraylist from small to large according to its last_login_time
		Collections.sort(accts);

		try {
			// create the account file's directory on SD card if not already exist
			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsoluteFile() + "/Android/data/code/qdazzleysdk/CAS.DAT");
			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			// The file is deleted and recreated so it holds only the new content.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();

			FileOutputStream writer = new FileOutputStream(file);
			String content = "";
			// Builds records joined by commas with fields joined by colons, e.g.
			// alice:pw:1:100,bob:pw:0:200; neither separator may appear in a username or password,
			// or the reader will split the record wrongly.
			for (int j = 0; j < accts.size(); j++) {
				Local_Account acct = accts.get(j);
				if (j == (accts.size() - 1)) {
					content += acct.username + ":" + acct.password + ":"
							+ acct.isValid + ":" + acct.last_login_time;
				} else {
					content += acct.username + ":" + acct.password + ":"
							+ acct.isValid + ":" + acct.last_login_time+",";
				}
			}
			Logger.print_red("updateLocalAccounts(...) accounts= " + accts.size());

			byte[] plain_bytes = content.getBytes("utf-8");
			byte[] encrypted_bytes = SE.getInstance().encrypt(plain_bytes);

			writer.write(encrypted_bytes);
			writer.flush();
			writer.close();

		} catch (Exception e) {
			Logger.print_red(e.getLocalizedMessage());
		}
	}
	
	/**获取本地账户数据并组合，if_valid_only 按有效筛选*/
	public static ArrayList<Local_Account> getLocalAccountsAsArrayList(boolean if_valid_only) {
		ArrayList<Local_Account> accounts = new ArrayList<Local_Account>();

		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return accounts;
		}

		File f = new File(Environment.getExternalStorageDirectory()
				.getAbsoluteFile() + "/Android/data/code/qdazzleysdk/CAS.DAT");
		if (!f.exists()) {
			return accounts;
		}

		int flength = (int) f.length();
		if (flength == 0) {
			return accounts;
		}

		// One read call of up to flength + 10 bytes; only the n bytes it reports are passed to
		// decrypt.
		byte[] encrypted_bytes = new byte[flength + 10];
		try {
			FileInputStream reader = new FileInputStream(f);
			int n = reader.read(encrypted_bytes, 0, encrypted_bytes.length);
			if (n == -1) {
				reader.close();
				return accounts;
			}
			byte[] plain_bytes = SE.getInstance().decrypt(encrypted_bytes, 0, n);
			String temp_accts = new String(plain_bytes, "utf-8");
			if (!(temp_accts == null || "".equals(temp_accts))) {
				String[] Acct_Array = temp_accts.split(",");
				if ((Acct_Array != null && Acct_Array.length > 0)) {
					for (int i = 0; i < Acct_Array.length; i++) {
						String[] act = Acct_Array[i].split(":");
						Local_Account acct = new Local_Account();
						acct.username = act[0];
						acct.password = act[1];
						// A null password concatenated into the file is written as the text null,
						// so it is read back as empty.
						if (acct.password.trim().equals("null")) {
							acct.password = "";
						}
						// A record with too few fields or a non-numeric number throws; the catch
						// below prints it and the accounts parsed before it are still returned.
						acct.isValid = Integer.parseInt(act[2]);
						acct.last_login_time = Long.parseLong(act[3]);
						if(if_valid_only){
							if(acct.isValid == ACCOUNT_VALID){
								accounts.add(acct);
								Logger.print_red("getLocalAccountsAsArrayList(valid) - " + acct.username);	
							}
							
						}else{
							accounts.add(acct);
							Logger.print_red("getLocalAccountsAsArrayList(all) - "+acct.username);							
						}
					}
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accounts;
	}

	/**
	 * Ordering is by last_login_time alone, e.g. 100 against 200 gives -1, so two accounts with
	 * the same time compare as equal whatever their names.
	 */
	public static class Local_Account implements Comparable<Local_Account>{
		public String username = "";
		public String password = "";
		public int isValid = 1; // 0 for false and 1 for true
		public long last_login_time = 0;

		public Local_Account() {}

		public Local_Account(String u, String p) {
			// Each constructor that takes a username lowercases it and throws NullPointerException
			// if it is null; the default constructor keeps the empty string.
			username = u.toLowerCase();
			password = p;
		}

		public Local_Account(String u, String p, int v) {
			username = u.toLowerCase();
			password = p;
			isValid = v;
		}

		public Local_Account(String u, String p, int v, long c) {
			username = u.toLowerCase();
			password = p;
			isValid = v;
			last_login_time = c;
		}

		@Override
		public String toString() {
			return "username=" + username + "," +
					"password=" + password + "," +
					"valid=" + isValid + "," +
					"last_login_time=" + last_login_time;
		}
		
	    @Override
	    public int compareTo(Local_Account another) {
			return last_login_time < another.last_login_time ? -1
					: last_login_time == another.last_login_time ? 0
							: 1;
	    }
	    
	    /**
	     * True when either username or password is empty, as with a default-constructed account.
	     */
	    public boolean isEmpty(){
	    	return "".equals(username) || "".equals(password);
	    }
	}
}
