/*
 * Lets the user attach a photo to a device: tapping the frame opens a bottom sheet, whose choice
 * comes back through OnMenuItemClick and starts the camera or gallery after a permission check.
 * onActivityResult then chains the pick into a crop and, once the crop succeeds, stores the result
 * in uri and previews it. Continue uploads that image as multipart through updateDeviceIcon, and
 * both a successful upload and "not now" restart MainActivity on a cleared task. uri is the state
 * these steps share: it stays null until a crop succeeds, and continue refuses to upload without
 * it.
 */
package com.obvoza.android.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.lorsatro.croperino.Croperino;
import com.lorsatro.croperino.CroperinoFileUtil;
import com.obvoza.android.Interface.AddPhotoInterface;
import com.obvoza.android.networking.APIInterface;
import com.obvoza.android.networking.RetrofitClient;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.APIv3GeneralRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddDeviceIconAccountFragment extends BaseFragment implements AddPhotoInterface {

    private FrameLayout frameLayout;
    private Button continueBtn, notNowBtn;
    private CircleImageView deviceImage;
    /**
     * Set only when request code 3 returns RESULT_OK, and it points at the cropper's temp file; a
     * cancelled later pick leaves the previous image in place.
     */
    private Uri uri = null;
    private String accessToken, deviceId, accountId, from;
    private boolean nameSaved = false;
    private boolean iconUpload = false;
    private AddPhotoFragment addPhotoFragment;
    /**
     * Built in onViewCreated and used by updateDeviceNameOnNotNowClicked, whereas updateDeviceIcon
     * calls baseActivity.retrofitClient instead.
     */
    APIInterface retrofitClient;

    public AddDeviceIconAccountFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setToolbarBg(baseActivity.getResources().getColor(R.color.backgroundColor));
        ((MainActivity) baseActivity).setTitleToolBar("", false);
        ((MainActivity) baseActivity).setToolbarDrawableLogo(baseActivity.getResources().getColor(R.color.backgroundColor));
        return inflater.inflate(R.layout.fragment_add_icon_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics,getContext());
        // The token and device id fall back to null when missing, while accountId uses the store's
        // one-argument getter.
        accessToken = baseActivity.store.getString("access_token", null);
        deviceId = baseActivity.store.getString("SIGN_DID", null);
        retrofitClient = RetrofitClient.with(baseActivity).getClient().create(APIInterface.class);
        accountId = baseActivity.store.getString("accountId");
        // Passing this as the AddPhotoInterface makes the sheet's selections arrive in
        // OnMenuItemClick.
        addPhotoFragment = new AddPhotoFragment(baseActivity, this);

        frameLayout = view.findViewById(R.id.frameLayout);
        frameLayout.setOnClickListener(this);
        deviceImage = view.findViewById(R.id.deviceImage);
        continueBtn = view.findViewById(R.id.continueBT);
        continueBtn.setOnClickListener(this);
        notNowBtn = view.findViewById(R.id.notNowBtn);
        notNowBtn.setOnClickListener(this);

        init();

    }

    private void init() {

    }

    /**
     * Callback from AddPhotoFragment that forwards the chosen item id unchanged.
     */
    @Override
    public void OnMenuItemClick(int itemId) {
        onBottomItemClick(itemId);
    }

    private void onBottomItemClick(int itemId) {

        // Ids outside 0 to 2 match no case and leave the sheet open.
        switch (itemId) {
            case 0: // take photo
                // Camera and gallery request the same three permissions; on denial permDenied does
                // nothing, so the sheet stays on screen.
                baseActivity.checkSelfPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BaseActivity.PermissionCallback() {
                    @Override
                    public void permGranted() {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,"camera_popup_take_photo","Camera Popup","click","Take photo and opens the “Camera app” screen", "Activate a device – Add a device image");

                        Croperino.prepareCamera(baseActivity);
                        // The sheet is dismissed only after the camera is launched, and only when
                        // permission was granted.
                        addPhotoFragment.dismiss();
                    }
                    @Override
                    public void permDenied() {
                    }
                });

                break;
            case 1: // pick from gallery
                baseActivity.checkSelfPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BaseActivity.PermissionCallback() {
                    @Override
                    public void permGranted() {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,"picture_gallery_photo","Picture","click","Browse Photo and get back to “Add Device Image” screen");

                        Croperino.prepareGallery(baseActivity);
                        addPhotoFragment.dismiss();
                    }

                    @Override
                    public void permDenied() {
                    }
                });


                break;
            case 2: // cancel
                addPhotoFragment.dismiss();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // One handler serves the image frame and both buttons, told apart by reference comparison
        // with the stored views.
        if (view == frameLayout) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,"add_device_image_select","Add Device Image","click","Camera icon and opens “Camera Popup” screen", "Activate a device – Add a device image");
            addPhotoFragment.show(getChildFragmentManager(), "Custom Bottom Sheet");

        } else if (view == continueBtn) {
            // Guards the upload, because updateDeviceIcon dereferences uri straight away.
            if (uri != null) {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Update Device Photo");
                updateDeviceIcon();
            } else {
                showMessage("Please select device photo!");
            }

        } else if (view == notNowBtn) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Continue and go to Dashboard");
            Intent intent = new Intent(baseActivity, MainActivity.class);
            // NEW_TASK with CLEAR_TASK discards the current back stack, so pressing back from the
            // new MainActivity cannot return to this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are chained: code 1 or 2 launches the cropper, and its result comes back as code
        // 3, which is the only step that sets uri.
        switch (requestCode) {
            case 1: // photo taken
                if (resultCode == baseActivity.RESULT_OK) {
                    // The camera branch needs no copy step and crops the temp file directly.
                    Croperino.runCropImage(CroperinoFileUtil.getTempFile(), baseActivity, true, 1, 1, R.color.gray, R.color.gray_variant);
                }
                break;
            case 2: // gallery image picked
                if (resultCode == baseActivity.RESULT_OK) {
                    // Called before cropping so that the gallery branch also crops from
                    // CroperinoFileUtil.getTempFile, the same path the camera branch uses.
                    CroperinoFileUtil.newGalleryFile(data, baseActivity);
                    Croperino.runCropImage(CroperinoFileUtil.getTempFile(), baseActivity, true, 0, 0, R.color.gray, R.color.gray_variant);
                }
                break;
            case 3: // image cropped
                if (resultCode == baseActivity.RESULT_OK) {
                    // The crop result is read from that same temp file, so uri always refers to
                    // the file the cropper last wrote.
                    uri = Uri.fromFile(CroperinoFileUtil.getTempFile());
                    deviceImage.setImageURI(uri);
                }
                break;
        }
    }


    /**
     * Sends deviceId as the device name. A 200 pushes EnterNotificationAccountFragment onto the
     * back stack, a 401 shows the not-authorised message and calls setNotificationToken(false),
     * and any other code shows a network error. On failure the snackbar's retry button only
     * dismisses it and does not resend the request.
     */
    private void updateDeviceNameOnNotNowClicked() {
        String deviceName = deviceId;
        baseActivity.startProgressDialog();
        APIv3GeneralRequest body = new APIv3GeneralRequest();
        body.setName(deviceName);
        retrofitClient.updateDeviceName(accessToken, accountId, deviceId, body).enqueue(new Callback<Void>() {

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                baseActivity.stopProgressDialog();
                if (response.code() == 200) {
                    gotoFragmentAccountWithStack(new EnterNotificationAccountFragment());

                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                } else {
                    showSnackBar(baseActivity.getString(R.string.network_error));
                   
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseActivity.DismissServerSnackBar();
                    }
                });

            }
        });

    }


    private void updateDeviceIcon() {
        // Asks for a scaled copy bounded by 300 by 300; an empty or null result falls back to
        // uploading the cropped file itself.
        String imageSource = AddPhotoFragment.decodeScaledImageFile(baseActivity, uri.getPath(),
                300, 300);

        File file;
        if (TextUtils.isEmpty(imageSource)) {
            file = new File(uri.getPath());
        } else {
            file = new File(imageSource);
        }

        // The body is always labelled image/jpeg, whichever file was chosen above.
        RequestBody reqBody = RequestBody.create(MediaType.parse("image/jpeg"), file);

        // The multipart field is named "file", and the server receives the local file name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file",
                file.getName(), reqBody);
        // The token and account id are read from the store again here rather than taken from the
        // fields set in onViewCreated.
        baseActivity.retrofitClient.updateDeviceIcon(baseActivity.store.getString("access_token"),
                baseActivity.store.getString("accountId"),
                deviceId,
                body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                baseActivity.stopProgressDialog();
                Log.e("UPDATE_ICON", "" + response.body());
                // The upload counts as successful only on 201; a 200 would fall into the last
                // branch and show response.message().
                if (response.code() == 201) {
                    iconUpload = true;

                    Log.e("UPDATE_ICON", "" + response.body());

                    // The response can arrive after the user has left the screen, and
                    // startActivity on a fragment that is not attached to an activity throws
                    // IllegalStateException, so the navigation stops here.
                    if (!isAdded()) return;

                    FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Continue and go to Dashboard");
                    Intent intent = new Intent(baseActivity, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);


                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                } else {
                    // For other status codes the snackbar shows the HTTP reason phrase, which can
                    // be empty.
                    showSnackBar(response.message());
                   
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                baseActivity.stopProgressDialog();
                Log.e("UPDATE_ICON", "ERROR: " + t);
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseActivity.DismissServerSnackBar();
                        // Retry reruns the whole method with the current uri, including the
                        // scaling step, rather than resending the same call.
                        updateDeviceIcon();
                    }
                });


            }
        });

    }


    

    /**
     * Required BaseFragment hooks; this screen does all of its setup in onViewCreated instead.
     */
    @Override
    protected void initDataBinding() {}

    @Override
    protected void initFragmentImpl() {}
}
