/*
 * Turns the server's JSON reply for an ad request into an AdInfo object. parseResponse lets the
 * base class read the common fields first, and only a zero ret leads on to parseAdInfo; any other
 * value just logs the raw reply.
 */
package com.tencent.ysdk.module.ad.request;

import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.framework.request.BaseResponse;
import com.tencent.ysdk.libware.file.Logger2;

public class AdInfoResponse extends BaseResponse {
    /**
     * Stays null unless ret was 0 and the reply had a data object. Each of its four fields is set
     * only when the matching key is present, so missing keys leave AdInfo defaults.
     */
    public AdInfo adInfo;

    public AdInfoResponse() {
        // 引用热修复的Fix类
        Class<Fix> fixClass = Fix.class;
    }

    @Override
    public void parseResponse(com.tencent.ysdk.libware.util.SafeJSONObject jsonObj) {
        // Must run before the check below, because it fills the inherited ret that the check
        // reads.
        super.parseBaseResponse(jsonObj);
        if (0 == ret) {
            parseAdInfo(jsonObj);
        } else {
            Logger2.error("YSDK_RSP", jsonObj.toString());
        }
    }

    private void parseAdInfo(com.tencent.ysdk.libware.util.SafeJSONObject jsonObject) {
        try {
            if (jsonObject.has("data")) {
                adInfo = new AdInfo();
                com.tencent.ysdk.libware.util.SafeJSONObject data = new com.tencent.ysdk.libware.util.SafeJSONObject(jsonObject.getJSONObject("data"));

                if (data.has("pic_url")) {
                    adInfo.setPicUrl(data.getString("pic_url"));
                }
                if (data.has("action")) {
                    adInfo.setAction(data.getString("action"));
                }
                if (data.has("start_time")) {
                    adInfo.setStartTime(data.getLong("start_time"));
                }

                if (data.has("end_time")) {
                    adInfo.setEndTime(data.getLong("end_time"));
                }

            } else {
                Logger2.error("YSDK_RSP", jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
