/*
 * Parses the immersive menu list response: base fields come first, and only when ret is 0 are the
 * entries of data.menu_list read. menu_list is taken as a string and re-parsed into an array, and
 * each non-null entry becomes an ImmersiveMenuItem with its desc, jump URL and red flag. The red
 * point id and last timestamp are read only for red entries. Entries are added even when desc or
 * jmp_url is missing, and the resulting items list is what the module stores as its menu.
 */
package com.tencent.ysdk.module.immersiveicon.impl.request;

import android.text.TextUtils;

import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.libware.file.Logger2;
import com.tencent.ysdk.libware.util.SafeJSONObject;
import com.tencent.ysdk.module.immersiveicon.impl.ImmersiveMenuItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 沉浸式通用菜单列表的响应，菜单项中包含红点信息
 */
public class ImmersiveItemsRequest extends BaseResponse {

    /**
     * Filled in server order by parseItems. It stays empty when ret is nonzero or "data" is
     * missing.
     */
    public List items = new ArrayList();

    public ImmersiveItemsRequest() {
    }

    /**
     * JSON key names for the response; "red_point" and its inner keys are written inline below.
     */
    private final String dataKey = "data";
    private final String menuListKey = "menu_list";
    private final String descKey = "desc";
    private final String jmpUrlKey = "jmp_url";

    @Override
    public void parseResponse(SafeJSONObject jsonData) {
        super.parseBaseResponse(jsonData);

        // A nonzero ret skips parsing entirely, so items stays empty.
        if (this.ret == 0) {
            parseItems(jsonData);
        } else {// 协议层出错
            Logger2.warn("YSDK ICON", jsonData.toString());
        }

    }

    private void parseItems(SafeJSONObject jsonData) {
        try {
            if (jsonData.has(dataKey)) {
                SafeJSONObject data = new SafeJSONObject(jsonData.getJSONObject(dataKey));
                if (data.has(menuListKey)) {
                    // The list is read as a string and parsed again into a JSONArray.
                    JSONArray menuList = new JSONArray(data.getString(menuListKey));

                    for (int i = 0; i < menuList.length(); i++) {
                        JSONObject menuItem = menuList.getJSONObject(i);
                        if (menuItem != null) {
                            ImmersiveMenuItem item = new ImmersiveMenuItem();
                            // 添加描述
                            if (menuItem.has(descKey)) {
                                item.setDesc(menuItem.getString(descKey));
                            }
                            // 添加URL
                            if (menuItem.has(jmpUrlKey)) {
                                item.setJumpUrl(menuItem.getString(jmpUrlKey));
                            }
                            // 添加 is Red 标识
                            if (menuItem.has("red_point")) {
                                // 红点的信息
                                JSONObject redPointObj = menuItem.getJSONObject("red_point");
                                // 是否有红点
                                if (redPointObj.has("has_red")) {
                                    // Any positive has_red marks the item red, for example 1 gives
                                    // true and 0 gives false. A missing has_red leaves the item's
                                    // default.
                                    item.setRed(redPointObj.getInt("has_red") > 0);
                                }
                                // 如果有红点
                                if (item.isRed()) {
                                    // 在添加对应的ID 和 最后上报的时间戳；
                                    if (redPointObj.has("id")) {
                                        // The id and last_ts are read only for red items, and
                                        // empty strings are skipped, so such items keep their
                                        // defaults.
                                        String idStr = redPointObj.getString("id");
                                        if (!TextUtils.isEmpty(idStr)) {
                                            item.setRedPointId(idStr);
                                        }
                                    }
                                    // The timestamp is kept as a string and passed through
                                    // unchanged to the red point helper.
                                    if (redPointObj.has("last_ts")) {
                                        String tsStr = redPointObj.getString("last_ts");
                                        if (!TextUtils.isEmpty(tsStr)) {
                                            item.setLastTs(tsStr);
                                        }
                                    }
                                }
                            }

                            // Every non-null entry is added without validation, including ones
                            // lacking desc or jmp_url.
                            items.add(item);
                        }
                    }
                }
            } else {
                Logger2.warn("YSDK IMMERSIVE ICON", jsonData.toString());
            }
        } catch (Exception e) {
            // A failure part-way through keeps the items already added and drops the remaining
            // entries.
            e.printStackTrace();
        }

    }
}
