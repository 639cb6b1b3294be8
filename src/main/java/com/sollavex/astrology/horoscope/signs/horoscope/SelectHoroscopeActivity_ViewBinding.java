/*
 * Connects a SelectHoroscopeActivity to its grid of signs, its date text and its root view. The
 * constructor fills those fields from the given root, and unbind nulls them once. The activity
 * above also declares the same ids with @BindView on these fields.
 */
package com.sollavex.astrology.horoscope.signs.horoscope;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.horoscope.view.HoroscopeGridView;

public class SelectHoroscopeActivity_ViewBinding implements Unbinder {
    private SelectHoroscopeActivity target;

    @UiThread
    public SelectHoroscopeActivity_ViewBinding(SelectHoroscopeActivity target, View source) {
        this.target = target;

        target.mHoroscopeGridView = Utils.findRequiredViewAsType(source, R.id.horoscopeGridView, "field 'mHoroscopeGridView'", HoroscopeGridView.class);
        target.mSelectDatePicker = Utils.findRequiredViewAsType(source, R.id.tv_select_date, "field 'mSelectDatePicker'", TextView.class);
        // mRootView is bound through the overload with no class argument, matching its plain View
        // field type.
        target.mRootView = Utils.findRequiredView(source, R.id.clt_root, "field 'mRootView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectHoroscopeActivity target = this.target;
        // A repeat call throws, since the target reference has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHoroscopeGridView = null;
        target.mSelectDatePicker = null;
        target.mRootView = null;
    }
}
