/*
 * A Glide transformation that center-crops a bitmap to a square and draws it with rounded corners,
 * optionally ringed by a solid border in the given color. The border paint is built once per
 * instance. Each transform crops the source and takes a square output bitmap from Glide's pool. It
 * paints the border shape first, then draws the image as a shader-filled rounded rect inset by the
 * border width.
 */
package com.sollavex.astrology.horoscope.signs.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * <p>Description: 圆角方形变换，居中裁成正方形并可绘制外边框</p>
 */

public class RoundedCornerTransform extends BitmapTransformation {
	// 圆角半径
	private int radius;
	// 画笔
	private Paint paint;
	// 外线宽度
	private int borderWidth;
	// 外线颜色
	private int color = Color.WHITE;
	/**
	 * 传入圆角
	 * @param radius
	 */
	public RoundedCornerTransform(int radius, int borderWidth, int color) {
		super();

		this.radius = radius;
		this.borderWidth = borderWidth;
		this.color = color;

		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
	}


	@Override
	protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
		return cropAndRound(pool, toTransform);
	}

	/**
	 * 切成正方形，并添加圆角的边框
	 * @param pool
	 * @param source
	 * @return
	 */
	private Bitmap cropAndRound(BitmapPool pool, Bitmap source) {
		// A null source yields null rather than a bitmap.
		if (source == null) return null;

		// A 400x300 source gives size 300, x 50 and y 0, trimming equal margins from the longer
		// side.
		int size = Math.min(source.getWidth(), source.getHeight());
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;

		// TODO this could be acquired from the pool too
		Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

		Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		if (borderWidth > 0) {
			// Integer halving: a border width of 5 insets this rect by 2, while the image is inset
			// by 5, so the colored shape shows as a ring about 3 pixels wide.
			RectF rectBig = new RectF(borderWidth / 2, borderWidth / 2, size - borderWidth / 2, size - borderWidth / 2);
			canvas.drawRoundRect(rectBig, radius,  radius, paint);
		}

		Paint paintColor = new Paint();
		// The shader is not translated, so each image pixel stays at its own position and only the
		// part inside rectSmall is drawn; the outer band of the square image, borderWidth wide, is
		// not shown.
		paintColor.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		paintColor.setAntiAlias(true);
		RectF rectSmall= new RectF(borderWidth,borderWidth,size-borderWidth,size-borderWidth );

		canvas.drawRoundRect(rectSmall,  radius, radius, paintColor);

		return result;
	}
	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

	}
}
