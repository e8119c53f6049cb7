/*
 * Stores a daily usage value for one task's package and version, and reports it only when it
 * differs from the value stored last time. The stored value and the report use the same key, built
 * by UpdateManager.getDailyUsedKey from the manager, package name and version code.
 */
package com.tencent.tmselfupdatesdk.task;

import com.tencent.tmassistantbase.common.SettingsStore;
import com.tencent.tmselfupdatesdk.util.ReportUtil;

class PatchDailyUsedTask implements Runnable{

	  final UpdateManager manager;
	  
	  final String statItem; // 日志统计的项
	  
	  final String dailyValue; // 日常上报的value
	  
	  final TaskInfo taskInfo; // 要处理的TaskInfo
	  
     PatchDailyUsedTask(UpdateManager manager, String dailyValue, TaskInfo taskInfo, String statItem){
    	  
    	  this.manager = manager;
    	  this.dailyValue = dailyValue;
    	  this.taskInfo = taskInfo;
    	  this.statItem = statItem;
      }
		@Override
		public void run() {
			
			// 上报的值不相同才去上报,防止重复上报
			String value = SettingsStore.getInstance().getString(UpdateManager.getDailyUsedKey(manager, taskInfo.packageName, taskInfo.versionCode),"");
			if(!dailyValue.equals(value)){
				
				// The new value is saved before the report is sent. A second run with the same
				// dailyValue then finds a match and does nothing, and each package version keeps
				// its own last value.
				SettingsStore.getInstance().putString(UpdateManager.getDailyUsedKey(manager, taskInfo.packageName, taskInfo.versionCode), dailyValue);
				ReportUtil.report("patchDailyUsed", true, new String[]{UpdateManager.getDailyUsedKey(manager, taskInfo.packageName, taskInfo.versionCode),statItem});
			}
		}
}
