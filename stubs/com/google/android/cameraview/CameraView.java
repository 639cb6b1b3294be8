/*
 * Stand-in for the CameraView fork the app uses (com.google.android.cameraview.CameraView and its
 * Callback), written from camera/CameraFragment.java and CameraActivity.java. A device stand-in: a
 * black view with no preview. start/stop open and close it with onCameraOpened/onCameraClosed;
 * takePicture reports onStartTake and then, on the main looper, hands onPictureTaken the bytes of
 * the JPEG file named by the System property "camera.image" (default "stubs/camera.jpg", relative
 * to the working directory), or null when that file cannot be read.
 */
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private static final String TAG = "CameraView";

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    /** System property naming the JPEG file a capture returns, and its default. */
    public static final String IMAGE_PROPERTY = "camera.image";
    public static final String DEFAULT_IMAGE = "stubs/camera.jpg";

    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean opened;
    private int facing = FACING_BACK;
    // Kept as the device's settings; the stand-in returns the file as it is.
    private boolean autoFocus;
    private boolean maxPictureSize = true;
    private boolean manualFocusable;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void start() {
        if (opened) {
            return;
        }
        opened = true;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        if (!opened) {
            return;
        }
        opened = false;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraClosed(this);
        }
    }

    public boolean isCameraOpened() {
        return opened;
    }

    /** Switching the facing of an open camera reopens it. */
    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        if (opened) {
            stop();
            start();
        }
    }

    public int getFacing() {
        return facing;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setMaxPictureSize(boolean maxPictureSize) {
        this.maxPictureSize = maxPictureSize;
    }

    /** When true, a tap on the view asks for focus there (Callback.onFocusArea). */
    public void setManualFocusable(boolean manualFocusable) {
        this.manualFocusable = manualFocusable;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void takePicture() {
        if (!opened) {
            return;
        }
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onStartTake();
        }
        Log.i(TAG, "capture, facing " + facing + ", autoFocus " + autoFocus + ", maxPictureSize " + maxPictureSize);
        final int shotFacing = facing;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                byte[] data = readImage();
                for (Callback callback : new ArrayList<>(callbacks)) {
                    callback.onPictureTaken(CameraView.this, data, shotFacing);
                }
            }
        });
    }

    private static byte[] readImage() {
        File file = new File(System.getProperty(IMAGE_PROPERTY, DEFAULT_IMAGE));
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "cannot read the camera image " + file.getAbsolutePath() + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (manualFocusable && opened) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (Callback callback : new ArrayList<>(callbacks)) {
                    callback.onFocusArea(event.getX(), event.getY());
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** What the camera reports. Every method does nothing unless overridden. */
    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        /** data is the JPEG, or null when the capture produced nothing. */
        public void onPictureTaken(CameraView cameraView, byte[] data, int facing) {
        }

        public void onStartTake() {
        }

        public void onSetUpPreviewError() {
        }

        public void onFocusArea(float x, float y) {
        }

        public void onOpenCameraError(RuntimeException e) {
        }

        public void onUseCamera1() {
        }
    }
}
