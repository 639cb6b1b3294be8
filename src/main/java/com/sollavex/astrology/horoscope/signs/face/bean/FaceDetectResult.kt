/*
 * Gathers the values read for one face (gender, age, beauty, health, emotion, expression), the
 * point lists for its eyebrows, eyes, contour, nose and mouth, and an optional raw
 * FaceplusDetectResult.
 */
package com.sollavex.astrology.horoscope.signs.face.bean

import cn.xsshome.taip.bean.Point
import com.sollavex.face_plus.bean.FaceplusDetectResult

/**
 * Every field has a default, so FaceDetectResult() gives an empty result of zeros and nulls that
 * callers fill in through the var properties.
 */
data class FaceDetectResult(
        // 性别
        var gender: String? = null,
        // 年龄
        var age: Int = 0,
        // 颜值
        var beauty: Double = 0.0,
        // 健康
        var health: Int = 0,

        // 情绪
        var emotion: String? = null,
        // 表情
        var expression: Int = 0,

        // 眉毛坐标
        var eyebrow: List<Point>? = null,
        // 眼睛坐标
        var eye: List<Point>? = null,

        // 轮廓坐标
        var contour: List<Point>? = null,
        // 鼻头坐标
        var nose: List<Point>? = null,
        // 嘴巴坐标
        var mouth: List<Point>? = null,

        var detectResult: FaceplusDetectResult? = null
)
