/*
 * Signs a text with an RSA private key and returns the signature in Base64.
 */
package cn.drabevex.android.pay.alipay;

import com.dalviria.easyandroid.helper.AppLog;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * <p>Description: 支付宝订单RSA签名</p>
 */
public class RsaSigner {

    /**
     * Decodes the key from Base64 as PKCS#8 and signs the UTF-8 bytes of content with SHA1WithRSA,
     * then Base64-encodes the result. Any failure, such as a malformed key, is logged and null is
     * returned, so callers must check for null.
     */
    public static String sign(String content, String privateKey) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encode(signature.sign());
        } catch (Exception e) {
            AppLog.logException(e, e.getMessage());
        }
        return null;
    }
}
