/*
 * Clips whatever a view draws next to a rounded rectangle of the size given to setSize. draw saves
 * two layers. The first gets a white rounded rectangle. The second uses an SRC_IN paint, so
 * content drawn into it keeps only the part over that rectangle once the layers are restored. draw
 * restores neither layer, so the caller must restore both after drawing its content.
 */
package com.sollavex.astrology.horoscope.signs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

/**
 * 实现圆角遮罩
 * 调用以下方法：
     setRadius     设置圆角矩形的半径
     setSize       设置遮罩的范围
     draw          需要在onDraw里面调用
 */
public class RoundedMaskDrawer {
    private final RectF rect = new RectF();  //矩形
    private final Paint maskPaint = new Paint(); //遮罩层画笔
    private final Paint fillPaint = new Paint(); //裁剪处理画笔
    /**
     * The default is far larger than normal view sizes. drawRoundRect scales oversized radii down,
     * so the short sides come out fully round.
     */
    private float radius = 10000; //圆角半径
    private View view;      //要圆角遮罩的view
    private Context context;

    public RoundedMaskDrawer(View view, Context context) {
        this.view = view;
        this.context = context;
        initPaints();
    }

    //初始化画笔
    private void initPaints() {
        //抗锯齿
        maskPaint.setAntiAlias(true);
        //关键句代码，设置画笔的转换模式，SRC_IN表示：只在源图像和目标图像相交的地方绘制源图像
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //抗锯齿
        fillPaint.setAntiAlias(true);
        //设置画笔颜色
        fillPaint.setColor(Color.WHITE);
    }

    /**
     * 设置圆角半径
     * @param rx    半径
     */
    public void setRadius(float rx) {
        this.radius = rx;
        if (view != null) {
            // Redraws so the new radius shows at once; setSize does not invalidate.
            view.invalidate();
        }
    }

    /**
     * 设置矩形
     * @param w     宽度
     * @param h     高度
     */
    public void setSize(int w, int h) {
        // Until this is called the rectangle is empty, so draw saves zero-size layers.
        rect.set(0, 0, w, h);
    }


    /**
     * 在onDraw里面执行
     * @param canvas    画布
     */
    public void draw(Canvas canvas) {
        //在当前画布上先画上一张等大的图片用于遮罩(这里通过画笔区分开遮罩层和裁剪处理矩形)
        canvas.saveLayer(rect, fillPaint, Canvas.ALL_SAVE_FLAG);
        //在mask层画上圆角矩形用于裁剪（目的是得到最终圆角矩形的mask层，也就是最上层的图像用于遮罩）
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        //将最上层的图像作为后续子控件遮罩，保存到当前canvas
        canvas.saveLayer(rect, maskPaint, Canvas.ALL_SAVE_FLAG);
    }
}
