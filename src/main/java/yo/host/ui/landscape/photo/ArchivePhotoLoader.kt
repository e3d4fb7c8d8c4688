/*
 * Loads a landscape photo as a Bitmap and hands it to listeners through bitmapSignal. loadPhoto
 * chooses the path from the URL: http URLs are downloaded by a FileDownloadTask and then read back
 * through Picasso, while every other URL is treated as a zip archive whose "photo.jpg" entry is
 * decoded on the IO dispatcher, downsampled toward the screen size and rotated by its EXIF
 * orientation. Work runs in GlobalScope coroutines started on Main with ExceptionHandler attached,
 * so failures are reported rather than crashing. release drops all listeners and cancels a pending
 * download.
 */
package yo.host.ui.landscape.photo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import com.squareup.picasso.Picasso

import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import media.image.util.SampleSizeUtil

import rs.lib.mp.ErrorReporter
import rs.lib.RsSystemContext
import rs.core.file.FileDownloadTask
import rs.core.graphics.BitmapUtil
import rs.lib.mp.event.Signal
import shared.lib.util.event.EventListeners
import rs.core.system.event.TaskEvent
import rs.lib.util.DisplayUtils

import yo.host.ui.landscape.model.LandscapeItem
import yo.lib.gl.stage.landscape.photo.PhotoLandscapeView
import yo.lib.utils.ExifUtils
import yo.lib.utils.IoUtils
import yo.skyeraser.core.io.ContentStreamUtil
import yo.skyeraser.core.io.StreamProvider
import yo.skyeraser.core.io.ZipEntryStreamProvider

class ArchivePhotoLoader {
    /**
     * The download in flight, if any; kept only so release can detach its listener and cancel it.
     */
    private var downloadTask: FileDownloadTask? = null
    @JvmField
    val bitmapSignal = Signal<Bitmap>()
    private val exceptionHandler = ExceptionHandler()

    init {
        RsSystemContext.geti().getContext()
    }

