/*
 * Shows a row of numbered step markers ending in a result marker, with an indicator and a
 * description text placed under the current step. setTotalStep picks a three- or five-step row,
 * hides the third and fourth markers for three steps, narrows a pixel width to match and selects
 * step 1. setCurrentStep, nextStep and previousStep then move the highlight: each step change
 * first shrinks every marker back to the small style and then enlarges only the current one.
 * onLayout shifts the description back inside the view's width when it would stick out on either
 * side. setTotalStep has to run before stepping, because while totalStep is neither 3 nor 5
 * setCurrentStep only resets the markers.
 */
package com.sollavex.astrology.horoscope.signs.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.R;

public class GuideView extends FrameLayout {

    private ImageView imageOne;
    private ImageView imageTwo;
    private ImageView imageThree;
    private ImageView imageFour;
    /**
     * The result marker is wider than the number markers: 51 by 22 dp in the small style and 69 by
     * 30 dp in the big one.
     */
    private ImageView imageResult;
    /**
     * Placed under the current marker by pointing its ConstraintLayout left and right constraints
     * at that marker.
     */
    private ImageView indicatorView;
    private TextView descriptionView;

    /**
     * Padding around the marker images: 5 dp for the small style, 8 dp for the big one.
     */
    private int smallPadding;
    private int bigPadding;
    /**
     * Side of a square number marker: 22 dp small, 35 dp big.
     */
    private int smallSize;
    private int bigSize;
    private int resultSmallHeight;
    private int resultSmallWidth;
    private int resultBigHeight;
    private int resultBigWidth;

    private int totalStep; // total step, only be 3 or 5
    /**
     * The highlighted step, counted from 1; nextStep and previousStep change it even when the new
     * value is out of range.
     */
    private int currentStep;
    /**
     * The layout's width, kept by the first setTotalStep so a later total is sized from it again.
     */
    private int fullWidth;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * All sizes are converted to pixels once, from the density of the given context, and the
     * markers found after inflation are used by every later method.
     */
    private void initViews(Context context) {
        smallPadding = dpToPx(context, 5);
        bigPadding = dpToPx(context, 8);
        smallSize = dpToPx(context, 22);
        bigSize = dpToPx(context, 35);
        resultSmallWidth = dpToPx(context, 51);
        // The small result height is the same 22 dp as the number markers, and only its width
        // differs.
        resultSmallHeight = smallSize;
        resultBigWidth = dpToPx(context, 69);
        resultBigHeight = dpToPx(context, 30);

        View rootView = inflate(context, R.layout.layout_camera_guide, this);
        imageOne = rootView.findViewById(R.id.one);
        imageTwo = rootView.findViewById(R.id.two);
        imageThree = rootView.findViewById(R.id.three);
        imageFour = rootView.findViewById(R.id.four);
        imageResult = rootView.findViewById(R.id.result);
        indicatorView = rootView.findViewById(R.id.indicate);
        descriptionView = rootView.findViewById(R.id.description);
    }

