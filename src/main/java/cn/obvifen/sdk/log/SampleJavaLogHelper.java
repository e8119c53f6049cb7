/*
 * Supplies one object that is both the logger and all three of its strategies. It appends lines to
 * a file, formats each line as label, timestamp, category and text, and maps numeric priorities to
 * fixed-width labels. createStream must succeed before printText, which writes through the stream
 * it opened; destroyStream closes that stream.
 */
package cn.obvifen.sdk.log;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SampleJavaLogHelper extends JavaLog
        implements JavaLog.PrintLayout, JavaLog.PrintStream, JavaLog.PriorityNames{

    private FileOutputStream    m_Stream;

    @Override
    public boolean createStream(String filepath) {
        boolean ret = true;

        // An already open stream is kept and reported as success, and no second session separator
        // is written.
        if (m_Stream == null) {
            try {
                File logfile = new File(filepath);
                if (!logfile.exists()) {
                    // If file not exists, Make file exists, first make it's directories exists.
                    File filedir = new File(logfile.getParent());
                    filedir.mkdirs();
                }
                // Opens in append mode so earlier sessions stay in the file; the blank lines and
                // dashed rule below mark where this session starts.
                m_Stream = new FileOutputStream(logfile, true);

                // Mark change line
                String strChangeLine = "\n\n\n";
                m_Stream.write(strChangeLine.getBytes());
                String strBegin = "------------------------------------------------------------------------------------------------------------------------------------------------------\n";
                m_Stream.write(strBegin.getBytes());
                m_Stream.flush();
            } catch (Exception e) {
                // Any failure to open or write the file ends here and turns the result into false.
                e.printStackTrace();
                ret = false;
            }
        }

        return ret;
    }

    @Override
    public void destroyStream() {
        if (m_Stream != null) {
            try {
                m_Stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void printText(String PrintText, String ext) {
        try {
            // Each line is flushed right away, so the file holds every line written so far.
            m_Stream.write(PrintText.getBytes());
            m_Stream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public String makePrintText(String priorityName, String cate, String text) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String date = sDateFormat.format(new Date());

        // Produces, for example, "ERROR   <timestamp> [net]: text" followed by a newline; labels
        // are padded to seven characters so the columns line up.
        return String.format("%s %s [%s]: %s\n", priorityName, date, cate, text);
    }

    @Override
    public String getPriorityName(int priority) {
        final String names[] = {
                "NOTSET ",
                "DEBUG  ",
                "INFO   ",
                "NOTICE ",
                "WARNING",
                "ERROR  ",
                "CRIT   ",
                "ALERT  ",
                "FATAL  "
        };

        String ret = "UNKNOWN";
        // Maps each band of 100 to its label by the highest threshold reached: 650 gives "INFO
        // ", 800 and above give "NOTSET ", and negative values fall through to "UNKNOWN".
        if (priority >= 800) { ret = names[0]; }
        else if (priority >= 700) { ret = names[1]; }
        else if (priority >= 600) { ret = names[2]; }
        else if (priority >= 500) { ret = names[3]; }
        else if (priority >= 400) { ret = names[4]; }
        else if (priority >= 300) { ret = names[5]; }
        else if (priority >= 200) { ret = names[6]; }
        else if (priority >= 100) { ret = names[7]; }
        else if (priority >= 0)   { ret = names[8]; }

        return ret;
    }

}
