/*
 * Shows a screen whose cover image is a snapshot of its own root view. onCreate inflates and binds
 * the layout, fills a screen-sized bitmap with the cover colour, and after layout copies the
 * root's drawing cache into the cover image.
 */
package com.sollavex.astrology.horoscope.signs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sollavex.astrology.horoscope.signs.basic.BasicActivity;
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;

public class ToGetResultActivity extends BasicActivity {

    @BindView(R.id.cover_ic)
    AppCompatImageView mCoverView;
    @BindView(R.id.root_view)
    View mView;

    private Canvas canvas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.to_get_result_activity);

        // bind has to follow setContentView, because the binding looks the views up in the
        // inflated layout and throws when one is absent.
        ButterKnife.bind(this);

        // At four bytes per pixel, a 1080 by 1920 screen makes this bitmap 8,294,400 bytes.
        Bitmap bgBitmap = Bitmap.createBitmap(MachineUtil.getScreenWidth(),
                MachineUtil.getScreenHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bgBitmap);
        canvas.drawColor(getResources().getColor(R.color.cover_color));

        // The drawing cache is null while the view has not been laid out yet, so the snapshot
        // waits for the first layout pass.
        mView.post(() -> {
            mView.setDrawingCacheEnabled(true);
            Bitmap drawingCache = mView.getDrawingCache();
            // The cache is copied because disabling the drawing cache on the next line releases
            // the cache bitmap; a null cache leaves the cover with no image.
            Bitmap viewRoot = drawingCache != null ? Bitmap.createBitmap(drawingCache) : null;
            mView.setDrawingCacheEnabled(false);
            mCoverView.setImageBitmap(viewRoot);
        });
    }

    @OnClick(R.id.to_get_result_text)
    void onViewClicked(View view) {
        // The click is bound but does nothing.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
