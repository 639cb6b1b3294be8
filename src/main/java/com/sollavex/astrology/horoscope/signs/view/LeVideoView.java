/*
 * Plays a raw video resource on a loop inside a TextureView that it adds to itself. setUri builds
 * the resource Uri and tears down any earlier TextureView and player. It then reads the video's
 * size, makes a looping MediaPlayer, and adds a TextureView whose height keeps the video's aspect
 * ratio at full screen width. Once that TextureView's SurfaceTexture is ready, a background thread
 * binds the player to it and prepares it, and the prepared callback starts playback. releasePlayer
 * frees the player and drops the reference.
 */
package com.sollavex.astrology.horoscope.signs.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.sollavex.astrology.horoscope.signs.global.log.LogUtil;
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;

import java.io.IOException;

public class LeVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    private Surface surface;
    private Context context;
    private Uri videoUri;
    private final String tag = getClass().getSimpleName();
    /**
     * Pixel size read from the video's metadata. It stays 0 until a read succeeds, and a later
     * failed read leaves the last good values in place.
     */
    private int videoWidth;
    private int videoHeight;

    public LeVideoView(@NonNull Context context) {
        this(context, null);
    }

    public LeVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void setupTextureView() {
        readVideoSize();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);

        textureView = new TextureView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (videoWidth != 0 && videoHeight != 0) {
            int width = MachineUtil.getScreenWidth();
            // Scales the height by screen width over video width. For example, a 1920x1080 video
            // on a 1080px-wide screen gives 1080 / 1920 * 1080 = 607.5, cast to 607. Without a
            // known size the view stays MATCH_PARENT wide and WRAP_CONTENT tall.
            params.height = (int) ((float) width / videoWidth * videoHeight);
            params.width = width;
        }
        textureView.setLayoutParams(params);
        addView(textureView);
        // The listener is set last, so nothing is prepared or played until
        // onSurfaceTextureAvailable fires for this TextureView.
        textureView.setSurfaceTextureListener(this);
    }


    /**
     * 获取视频宽高
     */
    private void readVideoSize() {
        // 获取视频文件的信息
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            if (videoUri != null) {
                retr.setDataSource(context, videoUri);
                String videoWidthString = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String videoHeightString = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // A missing metadata key yields null, which makes Integer.valueOf throw
                // NumberFormatException. The catch below logs it and the old size is kept.
                videoWidth = Integer.valueOf(videoWidthString);
                videoHeight = Integer.valueOf(videoHeightString);
            }
        } catch (Exception e) {
            LogUtil.logError(tag, e);
        } finally {
            // release declares IOException from API 29 on.
            try {
                retr.release();
            } catch (IOException e) {
                LogUtil.logError(tag, e);
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        //在子线程中prepare播放,并设置可以渲染的surface
        this.surface = new Surface(surface);
        // Preparation runs on its own thread because prepare() blocks until the data source is
        // ready. The surface field is assigned just above so the thread can hand it to the player.
        PrepareThread videoRunnable = new PrepareThread();
        videoRunnable.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        this.surface = null;
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void setUri(@RawRes int videoRaw) {
        videoUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + videoRaw);

        // Must run before setupTextureView so the old TextureView is removed and the old player
        // released before a new one is made.
        clearVideo();
        setupTextureView();
    }


    private class PrepareThread extends Thread {
        @Override
        public void run() {
            try {
                mediaPlayer.setDataSource(context, videoUri);
                mediaPlayer.setSurface(surface);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Registered before prepare() so the callback fires once preparation ends and
                // starts playback, which repeats because looping was enabled at creation.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                    }
                });
                mediaPlayer.prepare();
            } catch (Exception e) {
                LogUtil.logError(tag, e);
            }
        }
    }

    /**
     * Does nothing until a TextureView has been added, so the first setUri call skips the release.
     */
    private void clearVideo() {
        if (textureView != null) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            removeView(textureView);
            textureView = null;
        }
    }

    /**
     * Safe to call repeatedly, because the null check skips release after the first call.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }
}
