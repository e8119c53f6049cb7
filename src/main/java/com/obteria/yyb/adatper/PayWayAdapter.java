package com.obteria.yyb.adatper;

/**
 * 支付方式列表的适配器；YSPayActivity 只保留了它的字段，当前界面用的是 PayGridAdapter
 */
public class PayWayAdapter {
}
