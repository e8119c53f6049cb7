/*
 * Drives the immersive menu. init does work only when the switch is on, and defaults to off: it
 * then reads the version, creates two handlers on platform loopers and registers a login listener.
 * After a qualifying login, fetchFeatureList posts message 1 to fetchHandler, whose
 * requestIconList sends a GetImmersiveItemsRequest. ItemListCallback stores the parsed items in
 * menuItems. regOnStateChangeListener, performImmersiveIconAction and notifyStateChange then look
 * items up in that shared list, either by desc (the outward tag) or by red point id. Until the
 * first successful fetch, menuItems is null.
 */
package com.tencent.ysdk.module.immersiveicon.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.PlatformContext;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.request.RequestCallback;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.framework.web.router.UrlRouter;
import com.tencent.ysdk.libware.file.Logger2;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.icon.impl.IconRedPointHelper;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;
import com.tencent.ysdk.module.immersiveicon.impl.request.GetImmersiveItemsRequest;
import com.tencent.ysdk.module.immersiveicon.impl.request.ImmersiveItemsRequest;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginCallback;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.List;

/**
 * 沉浸式通用菜单模块
 */
public class ImmersiveIconModule extends BaseModule implements ImmersiveIconApi {

    public static final String TAG = "YSDK IMMERSIVE ICON";
    /**
     * Raw list of ImmersiveMenuItem that the callback replaces wholesale. It is null until the
     * first successful response.
     */
    private List menuItems;
    /**
     * Only one listener is held, so registering again replaces the previous one.
     */
    private OnStateChangeListener stateListener;
    /**
     * Built on looper 0 and handles no message kinds.
     */
    private Handler placeholderHandler = null;
    /**
     * Stays null unless init ran with the switch enabled, and fetchFeatureList relies on it.
     */
    private Handler fetchHandler = null;
    /**
     * Empty until init reads the configured version.
     */
    private String iconVersion = "";


    public ImmersiveIconModule() {
        name = "immersiveIcon";
    }


    @Override
    public void init() {
        super.init();

        // When the switch is off, no handlers or login listener are created, so no menu is ever
        // fetched.
        if (Config.isSwitchEnabled("YSDK_IMMERSIVE_ICON_SWITCH",
                false)) {
            // Falls back to "YSDK_1" when the config has no version entry.
            iconVersion = Config.readConfig("YSDK_IMMERSIVE_ICON_VERSION", "YSDK_1");

            Looper calLooper = PlatformContext.getInstance().getLooper(0);
            placeholderHandler = new NoOpHandler(calLooper);

            Looper fetchLooper = PlatformContext.getInstance().getLooper(1);
            fetchHandler = new FetchHandler(fetchLooper);

            // 登录成功后拉取菜单列表
            UserApi.setUserInnerLoginListener(new IconLoginListener());
        } else {
            Logger2.warn(TAG, "ImmersiveIcon is closed");
        }


    }


    private class FetchHandler extends Handler {

