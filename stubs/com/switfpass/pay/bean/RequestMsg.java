/*
 * STAND-IN for SwiftPass's (威富通) pay plug-in (com.switfpass.pay), which cannot be had.
 * Only the members com.obteria.yyb.YSPayActivity uses: the pay request it fills in.
 */
package com.switfpass.pay.bean;

import java.io.Serializable;

public class RequestMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tokenId;
    private String tradeType;
    private String outTradeNo;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    @Override
    public String toString() {
        return "RequestMsg{tokenId=" + tokenId + ", tradeType=" + tradeType + ", outTradeNo=" + outTradeNo + "}";
    }
}
