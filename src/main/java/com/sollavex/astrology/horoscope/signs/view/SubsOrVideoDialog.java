/*
 * Builds and shows a dialog offering two unlock choices, with a title, two description lines and
 * an icon chosen by an integer type. showDialog inflates the layout, wires both choices to
 * onClick, fills the content through bindTypeContent and shows the view in the inner
 * SubsOrVideoDialogWindow. A tap on either choice reports to the UnlockListener, if one is set,
 * and then closes the dialog.
 */
package com.sollavex.astrology.horoscope.signs.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;

public class SubsOrVideoDialog implements View.OnClickListener {

    private Dialog dialog;
    private Activity activity;
    private UnlockListener listener;
    private RelativeLayout unlockAllLayout;
    private TextView unlockFeatureText;
    private TextView typeText;
    private TextView descText1;
    private TextView descText2;
    private AppCompatImageView typeIcon;
    /**
     * bindTypeContent overwrites this with its mapped value.
     */
    private int type;


    public SubsOrVideoDialog(Activity activity, int type, UnlockListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.type = type;
    }

    public void showDialog() {
        // Each call inflates a new view and builds a new window. dialog keeps only the latest one,
        // and that is the one dismissDialog closes.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_to_watch_video_or_subs, null);
        unlockFeatureText = dialogView.findViewById(R.id.to_unlock_feature);
        unlockAllLayout = dialogView.findViewById(R.id.to_unlock_all_functions);
        // Both clickable views share this object's onClick, which tells them apart by id.
        unlockFeatureText.setOnClickListener(this);
        unlockAllLayout.setOnClickListener(this);

        typeIcon = dialogView.findViewById(R.id.type_icon);
        descText1 = dialogView.findViewById(R.id.desc_text1);
        descText2 = dialogView.findViewById(R.id.desc_text2);
        typeText = dialogView.findViewById(R.id.type_text);
        LeColorCircle circleView1 = dialogView.findViewById(R.id.circle_view1);
        LeColorCircle circleView2 = dialogView.findViewById(R.id.circle_view2);
        // Both dots in the layout get the same radius and colour.
        circleView1.setRadius(MachineUtil.dpToPx(3.0F));
        circleView1.setColor(activity.getResources().getColor(R.color.get_result_dot_color));
        circleView2.setRadius(MachineUtil.dpToPx(3.0F));
        circleView2.setColor(activity.getResources().getColor(R.color.get_result_dot_color));
        bindTypeContent();


        dialog = new SubsOrVideoDialogWindow(activity);
        dialog.setContentView(dialogView);
        dialog.show();
    }

