/*
 * Adds 5 dp of horizontal space on each side of every RecyclerView item and no vertical space, so
 * neighbouring items sit 10 dp apart.
 */
package com.sollavex.astrology.horoscope.signs.face.decoration;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;

public class ChooseAgeDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.top = dpToPx(0);
        outRect.bottom = dpToPx(0);
        outRect.left = dpToPx(5);
        outRect.right = dpToPx(5);
    }

    /**
     * Delegates to MachineUtil, so every decoration converts dp the same way.
     */
    private int dpToPx(float dp) {
        return MachineUtil.dpToPx(dp);
    }
}
