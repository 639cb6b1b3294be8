/*
 * Two-icon variant of ToggleButton that paints a boy icon on the left half and a girl icon on the
 * right, showing the girl active when checked and the boy active otherwise. The inherited tap and
 * drag handling changes checked; this class loads the four icons once and draws them after
 * whatever the parent draws.
 */
package com.sollavex.astrology.horoscope.signs.horoscope.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.sollavex.astrology.horoscope.signs.R;

public class SexToggleBtn extends ToggleButton{

    private Bitmap boyBitmap;
    private Bitmap girlBitmap;
    private Bitmap boyOffBitmap;
    private Bitmap girlOffBitmap;
    private Paint iconPaint;

    public SexToggleBtn(Context context) {
        super(context);
        initViews();
    }

    public SexToggleBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews(){
        boyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_boy);
        girlBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_girl);
        boyOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_boy_off);
        girlOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_girl_off);

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Each icon is centred on the quarter or three-quarter point using integer division: with
        // width 200, height 80 and a 40x40 icon, the boy goes at x 50-20=30 and the girl at x
        // 150-20=130, both at y 40-20=20.
        if(checked) {
            canvas.drawBitmap(boyOffBitmap, width/4 - boyOffBitmap.getWidth()/2, height/2 - boyOffBitmap.getHeight()/2, iconPaint);
            canvas.drawBitmap(girlBitmap, width*3/4 - girlBitmap.getWidth()/2, height/2 - girlBitmap.getHeight()/2, iconPaint);
        } else {
            canvas.drawBitmap(boyBitmap, width/4 - boyBitmap.getWidth()/2, height/2 - boyBitmap.getHeight()/2, iconPaint);
            canvas.drawBitmap(girlOffBitmap, width*3/4 - girlOffBitmap.getWidth()/2, height/2 - girlOffBitmap.getHeight()/2, iconPaint);
        }
    }
}
