/*
 * Scales an image file or a drawable resource to fit a requested box, writes the result as JPEG
 * data at quality 60 and returns the written file's path. Both public methods write to the same
 * file, tmp.png in TMMFOLDER under the app's external files directory, so each call overwrites the
 * previous result. ScalingUtilities does the decoding and FIT scaling, while this code decides
 * when to skip scaling and where the output goes.
 */
package com.obvoza.android.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileOutputStream

object ImageUtils {
    @JvmStatic
    fun decodeScaledImageFile(
        context: Context,
        path: String,
        desiredWidth: Int,
        desiredHeight: Int
    ): String {
        // Any Throwable during decoding, scaling or writing falls back to returning the unchanged
        // input path.
        return try {
            var unscaledBitmap: Bitmap = ScalingUtilities.decodeFile(
                path,
                desiredWidth,
                desiredHeight,
                ScalingUtilities.ScalingLogic.FIT
            )

            // A decoded image that already fits, for example 800x600 against a 1024x768 box, is
            // not rewritten; it is recycled and the input path is returned.
            if (unscaledBitmap.width <= desiredWidth && unscaledBitmap.height <= desiredHeight) {
                // return the original file path
                unscaledBitmap.recycle()
                return path
            }

            unscaledBitmap = ScalingUtilities.createScaledBitmap(
                unscaledBitmap,
                desiredWidth,
                desiredHeight,
                ScalingUtilities.ScalingLogic.FIT
            )

            val path2 = context.getExternalFilesDir(null)?.absolutePath
            val folder = File("$path2/TMMFOLDER")
            if (!folder.exists()) {
                // The result of mkdir is not checked; if the folder cannot be made, opening the
                // stream throws and the catch below handles it.
                folder.mkdir()
            }

            val newFile = File(folder.absolutePath, "tmp.png")
            try {
                FileOutputStream(newFile).use { outStream ->
                    unscaledBitmap.compress(Bitmap.CompressFormat.JPEG, 60, outStream)
                    outStream.flush()
                }

            } catch (e: Throwable) {
                // A failed write returns the original path rather than the possibly partial output
                // file.
                e.printStackTrace()
                unscaledBitmap.recycle()
                return path
            }

            newFile.absolutePath
        } catch (t: Throwable) {
            t.printStackTrace()
            path
        }
    }

    @JvmStatic
    fun decodeScaledVectorImageFile(
        context: Context,
        @DrawableRes drawableResId: Int,
        desiredWidth: Int,
        desiredHeight: Int
    ): String? {
        // Unlike the file variant, failures here return null because there is no source path to
        // fall back on.
        return try {
            val bitmap: Bitmap? = getBitmapFromVectorDrawable(context, drawableResId)

            // There is no already-fits check here, so the rasterized drawable always goes through
            // scaling.
            var scaledBitmap: Bitmap = ScalingUtilities.createScaledBitmap(
                bitmap,
                desiredWidth,
                desiredHeight,
                ScalingUtilities.ScalingLogic.FIT
            )

            val path2 = context.getExternalFilesDir(null)?.absolutePath
            val folder = File("$path2/TMMFOLDER")
            if (!folder.exists()) {
                folder.mkdir()
            }

            val newFile = File(folder.absolutePath, "tmp.png")
            try {
                FileOutputStream(newFile).use { outStream ->
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 60, outStream)
                    outStream.flush()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                scaledBitmap.recycle()
                return null
            }
            newFile.absolutePath
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    /**
     * Rasterizes the drawable at its intrinsic size onto a white background, so transparent areas
     * become white in the JPEG output; returns null when the resource cannot be loaded.
     */
    private fun getBitmapFromVectorDrawable(context: Context, @DrawableRes drawableId: Int): Bitmap? {
        var drawable: Drawable = ContextCompat.getDrawable(context, drawableId) ?: return null

        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        bitmap.eraseColor(Color.WHITE)
        val canvas = Canvas(bitmap)
        // The bounds must be set before drawing, or the drawable paints into empty bounds.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }
}
