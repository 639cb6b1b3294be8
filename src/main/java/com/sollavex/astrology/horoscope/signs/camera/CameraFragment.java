/*
 * Shows the camera preview under a cover image, with buttons to shoot, flip the camera and open
 * the album. Captured JPEG bytes go to the PictureListener the host installs through
 * CameraCallback. The host is expected to be a CameraActivity: onAttach stores it, and the click
 * handlers and picture callback read its face type and player index to pick analytics events. The
 * camera restarts on every onResume once camera and storage permissions are granted, and stops on
 * pause and stop. A missing camera, a denied permission or an open or preview error closes the
 * host. A black overlay fades out when each shot starts.
 */
package com.sollavex.astrology.horoscope.signs.camera;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.cameraview.CameraView;
import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.basic.BasicFragment;
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics;
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil;
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;
import com.sollavex.astrology.horoscope.signs.global.log.ToastUtil;
import com.sollavex.astrology.horoscope.signs.util.AlbumUtil;
import com.sollavex.astrology.horoscope.signs.util.PermissionUtil;
import com.sollavex.astrology.horoscope.signs.view.CoverView;

public class CameraFragment extends BasicFragment implements CameraCallback {
    /**
     * Set by the host before a picture can arrive; onPictureTaken calls it without a null check.
     */
    protected PictureListener pictureListener;
    /**
     * A new animator is created for each shot; this keeps only the latest so onDetach can cancel
     * it.
     */
    private ValueAnimator blackAnimator;
    /**
     * Set only when the host is a CameraActivity; the click handlers and picture callback
     * dereference it directly.
     */
    private CameraActivity activity;

    @BindView(R.id.camera)
    CameraView mCameraView;

    @BindView(R.id.cover_view)
    CoverView mCoverView;

