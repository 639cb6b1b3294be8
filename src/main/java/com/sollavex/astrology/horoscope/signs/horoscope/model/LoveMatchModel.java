/*
 * Wraps one LoveMatchDetailModel behind a getter; the field has no setter here.
 */
package com.sollavex.astrology.horoscope.signs.horoscope.model;

public class LoveMatchModel {
	private LoveMatchDetailModel loveMatch;
	
	public LoveMatchDetailModel getLoveMatch() {
		return loveMatch;
	}
}
