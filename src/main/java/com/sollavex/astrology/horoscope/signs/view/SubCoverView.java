/*
 * An overlay that covers other content and offers a button that triggers a subscription action. It
 * inflates its own layout and forwards button clicks to a SubClickListener. showCover makes the
 * overlay visible and picks its backdrop. That backdrop is either a fixed drawable on the cover
 * layout or a blurred snapshot of a given view shown in the cover image. BlurringView takes over
 * when that view has no drawing cache.
 */
package com.sollavex.astrology.horoscope.signs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.global.log.BitmapUtil;
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil;
import com.sollavex.astrology.horoscope.signs.util.BlurUtils;

public class SubCoverView extends RelativeLayout {
    private SubClickListener subClickListener;
    private ImageView coverView;
    private TextView resultButton;
    private View coverLayout;
    private BlurringView blurringView;

    public ImageView getCoverView() {
        return coverView;
    }

    public SubCoverView(Context context) {
        this(context, null);
    }

    public SubCoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setToSubClickListner(SubClickListener subClickListner) {
        this.subClickListener = subClickListner;
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sub_cover_layout, null, false);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverView = (ImageView) view.findViewById(R.id.cover_iv);
        coverLayout = view.findViewById(R.id.cover_layout);
        resultButton = (TextView) view.findViewById(R.id.to_get_result);
        blurringView = (BlurringView) view.findViewById(R.id.blurring_view);
        resultButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the button does nothing.
                if (subClickListener != null) subClickListener.onSubClick();
            }
        });
        // Setting a click listener makes the cover image clickable, so taps on it are consumed
        // here instead of reaching views beneath the overlay.
        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.logDebug("SubCoverView", "COVER CLICK");
            }
        });

        this.addView(view);
    }

    /**
     * 显示遮罩
     *
     * @param isFirstRec true-用targetView的模糊截图作为遮罩
     */
    public void showCover(final View targetView, boolean isFirstRec) {
        SubCoverView.this.setVisibility(VISIBLE);
        resultButton.setVisibility(VISIBLE);
        if (!isFirstRec) {
            coverLayout.setBackground(getResources().getDrawable(R.drawable.ic_bg_subs_horo_all));
        }
        if (isFirstRec) {
            setBackgroundResource(R.drawable.bg_result_activity);
            //缓存bitmap
            targetView.setDrawingCacheEnabled(true);
            Bitmap cache = targetView.getDrawingCache();
            // Returns without setting coverView's image; the posted task runs later on the UI
            // queue and lets BlurringView read the target view itself.
            if (cache == null) {//没有缓存时交给BlurringView模糊
                coverView.post(new Runnable() {
                    @Override
                    public void run() {
                        blurringView.setBlurredView(targetView);
                    }
                });
                return;
            }

            // The cache is copied before it is disabled, because disabling the drawing cache lets
            // the view discard its cache bitmap.
            Bitmap bitmap = Bitmap.createBitmap(cache);
            targetView.setDrawingCacheEnabled(false);

            // Helpers scale and then blur the copy before it becomes the cover image.
            bitmap = BitmapUtil.scaleBitmap(bitmap, 300, 100);
            bitmap = BlurUtils.blur(this.getContext(), bitmap, 20);
            coverView.setImageBitmap(bitmap);
        } else {
            // With no snapshot, the overlay's own background is cleared, leaving the drawable set
            // on coverLayout above to show.
            this.setBackground(null);
        }
    }

    public interface SubClickListener {
        void onSubClick();
    }
}
