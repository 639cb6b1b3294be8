/*
 * Keeps the checked flag and the thumb position of a sliding switch in step. A drag moves thumbX
 * with the finger, the release settles checked by which half of the track the thumb is in, and a
 * plain tap reaches onClick to flip it. State changes end in notifyAndRedraw, which reports
 * checked to the listener, clamps thumbX and invalidates.
 */
package com.sollavex.astrology.horoscope.signs.horoscope.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sollavex.astrology.horoscope.signs.R;

/**
 * Sliding switch drawn from a background bitmap and a thumb bitmap. It toggles on tap and settles
 * by thumb position after a drag. Only the attribute constructor loads the bitmaps; the
 * single-argument constructor leaves them null and the resources at -1, so that view measures as
 * a plain View and draws no switch.
 */
public class ToggleButton extends View implements View.OnClickListener{

    //背景和圆形的图片
    private Bitmap backgroundBitmap, thumbBitmap;
    private Paint paint;

    /**
     * 设置两张图
     * 背景图
     * 圆形图
     */
    private int backgroundRes = -1, thumbRes = -1;

    /**
     * 圆形按钮的位置信息
     * maxOffset 圆形可移动的最大范围
     * thumbX 当前X坐标,按钮的开始绘制位置
     */
    private float thumbX;
    /**
     * Background width minus thumb width, which is the thumb's rightmost x; a 100-pixel background
     * with a 40-pixel thumb gives 60.
     */
    private int maxOffset;


    /**
     * 开关的状态改变的监听器
     */
    private OnStateChangeListener listener;


    /**
     * ACTION_MOVE事件中,判断是否拖动thumb的中间变量
     */
    private float downX, lastX, deltaX;
    /**
     * Set once a move passes touchSlop and cleared only on the next ACTION_DOWN, so it is still
     * true when the click that View raises after a dragged release arrives.
     */
    private boolean isDragging;
    private int touchSlop;
    protected boolean checked;

    public ToggleButton(Context context) {
        super(context);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        //得到所有属性
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String attributeName = attrs.getAttributeName(i);
            String attributeValue = attrs.getAttributeValue(i);
            System.out.println("name:" + attributeName + ",value:" + attributeValue);
        }

        // The attributes give the background, the thumb and the initial checked state.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ToggleButton);
        backgroundRes = array.getResourceId(R.styleable.ToggleButton_toggleBackground, -1);
        thumbRes = array.getResourceId(R.styleable.ToggleButton_toggleThumb, -1);
        checked = array.getBoolean(R.styleable.ToggleButton_toggleTurnedOn, false);
        array.recycle();

        // Both resources are required once the attribute constructor is used; a missing one makes
        // inflation fail with a RuntimeException.
        if (backgroundRes == -1) {
            throw new RuntimeException("请设置背景图片");
        }
        if (thumbRes == -1) {
            throw new RuntimeException("请设置按钮图片");
        }

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        initViews();
    }

    private void initViews() {
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundRes);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), thumbRes);

        maxOffset = backgroundBitmap.getWidth() - thumbBitmap.getWidth();

        paint = new Paint();
        paint.setAntiAlias(true);

        // Registering a click listener makes the view clickable, so the base View.onTouchEvent
        // turns a tap into a call to onClick.
        setOnClickListener(this);

        updateThumbPosition();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (backgroundRes != -1) {
            setMeasuredDimension(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (backgroundRes != -1) {
            canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
            canvas.drawBitmap(thumbBitmap, thumbX, 0, paint);
        }
    }

    @Override
    public void onClick(View v) {
        // A drag has already settled checked from the thumb position on ACTION_UP, so the click
        // that follows it is ignored here.
        if (!isDragging){
            checked = !checked;
            updateThumbPosition();
        }
    }

    /**
     * 判断开关状态,更新thumb的位置,刷新视图
     */
    private void updateThumbPosition() {
        if (checked) {
            thumbX = backgroundBitmap.getWidth() - thumbBitmap.getWidth();
        } else {
            thumbX = 0;
        }
        notifyAndRedraw();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    // Settles by the track midpoint: with maxOffset 60, a thumb released at x 31
                    // turns on and one at x 30 turns off.
                    if (thumbX > maxOffset/2) {
                        checked = true;
                    } else {
                        checked = false;
                    }
                    updateThumbPosition();
                } else {
                    // A tap only reports and redraws here; the toggle itself comes from onClick.
                    notifyAndRedraw();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = event.getX() - lastX;
                lastX = event.getX();
                // thumbX follows the finger even inside the slop but is clamped and redrawn only
                // after the drag passes it; the small shifts of a tap are reset when onClick calls
                // updateThumbPosition.
                thumbX += deltaX;
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    isDragging = true;
                    notifyAndRedraw();
                }
                break;
        }
        return true;
    }

    /**
     * 通知监听器
     * 对thumbX的位置进行校正
     * 重新绘制view
     */
    private void notifyAndRedraw() {
        // The listener hears the current state on every call, including each redraw during a drag,
        // not only when the state changes.
        if (listener != null) {
            listener.onStateChanged(checked);
        }
        // Clamps thumbX to the range 0 to maxOffset so a drag past either end draws the thumb at
        // that edge; with maxOffset 60, -15 becomes 0 and 75 becomes 60.
        thumbX = (thumbX < 0 ? 0 : thumbX);
        thumbX = (thumbX > maxOffset ? maxOffset : thumbX);
        invalidate();
    }

    /**
     * 设置滑动的开关状态监听器
     * @param listener 状态改变监听器
     */
    public void setOnBtnSlideListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 开关状态改变的监听器接口
     */
    public interface OnStateChangeListener {
        void onStateChanged(boolean check);
    }
}
