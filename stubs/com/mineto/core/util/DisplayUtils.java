// Stand-in for the mineto ad SDK (com.mineto, not served by any registry): display
// helpers.
package com.mineto.core.util;

import android.content.Context;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
