/*
 * Connects a SingleAllInfoActivity to its RecyclerView list, a SubCoverView and a blur view. The
 * constructor fills the fields from the given root, and unbind nulls them; unbind may run only
 * once per binding.
 */
package com.sollavex.astrology.horoscope.signs.horoscope;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.view.SubCoverView;

public final class SingleAllInfoActivity_ViewBinding implements Unbinder {
    private SingleAllInfoActivity target;

    @UiThread
    public SingleAllInfoActivity_ViewBinding(SingleAllInfoActivity target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.single_list_view, "field 'mListView'", RecyclerView.class);
        target.mCoverView = Utils.findRequiredViewAsType(source, R.id.cover_layout, "field 'mCoverView'", SubCoverView.class);
        // mBlurView comes from the platform's plain findViewById, which returns null when the
        // layout has no blur_view. Code using it must handle null.
        target.mBlurView = source.findViewById(R.id.blur_view);
    }

    @Override
    @CallSuper
    public void unbind() {
        SingleAllInfoActivity target = this.target;
        // Throws on a second unbind, because the target was already set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mCoverView = null;
        target.mBlurView = null;
    }
}
