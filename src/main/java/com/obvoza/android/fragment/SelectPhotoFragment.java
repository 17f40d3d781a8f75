/*
 * Lets the user take or pick a photo, crop it with the Croperino library, and return the cropped
 * file's path to whichever screen listens for PHOTO_DATA_REQUEST_KEY. The camera and gallery
 * buttons first check permissions through Croperino callbacks. Once permission is held, the
 * library starts the camera or gallery. That result comes back to onActivityResult and goes on to
 * the crop screen, and the crop result is published as a fragment result before the fragment pops
 * itself. Every step works on Croperino's shared temp file, so setupCroperino runs before each
 * flow starts.
 */
package com.obvoza.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.lorsatro.croperino.Croperino;
import com.lorsatro.croperino.CroperinoFileUtils;
import com.lorsatro.croperino.CroperinoPermissionResultCallback;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentSelectPhotoBinding;

import java.io.File;

public class SelectPhotoFragment extends BaseFragment {
    /**
     * Fragment-result key under which the path bundle is published; a listener must register with
     * the same string to receive it.
     */
    public static final String PHOTO_DATA_REQUEST_KEY = "photo_data_request_key";
    /**
     * Bundle key holding the absolute path of the cropped temp file.
     */
    public static final String IMAGE_PATH_KEY = "image_path_key";
    private FragmentSelectPhotoBinding viewDataBinding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent and attachToRoot false, so the root view gets no layout
        // params from the container.
        viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_select_photo, null, false);
        viewDataBinding.executePendingBindings();
        return viewDataBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) baseActivity).hideToolbar();
        initViews(view);
    }

    private void initViews(View view) {
        viewDataBinding.ivClose.setOnClickListener(v -> baseActivity.onBackPressed());

        viewDataBinding.btnTakePhoto.setOnClickListener(v -> openCamera());

        viewDataBinding.btnChoosePhoto.setOnClickListener(v -> openGallery());

        viewDataBinding.tvCancel.setOnClickListener(v -> baseActivity.onBackPressed());
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 2 is a gallery pick, 1 a camera capture and 3 a finished crop. In each
        // case a result other than RESULT_OK is ignored and the screen stays open.
        switch (requestCode) {
            // picked from gallery
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // Copies the picked gallery image into the shared temp file so the crop below
                    // works on the same path as the camera flow.
                    CroperinoFileUtils.newGalleryFile(data, baseActivity);
                    // Gallery crops pass 0, 0 for the two numeric arguments while the camera flow
                    // passes 1, 1; both use the same gray colour pair.
                    Croperino.runCropImage(CroperinoFileUtils.getTempFile(), baseActivity, true, 0, 0, R.color.gray, R.color.gray_variant);
                }
                break;

            // taken with the camera
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Croperino.runCropImage(CroperinoFileUtils.getTempFile(), baseActivity, true, 1, 1, R.color.gray, R.color.gray_variant);
                }
                break;
            // cropped image ready
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = new Bundle();
                    File imageFile = CroperinoFileUtils.getTempFile();
                    // Returns without publishing or popping when no temp file exists, so the
                    // screen stays open.
                    if (imageFile == null) return;
                    bundle.putString(IMAGE_PATH_KEY, imageFile.getAbsolutePath());
                    // Publishes the result before popping, so the previous fragment receives the
                    // path when it is shown again.
                    baseActivity.getSupportFragmentManager().setFragmentResult(PHOTO_DATA_REQUEST_KEY, bundle);
                    baseActivity.getSupportFragmentManager().popBackStack();
                }
                break;
        }
    }

    private void openCamera() {
        baseActivity.setupCroperino();
        // Three outcomes: granted starts the camera, denied requests the permission from the
        // system again, and permanently denied shows the activity's allow-permission dialog.
        CroperinoFileUtils.verifyCameraPermissions(baseActivity, new CroperinoPermissionResultCallback() {
            @Override
            public void permissionGranted() {
                Croperino.prepareCamera(baseActivity);
            }

            @Override
            public void permissionDenied() {
                CroperinoFileUtils.requestCameraPermission(baseActivity);
            }

            @Override
            public void permissionDeniedPermanently() {
                baseActivity.showPleaseAllowPermissionDialog();
            }
        });
    }

    private void openGallery() {
        baseActivity.setupCroperino();
        CroperinoFileUtils.verifyStoragePermissions(baseActivity, new CroperinoPermissionResultCallback() {
            @Override
            public void permissionGranted() {
                Croperino.prepareGallery(baseActivity);
            }

            @Override
            public void permissionDenied() {
                CroperinoFileUtils.requestStoragePermissions(baseActivity);
            }

            @Override
            public void permissionDeniedPermanently() {
                baseActivity.showPleaseAllowPermissionDialog();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Counts as granted only if at least one result came back and the first is
        // PERMISSION_GRANTED; an empty array, as when the request is interrupted, returns early.
        boolean permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (!permissionGranted)
            return;
        // A grant with request code 2 opens the camera, while code 1 or 3 opens the gallery; other
        // codes do nothing.
        if (requestCode == 2) {
            Croperino.prepareCamera(baseActivity);
        } else if (requestCode == 1) {
            Croperino.prepareGallery(baseActivity);
        } else if (requestCode == 3) {
            Croperino.prepareGallery(baseActivity);
        }
    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

    }
}