    private void bindTypeContent() {
        // Map the caller's type to the content type used below
        switch (type) {
            // Values 1 and 2 keep their number, 3 to 6 become 6 to 9, and 100 and 101 become 3 and
            // 4. Any other value passes through unchanged; for example, 7 stays 7 and then shows
            // the same content as a caller's 4.
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 6;
                break;
            case 4:
                type = 7;
                break;
            case 5:
                type = 8;
                break;
            case 6:
                type = 9;
                break;
            case 100:
                type = 3;
                break;
            case 101:
                type = 4;
                break;
        }
        // These defaults remain for a type that no case below matches, such as 0 or 5: empty texts
        // and no icon.
        String typeTitle = "";
        String desc1 = "";
        String desc2 = "";
        Drawable drawable = null;
        switch (type) {
            case 1:
                typeTitle = activity.getResources().getString(R.string.beauty_duel);
                desc1 = activity.getResources().getString(R.string.charm_sub_desc1);
                desc2 = activity.getResources().getString(R.string.charm_sub_desc2);
                drawable = activity.getResources().getDrawable(R.drawable.ic_subs_beauty_com);
                break;
            case 2:
                typeTitle = activity.getResources().getString(R.string.beauty_similarity);
                desc1 = activity.getResources().getString(R.string.similar_sub_desc1);
                desc2 = activity.getResources().getString(R.string.similar_sub_desc2);
                drawable = activity.getResources().getDrawable(R.drawable.ic_subs_similarity);
                break;
            case 3:
                typeTitle = activity.getResources().getString(R.string.love_match);
                desc1 = activity.getResources().getString(R.string.love_sub_desc1);
                desc2 = activity.getResources().getString(R.string.love_sub_desc2);
                drawable = activity.getResources().getDrawable(R.drawable.ic_subs_love);
                break;
            case 4:
                typeTitle = activity.getResources().getString(R.string.single_match);
                desc1 = activity.getResources().getString(R.string.single_sub_desc1);
                desc2 = activity.getResources().getString(R.string.single_sub_desc2);
                drawable = activity.getResources().getDrawable(R.drawable.ic_subs_single);
                break;
            case 6:
                typeTitle = activity.getResources().getString(R.string.beauty_artist);
                desc1 = activity.getResources().getString(R.string.artist_sub_desc1);
                desc2 = activity.getResources().getString(R.string.artist_sub_desc2);
                drawable = activity.getResources().getDrawable(R.drawable.ic_subs_artist);
                break;
            case 7:
                typeTitle = activity.getResources().getString(R.string.subscribe_baby_title);
                desc1 = activity.getResources().getString(R.string.subscribe_baby_desc1);
                desc2 = activity.getResources().getString(R.string.subscribe_baby_desc2);
                drawable = activity.getResources().getDrawable(R.drawable.ic_subs_baby);
                break;
            case 8:
                typeTitle = activity.getResources().getString(R.string.subscribe_older_title);
                desc1 = activity.getResources().getString(R.string.subscribe_older_desc1);
                desc2 = activity.getResources().getString(R.string.subscribe_older_desc2);
                drawable = activity.getResources().getDrawable(R.drawable.ic_subs_older);
                break;
            case 9:
                typeTitle = activity.getResources().getString(R.string.subscribe_new_aritst_title);
                desc1 = activity.getResources().getString(R.string.subscribe_new_aritst_desc1);
                desc2 = activity.getResources().getString(R.string.subscribe_new_aritst_desc2);
                drawable = activity.getResources().getDrawable(R.drawable.ic_subs_artist_new);
                break;
        }
        typeText.setText(typeTitle);
        descText1.setText(desc1);
        descText2.setText(desc2);
        // A null drawable clears the icon.
        typeIcon.setImageDrawable(drawable);

    }

    @Override
    public void onClick(View view) {
        // Both choices notify before closing, so the listener runs while the dialog is still
        // showing.
        switch (view.getId()) {
            case R.id.to_unlock_feature:
                if (listener != null) {
                    listener.onUnlockFeature();
                }
                dismissDialog();
                break;
            case R.id.to_unlock_all_functions:
                if (listener != null) {
                    listener.onUnlockAll();
                }
                dismissDialog();
                break;
        }
    }


    /**
     * Callbacks for the two choices; the dialog closes itself after either one.
     */
    public interface UnlockListener {
        void onUnlockFeature();

        void onUnlockAll();
    }

    /**
     * Does nothing before the first showDialog.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * A dialog window that refuses to show on a finishing or destroyed Activity and, once shown,
     * sets its own width.
     */
    class SubsOrVideoDialogWindow extends Dialog {
        /**
         * Width override in pixels. While it is 0, the window is the screen width minus 60 dp.
         */
        private double dialogWidth;
        private Context context;

        public SubsOrVideoDialogWindow(Context context) {
            this(context, R.style.LeDialog);
        }

        public SubsOrVideoDialogWindow(Context context, int theme) {
            super(context, theme);
            this.context = context;

        }


        @Override
        public void show() {
            if (context == null)
                return;

            // Showing on a finishing or destroyed Activity can fail for lack of a valid window, so
            // the call returns without showing.
            if (context instanceof Activity
                    && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()))
                return;

            super.show();
            Window window = getWindow();
            if (window != null) {
                int finalWidth = MachineUtil.getScreenWidth() - MachineUtil.dpToPx(60.0F);
                // The height wraps the content. With a screen width of 1080 and dpToPx(60.0F)
                // returning 180, the window is 900 pixels wide.
                window.setLayout(dialogWidth == 0 ? finalWidth : (int) dialogWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

    }
}
