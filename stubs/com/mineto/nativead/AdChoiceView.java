// Stand-in for the mineto ad SDK (com.mineto, not served by any registry): the base of
// the small "ad choices" label shown over an ad.
package com.mineto.nativead;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdChoiceView extends TextView {

    public AdChoiceView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(10);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
    }
}
