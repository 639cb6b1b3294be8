package com.sollavex.astrology.horoscope.signs.data;

import com.sollavex.astrology.horoscope.signs.horoscope.HoroscopeData;
import com.sollavex.astrology.horoscope.signs.horoscope.model.SingleMatchInfo;

import java.util.ArrayList;

/**
 * Works out how well two signs match from their element and quality. Sign ids run 0 (Aries) to 11
 * (Pisces) round the zodiac, so id % 4 is the element (Fire, Earth, Air, Water) and id % 3 the
 * quality (Cardinal, Fixed, Mutable).
 */
public class HoroscopeRepository {

    private static final String[] ELEMENTS = {"a Fire", "an Earth", "an Air", "a Water"};
    private static final String[] ELEMENT_NATURES = {"passionate and bold", "steady and practical",
            "curious and sociable", "deep and caring"};
    /**
     * Score of two elements: the same element, Fire with Air and Earth with Water score highest.
     */
    private static final int[][] ELEMENT_SCORES = {
            {45, 20, 40, 15},
            {20, 45, 15, 40},
            {40, 15, 45, 20},
            {15, 40, 20, 45}};

    private static final String[] QUALITIES = {"Cardinal", "Fixed", "Mutable"};
    private static final String[] QUALITY_NATURES = {"likes to lead and start things",
            "holds on and sees things through", "adapts and goes with the flow"};
    /**
     * Score of two qualities: different ones complete each other, two leaders clash most.
     */
    private static final int[][] QUALITY_SCORES = {
            {30, 45, 50},
            {45, 35, 40},
            {50, 40, 45}};
    private static final String[] SAME_QUALITY_TEXTS = {
            "Both want to lead, so they must take turns at the wheel.",
            "Both are loyal and stubborn: they last, but neither likes to give way.",
            "Both are flexible and easy-going, though they may lack a steady course."};

    private HoroscopeRepository() {
    }

    public static HoroscopeRepository getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Match of 0 to 100 between two signs; the same for either order.
     */
    private int getMatch(int leftId, int rightId) {
        return ELEMENT_SCORES[leftId % 4][rightId % 4] + QUALITY_SCORES[leftId % 3][rightId % 3];
    }

    /**
     * The sign against all twelve signs, itself included, in zodiac order; null for an unknown id.
     * A new object each call, so callers may sort and change it.
     */
    public SingleMatchInfo getMatchInfo(int signId) {
        if (HoroscopeData.findSignById(signId) == null) {
            return null;
        }
        SingleMatchInfo info = new SingleMatchInfo();
        info.mainHoro = signId;
        info.matchDatas = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            SingleMatchInfo.MatchData data = new SingleMatchInfo.MatchData();
            data.horoscope = i;
            data.match = getMatch(signId, i);
            info.matchDatas.add(data);
        }
        return info;
    }

    /**
     * HTML text on the pair: their elements, their qualities and a verdict by the match.
     */
    public String getMatchText(int leftId, int rightId) {
        String left = HoroscopeData.findSignById(leftId).getHoroscopeName();
        String right = HoroscopeData.findSignById(rightId).getHoroscopeName();
        int leftElement = leftId % 4;
        int rightElement = rightId % 4;
        int leftQuality = leftId % 3;
        int rightQuality = rightId % 3;
        int match = getMatch(leftId, rightId);

        String elementText;
        switch (ELEMENT_SCORES[leftElement][rightElement]) {
            case 45:
                elementText = "Sharing one element, they understand each other by instinct.";
                break;
            case 40:
                elementText = "Their elements feed each other, so each brings out the best in the other.";
                break;
            case 20:
                elementText = "Their elements differ, but with patience they can build on each other.";
                break;
            default:
                elementText = "Their elements pull in opposite directions, so each must learn the other's ways.";
                break;
        }
        String qualityText = leftQuality == rightQuality ? SAME_QUALITY_TEXTS[leftQuality]
                : "Their different rhythms complete each other.";
        String verdict;
        if (match >= 85) {
            verdict = "An excellent match: they are at ease together and grow stronger side by side.";
        } else if (match >= 70) {
            verdict = "A good match: a warm bond that rewards a little care.";
        } else if (match >= 55) {
            verdict = "A fair match: it works when both respect their differences.";
        } else {
            verdict = "A challenging match: it asks for understanding, and teaches a lot in return.";
        }

        return "<p><b>" + left + " &amp; " + right + ": " + match + "%</b></p>"
                + "<p>" + left + " is " + ELEMENTS[leftElement] + " sign, " + ELEMENT_NATURES[leftElement]
                + "; " + right + " is " + ELEMENTS[rightElement] + " sign, " + ELEMENT_NATURES[rightElement]
                + ". " + elementText + "</p>"
                + "<p>" + left + " is " + QUALITIES[leftQuality] + " and " + QUALITY_NATURES[leftQuality]
                + "; " + right + " is " + QUALITIES[rightQuality] + " and " + QUALITY_NATURES[rightQuality]
                + ". " + qualityText + "</p>"
                + "<p>" + verdict + "</p>";
    }

    private static class Holder {
        private static final HoroscopeRepository INSTANCE = new HoroscopeRepository();
    }
}
