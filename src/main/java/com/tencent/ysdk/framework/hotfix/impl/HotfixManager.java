/*
 * Loads hot patches at startup. init copies and loads a dex bundled in assets. It then reads a
 * JSON patch list from the YSDK_PATCH preferences and either applies a native library patch and a
 * jar patch from the app files directory or falls back to the bundled native library. Each patch
 * file is checked against a decoded md5 and a version signature before loading; files that are
 * missing or fail the checks are deleted or fetched through Downloader. Failure flags kept in
 * fields are condensed by getPatchState, and init writes that result back to preferences so a bad
 * patch is skipped on the next start.
 */
package com.tencent.ysdk.framework.hotfix.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import com.tencent.ysdk.framework.hotfix.PatchItem;
import com.tencent.ysdk.framework.hotfix.libs.AssetCopier;
import com.tencent.ysdk.framework.hotfix.libs.SignUtil;
import com.tencent.ysdk.libware.download.Downloader;
import com.tencent.ysdk.libware.encrypt.Md5Util;
import com.tencent.ysdk.libware.file.Logger2;
import com.tencent.ysdk.libware.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotfixManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile HotfixManager instance = null;
    private Context context = null;
    private SharedPreferences prefs = null;
    /**
     * Last list entry whose fileName ends in "jar"; null when the list has none or was skipped.
     * Only parsePatch assigns it.
     */
    private PatchItem jarPatch = null;
    /**
     * Set when the jar patch fails a check or fails to load; getPatchState turns it into state 2.
     */
    private boolean jarFailed = false;
    private PatchItem soPatch = null;
    /**
     * Starts from the YSDK_PATCH_RESULT preference and is set to true by loadPatchSo when a native
     * patch fails; while true, getPatchState returns 4.
     */
    private boolean skipPatchNextTime = false;
    private boolean defaultDexLoaded = false;
    /**
     * Status codes by step: defaultDex, hasFix, skipFix, parsePatch, loadFix, loadSo and loadJar,
     * each holding a short string.
     */
    private HashMap resultMap = new HashMap();
    private boolean initialized = false;
    public static long startTime = 0L;

    public static HotfixManager getInstance() {
        if (instance == null) {
            synchronized (HotfixManager.class) {
                if (instance == null) {
                    instance = new HotfixManager();
                }
            }
        }

        return instance;
    }

    /**
     * Opens the named properties file from assets and returns the trimmed value of key. The
     * default is returned only when there is no context; a missing key or an IOException yields
     * "". For example, a value written with trailing spaces comes back without them.
     */
    private String readConfigFromAssets(String filename, String key, String defaultVal) {
        String value = defaultVal;
        if (this.getContext() == null) {
            Logger2.error("YSDK Fix", "readConfigFromFile context is null");
        } else {
            InputStream fis = null;

            try {
                AssetManager assetManager = this.getContext().getResources().getAssets();
                fis = assetManager.open(filename);
                Properties properties = new Properties();
                properties.load(fis);
                value = properties.getProperty(key, "");
                if (value == null || value.length() == 0) {
                    Logger2.info("YSDK Fix", "no key: " + key);
                    value = "";
                    return value;
                }

                value = value.trim();
            } catch (IOException e) {
                e.printStackTrace();
                value = "";
                return value;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        return value;
    }

    private boolean fileExists(String filePath) {
        Logger2.info("YSDK Fix", "checkFileExist");
        boolean result = true;
        File file = new File(filePath);
        if (file.exists()) {
            Logger2.info("YSDK Fix", "File exists:" + file.getAbsolutePath().toString());
            result = true;
        } else {
            Logger2.info("YSDK Fix", "File not found:" + filePath);
            result = false;
        }

        return result;
    }

    /**
     * Because readConfigFromAssets returns "" rather than its default for a missing key,
     * Logger2.init gets an empty level whenever the ini file lacks YSDK_LOG_LEVEL.
     */
    private void initLogger(Context context) {
        String logLevel = this.readConfigFromAssets("ysdkconf.ini", "YSDK_LOG_LEVEL", String.valueOf(1));
        String appID = this.readConfigFromAssets("ysdkconf.ini", "QQ_APP_ID", "");
        Logger2.init(context, appID, logLevel);
    }

    /**
     * The stored string must be a JSON array of objects. Each object becomes a PatchItem and is
     * sorted by its file name suffix, so a later entry of the same kind replaces an earlier one.
     * Malformed JSON stops the loop, keeps any items already set and records "exception".
     */
    private void parsePatch(String patchInfoStr) {
        try {
            Logger2.logInfo(patchInfoStr);
            JSONArray array = new JSONArray(patchInfoStr);

            for (int i = 0; i < array.length(); ++i) {
                JSONObject json = array.getJSONObject(i);
                PatchItem item = new PatchItem(json);
                // Matches the bare suffix, so any name ending in these letters counts, with or
                // without a dot before them.
                if (item != null && item.fileName.endsWith("jar")) {
                    this.jarPatch = item;
                } else if (item != null && item.fileName.endsWith("so")) {
                    this.soPatch = item;
                } else {
                    Logger2.error("YSDK Fix", "parsePatch bad file type");
                    this.resultMap.put("parsePatch", "badFile");
                }
            }
        } catch (Exception e) {
            Logger2.error("YSDK Fix", "parsePatch exception");
            e.printStackTrace();
            this.resultMap.put("parsePatch", "exception");
        }

    }

    /**
     * This string is mixed into the version signature checked in loadPatchSo and loadPatchJar, so
     * changing it makes every existing patch fail that check.
     */
    public static String getVersion() {
        return "1.3.9";
    }

    public static String getTag() {
        return "Tag_YSDK_1.3.9.137_917";
    }

    /**
     * Creates FixInfo by reflection and calls its testFix method. It runs after the dex and patch
     * loading, so the logged result comes from whichever FixInfo class resolves at that point. Any
     * failure is only logged.
     */
    private void testFixInfo() {
        try {
            Logger2.info("YSDK Fix", "testResult");
            Class fixInfoClass = Class.forName("com.tencent.ysdk.framework.hotfix.FixInfo");
            Object instance = fixInfoClass.newInstance();
            Method aMethod = fixInfoClass.getDeclaredMethod("testFix");
            String result = (String) aMethod.invoke(instance);
            Logger2.info("YSDK Fix", "YSDK DEX:" + result);
            Logger2.info("YSDK Fix", "YSDK Origion Version:" + getVersion());
            Logger2.info("YSDK Fix", "YSDK Origion Tag:" + getTag());
            return;
        } catch (Exception e) {
            Logger2.info("YSDK Fix", "testResult Exception");
            e.printStackTrace();
            return;
        }
    }

    /**
     * Runs once; a second call only logs. The order matters: context and logger come first, then
     * prefs, because getPatchInfo returns "" while prefs is null.
     */
    public void init(Context context) {
        Log.d("YSDK Fix", "init start");
        if (this.initialized) {
            Log.e("YSDK Fix", "fix has been init");
        } else {
            this.initialized = true;
            this.context = context;
            startTime = System.currentTimeMillis();
            this.initLogger(this.context);
            this.prefs = context.getSharedPreferences("YSDK_PATCH", 0);
            // On API level 9 and below nothing is loaded, not even the bundled native library, and
            // skipFix stays unset.
            if (Build.VERSION.SDK_INT > 9) {
                try {
                    // Copies the dex asset into the app's private dex directory and loads it; the
                    // outcome is stored as "1" or "0" under defaultDex.
                    File hackDexFile = new File(this.context.getDir("dex", 0), "ysdk_hackdex.jar");
                    AssetCopier.copyAsset(this.context, hackDexFile, "ysdk_hackdex.jar");
                    this.defaultDexLoaded = DexLoader.loadDex(this.context, hackDexFile.getAbsolutePath(), "com.tencent.ysdk.framework.hotfix.impl.Fix");
                    this.resultMap.put("defaultDex", this.defaultDexLoaded ? "1" : "0");
                    String patchInfo = this.getPatchInfo();
                    // Reads the flag written at the end of the previous init.
                    if (this.prefs.contains("YSDK_PATCH_RESULT")) {
                        this.skipPatchNextTime = this.prefs.getBoolean("YSDK_PATCH_RESULT", false);
                    }

                    Logger2.warn("YSDK_DOCTOR", "mShouldSkipLoadPatchSoNextTime current value:" + this.skipPatchNextTime);
                    if (!StringUtil.isEmpty(patchInfo)) {
                        this.resultMap.put("hasFix", "1");
                        this.printPatch();
                        // The skip path only loads the bundled library and never parses the list,
                        // so jarPatch and soPatch stay null for this run.
                        if (this.skipPatchNextTime) {
                            Logger2.info("YSDK_DOCTOR", "last patch is bas skipped");
                            this.loadDefaultSo();
                            this.resultMap.put("skipFix", "1");
                        } else {
                            this.parsePatch(patchInfo);
                            this.applyPatches();
                            this.resultMap.put("skipFix", "0");
                        }
                    } else {
                        this.resultMap.put("hasFix", "0");
                        Logger2.info("YSDK Fix", "patchInfo is null");
                        this.loadDefaultSo();
                    }
                } catch (Exception e) {
                    Logger2.info("YSDK Fix", "init Exception");
                    e.printStackTrace();
                }
            } else {
                Logger2.info("YSDK Fix", "SDK_INT is low:" + Build.VERSION.SDK_INT);
            }

            // Persists whether the next start should skip. Example: run A's native patch fails,
            // skipPatchNextTime becomes true, state is 4 and true is stored. Run B reads true,
            // skips, so skipFix is "1" and false is stored. Run C tries the patches again. A jar
            // failure alone gives state 2, which also stores true.
            this.setSkipPatchNextTime(this.getPatchState() > 0 && !"1".equals(this.resultMap.get("skipFix")));
            this.testFixInfo();
            Logger2.info("YSDK Fix", "init end");
        }
    }

    /**
     * Handles the native patch first, then the jar. updateType 1 or 3 loads an existing file or
     * starts a download, 2 deletes the file, and any other value is recorded under loadFix.
     */
    private void applyPatches() {
        try {
            String path;
            String sign;
            if (this.soPatch != null) {
                path = this.getSoPatchPath();
                if (1 == this.soPatch.updateType || 3 == this.soPatch.updateType) {
                    if (this.fileExists(path)) {
                        this.loadPatchSo();
                    } else {
                        Logger2.error("YSDK Fix", "file not exist");
                        // With no native patch on disk, this run uses the bundled library while
                        // the download runs; a later init finds the file and goes through
                        // loadPatchSo.
                        this.loadDefaultSo();
                        sign = SignUtil.decodeMd5(this.soPatch.encodedMd5);
                        Downloader.getInstance().download(new URL(this.soPatch.url), path, sign);
                    }
                } else if (2 == this.soPatch.updateType) {
                    (new File(path)).delete();
                } else {
                    Logger2.error("YSDK Fix", "unknow file update type:" + this.soPatch.updateType);
                    this.resultMap.put("loadFix", "badUpdateType:" + this.soPatch.updateType);
                }
            } else {
                Logger2.info("YSDK Fix", "not so fix");
                this.loadDefaultSo();
            }

            Logger2.info("YSDK Fix", "mLoadDefaultDexIsOK:" + this.defaultDexLoaded);
            // The jar has no fallback load here, since the bundled dex was already loaded in init.
            if (this.jarPatch != null) {
                path = this.getJarPatchPath();
                if (1 == this.jarPatch.updateType || 3 == this.jarPatch.updateType) {
                    if (this.fileExists(path)) {
                        this.loadPatchJar();
                    } else {
                        Logger2.error("YSDK Fix", "file not exist");
                        sign = SignUtil.decodeMd5(this.jarPatch.encodedMd5);
                        Downloader.getInstance().download(new URL(this.jarPatch.url), path, sign);
                    }
                } else if (2 == this.jarPatch.updateType) {
                    (new File(path)).delete();
                } else {
                    Logger2.error("YSDK Fix", "unknow file update type" + this.jarPatch.updateType);
                    this.resultMap.put("loadFix", "badUpdateType:" + this.jarPatch.updateType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Re-reads the list from prefs instead of taking it from init, so it logs exactly what is
     * stored.
     */
    private void printPatch() {
        Logger2.info("YSDK Fix", " ===================print patch start ===================");
        String patchInfo = this.getPatchInfo();
        if (StringUtil.isEmpty(patchInfo)) {
            Logger2.info("YSDK Fix", "null");
        } else {
            Logger2.info("YSDK Fix", patchInfo);
        }

        Logger2.info("YSDK Fix", " ===================print patch end ===================");
    }

    /**
     * Catches Throwable because a failed System.loadLibrary throws UnsatisfiedLinkError, which is
     * not an Exception.
     */
    private void loadDefaultSo() {
        Logger2.info("YSDK Fix", "loadDefaultSo");

        try {
            System.loadLibrary("YSDK");
            Logger2.info("YSDK Fix", "YSDKSo module is OK");
        } catch (Throwable e) {
            e.printStackTrace();
            Logger2.info("YSDK Fix", "YSDKSo module is bad");
        }

    }

    /**
     * Verifies the native patch in two steps before System.load: the file md5 must match the
     * decoded cloud md5, and the md5 of that value joined with getVersion must match versionSign.
     * loadSo records "1" for loaded, "2" for a version mismatch, "3" for an md5 mismatch and "0"
     * for a link error.
     */
    private void loadPatchSo() {
        Logger2.info("YSDK Fix", "loadPatchSo");
        // Starts true so that a missing file falls through to a download at the end.
        boolean needDownload = true;
        File soFile = new File(this.getSoPatchPath());
        if (soFile.exists()) {
            try {
                // A link error before the fallback handling starts does not trigger a new download
                needDownload = false;
                String fileMd5 = Md5Util.getFileMd5(soFile);
                String cloudFileMd5 = SignUtil.decodeMd5(this.soPatch.encodedMd5);
                if (fileMd5.equalsIgnoreCase(cloudFileMd5)) {
                    Logger2.info("YSDK Fix", "file exist:" + this.soPatch.fileName);
                    // The version signature binds the patch md5 to this SDK version
                    String vSig = Md5Util.getStringMd5(cloudFileMd5 + getVersion());
                    if (vSig.equalsIgnoreCase(this.soPatch.versionSign)) {
                        Logger2.info("YSDK Fix", "file is ok, try to load");
                        System.load(soFile.getAbsolutePath());
                        this.resultMap.put("loadSo", "1");
                    } else {
                        Logger2.warn("YSDK Fix", "file is bad, version is not good");
                        needDownload = true;
                        soFile.delete();
                        this.loadDefaultSo();
                        // A version mismatch marks the patch to be skipped, which makes
                        // getPatchState return 4 and init store true.
                        this.skipPatchNextTime = true;
                        this.resultMap.put("loadSo", "2");
                    }
                } else {
                    // An md5 mismatch does not set the skip flag, so the next start uses the newly
                    // downloaded file.
                    Logger2.warn("YSDK Fix", "file is bad, sig is bad");
                    soFile.delete();
                    this.loadDefaultSo();
                    needDownload = true;
                    this.resultMap.put("loadSo", "3");
                }
            } catch (UnsatisfiedLinkError e) {
                Logger2.info("YSDK Fix", "load so  is bad,so is not good");
                this.skipPatchNextTime = true;
                soFile.delete();
                this.loadDefaultSo();
                e.printStackTrace();
                this.resultMap.put("loadSo", "0");
            } catch (Exception e) {
                e.printStackTrace();
                this.loadDefaultSo();
                needDownload = true;
            }
        } else {
            Logger2.info("YSDK Fix", "File not found");
        }

        // Downloads to the same path that is loaded from, passing the decoded md5 along with the
        // URL and target path.
        if (needDownload) {
            try {
                Downloader.getInstance().download(new URL(this.soPatch.url), this.getSoPatchPath(), SignUtil.decodeMd5(this.soPatch.encodedMd5));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs the same md5 and version signature checks as loadPatchSo, but loads through DexLoader
     * with the FixInfo class name. needDownload starts false: only a missing file, an md5 mismatch
     * or an exception starts a download. A version mismatch or a loader failure deletes the file
     * and sets jarFailed without downloading.
     */
    private void loadPatchJar() {
        Logger2.info("YSDK Fix", "loadPatchJar");
        boolean needDownload = false;
        File jarFile = new File(this.getJarPatchPath());

        try {
            if (!jarFile.exists()) {
                Logger2.info("YSDK Fix", "file not exist");
                needDownload = true;
            } else {
                String fileMd5 = Md5Util.getFileMd5(jarFile);
                String cloudFileMd5 = SignUtil.decodeMd5(this.jarPatch.encodedMd5);
                if (fileMd5.equalsIgnoreCase(cloudFileMd5)) {
                    Logger2.info("YSDK Fix", "file exist:" + this.jarPatch.fileName);
                    String vSig = Md5Util.getStringMd5(cloudFileMd5 + getVersion());
                    if (vSig.equalsIgnoreCase(this.jarPatch.versionSign)) {
                        Logger2.info("YSDK Fix", "file is ok, try to load");
                        // loadJar ends as "1" on success; a false result deletes the file and
                        // records "0".
                        boolean fixResult = DexLoader.loadDex(this.context, jarFile.getAbsolutePath(), "com.tencent.ysdk.framework.hotfix.FixInfo");
                        if (fixResult) {
                            Logger2.logInfo("fixResult is ok");
                            this.resultMap.put("loadJar", "1");
                        } else {
                            this.jarFailed = true;
                            Logger2.logWarn("fixResult is bad");
                            jarFile.delete();
                            this.resultMap.put("loadJar", "0");
                        }
                    } else {
                        this.jarFailed = true;
                        Logger2.warn("YSDK Fix", "file is bad, version is not good");
                        Logger2.warn("YSDK Fix", "vsig:" + vSig);
                        Logger2.warn("YSDK Fix", "cloud vsig:" + this.jarPatch.versionSign);
                        jarFile.delete();
                        this.resultMap.put("loadJar", "2");
                    }
                } else {
                    needDownload = true;
                    Logger2.info("YSDK Fix", "cloud md5 is bad,cloudFileMd5:" + cloudFileMd5 + ";fileMd5:" + fileMd5);
                    jarFile.delete();
                    this.resultMap.put("loadJar", "3");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            needDownload = true;
            this.jarFailed = true;
            if (jarFile.exists()) {
                jarFile.delete();
            }

            this.resultMap.put("loadJar", "0");
        }

        if (needDownload) {
            try {
                Logger2.info("YSDK Fix", "download new file ");
                Downloader.getInstance().download(new URL(this.jarPatch.url), this.getJarPatchPath(), SignUtil.decodeMd5(this.jarPatch.encodedMd5));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Only writes the value to prefs under YSDK_PATCH_RESULT; the skipPatchNextTime field is
     * logged but not changed. prefs is reloaded from the context when it is null.
     */
    protected void setSkipPatchNextTime(boolean shouldSkip) {
        Logger2.warn("YSDK_DOCTOR", "setSkipPatchNextTime current value:" + shouldSkip);
        Logger2.warn("YSDK_DOCTOR", "setSkipPatchNextTime origin value:" + this.skipPatchNextTime);
        if (this.prefs == null) {
            this.prefs = this.getContext().getSharedPreferences("YSDK_PATCH", 0);
        }

        SharedPreferences.Editor ed = this.prefs.edit();
        ed.putBoolean("YSDK_PATCH_RESULT", shouldSkip);
        // commit writes to disk before returning, so the flag is stored even if the process ends
        // soon after.
        ed.commit();
    }

    public Context getContext() {
        return this.context;
    }

    // 4: patches skipped, 3: jar and so bad, 2: jar bad, 1: so bad, 0: no failure
    public int getPatchState() {
        // Example: skip false, jarPatch set and jarFailed true gives 2. sobad also needs
        // skipPatchNextTime, and that flag returns 4 first, so a native patch failure reports 4.
        byte patchState = 0;
        boolean jarbad = this.jarPatch != null && this.jarFailed;
        boolean sobad = this.soPatch != null && this.skipPatchNextTime;
        if (this.skipPatchNextTime) {
            patchState = 4;
        } else if (jarbad) {
            if (sobad) {
                patchState = 3;
            } else {
                patchState = 2;
            }
        } else if (sobad) {
            patchState = 1;
        }

        return patchState;
    }

    /**
     * Both paths point into the app's files directory and serve as the download target and the
     * load source.
     */
    public String getJarPatchPath() {
        return this.context.getFilesDir().getAbsolutePath() + "/ysdk_patchdex.jar";
    }

    public String getSoPatchPath() {
        return this.context.getFilesDir().getAbsolutePath() + "/libYSDK.so";
    }

    /**
     * Returns "" when prefs is still null, the key is absent or the read throws. This class only
     * reads YSDK_PATCH_ITEM and never writes it.
     */
    public String getPatchInfo() {
        String str = "";

        try {
            if (this.prefs != null && this.prefs.contains("YSDK_PATCH_ITEM")) {
                str = this.prefs.getString("YSDK_PATCH_ITEM", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Returns the live map, so callers see later updates and changes they make affect it.
     */
    public HashMap getResultMap() {
        return this.resultMap;
    }
}
