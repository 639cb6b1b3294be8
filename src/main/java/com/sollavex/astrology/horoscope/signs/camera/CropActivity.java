/*
 * Lets the user move a photo under a fixed cover frame, then crops the framed area, scales it to a
 * square avatar, saves it and moves on. startCrop packs the path, type, face count and index into
 * the intent, and onCreate reads them back before building the views, the step guide and the
 * "show" analytics event. crop() captures the PhotoView, clamps the frame to the capture, crops
 * and scales it. For the first of two faces it hands control back to the caller to pick the second
 * photo; otherwise it launches face detection with request code 102, whose result onActivityResult
 * passes straight back to this activity's caller. For type 5, an age picker replaces the crop
 * button, and the chosen age goes to detection.
 */
package com.sollavex.astrology.horoscope.signs.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.basic.BasicActivity;
import com.sollavex.astrology.horoscope.signs.face.FaceDetectActivity;
import com.sollavex.astrology.horoscope.signs.face.bean.FaceAgeItem;
import com.sollavex.astrology.horoscope.signs.face.decoration.ChooseAgeDecoration;
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics;
import com.sollavex.astrology.horoscope.signs.global.analytics.AnalyticsParam;
import com.sollavex.astrology.horoscope.signs.global.log.BitmapUtil;
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil;
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;
import com.sollavex.astrology.horoscope.signs.util.AvatarUtil;
import com.sollavex.astrology.horoscope.signs.util.ImageLoader;
import com.sollavex.astrology.horoscope.signs.view.CoverView;
import com.sollavex.astrology.horoscope.signs.view.GuideView;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import uk.co.senab.photoview.PhotoView;

public class CropActivity extends BasicActivity implements ChooseAgeAdapter.ItemClickListener {
  @BindView(R.id.photo_view)
  PhotoView mPhotoView;
  @BindView(R.id.cover_view)
  CoverView mCoverView;
  @BindView(R.id.iv_crop)
  View mCropView;
  @BindView(R.id.tv_choose_age)
  View mTvChooseAge;
  @BindView(R.id.ll_older)
  View mOlderLayout;
  @BindView(R.id.rv_age)
  RecyclerView mRvAge;
  @BindView(R.id.ll_gray)
  LinearLayout mGrayLayout;
  @BindView(R.id.et_gray_base)
  EditText mGrayBase;
  @BindView(R.id.et_gray_level)
  EditText mGrayLevel;
  /**
   * A failed or absent path extra leaves this null, because parseIntent reads
   * getStringExtra without a default.
   */
  private String imagePath = "";
  // 5 is the "older" type, which lets the user choose a target age
  private int faceType;

  /**
   * Built only for type 5, so it is null otherwise; its order matches the adapter positions that
   * onItemClick receives.
   */
  private ArrayList<FaceAgeItem> ages;
  private ChooseAgeAdapter adapter;
  /**
   * Starts at 40 for type 5 and is sent to detection and to the "older" analytics event.
   */
  private int selectedAge;
  /**
   * More than 1 selects the two-face flow in crop() and doubles the guide's step count.
   */
  public int faceNumber;
  /**
   * Which photo of a two-face flow this is, 1 or 2; it defaults to 1.
   */
  private int currentIndex;

  private GuideView guideView;

