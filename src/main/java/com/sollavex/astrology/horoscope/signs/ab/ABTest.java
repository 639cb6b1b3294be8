package com.sollavex.astrology.horoscope.signs.ab;

import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;

import java.util.Random;

/**
 * The subscription-offer A/B test. Each install is put once, at random, in group 0 (the default
 * offer), 4, 5 or 6, and the group is kept in preferences so it never changes.
 */
public class ABTest {
    private static final String KEY_GROUP = "ab_test_group";
    private static final int[] GROUPS = {0, 4, 5, 6};

    private static ABTest instance;

    private final int group;

    private ABTest(int group) {
        this.group = group;
    }

    public static synchronized ABTest get() {
        if (instance == null) {
            int group = AppPreferences.getInstance().getInt(KEY_GROUP, -1);
            if (group == -1) {
                group = GROUPS[new Random().nextInt(GROUPS.length)];
                AppPreferences.getInstance().putInt(KEY_GROUP, group);
            }
            instance = new ABTest(group);
        }
        return instance;
    }

    public boolean isGroupFour() {
        return group == 4;
    }

    public boolean isGroupFive() {
        return group == 5;
    }

    public boolean isGroupSix() {
        return group == 6;
    }
}
