/*
 * Builds Face++ and Tencent answers from JSON with Gson, runs them through FaceResultMapper and
 * checks the fields of the FaceDetectResult it makes. The Face++ fixture keeps fixed landmarks,
 * beauty, skin and smile values and varies only gender, emotions and smile, so each expected
 * number traces back to one input. The Tencent fixture varies only gender and expression.
 */
package com.sollavex.astrology.horoscope.signs.face.analysis;

import cn.xsshome.taip.bean.TencentDetectResult;

import com.google.gson.Gson;
import com.sollavex.astrology.horoscope.signs.face.bean.FaceDetectResult;
import com.sollavex.face_plus.bean.FaceplusDetectResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** Scores and labels FaceResultMapper makes of a Face++ or a Tencent answer. */
@RunWith(RobolectricTestRunner.class)
public class FaceResultMapperTest {

    /**
     * Landmarks for the Face++ fixture; the nose contour points feed the first nose point checked
     * below.
     */
    private static final String POINTS = "\"left_eyebrow_left_corner\":{\"x\":10,\"y\":10},\"right_eyebrow_right_corner\":{\"x\":90,\"y\":10},"
            + "\"left_eye_left_corner\":{\"x\":20,\"y\":20},\"left_eye_right_corner\":{\"x\":40,\"y\":20},"
            + "\"right_eye_left_corner\":{\"x\":60,\"y\":20},\"right_eye_right_corner\":{\"x\":80,\"y\":20},"
            + "\"contour_left4\":{\"x\":5,\"y\":50},\"contour_right4\":{\"x\":95,\"y\":50},"
            + "\"nose_contour_left1\":{\"x\":44,\"y\":40},\"nose_contour_right1\":{\"x\":56,\"y\":44},\"nose_tip\":{\"x\":50,\"y\":55},"
            + "\"mouth_left_corner\":{\"x\":35,\"y\":70},\"mouth_upper_lip_top\":{\"x\":50,\"y\":65},"
            + "\"mouth_right_corner\":{\"x\":65,\"y\":70},\"mouth_lower_lip_bottom\":{\"x\":50,\"y\":78}";

    @Test
    public void facePlusBeautyFollowsGenderHealthIsTheHighestSkinScoreAndExpressionWeighsTheMainEmotion() {
        FaceplusDetectResult answer = facePlus("Female", "\"anger\":1,\"disgust\":1,\"fear\":1,\"happiness\":80,\"neutral\":15,\"sadness\":1,\"surprise\":1", 60);
        FaceDetectResult female = FaceResultMapper.INSTANCE.fromFaceplus(answer);
        assertEquals("Female", female.getGender());
        // A Female answer takes female_score 72.5; the Male one below takes male_score 64.25.
        assertEquals(72.5, female.getBeauty(), 0);
        // The highest skin value is health 79.9, above acne 10, dark circle 20 and stain 5, and it
        // is cut to 79.
        assertEquals(79, female.getHealth());
        assertEquals("Happiness", female.getEmotion());
        // happiness 80 * 0.5 + smile 60 * 0.5
        assertEquals(70, female.getExpression());
        // The first nose point (50, 42) is the midpoint of nose_contour_left1 (44, 40) and
        // nose_contour_right1 (56, 44).
        assertEquals(50, female.getNose().get(0).x);
        assertEquals(42, female.getNose().get(0).y);
        // The mapped result keeps the very answer object it was made from.
        assertSame(answer, female.getDetectResult());

        FaceDetectResult male = FaceResultMapper.INSTANCE.fromFaceplus(
                facePlus("Male", "\"anger\":60,\"disgust\":10,\"fear\":10,\"happiness\":5,\"neutral\":5,\"sadness\":5,\"surprise\":5", 20));
        assertEquals(64.25, male.getBeauty(), 0);
        // Anger 60 is the largest emotion, so it names the mood.
        assertEquals("Anger", male.getEmotion());
        // anger 60 * 0.1 + smile 20 * 0.4
        assertEquals(14, male.getExpression());
    }

    @Test
    public void tencentGenderFromFiftyUpIsMaleAndExpressionRangesNameTheMood() {
        FaceDetectResult male = FaceResultMapper.INSTANCE.fromTencent(tencent(50, 70));
        // Gender 50 is the lowest value read as Male; 49 below is Female.
        assertEquals("Male", male.getGender());
        assertEquals(81.0, male.getBeauty(), 0);
        // Expression 70 is the bottom of the Laughing range; 19 below is Serious.
        assertEquals("Laughing", male.getEmotion());
        // Tencent results carry no Face++ answer.
        assertNull(male.getDetectResult());
        FaceDetectResult female = FaceResultMapper.INSTANCE.fromTencent(tencent(49, 19));
        assertEquals("Female", female.getGender());
        assertEquals("Serious", female.getEmotion());
    }

    /**
     * One face with the fixed landmarks and scores, plus the given gender, emotion values and
     * smile.
     */
    private static FaceplusDetectResult facePlus(String gender, String emotion, int smile) {
        String json = "{\"faces\":[{\"face_token\":\"t\",\"landmark\":{" + POINTS + "},\"attributes\":{"
                + "\"gender\":{\"value\":\"" + gender + "\"},\"age\":{\"value\":30},"
                + "\"beauty\":{\"female_score\":72.5,\"male_score\":64.25},"
                + "\"skinstatus\":{\"acne\":10,\"dark_circle\":20,\"health\":79.9,\"stain\":5},"
                + "\"emotion\":{" + emotion + "},\"smile\":{\"value\":" + smile + "}}}]}";
        return new Gson().fromJson(json, FaceplusDetectResult.class);
    }

    private static TencentDetectResult tencent(int gender, int expression) {
        StringBuilder points = new StringBuilder("[");
        // The same 21 points (i, 2i) fill every shape part of the Tencent face.
        for (int i = 0; i < 21; i++) {
            points.append(i == 0 ? "" : ",").append("{\"x\":").append(i).append(",\"y\":").append(2 * i).append('}');
        }
        String list = points.append(']').toString();
        String json = "{\"ret\":0,\"data\":{\"face_list\":[{\"gender\":" + gender + ",\"age\":30,\"beauty\":81,\"expression\":" + expression
                + ",\"face_shape\":{\"face_profile\":" + list + ",\"left_eye\":" + list + ",\"right_eye\":" + list
                + ",\"left_eyebrow\":" + list + ",\"right_eyebrow\":" + list + ",\"mouth\":" + list + ",\"nose\":" + list + "}}]}}";
        return new Gson().fromJson(json, TencentDetectResult.class);
    }
}
