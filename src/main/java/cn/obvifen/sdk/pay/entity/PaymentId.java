/*
 * Lists the numeric payment method ids. getSupportPayID reports which of them are switched on by
 * the DevBase.DevEnv flags.
 */
package cn.obvifen.sdk.pay.entity;

import cn.obvifen.sdk.entity.DevBase;

import java.util.ArrayList;
import java.util.List;

public class PaymentId {
    public static final  int ALIPAY_ID = 1;     //支付宝支付
    public static final  int TENPYASERVICE_ID = 2;  //微信支付
    public static final  int UPPAY_ID = 3;  //银联支付
    public static final  int CARDPAY_SZF_ID = 4;
    public static final  int WEIXIN_ID = 5;


    /**
     * The list follows a fixed order: ALIPAY_ID, then TENPYASERVICE_ID, then UPPAY_ID, each added
     * only when its flag is nonzero. It is empty when all three flags are 0. CARDPAY_SZF_ID and
     * WEIXIN_ID are never added here.
     */
    public static List<Integer> getSupportPayID() {
        List<Integer> payTypes = new ArrayList<Integer>();
        if (DevBase.DevEnv.ALI_PAY != 0)
            payTypes.add(ALIPAY_ID);
        if (DevBase.DevEnv.TENCENT_PAY != 0)
            payTypes.add(TENPYASERVICE_ID);
        if (DevBase.DevEnv.UNION_PAY != 0)
            payTypes.add(UPPAY_ID);

        return payTypes;
    }
}
