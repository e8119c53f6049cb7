package com.obteria.yyb.bean;

import java.io.Serializable;

/**
 * 支付结果回调(PayCallBackListener)带给游戏的订单信息
 */
public class OrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
