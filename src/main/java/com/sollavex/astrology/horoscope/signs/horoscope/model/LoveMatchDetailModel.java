/*
 * Holds one package-visible text field exposed through a getter; nothing here sets it.
 */
package com.sollavex.astrology.horoscope.signs.horoscope.model;

public class LoveMatchDetailModel {
	String firstSourceText;
	
	public String getFirstSourceText() {
		return firstSourceText;
	}
}
