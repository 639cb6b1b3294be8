package com.sollavex.astrology.horoscope.signs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.R;

/**
 * One feature row of the premium tab. Tapping its title opens its description and subscribe
 * button and reports the row's position, so the list can scroll it into view; the button reports
 * the row's subscription type. Title, description and type come from the layout attributes.
 */
public class FuncSubItemView extends LinearLayout {
    private int subType;
    private TextView titleText;
    private View detailLayout;
    private TextView subscribeButton;
    private FuncSubItemViewListener listener;

    public FuncSubItemView(Context context) {
        this(context, null);
    }

    public FuncSubItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.func_sub_item_view, this, true);
        titleText = findViewById(R.id.func_sub_title);
        detailLayout = findViewById(R.id.func_sub_detail);
        subscribeButton = findViewById(R.id.func_sub_button);
        TextView descText = findViewById(R.id.func_sub_desc);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FuncSubItemView);
        subType = array.getInt(R.styleable.FuncSubItemView_funcSubType, 0);
        titleText.setText(array.getText(R.styleable.FuncSubItemView_funcSubTitle));
        descText.setText(array.getText(R.styleable.FuncSubItemView_funcSubDesc));
        array.recycle();

        titleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDetail();
            }
        });
        subscribeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSubItemClick(subType);
            }
        });
    }

    private void toggleDetail() {
        boolean open = detailLayout.getVisibility() != VISIBLE;
        detailLayout.setVisibility(open ? VISIBLE : GONE);
        if (open) {
            // Reported after the layout pass, when the bottom includes the opened description.
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onSubItemFocus(FuncSubItemView.this, getTop(), getBottom());
                }
            });
        }
    }

    public void setSubListener(FuncSubItemViewListener listener) {
        this.listener = listener;
    }

    /**
     * A subscriber owns every feature, so the subscribe button is hidden and the title takes the
     * VIP colour.
     */
    public void setVip(boolean vip) {
        subscribeButton.setVisibility(vip ? GONE : VISIBLE);
        if (vip) {
            titleText.setTextColor(getResources().getColor(R.color.vip_text_color));
        }
    }

    public interface FuncSubItemViewListener {
        void onSubItemClick(int subType);

        void onSubItemFocus(FuncSubItemView itemView, int yTop, int yBottom);
    }
}
