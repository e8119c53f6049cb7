/*
 * Static front end over one shared JavaLog. Each level method writes the formatted line to the log
 * file through that instance, then echoes the same line to Android logcat under the caller's tag.
 * Initial must be called before any level method, since they dereference the shared instance;
 * Destroy releases it.
 */
package cn.obvifen.sdk.log;

import android.content.Context;
import android.util.Log;

public class QdJvLog {
    static JavaLog sm_LoggerInstance = null;

    public static String debug(String tag, String msg)
    {
        String str = sm_LoggerInstance.debug(tag, msg);
        Log.d(tag, str);
        return str;
    }

    public static String info(String tag, String msg)
    {
        String str = sm_LoggerInstance.info(tag, msg);
        Log.i(tag, str);
        return str;
    }

    /**
     * Logcat has no notice level, so notice lines go out at info level.
     */
    public static String notice(String tag, String msg)
    {
        String str = sm_LoggerInstance.notice(tag, msg);
        Log.i(tag, str);
        return str;
    }

    public static String warning(String tag, String msg)
    {
        String str = sm_LoggerInstance.warning(tag, msg);
        Log.w(tag, str);
        return str;
    }

    public static String error(String tag, String msg)
    {
        String str = sm_LoggerInstance.error(tag, msg);
        Log.e(tag, str);
        return str;
    }

    /**
     * crit, alert and fatal all use logcat's error level; the file line still carries the distinct
     * label.
     */
    public static String crit(String tag, String msg)
    {
        String str = sm_LoggerInstance.crit(tag, msg);
        Log.e(tag, str);
        return str;
    }

    public static String alert(String tag, String msg)
    {
        String str = sm_LoggerInstance.alert(tag, msg);
        Log.e(tag, str);
        return str;
    }

    public static String fatal(String tag, String msg)
    {
        String str = sm_LoggerInstance.fatal(tag, msg);
        Log.e(tag, str);
        return str;
    }


    /**
     * One helper serves as the logger and as all three of its strategies. The instance is stored
     * even when create returns false.
     */
    public static boolean Initial(Context context)
    {
        JavaLog.InitContext(context);

        SampleJavaLogHelper helper = new SampleJavaLogHelper();

        Boolean bret = helper.create("", "obvifen_sdk.log", helper, helper, helper);

        sm_LoggerInstance = helper;

        return bret.booleanValue();
    }

    public static void Destroy()
    {
        if (sm_LoggerInstance != null)
        {
            sm_LoggerInstance.destroy();
            sm_LoggerInstance = null;
        }
    }
}
