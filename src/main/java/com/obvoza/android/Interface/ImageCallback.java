/*
 * Single callback that hands an android.graphics.Bitmap back to the implementer.
 */
package com.obvoza.android.Interface;

import android.graphics.Bitmap;

public interface ImageCallback {
    void getBitmap(Bitmap bitmap);
}
