// Stand-in for app.ads.core.AdViewConfig of the in-house ad mediation SDK (not served by any
// registry): the layout and view ids an adapter fills when it builds a native ad view.
package app.ads.core;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdViewConfig {

    private final int contextViewId;
    private final int adChoice;
    private final int headlineView;
    private final int bodyView;
    private final int iconView;
    private final int callToActionView;
    private final Map<Integer, List<Integer>> touchViews = new HashMap<>();
    private View.OnClickListener onClickListener;

    public AdViewConfig(int contextViewId, int adChoice, int headlineView, int bodyView, int iconView,
                        int callToActionView) {
        this.contextViewId = contextViewId;
        this.adChoice = adChoice;
        this.headlineView = headlineView;
        this.bodyView = bodyView;
        this.iconView = iconView;
        this.callToActionView = callToActionView;
    }

    public int getContextViewId() {
        return contextViewId;
    }

    public int getAdChoice() {
        return adChoice;
    }

    public int getHeadlineView() {
        return headlineView;
    }

    public int getBodyView() {
        return bodyView;
    }

    public int getIconView() {
        return iconView;
    }

    public int getCallToActionView() {
        return callToActionView;
    }

    /** Views of slot id whose clicks count as a click on the call to action. */
    public void setTouchView(int id, Integer... viewIds) {
        List<Integer> ids = new ArrayList<>();
        for (Integer viewId : viewIds) {
            ids.add(viewId);
        }
        touchViews.put(id, ids);
    }

    public Iterable<Integer> getTouchView(int id) {
        List<Integer> ids = touchViews.get(id);
        return ids != null ? ids : new ArrayList<Integer>();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /** The view built for slot id, as the host places it. */
    public View setView(View view, int id) {
        return view;
    }
}
