/*
 * Shows a full-screen dialog with an image sized from the screen width and a share button.
 * Pressing the button calls the optional ShareListener and closes the dialog. setShareText should
 * be called before showDialog, which passes shareText to ImageLoader as the image to load. onClick
 * relies on the dialog field that showDialog assigns.
 */
package com.sollavex.astrology.horoscope.signs.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;
import com.sollavex.astrology.horoscope.signs.util.ImageLoader;

public class ShareDialog implements View.OnClickListener {
    private Activity activity;
    private ShareListener listener;

    private String shareText;
    private Dialog dialog;

    public interface ShareListener {
        void onShare();
    }

    public ShareDialog(Activity activity, ShareListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void showDialog() {
        View viewShare = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        ImageView ivImage = viewShare.findViewById(R.id.iv_image);
        ViewGroup.LayoutParams layoutParams = ivImage.getLayoutParams();
        // Width is the screen width less 39 dp on each side, and height keeps a 282:447 ratio.
        // Example: a 1080 px screen with dpToPx(39) of 117 gives width 846 and height 846*447/282
        // = 1341.
        layoutParams.width = MachineUtil.getScreenWidth() - MachineUtil.dpToPx(39.0F) * 2;
        layoutParams.height = layoutParams.width * 447 / 282;
        ivImage.setLayoutParams(layoutParams);
        ImageLoader.loadImageNoMemoryCache(activity, ivImage, shareText);
        // The listener is attached before the dialog is created, but a click can only arrive once
        // the dialog is assigned and shown below.
        viewShare.findViewById(R.id.tv_share).setOnClickListener(this);

        dialog = new FullScreenDialog(activity);
        dialog.setContentView(viewShare);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_share) {
            if (listener != null) {
                listener.onShare();
            }
            // The dialog is dismissed whether or not a listener was supplied.
            dialog.dismiss();
        }
    }

    class FullScreenDialog extends Dialog {

        public FullScreenDialog(Context context) {
            this(context, R.style.CustomDialogStyle_Share);
        }

        public FullScreenDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public void show() {
            // The window layout is set after super.show() so it fills the screen in both
            // dimensions.
            super.show();
            Window window = getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

}
