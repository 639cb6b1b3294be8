/*
 * Plain data holder that pairs a gender and a main sign code with a list of entries, each pairing
 * a horoscope code with a match value.
 */
package com.sollavex.astrology.horoscope.signs.horoscope.model;

import java.util.ArrayList;

public class SingleMatchInfo {
	public int gender;
	public int mainHoro;
	public ArrayList<MatchData> matchDatas;
	
	public static class MatchData {
		public int match;
		public int horoscope;
	}
}
