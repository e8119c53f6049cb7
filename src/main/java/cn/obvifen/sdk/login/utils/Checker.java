/*
 * Validates login and profile form input. The String checks return IS_OK when the value passes and
 * otherwise a localized error message looked up by resource name, so callers compare the result
 * with IS_OK. checkPUsername and checkPPeopleSign return only a boolean for length.
 */
package cn.obvifen.sdk.login.utils;

import android.content.Context;

import com.tencent.tmgp.bztxzhs.utils.ResUtil;
import com.tencent.tmgp.bztxzhs.utils.ResourceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Checker {

	public static String IS_OK = "OK";
	
	public static String checkUsername(String usr, Context cxt) {

		if (usr == null || usr.equals("")) {
			return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_username_empty_error"));
		} else if (!usr.matches("[a-zA-Z0-9]{6,20}")) {
			return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_username_cons_error"));
		}

		return IS_OK;
	}

	public static String checkPassword(String pass, Context cxt) {
		if (pass == null || pass.equals("")) {
			return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_password_empty_error"));
		} else if (!pass.matches("[a-zA-Z0-9]{6,32}")) {
			return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_password_cons_error"));
		}
		return IS_OK;
	}

	public static String checkPhoneNumber(String phonenumber, Context cxt) {

		if (phonenumber == null || phonenumber.equals("") ) {
			return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_input_phone_null"));
		} else if (!phonenumber.matches("[0-9]*")) {
			return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_input_phone_error"));
		}
		return IS_OK;
	}
	
	public static boolean checkPUsername(String usernmae){
		if((usernmae==null)||usernmae.equals("")){
			return false;
		} else if(usernmae.length()>0 && usernmae.length()<33){
			return true;
		}
		else{
			return false;
		}
	}
	
	public static boolean checkPPeopleSign(String sign){
		if((sign==null)||sign.equals("")){
			return false;
		} else if(sign.length()>0 && sign.length()<19){
			return true;
		}
		else{
			return false;
		}
	}

	public static String checkVerifyCode(String vcode,Context cxt){
		// Only checks that a code was entered; its content is not examined.
		if((vcode==null)||vcode.equals("")){
			return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_input_vcode_null"));
		}
		return IS_OK;
	}
	
	
	public static String CheckEmail(String email,Context cxt) {
		String result = "";
		if((email==null)||email.equals("")){
			return ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_input_email_null"));
		}else{
		 String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		
	         // The pattern is compiled again on each call.
	         Pattern p = Pattern.compile(regex);
	         Matcher m = p.matcher(email);
	     if(!m.matches()){
	    	 result = ResourceUtil.getStringFromRes(cxt, ResUtil.getStringId(cxt, "obvifen_input_email_error"));
	     }else{
	    	 result = IS_OK;
	     }
		}
	   return result;
	}
	
}
