/*
 * Routes login, relation and wakeup results from the QQ, WX and guest login managers to the game.
 * init gives each manager a listener that remaps the platform flag, updates loginPlatform and
 * passes the result to a handle* method. Each handle* method posts a Message to NotifyHandler,
 * which later calls the game's UserListener, or the native listener when none is set. handleIntent
 * and onResume share wakeupLoginType: handleIntent sets it from the launching intent, and onResume
 * acts on it and then resets it to 103004. init must run before any result arrives, because it
 * creates the handler that every handle* method uses.
 */
package com.tencent.ysdk.module.user.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.PersonInfoStore;
import com.tencent.ysdk.framework.PlatformContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.timertask.TimerTaskManager;
import com.tencent.ysdk.framework.verification.VerificationManager;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginCallback;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserNativeListener;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserService;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.guest.GuestLoginManager;
import com.tencent.ysdk.module.user.impl.qq.QqLoginManager;
import com.tencent.ysdk.module.user.impl.wx.WxLoginManager;

import java.util.ArrayList;

public class UserModule extends BaseModule implements UserService {
    public static final String LOG_TAG = "YSDK UserModule";
    /**
     * When this is null, each notify* method falls back to the static UserNativeListener.
     */
    private UserListener userListener = null;
    /**
     * Created in init; handleLoginRet, handleRelationRet and handleWakeupRet dereference it, so a
     * result that arrives before init throws NullPointerException.
     */
    private Handler handler = null;
    /**
     * Chooses which manager getLoginRet and loginWithLocalRecord read and computeWakeupLoginType
     * compares. It is written by init from the stored results, by login() before any result
     * arrives, by the listeners on success, and by handleLoginRet from the result's platform.
     */
    private ePlatform loginPlatform = ePlatform.None;
    /**
     * Written only by handleIntent, from the platform of the parsed wakeup result.
     */
    private ePlatform launchPlatform = ePlatform.None;
    /**
     * Stays null until the first handleIntent or getStartPlatform call. After it is set, neither
     * method overwrites it, so it keeps the platform of the first launch.
     */
    private ePlatform startPlatform = null;
    /**
     * Written by handleIntent and autoLogin, read by onResume, which then resets it to 103004.
     */
    private int wakeupLoginType = 103001;

    /**
     * Listener for WX results. The flag is remapped before the switch, so a raw 102001 becomes 0
     * and counts as success, which records WX and schedules an auto-login task. Any other mapped
     * flag removes the "YSDKAutoLogin" task.
     */
    private class wxlistener implements UserListener {
        wxlistener() {
            // reference to the hotfix class
            Class<Fix> fixClass = Fix.class;
        }

        @Override
        public void OnLoginNotify(UserLoginRet loginRet) {
            // The flag is overwritten in place, so the game and the inner listeners only ever see
            // the mapped value.
            loginRet.flag = UserModule.this.mapWxLoginFlag(loginRet.flag);
            switch (loginRet.flag) {
                case 0:
                    UserModule.this.loginPlatform = ePlatform.WX;
                    TimerTaskManager.getInstance().addTask(new AutoLoginTask());
                    break;
                default:
                    TimerTaskManager.getInstance().removeTask("YSDKAutoLogin");
                    break;
            }
            // handleLoginRet then sets loginPlatform again from loginRet.platform, which replaces
            // the value just set in the success case.
            UserModule.this.handleLoginRet(loginRet);
        }

        @Override
        public void OnRelationNotify(UserRelationRet relationRet) {
            relationRet.flag = UserModule.this.mapRelationFlag(relationRet.flag);
            UserModule.this.handleRelationRet(relationRet);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            UserModule.this.handleWakeupRet(ret);
        }
    }

    /**
     * Listener for QQ results. It follows the same success and failure split as the WX listener,
     * but uses mapQqLoginFlag and records QQ on success.
     */
    private class qqlistener implements UserListener {
        qqlistener() {
            // reference to the hotfix class
            Class<Fix> fixClass = Fix.class;
        }

