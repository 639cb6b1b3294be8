/*
 * Draws a horizontal bar, filled with the rankingBar drawable, whose width is a percentage of the
 * view's own width. setMatching stores the percentage and sizes the bar at once. It sizes it again
 * on the next global layout, using the measured width. Until a real width is known, the container
 * width defaults to 87dp.
 */
package com.sollavex.astrology.horoscope.signs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil;
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;

public class MatchRankingView extends RelativeLayout {

    private View barView;
    private int barContainerWidth;
    private Drawable bar;
    private int matching;

    public MatchRankingView(Context context) {
        this(context, null);
    }

    public MatchRankingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchRankingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MatchRankingView, defStyleAttr, 0);
        bar = typedArray.getDrawable(R.styleable.MatchRankingView_rankingBar);
        typedArray.recycle();

        // Starting value, so a bar can be sized before the first layout; onGlobalLayout replaces
        // it with the measured width.
        barContainerWidth = MachineUtil.dpToPx(87f);
        addBarView();
    }


    private void addBarView() {
        barView = new View(getContext());
        barView.setBackground(bar);
        this.addView(barView);
    }

    /**
     * 按照总长百分比设置match，0～100
     */
    public void setMatching(int match) {
        this.matching = match;
        setTag(match);

        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The width field starts at 87dp, so the first callback removes the listener. The
                // listener stays registered only if the field was 0 when a callback ran, for
                // example after a layout that measured 0.
                if (barContainerWidth != 0) {
                    MatchRankingView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                barContainerWidth = MatchRankingView.this.getWidth();
                LogUtil.logDebug("setMatching", barContainerWidth + "");
                updateBarWidth();

            }
        });

        updateBarWidth();
    }

    private void updateBarWidth() {
        if (barContainerWidth == 0) {
            barContainerWidth = this.getWidth();
        }
        this.getTag();
        // For example, matching 60 in a 300px container gives 0.6 * 300 = 180px. Values outside 0
        // to 100 are used as given.
        float matchWidth = matching / 100f * barContainerWidth;
        LogUtil.logDebug("setMatching", "mwidth：" + barContainerWidth + "\t" + "widthMatch:" + matchWidth);
        // addView gave barView default layout params, so they already exist here and only their
        // width is changed.
        ViewGroup.LayoutParams layoutParams = barView.getLayoutParams();
        layoutParams.width = (int) (matchWidth);
        barView.setLayoutParams(layoutParams);
    }

}
