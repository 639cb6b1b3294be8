/*
 * Serves a fixed list of prebuilt page views to a ViewPager. Each page is added to the container
 * when it is instantiated and removed when it is destroyed, so each page object is the view
 * itself. Titles come from a fixed five-entry array indexed by position.
 */
package com.sollavex.astrology.horoscope.signs.horoscope.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HoroscopePagerAdapter extends PagerAdapter {
	private List<View> views;
	/**
	 * Titles by position; every page has a title only while the view list holds no more than five
	 * pages.
	 */
	private String[] tabTitles = {"today", "tomorrow", "week", "month", "year"};
	
	public HoroscopePagerAdapter(List<View> views) {
		this.views = views;
	}
	
	@Override
	public int getCount() {
		return views.size();
	}
	
	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}
	
	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		// This works because instantiateItem returns the page view itself as the key.
		return view == object;
	}
	
	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		container.removeView(views.get(position));
	}
	
	@Nullable
	@Override
	public CharSequence getPageTitle(int position) {
		return tabTitles[position];
	}
}