  @OnClick({R.id.tv_choose_age, R.id.iv_crop})
  public void crop() {
    // Only the visible button for this type is disabled, so repeat taps can't crop twice; onResume
    // re-enables it, so an early out-of-memory return leaves it off until then.
    if (faceType == 5) {
      mTvChooseAge.setEnabled(false);
    } else {
      mCropView.setEnabled(false);
    }

    Bitmap croppedClip;

    Bitmap forCrop;
    try {
      // The frame's rect is applied directly to the pixels of this capture, so the crop takes
      // whatever pan and zoom the photo shows.
      forCrop = BitmapUtil.captureView(mPhotoView);
    } catch (OutOfMemoryError error) {
      LogUtil.logError("CropActivity", error);
      return;
    }

    // The float rect is truncated to whole pixels before clamping.
    int borderWidth = (int) mCoverView.getRectF().width();
    int borderHeight = (int) mCoverView.getRectF().height();
    int startXPos = (int) mCoverView.getRectF().left;
    int startYPos = (int) mCoverView.getRectF().top;
    // Clamp the crop rect to the captured bitmap
    if (startXPos < 0) {
      startXPos = 0;
    }
    if (startYPos < 0) {
      startYPos = 0;
    }
    // The frame ends at the bitmap's edge: e.g. a 1080-wide capture with a 1200-wide frame at
    // left 60 gives width 1020.
    if (startXPos + borderWidth > forCrop.getWidth()) {
      borderWidth = forCrop.getWidth() - startXPos;
    }
    if (startYPos + borderHeight > forCrop.getHeight()) {
      borderHeight = forCrop.getHeight() - startYPos;
    }

    try {
      // The clamping above keeps x + width and y + height within the capture, which createBitmap
      // requires.
      croppedClip = Bitmap.createBitmap(forCrop, startXPos, startYPos,
          borderWidth, borderHeight);
    } catch (OutOfMemoryError error) {
      LogUtil.logError("CropActivity", error);
      System.gc();
      return;
    }
    // Recycle bitmap
    BitmapUtil.recycle(forCrop);

    if (faceNumber > 1) {// Two faces
      if (currentIndex == 1) {
        Bitmap scaledClip;

        try {
          // Width and height are set equal, so the crop is stretched into a 142dp square whatever
          // its own aspect.
          scaledClip = Bitmap.createScaledBitmap(croppedClip, MachineUtil.dpToPx(142.0F),
              MachineUtil.dpToPx(142.0F), false);
        } catch (OutOfMemoryError error) {
          LogUtil.logError("CropActivity", error);
          System.gc();
          return;
        }
        // Recycle bitmap
        BitmapUtil.recycle(croppedClip);
        AvatarUtil.saveFirstAvatar(this, scaledClip);

        // The caller gets RESULT_OK with this flag and goes on to the second photo; no detection
        // starts from here.
        Intent intent = new Intent();
        intent.putExtra(getString(R.string.extra_key_choose_second), true);
        setResult(RESULT_OK, intent);
        finish();
      } else if (currentIndex == 2) {
        Bitmap scaledClip;
        try {
          scaledClip = Bitmap.createScaledBitmap(croppedClip, MachineUtil.dpToPx(142.0F),
              MachineUtil.dpToPx(142.0F), false);
        } catch (OutOfMemoryError error) {
          LogUtil.logError("CropActivity", error);
          System.gc();
          return;
        }
        // Recycle bitmap
        BitmapUtil.recycle(croppedClip);
        // The second avatar is saved before openDetect, so both avatars exist when detection
        // begins.
        AvatarUtil.saveSecondAvatar(this, scaledClip);

        openDetect();
      }

    } else { // Single face
      Bitmap scaledClip;

      try {
        // A single face gets a larger 250dp square.
        scaledClip = Bitmap.createScaledBitmap(croppedClip, MachineUtil.dpToPx(250),
            MachineUtil.dpToPx(250), false);
      } catch (OutOfMemoryError error) {
        LogUtil.logError("CropActivity", error);
        System.gc();
        return;
      }
      // Recycle bitmap
      BitmapUtil.recycle(croppedClip);
      AvatarUtil.saveFirstAvatar(this, scaledClip);

      openDetect();
    }

    // Analytics.
    switch (faceType){
      case 0: {
        Analytics.getInstance().logEvent("analysis_adjust_sure");
      }
      break;
      case 1: {
        if (currentIndex == 1) {
          Analytics.getInstance().logEvent("duel_oneadjust_sure");
        } else if(currentIndex == 2){
          Analytics.getInstance().logEvent("duel_twoadjust_sure");
        }
      }
      break;
      case 2: {
        if (currentIndex == 1) {
          Analytics.getInstance().logEvent("similarity_oneadjust_sure");
        } else if(currentIndex == 2){
          Analytics.getInstance().logEvent("similarity_twoadjust_sure");
        }
      }
      break;
      case 3: {
        Analytics.getInstance().logEvent("artist_adjust_sure");
      }
      break;
      case 4: {
        if (currentIndex == 1) {
          Analytics.getInstance().logEvent("baby_oneadjust_sure");
        } else if(currentIndex == 2){
          Analytics.getInstance().logEvent("baby_twoadjust_sure");
        }
      }
      break;
      case 5: {
        Analytics.getInstance().logEvent("older_adjust_sure",
            new AnalyticsParam("older_adjust_sure", selectedAge));
      }
      break;
      case 6: {
        Analytics.getInstance().logEvent("artist2_adjust_sure");
      }
      break;
    }
  }

  /**
   * Advances the guide one step before launching detection with request code 102; onActivityResult
   * relays that result.
   */
  private void openDetect(){
    guideView.nextStep();
    if (faceType == 5) {
      FaceDetectActivity.launchWithAge(this, faceType, selectedAge, 102);
    } else {
      FaceDetectActivity.launch(this, faceType, 102);
    }
  }

  @Override
  protected void onResume() {
    // Re-enables both buttons that crop() disables, for example after returning from detection.
    // The null checks cover views that are not bound.
    super.onResume();
    if (mCropView != null) {
      mCropView.setEnabled(true);
    }
    if (mTvChooseAge != null) {
      mTvChooseAge.setEnabled(true);
    }
  }

  public static void startCrop(Activity activity, int type, String path,
                           int faceNumber, int currentIndex, int requestCode) {
    Intent intent = new Intent(activity, CropActivity.class);
    // Keys come from string resources, and parseIntent reads them with the same keys.
    intent.putExtra(activity.getResources().getString(R.string.extra_key_path), path);
    intent.putExtra(activity.getResources().getString(R.string.extra_key_face_type), type);
    intent.putExtra(activity.getResources().getString(R.string.extra_key_current_index), currentIndex);
    intent.putExtra(activity.getResources().getString(R.string.extra_key_face_number), faceNumber);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_crop);
    ButterKnife.bind(this);

