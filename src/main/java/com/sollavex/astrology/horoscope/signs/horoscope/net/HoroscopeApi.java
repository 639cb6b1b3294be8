/*
 * Fetches the fortune data for one sign over HTTP and hands the parsed result to a caller-supplied
 * Callback. fetch builds a GET URL from a configurable base plus the sign and the current date,
 * and enqueues it on OkHttp. The JSON body is parsed with Gson into BaseBean<HoroscopeBean>, and
 * success is posted to the main thread through a lazily created Handler. Network and JSON parse
 * failures reach onError directly on OkHttp's callback thread. The class is a singleton built with
 * the lazy holder idiom.
 */
package com.sollavex.astrology.horoscope.signs.horoscope.net;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil;
import com.sollavex.astrology.horoscope.signs.horoscope.net.bean.BaseBean;
import com.sollavex.astrology.horoscope.signs.horoscope.net.bean.HoroscopeBean;
import com.sollavex.astrology.horoscope.signs.util.DateUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * net worker.
 */
public class HoroscopeApi {
	private static final String TAG = "HoroscopeApi";
	
	/**
	 * Created on first use by getMainHandler and bound to the main looper, so posted callbacks run
	 * on the UI thread.
	 */
	private Handler mainHandler;
	
	private HoroscopeApi() {
	
	}
	
	public static HoroscopeApi getInstance() {
		return Holder.INSTANCE;
	}
	
	public void fetch(String sign, final Callback cb) {
		OkHttpClient client = new OkHttpClient();
		
		// The horoscope.api.url system property overrides the base URL; without it the default is
		// used.
		HttpUrl.Builder builder = HttpUrl.get(System.getProperty("horoscope.api.url", "http://horoscope.fortune-api.example") + "/api/demo/v1/fortune/getFortune").newBuilder();
		builder.addQueryParameter("constellation", sign);
		// The timezone parameter carries whatever DateUtil.getCurrentDate returns.
		builder.addQueryParameter("timezone", DateUtil.getCurrentDate());
		
		Request request = new Request.Builder().url(builder.build()).build();
		
		LogUtil.logDebug(TAG + "request: ", request.toString());
		
		// enqueue runs the call asynchronously, so fetch returns immediately.
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(@NonNull Call call, @NonNull IOException e) {
				LogUtil.logDebug(TAG + "onFailure", e.getMessage());
				cb.onError(e);
			}
			
			@Override
			public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
				if (response.body() != null) {
					// string() consumes the whole body, and the body cannot be read a second time
					// afterwards.
					String body = response.body().string();
					LogUtil.logDebug(TAG, body);
					try {
						final BaseBean<HoroscopeBean> resultBean = new Gson().fromJson(
								body, new TypeToken<BaseBean<HoroscopeBean>>() { }.getType());
						
						// Parsing happens on the OkHttp thread; only the success hand-off moves to
						// the main thread.
						getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								cb.onSuccess(resultBean);
							}
						});
						
					} catch (JsonParseException e) {
						// This is not posted, so parse errors arrive on the background thread, the
						// same as network failures.
						cb.onError(e);
					}
				}
			}
		});
	}
	
	private Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
	
	public interface Callback {
		void onSuccess(BaseBean<HoroscopeBean> result);
		void onError(Exception e);
	}
	
	/**
	 * INSTANCE is built when Holder is first loaded, which happens on the first getInstance call,
	 * and class loading ensures only one instance is created.
	 */
	private static class Holder {
		private static final HoroscopeApi INSTANCE = new HoroscopeApi();
	}
}
