/*
 * Starts a fetch for a sign through the HoroscopeApi singleton and relays its success or error to
 * the view given at construction. Success reaches the view on the main thread; errors arrive on
 * whichever thread HoroscopeApi reports them from.
 */
package com.sollavex.astrology.horoscope.signs.horoscope.presenter;

import com.sollavex.astrology.horoscope.signs.horoscope.net.HoroscopeApi;
import com.sollavex.astrology.horoscope.signs.horoscope.net.bean.BaseBean;
import com.sollavex.astrology.horoscope.signs.horoscope.net.bean.HoroscopeBean;

public class HoroscopePresenterImpl implements HoroscopeContract.HoroscopePresenter {

	/**
	 * Held for the presenter's whole life; every load reports back to this same view.
	 */
	private HoroscopeContract.HoroscopeView view;
	
	public HoroscopePresenterImpl(HoroscopeContract.HoroscopeView view) {
		this.view = view;
	}
	
	@Override
	public void load(String sign) {
		
		HoroscopeApi.Callback callback = new HoroscopeApi.Callback() {
			@Override
			public void onSuccess(BaseBean<HoroscopeBean> result) {
			
				view.onSuccess(result);
			}
			
			@Override
			public void onError(Exception e) {
				view.onError(e);
			}
		};
		
		// Each call starts a new request, and overlapping loads each report to the view in the
		// order they complete.
		HoroscopeApi.getInstance().fetch(sign, callback);
	}
	
}
