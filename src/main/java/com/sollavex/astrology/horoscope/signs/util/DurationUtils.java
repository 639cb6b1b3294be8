package com.sollavex.astrology.horoscope.signs.util;

import android.text.TextUtils;

import com.sollavex.astrology.horoscope.signs.ads.AdConfig;
import com.sollavex.astrology.horoscope.signs.billing.AdGate;
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Feature unlocks earned by watching a rewarded video. Face features 1 to 6 and the horoscope
 * love (100) and single (101) matches are premium; every other type is free. A premium feature is
 * open to subscribers, and to others once unlocked, until AdConfig.unlockDays have passed since
 * the "unlock_time" date VideoActivity stores. Unlocked types are kept in "unlock_functions".
 */
public class DurationUtils {
    private static final String KEY_UNLOCK_FUNCTIONS = "unlock_functions";
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private static Set<Integer> unlockedTypes;

    private static synchronized Set<Integer> getUnlockedTypes() {
        if (unlockedTypes == null) {
            unlockedTypes = new HashSet<>();
            String stored = AppPreferences.getInstance().getString(KEY_UNLOCK_FUNCTIONS, "");
            for (String type : TextUtils.split(stored, ",")) {
                if (!TextUtils.isEmpty(type)) {
                    unlockedTypes.add(Integer.parseInt(type));
                }
            }
        }
        return unlockedTypes;
    }

    private static boolean isPremiumType(int type) {
        return (type >= 1 && type <= 6) || type == 100 || type == 101;
    }

    /**
     * True for free types, for subscribers, and for a premium type unlocked by video whose unlock
     * has not expired. Expired unlocks are dropped by MainActivity through clearUnlocks once the
     * remote unlock days are known.
     */
    public static synchronized boolean isUnlocked(int type) {
        if (!isPremiumType(type) || AdGate.isVip()) {
            return true;
        }
        String unlockTime = AppPreferences.getInstance().getString("unlock_time", "");
        return getUnlockedTypes().contains(type) && !isAdExpired(unlockTime, AdConfig.unlockDays);
    }

    public static synchronized void unlockFunction(int type) {
        getUnlockedTypes().add(type);
        saveUnlocks();
    }

    /**
     * True once a feature was unlocked by video today; from then on the caller offers the
     * subscription beside the next video.
     */
    public static boolean isUnlockedToday() {
        String lastUnlockTime = AppPreferences.getInstance().getString("unlock_last_time", "");
        return DateUtil.getCurrentDate().equals(lastUnlockTime)
                && AppPreferences.getInstance().getInt("unlock_function_times", 0) > 0;
    }

    public static boolean shouldShowUnlockDialog() {
        return isUnlockedToday();
    }

    public static boolean canOfferSubs() {
        return isUnlockedToday();
    }

    /**
     * True for the premium types, which carry the VIP badge.
     */
    public static boolean isVip(int type) {
        return isPremiumType(type);
    }

    public static boolean isVipFeature(int type) {
        return isPremiumType(type);
    }

    public static boolean isPremiumAccessible(int type) {
        return isPremiumType(type);
    }

    /**
     * True when unlockTime (yyyy-MM-dd) is empty, unreadable, or at least days days before today.
     * For example an unlock on the 1st with 1 day expires on the 2nd.
     */
    public static boolean isAdExpired(String unlockTime, int days) {
        if (TextUtils.isEmpty(unlockTime)) {
            return true;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
        try {
            Date unlockDate = format.parse(unlockTime);
            Calendar expiry = Calendar.getInstance();
            expiry.setTime(unlockDate);
            expiry.add(Calendar.DAY_OF_YEAR, days);
            Date today = format.parse(DateUtil.getCurrentDate());
            return !today.before(expiry.getTime());
        } catch (ParseException e) {
            return true;
        }
    }

    /**
     * The configured "unlock_days" as a number of days; a missing, unreadable or non-positive
     * value gives 1.
     */
    public static int parseDays(String days) {
        try {
            int value = Integer.parseInt(days.trim());
            return value > 0 ? value : 1;
        } catch (NumberFormatException | NullPointerException e) {
            return 1;
        }
    }

    public static synchronized void clearUnlocks() {
        getUnlockedTypes().clear();
        saveUnlocks();
    }

    public static synchronized void saveUnlocks() {
        AppPreferences.getInstance().putString(KEY_UNLOCK_FUNCTIONS, TextUtils.join(",", getUnlockedTypes()));
    }
}
