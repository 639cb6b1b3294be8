/*
 * Checks the mapping with upper, mixed and lower case input, and that a freshly made key is kept
 * across calls.
 */
package com.sollavex.astrology.horoscope.signs.face.analysis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Which baby face set and folder BabyNameProvider picks for Face++'s ethnicity, and its faceset key. */
@RunWith(RobolectricTestRunner.class)
public class BabyNameProviderTest {

    /**
     * The provider is a shared singleton, so its key survives from one test to the next.
     */
    private final BabyNameProvider provider = BabyNameProvider.Companion.getInstance();

    @Test
    public void ethnicityPicksTheBabySetAndFolderIgnoringCase() {
        assertEquals("facesigns_baby_white", provider.getBabyName("WHITE"));
        assertEquals("facesigns_baby_white", provider.getBabyName("White"));
        assertEquals("facesigns_baby_black", provider.getBabyName("BLACK"));
        assertEquals("facesigns_baby_asian", provider.getBabyName("ASIAN"));
        // INDIA falls into the asian set and folder, not into a set of its own.
        assertEquals("facesigns_baby_asian", provider.getBabyName("INDIA"));
        assertEquals("white", provider.getBabyCountry("white"));
        assertEquals("black", provider.getBabyCountry("BLACK"));
        assertEquals("asian", provider.getBabyCountry("INDIA"));
    }

    @Test
    public void keyStaysUntilCleared() {
        // Clearing first means the key read next is a new one, not whatever an earlier test left.
        provider.clearKey();
        String key = provider.getKey();
        assertEquals(key, provider.getKey());
        assertNotEquals("", key);
    }
}
