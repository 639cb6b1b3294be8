// Stand-in for the display.io Android SDK (io.display.sdk, not served by any registry): the activity
// a shown ad lives in. The ad may hold closing back (setClosable(false)) while its video plays.
package io.display.sdk.ads;

import android.app.Activity;

public class AdActivity extends Activity {

    private boolean closable = true;

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public int getCurrentOrientation() {
        return getResources().getConfiguration().orientation;
    }

    @Override
    public void onBackPressed() {
        if (closable) {
            super.onBackPressed();
        }
    }
}
