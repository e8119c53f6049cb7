/*
 * STAND-IN for SwiftPass's (威富通) pay plug-in (com.switfpass.pay), which cannot be had.
 * Only the members com.obteria.yyb.YSPayActivity uses. No payment is ever made.
 */
package com.switfpass.pay;

public class MainApplication {
    /** 微信 WAP(H5) 支付的交易类型 */
    public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
