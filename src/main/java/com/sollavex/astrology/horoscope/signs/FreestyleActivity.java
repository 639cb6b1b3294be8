package com.sollavex.astrology.horoscope.signs;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sollavex.astrology.horoscope.signs.basic.BasicActivity;
import com.sollavex.astrology.horoscope.signs.view.PKLine;

import java.util.Random;

/**
 * Shows one PK bar; the change button gives both sides new values.
 */
public class FreestyleActivity extends BasicActivity {

    @BindView(R.id.freestyle_pkline)
    PKLine mPKView;

    private final Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freestyle);
        ButterKnife.bind(this);
    }

    /**
     * Each side gets a value from 0 to 99, out of the bar's maximum of 100 per side.
     */
    @OnClick(R.id.freestyle_change)
    void changeMe() {
        mPKView.setValueRange(random.nextInt(100), random.nextInt(100));
        mPKView.invalidate();
    }
}
