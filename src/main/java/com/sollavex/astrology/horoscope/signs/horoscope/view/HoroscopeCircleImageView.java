/*
 * Draws a circular outline inset by the border width, then, unless hidden, a small gender avatar
 * at the lower right, then the normal image content on top. Gender and avatar visibility come from
 * XML attributes in the two-argument constructor, and initPaints uses them to decide which avatar
 * bitmap to decode once. setState switches the outline colour between two states and redraws. The
 * stroke width is a fixed pixel value, used both by the paint and by the inset in onDraw.
 */
package com.sollavex.astrology.horoscope.signs.horoscope.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.sollavex.astrology.horoscope.signs.R;

public class HoroscopeCircleImageView extends AppCompatImageView {
	private Paint borderPaint;
	private Paint fillPaint;
	
	/**
	 * Decoded once in initPaints; it stays null when hideAvatar is true or when gender is neither
	 * 0 nor 1.
	 */
	private Bitmap avatar;
	
	private boolean hideAvatar = false;
	/**
	 * Opaque white, so the default outline matches the whiteIn state.
	 */
	private int borderColor = Color.WHITE;
	private int gender;
	/**
	 * Measured in pixels, not dp; it also insets the circle in onDraw.
	 */
	private int borderWidth = 4;
	
	public HoroscopeCircleImageView(Context context) {
		// No attributes are read here, so gender keeps its default of 0 and the girl avatar is
		// decoded.
		super(context);
		initPaints();
	}
	
	public HoroscopeCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The attributes must be read before initPaints, because initPaints chooses the avatar
		// from gender and hideAvatar.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HoroscopeCircleImageView);
		// Defaults are gender 1 and a visible avatar.
		gender = ta.getInt(R.styleable.HoroscopeCircleImageView_horoGender, 1);
		hideAvatar = ta.getBoolean(R.styleable.HoroscopeCircleImageView_horoAvatarHidden, false);
		ta.recycle();
		
		initPaints();
	}
	
	public HoroscopeCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		// This constructor reads no attributes either, so gender stays 0 and the avatar is the
		// girl icon.
		super(context, attrs, defStyleAttr);
		
		initPaints();
	}
	
	private void initPaints() {
		Resources res = getContext().getResources();
		
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeWidth(borderWidth);
		
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
		
		if (!hideAvatar) {
			switch (gender) {
				case 0: // girl
					avatar = BitmapFactory.decodeResource(res, R.drawable.icon_girl_small);
					break;
				case 1: // boy
					avatar = BitmapFactory.decodeResource(res, R.drawable.icon_boy_small);
					break;
			}
		}
	}
	
	public void setState(int state) {
		switch (state) {
			// Any other state leaves the colour unchanged but still redraws.
			case 0: // greyOut
				borderColor = Color.parseColor("#4f4f65");
				break;
			case 1: // whiteIn
				borderColor = Color.WHITE;
				break;
		}
		
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Example: a 100x80 view with border 4 gives w 92, h 72, r 36 and a centre at (50, 40).
		int w = getWidth() - borderWidth * 2;
		int h = getHeight() - borderWidth * 2;
		
		// The radius is half the smaller inner side, so the circle fits in both dimensions.
		int r = w > h ? h/2 : w/2;
		
		//draw circle
		borderPaint.setColor(borderColor);
		canvas.drawCircle(w/2 + borderWidth, h/2 + borderWidth, r, borderPaint);
		
		// draw avatar
		if (!hideAvatar) {
			// avatar must be non-null whenever hideAvatar is false.
			int avatarWidth = avatar.getWidth();
			int avatarHeight = avatar.getHeight();
			
			// Places the avatar's bottom-right corner at (w, h); in the 100x80 example, a 20x20
			// avatar is drawn at (72, 52).
			canvas.drawBitmap(avatar, w - avatarWidth, h - avatarHeight, fillPaint);
		}
		
		// Calling super last paints the image over the outline and the avatar.
		super.onDraw(canvas);
	}
}
