/*
 * Produces an aged version of a face photo from a face-detection result and a target age. It
 * checks the first detected face's head pose and picks an aging mask drawable and color intensity
 * for the age. It then scales and positions that mask over the face on a transparent canvas the
 * size of the source. Finally it runs OldPhotoFilter through GPUImage, with the source as the
 * first input and the placed mask as the second. It returns null when no face is found or when the
 * head is turned too far.
 */
package com.sollavex.astrology.horoscope.signs.face.oldphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.face.bean.FaceDetectResult;
import com.sollavex.face_plus.bean.Face;
import com.sollavex.face_plus.bean.FaceplusDetectResult;
import com.sollavex.face_plus.bean.Point;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * <p>Description: 按年龄在人脸上叠加老化蒙版并生成老照片</p>
 */
public class OldPhotoGenerator {

    /**
     * Intensity dropped for each age step: age 60 gives 0.80 - 0.05 * 4 = 0.60, so older results
     * keep less color.
     */
    public static float STEP = 0.05f;


    public static float BASE_INTENSITY = 0.80f;

    public static Bitmap generateOldPhoto(Context context, Bitmap source, FaceDetectResult detectResult, int age) {
        FaceplusDetectResult faceplusDetectResult = detectResult.getDetectResult();
        // Only the first face is used; an empty face list returns null in the else branch.
        if (faceplusDetectResult.getFaces().size() > 0) {
            Face face = faceplusDetectResult.getFaces().get(0);
            // A pitch or yaw magnitude above 20 rejects the photo; for example, yaw -25 returns
            // null even when pitch is 0.
            if (Math.abs(face.getAttributes().getHeadpose().getPitch_angle()) > 20
                    || Math.abs(face.getAttributes().getHeadpose().getYaw_angle()) > 20) {
                return null;
            }
            float rollAngle = face.getAttributes().getHeadpose().getRoll_angle();
            float yawAngle = face.getAttributes().getHeadpose().getYaw_angle();
            Point contourLeft = face.getLandmark().getContour_left1();
            Point contourRight = face.getLandmark().getContour_right1();
            GPUImage gpuImage = new GPUImage(context);
            gpuImage.setImage(source);

            int oldRes = R.drawable.old_mask_20;
            float intensity = BASE_INTENSITY;
            // Ages other than 20, 30, 40, 50 and 60 match no case and keep the 20 mask with
            // intensity 0.80.
            switch (age) {
                case 20:
                    oldRes = R.drawable.old_mask_20;
                    intensity = BASE_INTENSITY - STEP * 0;
                    break;
                case 30:
                    oldRes = R.drawable.old_mask_40;// 简称为40
                    intensity = BASE_INTENSITY - STEP * 1;
                    break;
                case 40:
                    oldRes = R.drawable.old_mask_60;
                    intensity = BASE_INTENSITY - STEP * 2;
                    break;
                case 50:
                    oldRes = R.drawable.old_mask_80;
                    intensity = BASE_INTENSITY - STEP * 3;
                    break;
                case 60:
                    oldRes = R.drawable.old_mask_99;
                    intensity = BASE_INTENSITY - STEP * 4;
                    break;
            }


            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), oldRes);

            // The mask width is the span between the two first contour points and its height is
            // 1.6 times the face rectangle height; for example, contour x values of 100 and 300
            // with a face height of 250 give 200 by 400.
            Bitmap oldBitmap = placeMask(source, bitmap, contourRight.getX() - contourLeft.getX(),
                    face.getFace_rectangle().getHeight() * 1.6f, rollAngle,
                    contourLeft, yawAngle);

            OldPhotoFilter oldPhotoFilter = new OldPhotoFilter(intensity);
            // The placed mask becomes the filter's second texture; because it has the same size as
            // the source, both textures line up pixel for pixel.
            oldPhotoFilter.setBitmap(oldBitmap);
            gpuImage.setFilter(oldPhotoFilter);
            return gpuImage.getBitmapWithFilterApplied();
        } else {
            return null;
        }
    }



    private static Bitmap placeMask(Bitmap src, Bitmap mask,
                                    float maskWidth, float maskHeight,
                                    float rollAngle,
                                    Point contourLeft, float yawAngle) {
        Matrix matrix = new Matrix();
        // The scaled mask ends up 1.2 times maskWidth wide: with maskWidth 200 and a
        // 500-pixel-wide drawable, widthScale is 0.48 and the mask becomes 240 pixels wide.
        float widthScale = maskWidth / mask.getWidth() * 1.2f;
        float heightScale = maskHeight / mask.getWidth() * 0.8f;

        matrix.postScale(widthScale, heightScale);
        Bitmap scalaMask = Bitmap.createBitmap(mask, 0, 0, mask.getWidth(), mask.getHeight(), matrix, true);
        // A new ARGB_8888 bitmap starts fully transparent, so everything outside the drawn mask
        // reads as red 0 in the shader and is left untouched.
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);

        float topRatio = 0.45f;

        // The left edge sits 0.1 times maskWidth left of the left contour point, which centers the
        // 1.2-times-wide mask over the contour span (80 to 320 in the example); the top sits 0.45
        // times maskHeight above that point.
        canvas.drawBitmap(scalaMask, contourLeft.getX() - maskWidth * 0.1f, contourLeft.getY() - maskHeight *  topRatio , null);
        canvas.save();
        canvas.restore();
        return result;
    }
}
