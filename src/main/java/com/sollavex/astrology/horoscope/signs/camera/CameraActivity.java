/*
 * Runs a capture screen that collects one or two face photos and sends each one to a crop screen.
 * The launch intent supplies a face type and a face count. The face type picks analytics events,
 * titles and how the screen finishes, and the count sizes a step guide. A CameraFragment reports
 * captured bytes through pictureListener. Front-camera shots are decoded, subsampled, mirrored and
 * rotated before saving, while back-camera bytes are saved unchanged. Album picks (request 100)
 * and captures both reach CropActivity under request 101. playerIndex is shared state: it picks
 * the avatar slot, and crop results move it to 2 or back to 1.
 */
package com.sollavex.astrology.horoscope.signs.camera;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import butterknife.ButterKnife;

import com.google.android.cameraview.CameraView;
import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.basic.BasicActivity;
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics;
import com.sollavex.astrology.horoscope.signs.global.log.BitmapUtil;
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil;
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;
import com.sollavex.astrology.horoscope.signs.util.AlbumUtil;
import com.sollavex.astrology.horoscope.signs.util.AvatarUtil;
import com.sollavex.astrology.horoscope.signs.view.GuideView;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class CameraActivity extends BasicActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Log tag taken from the runtime class name, so a subclass logs under its own name.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * Reused from the fragment manager after recreation, otherwise created once; the return
     * animation hides and shows it.
     */
    private Fragment cameraFragment;
    /**
     * Read from the intent with default 0. CameraFragment reads it through getFaceType, and values
     * 0 to 6 select analytics events, titles and the finish behaviour in onActivityResult.
     */
    public int faceType;
    /**
     * Sizes the guide and is passed on to the crop screen. If the activity has no intent it keeps
     * the field default of 0, not the extra's default of 1.
     */
    public int faceNumber;
    /**
     * Created lazily by runReturnAnimation and reused on later back presses.
     */
    private Animator transitionAnimator;
    /**
     * 1 while shooting the first face and 2 for the second; chooses the avatar slot and title, and
     * CameraFragment reads it for analytics.
     */
    public int playerIndex = 1;
    private GuideView guideView;

    public int getFaceType() {
        return faceType;
    }

    public int getPlayerIndex() {
        return playerIndex;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The return animation's listener touches the fragment manager, so it is removed before the
        // animation is cancelled (cancel still calls onAnimationEnd) and cannot fire after
        // destruction.
        if (transitionAnimator != null) {
            transitionAnimator.removeAllListeners();
            transitionAnimator.cancel();
            transitionAnimator = null;
        }
    }

    /**
     * The extras are keyed by string resources, so parseIntent must read the same keys. The caller
     * receives the result under requestCode, and because finish is overridden here the result code
     * is always RESULT_OK.
     */
    public static void startCamera(Activity activity, int faceType, int faceNumber, int requestCode) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(activity.getResources().getString(R.string.extra_key_face_type), faceType);
        intent.putExtra(activity.getResources().getString(R.string.extra_key_face_number), faceNumber);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // parseIntent must run before initGuideView because faceNumber sizes the guide.
        parseIntent();
        ButterKnife.bind(this);
        initTitlebar();
        setupFragment();
        initGuideView();
    }

    private void initGuideView() {
        guideView = findViewById(R.id.guide_view);
        // Two steps per face plus one: faceNumber 1 gives 3 steps and faceNumber 2 gives 5.
        guideView.setTotalStep(faceNumber * 2 + 1);
    }

    /**
     * Only types 0 to 5 log a show event here; type 6 logs nothing on entry.
     */
    private void parseIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            faceType = intent.getIntExtra(this.getString(R.string.extra_key_face_type), 0);
            faceNumber = intent.getIntExtra(this.getString(R.string.extra_key_face_number), 1);
        }

        // Called after faceType is read because the title it sets depends on the face type.
        setPlayerIndex(1);

        switch (faceType) {
            case 0:
                // 分析
                Analytics.getInstance().logEvent("analysis_photo_show");
                break;
            case 1:
                // Duel
                Analytics.getInstance().logEvent("duel_onephoto_show");
                break;
            case 2:
                // 相似度
                Analytics.getInstance().logEvent("similarity_onephoto_show");
                break;
            case 3:
                // 艺人
                Analytics.getInstance().logEvent("artist_photo_show");
                break;
            case 4:
                // 宝宝
                Analytics.getInstance().logEvent("baby_onephoto_show");
                break;
            case 5:
                // 老年
                Analytics.getInstance().logEvent("older_page_show");
                break;
        }

    }

    private void initTitlebar() {
        titleBar.setSettingVisible(false);
        titleBar.setTitleSize(18f);
        titleBar.init();
    }

    private void setupFragment() {
        // After a configuration change the fragment manager already holds the fragment, so it is
        // looked up first to avoid adding a second one.
        cameraFragment = getSupportFragmentManager().findFragmentById(R.id.camera_layout);

        if (cameraFragment == null) {
            cameraFragment = new CameraFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.camera_layout, cameraFragment).commit();
        }

        // 设置监听
        if (cameraFragment instanceof CameraCallback) {
            ((CameraCallback) cameraFragment).setPictureListener(pictureListener);
        }
    }

    /**
     * Invoked by CameraFragment's camera callback with the JPEG bytes and the camera facing, and
     * runs the whole save-and-crop path synchronously.
     */
    private PictureListener pictureListener = new PictureListener() {
        @Override
        public void onPictureTaken(byte[] data, int facing) {
            LogUtil.logDebug(tag, "onPictureTaken " + data.length);
            processPicture(data, facing);
        }
    };

    private void processPicture(byte[] data, int facing) {
        String path = "";
        // Front-camera frames are decoded and transformed before saving; back-camera bytes are
        // written as they are.
        if (facing == CameraView.FACING_FRONT) {
            ByteArrayInputStream input = null;
            int orientation = 0;
            try {
                input = new ByteArrayInputStream(data);
                // If reading EXIF fails, orientation stays 0 and the picture is only mirrored.
                orientation = BitmapUtil.getExifRotation(input);
                LogUtil.logDebug(tag, "getExifOrientation:" + orientation);
            } catch (Exception e) {
                LogUtil.logError(tag, e);
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            Matrix matrix = new Matrix();
            // The mirror is applied first, then the rotation. For an EXIF rotation of 90, the
            // frame is flipped horizontally and then rotated by -90 degrees.
            matrix.preScale(-1, 1);
            if (orientation != 0) {
                matrix.postRotate(-orientation);
            }
            Bitmap bmRotated = null;
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions, so no pixel memory is allocated before
                // the sample size is chosen.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                // w1 takes the short side and h1 the long side, compared with the screen width and
                // height respectively.
                int w1 = Math.min(options.outWidth, options.outHeight);
                int h1 = Math.max(options.outWidth, options.outHeight);
                // Each ratio is rounded to the nearest whole number. For example, a 3000x4000 shot
                // on a 1080x1920 screen gives w1 = 2.78, rounded to 3, and h1 = 2.08, rounded to 2.
                w1 = (int) ((double) w1 / MachineUtil.getScreenWidth() + 0.5);
                h1 = (int) ((double) h1 / MachineUtil.getScreenHeight() + 0.5);
                // The sample size is the length of the (w1, h1) ratio vector. In the example,
                // sqrt(3*3 + 2*2) = 3.61, and adding 0.5 rounds it to 4. A picture no larger than
                // the screen yields 0 or 1, which BitmapFactory treats as no subsampling.
                int linerSize = w1 * w1 + h1 * h1;
                options.inSampleSize= (int) (Math.sqrt(linerSize) + 0.5);
                LogUtil.logDebug(tag, "前置摄像头拍照 options.inSampleSize:" + options.inSampleSize);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                // The filtered copy applies the matrix; a 90-degree rotation swaps its width and
                // height.
                bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (OutOfMemoryError oom) {
                LogUtil.logError(tag, oom);
                if (bitmap != null) {
                    BitmapUtil.recycle(bitmap);
                }
                System.gc();
                return;
            }
            // The decoded source is released once the transformed copy exists; only bmRotated is
            // saved.
            BitmapUtil.recycle(bitmap);

            // Only indices 1 and 2 save an avatar; any other value leaves path empty, and openCrop
            // still runs.
            if (playerIndex == 1) {
                AvatarUtil.saveFirstAvatar(this, bmRotated);
                path = AvatarUtil.getFirstAvatarPath(this);
            } else if (playerIndex == 2) {
                AvatarUtil.saveSecondAvatar(this, bmRotated);
                path = AvatarUtil.getSecondAvatarPath(this);
            }
            openCrop(path);
        } else {
            // 后置摄像头
            if (playerIndex == 1) {
                // Raw JPEG bytes are stored without decoding, so no mirroring or rotation is
                // applied on this path.
                AvatarUtil.saveFirstAvatar(this, data);
                path = AvatarUtil.getFirstAvatarPath(this);
            } else if (playerIndex == 2) {
                AvatarUtil.saveSecondAvatar(this, data);
                path = AvatarUtil.getSecondAvatarPath(this);
            }
            openCrop(path);
        }
    }

    /**
     * The guide advances before the crop screen opens. A cancelled crop steps it back in
     * onActivityResult, so the two calls stay paired.
     */
    private void openCrop(String strPath) {
        guideView.nextStep();
        CropActivity.startCrop(this, faceType, strPath, faceNumber, playerIndex, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String strPath = "";
        switch (requestCode) {
            // 100 is the request code CameraFragment passes to AlbumUtil.openAlbum with this
            // activity, so the pick lands here. A null result, such as a cancelled pick, does
            // nothing.
            case 100:
                if (data != null) {
                    // 打开相册图片
                    strPath = AlbumUtil.getPath(this, data);
                    openCrop(strPath);
                    LogUtil.logDebug(tag, "选中的相册图片：" + strPath);
                }
                break;

            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // A crop asking for the second face keeps this screen open. The guide moves
                    // one more step, past the one openCrop already took, and the title switches to
                    // the second player.
                    if (data != null && data.getBooleanExtra(getString(R.string.extra_key_choose_second), false)) {
                        guideView.nextStep();
                        setPlayerIndex(2);
                        if (faceType == 1) {
                            Analytics.getInstance().logEvent("duel_twophoto_show");
                        } else if (faceType == 2) {
                            Analytics.getInstance().logEvent("similarity_twophoto_show");
                        } else if (faceType == 4) {
                            Analytics.getInstance().logEvent("baby_twophoto_show");
                        }
                    } else if (data != null && data.getBooleanExtra(getString(R.string.extra_key_choose_first), false)) {
                        // 专为明星2页面：返回到明星选择页面Activity
                        if (faceType == 6) {
                            finish();
                        } else {
                            setPlayerIndex(1);
                            guideView.setCurrentStep(1);
                        }
                    } else {
                        // 专为明星2页面：返回到明星选择页面Activity
                        if (faceType == 6) {
                            if (data == null) {
                                data = new Intent();
                            }
                            data.putExtra(getString(R.string.extra_key_close_artist_select), true);
                            finishWithIntent(data);
                        } else {
                            finish();
                        }
                    }
                } else {
                    // Any non-OK result undoes openCrop's step; playerIndex stays as it was.
                    guideView.previousStep();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While on the second face, back returns to the first face instead of leaving the screen.
        if (playerIndex == 2) {
            runReturnAnimation();
        } else {
            super.onBackPressed();
        }
    }

    public void finishWithIntent(Intent intent) {
        if (intent != null) {
            // Replacing the activity's intent makes finish return this intent as the result data.
            setIntent(intent);
        }
        finish();
    }

    @Override
    public void finish() {
        // Every exit, including a back press or an error close from the fragment, reports
        // RESULT_OK with the current intent. That is the launch intent unless finishWithIntent
        // replaced it.
        setResult(RESULT_OK, getIntent());
        super.finish();
    }

    private void runReturnAnimation() {
        if (transitionAnimator == null) {
            // The animator has no target; it only provides timing for its listener.
            transitionAnimator = ObjectAnimator.ofInt(0, 1);
            transitionAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The camera fragment is hidden for the 300 ms run, then shown again at the
                    // end, when the state resets to player 1 and guide step 1.
                    getSupportFragmentManager().beginTransaction().hide(cameraFragment).commit();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    getSupportFragmentManager().beginTransaction().show(cameraFragment).commit();
                    setPlayerIndex(1);
                    guideView.setCurrentStep(1);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            transitionAnimator.setDuration(300);
        }

        transitionAnimator.start();
    }

    /**
     * Titles change only for some face types. Index 1 covers types 1, 2, 4, 5 and 6. Index 2
     * covers types 1 and 2 (second player) and type 4 (partner). Every other combination keeps the
     * current title.
     */
    private void setPlayerIndex(int index) {
        this.playerIndex = index;
        if (this.playerIndex == 1) {
            switch (faceType) {
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                    this.setTitle(R.string.the_first_player);
                    break;
            }
        } else if (this.playerIndex == 2) {
            switch (faceType) {
                case 1:
                case 2:
                    this.setTitle(R.string.the_second_player);
                    break;
                case 4:
                    this.setTitle(R.string.your_partner);
                    break;
            }
        }
    }

    @Override
    public boolean isImmersionEnabled() {
        return false;
    }
}
