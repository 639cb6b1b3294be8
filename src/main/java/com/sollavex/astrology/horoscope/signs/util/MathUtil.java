package com.sollavex.astrology.horoscope.signs.util;

public class MathUtil {

    /**
     * Throws on an empty array because arr[0] is read first. On ties the first index wins, and NaN
     * never replaces the current maximum because comparisons with it are false.
     */
    public static int getMaxIndex(double[] arr) {
        int index = 0;
        Double fMaxValue = arr[0];
        int i = 1;
        while (i < arr.length) {
            if (fMaxValue < arr[i]) {
                fMaxValue = arr[i];
                index = i;
            }
            i++;
        }
        return index;
    }

    /**
     * Same rules as getMaxIndex: it throws on an empty array, and NaN elements are never chosen.
     */
    public static double max(double[] arr) {
        Double d = arr[0];
        for (int i = 1; i < arr.length; i++) {
            if (d < arr[i]) {
                d = arr[i];
            }
        }
        return d;
    }
}
