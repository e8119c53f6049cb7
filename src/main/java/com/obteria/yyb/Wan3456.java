package com.obteria.yyb;

/**
 * 应用宝(YSDK)渠道的全局状态：是否已初始化、登录后服务器下发的 token。
 */
public class Wan3456 {
    /**
     * 初始化接口是否成功
     */
    public static boolean isInit = false;

    private static volatile Wan3456 sInstance;

    /**
     * 登入成功返回的TOKEN令牌，支付接口也需要用到
     */
    public String token = "";

    private Wan3456() {
    }

    public static Wan3456 getInstance() {
        if (sInstance == null) {
            synchronized (Wan3456.class) {
                if (sInstance == null) {
                    sInstance = new Wan3456();
                }
            }
        }
        return sInstance;
    }
}
