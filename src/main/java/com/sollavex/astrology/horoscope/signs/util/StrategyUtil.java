/*
 * Loads a remote ad strategy through StrategyLoader, applies it with AdPolicy.applyConfig, and
 * reports success or failure to an optional callback.
 */
package com.sollavex.astrology.horoscope.signs.util;

import com.sollavex.astrology.horoscope.signs.ads.AdPolicy;
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil;

import org.json.JSONObject;

import sdk.strategy.remote.StrategyLoader;

public class StrategyUtil {
    public static void loadAdStrategy(final StrategyCallback callback) {
        StrategyLoader.load(new StrategyLoader.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                LogUtil.logDebug("StrategyUtil", "加载应用内广告策略：" + data.toString());
                try {
                    // An exception while applying the config is reported as onFailure, so
                    // onSuccess fires only after the whole config has been applied.
                    AdPolicy.applyConfig(data);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (Exception e) {
                    LogUtil.logError("StrategyUtil", e);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                LogUtil.logDebug("StrategyUtil", "加载策略失败 ：" + errorMsg);
                // A load failure reaches the callback without the error message, which is only
                // logged here.
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }, true, 16, 197);
    }

    public interface StrategyCallback {
        void onSuccess();
        void onFailure();
    }
}
