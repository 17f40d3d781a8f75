// Stand-in for Croperino (not served on Maven Central): only the members this app calls.
package com.lorsatro.croperino;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The shared temp image file and the camera/storage permission checks. Permission requests use
 * request code 2 for the camera and 1 for storage.
 */
public class CroperinoFileUtils {
    public static final int REQUEST_STORAGE_PERMISSION = 1;
    public static final int REQUEST_CAMERA_PERMISSION = 2;
    private static final String PREFS = "croperino_permissions";
    private static File tempFile;

    /** Applies the current CroperinoConfig: creates its folder and points the temp file there. */
    public static void setupDirectory(Context context) {
        String name = CroperinoConfig.getImageName();
        if (name == null) throw new IllegalStateException("Create a CroperinoConfig before setupDirectory");
        File dir;
        if (CroperinoConfig.getRawDirectory() != null) {
            dir = new File(CroperinoConfig.getRawDirectory());
        } else {
            File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (base == null) base = context.getFilesDir();
            dir = CroperinoConfig.getDirectory() != null ? new File(base, CroperinoConfig.getDirectory()) : base;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) Log.w("Croperino", "Could not create " + dir);
        tempFile = new File(dir, name);
    }

    /** The file the camera writes, the gallery pick is copied to and the crop is read from; null before setup. */
    public static File getTempFile() {
        return tempFile;
    }

    /** Copies the image the gallery returned (data.getData()) into the temp file. */
    public static void newGalleryFile(Intent data, Activity activity) {
        if (tempFile == null || data == null || data.getData() == null) return;
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(tempFile)) {
            if (in == null) throw new IOException("No stream for " + data.getData());
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            Log.e("Croperino", "Copying the gallery image failed", e);
        }
    }

    public static void verifyCameraPermissions(Activity activity, CroperinoPermissionResultCallback callback) {
        verify(activity, cameraPermissions(), callback);
    }

    public static void verifyStoragePermissions(Activity activity, CroperinoPermissionResultCallback callback) {
        verify(activity, storagePermissions(), callback);
    }

    public static void requestCameraPermission(Activity activity) {
        request(activity, cameraPermissions(), REQUEST_CAMERA_PERMISSION);
    }

    public static void requestStoragePermissions(Activity activity) {
        request(activity, storagePermissions(), REQUEST_STORAGE_PERMISSION);
    }

    private static String[] cameraPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    private static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Granted when all are granted. Denied permanently when they were requested before and the
     * system no longer offers a rationale (the user chose not to be asked again); denied otherwise.
     */
    private static void verify(Activity activity, String[] permissions, CroperinoPermissionResultCallback callback) {
        boolean granted = true, rationale = false, asked = false;
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (String p : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
            asked |= prefs.getBoolean(p, false);
        }
        if (granted) callback.permissionGranted();
        else if (asked && !rationale) callback.permissionDeniedPermanently();
        else callback.permissionDenied();
    }

    private static void request(Activity activity, String[] permissions, int requestCode) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (String p : permissions) editor.putBoolean(p, true);
        editor.apply();
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
