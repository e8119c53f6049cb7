/*
 * Puts a floating assistant icon on screen after a successful login and takes it down when a login
 * fails or the activity is destroyed. Most entry points are gated by the "YSDK_ICON_SWITCH" config
 * switch. On init, with the switch on, it reads the icon version, binds one handler to looper 0
 * and another to looper 1 of the platform context, and registers a login listener. A new open id
 * posts a create message to the looper-1 handler, which sends an icon request. A successful
 * response updates IconConfigManager and posts the icon URL to the looper-0 handler, which shows
 * the window. The shared iconShown flag stops a second show and tells the listener whether a
 * failed login must remove the icon.
 */
package com.tencent.ysdk.module.icon.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.ysdk.framework.PlatformContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.request.RequestCallback;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.libware.file.Logger2;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.icon.IconInterface;
import com.tencent.ysdk.module.icon.impl.floatingviews.IconConfigManager;
import com.tencent.ysdk.module.icon.impl.request.GetIconRequest;
import com.tencent.ysdk.module.icon.impl.request.IconMenuRequest;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginCallback;
import com.tencent.ysdk.module.user.UserLoginRet;

public class IconModule extends BaseModule implements IconInterface {
    public static final String TAG = "YSDK ICON";

    /**
     * Both handlers stay null until init runs with the switch on; createGameAssistant and
     * removeGameAssistant dereference them after only a switch check, so they rely on that init.
     */
    private Handler uiHandler = null;
    private Handler createHandler = null;
    /**
     * Set true once a successful response has posted the icon, and reset to false by removeIcon
     * and onDestroy.
     */
    private boolean iconShown = false;
    /**
     * Stays empty when init ran with the switch off.
     */
    private String iconVersion = "";

    public IconModule() {
        this.name = "icon";
        // 引用热修复的Fix类
        Class<Fix> fixClass = Fix.class;
    }

