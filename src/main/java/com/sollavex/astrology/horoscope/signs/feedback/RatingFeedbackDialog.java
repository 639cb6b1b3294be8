/*
 * Runs a rate-us dialog in three pages laid side by side in a horizontal pager. The first page
 * takes a star rating; the second is either a feedback form or a store-rating page. build must run
 * once before show: it inflates the layout, wires the rating bar, animations and buttons, and
 * creates the bottom-anchored, full-width Dialog. Star taps update a level label and play a scale
 * animation when the level changes. Submit scrolls one screen width to feedback for 1 or 2 stars,
 * or to the store page for 3 or more. Analytics events are logged along the way, and preferences
 * record the one-time star animation and the submit click.
 */
package com.sollavex.astrology.horoscope.signs.feedback;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics;
import com.sollavex.astrology.horoscope.signs.global.analytics.AnalyticsParam;
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;

public class RatingFeedbackDialog implements View.OnClickListener {
    /**
     * Passed to the rating bar and used for the thresholds in updateStarState and onClick.
     */
    final private int maxStars = 5;

    private Context context;

    private CustomRatingBar ratingBar;
    private LottieAnimationView starAnimationView;
    private HorizontalScrollView pager;
    private TextView submitFeedbackButton;
    private EditText feedbackInput;
    private LinearLayout starStateLayout;
    private ImageView starStateIcon;
    private TextView starStateName;
    private Dialog dialog;
    private OnNextTimeListener nextTimeListener;
    private Animator starScaleAnimator;
    private LinearLayout feedbackLayout;
    private LinearLayout fiveStarLayout;
    private String source; //引导来源
    //第几步
    private int step = 0;
    public void setSource(String source) {
        this.source = source;
    }

    /* step
     * 0: star pager
     * 1: feedback
     * 2: five star
     */
    public RatingFeedbackDialog(Context context) {
        this.context = context;
    }

