package com.sollavex.astrology.horoscope.signs.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sollavex.astrology.horoscope.signs.R;

import java.util.Date;

/**
 * Asks for a birthday with a LeDatePicker and hands the chosen date to the listener on OK.
 */
public class DatePickerDialog {

    private Activity activity;
    private DateSelectListener listener;

    public DatePickerDialog(Activity activity, DateSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        final LeDatePicker datePicker = new LeDatePicker(activity, null);
        // Only month and day decide the sign, so the picker keeps the current year.
        datePicker.hideYear();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.select_birthday)
                .setView(datePicker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDateSelected(datePicker.getCalendar().getTime());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public interface DateSelectListener {
        void onDateSelected(Date date);
    }
}
