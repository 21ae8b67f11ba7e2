/*
 * An activity that holds the payment channel codes and routes a payment request to a
 * channel-specific method.
 */
package cn.drabevex.android.pay;

import com.dalviria.easyandroid.EasyActivity;

/**
 * <p>Description: 支付功能封装</p>
 */
public class PayActivity extends EasyActivity {

    /**
     * Upper-case channel codes; payWithChannel compares against them ignoring case, so "alipay"
     * also matches CHANNEL_ALIPAY.
     */
    public static final String CHANNEL_REDBEAN = "REDBEAN"; // 红豆
    public static final String CHANNEL_REDMONEY = "REDMONEY";// 红包
    public static final String CHANNEL_ALIPAY = "ALIPAY"; // 支付宝
    public static final String CHANNEL_ALIPAYMENT = "ALIPAYMENT";
    public static final String CHANNEL_BDWALLET = "BDWALLET"; // 百度钱包
    public static final String CHANNEL_JDPAY = "JDPAY"; // 京东支付
    public static final String CHANNEL_QPAY = "QPAY";
    public static final String CHANNEL_WXPAY = "WXPAY"; // 微信
    public static final String CHANNEL_WXPAYWEB = "WXPAYWEB"; // 微信H5支付

    /**
     * Only the ALIPAY code reaches a handler, which receives every other argument unchanged; any
     * other channel, null included, returns without doing anything.
     */
    public void payWithChannel(String channel, boolean debug, String orderNo, String orderNum, String productDesc, String callbackUrl, String amount) {
        if (CHANNEL_ALIPAY.equalsIgnoreCase(channel)) {
            startAlipay(debug, orderNo, orderNum, productDesc, callbackUrl, amount);
        }
    }

    protected void startAlipay(boolean debug, String orderNo, String orderNum, String productDesc, String callbackUrl, String amount) {

    }


}
