/*
 * Drives runtime permission requests through PermissionUtil. CameraActivity starts
 * PermissionActivity with its request, and the test answers that page. The answer must reach the
 * camera's callback, which opens the camera on a grant, or shows the deny toast and finishes on a
 * denial. A separate test shows that a request made inside a result callback still gets its own
 * result.
 */
package com.sollavex.astrology.horoscope.signs.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.cameraview.CameraView;
import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.camera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.sollavex.astrology.horoscope.signs.CoreTestSupport.latestToastText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    /**
     * The camera's permissions in the order it asks for them; assertArrayEquals compares order
     * too.
     */
    private static final String[] ASKED = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private CameraActivity camera;

    /** Opens the camera as the face tab does; it asks through PermissionUtil and the page answers. */
    private void answerCameraRequest(int result) {
        Context app = RuntimeEnvironment.getApplication();
        Intent open = new Intent().putExtra(app.getString(R.string.extra_key_face_type), 0)
                .putExtra(app.getString(R.string.extra_key_face_number), 1);
        // setup() runs create, start and resume, and during these the camera asks for permission
        // by starting an activity.
        camera = Robolectric.buildActivity(CameraActivity.class, open).setup().get();
        Intent request = shadowOf(camera).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(),
                camera.getPackageManager().resolveActivity(request, 0).activityInfo.name);

        // The page is built from the very intent the camera started, so it sees the same request.
        PermissionActivity page = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(ASKED, asked.requestedPermissions);
        // The shadow application must hold the grant as well, so that permission checks made after
        // the result agree with the granted answer.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(page.getApplication()).grantPermissions(ASKED);
        }
        // One result per requested permission, both the same.
        page.onRequestPermissionsResult(asked.requestCode, ASKED, new int[]{result, result});
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRequestMadeFromACallbackGetsItsOwnResult() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        String[] audio = {"android.permission.RECORD_AUDIO"};
        // A one-element array lets the lambda store the inner results.
        int[][] second = new int[1][];
        PermissionUtil.requestPermissions(screen, ASKED, (permissions, results) ->
                PermissionUtil.requestPermissions(screen, audio, (more, moreResults) -> second[0] = moreResults));

        // Answering the outer request runs its callback, which registers the audio request. The
        // second answer must then reach that inner callback rather than the outer one.
        PermissionUtil.notifyPermissionsResult(screen, ASKED, new int[]{0, 0});
        PermissionUtil.notifyPermissionsResult(screen, audio, new int[]{0});
        assertArrayEquals(new int[]{0}, second[0]);
    }

    @Test
    public void grantedRequestReachesTheCameraCallback() {
        answerCameraRequest(PackageManager.PERMISSION_GRANTED);
        // Granted: the camera is open, the activity stays and no toast is shown.
        assertTrue(((CameraView) camera.findViewById(R.id.camera)).isCameraOpened());
        assertFalse(camera.isFinishing());
        assertNull(latestToastText());
    }

    @Test
    public void deniedRequestReachesTheCallbackAndShowsTheDenyToast() {
        answerCameraRequest(PackageManager.PERMISSION_DENIED);
        assertFalse(((CameraView) camera.findViewById(R.id.camera)).isCameraOpened());
        assertTrue(camera.isFinishing());
        assertEquals(camera.getString(R.string.permission_deny), latestToastText());
    }
}
