/*
 * Draws a row of CheckBox stars that the user can tap to give a score, and reports each tap to a
 * listener. Attributes set the star count, initial score, size, spacing, tappability and an
 * optional size gradient. rebuildStars recreates every star from these fields, so the count and
 * score setters rebuild the whole row. A tap selects that star and all before it, sorts the score
 * into a low, middle or high level and swaps every star's background to that level's drawable.
 */
package com.sollavex.astrology.horoscope.signs.feedback;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;

public class CustomRatingBar extends LinearLayout {
    /**
     * 分数范围
     */
    private int countNum;
    /**
     * 当前选择的分数数
     */
    private int countSelected;
    /**
     * 间隔
     */
    private float starMargin;
    /**
     * 星图片大小
     */
    private float starSize;
    /**
     * 是否把设置为可操作
     */
    private boolean enabled = false;
    //奇数个星时，两侧的星按距离中间的位置依次缩小
    private boolean scaleGradient = false;
    /**
     * Drawables for the three levels; -1 means unset and is replaced in rebuildStars.
     */
    private int lowStarRes;
    private int midStarRes;
    private int highStarRes;
    private OnRatingChangeListener ratingChangeListener;
    /**
     * 当前评级，1 unlike， 2 common， 3 great
     */
    private int ratingLevel;

    /**
     * Without attrs, countNum stays 0 and no stars are built.
     */
    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomRatingBar);
            countNum = typedArray.getInt(R.styleable.CustomRatingBar_starNum, 5);
            countSelected = typedArray.getInt(R.styleable.CustomRatingBar_starCountSelected, 0);
            //是否可操作
            enabled = typedArray.getBoolean(R.styleable.CustomRatingBar_starClickable, false);
            //两边缩放effect
            scaleGradient = typedArray.getBoolean(R.styleable.CustomRatingBar_starGradient, false);
            //星图片大小
            starSize = typedArray.getDimension(R.styleable.CustomRatingBar_starSize, MachineUtil.dpToPx(0));
            //间距
            starMargin = typedArray.getDimension(R.styleable.CustomRatingBar_starMargin, MachineUtil.dpToPx(0));
            lowStarRes = typedArray.getResourceId(R.styleable.CustomRatingBar_starResLow, -1);
            midStarRes = typedArray.getResourceId(R.styleable.CustomRatingBar_starResMid, -1);
            highStarRes = typedArray.getResourceId(R.styleable.CustomRatingBar_starResHigh, -1);
            typedArray.recycle();
        }
        rebuildStars();
    }

    public int getCountNum() {
        return countNum;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
        rebuildStars();
    }

    public int getCountSelected() {
        return countSelected;
    }

    public void setCountSelected(int countSelected) {
        // Scores above countNum are ignored; 0 and lower values rebuild the row with that many
        // stars checked.
        if (countSelected > countNum) return;

        this.countSelected = countSelected;
        rebuildStars();
    }

    private void rebuildStars() {
        // Clearing first keeps getChildAt indices in the click handler equal to star indices.
        removeAllViews();
        for (int i = 0; i < countNum; i++) {
            final CheckBox checkBox = new CheckBox(getContext());
            LayoutParams lp;
            // A size of 0 means the attribute was absent, so stars use their drawable's own size.
            if (starSize == 0) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            } else {
                lp = new LayoutParams((int) starSize, (int) starSize);
            }
            // Only a set star size is scaled; wrap-content stars keep their drawable's size.
            if (scaleGradient && countNum % 2 != 0 && starSize != 0) {
                int sizeIndex;
                if (i > countNum / 2) {
                    sizeIndex = countNum - 1 - i;
                } else {
                    sizeIndex = i;
                }
                // Example with 5 stars: the divisor is 5 / 2 + 1 = 3, so stars 0 to 4 scale by
                // 1/3, 2/3, 1, 2/3, 1/3. The middle star is full size.
                float scale = (float) (sizeIndex + 1) / (countNum / 2 + 1);
                lp.width = lp.height = (int) (lp.width * scale);
            }
            lp.gravity = Gravity.CENTER_VERTICAL;
            // Inner stars get the margin on both sides, the first only on its right and the last
            // only on its left. A single star takes the i == 0 branch.
            if (i != 0 && i != countNum - 1) {
                lp.leftMargin = (int) starMargin;
                lp.rightMargin = (int) starMargin;
            } else if (i == 0) {
                lp.rightMargin = (int) starMargin;
            } else if (i == countNum - 1) {
                lp.leftMargin = (int) starMargin;
            }
            addView(checkBox, lp);
            // A transparent button drawable hides the default check mark, so only the background
            // draws the star.
            Drawable drawable = new ColorDrawable(getResources().getColor(android.R.color.transparent));
            checkBox.setButtonDrawable(drawable);
            if (lowStarRes == -1) {
                lowStarRes = R.drawable.ic_selector_ratingbar_high;//低评级
            }
            if (midStarRes == -1) {
                midStarRes = R.drawable.ic_selector_ratingbar_high;//中评级
            }
            if (highStarRes == -1) {
                highStarRes = R.drawable.ic_selector_ratingbar_high;//高评级
            }
            // Every rebuilt star starts with the low-level background; the level drawables change
            // only on a tap.
            checkBox.setBackgroundResource(lowStarRes);
            //初始时按已选分数勾选
            if (i + 1 <= countSelected) {
                checkBox.setChecked(true);
            }
            checkBox.setEnabled(enabled);
            checkBox.setOnClickListener(new StarClickListener(i));
        }
    }

    public OnRatingChangeListener getOnRatingChangeListener() {
        return ratingChangeListener;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener ratingChangeListener) {
        this.ratingChangeListener = ratingChangeListener;
    }

    private class StarClickListener implements View.OnClickListener {
        int i;

        private StarClickListener(int i) {
            this.i = i;
        }

        @Override
        public void onClick(View v) {
            countSelected = i + 1;
            boolean changed = false;
            for (int j = 0; j < countNum; j++) {
                CheckBox star = (CheckBox) getChildAt(j);
                // For 5 stars, (5 + 1) / 2 = 3, so scores 1 to 3 are low, 4 is middle and 5 is
                // high. changed becomes true only when the level differs from the one before the
                // tap.
                if (countSelected <= (countNum + 1) / 2) {//不超过一半，算unlike
                    star.setBackgroundResource(lowStarRes);
                    if (ratingLevel != 1) {
                        ratingLevel = 1;
                        changed = true;
                    }
                } else if (countSelected >= countNum) { //满分算高
                    star.setBackgroundResource(highStarRes);
                    if (ratingLevel != 3) {
                        ratingLevel = 3;
                        changed = true;
                    }
                } else {//既不高也不低，就是common 对于7个来说，就是5,6算common
                    star.setBackgroundResource(midStarRes);
                    if (ratingLevel != 2) {
                        ratingLevel = 2;
                        changed = true;
                    }
                }
                if (j <= i) {
                    star.setChecked(true);
                } else if (j > i) {
                    star.setChecked(false);
                }
            }

            if (ratingChangeListener != null) {
                ratingChangeListener.onChange(changed, countSelected);
            }
        }
    }

    /**
     * Called after every tap, even on the same star again, with whether the level moved and the
     * new score.
     */
    public interface OnRatingChangeListener {
        void onChange(boolean rateLevelChanged, int currentCount);
    }
}
