// Stand-in for the mineto ad SDK (com.mineto, not served by any registry): the ad
// choices label of a banner, titled and sized by its callback, tracking its impression once it is
// on screen.
package com.mineto.core.ads;

import android.content.Context;

import com.mineto.core.util.DisplayUtils;
import com.mineto.nativead.AdChoiceView;

public class BannerAdChoiceView extends AdChoiceView {

    private AdChoiceCallBack adChoiceCallBack;

    private boolean impressionTracked;

    public BannerAdChoiceView(Context context) {
        super(context);
    }

    public void setAdChoiceCallBack(AdChoiceCallBack adChoiceCallBack) {
        this.adChoiceCallBack = adChoiceCallBack;
        setText(adChoiceCallBack.getAdTitle());
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adChoiceCallBack == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(DisplayUtils.dpToPx(getContext(), adChoiceCallBack.getAdWidth()),
                DisplayUtils.dpToPx(getContext(), adChoiceCallBack.getAdHeight()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adChoiceCallBack != null && !impressionTracked) {
            impressionTracked = true;
            adChoiceCallBack.trackImpression();
        }
    }
}
