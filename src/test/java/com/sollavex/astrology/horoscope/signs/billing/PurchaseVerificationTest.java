/*
 * Tests purchase signature checks at two levels: SignatureVerifier directly, against JSON signed
 * by TestPurchases, and PurchaseManager as it passes purchases from PaidBilling to AdGate. Each
 * test sets up owned purchases and the answer to the next purchase flow before building a
 * PurchaseManager. tearDown calls TestPurchases.reset, which writes the original value back into
 * PurchaseManager's key field, resets PaidBilling and sets AdGate to no verified purchases.
 */
package com.sollavex.astrology.horoscope.signs.billing;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PaidBilling;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseVerificationTest {

    @After
    public void tearDown() throws Exception {
        TestPurchases.reset();
    }

    @Test
    public void signatureVerifierAcceptsOnlyDataSignedWithTheKey() throws Exception {
        // publicKeyBase64 also creates the test key pair and writes its public half into
        // PurchaseManager's key field, as testKeys does on every call.
        String key = TestPurchases.publicKeyBase64();
        Purchase good = TestPurchases.signed("subs_year");
        Purchase stranger = TestPurchases.signedByStranger("subs_year");
        assertTrue(SignatureVerifier.verifyPurchase(key, good.getOriginalJson(), good.getSignature()));
        // Each of the next checks must fail: a different signer, JSON whose product id was changed
        // after signing (the signature covers the exact bytes), and signature strings that are not
        // a signature of this data.
        assertFalse(SignatureVerifier.verifyPurchase(key, stranger.getOriginalJson(), stranger.getSignature()));
        assertFalse(SignatureVerifier.verifyPurchase(key,
                good.getOriginalJson().replace("subs_year", "subs_month"), good.getSignature()));
        assertFalse(SignatureVerifier.verifyPurchase(key, good.getOriginalJson(), "not a signature!"));
        assertFalse(SignatureVerifier.verifyPurchase(key, good.getOriginalJson(), ""));
        // For this key string the verifier is expected to throw IOException rather than return
        // false; if it returns normally, fail ends the test.
        try {
            SignatureVerifier.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", good.getOriginalJson(), good.getSignature());
            fail("the placeholder is no key");
        } catch (IOException expected) {
        }
    }

    /** A PurchaseManager as the screens create it, reporting what it hands out. */
    private static List<String> manage(Activity activity, final List<Integer> loaded) {
        // Collects the sku of the first purchase given to onBuyFinish, or "null" for a null list;
        // onPurchasesLoaded adds each list's size, or -1 for null, to the caller's list.
        final List<String> raw = new ArrayList<>();
        new PurchaseManager(activity, new PurchaseManager.PurchaseView() {
            @Override
            public void onPurchasesLoaded(ArrayList<Purchase> purchases) {
                loaded.add(purchases == null ? -1 : purchases.size());
            }

            @Override
            public void onBuyFinish(ArrayList<Purchase> purchases) {
                raw.add(purchases == null ? "null" : purchases.get(0).getSku());
            }

            @Override
            public void onError(int responseCode, int requestCode) {
            }

            @Override
            public void onSetupFinished() {
            }
        }).initiatePurchaseFlow("subs_year", BillingClient.SkuType.SUBS);
        // Runs the posted billing callbacks so raw and loaded are filled before this method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return raw;
    }

    @Test
    public void adGateStaysUnpaidWithoutAVerifiedPurchase() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> loaded = new ArrayList<>();

        // Owned and bought purchases signed with another key are dropped.
        PaidBilling.own(BillingClient.SkuType.SUBS, TestPurchases.signedByStranger("subs_year"));
        PaidBilling.payNextFlow(TestPurchases.signedByStranger("subs_month"));
        // The stranger-signed subs_month purchase still reaches onBuyFinish; raw shows what the
        // view receives, not what AdGate counts.
        List<String> raw = manage(activity, loaded);
        assertEquals("subs_month", raw.get(0));
        // onPurchasesLoaded is called twice and gets an empty list both times, so neither purchase
        // passed verification.
        assertTrue(loaded.size() == 2 && loaded.get(0) == 0 && loaded.get(1) == 0);
        assertFalse(AdGate.isVip() || AdGate.isSubscribed() || AdGate.isAdFree() || AdGate.isAdBlocked());

        // The placeholder key in main code trusts no purchase, not even one signed with the test key.
        Purchase signed = TestPurchases.signed("subs_year");
        // signed() wrote the test key into PurchaseManager; reset writes the original value back,
        // so the next PurchaseManager checks a test-signed purchase against the key that main code
        // ships with.
        TestPurchases.reset();
        PaidBilling.own(BillingClient.SkuType.SUBS, signed);
        loaded.clear();
        manage(activity, loaded);
        assertEquals(0, (int) loaded.get(0));
        assertFalse(AdGate.isVip());

        // With the test key trusted the same purchase makes the app paid.
        TestPurchases.ownSubscription("subs_year");
        manage(activity, loaded);
        assertTrue(AdGate.isVip());
    }
}