        public FetchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            // Only message 1 does work, and it is posted by fetchFeatureList. The request is
            // therefore built on looper 1's thread rather than on the caller's thread.
            switch (inputMessage.what) {
                // 拉取Feature
                case 1:
                    requestIconList();
                    break;
                default:
                    break;
            }
        }

    }

    private void requestIconList() {
        // 请求Server，拉取菜单列表
        ItemListCallback callback = new ItemListCallback();
        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        String accessToken;
        // For platform 7 the pay token is sent as the token, and for every other platform the
        // access token is sent.
        if (7 == ret.platform) {
            accessToken = ret.getPayToken();
        } else {
            accessToken = ret.getAccessToken();
        }

        GetImmersiveItemsRequest request = new GetImmersiveItemsRequest(ePlatform.getEnum(ret.platform),
                ret.open_id, accessToken, callback);
        // The request is queued, and its parsed result comes back later through
        // ItemListCallback.onResponse.
        RequestManager.getInstance().addRequest(request);
    }


    private class NoOpHandler extends Handler {

        public NoOpHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            switch (inputMessage.what) {
                default:
                    break;
            }
        }
    }

    /**
     * 图标的登陆监听者--用来拉取信息的请求发送时机
     */
    private class IconLoginListener implements UserLoginCallback {

        @Override
        public void onLogin(UserLoginRet ret) {

            if (null != ret) {
                // Both ret and flag must be 0. A null ret is ignored without a log, while other
                // failures are logged as errors.
                if (ret.ret == 0
                        && ret.flag == 0) {
                    // Only login types 0 and 1 start a fetch, so other successful logins leave the
                    // menu untouched.
                    if (ret.getLoginType() == 0
                            || 1 == ret.getLoginType()) {
                        fetchFeatureList();
                    }
                } else {
                    Logger2.error("Immersive IconModule login Fail");
                }
            }
        }
    }

    /**
     * 请求道具信息的回调者
     */
    private class ItemListCallback implements RequestCallback {

        public void handleItemList(ImmersiveItemsRequest request) {

            Logger2.debug(request.toString());
            if (request.ret == 0) {
                // A successful response replaces the list entirely. On error the previous list, if
                // any, stays in use.
                menuItems = request.items;
            } else { // 响应出错，不显示图标
                Logger2.warn("load icon get bad response, don't show icon");
            }
        }

        @Override
        public void onResponse(Object response) {
            handleItemList((ImmersiveItemsRequest) response);
        }
    }

    /**
     * 注册一个通用菜单状态的回调，用来激发小红点数据的传递，同时,如果有了通用菜单的任何一个状态有了变化，回调会参数告知
     *
     * @param listener 回调者
     */
    @Override
    public void regOnStateChangeListener(OnStateChangeListener listener) {
        Log.d(IconRedPointHelper.TAG, "ImmersiveIcon regOnStateChangeListener");
        // On registration, the current red state of every red item is pushed at once, so a
        // listener registered after the fetch still learns it. If menuItems is null, nothing is
        // sent here.
        stateListener = listener;

        if (menuItems != null) { // 如果刚刚好有通用菜单的信息
            for (ImmersiveMenuItem item : (List<ImmersiveMenuItem>) menuItems) { // 遍历这些信息
                if (item.isRed()) { // 如果有红点标识
                    Log.d(IconRedPointHelper.TAG, "ImmersiveIcon iconID: " + item.getRedPointId() + "isRed");
                    // The helper's answer for this id and last timestamp becomes the hasNew flag
                    // passed on to the listener.
                    boolean hasNew = IconRedPointHelper.hasNewRedPoint(item.getRedPointId(), item.getLastTs());
                    notifyStateChange(item.getRedPointId(), hasNew);
                }
            }

        }

    }

    /**
     * 根据tag 发送跳转，并且在跳转的同时，进行上报 红点已读的功能
     *
     * @param tag 当前的tag
     */
    @Override
    public void performImmersiveIconAction(String tag) {

        Logger2.debug("performImmersiveIconAction tag " + tag);

        // 先找到当前tag的menuItem对象
        ImmersiveMenuItem menuItem = findItemByTag(tag);

        // The item is looked up by desc. An unknown tag, a null tag or a list not yet fetched
        // yields null, and nothing happens.
        if (menuItem != null) { // 不空的话
            // The jump URL is opened first on the current activity, and then a red item is
            // reported as read.
            UrlRouter.openUrl(PlatformContext.getInstance().getActivity(), menuItem.getJumpUrl()); // 直接跳转
            if (menuItem.isRed()) { // 并且是个有红点的item

                // The read report carries the same red point id and last timestamp that were used
                // to compute hasNew.
                Log.i(IconRedPointHelper.TAG, "performImmersiveIconAction tag " + tag
                        + " isRed.");

                // 对应tag的item有红点的话，也要触发上报
                IconRedPointHelper.reportRedPointRead(menuItem.getRedPointId(), menuItem.getLastTs());

            } else {
                Log.i(IconRedPointHelper.TAG, "performImmersiveIconAction tag " + tag
                        + " is Not Red.");

            }
        }

    }

    /**
     * 根据tag 通知上层对应和当前的红点的状态
     *
     * @param innerTag innerTag
     * @param hasNew   hasNew
     */
    @Override
    public void notifyStateChange(String innerTag, boolean hasNew) {
        Log.d(IconRedPointHelper.TAG, "ImmersiveIcon NotifyStateChange innerTag:" + innerTag + " hasNew" + hasNew);
        // With no listener registered, the change is only logged.
        if (stateListener != null) {
            try {
                String outTag = "";
                // Maps the inner red point id to the outward desc, and the first match wins. For
                // example, innerTag "a" on an item whose desc is "shop" gives
                // onStateChange("shop", hasNew). Items without an id are skipped.
                for (ImmersiveMenuItem item : (List<ImmersiveMenuItem>) menuItems) {
                    if (!TextUtils.isEmpty(item.getRedPointId())
                            && item.getRedPointId().equals(innerTag)) {
                        outTag = item.getDesc();
                        Log.d(IconRedPointHelper.TAG, "Find innerTag:" + innerTag + " outterTag " + outTag);
                        break;
                    }
                }
                // If no item matches, or the match has an empty desc, the listener is not called.
                if (!TextUtils.isEmpty(outTag)) {

                    stateListener.onStateChange(outTag, hasNew);
                } else {
                    Log.e(IconRedPointHelper.TAG, "innerID Not match out Tag");

                }
            } catch (Exception e) {
                // Exceptions from iterating the list or from the listener's own code are caught
                // here, so they never reach the caller.
                Log.e(IconRedPointHelper.TAG, "\u6e38\u620f\u8bf7\u68c0\u67e5\u7ea2\u70b9\u72b6\u6001\u6539\u53d8\u903b\u8f91\u5f02\u5e38");
                e.printStackTrace();
            }
        } else {
            Log.d(IconRedPointHelper.TAG, "ImmersiveIcon NotifyStateChange listener is Null");

        }
    }

    /**
     * 根据tag查找对应的菜单项（对外没有暴露，用于内部使用）
     *
     * @param itemTag icon的tag
     * @return icon的tag对应的成员
     */
    private ImmersiveMenuItem findItemByTag(String itemTag) {

        // Guards both the not-yet-fetched state and a null tag before iterating.
        if (menuItems == null || itemTag == null) {
            Logger2.error("performImmersiveIconModule not init or param error");
            return null;
        }

        for (ImmersiveMenuItem item : (List<ImmersiveMenuItem>) menuItems) {
            // Matching is an exact, case-sensitive equals on desc, and the first matching item is
            // returned.
            if (itemTag.equals(item.getDesc())) {
                Logger2.debug("performImmersiveIconAction tag " + itemTag
                        + " find ,URL is " + item.getJumpUrl());
                return item;
            }
        }

        Logger2.error("performImmersiveIconAction tag " + itemTag
                + " not find");
        return null;
    }

    @Override
    public String getImmersiveIconVersion() {
        // 获取当前的version值
        return getIconVersion();
    }


    public void fetchFeatureList() {
        // Checks the same switch again, but here the value used when it is unset is true.
        if (Config.isSwitchEnabled("YSDK_IMMERSIVE_ICON_SWITCH", true)) {
            // Message 1 is picked up by FetchHandler, which runs requestIconList.
            Logger2.debug(TAG, "get Feature List From Server");
            // 发送事件
            fetchHandler.sendEmptyMessage(1);
        } else {
            Logger2.warn("getFeatureListFromServer icon module is closed");
        }
    }

    public String getIconVersion() {

        String version = "";
        // When the switch is off an empty string is returned instead of the stored version.
        if (Config.isSwitchEnabled("YSDK_IMMERSIVE_ICON_SWITCH", true)) {

            Logger2.debug(TAG, "getIconVersion");
            version = iconVersion;
        } else {
            Logger2.warn("getFeatureListFromServer icon module is closed");// icon can not be shown
        }

        return version;
    }

}
