/*
 * Turns numeric face-analysis values into display text from resource arrays and derives combined
 * scores for the Face++ path. The level functions sort a value into four ranges, taking array
 * index 0 for the highest band down to 3 for the lowest. They return an empty string for null,
 * where null is accepted, or out-of-range input. getEmotionName and computeEmotionScore both read
 * the seven Face++ emotion scores in one fixed order: anger, disgust, fear, happiness, neutral,
 * sadness, surprise. Both use the index that MathUtil.getMaxIndex returns, so emotion_faceplus
 * must list its names in that same order.
 */
package com.sollavex.astrology.horoscope.signs.face.analysis

import android.content.Context
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil
import com.sollavex.astrology.horoscope.signs.util.MathUtil
import com.sollavex.face_plus.bean.Emotion
import com.sollavex.face_plus.bean.Skinstatus

/**
 *
 * @Description    解析人脸检测结果，返回易读的文字
 */
object FaceTextResolver {

    private val tag = this::class.java.simpleName

    /**
     * 获取皮肤状态文字描述
     */
    fun getSkinLevel(context: Context, health: Int?): String {
        var level = ""
        val skin = context.resources.getStringArray(R.array.skin)
        // Example: 84 falls in 70..84 and gives skin[1]; 101 or -5 match no branch and leave the
        // empty string.
        if (null != health && health in 85..100) {
            level = skin[0]
        } else if (null != health && health in 70..84) {
            level = skin[1]
        } else if (null != health && health in 55..69) {
            level = skin[2]
        } else if (null != health && health in 0..54) {
            level = skin[3]
        }
        return level
    }

    /**
     * 获取相似度文字描述
     */
    fun getSimilarLevel(context: Context, confidence: Int?): String {
        var level = ""
        val similar = context.resources.getStringArray(R.array.similar)
        // 95..100 gives similar[0]; a confidence above 100 or below 0 yields the empty string.
        if (null != confidence && confidence in 95..100) {
            level = similar[0]
        } else if (null != confidence && confidence in 80..94) {
            level = similar[1]
        } else if (null != confidence && confidence in 60..79) {
            level = similar[2]
        } else if (null != confidence && confidence in 0..59) {
            level = similar[3]
        }
        return level
    }

    /**
     * 获取Faceplus情绪文字
     */
    fun getEmotionName(context: Context, emotion: Emotion): String {
        val array = context.resources.getStringArray(R.array.emotion_faceplus)
        val emotionArry = doubleArrayOf(
            emotion.anger,
            emotion.disgust,
            emotion.fear,
            emotion.happiness,
            emotion.neutral,
            emotion.sadness,
            emotion.surprise
        )
        return array[MathUtil.getMaxIndex(emotionArry)]
    }

    /**
     * 获取Tencent情绪文字
     */
    fun getTencentEmotion(context: Context, expression: Int): String {
        var level = ""
        val array = context.resources.getStringArray(R.array.emotion_tencent)
        // Bands 0..19, 20..49, 50..69 and 70..100 map to indices 0 to 3, e.g. 55 gives array[2].
        if (null != expression && expression in 0..19) {
            level = array[0]
        } else if (null != expression && expression in 20..49) {
            level = array[1]
        } else if (null != expression && expression in 50..69) {
            level = array[2]
        } else if (null != expression && expression in 70..100) {
            level = array[3]
        }
        return level
    }

    /**
     * 获取Faceplus健康值
     */
    fun getSkinScore(skinstatus: Skinstatus): Double {
        // Passes acne, dark_circle, health and stain to MathUtil.max; fromFaceplus truncates the
        // result to an Int health value.
        return MathUtil.max(
            doubleArrayOf(
                skinstatus.acne,
                skinstatus.dark_circle,
                skinstatus.health,
                skinstatus.stain
            )
        )
    }

    /**
     * 获取表情分数
     */
    fun computeEmotionScore(emotion: Emotion, smileScore: Double): Int {
        val scores = doubleArrayOf(
            emotion.anger,
            emotion.disgust,
            emotion.fear,
            emotion.happiness,
            emotion.neutral,
            emotion.sadness,
            emotion.surprise
        )
        var expressionScore: Double
        var expressionRatio: Double
        val maxIndex = MathUtil.getMaxIndex(scores)
        val maxScore = scores[maxIndex]
        // expressionScore weights the leading emotion and expressionRatio weights the smile. Anger
        // or disgust get 0.1, fear 0.2, sadness or surprise 0.3 and neutral 0.4, each with a smile
        // weight of 0.4. Happiness (index 3) takes the else branch, with 0.5 for both.
        when (maxIndex) {
            0, 1 -> {
                expressionRatio = 0.4
                expressionScore = 0.1
            }
            2 -> {
                expressionRatio = 0.4
                expressionScore = 0.2
            }
            5, 6 -> {
                expressionRatio = 0.4
                expressionScore = 0.3
            }
            4 -> {
                expressionRatio = 0.4
                expressionScore = 0.4
            }
            else -> {
                expressionRatio = 0.5
                expressionScore = 0.5
            }
        }
        // Example: leading anger 55 with smile 12 gives 55 * 0.1 + 12 * 0.4 = 10.3, which toInt
        // turns into 10.
        val expression = maxScore * expressionScore + smileScore * expressionRatio
        LogUtil.logDebug(
            tag,
            "表情转换：" + smileScore + " * " + expressionRatio + " + " + maxScore + " * " + expressionScore + " = " + expression
        )
        return expression.toInt()
    }

}
