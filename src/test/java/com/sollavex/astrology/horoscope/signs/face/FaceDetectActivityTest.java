/*
 * Runs each face feature, chosen by its extra_key_face_type number, from FaceDetectActivity to its
 * result screen against servers started once for the whole class. Each test writes the avatar
 * files with crops, then asks the same servers directly through facePlus or detectedFace for the
 * expected answer and compares it with the text the screen shows. scan builds FaceDetectActivity
 * and waits for the activity it starts; open checks that intent's target and builds the screen.
 */
package com.sollavex.astrology.horoscope.signs.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.camera.CameraActivity;
import com.sollavex.astrology.horoscope.signs.face.analysis.ArtistImages;
import com.sollavex.astrology.horoscope.signs.util.AvatarUtil;
import com.sollavex.face_plus.api.ApiClient;
import com.sollavex.face_plus.bean.ListBucketResult;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;

import server.Servers;

import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.app;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.base64;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.click;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.crops;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.detectedFace;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.facePlus;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.nextStarted;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.photo;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.resetApp;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.startServers;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each feature's scan through FaceDetectActivity and the Face++ replacement, and its result screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceDetectActivityTest {

    /**
     * Two photos in different colours, written anew for each test and handed to crops, which fills
     * the first and second avatar files.
     */
    private File me;
    private File partner;

    @BeforeClass
    public static void startReplacements() throws Exception {
        startServers();
    }

    @AfterClass
    public static void stopReplacements() {
        Servers.stopAll();
    }

    @Before
    public void setUp() throws Exception {
        resetApp();
        me = photo("me", true, Color.rgb(224, 172, 140));
        partner = photo("partner", true, Color.rgb(120, 80, 60));
    }

    @Test
    public void beautyAnalysisShowsTheFacesScoresUncovered() throws Exception {
        crops(me, null);
        // detectedFace is run on the same avatar file the activity sends, so its attributes give
        // the expected values.
        JsonObject attributes = detectedFace(first()).getAsJsonObject("attributes");
        FaceDetectResultActivity result = open(FaceDetectResultActivity.class, scan(0));
        String gender = attributes.getAsJsonObject("gender").get("value").getAsString();
        // The score is picked by the detected gender: male_score for "Male", female_score for any
        // other value.
        double beauty = attributes.getAsJsonObject("beauty").get("Male".equals(gender) ? "male_score" : "female_score").getAsDouble();
        assertEquals(String.valueOf(beauty), text(result, R.id.tv_beauty));
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_skin).getVisibility());
        // the beauty analysis is free: no subscription cover over it
        assertEquals(View.GONE, result.findViewById(R.id.cover_layout).getVisibility());
    }

    @Test
    public void duelShowsBothFacesScoresAndTheWinner() throws Exception {
        crops(me, partner);
        double beauty1 = beauty(detectedFace(first())), beauty2 = beauty(detectedFace(second()));
        // Delta 0 makes any difference count; equal scores would hide both winner marks and let
        // the checks below pass without a winner.
        assertNotEquals(beauty1, beauty2, 0);
        FacePkResultActivity result = open(FacePkResultActivity.class, scan(1));
        assertEquals(String.valueOf(beauty1), text(result, R.id.tv_beauty_1));
        assertEquals(String.valueOf(beauty2), text(result, R.id.tv_beauty_2));
        // Only the mark beside the higher score may be visible.
        assertEquals(beauty1 > beauty2, result.findViewById(R.id.iv_win_left).getVisibility() == View.VISIBLE);
        assertEquals(beauty2 > beauty1, result.findViewById(R.id.iv_win_right).getVisibility() == View.VISIBLE);
    }

    @Test
    public void similarityShowsTheComparedLikeness() throws Exception {
        crops(me, partner);
        double confidence = facePlus("compare", "image_base64_1", base64(first()), "image_base64_2", base64(second()))
                .get("confidence").getAsDouble();
        FaceSimilarResultActivity result = open(FaceSimilarResultActivity.class, scan(2));
        // Two decimals and a percent sign in the default locale, e.g. 87.456 becomes "87.46%".
        assertEquals(String.format(Locale.getDefault(), "%.2f%%", confidence), text(result, R.id.tv_similar));
    }

    @Test
    public void artistLookAlikeShowsTheBestMatchOfTheArtistSet() throws Exception {
        crops(me, null);
        // Searches the face set named by R.string.faceset_name and asks only for the best match.
        JsonObject best = facePlus("search", "image_base64", base64(first()), "outer_id", app().getString(R.string.faceset_name),
                "return_result_count", "1").getAsJsonArray("results").get(0).getAsJsonObject();
        FaceArtistResultActivity result = open(FaceArtistResultActivity.class, scan(3));
        assertEquals(best.get("user_id").getAsString(), text(result, R.id.tv_name));
        // The int cast truncates, e.g. a confidence of 76.9 shows as "76%".
        assertEquals((int) best.get("confidence").getAsFloat() + "%", text(result, R.id.tv_similar));
    }

    @Test
    public void babyIsThePartnersBestMatchAmongTheBabiesOfTheFirstFacesSet() throws Exception {
        crops(me, partner);
        String ethnicity = detectedFace(first()).getAsJsonObject("attributes").getAsJsonObject("ethnicity").get("value").getAsString();
        // WHITE and BLACK have their own baby set; every other ethnicity value uses
        // facesigns_baby_asian. The set follows the first face, but the second face's image is
        // searched in it.
        String set = Arrays.asList("WHITE", "BLACK").contains(ethnicity)
                ? "facesigns_baby_" + ethnicity.toLowerCase(Locale.ROOT) : "facesigns_baby_asian";
        String baby = facePlus("search", "image_base64", base64(second()), "outer_id", set, "return_result_count", "1")
                .getAsJsonArray("results").get(0).getAsJsonObject().get("user_id").getAsString();
        Intent intent = scan(4);
        // No screen text is compared here: the intent must carry the baby id and ethnicity, and
        // the screen only has to open.
        assertEquals(FaceBabyResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(baby, intent.getStringExtra(app().getString(R.string.extra_key_user_id)));
        assertEquals(ethnicity, intent.getStringExtra(app().getString(R.string.extra_key_ethnicity)));
        open(FaceBabyResultActivity.class, intent);
    }

    @Test
    public void olderDrawsTheAgedPhotoOverTheFirstPhoto() throws Exception {
        crops(me, null);
        Intent intent = new Intent(app(), FaceDetectActivity.class)
                .putExtra(app().getString(R.string.extra_key_face_type), 5)
                .putExtra(app().getString(R.string.extra_key_chooose_age), 60);
        // Type 5 with age 60, as CropActivity sends after an age is chosen.
        Intent next = resultOf(Robolectric.buildActivity(FaceDetectActivity.class, intent).setup().get());
        // the age mask now lies over the face: its middle is no longer the skin colour
        int middle = decode(Paths.get(first())).getPixel(240, 330);
        // A summed channel difference above 60 means this pixel moved well away from the skin
        // colour.
        assertTrue(Math.abs(Color.red(middle) - 224) + Math.abs(Color.green(middle) - 172) + Math.abs(Color.blue(middle) - 140) > 60);
        open(FaceOlderResultActivity.class, next);
    }

    @Test
    public void newArtistComparesWithTheArtistPickedFromTheBucket() throws Exception {
        // Clearing ArtistImages' static list makes the picker start empty, so the four grid items
        // it waits for are loaded during this test.
        ArtistImages.getArtistContents().clear();
        Intent pickerIntent = new Intent(app(), FaceArtistSelectActivity.class)
                .putExtra(app().getString(R.string.extra_key_face_type), 6)
                .putExtra(app().getString(R.string.extra_key_face_number), 1);
        FaceArtistSelectActivity picker = Robolectric.buildActivity(FaceArtistSelectActivity.class, pickerIntent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_artist_images);
        waitUntil(() -> grid.getAdapter().getItemCount() == 4 && grid.findViewHolderForAdapterPosition(1) != null);
        // The artist at position 1 is picked; its shown name is kept and
        // ArtistImages.getCurrentContent later gives its image URL for the expected compare.
        click(grid.findViewHolderForAdapterPosition(1).itemView);
        String name = text(picker, R.id.tv_select_name);
        click(picker.findViewById(R.id.tv_next));
        assertEquals(6, nextStarted(picker, CameraActivity.class).getIntExtra(app().getString(R.string.extra_key_face_type), -1));

        crops(me, null);
        String artistUrl = ArtistImages.getCurrentContent().getImageUrl();
        double confidence = facePlus("compare", "image_url1", artistUrl, "image_base64_2", base64(first())).get("confidence").getAsDouble();
        FaceNewArtistResultActivity result = open(FaceNewArtistResultActivity.class, scan(6));
        assertEquals(name, text(result, R.id.tv_name));
        // Truncated by the int cast, as in the artist look-alike screen.
        assertEquals((int) confidence + "%", text(result, R.id.tv_similar));
    }

    @Test
    public void bucketListingOfAnEmptyPrefixHasNoContents() throws Exception {
        String bucket = System.getProperty("face.bucket.url");
        // The prefix added to face.bucket.url matches no objects, so the listing must come back
        // empty; finally restores the URL for the other tests.
        System.setProperty("face.bucket.url", bucket + "?prefix=nothing/");
        try {
            Object[] answer = new Object[1];
            // Either the listing or the error is stored; the assertion message shows which one
            // arrived.
            ApiClient.Companion.getInstance().listBuckets().subscribe(listing -> answer[0] = listing, error -> answer[0] = error);
            waitUntil(() -> answer[0] != null);
            assertTrue(String.valueOf(answer[0]), answer[0] instanceof ListBucketResult
                    && ((ListBucketResult) answer[0]).getContents().isEmpty());
        } finally {
            System.setProperty("face.bucket.url", bucket);
        }
    }

    /** FaceDetectActivity with the intent CropActivity sends, run until it opens its result page. */
    static Intent scan(int type) throws Exception {
        // Only the face type is set, as in the intent CropActivity sends.
        Intent intent = new Intent(app(), FaceDetectActivity.class).putExtra(app().getString(R.string.extra_key_face_type), type);
        return resultOf(Robolectric.buildActivity(FaceDetectActivity.class, intent).setup().get());
    }

    static Intent resultOf(Activity detect) throws Exception {
        Intent[] next = new Intent[1];
        // Polls until FaceDetectActivity has started its next activity, which it does once the
        // server calls have answered.
        waitUntil(() -> (next[0] = shadowOf(detect).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails at once if the scan opened a different result screen than the test expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs tasks the screen posted during setup before its views are read.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Bitmap decode(Path path) throws Exception {
        byte[] data = Files.readAllBytes(path);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static double beauty(JsonObject face) {
        JsonObject attributes = face.getAsJsonObject("attributes");
        // Same gender rule as the beauty analysis: any value other than "Male" reads female_score.
        boolean male = "Male".equals(attributes.getAsJsonObject("gender").get("value").getAsString());
        return attributes.getAsJsonObject("beauty").get(male ? "male_score" : "female_score").getAsDouble();
    }

    private static String first() {
        return AvatarUtil.getFirstAvatarPath(app());
    }

    private static String second() {
        return AvatarUtil.getSecondAvatarPath(app());
    }
}
