package com.tencent.tmgp.bztxzhs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Pair;

import cn.obvifen.sdk.entity.ContactsInfo;

import java.io.File;
import java.io.FileInputStream;

public class DevUtil {

	private static final String CONTACTS_SP = "csdkcontacts";
	/** 旧版 sdk 快速注册后保存帐号的文件，内容为加密的 "帐号:密码" */
	private static final String OLD_ACCOUNT_FILE = "/Android/data/code/qdazzle/ACC.DAT";

	public static String firstIMSIFromServer = "";

	public static ContactsInfo getContactsInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CONTACTS_SP, 0);
		if (!sp.contains("phone")) {
			return null;
		}
		return new ContactsInfo(sp.getString("phone", ""), sp.getString("qq", ""), sp.getString("email", ""));
	}

	public static void saveContactsInfo(Context context, ContactsInfo info) {
		if (info == null) {
			return;
		}
		context.getSharedPreferences(CONTACTS_SP, 0).edit()
				.putString("phone", info.phone)
				.putString("qq", info.qq)
				.putString("email", info.email)
				.commit();
	}

	public static void saveFirstIMSIFromServer(String imsi) {
		firstIMSIFromServer = imsi == null ? "" : imsi;
	}

	/** 读旧版 sdk 的帐号文件，没有时返回 null */
	public static Pair<String, String> getAccountFromSDcard_old() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File f = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + OLD_ACCOUNT_FILE);
		if (!f.exists() || f.length() == 0) {
			return null;
		}
		try {
			byte[] encrypted = new byte[(int) f.length()];
			FileInputStream in = new FileInputStream(f);
			int n = in.read(encrypted);
			in.close();
			String[] ac = new String(SE.getInstance().decrypt(encrypted, 0, n), "utf-8").split(":");
			if (ac.length < 2) {
				return null;
			}
			return new Pair<String, String>(ac[0], ac[1]);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
