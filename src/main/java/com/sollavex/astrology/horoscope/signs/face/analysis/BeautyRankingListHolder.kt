/*
 * Loads a list of beauty scores from the beauty_list.txt asset when the companion object is first
 * initialised. getPercentile turns a score into a percentile position within that list.
 */
package com.sollavex.astrology.horoscope.signs.face.analysis

import com.sollavex.astrology.horoscope.signs.LeApplication
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil
import com.sollavex.astrology.horoscope.signs.util.AvatarUtil

/**
 *
 * @Description    静态类持有器
 */
class BeautyRankingListHolder {

    companion object {

        val scores = ArrayList<Double>()
        val tag = "BeautyRankingListHolder"

        // 加载分数据
        fun loadScores() {
            var content: String? = AvatarUtil.readAssetFile(LeApplication.getInstance(), "beauty_list.txt")
            if (null != content && content.isNotEmpty()) {
                // Tokens are separated by single spaces. Tokens that do not parse, such as empty
                // ones from doubled spaces, are logged and skipped.
                val data = content.split(" ")
                if (scores.isNotEmpty()) {
                    scores.clear()
                }
                // Walks the tokens from last to first, so scores holds the file's values in
                // reverse order.
                for (i in data.indices.reversed()) {
                    var score: Double? = null
                    try {
                        score = data[i].toDouble()
                    } catch (e: Exception) {
                        LogUtil.logError(tag, e)
                    }
                    if (null != score) {
                        scores.add(score)
                    }
                }
            }
        }

        // 返回第一个不低于输入分数的位置在列表中所占的百分比，找不到时返回100
        fun getPercentile(score: Double): Double {
            if (scores.size == 0) {
                return 100.0
            }
            // The range is inclusive; the i == size check returns 100 before indexing past the
            // end. Example: scores 60, 70, 80, 90 with input 75 stop at index 2, giving 2 * 100 /
            // 4 = 50.0. An input no greater than the first entry gives 0.0.
            for (i in 0..scores.size) {
                if (i == scores.size) {
                    return 100.0
                }
                if (scores[i] >= score) {
                    return (i.toDouble() * 100) / (scores.size.toDouble())
                }
            }
            return 100.0
        }

        init {
            loadScores()
        }

    }

}
