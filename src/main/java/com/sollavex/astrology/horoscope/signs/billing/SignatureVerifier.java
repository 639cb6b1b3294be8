package com.sollavex.astrology.horoscope.signs.billing;

import android.text.TextUtils;
import android.util.Base64;

import com.sollavex.astrology.horoscope.signs.global.log.LogUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Tells PurchaseManager whether a purchase's JSON really comes from Play: the store signs it with
 * the private half of the app's RSA key, and only the public half ships with the app.
 */
public class SignatureVerifier {

    /**
     * True when signature is a Base64 SHA1withRSA signature of signedData under base64PublicKey;
     * empty input, a signature that is not Base64 or one that does not match gives false. A key
     * that is not a Base64 X.509 RSA key throws IOException.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
            throws IOException {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            LogUtil.logWarn("SignatureVerifier", "purchase refused: key, data or signature is empty");
            return false;
        }
        PublicKey publicKey = readPublicKey(base64PublicKey);

        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            LogUtil.logWarn("SignatureVerifier", "purchase refused: the signature is not Base64");
            return false;
        }

        try {
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(publicKey);
            check.update(signedData.getBytes(StandardCharsets.UTF_8));
            if (check.verify(signatureBytes)) {
                return true;
            }
            LogUtil.logWarn("SignatureVerifier", "purchase refused: the signature does not match its data");
        } catch (GeneralSecurityException e) {
            LogUtil.logWarn("SignatureVerifier", "purchase refused: " + e);
        }
        return false;
    }

    private static PublicKey readPublicKey(String base64PublicKey) throws IOException {
        try {
            byte[] x509 = Base64.decode(base64PublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(x509));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("the app's public key is no Base64 X.509 RSA key", e);
        }
    }
}
