/*
 * Shows one selectable subscription option. setDefaultSubType fixes which option the view stands
 * for and fills its price and description texts from string resources. setSelectType then compares
 * a chosen type against it and switches between the checked and unchecked looks. The check icon,
 * the visible labels and the background all change together.
 */
package com.sollavex.astrology.horoscope.signs.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.R;

public class SubSelectView extends RelativeLayout {
    /**
     * Option code: 2, 4, 6 and 0 pick yearly texts, and 3, 5, 7 and 1 pick monthly ones. Code 0
     * shares texts with 6, and 1 with 7. The field is 0 until setDefaultSubType runs.
     */
    private int subType;
    private ImageView checkIcon;
    private TextView uncheckTips;
    private View chooseLayout;
    private TextView chosenTip;
    private TextView chosenDesc;

    public SubSelectView(Context context) {
        this(context, null);
    }

    public SubSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sub_select_view, null, false);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        checkIcon = (ImageView) view.findViewById(R.id.check_iv);
        uncheckTips = (TextView) view.findViewById(R.id.uncheck_tips_view);
        chooseLayout = view.findViewById(R.id.choose_layout);
        chosenTip = (TextView) view.findViewById(R.id.choosed_tip_text);
        chosenDesc = (TextView) view.findViewById(R.id.choosed_tip_desc);
        this.addView(view);
    }

    public void setDefaultSubType(int defSubType) {
        this.subType = defSubType;
        updatePriceText();
        updateDescText();
    }

    private void updateDescText() {
        String desc = "";
        // Any code outside 0 to 7 leaves the description empty. For example, code 4 picks
        // testfive_desc_year_subs.
        if (subType == 2 ) {
            desc = getResources().getString(R.string.testfour_desc_year_subs);
        } else if (subType == 3 ) {
            desc = getResources().getString(R.string.testfour_desc_month_subs);
        }else if (subType == 4 ) {
            desc = getResources().getString(R.string.testfive_desc_year_subs);
        } else if (subType == 5 ) {
            desc = getResources().getString(R.string.testfive_desc_month_subs);
        } else if (subType == 6 ||subType == 0 ) {
            desc = getResources().getString(R.string.testsix_desc_year_subs);
        } else if (subType == 7 ||subType == 1 ) {
            desc = getResources().getString(R.string.testsix_desc_month_subs);
        }
        chosenDesc.setText(desc);
    }

    private void updatePriceText() {
        String price = "";
        // Uses the same code-to-string mapping as updateDescText, so the price and description
        // describe the same option; for example, code 3 picks testfour_monthly_usd.
        if (subType == 2 ) {
            price = getResources().getString(R.string.testfour_months12_usd);
        } else if (subType == 3 ) {
            price = getResources().getString(R.string.testfour_monthly_usd);
        }else if (subType == 4 ) {
            price = getResources().getString(R.string.testfive_months12_usd);
        } else if (subType == 5 ) {
            price = getResources().getString(R.string.testfive_monthly_usd);
        } else if (subType == 6 ||subType == 0 ) {
            price = getResources().getString(R.string.testsix_months12_usd);
        } else if (subType == 7 ||subType == 1 ) {
            price = getResources().getString(R.string.testsix_monthly_usd);
        }
        chosenTip.setText(price);
        // The price goes into both labels, so it shows whether the option is checked or not.
        uncheckTips.setText(price);
    }

    public void setSelectType(int type) {
        // Only a view whose own subType equals type turns checked. Passing the picked code to
        // every option view therefore leaves just the matching ones checked.
        boolean isSelected = subType == type;
        checkIcon.setImageResource(isSelected ? R.drawable.ic_choose : R.drawable.ic_unchoose);
        uncheckTips.setVisibility(isSelected ? GONE : VISIBLE);
        chooseLayout.setVisibility(isSelected ? VISIBLE :GONE);
        // The unchecked state uses a transparent color drawable rather than no background.
        setBackground(isSelected ? getResources().getDrawable(R.drawable.bg_shape_start_subs) :
                new ColorDrawable(getResources().getColor(R.color.transparent)));

    }
}
