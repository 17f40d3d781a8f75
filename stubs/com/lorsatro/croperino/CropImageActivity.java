// Stand-in for Croperino (not served on Maven Central): only the members this app calls.
package com.lorsatro.croperino;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * The crop step without a crop screen: the image file is kept whole, in place. It answers
 * RESULT_OK with the file's Uri when the file holds an image, RESULT_CANCELED otherwise, and
 * finishes at once. Declare it in the app manifest (e.g. with Theme.NoDisplay).
 */
public class CropImageActivity extends Activity {
    static final String EXTRA_IMAGE_PATH = "image-path";
    static final String EXTRA_SCALE = "scale";
    static final String EXTRA_ASPECT_X = "aspectX";
    static final String EXTRA_ASPECT_Y = "aspectY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        File file = path != null ? new File(path) : null;
        if (file != null && file.isFile() && file.length() > 0) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
