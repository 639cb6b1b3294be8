/*
 * Exercises the photo path from CameraActivity through CropActivity to FaceDetectActivity with
 * real activities and native graphics. setUp resets app state, writes a test photo whose middle is
 * a known skin colour, and points the system property camera.image at it; that file is the photo
 * the camera takes. Tests click real views, hand activity results back with receiveResult, and
 * decode the saved avatar files to check their pixel size (from dp and display density), edges and
 * middle colour.
 */
package com.sollavex.astrology.horoscope.signs.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.face.FaceDetectActivity;
import com.sollavex.astrology.horoscope.signs.util.AvatarUtil;
import com.sollavex.astrology.horoscope.signs.view.GuideView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.app;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.click;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.nextStarted;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.photo;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.resetApp;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera stand-in's photo or an album pick, through CameraActivity and CropActivity, on phone-sized
 * screens (the default one is too short for the 4:3 photo and its crop frame).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class CameraActivityTest {

    /**
     * Written anew by setUp for each test; taking a picture copies this file into the current
     * player's avatar path.
     */
    private File shot;

    @Before
    public void setUp() throws Exception {
        resetApp();
        // The colour 224/172/140 is what assertSquare looks for in the middle of every saved crop.
        shot = photo("shot", true, Color.rgb(224, 172, 140));
        System.setProperty("camera.image", shot.getAbsolutePath());
    }

    @Test
    public void twoShotsAreCroppedAndSavedAsFirstAndSecondPhoto() throws Exception {
        // Face type 1 with two faces: one photo per player, and after the second crop
        // FaceDetectActivity gets type 1.
        CameraActivity camera = openCamera(1, 2);
        click(camera.findViewById(R.id.iv_take_picture));
        Intent firstCrop = nextStarted(camera, CropActivity.class);
        assertEquals(AvatarUtil.getFirstAvatarPath(app()), firstCrop.getStringExtra(app().getString(R.string.extra_key_path)));
        // Before cropping, the first avatar file holds the taken photo byte for byte.
        assertArrayEquals(Files.readAllBytes(shot.toPath()), Files.readAllBytes(new File(AvatarUtil.getFirstAvatarPath(app())).toPath()));

        CropActivity crop = openCrop(firstCrop);
        click(crop.findViewById(R.id.iv_crop));
        assertTrue(crop.isFinishing());
        // This test expects a 142 dp square on this screen; albumPickGoesToCrop, on another screen
        // qualifier, expects 250 dp.
        assertSquare(AvatarUtil.getFirstAvatarPath(app()), 142);
        // CropActivity finishes with extra_key_choose_second set to true; passing that back to the
        // camera moves it to player 2 and changes the title.
        Intent chooseSecond = shadowOf(crop).getResultIntent();
        assertTrue(chooseSecond.getBooleanExtra(app().getString(R.string.extra_key_choose_second), false));

        shadowOf(camera).receiveResult(firstCrop, Activity.RESULT_OK, chooseSecond);
        assertEquals(2, camera.getPlayerIndex());
        assertEquals(app().getString(R.string.the_second_player), ((TextView) camera.findViewById(R.id.title_text)).getText().toString());
        // the second player takes it with the front camera: the shot is decoded and mirrored before saving
        click(camera.findViewById(R.id.iv_change_camera));
        click(camera.findViewById(R.id.iv_take_picture));
        byte[] mirrored = Files.readAllBytes(new File(AvatarUtil.getSecondAvatarPath(app())).toPath());
        // The front-camera shot is decoded and re-encoded, so the file differs from the source but
        // must decode to a bitmap 480 pixels wide.
        assertFalse(Arrays.equals(Files.readAllBytes(shot.toPath()), mirrored));
        assertEquals(480, BitmapFactory.decodeByteArray(mirrored, 0, mirrored.length).getWidth());
        Intent secondCrop = nextStarted(camera, CropActivity.class);
        assertEquals(AvatarUtil.getSecondAvatarPath(app()), secondCrop.getStringExtra(app().getString(R.string.extra_key_path)));
        // The second crop carries player index 2 so CropActivity knows it is the last one.
        assertEquals(2, secondCrop.getIntExtra(app().getString(R.string.extra_key_current_index), 0));

        crop = openCrop(secondCrop);
        click(crop.findViewById(R.id.iv_crop));
        assertSquare(AvatarUtil.getSecondAvatarPath(app()), 142);
        // After the second crop CropActivity starts FaceDetectActivity itself, with the face type
        // the camera was opened with.
        Intent detect = nextStarted(crop, FaceDetectActivity.class);
        assertEquals(1, detect.getIntExtra(app().getString(R.string.extra_key_face_type), -1));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void albumPickGoesToCrop() throws Exception {
        CameraActivity camera = openCamera(0, 1);
        click(camera.findViewById(R.id.iv_album));
        // The album button starts ACTION_PICK; the test answers it with a file Uri of the shot.
        Intent pick = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        Intent crop = nextStarted(camera, CropActivity.class);
        // For an album pick CropActivity gets the picked file's own path, yet the crop is still
        // saved to the first avatar path.
        assertEquals(shot.getAbsolutePath(), crop.getStringExtra(app().getString(R.string.extra_key_path)));

        CropActivity cropActivity = openCrop(crop);
        // The guide is a short strip: the whole 4:3 photo box lies on screen under it.
        View photo = cropActivity.findViewById(R.id.photo_view);
        // Height must equal width * 4 / 3 with integer division, e.g. a box 480 pixels wide must
        // be 640 high.
        assertEquals(photo.getWidth() * 4 / 3, photo.getHeight());
        assertTrue(photo.getBottom() <= ((View) photo.getParent()).getHeight());
        click(cropActivity.findViewById(R.id.iv_crop));
        assertSquare(AvatarUtil.getFirstAvatarPath(app()), 250);
    }

    @Test
    public void olderFeaturePicksAnAge() throws Exception {
        // Face type 5: CropActivity shows the ll_older age choice instead of the crop button.
        CameraActivity camera = openCamera(5, 1);
        click(camera.findViewById(R.id.iv_take_picture));
        CropActivity crop = openCrop(nextStarted(camera, CropActivity.class));
        assertEquals(View.VISIBLE, crop.findViewById(R.id.ll_older).getVisibility());
        assertEquals(View.GONE, crop.findViewById(R.id.iv_crop).getVisibility());
        RecyclerView ages = crop.findViewById(R.id.rv_age);
        assertEquals(5, ages.getAdapter().getItemCount());
        // Position 4 is the last of the five ages; the detect intent then carries 60 as the chosen
        // age.
        click(ages.findViewHolderForAdapterPosition(4).itemView);
        click(crop.findViewById(R.id.tv_choose_age));
        Intent detect = nextStarted(crop, FaceDetectActivity.class);
        assertEquals(5, detect.getIntExtra(app().getString(R.string.extra_key_face_type), -1));
        assertEquals(60, detect.getIntExtra(app().getString(R.string.extra_key_chooose_age), -1));
    }

    @Test
    public void leavingWhileBackReturnsToTheFirstPlayerClosesTheCamera() throws Exception {
        Intent intent = new Intent(app(), CameraActivity.class)
                .putExtra(app().getString(R.string.extra_key_face_type), 1)
                .putExtra(app().getString(R.string.extra_key_face_number), 2);
        // The controller is kept so the activity can be taken through pause, stop and destroy.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        CameraActivity camera = controller.get();
        click(camera.findViewById(R.id.iv_take_picture));
        // Answering the crop with choose_second moves the camera to player 2 without running
        // CropActivity.
        shadowOf(camera).receiveResult(nextStarted(camera, CropActivity.class), Activity.RESULT_OK,
                new Intent().putExtra(app().getString(R.string.extra_key_choose_second), true));
        assertEquals(2, camera.getPlayerIndex());
        // Back starts the 300 ms return to the first player; the user leaves before it ends
        camera.onBackPressed();
        // The delayed return started by back is still queued when the activity finishes and is
        // torn down; the test only requires that teardown reaches isDestroyed.
        camera.finish();
        controller.pause().stop().destroy();
        assertTrue(camera.isDestroyed());
    }

    @Test
    public void guideWidthFollowsTheNumberOfFaces() {
        CameraActivity camera = openCamera(0, 1);
        GuideView guide = camera.findViewById(R.id.guide_view);
        // The guide's layout width in pixels: 300 dp times density, rounded, e.g. 600 at density
        // 2.
        int layoutWidth = Math.round(300 * app().getResources().getDisplayMetrics().density);
        // With one face the guide is narrowed to three quarters of that width by integer division,
        // e.g. 600 becomes 450.
        assertEquals(3 * layoutWidth / 4, guide.getLayoutParams().width);
        // the same guide for two faces: all four number markers at the layout's width
        guide.setTotalStep(5);
        assertEquals(layoutWidth, guide.getLayoutParams().width);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.three).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.four).getVisibility());
        // a guide as wide as its parent stays so for one face
        GuideView wide = new GuideView(camera);
        ((ViewGroup) guide.getParent()).addView(wide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        wide.setTotalStep(3);
        // A MATCH_PARENT width is left as it is and not scaled to three quarters.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, wide.getLayoutParams().width);
    }

    /** CameraActivity with the intent CameraActivity.startCamera sends. */
    static CameraActivity openCamera(int type, int faces) {
        Intent intent = new Intent(app(), CameraActivity.class)
                .putExtra(app().getString(R.string.extra_key_face_type), type)
                .putExtra(app().getString(R.string.extra_key_face_number), faces);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // Runs what setup posted to the main looper before the test touches views.
        ShadowLooper.idleMainLooper();
        return camera;
    }

    /** CropActivity once its photo is shown. */
    static CropActivity openCrop(Intent intent) throws Exception {
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // The photo appears after setup returns, so waitUntil polls until photo_view has a
        // drawable before any crop click.
        waitUntil(() -> ((ImageView) crop.findViewById(R.id.photo_view)).getDrawable() != null);
        return crop;
    }

    /** The saved crop is a square of the given size cut around the middle of the photo, the face. */
    private static void assertSquare(String path, int dp) throws Exception {
        byte[] data = Files.readAllBytes(new File(path).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Expected side in pixels, e.g. 142 dp at density 2 gives 284.
        int side = Math.round(dp * app().getResources().getDisplayMetrics().density);
        assertEquals(side, saved.getWidth());
        assertEquals(side, saved.getHeight());
        // Photo pixels from edge to edge: no black bands at the sides.
        assertTrue(saved.getPixel(0, side / 2) != Color.BLACK && saved.getPixel(side - 1, side / 2) != Color.BLACK);
        int middle = saved.getPixel(side / 2, side / 2);
        // The summed per-channel difference from 224/172/140 must stay under 30, which allows for
        // small drift from scaling.
        assertTrue(Math.abs(Color.red(middle) - 224) + Math.abs(Color.green(middle) - 172) + Math.abs(Color.blue(middle) - 140) < 30);
    }
}
