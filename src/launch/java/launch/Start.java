package launch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.sollavex.astrology.horoscope.signs.MainActivity;
import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.camera.CropActivity;
import com.sollavex.astrology.horoscope.signs.face.FaceFragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import server.Servers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, in its host Robolectric: first the replacement servers of stubs/server on
 * their loopback ports, then the launcher activity of the manifest, whose timer opens MainActivity; the beauty
 * analysis is taken to its crop screen; last the device screen is unlocked, which shows the screen video. Each
 * screen shown, the three tabs among them, is saved as a PNG under target/screens.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        for (Map.Entry<String, String> setting : Servers.startAll(false).entrySet()) {
            System.setProperty(setting.getKey(), setting.getValue());
        }
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        Servers.stopAll();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Phone {

        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = show(launcher, "splash");

            // SplashActivity's timer runs on a background scheduler and posts to the main thread.
            Thread.sleep(3500);
            shadowOf(Looper.getMainLooper()).idle();
            Activity main = show(shadowOf(splash).getNextStartedActivity(), "main_face");

            // The free beauty analysis: its row opens the camera, whose shot (the camera stand-in's stubs/camera.jpg)
            // goes to the crop screen. The user allows the camera and storage when asked.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            RecyclerView features = main.findViewById(R.id.rv_face);
            FaceFragment faceTab = (FaceFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_content + ":0");
            int beauty = 0;
            while (faceTab.getItems().get(beauty).getType() != 0) {
                beauty++;
            }
            features.scrollToPosition(beauty);
            shadowOf(Looper.getMainLooper()).idle();
            features.findViewHolderForAdapterPosition(beauty).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Activity camera = show(shadowOf(main).getNextStartedActivity(), "camera");
            click(camera, R.id.iv_take_picture);
            Activity crop = Robolectric.buildActivity(CropActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
            while (((ImageView) crop.findViewById(R.id.photo_view)).getDrawable() == null) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            save(crop, "crop");

            click(main, R.id.main_horoscope);
            save(main, "main_horoscope");
            Intent selector = shadowOf(main).getNextStartedActivity();
            if (selector != null) {
                show(selector, "select_horoscope");
            }
            click(main, R.id.main_function);
            save(main, "main_function");

            // The user unlocks the device screen: the screen video that MainActivity requested shows.
            while (shadowOf(app).getNextStartedActivity() != null) {
            }
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            shadowOf(Looper.getMainLooper()).idle();
            Intent screenVideo = shadowOf(app).getNextStartedActivity();
            if (screenVideo != null) {
                show(screenVideo, "screen_video_activity");
                // The ad SDK stand-in plays the video in a dialog over that activity.
                save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ad video", "screen_video");
            }
        }

        private static void click(Activity activity, int id) {
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        @SuppressWarnings("unchecked")
        private static Activity show(Intent intent, String name) throws Exception {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            save(activity, name);
            return activity;
        }

        private static void save(Activity activity, String name) throws Exception {
            save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName(), name);
        }

        private static void save(View root, String what, String name) throws Exception {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screens", name + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(what + ": " + file.getAbsolutePath());
        }
    }
}
