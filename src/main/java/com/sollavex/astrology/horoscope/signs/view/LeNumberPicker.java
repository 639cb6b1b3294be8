package com.sollavex.astrology.horoscope.signs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * NumberPicker that reports value changes with itself as the picker, for LeDatePicker.
 */
public class LeNumberPicker extends NumberPicker {

    /**
     * Days show with two digits, for example 7 as "07".
     */
    public static final Formatter DAY_FORMATTER = new Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.US, "%02d", value);
        }
    };

    /**
     * Months 1 to 12 show as short month names, for example 1 as "Jan"; other values, which the
     * picker holds before its range is set, show empty.
     */
    public static final Formatter MONTH_FORMATTER = new Formatter() {
        @Override
        public String format(int value) {
            return value < 1 || value > 12 ? "" : new DateFormatSymbols().getShortMonths()[value - 1];
        }
    };

    private OnValueChangedListener listener;

    public LeNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onValueChange(LeNumberPicker.this, oldVal, newVal);
                }
            }
        });
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    public interface OnValueChangedListener {
        void onValueChange(LeNumberPicker picker, int oldVal, int newVal);
    }
}
