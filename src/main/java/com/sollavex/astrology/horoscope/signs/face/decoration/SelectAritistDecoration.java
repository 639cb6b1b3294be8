/*
 * Spaces a grid of items with 9 dp left and right and no top space. Every item in the last row
 * gets 65 dp below it, and all other rows get none.
 */
package com.sollavex.astrology.horoscope.signs.face.decoration;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;

public class SelectAritistDecoration extends RecyclerView.ItemDecoration {
    /**
     * Must equal the grid's span count and be positive, since rows are found by dividing positions
     * by it.
     */
    private int spanCount;

    public SelectAritistDecoration(int correspondSpanCount) {
        spanCount = correspondSpanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        //--------------------------------------------------布局相关：
        int lastLineLastIndex = itemCount - 1;//最后一行最后一个在总列表里的index
        int curLine = itemPosition / spanCount;//当前所在行
        outRect.top = dpToPx(0);
        outRect.left = dpToPx(9);
        outRect.right = dpToPx(9);
        // Example: spanCount 3 and 7 items give last row 6 / 3 = 2, so only position 6 gets 65 dp;
        // positions 0 to 5 get 0.
        if(curLine == (lastLineLastIndex / spanCount)) {
            outRect.bottom = dpToPx(65);
        } else {
            outRect.bottom = dpToPx(0);
        }
    }

    private int dpToPx(float dp) {
        return MachineUtil.dpToPx(dp);
    }
}
