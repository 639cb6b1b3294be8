/*
 * Spaces RecyclerView items with 22.5 dp on each side and 8 dp above and below. The last item gets
 * 16 dp below instead, so the list ends with extra room.
 */
package com.sollavex.astrology.horoscope.signs.face.decoration;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;

public class FaceDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        outRect.left = dpToPx(22.5f);
        outRect.right = dpToPx(22.5f);
        outRect.top = dpToPx(8);
        // With 10 items, only position 9 gets the 16 dp bottom.
        if(itemPosition == itemCount - 1) {
            outRect.bottom = dpToPx(16);
        } else {
            outRect.bottom = dpToPx(8);
        }
    }

    private int dpToPx(float dp) {
        return MachineUtil.dpToPx(dp);
    }
}
