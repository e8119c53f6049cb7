/*
 * Stores the image, title and summary for one board post and attaches itself to the web page that
 * IconWindowManager opens, so that page can read them through the getters; the listener is fixed
 * at construction and exposed through getCallback.
 */
package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.module.icon.impl.IconWindowManager;

import java.io.File;

public class BbsShareTask {

    private ShareModule.BbsShareListener callback;
    private File file;
    private String title;
    private String summary;

    public BbsShareTask(ShareModule.BbsShareListener callback) {
        super();
        this.callback = callback;
        // hotfix class reference
        Class<Fix> hotfix = Fix.class;
    }


    public ShareModule.BbsShareListener getCallback() {
        return callback;
    }

    /**
     * @param title   标题
     * @param summary 描述
     */
    public void start(File file, String title, String summary, String url) {
        this.file = file;
        this.title = title;
        this.summary = summary;
        // The fields are assigned before openWebPage so the attached page sees this call's values;
        // each later start overwrites them.
        IconWindowManager.getInstance().openWebPage(url).attachShareTask(this);
    }

    public File getFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

}
