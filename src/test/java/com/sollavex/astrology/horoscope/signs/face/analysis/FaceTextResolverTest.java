/*
 * Pins each label boundary by testing the values on both sides of it, plus one value outside the
 * range, which maps to an empty string. The expression tests build emotion readings where one of
 * seven scores is 40 and the rest are 10. That way the weighted score depends only on which
 * emotion leads.
 */
package com.sollavex.astrology.horoscope.signs.face.analysis;

import android.content.Context;

import com.sollavex.face_plus.bean.Emotion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The ranges FaceTextResolver turns scores into labels with, and its expression weights. */
@RunWith(RobolectricTestRunner.class)
public class FaceTextResolverTest {

    /**
     * Robolectric's application context, passed to each lookup that returns a label.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final FaceTextResolver resolver = FaceTextResolver.INSTANCE;

    @Test
    public void skinLevelRanges() {
        // Skin: 85 is Excellent, 70 to 84 Good, 55 to 69 Fair, 54 Poor.
        assertEquals("Excellent", resolver.getSkinLevel(context, 85));
        assertEquals("Good", resolver.getSkinLevel(context, 84));
        assertEquals("Good", resolver.getSkinLevel(context, 70));
        assertEquals("Fair", resolver.getSkinLevel(context, 69));
        assertEquals("Fair", resolver.getSkinLevel(context, 55));
        assertEquals("Poor", resolver.getSkinLevel(context, 54));
        // A score of 101 and a null score both give an empty label.
        assertEquals("", resolver.getSkinLevel(context, 101));
        assertEquals("", resolver.getSkinLevel(context, null));
    }

    @Test
    public void similarLevelRanges() {
        // Similarity: 95 is Like twins, 80 to 94 Very similar, 60 to 79 Somewhat similar, 59 Not
        // much alike, and -1 gives an empty label.
        assertEquals("Like twins", resolver.getSimilarLevel(context, 95));
        assertEquals("Very similar", resolver.getSimilarLevel(context, 94));
        assertEquals("Very similar", resolver.getSimilarLevel(context, 80));
        assertEquals("Somewhat similar", resolver.getSimilarLevel(context, 79));
        assertEquals("Somewhat similar", resolver.getSimilarLevel(context, 60));
        assertEquals("Not much alike", resolver.getSimilarLevel(context, 59));
        assertEquals("", resolver.getSimilarLevel(context, -1));
    }

    @Test
    public void tencentExpressionRanges() {
        // Tencent expression: 19 is Serious, 20 to 49 Smiling, 50 to 69 Happy, 70 Laughing, and
        // 101 gives an empty label.
        assertEquals("Serious", resolver.getTencentEmotion(context, 19));
        assertEquals("Smiling", resolver.getTencentEmotion(context, 20));
        assertEquals("Smiling", resolver.getTencentEmotion(context, 49));
        assertEquals("Happy", resolver.getTencentEmotion(context, 50));
        assertEquals("Happy", resolver.getTencentEmotion(context, 69));
        assertEquals("Laughing", resolver.getTencentEmotion(context, 70));
        assertEquals("", resolver.getTencentEmotion(context, 101));
    }

    @Test
    public void expressionScoreWeighsTheStrongestEmotionBySmile() {
        // strongest emotion score * its weight + smile * smile weight, truncated
        assertEquals(14, resolver.computeEmotionScore(emotion(0, 40), 25));   // anger: 40*0.1 + 25*0.4
        // Disgust weighs like anger: 40*0.1 + 25*0.4 = 14.
        assertEquals(14, resolver.computeEmotionScore(emotion(1, 40), 25));   // disgust
        assertEquals(18, resolver.computeEmotionScore(emotion(2, 40), 25));   // fear: 40*0.2 + 25*0.4
        assertEquals(32, resolver.computeEmotionScore(emotion(3, 40), 25));   // happiness: 40*0.5 + 25*0.5
        assertEquals(26, resolver.computeEmotionScore(emotion(4, 40), 25));   // neutral: 40*0.4 + 25*0.4
        assertEquals(22, resolver.computeEmotionScore(emotion(5, 40), 25));   // sadness: 40*0.3 + 25*0.4
        // Surprise gives 22 like sadness, so its weight is 0.3: 40*0.3 + 25*0.4.
        assertEquals(22, resolver.computeEmotionScore(emotion(6, 40), 25));   // surprise
        // The name comes from the strongest score, here surprise at index 6.
        assertEquals("Surprise", resolver.getEmotionName(context, emotion(6, 40)));
    }

    /** An emotion reading whose strongest of the seven (anger .. surprise) is index main. */
    private static Emotion emotion(int main, double score) {
        // Every other emotion sits at 10, below the 40 given to the main one.
        double[] s = {10, 10, 10, 10, 10, 10, 10};
        s[main] = score;
        return new Emotion(s[0], s[1], s[2], s[3], s[4], s[5], s[6]);
    }
}