    fun release() {
        // Listeners are cleared first so a coroutine that finishes after release dispatches to no
        // one.
        bitmapSignal.removeAll()
        downloadTask?.let {
            // Detaching the finish listener before cancel keeps the cancelled task from reaching
            // loadPhotoIntoCard.
            it.onFinishSignal.removeAll()
            it.cancel()
            downloadTask = null
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    fun loadPhoto(item: LandscapeItem) {
        // Any URL beginning with "http", https included, is downloaded; everything else must be a
        // zip archive path or content URI.
        if (item.url.startsWith("http")) {
            downloadPhoto(item)
            return
        }

        // Failures inside the coroutine go to ErrorReporter and not to the thread's crash handler.
        GlobalScope.launch(Dispatchers.Main + exceptionHandler) {
            val bitmap = withContext(Dispatchers.IO) {
                decodeItemBitmap(item = item)
            }

            bitmap?.let {
                withContext(Dispatchers.Main) {
                    bitmapSignal.dispatch(it)
                }
            }
        }
    }

    private fun downloadPhoto(item: LandscapeItem) {
        val task = PhotoLandscapeView.createFileDownloadTask(item.url, "photo.jpg")
        task.onFinishSignal.add(EventListeners.create { _: TaskEvent? ->
            if (task.isSuccess()) {
                val filePath = task.localUri.toString()
                loadPhotoIntoCard(filePath)
            }
        })
        task.start()
        downloadTask = task
    }

    private fun loadPhotoIntoCard(url: String) {
        GlobalScope.launch(Dispatchers.Main + exceptionHandler) {
            // Picasso's get() is a synchronous load that is not allowed on the main thread, hence
            // the IO dispatcher.
            val bitmap = withContext(Dispatchers.IO) {
                @Suppress("BlockingMethodInNonBlockingContext")
                Picasso.get()
                    .load(url)
                    .get()
            }

            bitmapSignal.dispatch(bitmap)
        }
    }

    private fun decodeItemBitmap(item: LandscapeItem): Bitmap? {
        val context = RsSystemContext.geti().getContext()
        val zipFilePath = item.url
        if (zipFilePath.startsWith("content://")) {
            // The ZipInputStream wrapper only makes use close this stream; decoding goes through
            // ZipEntryStreamProvider because decodeFromStream opens its source up to three times.
            val inputStream = ContentStreamUtil.openInputStream(context, Uri.parse(zipFilePath))
            ZipInputStream(inputStream).use {
                val path = ZipEntryStreamProvider(context, Uri.parse(zipFilePath), "photo.jpg")
                return decodeFromStream(path)
            }
        } else {
            ZipFile(zipFilePath.replace("file://", "")).use { zipFile ->
                zipFile.getEntry("photo.jpg")?.let {
                    return decodeFromZipEntry(zipFile, it)
                }
            }
        }

        return null
    }

    @Throws(IOException::class)
    fun decodeFromStream(streamProvider: StreamProvider): Bitmap? {
        val context = RsSystemContext.geti().getContext()

        val inputStream = streamProvider.openStream()
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true

        var bufferedStream: InputStream = inputStream.let {
            if (!it.markSupported()) {
                BufferedInputStream(it)
            } else {
                it
            }
        }

        bufferedStream.mark(1048576)
        bufferedStream.use { BitmapFactory.decodeStream(it, null, options) }
        val screenSize = DisplayUtils.getScreenSize(context)
        val screenWidth = screenSize[0]
        val screenHeight = screenSize[1]
        val photoWidth = options.outWidth
        val photoHeight = options.outHeight
        val options2 = BitmapFactory.Options()
        // Ratio of the photo's long side to the screen's short side, floored: a 4000x3000 photo on
        // a 1080x1920 screen gives 4000/1080 = 3.70, floored to 3, which SampleSizeUtil turns into
        // the sample size.
        options2.inSampleSize = SampleSizeUtil.fromRatio(
            Math.floor(
                max(photoWidth, photoHeight).toDouble() /
                        min(screenWidth, screenHeight).toDouble()
            ).roundToInt()
        )

        var orientationStream: InputStream? = null
        val sampledStream = streamProvider.openStream()
        val bitmap = try {
            sampledStream.use { BitmapFactory.decodeStream(it, null, options2) }
        } catch (e: OutOfMemoryError) {
            throw IOException("Unable decode image")
        }

        bitmap?.let {
            // The decode consumed the previous stream, so orientation is read from a fresh one.
            orientationStream = streamProvider.openStream()
            val orientation = ExifUtils.getRotation(orientationStream)
            orientationStream?.let { stream -> IoUtils.closeSilently(stream) }
            return BitmapUtil.rotate(it, orientation)
        }

        return null
    }

    @Throws(IOException::class)
    fun decodeFromZipEntry(zipFile: ZipFile, zipEntry: ZipEntry): Bitmap? {
        val context = RsSystemContext.geti().getContext()
        var bufferedStream: InputStream = zipFile.getInputStream(zipEntry)

        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true

        bufferedStream = bufferedStream.let {
            if (!it.markSupported()) {
                BufferedInputStream(it)
            } else {
                it
            }
        }

        // Marking allows the later resets; they work only while the decoder has read at most 1 MiB
        // past this point.
        bufferedStream.mark(1048576)
        BitmapFactory.decodeStream(bufferedStream, null, options)
        val screenSize = DisplayUtils.getScreenSize(context)
        val screenWidth = screenSize[0]
        val screenHeight = screenSize[1]
        val photoWidth = options.outWidth
        val photoHeight = options.outHeight
        val options2 = BitmapFactory.Options()
        options2.inSampleSize = SampleSizeUtil.fromRatio(
            Math.floor(
                max(photoWidth, photoHeight).toDouble() /
                        min(screenWidth, screenHeight).toDouble()
            ).roundToInt()
        )

        var orientationStream: InputStream
        // Rewinds to the start after the bounds-only pass so the full decode sees the whole image.
        bufferedStream = resetOrReopenStream(bufferedStream, zipFile, zipEntry)
        val bitmap = try {
            BitmapFactory.decodeStream(bufferedStream, null, options2)
        } catch (e: OutOfMemoryError) {
            throw IOException("Unable decode image")
        }

        bitmap?.let {
            // A full decode usually reads past the 1 MiB mark limit, in which case reset fails and
            // the entry is reopened.
            orientationStream = resetOrReopenStream(bufferedStream, zipFile, zipEntry)
            val orientation = ExifUtils.getRotation(orientationStream)
            IoUtils.closeSilently(orientationStream)
            return BitmapUtil.rotate(it, orientation)
        }

        return null
    }

    // Rewinds the stream, or opens the entry again when it cannot be reset
    @Throws(IOException::class)
    private fun resetOrReopenStream(stream: InputStream, zipFile: ZipFile, zipEntry: ZipEntry): InputStream {
        var streamResult = stream
        try {
            streamResult.reset()
        } catch (e: IOException) {
            IoUtils.closeSilently(streamResult)
            streamResult = zipFile.getInputStream(zipEntry)
        }

        return streamResult
    }

    /**
     * Registered under the CoroutineExceptionHandler key, so adding it to the launch context
     * routes uncaught coroutine exceptions to ErrorReporter.
     */
    internal class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ErrorReporter.report(exception)
        }
    }
}
