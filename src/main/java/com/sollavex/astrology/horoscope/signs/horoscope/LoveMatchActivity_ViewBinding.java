/*
 * Connects a LoveMatchActivity to the views in its content layout: the grid of signs, the left and
 * right sign images, the compatibility button, the root, a triangle image and a blur view. The
 * constructor fills the activity's fields from the given root, and unbind nulls them once. The
 * constructor must run on the UI thread after the layout is set.
 */
package com.sollavex.astrology.horoscope.signs.horoscope;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.horoscope.view.HoroscopeCircleImageView;
import com.sollavex.astrology.horoscope.signs.horoscope.view.HoroscopeGridView;

public final class LoveMatchActivity_ViewBinding implements Unbinder {
    private LoveMatchActivity target;

    @UiThread
    public LoveMatchActivity_ViewBinding(LoveMatchActivity target, View source) {
        this.target = target;

        target.mHoroscopeGridView = Utils.findRequiredViewAsType(source, R.id.horoscopeGridView, "field 'mHoroscopeGridView'", HoroscopeGridView.class);
        target.mCircleImageViewLeft = Utils.findRequiredViewAsType(source, R.id.iv_horoscope_left, "field 'mCircleImageViewLeft'", HoroscopeCircleImageView.class);
        target.mCircleImageViewRight = Utils.findRequiredViewAsType(source, R.id.iv_horoscope_right, "field 'mCircleImageViewRight'", HoroscopeCircleImageView.class);
        target.mBtnCheckCompatibility = Utils.findRequiredViewAsType(source, R.id.btn_check_compatibility, "field 'mBtnCheckCompatibility'", Button.class);
        target.mCltRoot = Utils.findRequiredViewAsType(source, R.id.clt_root, "field 'mCltRoot'", ConstraintLayout.class);
        target.mIvTriAngleLeft = Utils.findRequiredViewAsType(source, R.id.iv_triangle_left, "field 'mIvTriAngleLeft'", ImageView.class);
        // mViewBlur is bound through an overload that takes no class argument, unlike the typed
        // lookups above.
        target.mViewBlur = Utils.findRequiredView(source, R.id.view_blur, "field 'mViewBlur'");
    }

    @Override
    @CallSuper
    public void unbind() {
        LoveMatchActivity target = this.target;
        // Unbinding twice throws, because the first call has already set the target to null on the
        // line below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHoroscopeGridView = null;
        target.mCircleImageViewLeft = null;
        target.mCircleImageViewRight = null;
        target.mBtnCheckCompatibility = null;
        target.mCltRoot = null;
        target.mIvTriAngleLeft = null;
        target.mViewBlur = null;
    }
}
