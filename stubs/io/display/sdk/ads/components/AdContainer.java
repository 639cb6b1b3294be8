// Stand-in for the display.io Android SDK (io.display.sdk, not served by any registry): the
// container an ad is shown in: the ad's view centred, with a close button over it.
package io.display.sdk.ads.components;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdContainer {

    private final Context context;

    private View adView;

    private RelativeLayout containerView;

    private TextView closeButton;

    public AdContainer(Context context) {
        this.context = context;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public View getAdView() {
        return adView;
    }

    /** Null until render() has built it. */
    public View getContainerView() {
        return containerView;
    }

    public View getCloseButton() {
        return closeButton;
    }

    /** Lays the ad view out in the container; the host puts the container view on screen. */
    public void render() {
        if (containerView == null) {
            containerView = new RelativeLayout(context);
            containerView.setBackgroundColor(Color.BLACK);
            closeButton = new TextView(context);
            closeButton.setText("Close");
            closeButton.setTextColor(Color.WHITE);
            closeButton.setPadding(24, 24, 24, 24);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // closes through the back key of the activity showing the container, which
                    // an ad playing its video holds back.
                    Activity activity = findActivity(containerView);
                    if (activity != null) activity.onBackPressed();
                }
            });
        }
        containerView.removeAllViews();
        if (adView != null) {
            if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
            ViewGroup.LayoutParams adParams = adView.getLayoutParams();
            RelativeLayout.LayoutParams params = adParams != null
                    ? new RelativeLayout.LayoutParams(adParams.width, adParams.height)
                    : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            containerView.addView(adView, params);
        }
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        containerView.addView(closeButton, closeParams);
    }

    public int pxToDp(int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** Takes the ad out of the container once the ad closes. */
    public void onClose() {
        if (containerView != null) containerView.removeAllViews();
    }

    public void destroy() {
        onClose();
        adView = null;
        containerView = null;
        closeButton = null;
    }

    private static Activity findActivity(View view) {
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            Context context = ((View) parent).getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) return (Activity) context;
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return null;
    }
}
