/*
 * Builds a sample order string, signs it through RsaSigner with a freshly generated RSA private
 * key passed as Base64, and verifies the signature with the JDK verifier and the pair's public
 * key. It then checks that AlipayOrder.signOrder returns null for the same order.
 */
package cn.drabevex.android.pay.alipay;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/** The order is signed SHA1withRSA with a PKCS#8 key; the app's own key stays hidden, so it signs nothing. */
@RunWith(RobolectricTestRunner.class)
public class RsaSignerTest {

    @Test
    public void signsTheOrderWithAPkcs8KeyAndNotWithTheHiddenOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String order = AlipayOrder.buildOrderString(context, "A1", "7", "券", "desc", "0.01");
        // getEncoded() on an RSA private key gives PKCS#8 bytes, the form sign takes as Base64
        // text.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String sign = RsaSigner.sign(order, Base64.encode(pair.getPrivate().getEncoded()));

        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(pair.getPublic());
        // UTF-8 bytes must match what the signer hashed, or the non-ASCII subject would give
        // different bytes and the check would fail.
        verifier.update(order.getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.decode(sign)));
        assertNull(AlipayOrder.signOrder(context, order));
    }
}
