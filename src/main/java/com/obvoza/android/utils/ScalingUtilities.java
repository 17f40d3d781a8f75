package com.obvoza.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes and scales bitmaps to fit a box while keeping their aspect ratio. */
public final class ScalingUtilities {

    /** How an image is fitted to the box; FIT keeps the whole image inside it. */
    public enum ScalingLogic {
        FIT
    }

    private ScalingUtilities() {
    }

    /**
     * Decodes the image file subsampled by the largest whole factor that still leaves it at least
     * as large as the box in the fitted direction, so the result may still be larger than the box
     * (the decoder rounds the factor down to a power of two). For example, a 4000x3000 image for
     * an 800x800 box asks for factor 5, which decodes at 4 to 1000x750. Returns null if the file
     * cannot be decoded.
     */
    public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight);
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The bitmap scaled to the largest size with its aspect ratio that fits in dstWidth by
     * dstHeight (smaller or larger than the source). For example, 800x600 in a 400x400 box gives
     * 400x300.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        int srcWidth = unscaledBitmap.getWidth();
        int srcHeight = unscaledBitmap.getHeight();
        double scale = Math.min((double) dstWidth / srcWidth, (double) dstHeight / srcHeight);
        int width = Math.max(1, (int) Math.round(srcWidth * scale));
        int height = Math.max(1, (int) Math.round(srcHeight * scale));
        return Bitmap.createScaledBitmap(unscaledBitmap, width, height, true);
    }

    private static int sampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0) return 1;
        float srcAspect = (float) srcWidth / srcHeight;
        float dstAspect = (float) dstWidth / dstHeight;
        int factor = srcAspect > dstAspect ? srcWidth / dstWidth : srcHeight / dstHeight;
        return Math.max(1, factor);
    }
}
