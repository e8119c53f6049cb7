/*
 * Holds one shared set of six raw login switch flags and derives from them result fields about
 * phone binding and real-name authentication. CalculForSign stores the raw flags and updates the
 * results, and clearSwitch restores every field to its default.
 */
package com.tencent.tmgp.bztxzhs.utils;

public class LoginSwitchManage {
	public int need_bind_flag = 0;
	public int already_bind_flag = 0;
	public String cm_flag = "0";
	public int authenticate_flag = 0;
	public int change_real_flag = 0;
	public int bind_equal_real_flag = 0;
	
	public   int result_need_bind = 0; //0:不需要 1:启动界面  2:切换界面
	public   boolean result_already_bind = false;
	public   boolean resule_change_to_bind = true;
	//柔道切换为手机角标
	public   int result_ccbind_cancle_sing = 0; //0:隐藏 1:显示 2:隐藏带状态
	public   int   result_authenticate = 0;  //0: 不认证 1.原先 2.启动 3.新加
	public   boolean result_must_ccreal = false;
	public   boolean result_bind_equal_real = false;
	public   boolean result_change_to_real = true;
	
	private LoginSwitchManage(){
		
	}
	public static LoginSwitchManage getInstance(){
		return LoginSwitchManageHolder.instance;
	}
	
	/**
	 * The holder class loads on the first getInstance call, giving one lazily created instance
	 * without locking.
	 */
	private static class LoginSwitchManageHolder{
		private static LoginSwitchManage  instance = new LoginSwitchManage();
	}
	
	/**
	 * Result fields are written only in matching branches, so values from an earlier call remain
	 * unless clearSwitch runs first. new_cm_flag must not be null because equals is called on it.
	 */
	public void CalculForSign(int new_need_bind_flag,int new_already_bind_flag,String new_cm_flag,int new_authenticate_flag,int new_change_real_flag,int new_bind_equal_real_flag){
		
		need_bind_flag = new_need_bind_flag;
		already_bind_flag = new_already_bind_flag;
		cm_flag = new_cm_flag;
		authenticate_flag = new_authenticate_flag;
		change_real_flag = new_change_real_flag;
		bind_equal_real_flag = new_bind_equal_real_flag;
		
		result_already_bind = (new_already_bind_flag == 1);
		result_need_bind = new_need_bind_flag;
		// An already bound account overrides the need-bind flag: already_bind 1 with need_bind 2
		// gives result_need_bind 0.
		if (new_already_bind_flag == 1){
			result_need_bind = 0;
			resule_change_to_bind = false;
		}
	
		if ((new_authenticate_flag == 1) && (new_change_real_flag == 1)){ //现已认证&&强制实名认证
			result_ccbind_cancle_sing = 1;
			result_must_ccreal = true;
		}else if ((new_authenticate_flag == 1 || new_authenticate_flag == 2) && (new_change_real_flag == 0)){ //现已认证&&非强制实名认证
			result_ccbind_cancle_sing = 2;
		}
		
		// Branch order matters: cm_flag "1" or "2" yields 0 even when need_bind is 1 and
		// change_real is 1, which would otherwise yield 3.
		if (new_cm_flag.equals("1") || new_cm_flag.equals("2")) //能获取手机号
			result_authenticate = 0;
		else if (((new_need_bind_flag == 1) || (new_need_bind_flag == 2))  && (new_change_real_flag == 1)) //首次绑定&&强制实名认证
			result_authenticate = 3;
		else if (new_need_bind_flag == 0 && new_authenticate_flag!=0 && new_change_real_flag == 1) //不需要绑定&&已实名认证&&强制实名认证
			result_authenticate = 3;
		
		if (new_bind_equal_real_flag == 1) //绑定手机号=实名认证手机号
			result_bind_equal_real = true;
		
		// Example from defaults: authenticate 0, need_bind 0 and cm "0" leave result_authenticate
		// at 0, so result_change_to_real becomes false.
		if (result_authenticate != 3)
			result_change_to_real = false;
	}
	
	public void clearSwitch(){
		need_bind_flag = 0;
		already_bind_flag = 0;
		cm_flag = "0";
		authenticate_flag = 0;
		change_real_flag = 0;
		bind_equal_real_flag = 0;
		result_need_bind = 0;
		result_already_bind = false;
		resule_change_to_bind = true;
		result_ccbind_cancle_sing = 0;
		result_authenticate = 0;
		result_must_ccreal = false;
		result_bind_equal_real = false;
		result_change_to_real = true;
		
	}
}
