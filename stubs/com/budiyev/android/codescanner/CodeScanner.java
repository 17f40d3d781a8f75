// Stand-in for code-scanner (not served on Maven Central): only the members this app calls.
package com.budiyev.android.codescanner;

import android.content.Context;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Decodes frames with ZXing while the preview runs. The camera is a device, so frames come in
 * through decodeFrame (luminance bytes, as the Y plane of a camera frame). After a code is
 * decoded the preview stops, as in single-scan mode, until startPreview is called again.
 */
public class CodeScanner {
    private final MultiFormatReader reader = new MultiFormatReader();
    private DecodeCallback decodeCallback;
    private boolean previewActive;

    public CodeScanner(Context context, CodeScannerView scannerView) {
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public DecodeCallback getDecodeCallback() {
        return decodeCallback;
    }

    public void startPreview() {
        previewActive = true;
    }

    /** Stops the preview and drops the frames; startPreview starts again. */
    public void releaseResources() {
        previewActive = false;
    }

    public boolean isPreviewActive() {
        return previewActive;
    }

    /**
     * Decodes one frame of width x height luminance bytes. Returns the result (after passing it
     * to the callback), or null when the preview is not running or no code is found.
     */
    public Result decodeFrame(byte[] luminance, int width, int height) {
        if (!previewActive) return null;
        Result result;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
        previewActive = false;
        DecodeCallback callback = decodeCallback;
        if (callback != null) callback.onDecoded(result);
        return result;
    }
}
