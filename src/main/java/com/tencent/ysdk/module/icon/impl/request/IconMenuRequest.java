/*
 * Parses the server's answer about the floating icon: parseResponse first reads the base fields,
 * and only when ret is 0 does it go into "data". Inside "data", the "static" text is parsed as its
 * own JSON object, while "dynamic" is read but handed to a method that does nothing. Static
 * parsing sets canBeShowed, and only when that is true does it read the tag, the message URL, the
 * picture URL and the menu list. From that list it keeps just complete, visible FloatingMenuItem
 * entries. Parse exceptions are caught and logged, so fields not yet reached keep their defaults.
 */
package com.tencent.ysdk.module.icon.impl.request;

import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.libware.file.Logger2;
import com.tencent.ysdk.libware.util.SafeJSONObject;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.icon.impl.floatingviews.FloatingMenuItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询悬浮图标有哪些项. 静态信息（static数据）包括：是否能够显示图标、悬浮菜单。
 */
public class IconMenuRequest extends BaseResponse {
    // 静态数据的参数
    // 道具跳转菜单消息Url
    public String menuMsgUrl = "";
    // 应用宝的图标Url, 用来替换默认的本地图片
    public String yybPicUrl = "";
    // 道具跳转菜单的tag
    public String menuTag = "";
    // 菜单列表
    public List menuItems = new ArrayList();

    // 图标类型判断
    public int iconType = 0;
    // 是否支持红点
    public boolean hasRedPoint = false;
    // 图标可以被显示到页面
    public boolean canBeShowed = false;

    public IconMenuRequest() {
    }

    @Override
    public void parseResponse(SafeJSONObject jsonData) {
        super.parseBaseResponse(jsonData);

        // A nonzero ret leaves every field at its default, so canBeShowed stays false and
        // menuItems stays empty.
        if (this.ret == 0) {
            parseData(jsonData);
            return;
        } else {// 协议层出错时，不显示图标，直接结束
            Logger2.warn("YSDK ICON", jsonData.toString());
        }

    }

    private void parseData(SafeJSONObject jsonData) {
        try {
            if (jsonData.has("data")) {
                SafeJSONObject data = new SafeJSONObject(jsonData.getJSONObject("data"));
                if (data.has("static")) {// 静态数据
                    // "static" is taken as a string and parsed again in parseStaticInfo, so the
                    // server sends it as JSON text rather than as a nested object.
                    String staticInfo = data.getString("static");
                    parseStaticInfo(staticInfo);
                }

                if (data.has("dynamic")) {// 动态数据
                    String dynamicInfo = data.getString("dynamic");
                    parseDynamicInfo(dynamicInfo);
                }
            } else {
                Logger2.warn("YSDK ICON", jsonData.toString());
            }
        } catch (Exception e) {
            // An exception here stops parsing midway, and any fields already set keep their
            // values.
            e.printStackTrace();
        }

    }

    private void parseStaticInfo(String info) {
        try {
            SafeJSONObject staticData = new SafeJSONObject(info);
            // 判断图标可否显示
            int iconCanBeShowed = 0;
            if (staticData.has("icon_can_be_showed")) {
                // Any positive value enables the icon, for example 2 gives true, while 0 or a
                // negative value gives false. If the key is absent, canBeShowed keeps its default
                // of false.
                iconCanBeShowed = staticData.getInt("icon_can_be_showed");
                canBeShowed = iconCanBeShowed > 0;
            }
            // 如果还没下线

            if (canBeShowed) {
                // 读取菜单列表
                if (staticData.has("menu_list")) {
                    // The tag and the two URLs are read only when menu_list is present, so a
                    // response without a menu leaves them as empty strings.
                    if (staticData.has("menu_tag")) {
                        menuTag = staticData.getString("menu_tag");
                    }
                    if (staticData.has("menu_msg_url")) {
                        menuMsgUrl = staticData.getString("menu_msg_url");
                    }
                    if (staticData.has("yyb_pic_url")) {
                        yybPicUrl = staticData.getString("yyb_pic_url");
                    }

                    // menu_list is read as a string and re-parsed into a JSONArray before it is
                    // walked in order.
                    JSONArray menuList = new JSONArray(staticData.getString("menu_list"));

                    for (int i = 0; i < menuList.length(); i++) {
                        JSONObject menuItem = menuList.getJSONObject(i);
                        if (menuItem != null) {
                            // An item is kept only if its jump URL, icon URL, id and title are all
                            // non-empty and it is visible. For example, an entry with an empty
                            // title is dropped and logged at debug level.
                            FloatingMenuItem item = new FloatingMenuItem(menuItem);

                            // 只添加自己认识的格式
                            if (!StringUtil.isNullOrEmpty(item.getJumpUrl())
                                    && !StringUtil.isNullOrEmpty(item.getIconUrl())
                                    && !StringUtil.isNullOrEmpty(item.getId())
                                    && !StringUtil.isNullOrEmpty(item.getTitle()) && item.isVisible()) {
                                menuItems.add(item);
                            } else {
                                Logger2.debug("item info is null or not set to not show:" + item.toString());
                            }
                        }
                    }
                }
            } else {// 状态为 不显示
                Logger2.debug("iconCanBeShowed is false");
            }

        } catch (Exception e) {
            // Items added before the failing entry stay in menuItems, and later entries are lost.
            Logger2.error("parseResponseStaticInfo exception");
            e.printStackTrace();
        }
    }

    /**
     * Does nothing, so the dynamic part read in parseData has no effect on any field.
     */
    private void parseDynamicInfo(String info) {
        // 目前不处理动态数据
    }
}
