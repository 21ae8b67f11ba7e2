/*
 * Assembles and signs an Alipay order string. buildOrderString joins key="value" pairs with &,
 * signOrder RSA-signs such a string, and getSignType returns the matching sign_type pair in the
 * same quoted form. generateOutTradeNo makes a time-based order number.
 */
package cn.drabevex.android.pay.alipay;

import android.content.Context;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.easyjni.EasyJinUtils;
import com.dalviria.easyandroid.helper.SharedPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * <p>Description: 支付宝支付订单管理</p>
 */

public class AlipayOrder {

    public static String buildOrderString(Context context, String orderNo, String orderNum, String productName, String productDesc, String amount) {
        // Partner and seller ids are read from shared preferences, falling back to string
        // resources, and both pass through EasyJinUtils.aesDecrypt before insertion.
        String orderInfo = "partner=\"" + EasyJinUtils.aesDecrypt(SharedPrefs.getString2(context, "pay_alipay_partner", context.getString(R.string.pay_alipay_partner))) + "\"";
        orderInfo += "&seller_id=\"" + EasyJinUtils.aesDecrypt(SharedPrefs.getString2(context, "pay_alipay_seller", context.getString(R.string.pay_alipay_seller))) + "\"";
        // The trade number is orderNo followed directly by orderNum with no separator; every value
        // goes between the quotes exactly as given.
        orderInfo += "&out_trade_no=\"" + orderNo + orderNum + "\"";
        orderInfo += "&subject=\"" + productName + "\"";
        orderInfo += "&body=\"" + productDesc + "\"";
        orderInfo += "&total_fee=\"" + amount + "\"";
        orderInfo += "&notify_url=\"https://pay.example/api/pay/alipaycallback\"";
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        orderInfo += "&it_b_pay=\"4m\"";
        orderInfo += "&return_url=\"m.alipay.com\"";
        return orderInfo;
    }

    public static String signOrder(Context context, String orderInfo) {
        // The private key comes only from the string resource, never from shared preferences.
        String sign = RsaSigner.sign(orderInfo, EasyJinUtils.aesDecrypt(context.getString(R.string.pay_alipay_rsa_private)));
        return sign;
    }

    public static String generateOutTradeNo() {
        final SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        // Ten digits of month, day and time plus a zero-padded five-digit random number (0 to
        // 99999) make exactly 15 characters, so the substring keeps them all.
        return (format.format(date) + String.format(Locale.US, "%05d", new Random().nextInt(100000))).substring(0, 15);
    }

    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
