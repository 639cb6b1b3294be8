package com.sollavex.astrology.horoscope.signs.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PaidBilling;
import com.android.billingclient.api.Purchase;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Test-only paid purchases. A key pair is made at test time; PurchaseManager's placeholder public
 * key is swapped for its public half (test-only, through Unsafe on the static field) and purchase
 * JSON is signed with its private half. reset() puts the placeholder back and the billing
 * stand-in and AdGate back to unpaid.
 */
public final class TestPurchases {
    private static KeyPair keyPair;
    private static String placeholderKey;

    private TestPurchases() {
    }

    /** A purchase of sku signed with the test key, which PurchaseManager now trusts. */
    public static Purchase signed(String sku) throws Exception {
        return signedWith(testKeys().getPrivate(), sku);
    }

    /** A purchase of sku signed with some other key: its signature does not verify. */
    public static Purchase signedByStranger(String sku) throws Exception {
        testKeys();
        return signedWith(newKeyPair().getPrivate(), sku);
    }

    public static String publicKeyBase64() throws Exception {
        return Base64.getEncoder().encodeToString(testKeys().getPublic().getEncoded());
    }

    /** Test only: the billing stand-in owns a signed subscription of sku. */
    public static void ownSubscription(String sku) throws Exception {
        PaidBilling.own(BillingClient.SkuType.SUBS, signed(sku));
    }

    /** Test only: the next purchase flow answers OK with a signed purchase of sku. */
    public static void payNextFlow(String sku) throws Exception {
        PaidBilling.payNextFlow(signed(sku));
    }

    /** The sku and type of each purchase flow the billing stand-in was asked to launch. */
    public static List<String> launchedFlows() {
        List<String> flows = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingClient")) {
            if (item.msg.startsWith("purchase flow for ")) {
                flows.add(item.msg.substring("purchase flow for ".length()));
            }
        }
        return flows;
    }

    public static String lastFlow() {
        List<String> flows = launchedFlows();
        return flows.isEmpty() ? null : flows.get(flows.size() - 1);
    }

    /** The names of the analytics events logged after the first from. */
    public static List<String> eventsSince(int from) {
        List<String> names = new ArrayList<>();
        List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.getLoggedEvents();
        for (FirebaseAnalytics.LoggedEvent event : events.subList(from, events.size())) {
            names.add(event.name);
        }
        return names;
    }

    public static void reset() throws Exception {
        if (placeholderKey != null) {
            setKey(placeholderKey);
        }
        PaidBilling.reset();
        AdGate.updateVerifiedPurchases(null);
    }

    private static Purchase signedWith(PrivateKey key, String sku) throws Exception {
        String json = "{\"orderId\":\"GPA.0000-0000\",\"packageName\":\"com.sollavex.astrology.horoscope.signs\","
                + "\"productId\":\"" + sku + "\",\"purchaseTime\":" + System.currentTimeMillis()
                + ",\"purchaseState\":0,\"purchaseToken\":\"token-" + sku + "\",\"autoRenewing\":true}";
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key);
        signature.update(json.getBytes(StandardCharsets.UTF_8));
        return new Purchase(json, Base64.getEncoder().encodeToString(signature.sign()));
    }

    private static synchronized KeyPair testKeys() throws Exception {
        if (keyPair == null) {
            keyPair = newKeyPair();
        }
        Field field = keyField();
        if (placeholderKey == null) {
            placeholderKey = (String) field.get(null);
        }
        setKey(Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
        return keyPair;
    }

    private static KeyPair newKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private static Field keyField() throws Exception {
        Field field = PurchaseManager.class.getDeclaredField("BASE64_PUBLIC_KEY");
        field.setAccessible(true);
        return field;
    }

    /** The key field is static final, which reflection cannot set; Unsafe writes it in place. */
    private static void setKey(String key) throws Exception {
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
        Field field = keyField();
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), key);
    }
}
