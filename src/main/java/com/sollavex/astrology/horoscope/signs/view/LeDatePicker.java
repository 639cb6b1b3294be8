/*
 * Combines three number pickers into a year, month and day selector backed by one Calendar, which
 * starts at the current date. Each picker's change listener writes its field into the calendar,
 * and year and month changes first recompute how many days the day picker allows. refresh copies
 * the calendar into the pickers, and setCalendar copies a date in and then refreshes.
 */
package com.sollavex.astrology.horoscope.signs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sollavex.astrology.horoscope.signs.R;

import java.util.Calendar;

public class LeDatePicker extends FrameLayout {

	private LeNumberPicker yearEtPickerList;
	private LeNumberPicker monthEtPickerList;
	private LeNumberPicker dayEtPickerList;

	private boolean yearHidden = false;
	/**
	 * getCalendar returns this same instance, so a caller's reference keeps seeing later picker
	 * changes.
	 */
	private Calendar calendar = Calendar.getInstance();

	public LeDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.date_picker, this, true);

		yearEtPickerList = (LeNumberPicker) findViewById(R.id.time_years);
		monthEtPickerList = (LeNumberPicker) findViewById(R.id.time_mouths);
		dayEtPickerList = (LeNumberPicker) findViewById(R.id.time_days);
		if (yearHidden) {
			yearEtPickerList.setVisibility(View.GONE);
		} else {
			yearEtPickerList.setVisibility(View.VISIBLE);
		}
		dayEtPickerList.setFormatter(LeNumberPicker.DAY_FORMATTER);
		monthEtPickerList.setFormatter(LeNumberPicker.MONTH_FORMATTER);
		// Years are limited to 1900 through 2100; months are shown 1 to 12 while Calendar counts
		// them from 0, hence the minus one in the month listener and the plus one in refresh.
		yearEtPickerList.setMinValue(1900);
		yearEtPickerList.setMaxValue(2100);
		monthEtPickerList.setMinValue(1);
		monthEtPickerList.setMaxValue(12);
		dayEtPickerList.setMinValue(1);
		yearEtPickerList.setOnValueChangedListener(new LeNumberPicker.OnValueChangedListener() {
			@Override
			public void onValueChange(LeNumberPicker picker, int oldVal, int newVal) {
				updateDayRange(monthEtPickerList.getValue(), yearEtPickerList.getValue());
				calendar.set(Calendar.YEAR, newVal);
			}
		});
		monthEtPickerList.setOnValueChangedListener(new LeNumberPicker.OnValueChangedListener() {
			@Override
			public void onValueChange(LeNumberPicker picker, int oldVal, int newVal) {
				updateDayRange(monthEtPickerList.getValue(), yearEtPickerList.getValue());
				// Calendar months count from 0, so picker month 3 becomes Calendar month 2.
				calendar.set(Calendar.MONTH, newVal - 1);
			}
		});
		dayEtPickerList.setOnValueChangedListener(new LeNumberPicker.OnValueChangedListener() {
			@Override
			public void onValueChange(LeNumberPicker picker, int oldVal, int newVal) {
				calendar.set(Calendar.DAY_OF_MONTH, newVal);
			}
		});
		refresh();
	}

	public void refresh() {
		yearEtPickerList.setValue(calendar.get(Calendar.YEAR));
		monthEtPickerList.setValue(calendar.get(Calendar.MONTH) + 1);
		// The day range is set before the day value, so that day 29, 30 or 31 is within the
		// picker's maximum when it is set.
		updateDayRange(monthEtPickerList.getValue(), yearEtPickerList.getValue());
		dayEtPickerList.setValue(calendar.get(Calendar.DATE));
	}

	/**
	 * Gregorian month lengths: 31 for months 1, 3, 5, 7, 8, 10 and 12, 30 for the others and
	 * February by leap year. 1900 is divisible by 100 but not by 400, so it gets 28; 2000 and 2024
	 * get 29; 2023 gets 28.
	 */
	private void updateDayRange(int month, int year) {
		if (1 == month || 3 == month || 5 == month || 7 == month || 8 == month || 10 == month || 12 == month) {
			dayEtPickerList.setMaxValue(31);
		} else if (2 == month) {
			if (year % 4 == 0) {
				if (year % 100 == 0 && year % 400 != 0) {
					dayEtPickerList.setMaxValue(28);
				} else {
					dayEtPickerList.setMaxValue(29);
				}
			} else {
				dayEtPickerList.setMaxValue(28);
			}
		} else {
			dayEtPickerList.setMaxValue(30);
		}
	}

	/**
	 * Only year, month and day are copied; the time-of-day fields of the picker's calendar stay as
	 * they were.
	 */
	public void setCalendar(Calendar calendar) {
		this.calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		this.calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		this.calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
		refresh();
	}

	public Calendar getCalendar() {
		return calendar;
	}

	/**
	 * Only hides the year picker; the calendar still keeps a year, and setCalendar can still
	 * change it.
	 */
	public void hideYear() {
		yearEtPickerList.setVisibility(View.GONE);
		yearHidden = true;
	}

}
