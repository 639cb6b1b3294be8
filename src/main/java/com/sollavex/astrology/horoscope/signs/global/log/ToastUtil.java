/*
 * Shows toasts whose custom view is padded white text on a shape background. The public overloads
 * pass through the private ones, which resolve string resources, skip dying activities, build the
 * view and apply an optional ToastConfig.
 */
package com.sollavex.astrology.horoscope.signs.global.log;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.TextView;
import android.widget.Toast;

import com.sollavex.astrology.horoscope.signs.global.R;

public class ToastUtil {
    public static void show(Context context, @StringRes int resId) {
        show(context, resId, Toast.LENGTH_SHORT, null);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT, null);
    }

    private static void show(Context context, @StringRes int resId, int duration, ToastConfig config) {
        if (context == null) {
            return;
        }
        // getText keeps any styling in the string resource, which getString would drop.
        show(context, context.getResources().getText(resId), duration, config);
    }

    private static void show(Context context, CharSequence text, int duration, ToastConfig config) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // A toast from a finishing or destroyed Activity is skipped.
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }
        TextView textView = new TextView(context);
        textView.setTextSize(15.0f);
        // 15 dp on each side, converted with dpToPx rounding, so 41 px each at density 2.75.
        textView.setPadding(MachineUtil.dpToPx(15.0f), MachineUtil.dpToPx(15.0f), MachineUtil.dpToPx(15.0f), MachineUtil.dpToPx(15.0f));
        textView.setBackgroundResource(R.drawable.bg_shape_toast);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setText(text);
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(textView);
        // A config replaces the duration set above and adds gravity and offsets.
        if (config != null) {
            toast.setDuration(config.getDuration());
            toast.setGravity(config.getGravity(), config.getXOffset(), config.getYOffset());
        }
        toast.show();
    }
}
