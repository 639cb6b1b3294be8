/*
 * Builds and shows a dialog with a result view that reports to a ResultClickListener, plus a
 * title, two description lines and an icon chosen by type, a sub-description from AdGate, and
 * links to a refund help page and a privacy policy. showDialog inflates the layout, points the
 * result, refund and privacy views at onClick, and shows the view in the inner ToSubsDialogWindow.
 * The dialog stays open after any tap; the caller closes it with dismissDialog. onViewClicked
 * handles the same three ids for the ButterKnife binding class.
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
import android.widget.TextView;

import butterknife.OnClick;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.billing.AdGate;
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;

public class ToSubsDialog implements View.OnClickListener {

    private Dialog dialog;
    private Activity activity;
    private ResultClickListener listener;
    /**
     * Used as it is by bindTypeContent, with no remapping.
     */
    private int type;
    private TextView resultText;
    private TextView typeText;
    private TextView subDescText;
    private TextView descText1;
    private TextView descText2;
    private AppCompatImageView typeIcon;

    public ToSubsDialog(Activity activity, int type, ResultClickListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.type = type;
    }

    public void showDialog() {

        // A new view and a new window are made on each call; dialog holds only the latest.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_to_get_result, null);
        resultText = dialogView.findViewById(R.id.to_get_result_text);
        resultText.setOnClickListener(this);
        typeIcon = dialogView.findViewById(R.id.type_icon);
        descText1 = dialogView.findViewById(R.id.desc_text1);
        descText2 = dialogView.findViewById(R.id.desc_text2);
        subDescText = dialogView.findViewById(R.id.sub_desc_text);
        // The text comes from AdGate when the dialog is built and is not refreshed later.
        subDescText.setText(AdGate.getDescription());
        typeText = dialogView.findViewById(R.id.type_text);
        LeColorCircle circleView1 = dialogView.findViewById(R.id.circle_view1);
        LeColorCircle circleView2 = dialogView.findViewById(R.id.circle_view2);
        circleView1.setRadius(MachineUtil.dpToPx(3.0F));
        circleView1.setColor(activity.getResources().getColor(R.color.get_result_dot_color));
        circleView2.setRadius(MachineUtil.dpToPx(3.0F));
        circleView2.setColor(activity.getResources().getColor(R.color.get_result_dot_color));

        // The refund and privacy views are looked up here only to set the listener.
        dialogView.findViewById(R.id.cancle_refund_view).setOnClickListener(this);
        dialogView.findViewById(R.id.privacy_view).setOnClickListener(this);
        bindTypeContent();

        dialog = new ToSubsDialogWindow(activity);
        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Types 1 to 4 and 6 to 8 each set a title, two descriptions and an icon. Any other value,
     * such as 5 or 9, leaves empty texts and no icon.
     */
    private void bindTypeContent() {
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
        }
        typeText.setText(typeTitle);
        descText1.setText(desc1);
        descText2.setText(desc2);
        typeIcon.setImageDrawable(drawable);
    }


    /**
     * Reached through ToSubsDialog_ViewBinding's debounced listeners. It calls listener without a
     * null check, so binding this way needs a non-null listener.
     */
    @OnClick({R.id.cancle_refund_view, R.id.to_get_result_text, R.id.privacy_view})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancle_refund_view:
                // Opens the refund help page through MachineUtil.
                MachineUtil.openUrl(activity,"https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en");
                break;
            case R.id.to_get_result_text:
                listener.onResultClick();
                break;
            case R.id.privacy_view:
                MachineUtil.openUrl(activity, "https://privacy-policy.example/policy");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Tells the three views apart by id. A tap on the result view only notifies and leaves the
        // dialog open.
        switch (view.getId()) {
            case R.id.cancle_refund_view:
                MachineUtil.openUrl(activity,"https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en");
                break;
            case R.id.to_get_result_text:
                if (listener != null) {
                    listener.onResultClick();
                }
                break;
            case R.id.privacy_view:
                MachineUtil.openUrl(activity, "https://privacy-policy.example/policy");
                break;
        }
    }

    /**
     * Told when the result view is tapped.
     */
    public interface ResultClickListener {
        void onResultClick();
    }

    /**
     * Does nothing if showDialog was never called.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * A dialog window that sizes itself to the screen after it is shown.
     */
    class ToSubsDialogWindow extends Dialog {
        /**
         * Width override in pixels. While it is 0, the window is the screen width minus 60 dp.
         */
        private double dialogWidth;


        public ToSubsDialogWindow(Context context) {
            this(context, R.style.LeDialog);
        }

        public ToSubsDialogWindow(Context context, int theme) {
            super(context, theme);

        }


        @Override
        public void show() {
            // The layout is set after super.show, once the window is on screen, and its height
            // wraps the content.
            super.show();
            Window window = getWindow();
            if (window != null) {
                int finalWidth = MachineUtil.getScreenWidth() - MachineUtil.dpToPx(60.0F);
                // For example, a screen 720 pixels wide with dpToPx(60.0F) returning 120 gives a
                // 600-pixel window.
                window.setLayout(dialogWidth == 0 ? finalWidth : (int) dialogWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

    }
}
