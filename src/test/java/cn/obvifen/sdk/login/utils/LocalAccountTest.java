package cn.obvifen.sdk.login.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalAccountTest {

	@Test
	public void savedAccountIsPresentAndListedWithItsPassword() {
		DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
		DBHelper.SDK_ACCOUNT acct = new DBHelper.SDK_ACCOUNT();
		acct.user_id = "u1";
		acct.user_name = "Player01";
		acct.user_password = "secret";
		assertFalse(db.isAccountPresent(acct));
		db.insertNewAccount(acct);

		assertTrue(db.isAccountPresent(acct));
		ArrayList<DBHelper.SDK_ACCOUNT> all = db.getAllAccounts();
		assertEquals(1, all.size());
		assertEquals("player01", all.get(0).user_name);
		assertEquals("secret", all.get(0).user_password);

		db.setAccountInvalid("player01");
		assertTrue(db.getAllValidAccounts().isEmpty());
		assertTrue(db.deleteAccountByUsername("player01"));
		assertTrue(db.getAllAccounts().isEmpty());
	}

	@Test
	public void sdCardAccountsUpdateInPlaceAndFilterByValidity() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AccountHelper.updateLocalAccounts(new AccountHelper.Local_Account("Alpha", "p1", AccountHelper.ACCOUNT_VALID, 20));
		AccountHelper.updateLocalAccounts(new AccountHelper.Local_Account("beta", "p2", AccountHelper.ACCOUNT_INVALID, 10));
		AccountHelper.updateLocalAccounts(new AccountHelper.Local_Account("ALPHA", "p3", AccountHelper.ACCOUNT_VALID, 0));

		ArrayList<AccountHelper.Local_Account> all = AccountHelper.getLocalAccountsAsArrayList(false);
		assertEquals(2, all.size());
		assertEquals("beta", all.get(0).username);
		assertEquals("alpha", all.get(1).username);
		assertEquals("p3", all.get(1).password);
		assertEquals(20, all.get(1).last_login_time);

		ArrayList<AccountHelper.Local_Account> valid = AccountHelper.getLocalAccountsAsArrayList(true);
		assertEquals(1, valid.size());
		assertEquals("alpha", valid.get(0).username);
	}
}
