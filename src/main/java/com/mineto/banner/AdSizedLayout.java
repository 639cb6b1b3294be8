/*
 * Fixes a FrameLayout's measured size to a 320 by 50 dp box converted to pixels, whatever the
 * parent offers. While measuring, it also measures every child: AdChoiceView children get
 * unspecified specs, and all other children get exact specs of the box size. BannerView builds on
 * this, so a banner always takes up that slot.
 */
package com.mineto.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mineto.core.util.DisplayUtils;
import com.mineto.nativead.AdChoiceView;

public class AdSizedLayout extends FrameLayout{

    /**
     * Box size in pixels, set once in the constructor and used by onMeasure for both the children
     * and the layout itself; at density 2.0 it is 640 by 100 px.
     */
    private AdSize adSize;

    public AdSizedLayout(@NonNull Context context) {
        this(context, null);
    }

    public AdSizedLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, where adSize is set.
     */
    public AdSizedLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // load ad size
        adSize = new AdSize(DisplayUtils.dpToPx(context, 320.0F), DisplayUtils.dpToPx(context, 50.0F));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured before the layout's own size is fixed, and the parent's specs
        // never decide that size, so wrap_content or match_parent on this layout does not change
        // it.
        for (int i = 0; i < getChildCount(); i ++) {
            View view = getChildAt(i);
            // there is no size to wrap ad choice view
            int childWidthMeasureSpec = 0;
            int childHeightMeasureSpec = 0;
            if (view instanceof AdChoiceView) {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.UNSPECIFIED);
            }else {
                // Measure the size of banner view
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(adSize.getWidth(), MeasureSpec.EXACTLY);
                // These specs go to measureChild as parent specs, which it combines with the
                // child's layout params and this layout's padding; a match_parent child gets
                // exactly the box size minus padding, and a wrap_content child gets at most that.
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(adSize.getHeight(), MeasureSpec.EXACTLY);
            }
            // measure child view
            measureChild(view, childWidthMeasureSpec, childHeightMeasureSpec);
        }
        // measure fixed the size of layout
        setMeasuredDimension(adSize.getWidth(), adSize.getHeight());
    }
}
