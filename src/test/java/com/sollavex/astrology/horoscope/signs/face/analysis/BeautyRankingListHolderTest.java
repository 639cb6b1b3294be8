/*
 * The expected values assume 101 ascending scores from 0 to 100, so a score's result is the index
 * of the first entry not below it, times 100/101.
 */
package com.sollavex.astrology.horoscope.signs.face.analysis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The share of the ranking list (asset beauty_list.txt, 0 to 100) that a beauty score beats. */
@RunWith(RobolectricTestRunner.class)
public class BeautyRankingListHolderTest {

    @Test
    public void percentileIsThePlaceOfTheFirstListedScoreNotBelowIt() {
        BeautyRankingListHolder.Companion holder = BeautyRankingListHolder.Companion;
        assertEquals(0.0, holder.getPercentile(0), 1e-9);
        assertEquals(50 * 100 / 101.0, holder.getPercentile(50), 1e-9);
        // 50.5 passes 50, so the first entry not below it is 51.
        assertEquals(51 * 100 / 101.0, holder.getPercentile(50.5), 1e-9);
        assertEquals(100 * 100 / 101.0, holder.getPercentile(100), 1e-9);
        // Above every entry, the result is 100.
        assertEquals(100.0, holder.getPercentile(100.5), 1e-9);
    }
}
