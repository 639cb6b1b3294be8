/*
 * Connects a SingleMatchActivity to its sign image, grid of signs, compatibility button,
 * SexToggleBtn, root layout and blur view. The constructor fills the activity's fields from the
 * given root on the UI thread, and unbind clears them once.
 */
package com.sollavex.astrology.horoscope.signs.horoscope;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.horoscope.view.HoroscopeCircleImageView;
import com.sollavex.astrology.horoscope.signs.horoscope.view.HoroscopeGridView;
import com.sollavex.astrology.horoscope.signs.horoscope.view.SexToggleBtn;

public final class SingleMatchActivity_ViewBinding implements Unbinder {
    private SingleMatchActivity target;

    @UiThread
    public SingleMatchActivity_ViewBinding(SingleMatchActivity target, View source) {
        this.target = target;

        target.mCircleImageView = Utils.findRequiredViewAsType(source, R.id.iv_horoscope, "field 'mCircleImageView'", HoroscopeCircleImageView.class);
        target.mHoroscopeGridView = Utils.findRequiredViewAsType(source, R.id.horoscopeGridView, "field 'mHoroscopeGridView'", HoroscopeGridView.class);
        target.mBtnCheckCompatibility = Utils.findRequiredViewAsType(source, R.id.btn_check_compatibility, "field 'mBtnCheckCompatibility'", Button.class);
        target.mSexToggleButton = Utils.findRequiredViewAsType(source, R.id.toggle_btn, "field 'mSexToggleButton'", SexToggleBtn.class);
        target.mCltRoot = Utils.findRequiredViewAsType(source, R.id.clt_root, "field 'mCltRoot'", ConstraintLayout.class);
        // mViewBlur uses the overload without a class argument, unlike the typed lookups above it.
        target.mViewBlur = Utils.findRequiredView(source, R.id.view_blur, "field 'mViewBlur'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SingleMatchActivity target = this.target;
        // Calling unbind again throws, because the target field is nulled just below on the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity's view fields are null, so code that runs after unbind must not
        // touch them.
        target.mCircleImageView = null;
        target.mHoroscopeGridView = null;
        target.mBtnCheckCompatibility = null;
        target.mSexToggleButton = null;
        target.mCltRoot = null;
        target.mViewBlur = null;
    }
}
