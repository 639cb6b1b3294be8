package com.sollavex.astrology.horoscope.signs.horoscope.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.sollavex.astrology.horoscope.signs.R;

/**
 * Fortune text that shows its first few lines until tapped; a second tap, or collapse, folds it
 * again.
 */
public class ExpandableTextView extends AppCompatTextView implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 4;

    private boolean expanded;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(this);
        collapse();
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }

    public void collapse() {
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
    }

    /**
     * VIP pages draw the text in the VIP colour.
     */
    public void setVipMode() {
        setTextColor(ContextCompat.getColor(getContext(), R.color.vip_text_color));
    }
}
