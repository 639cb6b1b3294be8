/*
 * Pairs the view callbacks, which receive either a fetched BaseBean<HoroscopeBean> or an error,
 * with the presenter method that starts loading a sign.
 */
package com.sollavex.astrology.horoscope.signs.horoscope.presenter;

import com.sollavex.astrology.horoscope.signs.horoscope.net.bean.BaseBean;
import com.sollavex.astrology.horoscope.signs.horoscope.net.bean.HoroscopeBean;

public interface HoroscopeContract {
	
	interface HoroscopeView {
		void onSuccess(BaseBean<HoroscopeBean> result);
		void onError(Exception e);
	}
	
	interface HoroscopePresenter {
		void load(String sign);
	}
	
}
