/*
 * Hands back one Bitmap; it has a single method, so a lambda can implement it.
 */
package com.obvoza.android.presenter;

import android.graphics.Bitmap;

public interface ImageCallback {
    void getBitmap(Bitmap dashboardImage);
}
