package com.sollavex.astrology.horoscope.signs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sollavex.astrology.horoscope.signs.basic.BasicActivity;
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics;
import com.sollavex.astrology.horoscope.signs.global.analytics.AnalyticsParam;
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;
import com.sollavex.astrology.horoscope.signs.global.log.ToastUtil;

/**
 * Feedback form opened from settings. Send logs the typed address and text as an analytics event,
 * the same way the rating dialog's feedback box delivers its text, then closes the screen.
 */
public class FeedbackActivity extends BasicActivity {

    @BindView(R.id.email_address)
    EditText mAddress;
    @BindView(R.id.feedback_content)
    EditText mFeedBack;
    @BindView(R.id.send)
    View mSendView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        setTitle(R.string.feedback);
    }

    @OnClick(R.id.send)
    void onViewClicked() {
        String feedback = mFeedBack.getText().toString();
        // Like the rating dialog, nothing is sent while the feedback box is empty.
        if (TextUtils.isEmpty(feedback)) {
            return;
        }
        Analytics.getInstance().logEvent("feedback_send",
                new AnalyticsParam("feedback_email", mAddress.getText().toString()),
                new AnalyticsParam("feedback_content", feedback));
        MachineUtil.hideKeyboard(mFeedBack);
        ToastUtil.show(this, R.string.feedback_thanks);
        finish();
    }
}
