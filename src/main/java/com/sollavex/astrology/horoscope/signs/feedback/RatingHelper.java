/*
 * Decides whether to show the rating dialog for a trigger source, keeping its state in persisted
 * preferences. showRatingDialog checks four things in order: a submitted flag, a global show
 * counter against a resource limit, a per-source flag, and then a per-source rule. It records each
 * show. resetRatingState runs from the dialog's rating-click callback to undo that record.
 */
package com.sollavex.astrology.horoscope.signs.feedback;

import android.content.Context;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;

/**
 * 评分弹窗辅助工具类
 */
public class RatingHelper {

    /**
     * 显示评分弹窗
     * @param context 上下文
     * @param source 触发来源
     * @return 显示的弹窗，未显示时为 null
     */
    public static RatingFeedbackDialog showRatingDialog(Context context, String source) {
        if (AppPreferences.getInstance().getBoolean("click_rating_submit", false)) {
            // 用户已提交评分
            return null;
        }
        int count = AppPreferences.getInstance().getInt("rating_us_count", 0);
        // The limit is a string resource parsed as an int, so a non-numeric value throws
        // NumberFormatException. With a limit of 3, counts 0 to 2 may still show and 3 stops.
        if (count >= Integer.valueOf(context.getResources().getString(R.string.rating_max_number))) {
            // 达到最大评分次数
            return null;
        }
        if (AppPreferences.getInstance().getBoolean(source, false)) {
            // 当前条件已弹出
            return null;
        }
        boolean willShow = false;
        // Any other source leaves willShow false, so nothing is shown or recorded and the method
        // returns null.
        switch (source) {
            case "rating_select_horoscope":
            case "rating_face_exit":
                willShow = true;
                break;
            case "rating_24_hours":
                // Example: an install 30 hours ago counts as 1 whole day, so this shows if
                // is_first_into_main is still true, which is also its default.
                willShow = AppPreferences.getInstance().getBoolean("is_first_into_main", true) && getDaysSinceInstall() >= 1;
                break;
        }
        RatingFeedbackDialog ratingFeedbackDialog = null;
        if (willShow) {
            ratingFeedbackDialog = new RatingFeedbackDialog(context).build();
            ratingFeedbackDialog.setSource(source);
            // count is captured before the increment below, so the callback restores the counter
            // to its earlier value and clears this source's flag.
            ratingFeedbackDialog.setOnRatingClickListener(() -> resetRatingState(count, source));
            ratingFeedbackDialog.show();

            AppPreferences.getInstance().putInt("rating_us_count", count + 1);
            AppPreferences.getInstance().putBoolean(source, true);
        }

        return ratingFeedbackDialog;
    }

    /**
     * 重置评分状态
     */
    private static void resetRatingState(int count, String source) {
        AppPreferences.getInstance().putInt("rating_us_count", count);
        AppPreferences.getInstance().putBoolean(source, false);
        switch (source) {
            case "rating_select_horoscope":
            case "rating_face_exit":
            default:
                break;
            case "rating_24_hours":
                AppPreferences.getInstance().putBoolean("is_first_into_main", true);
                break;
        }
    }

    private static long getDaysSinceInstall() {
        long installTime = AppPreferences.getInstance().getLong("install_app_time", 0L);
        // Integer division by 86,400,000 ms drops partial days. The install time is stored by
        // SplashActivity on the first open.
        return (System.currentTimeMillis() - installTime) / (1000 * 60 * 60 * 24);
    }
}
