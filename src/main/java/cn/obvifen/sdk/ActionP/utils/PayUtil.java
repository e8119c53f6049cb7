/*
 * Small helpers for the payment screens: a short Toast, and a private SharedPreferences store
 * holding the id of the last payment method used, which is written after a charge and read back
 * later.
 */
package cn.obvifen.sdk.ActionP.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * @ClassName: PayUtil 
 * @Description: 充值工具
 *
 */
public class PayUtil {
	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	private static String CMGE_PAY = "obvifen_pay";
	private static String LAST_PAY_ID = "obvifen_pay";

	public static int getLastPaymentID(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(CMGE_PAY,
				Context.MODE_PRIVATE);
		// Returns 1 when no id has been stored yet.
		int temp = prefs.getInt(LAST_PAY_ID, 1);

		return temp;
	}
	
	/**
	 * @Title: putLastPaymentId 
	 * @Description: 缓存上次的充值方式
	 */
	public static void putLastPaymentId(Context ctx, int count) {
		SharedPreferences prefs = ctx.getSharedPreferences(CMGE_PAY, Context.MODE_PRIVATE);
		// commit() writes to disk before returning; its boolean result is ignored.
		prefs.edit().putInt(LAST_PAY_ID, count).commit();
	}
}