        @Override
        public void OnLoginNotify(UserLoginRet loginRet) {
            loginRet.flag = UserModule.this.mapQqLoginFlag(loginRet.flag);
            switch (loginRet.flag) {
                case 0:
                    UserModule.this.loginPlatform = ePlatform.QQ;
                    TimerTaskManager.getInstance().addTask(new AutoLoginTask());
                    break;
                default:
                    TimerTaskManager.getInstance().removeTask("YSDKAutoLogin");
                    break;
            }
            UserModule.this.handleLoginRet(loginRet);
        }

        @Override
        public void OnRelationNotify(UserRelationRet relationRet) {
            relationRet.flag = UserModule.this.mapRelationFlag(relationRet.flag);
            UserModule.this.handleRelationRet(relationRet);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            UserModule.this.handleWakeupRet(ret);
        }
    }

    /**
     * Moves game notifications onto the looper given in init. msg.what 1, 2 and 3 carry the login,
     * wakeup and relation results that the handle* methods post; any other what is ignored.
     */
    private class NotifyHandler extends Handler {
        public NotifyHandler(Looper looper) {
            super(looper);
            // reference to the hotfix class
            Class<Fix> fixClass = Fix.class;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    UserLoginRet loginRet = (UserLoginRet) msg.obj;
                    UserModule.this.notifyLogin(loginRet);
                    return;
                case 2:
                    WakeupRet wakeupRet = (WakeupRet) msg.obj;
                    UserModule.this.notifyWakeup(wakeupRet);
                    return;
                case 3:
                    UserRelationRet relationRet = (UserRelationRet) msg.obj;
                    UserModule.this.notifyRelation(relationRet);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Guest listener. Unlike the QQ and WX listeners, it never schedules auto-login and removes
     * the auto-login task whatever the outcome.
     */
    private class guestlistener implements UserListener {
        guestlistener() {
            // reference to the hotfix class
            Class<Fix> fixClass = Fix.class;
        }

        @Override
        public void OnLoginNotify(UserLoginRet loginRet) {
            loginRet.flag = UserModule.this.mapGuestLoginFlag(loginRet.flag);
            switch (loginRet.flag) {
                case 0:
                    UserModule.this.loginPlatform = ePlatform.Guest;
                    break;
            }
            // Runs on success too, so switching to guest cancels an auto-login task left by an
            // earlier QQ or WX login.
            TimerTaskManager.getInstance().removeTask("YSDKAutoLogin");
            UserModule.this.handleLoginRet(loginRet);
        }

        @Override
        public void OnRelationNotify(UserRelationRet relationRet) {
            relationRet.flag = UserModule.this.mapRelationFlag(relationRet.flag);
            UserModule.this.handleRelationRet(relationRet);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            UserModule.this.handleWakeupRet(ret);
        }
    }

    public UserModule() {
        this.moduleName = "user";
        // reference to the hotfix class
        Class<Fix> fixClass = Fix.class;
    }

    /**
     * Runs on the handler's looper. The verification check comes first, and then exactly one
     * receiver gets the result: the Java listener if set, otherwise the native one.
     */
    private void notifyLogin(UserLoginRet ret) {
        Logger.info("YSDK UserModule", "notifyLoginAsync start " + ret.toString());
        Logger.info("YSDK_DOCTOR", "OK-notifyGameLoginAsync");
        VerificationManager.checkLoginNotify();
        if (this.userListener != null) {
            this.userListener.OnLoginNotify(ret);
            Logger.info("YSDK UserModule", "mUserListener.OnLoginNotify");
        } else {
            try {
                UserNativeListener.OnLoginNotify(ret);
                Logger.info("YSDK UserModule", "UserNativeListener.OnLoginNotify");
            } catch (UnsatisfiedLinkError e) {
                Logger.error("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger.info("YSDK UserModule", "notifyLoginAsync finished");
    }

    /**
     * Delivers a relation result on the handler's looper, in the same listener-or-native order as
     * notifyLogin.
     */
    private void notifyRelation(UserRelationRet ret) {
        Logger.info("YSDK_DOCTOR", "OK-notifyGameRelationAsync");
        Logger.info("YSDK UserModule", "notifyRelationAsync start " + ret.flag);
        VerificationManager.checkRelationNotify();
        if (this.userListener != null) {
            this.userListener.OnRelationNotify(ret);
            Logger.info("YSDK UserModule", "mUserListener.OnRelationNotify");
        } else {
            try {
                UserNativeListener.OnRelationNotify(ret);
                Logger.info("YSDK UserModule", "UserNativeListener.OnRelationNotify");
            } catch (UnsatisfiedLinkError e) {
                Logger.error("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger.info("YSDK UserModule", "notifyRelationAsync finished");
    }

    /**
     * Delivers a wakeup result on the handler's looper, in the same listener-or-native order as
     * notifyLogin.
     */
    private void notifyWakeup(WakeupRet ret) {
        Logger.info("YSDK UserModule", "notifyWakeupAsync start " + ret.toString());
        VerificationManager.checkWakeupNotify();
        Logger.info("YSDK_DOCTOR", "OK-notifyWakeupAsync");
        if (this.userListener != null) {
            this.userListener.OnWakeupNotify(ret);
            Logger.info("YSDK UserModule", "mUserListener.OnWakeupNotify");
        } else {
            try {
                UserNativeListener.OnWakeupNotify(ret);
                Logger.info("YSDK UserModule", "mUserListener.OnWakeupNotify");
            } catch (UnsatisfiedLinkError e) {
                Logger.error("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger.info("YSDK UserModule", "notifyWakeupAsync finished");
    }

    /**
     * Keeps 0, 1001, 1004, 1005 and 3101, folds 3100, 101001 and 101002 into 3100, and turns every
     * other value into 1002. For example, 101002 becomes 3100 and 42 becomes 1002.
     */
    private int mapQqLoginFlag(int flag) {
        switch (flag) {
            case 0:
            case 1001:
            case 1004:
            case 1005:
            case 3101:
                return flag;
            case 3100:
            case 101001:
            case 101002:
                return 3100;
            default:
                return 1002;
        }
    }

    /**
     * Keeps 0, 2000 to 2003 and 3101, and folds 3100 and 102003 into 3100. 102001 and 102002
     * become 0, so wxlistener treats them as success; any other value becomes 2004.
     */
    private int mapWxLoginFlag(int flag) {
        switch (flag) {
            case 0:
                return flag;
            case 2000:
            case 2001:
            case 2002:
            case 2003:
            case 3101:
                return flag;
            case 3100:
            case 102003:
                return 3100;
            case 102001:
            case 102002:
                return 0;
            default:
                return 2004;
        }
    }

    /**
     * Only 0 and 3100 pass through; every other flag, success-looking or not, becomes 3000.
     */
    private int mapGuestLoginFlag(int flag) {
        switch (flag) {
            case 0:
                return flag;
            case 3100:
                return flag;
            default:
                return 3000;
        }
    }

    /**
     * A null result is replaced by a failure with ret 1 and flag -1, and loginPlatform is left
     * unchanged in that case. The game's listener runs later, when the handler processes the
     * message, while the inner login callbacks run right away on the calling thread.
     */
    private void handleLoginRet(UserLoginRet obj) {
        if (obj == null) {
            obj = new UserLoginRet();
            obj.ret = 1;
            obj.flag = -1;
            obj.msg = "notify game login ret is null";
        } else {
            this.loginPlatform = ePlatform.getEnum(obj.platform);
        }
        Message msg = new Message();
        msg.what = 1;
        msg.obj = obj;
        this.handler.sendMessage(msg);
        notifyInnerLoginListeners(obj);
    }

    /**
     * Only 0 and 3201 survive; every other relation flag becomes -1. The flag is logged both
     * before and after mapping.
     */
    private int mapRelationFlag(int flag) {
        Logger.info("mapRelationRetFlag:" + flag);
        switch (flag) {
            case 0:
            case 3201:
                break;
            default:
                flag = -1;
                break;
        }
        Logger.info("mapRelationRetFlag:" + flag);
        return flag;
    }

    /**
     * The game is notified before the store step, so a failure while storing cannot block the
     * notification.
     */
    private void handleRelationRet(UserRelationRet obj) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = obj;
        this.handler.sendMessage(msg);
        // When ret is 0 and info_type is 1, the first person's openId, nick name and middle
        // picture are saved. An empty or missing persons list throws inside the try block, and the
        // exception is only printed.
        if (obj.ret == 0 && 1 == obj.info_type) {
            try {
                PersonInfo info = (PersonInfo) obj.persons.firstElement();
                PersonInfoStore.getInstance().saveUserInfo(info.openId, info.nickName, info.pictureMiddle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts from 3301. 103002 and 103004 map to 3302 and 103003 maps to 3303; every other value,
     * including 103001, stays 3301.
     */
    private int mapWakeupFlag(int flag) {
        int flag2 = 3301;
        Logger.info("mapWakeupRetFlag:" + flag);
        switch (flag) {
            case 103002:
            case 103004:
                flag2 = 3302;
                break;
            case 103003:
                flag2 = 3303;
                break;
        }
        Logger.info("mapWakeupRetFlag:" + flag2);
        return flag2;
    }

    /**
     * A null result is posted unmapped. handleIntent stores wakeupLoginType before calling this
     * method, so that field keeps the 1030xx value while the game receives the 33xx value.
     */
    private void handleWakeupRet(WakeupRet obj) {
        if (obj != null) {
            obj.flag = mapWakeupFlag(obj.flag);
        }
        Message msg = new Message();
        msg.what = 2;
        msg.obj = obj;
        this.handler.sendMessage(msg);
    }

    /**
     * For QQ or WX, only the manager's auto-login setting is passed on; for guest, nothing is done
     * but logging. With no platform recorded, a failure with ret 1 and flag 3100 goes through
     * handleLoginRet, so both the game and the inner callbacks hear of it.
     */
    private void loginWithLocalRecord(boolean enableAutoLogin) {
        Logger.error("YSDK_DOCTOR", "loginWithLocalRecord is auto：" + enableAutoLogin);
        if (this.loginPlatform == ePlatform.QQ) {
            QqLoginManager.getInstance().setAutoLogin(enableAutoLogin);
        } else if (this.loginPlatform == ePlatform.WX) {
            WxLoginManager.getInstance().setAutoLogin(enableAutoLogin);
        } else if (this.loginPlatform == ePlatform.Guest) {
            Logger.info("YSDK_DOCTOR", "loginWithLocalRecord，current login platform is guest");
        } else {
            UserLoginRet bad = new UserLoginRet();
            bad.ret = 1;
            bad.flag = 3100;
            bad.msg = "loginWithLocalRecord use bad login platform ";
            handleLoginRet(bad);
        }
    }

    /**
     * Compares the stored local result with the result carried by the launch. A result counts as
     * valid only if it is non-null and has a non-empty open_id. A guest or None loginPlatform
     * leaves localRet null and therefore invalid.
     */
    private int computeWakeupLoginType() {
        UserLoginRet localRet = null;
        UserLoginRet launchRet = null;
        int wakeUpLoginType = 103001;
        if (this.loginPlatform == ePlatform.None && this.launchPlatform == ePlatform.None) {
            wakeUpLoginType = 103001;
        } else {
            if (this.loginPlatform == ePlatform.QQ) {
                localRet = QqLoginManager.getInstance().getLocalRet();
            } else if (this.loginPlatform == ePlatform.WX) {
                localRet = WxLoginManager.getInstance().getLocalRet();
            }
            if (this.launchPlatform == ePlatform.QQ) {
                launchRet = QqLoginManager.getInstance().getLaunchRet();
            } else if (this.launchPlatform == ePlatform.WX) {
                launchRet = WxLoginManager.getInstance().getLaunchRet();
            }
            if (localRet != null) {
                Logger.info("YSDK UserModule", "localRet :" + localRet.toString());
            }
            if (launchRet != null) {
                Logger.info("YSDK UserModule", "launchRet :" + launchRet.toString());
            }
            boolean localVaild = localRet != null && !StringUtil.isEmpty(localRet.open_id);
            boolean launchVaild = launchRet != null && !StringUtil.isEmpty(launchRet.open_id);
            boolean sameUser = localVaild && launchVaild && localRet.open_id.equals(launchRet.open_id);
            Logger.info("YSDK UserModule", "localVaild:" + localVaild + ";launchVaild:" + launchVaild + ";sameUser:" + sameUser);
            // Decision table: if neither result is valid, the type is 103001. If only the launch
            // is valid, or both are valid with the same open_id, it is 103002. If both are valid
            // with different open_ids, it is 103003. If only the local result is valid, it is
            // 103004. For example, local open_id "A" and launch open_id "B" give 103003.
            if (!localVaild) {
                if (launchVaild) {
                    wakeUpLoginType = 103002;
                } else {
                    wakeUpLoginType = 103001;
                }
            } else if (launchVaild) {
                if (sameUser) {
                    wakeUpLoginType = 103002;
                } else {
                    wakeUpLoginType = 103003;
                }
            } else if (!launchVaild) {
                wakeUpLoginType = 103004;
            }
        }
        return wakeUpLoginType;
    }

    /**
     * Only a WX launch can be relaunched; in every other case, the game receives a failure with
     * ret 1 and flag 3100.
     */
    private void relaunchWxLogin() {
        if (this.launchPlatform == ePlatform.WX) {
            WxLoginManager.getInstance().relaunch();
            return;
        }
        UserLoginRet bad = new UserLoginRet();
        bad.ret = 1;
        bad.flag = 3100;
        handleLoginRet(bad);
    }

    /**
     * The handler must be created before the listeners are registered, because a listener callback
     * posts through it.
     */
    @Override
    public void init() {
        super.init();
        Logger.info("YSDK UserModule", "UserModule init start");
        this.handler = new NotifyHandler(PlatformContext.getInstance().getLooper(0));
        QqLoginManager.getInstance().setListener(new qqlistener());
        WxLoginManager.getInstance().setListener(new wxlistener());
        GuestLoginManager.getInstance().setListener(new guestlistener());
        UserLoginRet qquser = QqLoginManager.getInstance().getLocalRet();
        UserLoginRet wxuser = WxLoginManager.getInstance().getLocalRet();
        // The starting platform comes from the stored results: QQ if only QQ has ret 0, WX if only
        // WX has ret 0, and the newer update_timestamp if both do, with ties going to WX. If
        // neither has ret 0, the field stays None.
        if (qquser.ret == 0 && wxuser.ret != 0) {
            this.loginPlatform = ePlatform.QQ;
        } else if (qquser.ret != 0 && wxuser.ret == 0) {
            this.loginPlatform = ePlatform.WX;
        } else if (qquser.ret == 0 && wxuser.ret == 0) {
            if (qquser.update_timestamp > wxuser.update_timestamp) {
                this.loginPlatform = ePlatform.QQ;
            } else {
                this.loginPlatform = ePlatform.WX;
            }
        }
        Logger.info("YSDK UserModule", "UserModule init end：" + this.loginPlatform.platformStr());
    }

    /**
     * Only the QQ manager is given the activity result; the intent is logged only in debug builds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PlatformContext.getInstance().isDebug()) {
            Logger.logIntent("YSDK_DOCTOR", data);
        }
        Logger.info("YSDK_DOCTOR", "onActivityResult:" + QqLoginManager.getInstance().onActivityResult(requestCode, resultCode, data));
    }

    /**
     * now is in seconds since the epoch. For 103004, a local re-login without auto-login happens
     * only when no exit time is recorded (0) or more than 60 has passed; for example, now 1000
     * with exit 970 gives a gap of 30, so it is skipped. 103002 relaunches WX, and other types do
     * nothing.
     */
    @Override
    public void onResume(Activity activity) {
        long now;
        long enterBackTime;
        Logger.info("YSDK_DOCTOR", "onResume:" + this.wakeupLoginType);
        now = System.currentTimeMillis() / 1000;
        enterBackTime = PlatformContext.getInstance().getLastExitTime();
        switch (this.wakeupLoginType) {
            case 103002:
                relaunchWxLogin();
                break;
            case 103004:
                if (enterBackTime == 0 || now - enterBackTime > 60) {
                    loginWithLocalRecord(false);
                    break;
                }
                Logger.info("go back is so quick");
                break;
        }
        // The reset makes a later resume without a new intent take the local-record path.
        this.wakeupLoginType = 103004;
    }

    @Override
    public void onPause(Activity activity) {
    }

    /**
     * An intent with no extras, or one that neither manager can parse, counts as a local start
     * with type 103004. Otherwise QQ parses the intent first, and WX is tried only if QQ returns
     * null.
     */
    @Override
    public void handleIntent(Intent intent) {
        Logger.info("YSDK_DOCTOR", "handleIntent");
        if (intent == null || intent.getExtras() == null) {
            Logger.info("YSDK UserModule", "not start from special platform, local login");
            if (this.startPlatform == null) {
                this.startPlatform = ePlatform.None;
            }
            this.wakeupLoginType = 103004;
            return;
        }
        Logger.logIntent("YSDK_DOCTOR", intent);
        WakeupRet wakeupRet = QqLoginManager.getInstance().parseIntent(intent);
        if (wakeupRet == null) {
            Logger.info("YSDK UserModule", "qq login handle intent is null");
            wakeupRet = WxLoginManager.getInstance().parseIntent(intent);
        }
        if (wakeupRet == null) {
            Logger.error("YSDK UserModule", "wx handleIntent ret is null");
            if (this.startPlatform == null) {
                this.startPlatform = ePlatform.None;
            }
            this.wakeupLoginType = 103004;
            return;
        }
        Logger.info("YSDK UserModule", wakeupRet.toString());
        this.launchPlatform = ePlatform.getEnum(wakeupRet.platform);
        if (this.startPlatform == null) {
            this.startPlatform = this.launchPlatform;
        }
        // The flags 103004 and 103002 from the parsed result are used as they are; every other
        // flag is recomputed and written back into the result, so the game sees the computed type
        // once it is mapped.
        if (103004 == wakeupRet.flag || 103002 == wakeupRet.flag) {
            this.wakeupLoginType = wakeupRet.flag;
        } else {
            this.wakeupLoginType = computeWakeupLoginType();
            wakeupRet.flag = this.wakeupLoginType;
        }
        handleWakeupRet(wakeupRet);
        Logger.info("YSDK UserModule", "mWakeUpLoginType:" + this.wakeupLoginType);
    }

    /**
     * loginPlatform is set right after the manager's login call, before any result arrives; an
     * unknown platform only produces a log line.
     */
    @Override
    public void login(ePlatform platform) {
        if (platform == ePlatform.QQ) {
            QqLoginManager.getInstance().login();
            this.loginPlatform = ePlatform.QQ;
        } else if (platform == ePlatform.WX) {
            WxLoginManager.getInstance().login();
            this.loginPlatform = ePlatform.WX;
        } else if (platform == ePlatform.Guest) {
            GuestLoginManager.getInstance().login();
            this.loginPlatform = ePlatform.Guest;
        } else {
            Logger.info("YSDK UserModule", "bad platform id");
        }
    }

    /**
     * Only QQ and WX are handled; for any other platform, the listener is never called.
     */
    @Override
    public void queryUserInfo(ePlatform pf, UserRelationListener listener) {
        Logger.info("YSDK UserModule", "queryUserInfo");
        if (pf == ePlatform.QQ) {
            QqLoginManager.getInstance().queryUserInfo(listener);
        } else if (pf == ePlatform.WX) {
            WxLoginManager.getInstance().queryUserInfo(listener);
        }
    }

    /**
     * Passing null sends later notifications to the native listener.
     */
    @Override
    public void setUserListener(UserListener inListener) {
        Logger.info("YSDK_DOCTOR", "OK-setUserListener");
        this.userListener = inListener;
    }

    /**
     * All three managers are logged out. The logout result, with login type 3, reaches only the
     * inner callbacks: it is not posted to the handler, so the game's UserListener does not
     * receive it. loginPlatform is left unchanged.
     */
    @Override
    public void logout() {
        Logger.info("YSDK UserModule", "logout");
        WxLoginManager.getInstance().logout();
        QqLoginManager.getInstance().logout();
        GuestLoginManager.getInstance().logout();
        UserLoginRet ret = new UserLoginRet();
        ret.setLoginType(3);
        ret.ret = 1;
        ret.flag = 3100;
        ret.msg = "user logout";
        notifyInnerLoginListeners(ret);
    }

    /**
     * The stored result of the current platform is returned, with its flag remapped the same way
     * the listener would remap it. With no platform recorded, a new failure with ret 1 and flag
     * 3100 is returned.
     */
    @Override
    public UserLoginRet getLoginRet() {
        UserLoginRet loginRet = null;
        if (this.loginPlatform == ePlatform.QQ) {
            loginRet = QqLoginManager.getInstance().getLocalRet();
            loginRet.flag = mapQqLoginFlag(loginRet.flag);
        } else if (this.loginPlatform == ePlatform.WX) {
            loginRet = WxLoginManager.getInstance().getLocalRet();
            loginRet.flag = mapWxLoginFlag(loginRet.flag);
        } else if (this.loginPlatform == ePlatform.Guest) {
            loginRet = GuestLoginManager.getInstance().getLocalRet();
            loginRet.flag = mapGuestLoginFlag(loginRet.flag);
        } else {
            Logger.info("YSDK UserModule", "login platform is null");
            loginRet = new UserLoginRet();
            loginRet.ret = 1;
            loginRet.flag = 3100;
        }
        return loginRet;
    }

    /**
     * Always returns true, and resets wakeupLoginType so that the next onResume takes the local
     * path.
     */
    @Override
    public boolean autoLogin(boolean isLaunch) {
        if (isLaunch) {
            relaunchWxLogin();
        } else {
            loginWithLocalRecord(false);
        }
        this.wakeupLoginType = 103004;
        return true;
    }

    /**
     * When the config switch is on, asks the manager for the current platform to enable
     * auto-login; when it is off, only logs.
     */
    @Override
    public void tryLocalLogin() {
        if (Config.isSwitchEnabled("YSDK_AUTO_LOGIN_SWITCH", true)) {
            loginWithLocalRecord(true);
        } else {
            Logger.info("YSDK UserModule", "ysdk auto login has been closed!");
        }
    }

    /**
     * Returns null for any platform other than QQ or WX.
     */
    @Override
    public Object getPlatformObject(ePlatform pf) {
        Logger.info("YSDK UserModule", "getPlatformObject:" + pf.pfStr());
        if (pf == ePlatform.QQ) {
            return QqLoginManager.getInstance().getPlatformObject();
        }
        if (pf == ePlatform.WX) {
            return WxLoginManager.getInstance().getPlatformObject();
        }
        Logger.info("YSDK UserModule", "bad request platformid ");
        return null;
    }

    /**
     * Callbacks run synchronously on the calling thread, in the order of the list held by UserApi;
     * each callback's class is logged only when logging is enabled.
     */
    private void notifyInnerLoginListeners(UserLoginRet ret) {
        if (UserApi.getInnerLoginListener() != null && UserApi.getInnerLoginListener().size() > 0) {
            for (UserLoginCallback callback : (ArrayList<UserLoginCallback>) UserApi.getInnerLoginListener()) {
                if (PlatformContext.getInstance().isLogEnabled()) {
                    Logger.info("YSDK UserModule", callback.getClass().toString());
                }
                callback.onLoginResult(ret);
            }
        }
    }

    /**
     * Goes through getLoginRet, so with no platform recorded the channel is read from a new
     * failure result.
     */
    @Override
    public String getRegChannel() {
        return getLoginRet().getRegChannel();
    }

    @Override
    public ePlatform getLoginPlatform() {
        return this.loginPlatform;
    }

    /**
     * When no intent has been handled yet, this fixes the start platform at None, and a later
     * handleIntent will not replace it.
     */
    @Override
    public ePlatform getStartPlatform() {
        if (this.startPlatform == null) {
            this.startPlatform = ePlatform.None;
        }
        return this.startPlatform;
    }
}
