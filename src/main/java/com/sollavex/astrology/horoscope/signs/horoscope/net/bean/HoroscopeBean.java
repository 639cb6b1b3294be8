/*
 * Data bean for one sign's fortunes, with text for today, tomorrow, week, month and year plus the
 * sign and timezone strings. Only constellation and timezone have setters, so the fortune texts
 * are filled by Gson from the JSON response and then read through the getters. toString quotes the
 * sign and timezone but not the fortune texts.
 */
package com.sollavex.astrology.horoscope.signs.horoscope.net.bean;

public class HoroscopeBean {
	private String constellation;
	private String timezone;
	private String todayFortune;
	private String tomorrowFortune;
	private String weekFortune;
	private String monthFortune;
	private String yearFortune;
	
	public String getConstellation() {
		return constellation;
	}
	
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	
	public String getTimezone() {
		return timezone;
	}
	
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
	
	public String getTodayFortune() {
		return todayFortune;
	}
	
	public String getTomorrowFortune() {
		return tomorrowFortune;
	}
	
	public String getWeekFortune() {
		return weekFortune;
	}
	
	public String getMonthFortune() {
		return monthFortune;
	}
	
	public String getYearFortune() {
		return yearFortune;
	}
	
	@Override
	public String toString() {
		return "HoroscopeBean{" +
				"constellation='" + constellation + '\'' +
				", timezone='" + timezone + '\'' +
				", todayFortune=" + todayFortune +
				", tomorrowFortune=" + tomorrowFortune +
				", weekFortune=" + weekFortune +
				", monthFortune=" + monthFortune +
				", yearFortune=" + yearFortune +
				'}';
	}
}
