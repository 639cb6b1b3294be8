/*
 * Decides which ad unit ids may be requested: isKnownAdId accepts the four fixed ids plus the
 * configured unlock and screen-video ids, and isEnabled looks the id up in a switch map.
 * applyConfig reads the two service blocks from a remote product object, updates AdConfig and the
 * switch map, and saves the values so AdConfig's static block restores them next launch.
 * AdPresenter.requestAd calls both checks before loading.
 */
package com.sollavex.astrology.horoscope.signs.ads;

import android.text.TextUtils;

import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;
import com.sollavex.astrology.horoscope.signs.util.DurationUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdPolicy {
    /**
     * Initialised from AdConfig, which runs its static block first, so the map starts with the
     * values saved on the last launch.
     */
    private final static Map<String, Boolean> enabledUnits = new HashMap<String, Boolean>() {
        {
            put("15669_98871", true);
            put("15669_16995", true);
            put("15669_68935", true);
            put("15669_85040", true);
            put(AdConfig.screenVideoAdId, AdConfig.switchScreenVideoAd);
            if (!TextUtils.isEmpty(AdConfig.unlockVideoAdId))
                put(AdConfig.unlockVideoAdId, true);
        }
    };

    /**
     * Each service block is optional; when present, only the first entry of its configs array is
     * read, and an empty array makes getJSONObject throw JSONException.
     */
    public static void applyConfig(JSONObject product) throws JSONException {
        JSONObject unlockService = product.optJSONObject("service_197");
        JSONObject screenService = product.optJSONObject("service_16");

        if (unlockService != null) {
            JSONArray configs = unlockService.optJSONArray("configs");
            JSONObject obj = configs.getJSONObject(0);
            AdConfig.unlockVideoAdId = obj.optString("ad_id");
            AppPreferences.getInstance().putString("unlock_video_ad_id",AdConfig.unlockVideoAdId);
            enabledUnits.put(AdConfig.unlockVideoAdId, true);
            // unlockDays is the only value here that is not saved to preferences.
            AdConfig.unlockDays = DurationUtils.parseDays(obj.optString("unlock_days"));
        }

        if (screenService != null) {
            JSONArray configs = screenService.optJSONArray("configs");
            JSONObject config = configs.getJSONObject(0);
            AdConfig.screenVideoAdId = config.optString("ad_id");
            AdConfig.screenVideoMaxNum = config.optInt("ad_max");
            // Only the string "1" turns the screen video on; any other value or a missing key
            // disables it.
            AdConfig.switchScreenVideoAd = "1".equalsIgnoreCase(config.optString("ad_switch"));

            AppPreferences.getInstance().putString("screen_video_ad_id", AdConfig.screenVideoAdId);
            enabledUnits.put(AdConfig.screenVideoAdId, AdConfig.switchScreenVideoAd);
            AppPreferences.getInstance().putInt("screen_video_max_num ", AdConfig.screenVideoMaxNum);
            AppPreferences.getInstance().putBoolean("switch_screen_video_ad", AdConfig.switchScreenVideoAd);

        }

    }

    /**
     * Ids never put in the map report disabled.
     */
    public static boolean isEnabled(String unitId) {
        if (enabledUnits.containsKey(unitId))
            return enabledUnits.get(unitId);

        return false;
    }

    public static boolean isKnownAdId(String adId) {
        if ("15669_98871".equals(adId))
            return true;
        if ("15669_16995".equals(adId))
            return true;
        if ("15669_68935".equals(adId))
            return true;
        if ("15669_85040".equals(adId))
            return true;

        if (!TextUtils.isEmpty(AdConfig.unlockVideoAdId) && AdConfig.unlockVideoAdId.equals(adId))
            return true;
        if (!TextUtils.isEmpty(AdConfig.screenVideoAdId) && AdConfig.screenVideoAdId.equals(adId))
            return true;

        return false;
    }
}
