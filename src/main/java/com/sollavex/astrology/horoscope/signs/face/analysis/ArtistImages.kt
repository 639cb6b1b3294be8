/*
 * Fetches a bucket listing through ApiClient and rebuilds a shared list of artist face images from
 * it. getArtistImages subscribes to listBuckets and drops listings with an empty contents list via
 * ContentsFilter. addArtistContents then replaces artistContents with the matching .jpg/.jpeg
 * entries, giving each an imageUrl and a display name. The optional callback then receives that
 * same list. Failures go to ErrorLogger, and the callback is not called.
 */
package com.sollavex.astrology.horoscope.signs.face.analysis

import com.sollavex.astrology.horoscope.signs.global.log.LogUtil
import com.sollavex.face_plus.api.ApiClient
import com.sollavex.face_plus.bean.Content
import com.sollavex.face_plus.bean.ListBucketResult
import io.reactivex.annotations.NonNull
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

/**
 *
 * @Description    明星脸数据管理器（单例）
 */
object ArtistImages {

    val tag = this::class.java.simpleName

    /**
     * Shared across callers and replaced wholesale on each successful load; callbacks receive this
     * list itself, not a copy.
     */
    @JvmStatic
    val artistContents = ArrayList<Content>()
    @JvmStatic
    var currentContent: Content? = null

    interface ArtistImagesCallback {
        fun onContentsLoaded(contents: List<Content>)
    }

    @JvmStatic
    fun getArtistImages(callback: ArtistImagesCallback? = null) {
        val manager = ApiClient.getInstance()
        val buckets = manager?.listBuckets()
        // If ApiClient has no instance or listBuckets yields null, nothing is subscribed and the
        // callback never runs.
        buckets?.filter(ContentsFilter)
            ?.subscribe({
                LogUtil.logDebug(tag, "加载明星脸数据成功")
                addArtistContents(it.contents)
                callback?.onContentsLoaded(artistContents)
            }, ErrorLogger)
    }

    fun addArtistContents(contents: List<Content>) {
        // Clearing first makes each load replace the earlier entries instead of appending
        // duplicates.
        if (this.artistContents.isNotEmpty()) {
            this.artistContents.clear()
        }
        for (file in contents) {
            val key = file.key
            if (isArtistImage(key)) {
                // The base comes from the face.bucket.url system property, with a built-in
                // default, and the full key is appended.
                val url = System.getProperty("face.bucket.url", "https://s3-us-west-2.amazonaws.com/example-bucket/") + file.key
                file.imageUrl = url
                // Strips the folder prefix and keeps the text before the first dot, e.g.
                // facesigns_artistplus/abc.jpg gives abc.
                file.name = file.key.substring("facesigns_artistplus/".length).split(".")[0]
                this.artistContents.add(file)
            }
        }
    }

    fun isArtistImage(@NonNull name: String): Boolean {
        // Case-sensitive, so a key ending in .JPG is not matched.
        return name.startsWith("facesigns_artistplus") && (name.endsWith(".jpg") || name.endsWith(".jpeg"))
    }

    private object ContentsFilter: Predicate<ListBucketResult> {

        override fun test(value: ListBucketResult): Boolean {
            return value.contents?.isNotEmpty()!!
        }

    }

    private object ErrorLogger : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            logError(t)
        }

        fun logError(e: Throwable) {
            LogUtil.logError(tag, e)
        }

    }

}
