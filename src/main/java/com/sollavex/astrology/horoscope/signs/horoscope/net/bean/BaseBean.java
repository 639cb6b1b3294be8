package com.sollavex.astrology.horoscope.signs.horoscope.net.bean;

/**
 * Envelope of every API reply; Gson fills data from the JSON key of the same name.
 */
public class BaseBean<T> {
	private T data;
	
	public T getData() {
		return data;
	}
}
