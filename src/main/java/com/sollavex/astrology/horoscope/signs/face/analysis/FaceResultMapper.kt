/*
 * Converts a Tencent or Face++ detection result into the app's FaceDetectResult. Both mappers read
 * only the first detected face and fill gender, age, beauty, emotion text and expression score.
 * They reduce the landmarks to fixed point lists: two for eyebrow, four for eye, two for contour,
 * two for nose and four for mouth, with the same slot counts for both sources. Emotion text comes
 * from FaceTextResolver using the application context. Only the Face++ path sets health and stores
 * the raw result in detectResult.
 */
package com.sollavex.astrology.horoscope.signs.face.analysis

import cn.xsshome.taip.bean.Point
import cn.xsshome.taip.bean.TencentDetectResult
import com.sollavex.astrology.horoscope.signs.LeApplication
import com.sollavex.astrology.horoscope.signs.face.bean.FaceDetectResult
import com.sollavex.face_plus.bean.FaceplusDetectResult

object FaceResultMapper {
    fun fromTencent(tencentResult: TencentDetectResult) : FaceDetectResult? {
        var faceResult: FaceDetectResult? = null
        if (null != tencentResult) {
            faceResult = FaceDetectResult()
            val data = tencentResult.data
            // An empty face_list throws here rather than yielding null.
            val face = data.face_list[0]
            // Tencent gives gender as a number, and 50 or above maps to Male: 50 gives Male, 49
            // gives Female.
            faceResult.gender = if (face.gender >= 50) {
                "Male"
            } else {
                "Female"
            }
            faceResult.age = face.age
            faceResult.beauty = face.beauty
            faceResult.emotion =
                FaceTextResolver.getTencentEmotion(LeApplication.getInstance()!!.applicationContext, face.expression)
            // The raw number is kept as expression, while emotion holds its bucketed text.
            faceResult.expression = face.expression
            val faceShape = face.face_shape
            // Tencent landmarks are picked by fixed positions within each feature's point list and
            // cast to Point.
            faceResult.eyebrow = arrayOf(
                faceShape.left_eyebrow[0] as Point,
                faceShape.right_eyebrow[0] as Point
            ).toList()
            faceResult.eye = arrayOf(
                faceShape.left_eye[0] as Point,
                faceShape.left_eye[4] as Point,
                faceShape.right_eye[4] as Point,
                faceShape.right_eye[0] as Point
            ).toList()
            faceResult.contour = arrayOf(
                faceShape.face_profile[3] as Point,
                faceShape.face_profile[17] as Point
            ).toList()
            faceResult.nose = arrayOf(
                faceShape.nose[1] as Point,
                faceShape.nose[0] as Point
            ).toList()
            faceResult.mouth = arrayOf(
                faceShape.mouth[0] as Point,
                faceShape.mouth[9] as Point,
                faceShape.mouth[6] as Point,
                faceShape.mouth[3] as Point
            ).toList()
        }
        return faceResult
    }

    fun fromFaceplus(faceplusResult: FaceplusDetectResult) : FaceDetectResult? {
        var faceResult: FaceDetectResult? = null
        if (null != faceplusResult) {
            faceResult = FaceDetectResult()
            // Only the first face is used; an empty faces list throws.
            val face = faceplusResult.faces[0]
            val attributes = face.attributes
            faceResult.gender = attributes.gender.value
            faceResult.age = attributes.age.value
            // Picks the beauty score for the reported gender; any value other than exactly Male,
            // including null, uses female_score.
            faceResult.beauty = if ("Male" == faceResult.gender) {
                attributes.beauty.male_score
            } else {
                attributes.beauty.female_score
            }
            // health is the value from FaceTextResolver.getSkinScore, cut to an Int by toInt,
            // which drops the fraction.
            faceResult.health = FaceTextResolver.getSkinScore(attributes.skinstatus).toInt()
            faceResult.emotion =
                FaceTextResolver.getEmotionName(LeApplication.getInstance()!!.applicationContext, attributes.emotion)
            // expression blends the leading emotion score with the smile value; see
            // computeEmotionScore for the weights.
            faceResult.expression =
                FaceTextResolver.computeEmotionScore(attributes.emotion, attributes.smile.value)
            val landmark = face.landmark
            faceResult.eyebrow = arrayOf(
                Point(landmark.left_eyebrow_left_corner.x, landmark.left_eyebrow_left_corner.y),
                Point(landmark.right_eyebrow_right_corner.x, landmark.right_eyebrow_right_corner.y)
            ).toList()
            faceResult.eye = arrayOf(
                Point(landmark.left_eye_left_corner.x, landmark.left_eye_left_corner.y),
                Point(landmark.left_eye_right_corner.x, landmark.left_eye_right_corner.y),
                Point(landmark.right_eye_left_corner.x, landmark.right_eye_left_corner.y),
                Point(landmark.right_eye_right_corner.x, landmark.right_eye_right_corner.y)
            ).toList()
            faceResult.contour = arrayOf(
                Point(landmark.contour_left4.x, landmark.contour_left4.y),
                Point(landmark.contour_right4.x, landmark.contour_right4.y)
            ).toList()
            // The first nose point is the midpoint of nose_contour_left1 and nose_contour_right1,
            // e.g. x values 100 and 120 give 110. The second point is the nose tip.
            faceResult.nose = arrayOf(
                Point(
                    (landmark.nose_contour_left1.x + landmark.nose_contour_right1.x) / 2,
                    (landmark.nose_contour_left1.y + landmark.nose_contour_right1.y) / 2
                ),
                Point(landmark.nose_tip.x, landmark.nose_tip.y)
            ).toList()
            // Mouth points run left corner, upper lip top, right corner, lower lip bottom.
            faceResult.mouth = arrayOf(
                Point(landmark.mouth_left_corner.x, landmark.mouth_left_corner.y),
                Point(landmark.mouth_upper_lip_top.x, landmark.mouth_upper_lip_top.y),
                Point(landmark.mouth_right_corner.x, landmark.mouth_right_corner.y),
                Point(landmark.mouth_lower_lip_bottom.x, landmark.mouth_lower_lip_bottom.y)
            ).toList()
            faceResult.detectResult = faceplusResult
        }
        return faceResult
    }
}