    @BindView(R.id.v_black)
    View mBlackView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CameraActivity) {
            activity = (CameraActivity) context;
        }
    }


    /**
     * The shot is taken only while the camera is open; its bytes arrive later through
     * cameraCallback.onPictureTaken.
     */
    @OnClick(R.id.iv_take_picture)
    public void takePicture() {
        LogUtil.logDebug("CameraFragment", "takePicture");
        if (mCameraView != null && mCameraView.isCameraOpened()) {
            mCameraView.setAutoFocus(true);
            mCameraView.takePicture();
        }
    }

    /**
     * The facing toggles only while the camera is open, but the switch event is logged either way;
     * types 5 and 6 log none.
     */
    @OnClick(R.id.iv_change_camera)
    public void changeCamera() {
        if (mCameraView != null && mCameraView.isCameraOpened()) {
            if (mCameraView.getFacing() == CameraView.FACING_BACK) {
                mCameraView.setFacing(CameraView.FACING_FRONT);
            } else {
                mCameraView.setFacing(CameraView.FACING_BACK);
            }
        }

        int playerIndex = activity.getPlayerIndex();
        switch (activity.getFaceType()) {
            case 0:
                Analytics.getInstance().logEvent("analysis_photo_switch");
                break;
            case 1:
                if (playerIndex == 1) {
                    Analytics.getInstance().logEvent("duel_onephoto_switch");
                } else if (playerIndex == 2) {
                    Analytics.getInstance().logEvent("duel_twophoto_switch");
                }
                break;
            case 2:
                if (playerIndex == 1) {
                    Analytics.getInstance().logEvent("similarity_onephoto_switch");
                } else if (playerIndex == 2) {
                    Analytics.getInstance().logEvent("similarity_twophoto_switch");
                }
                break;
            case 3:
                Analytics.getInstance().logEvent("artist_photo_switch");
                break;
            case 4:
                if (playerIndex == 1) {
                    Analytics.getInstance().logEvent("baby_onephoto_switch");
                } else if (playerIndex == 2) {
                    Analytics.getInstance().logEvent("baby_twophoto_switch");
                }
                break;
        }
    }


    @OnClick(R.id.iv_album)
    public void openAlbum() {
        // Launched through the host activity so that request 100 returns to
        // CameraActivity.onActivityResult. If no activity is available the album does not open,
        // but the gallery event is still logged.
        Activity activity = getSafeActivity();

        if (activity != null) {
            AlbumUtil.openAlbum(activity, 100);
        }

        int playerIndex = this.activity.getPlayerIndex();
        switch (this.activity.getFaceType()) {
            case 0:
                Analytics.getInstance().logEvent("analysis_photo_gallery");
                break;
            case 1:
                if (playerIndex == 1) {
                    Analytics.getInstance().logEvent("duel_onephoto_gallery");
                } else if (playerIndex == 2) {
                    Analytics.getInstance().logEvent("duel_twophoto_gallery");
                }
                break;
            case 2:
                if (playerIndex == 1) {
                    Analytics.getInstance().logEvent("similarity_onephoto_gallery");
                } else if (playerIndex == 2) {
                    Analytics.getInstance().logEvent("similarity_twophoto_gallery");
                }
                break;
            case 3:
                Analytics.getInstance().logEvent("artist_photo_gallery");
                break;
            case 4:
                if (playerIndex == 1) {
                    Analytics.getInstance().logEvent("baby_onephoto_gallery");
                } else if (playerIndex == 2) {
                    Analytics.getInstance().logEvent("baby_twophoto_gallery");
                }
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        // Binding must happen before setupCamera and setupCover because they use the injected
        // views.
        ButterKnife.bind(this, view);
        setupCamera();
        setupCover();

        return view;
    }

    private void setupCamera() {
        mCameraView.addCallback(cameraCallback);
        mCameraView.setMaxPictureSize(false);
        mCameraView.setManualFocusable(true);
    }

    private void setupCover() {
        mCoverView.setImage(R.drawable.cover_pic);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logDebug("CameraFragment", "onResume");

        // When no camera is available, the permission flow is skipped and the host closes after a
        // toast.
        if (!PermissionUtil.isCameraAvailable()) {
            ToastUtil.show(getActivity(), R.string.permission_deny);
            finishActivity();
            return;
        }

        if (PermissionUtil.checkPermission(this, "android.permission.CAMERA")
                && PermissionUtil.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // Stopping before starting reopens the camera cleanly even if a previous session was
            // still running.
            mCameraView.stop();
            mCameraView.start();
        } else {
            PermissionUtil.requestPermissions(this,
                    new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"},
                    (permissions, grantResults) -> {
                        // A null grantResults counts as granted; any single refusal closes the
                        // host.
                        boolean granted = true;
                        if (grantResults != null) {
                            for (int r : grantResults) {
                                if (r != PackageManager.PERMISSION_GRANTED) {
                                    granted = false;
                                    break;
                                }
                            }
                        }
                        if (granted) {
                            mCameraView.stop();
                            mCameraView.start();
                        } else {
                            finishActivity();
                        }
                    });
        }
    }

    @Override
    public void onPause() {
        // Stopped here and again in onStop, so the camera is released whichever callback arrives.
        mCameraView.stop();
        super.onPause();
    }

    @Override
    public void onStop() {
        mCameraView.stop();
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (blackAnimator != null) {
            // Cancelling triggers onAnimationCancel, which hides the black overlay.
            blackAnimator.cancel();
            blackAnimator = null;
        }
    }

    @Override
    public void setPictureListener(PictureListener listener) {
        this.pictureListener = listener;
    }

    private CameraView.Callback cameraCallback = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            LogUtil.logDebug("CameraFragment", "onCameraOpened");

        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            LogUtil.logDebug("CameraFragment", "onCameraClosed");

        }

        @Override
        public void onPictureTaken(CameraView cameraView, byte data[], int facing) {
            // A null frame produces no listener call; the camera restarts to recover the preview.
            if (data == null) {
                cameraView.stop();
                cameraView.start();
                return;
            }

            // Removes an overlay still fading from onStartTake so the preview is not left dimmed.
            if (mBlackView.getVisibility() == View.VISIBLE) {
                LogUtil.logDebug("CameraFragment", "mBlackView setInvisible");
                mBlackView.setVisibility(View.GONE);
            }

            LogUtil.logDebug("CameraFragment", "onPictureTaken " + data.length);

            // The host processes the picture synchronously and may launch the crop screen before
            // the analytics below are logged.
            pictureListener.onPictureTaken(data, facing);

            int playerIndex = activity.getPlayerIndex();
            // Types 3, 5 and 6 log one event regardless of player; types 1, 2 and 4 split by
            // player index.
            switch (activity.getFaceType()) {
                case 0:
                    Analytics.getInstance().logEvent("analysis_photo_take");
                    break;
                case 1:
                    if (playerIndex == 1) {
                        Analytics.getInstance().logEvent("duel_onephoto_take");
                    } else if (playerIndex == 2) {
                        Analytics.getInstance().logEvent("duel_twophoto_take");
                    }
                    break;
                case 2:
                    if (playerIndex == 1) {
                        Analytics.getInstance().logEvent("similarity_onephoto_take");
                    } else if (playerIndex == 2) {
                        Analytics.getInstance().logEvent("similarity_twophoto_take");
                    }
                    break;
                case 3:
                    Analytics.getInstance().logEvent("artist_photo_take");
                    break;
                case 4:
                    if (playerIndex == 1) {
                        Analytics.getInstance().logEvent("baby_onephoto_take");
                    } else if (playerIndex == 2) {
                        Analytics.getInstance().logEvent("baby_twophoto_take");
                    }
                    break;
                case 5:
                    Analytics.getInstance().logEvent("older_photo_take");
                    break;
                case 6:
                    Analytics.getInstance().logEvent("artist2_page_next");
                    break;
            }
        }

        @Override
        public void onStartTake() {
            LogUtil.logDebug("CameraFragment", "onStartTake");
            // Called when a capture begins, before the bytes reach onPictureTaken.
            startBlackFadeAnimation();
        }

        @Override
        public void onSetUpPreviewError() {
            // Closes the host before the library's default handling runs.
            finishActivity();
            super.onSetUpPreviewError();
        }

        @Override
        public void onFocusArea(float x, float y) {

        }

        @Override
        public void onOpenCameraError(RuntimeException e) {
            LogUtil.logError("CameraFragment", e);
            if (getActivity() != null) {
                // CameraActivity overrides finish, so even this error exit returns RESULT_OK to
                // its caller.
                getActivity().finish();
            }
        }

        @Override
        public void onUseCamera1() {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    };

    /**
     * Alpha runs from 1 to 0, so the overlay starts opaque and clears. It becomes visible at the
     * start and is hidden on end or cancel. A second call replaces blackAnimator without
     * cancelling the earlier one.
     */
    public void startBlackFadeAnimation() {
        blackAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        blackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mBlackView.setAlpha(1.0f - value);
            }
        });
        blackAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtil.logDebug("CameraFragment", "onAnimationStart");
                mBlackView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.logDebug("CameraFragment", "onAnimationEnd");
                mBlackView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mBlackView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        LogUtil.logDebug("CameraFragment", "MODE:" + MachineUtil.getDeviceModel());
        // One specific device model gets a 100 ms fade; all others use 300 ms.
        if ("SM-J7108".equals(MachineUtil.getDeviceModel())) {
            blackAnimator.setDuration(100);
        } else {
            blackAnimator.setDuration(300);
        }
        blackAnimator.start();
    }
}