    /**
     * Must run before show. show and isShowing both check dialog, so an instance that was never
     * built never shows.
     */
    public RatingFeedbackDialog build() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_rating, null, false);
        starStateLayout = (LinearLayout) contentView.findViewById(R.id.ll_star_state);
        starStateIcon = (ImageView) contentView.findViewById(R.id.iv_star_state);
        starStateName = (TextView) contentView.findViewById(R.id.tv_star_state_name);
        ratingBar = (CustomRatingBar) contentView.findViewById(R.id.ratingbar);
        // Replaces whatever star count the layout attributes gave with maxStars, rebuilding the
        // stars.
        ratingBar.setCountNum(maxStars);
        ratingBar.setOnRatingChangeListener((rateLevelChanged, currentCount) -> updateStarState(rateLevelChanged, currentCount));
        starAnimationView = (LottieAnimationView) contentView.findViewById(R.id.lav_star);
        starAnimationView.setAnimation("rating_star.json");
        starAnimationView.setImageAssetsFolder("rating/");
        starAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // INVISIBLE keeps the bar's space, so the layout doesn't shift while the animation
                // view is visible.
                ratingBar.setVisibility(View.INVISIBLE);
                starAnimationView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                starAnimationView.setVisibility(View.GONE);
                // The bar is restored only if the animation start hid it.
                if(ratingBar.getVisibility() == View.INVISIBLE) {
                    ratingBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        contentView.findViewById(R.id.tv_next).setOnClickListener(this);
        contentView.findViewById(R.id.tv_submit).setOnClickListener(this);
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);
        contentView.findViewById(R.id.tv_rateus).setOnClickListener(this);
        pager = (HorizontalScrollView) contentView.findViewById(R.id.scrollview);
        // Swallowing every touch stops the user from swiping between pages; only smoothScrollBy in
        // onClick moves the pager.
        pager.setOnTouchListener((v, event) -> consumeTouch(v, event));
        LinearLayout starPage = (LinearLayout) contentView.findViewById(R.id.ll_rating);
        ViewGroup.LayoutParams starPageParams = starPage.getLayoutParams();
        // Both pages are made exactly one screen wide, so scrolling by one screen width lands on
        // the next page.
        starPageParams.width = MachineUtil.getScreenWidth();
        RelativeLayout nextPage = (RelativeLayout) contentView.findViewById(R.id.rl_rating);
        ViewGroup.LayoutParams nextPageParams = nextPage.getLayoutParams();
        nextPageParams.width = MachineUtil.getScreenWidth();


        feedbackLayout = (LinearLayout) contentView.findViewById(R.id.ll_feedback);
        fiveStarLayout = (LinearLayout) contentView.findViewById(R.id.ll_fivestar);
        submitFeedbackButton = (TextView) contentView.findViewById(R.id.tv_feedback);
        feedbackInput = (EditText) contentView.findViewById(R.id.et_feedback);
        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState(feedbackInput);
            }
        });
        // Runs once at build, so the feedback button starts unclickable and has no click listener
        // until text is typed.
        updateSubmitState(feedbackInput);
        dialog = new Dialog(context, R.style.CustomDialogStyle);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = MachineUtil.getScreenWidth();
            window.setAttributes(lp);
        }
        // Analytics for closing depend on step, so the dismiss listener reads it at that moment.
        dialog.setOnDismissListener(dialog -> onDialogDismiss(dialog));

        return this;
    }

    private void updateStarState(boolean rateLevelChanged, int currentCount) {
        if(starStateLayout.getVisibility() == View.INVISIBLE) {
            starStateLayout.setVisibility(View.VISIBLE);
        }
        // With 5 stars, scores 1 to 3 show unlike, 4 common and 5 great, the same split as the
        // rating bar's levels.
        if(currentCount <= 3) {
            starStateIcon.setImageResource(R.drawable.icon_star_unlike_small);
            starStateName.setText(context.getResources().getString(R.string.unlike));
        } else if(currentCount >= maxStars) {
            starStateIcon.setImageResource(R.drawable.icon_star_like_small);
            starStateName.setText(context.getResources().getString(R.string.great));
        } else {
            starStateIcon.setImageResource(R.drawable.icon_star_normal_small);
            starStateName.setText(context.getResources().getString(R.string.common));
        }

        // Only a level change replays the scale animation; taps within the same level only update
        // the label.
        if(rateLevelChanged) {
            playStarAnimation();
        }
    }

    private void onDialogDismiss(DialogInterface dialog) {
        switch (step) {
            case 0:
                // Closing from the first page logs the star count at that moment. Closes after
                // submit log nothing here.
                Analytics.getInstance().logEvent("guide_dialog_close", new AnalyticsParam("guide_dialog_close", ratingBar.getCountSelected()));
                break;
            default:
                break;
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        // Returns quietly when there is no context or the host activity is finishing or destroyed.
        if (context == null) {
            return;
        }
        if (context instanceof Activity &&
                (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            //The host activity is already died. Do nothing
            return;
        }
        // A second call while showing does nothing, so the show event is logged once per opening.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            // The flag defaults to true, so this star animation block runs only on the first show
            // and is then switched off.
            if(AppPreferences.getInstance().getBoolean("need_rating_first_star_anim", true)) {
                if(starAnimationView != null && !starAnimationView.isAnimating()) {
                    starAnimationView.playAnimation();
                }
                AppPreferences.getInstance().putBoolean("need_rating_first_star_anim", false);
            }
            Analytics.getInstance().logEvent("guide_dialog_show");
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            starAnimationView.cancelAnimation();
            dialog.dismiss();
        }
    }

    private void updateSubmitState(EditText editbox) {
        // Clearing the text makes the button unclickable again; the listener set earlier stays
        // attached.
        if(editbox == null || TextUtils.isEmpty(editbox.getText().toString())) {
            submitFeedbackButton.setClickable(false);
        } else {
            submitFeedbackButton.setClickable(true);
            submitFeedbackButton.setOnClickListener(this);
        }
    }

    private void playStarAnimation() {
        // Built once on first use and restarted on later level changes, scaling the icon from 0 to
        // 1 on both axes.
        if(starScaleAnimator == null) {
            PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0, 1);
            PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0, 1);
            starScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(starStateIcon, pvhScaleX, pvhScaleY);
        }
        starScaleAnimator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // Submitting with no star selected does nothing.
                if(ratingBar.getCountSelected() == 0) {
                    break;
                }
                // maxStars * 3 / 5 is 3, so 1 or 2 stars go to feedback and 3 to 5 go to the store
                // page. Both share the second slot, and visibility picks which one shows.
                if (ratingBar.getCountSelected() < maxStars * 3 / 5) {
                    step = 1;
                    feedbackLayout.setVisibility(View.VISIBLE);
                    fiveStarLayout.setVisibility(View.INVISIBLE);
                    pager.smoothScrollBy(MachineUtil.getScreenWidth(), 0);
                    Analytics.getInstance().logEvent("guide_feedback_show");
                } else {
                    step = 2;
                    feedbackLayout.setVisibility(View.INVISIBLE);
                    fiveStarLayout.setVisibility(View.VISIBLE);
                    pager.smoothScrollBy(MachineUtil.getScreenWidth(), 0);
                    Analytics.getInstance().logEvent("guide_rate_show");
                }
                Analytics.getInstance().logEvent("guide_button_rate", new AnalyticsParam("guide_button_rate", ratingBar.getCountSelected()));
                AppPreferences.getInstance().putBoolean("click_rating_submit", true);
                break;
            case R.id.tv_feedback:
                Analytics.getInstance().logEvent("guide_button_feedback", new AnalyticsParam("guide_button_feedback", feedbackInput.getText().toString()));
                // The typed text is logged before the keyboard is hidden and the dialog closes.
                MachineUtil.hideKeyboard(v);
                dismiss();
                break;
            case R.id.tv_next:
                if(nextTimeListener != null) {
                    nextTimeListener.clickNextTime();
                }
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_rateus:
                Analytics.getInstance().logEvent("guide_button_link");
                // The store link is the string resource followed by the app's package name.
                MachineUtil.openMarket(context, context.getResources().getString(R.string.google_market_app_link)+ context.getPackageName(), true);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The listener is called only from the next-time button, just before the dialog closes.
     */
    public void setOnRatingClickListener(OnNextTimeListener ratingClickListener) {
        nextTimeListener = ratingClickListener;
    }

    private static boolean consumeTouch(View v, MotionEvent motionEvent) {
        return true;
    }

    public interface OnNextTimeListener {
        void clickNextTime();
    }
}
