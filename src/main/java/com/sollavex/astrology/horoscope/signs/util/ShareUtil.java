/*
 * Shares images through the system chooser and builds a shareable bitmap from a card view.
 * createShareBitmap captures the card, then draws it over a white canvas 50dp taller and fills
 * that bottom strip with the app icon, the app name and a store badge.
 */
package com.sollavex.astrology.horoscope.signs.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.ViewGroup;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.global.log.BitmapUtil;
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;

public class ShareUtil {

    /**
     * The URL string is parsed into a Uri for EXTRA_STREAM and typed image/jpeg; the chooser lets
     * the user pick the receiving app.
     */
    public static void shareImage(Context ctx, String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
        ctx.startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    /**
     * cardSize is passed unchanged to BitmapUtil.captureGroup, and the canvas is sized from the
     * captured bitmap rather than from the view.
     */
    public static Bitmap createShareBitmap(Context context, ViewGroup card, int cardSize) {
        Bitmap cardImage = BitmapUtil.captureGroup(card, cardSize);
        int watermarkHeight = MachineUtil.dpToPx(50.0F);
        int bitmapWidth = cardImage.getWidth();
        // For a 1000-pixel-high capture on a device where 50dp is 150 pixels, the share bitmap is
        // 1150 pixels high.
        int bitmapHeight = cardImage.getHeight() + watermarkHeight;
        Bitmap shareBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config
                .ARGB_8888);
        Canvas canvas = new Canvas(shareBitmap);
        // The white fill stays visible only in the strip below the card, which is drawn over the
        // top of the canvas at 0,0.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(cardImage, 0, 0, null);
        // 绘制app icon
        Bitmap appIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        // The icon sits 12dp from the left edge, with its top 9dp below the card.
        canvas.drawBitmap(appIcon , MachineUtil.dpToPx(12.0F), cardImage.getHeight() + MachineUtil.dpToPx(9.0F), null);
        // 绘制app 名称
        Paint appNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        appNamePaint.setColor(Color.parseColor("#333333"));
        appNamePaint.setTextSize(MachineUtil.spToPx(16.0F));
        // drawText places the baseline, not the top, of the app name 32dp below the card, starting
        // 55dp from the left beside the icon.
        canvas.drawText(context.getResources().getString(R.string.app_name),
                MachineUtil.dpToPx(55.0F), cardImage.getHeight() + MachineUtil.dpToPx(32.0F), appNamePaint);
        // 绘制google play store
        Bitmap googlePlayStore = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_googleplay_store);
        // The badge is right-aligned with an 11dp margin by subtracting its own width from the
        // bitmap width, and its top is 12dp below the card.
        canvas.drawBitmap(googlePlayStore, bitmapWidth - googlePlayStore.getWidth() - MachineUtil
                .dpToPx(11.0F), cardImage.getHeight() + MachineUtil.dpToPx(12.0F), null);
        return shareBitmap;
    }
}
