/*
 * Screen where the user picks a zodiac sign, either by tapping it in a grid or by entering a birth
 * date that is matched against HoroscopeData.dateRanges. Every path ends in selectHoroscope. That
 * method stores the chosen index under "select_horoscope", puts it in the result intent as
 * "horoscope_result" and finishes, so the calling fragment gets it in onActivityResult. VIP users
 * get a different background and a selected date field.
 */
package com.sollavex.astrology.horoscope.signs.horoscope;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.basic.BasicActivity;
import com.sollavex.astrology.horoscope.signs.billing.AdGate;
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics;
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;
import com.sollavex.astrology.horoscope.signs.horoscope.view.HoroscopeGridView;
import com.sollavex.astrology.horoscope.signs.view.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class SelectHoroscopeActivity extends BasicActivity {
    @BindView(R.id.horoscopeGridView) public HoroscopeGridView mHoroscopeGridView;
    @BindView(R.id.tv_select_date) public TextView mSelectDatePicker;
    @BindView(R.id.clt_root) public View mRootView;

    /**
     * Starts this screen for a result with request code 1, so the reply goes to the given
     * fragment's onActivityResult.
     */
    public static void launch(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), SelectHoroscopeActivity.class);
        fragment.startActivityForResult(intent, 1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_horoscope);
        ButterKnife.bind(this);
        initWindow();

        // VIP state is read once, here in onCreate. If it changes while the screen is open, the
        // look set here is not updated.
        if (AdGate.isVip()) {
            setVip(true);
            mRootView.setBackgroundResource(R.drawable.vip_bg_horoscope);
            mSelectDatePicker.setSelected(true);
        }
        mHoroscopeGridView.initAdapter(true);
        mHoroscopeGridView.selectAll();
        mHoroscopeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectHoroscope(position);
            }
        });

        mSelectDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dateTimePicker = new DatePickerDialog(SelectHoroscopeActivity.this,
                                                        new DatePickerDialog.DateSelectListener() {
                    @Override
                    public void onDateSelected(Date birthday) {
                        // Only month and day decide the sign, so the birthday is moved into the
                        // year the ranges were built for (the year HoroscopeData was loaded in).
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(HoroscopeData.dateRanges.get(0).getStartDate());
                        int rangesYear = calendar.get(Calendar.YEAR);
                        calendar.setTime(birthday);
                        calendar.set(Calendar.YEAR, rangesYear);
                        birthday = calendar.getTime();
                        // The range ends are exclusive and the starts inclusive, so 04/20 lands in
                        // range 1 (Taurus), as in the sign's "04/20 - 05/20" text.
                        for (int i = 0; i < HoroscopeData.dateRanges.size(); i++) {
                            HoroscopeDate date = HoroscopeData.dateRanges.get(i);
                            if (birthday.compareTo(date.getStartDate()) >= 0 && birthday.compareTo(date.getEndDate()) < 0) {
                                if (i > 9) {
                                    // Capricorn takes two date ranges (split at the year end), so later ranges shift by one
                                    selectHoroscope(i - 1);
                                } else {
                                    selectHoroscope(i);
                                }
                            }
                        }
                    }
                });
                dateTimePicker.show();
                Analytics.getInstance().logEvent("horoscope_select_unknow");
            }
        });

        Analytics.getInstance().logEvent("horoscope_select_show");
    }

    /**
     * The index is stored in preferences before the result is set. A later onBackPressed therefore
     * sees it, and other screens can read it without the result intent.
     */
    private void selectHoroscope(int horoscopeIndex) {
        Intent intent = new Intent();
        intent.putExtra("horoscope_result", horoscopeIndex);
        AppPreferences.getInstance().putInt("select_horoscope", horoscopeIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // When the stored value is -1, index 0 (Aries) is chosen and stored, and finish runs
        // before the normal back handling.
        int defaultIndex = AppPreferences.getInstance().getStoredInt("select_horoscope");
        if (defaultIndex == -1){
            selectHoroscope(0);
        }
        super.onBackPressed();
    }

    private void initWindow() {
        // titleBar comes from BasicActivity and may be null, so the title is only set when it
        // exists.
        if (titleBar != null) {
            titleBar.setTitleSize(18);
            titleBar.setTitle(getResources().getString(R.string.choose_horoscope));
        }
    }
}
