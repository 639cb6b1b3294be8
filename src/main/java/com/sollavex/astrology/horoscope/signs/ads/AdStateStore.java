/*
 * Singleton map from ad key to request state, read and written by AdPresenter; the codes are the
 * ones listed on the class.
 */
package com.sollavex.astrology.horoscope.signs.ads;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 广告状态:0空闲 1请求中 2失败 3已加载 5已点击 7已关闭 8已奖励
 */
public class AdStateStore {
    private HashMap<String, Integer> states;

    private static class StateHolder {
        private static AdStateStore instance = new AdStateStore();
    }

    public static AdStateStore getInstance() {
        return StateHolder.instance;
    }

    private AdStateStore() {
        states = new HashMap<>();
    }

    public int getState(String key) {
        // An empty or unseen key reads as 0 (idle), so it does not block a request.
        return !TextUtils.isEmpty(key) && states.containsKey(key) ? states.get(key) : 0;
    }

    public void setState(String key, int state) {
        if (!TextUtils.isEmpty(key)) {
            states.put(key, state);
        }
    }
}
