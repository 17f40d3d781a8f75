// Stand-in for Croperino (not served on Maven Central): only the members this app calls.
package com.lorsatro.croperino;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Starts the camera, the gallery and the crop step, each for a result on the activity: request
 * code 1 for the camera, 2 for the gallery and 3 for the crop. The camera writes the temp file
 * through the app's FileProvider (authority: package name + ".provider").
 */
public class Croperino {
    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_PICK_FILE = 2;
    public static final int REQUEST_CROP_PHOTO = 3;

    public static void prepareCamera(Activity activity) {
        File file = CroperinoFileUtils.getTempFile();
        if (file == null) {
            Log.w("Croperino", "No temp file: call CroperinoFileUtils.setupDirectory first");
            return;
        }
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public static void prepareGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_FILE);
    }

    /**
     * Starts the crop step on the image file; its result comes back with request code 3. The
     * crop keeps the whole image, so the file is left as it is (see CropImageActivity).
     */
    public static void runCropImage(File file, Activity activity, boolean scale, int aspectX, int aspectY,
                                    int colorRes, int backgroundColorRes) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra(CropImageActivity.EXTRA_IMAGE_PATH, file != null ? file.getAbsolutePath() : null);
        intent.putExtra(CropImageActivity.EXTRA_SCALE, scale);
        intent.putExtra(CropImageActivity.EXTRA_ASPECT_X, aspectX);
        intent.putExtra(CropImageActivity.EXTRA_ASPECT_Y, aspectY);
        activity.startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }
}
