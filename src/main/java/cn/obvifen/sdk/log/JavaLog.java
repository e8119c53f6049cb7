/*
 * Writes formatted log lines through three pluggable strategies. create stores a naming strategy,
 * a layout strategy and an output stream, then opens the stream at a path under the directory from
 * GetSdcardRootPath. log asks the naming strategy for a label, passes it with the category and
 * text to the layout, and hands the result to the stream. InitContext must run before create,
 * because without a stored context the root path is empty and the file name is used on its own.
 * destroy closes the stream and drops all three strategies, so create must run again before
 * logging.
 */
package cn.obvifen.sdk.log;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class JavaLog {
    /**
     * Lower values are more severe, from FATAL at 0 to NOTSET at 800, in steps of 100.
     */
    public static final int PRIORITY_FATAL      =   0;
    public static final int PRIORITY_ALERT      =   100;
    public static final int PRIORITY_CRIT       =   200;
    public static final int PRIORITY_ERROR      =   300;
    public static final int PRIORITY_WARNING    =   400;
    public static final int PRIORITY_NOTICE     =   500;
    public static final int PRIORITY_INFO       =   600;
    public static final int PRIORITY_DEBUG      =   700;
    public static final int PRIORITY_NOTSET     =   800;

    interface PrintLayout
    {
        String makePrintText(String priorityName, String cate, String text);
    }

    interface PrintStream
    {
        boolean createStream(String filepath);
        void destroyStream();
        void printText(String PrintText, String ext);
    }

    interface PriorityNames
    {
        String getPriorityName(int priority);
    }

    PrintStream m_PrintStream;
    PriorityNames m_PriorityNames;
    PrintLayout m_PrintLayout;
    private String m_Cate = "";
    private boolean m_Created = false;

    /**
     * Fields are assigned before the null check, so a failed call still replaces any strategies
     * set earlier. Returns true only when all three are non-null and createStream reports success.
     */
    public boolean create(
            String cate,
            String file,
            PrintStream printStream,
            PriorityNames priorityNames,
            PrintLayout printLayout)
    {
        boolean ret = false;
        m_Cate = cate;
        m_PriorityNames = priorityNames;
        m_PrintLayout = printLayout;
        m_PrintStream = printStream;

        if(m_PriorityNames == null ||
           m_PrintLayout == null ||
           m_PrintStream == null)
        {
            ret = false;
        }
        else
        {
            // The file name is joined without a separator, which works because GetSdcardRootPath
            // already ends in a slash; pass a bare name or a relative path.
            String fullpath = JavaLog.GetSdcardRootPath() + file;
            ret = m_PrintStream.createStream(fullpath);
        }

        if (ret)
        {
            m_Created = true;
        }
        return ret;
    }

    public void destroy()
    {
        if (m_PrintStream != null)
        {
            m_PrintStream.destroyStream();
        }

        m_PrintStream = null;
        m_PrintLayout = null;
        m_PriorityNames = null;

        m_Created = false;
    }

    /**
     * Precondition: create must have stored non-null strategies, since all three are used here
     * without checks. Returns the formatted line so callers can reuse it, as QdJvLog does for
     * logcat.
     */
    public String log(int priority, String cate, String text)
    {
        String priorityName = m_PriorityNames.getPriorityName(priority);
        String printText = m_PrintLayout.makePrintText(priorityName, cate, text);
        m_PrintStream.printText(printText, "");

        return printText;
    }

    public String debug(String cate, String text) { return log(PRIORITY_DEBUG, cate, text); }
    public String info(String cate, String text) { return log(PRIORITY_INFO, cate, text); }
    public String notice(String cate, String text) { return log(PRIORITY_NOTICE, cate, text); }
    public String warning(String cate, String text) { return log(PRIORITY_WARNING, cate, text); }
    public String error(String cate, String text) { return log(PRIORITY_ERROR, cate, text); }
    public String crit(String cate, String text) { return log(PRIORITY_CRIT, cate, text); }
    public String alert(String cate, String text) { return log(PRIORITY_ALERT, cate, text); }
    public String fatal(String cate, String text) { return log(PRIORITY_FATAL, cate, text); }


    private static Context sm_context = null;

    public static void InitContext(Context context)
    {
        sm_context = context;
    }

    /**
     * Uses the app-specific external files directory when storage is mounted, even read-only, and
     * the internal files directory otherwise. It then adds a trailing slash if needed and appends
     * a fixed subdirectory, so "/data/x/files" becomes "/data/x/files/obvifen/". Returns "" if
     * InitContext has not been called.
     */
    public static String GetSdcardRootPath()
    {
        String path = "";

        if (sm_context == null)
        {
            return path;
        }

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            File fpath = sm_context.getExternalFilesDir(null);
            path = fpath.getAbsolutePath();
        }
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
        {
            File fpath = sm_context.getExternalFilesDir(null);
            path = fpath.getAbsolutePath();
        }
        else
        {
            File fpath = sm_context.getFilesDir();
            path = fpath.getAbsolutePath();
        }

        if (!path.endsWith("/"))
        {
            path = path + '/';
        }

        String subDir = "obvifen/";
        path += subDir;

        return path;
    }

    private static native boolean nativeCppLogCreate(String file);
    private static native void nativeCppLog(String cate, int priority, String text, String function);
}