    public void setCurrentStep(int step) {
        currentStep = step;

        // Resetting first leaves only the marker for this step big; without it the previously
        // highlighted marker would stay enlarged.
        resetSmallStyle();

        // In the five-step row steps 1 to 4 enlarge the matching number marker and step 5 enlarges
        // the result marker; any other step leaves every marker small and the indicator and
        // description as they were.
        if (totalStep == 5) {
            switch (step) {
                case 1:
                    imageOne.setBackgroundResource(R.drawable.bg_guide_number);
                    imageOne.setImageResource(R.drawable.one_big);
                    imageOne.setPadding(bigPadding, bigPadding, bigPadding, bigPadding);
                    // Changing the existing params and setting them back makes the marker request
                    // a new layout at the big size.
                    ViewGroup.LayoutParams lp_one = imageOne.getLayoutParams();
                    lp_one.width = bigSize;
                    lp_one.height = bigSize;
                    imageOne.setLayoutParams(lp_one);

                    indicatorView.setVisibility(VISIBLE);
                    descriptionView.setVisibility(VISIBLE);
                    descriptionView.setText(R.string.guide_step_one);
                    // The cast needs the indicator's parent in the inflated layout to be a
                    // ConstraintLayout, or it throws ClassCastException. Constraining both left
                    // and right to the same marker centres the indicator horizontally under it.
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) indicatorView.getLayoutParams();
                    lp.leftToLeft = R.id.one;
                    lp.rightToRight = R.id.one;
                    indicatorView.setLayoutParams(lp);
                    break;
                case 2:
                    imageTwo.setBackgroundResource(R.drawable.bg_guide_number);
                    imageTwo.setImageResource(R.drawable.two_big);
                    imageTwo.setPadding(bigPadding, bigPadding, bigPadding, bigPadding);
                    ViewGroup.LayoutParams lp_two = imageTwo.getLayoutParams();
                    lp_two.width = bigSize;
                    lp_two.height = bigSize;
                    imageTwo.setLayoutParams(lp_two);

                    indicatorView.setVisibility(VISIBLE);
                    descriptionView.setVisibility(VISIBLE);
                    descriptionView.setText(R.string.guide_step_two);
                    lp = (ConstraintLayout.LayoutParams) indicatorView.getLayoutParams();
                    lp.leftToLeft = R.id.two;
                    lp.rightToRight = R.id.two;
                    indicatorView.setLayoutParams(lp);
                    break;
                case 3:
                    imageThree.setBackgroundResource(R.drawable.bg_guide_number);
                    imageThree.setImageResource(R.drawable.three_big);
                    imageThree.setPadding(bigPadding, bigPadding, bigPadding, bigPadding);
                    ViewGroup.LayoutParams lp_three = imageThree.getLayoutParams();
                    lp_three.width = bigSize;
                    lp_three.height = bigSize;
                    imageThree.setLayoutParams(lp_three);

                    indicatorView.setVisibility(VISIBLE);
                    descriptionView.setVisibility(VISIBLE);
                    descriptionView.setText(R.string.guide_step_three);
                    lp = (ConstraintLayout.LayoutParams) indicatorView.getLayoutParams();
                    lp.leftToLeft = R.id.three;
                    lp.rightToRight = R.id.three;
                    indicatorView.setLayoutParams(lp);
                    break;
                case 4:
                    imageFour.setBackgroundResource(R.drawable.bg_guide_number);
                    imageFour.setImageResource(R.drawable.four_big);
                    imageFour.setPadding(bigPadding, bigPadding, bigPadding, bigPadding);
                    ViewGroup.LayoutParams lp_four = imageFour.getLayoutParams();
                    lp_four.width = bigSize;
                    lp_four.height = bigSize;
                    imageFour.setLayoutParams(lp_four);

                    indicatorView.setVisibility(VISIBLE);
                    descriptionView.setVisibility(VISIBLE);
                    descriptionView.setText(R.string.guide_step_four);
                    lp = (ConstraintLayout.LayoutParams) indicatorView.getLayoutParams();
                    lp.leftToLeft = R.id.four;
                    lp.rightToRight = R.id.four;
                    indicatorView.setLayoutParams(lp);
                    break;
                case 5:
                    imageResult.setBackgroundResource(R.drawable.bg_guide_number);
                    imageResult.setImageResource(R.drawable.result_big);
                    imageResult.setPadding(bigPadding, bigPadding, bigPadding, bigPadding);
                    // The result marker uses its own wider size, 69 by 30 dp, instead of the
                    // square big size.
                    ViewGroup.LayoutParams lp_result = imageResult.getLayoutParams();
                    lp_result.width = resultBigWidth;
                    lp_result.height = resultBigHeight;
                    imageResult.setLayoutParams(lp_result);

                    // The last step has no indicator or description; GONE also frees their space,
                    // so steps 1 to 4 set them VISIBLE again each time.
                    indicatorView.setVisibility(GONE);
                    descriptionView.setVisibility(GONE);
                    break;
            }
        } else if (totalStep == 3) {
            // With three steps markers three and four are hidden, so step 3 is the result marker;
            // steps 1 and 2 are handled as in the five-step row.
            switch (step) {
                case 1:
                    imageOne.setBackgroundResource(R.drawable.bg_guide_number);
                    imageOne.setImageResource(R.drawable.one_big);
                    imageOne.setPadding(bigPadding, bigPadding, bigPadding, bigPadding);
                    ViewGroup.LayoutParams lp_one = imageOne.getLayoutParams();
                    lp_one.width = bigSize;
                    lp_one.height = bigSize;
                    imageOne.setLayoutParams(lp_one);

                    indicatorView.setVisibility(VISIBLE);
                    descriptionView.setVisibility(VISIBLE);
                    descriptionView.setText(R.string.guide_step_one);
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) indicatorView.getLayoutParams();
                    lp.leftToLeft = R.id.one;
                    lp.rightToRight = R.id.one;
                    indicatorView.setLayoutParams(lp);
                    break;
                case 2:
                    imageTwo.setBackgroundResource(R.drawable.bg_guide_number);
                    imageTwo.setImageResource(R.drawable.two_big);
                    imageTwo.setPadding(bigPadding, bigPadding, bigPadding, bigPadding);
                    ViewGroup.LayoutParams lp_two = imageTwo.getLayoutParams();
                    lp_two.width = bigSize;
                    lp_two.height = bigSize;
                    imageTwo.setLayoutParams(lp_two);

                    indicatorView.setVisibility(VISIBLE);
                    descriptionView.setVisibility(VISIBLE);
                    descriptionView.setText(R.string.guide_step_two);
                    lp = (ConstraintLayout.LayoutParams) indicatorView.getLayoutParams();
                    lp.leftToLeft = R.id.two;
                    lp.rightToRight = R.id.two;
                    indicatorView.setLayoutParams(lp);
                    break;
                case 3:
                    imageResult.setBackgroundResource(R.drawable.bg_guide_number);
                    imageResult.setImageResource(R.drawable.result_big);
                    imageResult.setPadding(bigPadding, bigPadding, bigPadding, bigPadding);
                    ViewGroup.LayoutParams lp_result = imageResult.getLayoutParams();
                    lp_result.width = resultBigWidth;
                    lp_result.height = resultBigHeight;
                    imageResult.setLayoutParams(lp_result);

                    indicatorView.setVisibility(GONE);
                    descriptionView.setVisibility(GONE);
                    break;
            }
        }

    }

    public int getCurrentStep() {
        return currentStep;
    }

    /**
     * currentStep is raised before the bound check, so at the last step it moves past totalStep
     * without a redraw; for example at step 5 of 5 it becomes 6, and a following previousStep
     * brings it back to 5 and redraws step 5.
     */
    public void nextStep() {
        currentStep++;
        if (currentStep <= totalStep) {
            setCurrentStep(currentStep);
        }
    }

    /**
     * Mirrors nextStep: at step 1 the value drops to 0 without a redraw, and the next nextStep
     * returns to 1 and redraws it.
     */
    public void previousStep() {
        currentStep--;
        if (currentStep >= 1) {
            setCurrentStep(currentStep);
        }
    }

    /**
     * Puts all five markers, hidden ones included, into the small style: small background and
     * image, 5 dp padding, 22 dp squares, and 51 by 22 dp for the result.
     */
    private void resetSmallStyle() {
        imageOne.setBackgroundResource(R.drawable.bg_guide_number_small);
        imageTwo.setBackgroundResource(R.drawable.bg_guide_number_small);
        imageThree.setBackgroundResource(R.drawable.bg_guide_number_small);
        imageFour.setBackgroundResource(R.drawable.bg_guide_number_small);
        imageResult.setBackgroundResource(R.drawable.bg_guide_number_small);
        imageOne.setImageResource(R.drawable.one);
        imageTwo.setImageResource(R.drawable.two);
        imageThree.setImageResource(R.drawable.three);
        imageFour.setImageResource(R.drawable.four);
        imageResult.setImageResource(R.drawable.result);
        imageOne.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        imageTwo.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        imageThree.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        imageFour.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        imageResult.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        ViewGroup.LayoutParams lp = imageOne.getLayoutParams();
        lp.width = smallSize;
        lp.height = smallSize;
        imageOne.setLayoutParams(lp);
        ViewGroup.LayoutParams lp2 = imageTwo.getLayoutParams();
        lp2.width = smallSize;
        lp2.height = smallSize;
        imageTwo.setLayoutParams(lp2);
        ViewGroup.LayoutParams lp3 = imageThree.getLayoutParams();
        lp3.width = smallSize;
        lp3.height = smallSize;
        imageThree.setLayoutParams(lp3);
        ViewGroup.LayoutParams lp4 = imageFour.getLayoutParams();
        lp4.width = smallSize;
        lp4.height = smallSize;
        imageFour.setLayoutParams(lp4);
        ViewGroup.LayoutParams lp5 = imageResult.getLayoutParams();
        lp5.width = resultSmallWidth;
        lp5.height = resultSmallHeight;
        imageResult.setLayoutParams(lp5);
    }

    /**
     * Layout params must already exist here, so call this after the view is attached to a parent
     * or given params. Each call starts from the width the first call found, so calling it twice
     * with 3 still gives 300px for a 400px layout width, and a later 5 gives 400px again.
     */
    public void setTotalStep(int total) {
        totalStep = total;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (fullWidth == 0) {
            fullWidth = lp.width;
        }
        // Visibility is set on every call, so switching from 3 back to 5 shows the two markers
        // again.
        imageThree.setVisibility(total == 3 ? GONE : VISIBLE);
        imageFour.setVisibility(total == 3 ? GONE : VISIBLE);
        // Only a width in pixels is cut; MATCH_PARENT and WRAP_CONTENT are left as they are.
        if (fullWidth > 0) {
            // For three steps two of the four number markers are hidden, so the width is cut by a
            // quarter. Integer division rounds down, so 401px becomes 300px.
            lp.width = total == 3 ? 3 * fullWidth / 4 : fullWidth;
            setLayoutParams(lp);
        }
        // Any change of the total restarts the guide at step 1.
        setCurrentStep(1);
    }

    /**
     * Rounds to the nearest pixel: 5 dp at density 1.5 is 7.5, plus 0.5 gives 8.0, cast to 8; 22
     * dp at density 2.0 is 44.0, plus 0.5 gives 44.5, cast to 44.
     */
    private int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.i("GuideView", "setCurrentStep: " + getLeft() + " " + descriptionView.getLeft());
        Log.i("GuideView", "setCurrentStep: " + getWidth() + " " + descriptionView.getWidth());
        Log.i("GuideView", "onLayout: " + left + " " + right);
        int parentWidth = getWidth();
        // keep the description inside this view's horizontal bounds
        if (descriptionView.getWidth() <= parentWidth) {
            // Sticking out on the left, it is made to start at 0 with its right edge taken from
            // the measured width; a 200px description at -20 ends up at 0 to 200.
            if (descriptionView.getLeft() < 0) {
                Log.i("GuideView", "onLayout: left");
                descriptionView.setLeft(0);
                descriptionView.setRight(descriptionView.getMeasuredWidth());
            } else if (descriptionView.getRight() > parentWidth) {
                Log.i("GuideView", "onLayout: right");
                descriptionView.setLeft(parentWidth - descriptionView.getWidth());
                descriptionView.setRight(parentWidth);
            } else {
                Log.i("GuideView", "onLayout: ok");
            }
        }
    }
}