    // Must run before initViews and initGuideView, which read imagePath, faceType, faceNumber and
    // currentIndex.
    parseIntent();

    initTitlebar();

    initViews();

    initGuideView();

    switch (faceType){
      case 0: {
        Analytics.getInstance().logEvent("analysis_adjust_show");
      }
      break;
      case 1: {
        if (currentIndex == 1) {
          Analytics.getInstance().logEvent("duel_oneadjust_show");
        } else if(currentIndex == 2){
          Analytics.getInstance().logEvent("duel_twoadjust_show");
        }
      }
      break;
      case 2: {
        if (currentIndex == 1) {
          Analytics.getInstance().logEvent("similarity_oneadjust_show");
        } else if(currentIndex == 2){
          Analytics.getInstance().logEvent("similarity_twoadjust_show");
        }
      }
      break;
      case 3: {
        Analytics.getInstance().logEvent("artist_adjust_show");
      }
      break;
      case 4: {
        if (currentIndex == 1) {
          Analytics.getInstance().logEvent("baby_oneadjust_show");
        } else if(currentIndex == 2){
          Analytics.getInstance().logEvent("baby_twoadjust_show");
        }
      }
      break;
      case 5: {
        Analytics.getInstance().logEvent("older_adjust_show");
      }
      break;
      case 6: {
        Analytics.getInstance().logEvent("artist2_adjust_show");
      }
      break;
    }
  }

  private void initGuideView(){
    guideView = findViewById(R.id.guide_view);
    // A guide with two steps per face plus one: for two faces, the total is 5 and the current step
    // is 2 for the first photo and 4 for the second. A single face gives 3 and 2.
    guideView.setTotalStep((faceNumber * 2) + 1);
    guideView.setCurrentStep(currentIndex * 2);
  }

  private void parseIntent() {
    Intent intent = getIntent();
    if (intent != null) {
      imagePath = intent.getStringExtra(getString(R.string.extra_key_path));
      // Without extras, the defaults (type 0, index 1, count 1) select the single-face flow.
      faceType = intent.getIntExtra(getString(R.string.extra_key_face_type), 0);
      currentIndex = intent.getIntExtra(getString(R.string.extra_key_current_index), 1);
      faceNumber = intent.getIntExtra(getString(R.string.extra_key_face_number), 1);
    }
  }

  @Override
  public boolean isImmersionEnabled() {
    return false;
  }

  private void initTitlebar() {
    titleBar.setVisible(false);
  }

  private void initViews() {
    mCoverView.setImage(R.drawable.cover_crop);

    // Lets the user shrink the photo to half size inside the frame.
    mPhotoView.setMinimumScale(0.5f);

    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPhotoView.getLayoutParams();
    params.width = MachineUtil.getScreenWidth();
    // Height is four thirds of the screen width, for example 1080 wide gives 1440 high.
    params.height = (params.width * 4) / 3;
    mPhotoView.setLayoutParams(params);

    ImageLoader.loadImageNoMemoryCache(this, mPhotoView, imagePath);

    if (faceType == 5) {
      mOlderLayout.setVisibility(View.VISIBLE);
      mCropView.setVisibility(View.GONE);

      ages = new ArrayList<FaceAgeItem>();
      ages.add(new FaceAgeItem(20, false));
      ages.add(new FaceAgeItem(30, false));
      // The 40 entry starts chosen to match selectedAge = 40 below.
      ages.add(new FaceAgeItem(40, true));
      ages.add(new FaceAgeItem(50, false));
      ages.add(new FaceAgeItem(60, false));

      adapter = new ChooseAgeAdapter(this, ages, this);
      mRvAge.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
      mRvAge.addItemDecoration(new ChooseAgeDecoration());
      mRvAge.setAdapter(adapter);

      selectedAge = 40;

    } else {
      mOlderLayout.setVisibility(View.GONE);
      mCropView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // Any result is forwarded unchanged, whatever the request code, and this activity finishes, so
    // detection's outcome reaches the activity that called startCrop.
    super.onActivityResult(requestCode, resultCode, data);

    setResult(resultCode, data);
    finish();
    return;
  }

  @Override
  public String getPageName() {
    // Only types 0 and 3 have a page name; every other type returns null.
    switch (faceType) {
      case 0:
        return "analysis_adjust_back";
      case 3:
        return "artist_adjust_back";
    }
    return null;
  }

  @Override
  public void onItemClick(@NotNull View view, @NotNull FaceAgeItem item, int position) {
    // Tapping the age that is already chosen changes nothing and skips the redraw.
    if (selectedAge == item.getAge()) {
      return;
    }

    selectedAge = item.getAge();
    // Exactly one item ends up chosen, by position: tapping position 3 marks 50 and clears the
    // others.
    for (int i = 0; i < ages.size(); i++) {
      ages.get(i).setChoose(i == position);
    }

    adapter.notifyDataSetChanged();
  }
}
