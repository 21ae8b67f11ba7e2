/*
 * Holds one payment request as public, mutable fields set by the constructor.
 */
package cn.drabevex.android.pay;

import java.util.Locale;

/**
 * <p>Description: 支付请求数据</p>
 */
public class PayInfo {

    public int amount;
    public String orderNo;
    public String subject;
    public String channel;
    public String body;
    public String notifyUrl;
    public boolean sandbox;

    public PayInfo(int amount, String orderNo, String subject, String channel, String body, String notifyUrl, boolean sandbox) {
        this.amount = amount;
        this.orderNo = orderNo;
        this.subject = subject;
        // Upper-cased with Locale.US so the result does not depend on the device locale; a null
        // channel throws NullPointerException here.
        this.channel = channel.toUpperCase(Locale.US);
        this.body = body;
        this.notifyUrl = notifyUrl;
        this.sandbox = sandbox;
    }

}