    @Override
    public void init() {
        super.init();
        // The default of true means a missing switch entry counts as enabled.
        if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
            iconVersion = Config.readConfig("YSDK_ICON_VERSION", "YSDK_1");
            Looper uiLooper = PlatformContext.getInstance().getLooper(0);
            uiHandler = new IconShowHandler(uiLooper);
            Looper createLooper = PlatformContext.getInstance().getLooper(1);
            createHandler = new IconCreateHandler(createLooper);
            UserApi.setUserInnerLoginListener(new LoginListener());
        } else {
            Logger2.error("YSDK ICON", "icon is closed_init");
        }
    }

    @Override
    public void createGameAssistant() {
        if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
            Logger2.info("YSDK ICON", "createGameAssistant");
            // Creation is posted to the looper-1 handler, so the request is built and queued there
            // rather than on the caller's thread.
            createHandler.sendEmptyMessage(ICON_CREATE_ASSISTANT);
        } else {
            Logger2.error("createGameAssistant icon module is closed");
        }
    }

    @Override
    public void removeGameAssistant() {
        if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
            Logger2.info("YSDK ICON", "removeGameAssistant");
            // Removal goes to the same looper-0 handler that shows the window, so show and remove
            // messages run in the order they were posted.
            uiHandler.sendEmptyMessage(ICON_REMOVE_ASSISTANT);
        } else {
            Logger2.error("createGameAssistant icon module is closed");
        }
    }

    @Override
    public void onResume() {
        if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
            Logger2.info("YSDK ICON", "onResume");
            IconWindowManager.getInstance().resume();
        } else {
            Logger2.error("onResume icon module is closed");
        }
    }

    @Override
    public void onPause() {
        if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
            Logger2.info("YSDK ICON", "onPause");
            IconWindowManager.getInstance().pause();
        } else {
            Logger2.error("onPause icon module is closed");
        }
    }

    @Override
    public void onDestroy() {
        if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
            Logger2.info("YSDK ICON", "onDestroy");
            IconWindowManager.getInstance().closeAllView();
            // Resetting the flag lets the next successful response show the icon again.
            iconShown = false;
        } else {
            Logger2.error("onDestroy icon module is closed");
        }

    }

    @Override
    public void openGameAssistant(int type) {
    }

    @Override
    public String getIconVersion() {
        String version = "";
        // With the switch off, callers get an empty string, not the stored version.
        if (Config.isSwitchEnabled("YSDK_ICON_SWITCH", true)) {
            Logger2.info("YSDK ICON", "getIconVersion");
            version = iconVersion;
        } else {
            Logger2.error("createGameAssistant icon module is closed");
        }
        return version;

    }

    @Override
    public void notifyStateChange(String state, boolean show) {
        // The state and show arguments are only logged; the red point refresh is left entirely to
        // IconWindowManager.
        Log.d(IconRedPointHelper.TAG, "Icon notifyStateChange need Show RedPoint:" + show);
        IconWindowManager.getInstance().updateIconRedPoint();
    }

    /**
     * Code 1 is handled by IconCreateHandler, codes 2 and 3 by IconShowHandler; each handler
     * ignores any other code.
     */
    private static final int ICON_CREATE_ASSISTANT = 1;
    private static final int ICON_SHOW_ASSISTANT = 2;
    private static final int ICON_REMOVE_ASSISTANT = 3;

    private class IconCreateHandler extends Handler {

        public IconCreateHandler(Looper looper) {
            super(looper);
            Class<Fix> fixClass = Fix.class;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ICON_CREATE_ASSISTANT:
                    requestIcon();
                    break;
                default:
                    break;
            }
        }

    }

    private class IconShowHandler extends Handler {

        public IconShowHandler(Looper looper) {
            super(looper);
            Class<Fix> fixClass = Fix.class;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ICON_SHOW_ASSISTANT:
                    showIconWindow(msg.obj);
                    break;
                case ICON_REMOVE_ASSISTANT:
                    removeIcon();
                    break;
                default:
                    break;
            }
        }

    }

    private void showIconWindow(Object obj) {
        try {
            String iconUrl = "";
            // A null or non-String payload becomes an empty URL, which is still passed to
            // showIconWindow.
            if (obj instanceof String) {
                iconUrl = (String) obj;
            }
            IconWindowManager.getInstance().showIconWindow(iconUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showGameAssistant(String url) {
        Logger2.info(TAG, "showGameAssistant");
        // The URL travels in msg.obj and is read back by showIconWindow on the looper-0 handler.
        Message msg = new Message();
        msg.what = ICON_SHOW_ASSISTANT;
        msg.obj = url;
        uiHandler.sendMessage(msg);
    }

    private void requestIcon() {
        IconResponseCallback responseCallback = new IconResponseCallback();
        UserLoginRet record = UserApi.getInstance().getLoginRecord();
        // When the login record's platform is 7 the pay token is sent; for any other platform
        // value, the access token is sent.
        String token = 7 == record.platform ? record.getPayToken() : record.getAccessToken();
        // The config version currently held by IconConfigManager is sent with the platform, open
        // id and token.
        GetIconRequest request = new GetIconRequest(ePlatform.getEnum(record.platform),
                record.open_id, token,
                IconConfigManager.getInstance().getConfigVersion(),
                responseCallback);
        // The reply comes back through IconResponseCallback.onResponse.
        RequestManager.getInstance().addRequest(request);
    }

    private void removeIcon() {
        IconWindowManager.getInstance().closeAllView();
        iconShown = false;
        IconStat.report("YSDK_Icon_REMOVE_ICON", 0, "removeGameAssistantAsync", null);
    }

    private class IconResponseCallback implements RequestCallback {

        public IconResponseCallback() {
            Class<Fix> fixClass = Fix.class;
        }

        public void handleIconResponse(IconMenuRequest request) {
            Logger2.info(request.toString());
            // Only ret 0 counts as success; any other value leaves both the stored config and the
            // icon unchanged.
            if (0 == request.ret) {
                // Every config section is stored before the icon URL is posted for display.
                IconConfigManager.getInstance().updateConfig(request.menuConfig);
                IconConfigManager.getInstance().updateExtraConfig(request.extraConfig);
                IconConfigManager.getInstance().updateConfig(request.iconConfig);
                IconConfigManager.getInstance().updateConfig(request.styleConfig);
                IconConfigManager.getInstance().updateConfig(request.switchConfig);

                // For example, a login with a new open id after the icon is up sends a new
                // request; its config is stored, but the icon is not posted again because
                // iconShown is still true.
                if (!iconShown) {
                    showGameAssistant(request.iconUrl);
                    openGameAssistant(1);
                    // The flag is set once the show message is posted, before the looper-0 handler
                    // has run it.
                    iconShown = true;
                }
            } else {
                Logger2.error("load icon get bad response, don't show icon");
            }
        }

        @Override
        public void onResponse(Object response) {
            // The cast expects an IconMenuRequest; a response of any other type throws
            // ClassCastException here.
            handleIconResponse((IconMenuRequest) response);
        }
    }

    private class LoginListener implements UserLoginCallback {
        /**
         * Holds the open id for which creation was last requested; null means none since the last
         * failed login.
         */
        private String lastOpenId = null;

        private LoginListener() {
            Class<Fix> fixClass = Fix.class;
        }

        @Override
        public void onUserLogin(UserLoginRet ret) {
            if (null != ret) {
                // A login counts as successful only when ret and flag are both 0.
                if (ret.ret == 0 && ret.flag == 0) {
                    // For example, with login type 0 or 1, a repeat login as "A" after "A" does
                    // nothing, while "B" after "A" requests the icon again.
                    if ((0 == ret.getLoginType() || 1 == ret.getLoginType()) && !ret.open_id.equals(lastOpenId)) {
                        lastOpenId = ret.open_id;
                        createGameAssistant();
                    }
                } else {
                    // Clearing the id lets the same account trigger a fresh create when it logs in
                    // again.
                    lastOpenId = null;
                    // A removal is posted only if an icon was shown.
                    if (iconShown) {
                        removeGameAssistant();
                    }
                }
            }
        }
    }
}
