/*
 * Lets the user choose images through the system photo picker, an ACTION_PICK_IMAGES or
 * ACTION_PICK intent, or the camera, and returns their absolute file paths as an ArrayList under
 * "EXTRA_RESULT". onCreate reads EXTRA_SHOW_CAMERA and EXTRA_MAX_COUNT and registers the picker
 * and permission launchers, which androidx requires before the activity is started. onInitData
 * then either offers a camera-or-album choice or asks for media permission and opens the picker.
 * Picked content Uris become Files through FileUtil.from, and a camera shot goes to mTempFile,
 * whose path is kept across recreation in the saved state. Choices and cancellations end with
 * finish and the same hold/fade-out animation.
 */
package cn.drabevex.easyandroid.imageselector;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.easypermission.EasyPermission;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.file.CacheUtils;
import cn.drabevex.easyandroid.util.file.FileProviderUtils;
import cn.drabevex.easyandroid.util.file.FileUtil;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ImagePickerActivity extends EasyActivity {
    /**
     * Request code for the intent-based pickers, matched in onActivityResult.
     */
    public static final int REQUEST_PICK = 10043;
    /**
     * Starts as the caller asked. It is forced false when the CAMERA check fails, and cleared when
     * the user picks the album in the dialog.
     */
    protected boolean mShowCamera;
    /**
     * Defaults to 1. A value above 1 selects the multi-item picker.
     */
    protected int mMaxCount;
    /**
     * Output file for the camera. It is saved in onSaveInstanceState so that a result arriving
     * after the activity is recreated can still find the photo.
     */
    protected File mTempFile = null;
    /**
     * onCreate registers exactly one of pickLauncher and pickMultiLauncher, depending on
     * mMaxCount, and the other stays null.
     */
    protected ActivityResultLauncher<PickVisualMediaRequest> pickLauncher;
    protected ActivityResultLauncher<PickVisualMediaRequest> pickMultiLauncher;
    /**
     * Only one of the two permission launchers is registered, chosen by SDK 34 or higher.
     */
    protected ActivityResultLauncher<String[]> permissionMultiLauncher;
    protected ActivityResultLauncher<String> permissionLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the translucent no-action-bar style
        // applies to the window.
        setTheme(R.style.EasyAndroid_NoActionBar_Translucent);
        super.onCreate(savedInstanceState);
        // Restores the camera file path stored by onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getString("STATE_TEMP_FILE") != null) {
            mTempFile = new File(savedInstanceState.getString("STATE_TEMP_FILE"));
        }

        mShowCamera = BundleUtils.getExtra(getIntent(), "EXTRA_SHOW_CAMERA", false);
        mMaxCount = BundleUtils.getExtra(getIntent(), "EXTRA_MAX_COUNT", 1);

        // When hasConfigPermissions reports no CAMERA permission, the camera choice is never
        // offered and onInitData goes straight to the picker.
        if (!PackageManagerUtils.hasConfigPermissions(activity, "android.permission.CAMERA")) {
            mShowCamera = false;
        }

        if (mMaxCount > 1) {
            // The picker is capped at mMaxCount items. androidx rejects a maximum of 1 or less for
            // this contract, which this branch rules out.
            pickMultiLauncher = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(mMaxCount), new ActivityResultCallback<List<Uri>>() {
                @Override
                public void onActivityResult(List<Uri> uris) {
                    ArrayList<String> files = new ArrayList<>();
                    for (Uri uri : uris) {
                        // Each Uri is resolved to a File by FileUtil.from, and its absolute path
                        // is what the caller receives.
                        File file = FileUtil.from(activity, uri);
                        files.add(file.getAbsolutePath());
                    }
                    // An empty list means the user left the picker, so the activity finishes
                    // without setting a result and the caller sees RESULT_CANCELED.
                    if (files.size() > 0) {
                        onMultiImageSelected(files);
                    } else {
                        finish(R.anim.easy_hold, R.anim.easy_fade_out);
                    }
                }
            });
        } else {
            pickLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri uri) {
                    // A null Uri means nothing was picked.
                    if (uri != null) {
                        File file = FileUtil.from(activity, uri);
                        onSingleImageSelected(file.getAbsolutePath());
                    } else {
                        finish(R.anim.easy_hold, R.anim.easy_fade_out);
                    }
                }
            });
        }

        if (Build.VERSION.SDK_INT >= 34) {
            permissionMultiLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> permission) {
                    // On SDK 34 and higher either full image access or user-selected access is
                    // enough to open the picker. Boolean.TRUE.equals counts a missing key as
                    // denied.
                    if (Boolean.TRUE.equals(permission.get("android.permission.READ_MEDIA_IMAGES")) || Boolean.TRUE.equals(permission.get("android.permission.READ_MEDIA_VISUAL_USER_SELECTED"))) {
                        if (mMaxCount > 1) {
                            pickMultiLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
                        } else {
                            pickLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
                        }
                    } else {
                        ToastUtils.show(activity, R.string.easypermission_settings_dialog_message);
                        finish(R.anim.easy_hold, R.anim.easy_fade_out);
                    }
                }
            });
        } else {
            permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean permission) {
                    if (permission) {
                        if (mMaxCount > 1) {
                            pickMultiLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
                        } else {
                            pickLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
                        }
                    } else {
                        ToastUtils.show(activity, R.string.easypermission_settings_dialog_message);
                        finish(R.anim.easy_hold, R.anim.easy_fade_out);
                    }
                }
            });
        }
    }

    @Override
    public void onInitData() {
        // The dialog's positive button picks the album: it clears mShowCamera and calls onInitData
        // again, which then takes the picker branch. The negative button takes a photo.
        if (mShowCamera) {
            EasyAlertDialogFragment.newInstance().title(R.string.dialog_notice).content(R.string.image_selector_item_take_dialog_message).positiveButton(R.string.image_selector_item_take_album, new EasyAlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(EasyAlertDialogFragment dialog, int which) {
                    mShowCamera = false;
                    onInitData();
                }
            }).negativeButton(R.string.image_selector_item_take_photo, new EasyAlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(EasyAlertDialogFragment dialog, int which) {
                    // true is passed on to askAlertShowOnce.
                    showCameraAction(true);
                }
            }).show(activity);
        } else {
            // onCreate always registers one pick launcher, so in practice this branch depends on
            // whether the photo picker is available.
            if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(activity) && (pickMultiLauncher != null || pickLauncher != null)) {
                if (Build.VERSION.SDK_INT >= 34) {
                    // SDK 34 and higher asks for two permissions and SDK 33 asks for one, and each
                    // is answered in the permission callbacks above. Below 33 the picker is opened
                    // without any request.
                    permissionMultiLauncher.launch(Arrays.asList("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED").toArray(new String[2]));
                } else if (Build.VERSION.SDK_INT >= 33) {
                    permissionLauncher.launch("android.permission.READ_MEDIA_IMAGES");
                } else if (mMaxCount > 1) {
                    pickMultiLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
                } else {
                    pickLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
                }
            } else {
                // The fallback prefers ACTION_PICK_IMAGES when some activity handles it and
                // otherwise uses ACTION_PICK. The result comes to onActivityResult under
                // REQUEST_PICK and yields a single image whatever mMaxCount is.
                if (ActivityUtils.hasIntentActivity(activity, new Intent(MediaStore.ACTION_PICK_IMAGES, MediaStore.Video.Media.EXTERNAL_CONTENT_URI).setType("image/*"))) {
                    startActivityForResult(new Intent(MediaStore.ACTION_PICK_IMAGES, MediaStore.Video.Media.EXTERNAL_CONTENT_URI).setType("image/*"), REQUEST_PICK);
                } else {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI).setType("image/*"), REQUEST_PICK);
                }
            }
        }
    }

    /**
     * Asks for CAMERA through EasyPermission, then starts a capture activity that writes into a
     * new temp file. Denial, a missing camera app or a file that could not be created each show a
     * toast and finish.
     */
    public void showCameraAction(boolean showSettingDialog) {
        EasyPermission.with(activity)
                .permissions("android.permission.CAMERA")
                .askAlertShowOnce(showSettingDialog)
                .askAlertContent(R.string.easypermission_camera)
                .neverAskAlertContent(R.string.easypermission_camera)
                .start(new EasyPermission.PermissionCallback() {
                    @Override
                    public void onPermissionGranted(int requestCode, String[] permissions) {
                        // 跳转到系统照相机
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A null result means no installed app handles ACTION_IMAGE_CAPTURE.
                        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                            // 设置系统相机拍照后的输出路径
                            // 创建临时文件
                            try {
                                File tempImageFile = new File(CacheUtils.getCacheTmpDir(activity));
                                // Creates a uniquely named "IMG_…jpg" in the cache tmp directory.
                                // On IOException mTempFile keeps its previous value, which the
                                // existence check below guards.
                                mTempFile = File.createTempFile("IMG_", ".jpg", tempImageFile);
                            } catch (IOException e) {
                                LogUtils.e(e, e.getMessage());
                            }
                            if (mTempFile != null && mTempFile.exists()) {
                                // The camera app writes through a FileProvider content Uri for the
                                // temp file rather than a raw path.
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(activity, mTempFile));
                                // This request code is the one onActivityResult matches for a
                                // finished capture.
                                activity.startActivityForResult(cameraIntent, 10042);
                            } else {
                                ToastUtils.show(activity, R.string.image_selector_error_image_not_exist);
                                finish(R.anim.easy_hold, R.anim.easy_fade_out);
                            }
                        } else {
                            ToastUtils.show(activity, R.string.image_selector_msg_no_camera);
                            finish(R.anim.easy_hold, R.anim.easy_fade_out);
                        }
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, String[] permissions) {
                        ToastUtils.show(activity, R.string.image_selector_permission_camera);
                        finish(R.anim.easy_hold, R.anim.easy_fade_out);
                    }
                });
    }

    /**
     * Puts the paths under "EXTRA_RESULT", which ImageSelector.getSelectFilePathList reads.
     */
    public void onMultiImageSelected(ArrayList<String> images) {
        Intent data = new Intent();
        data.putStringArrayListExtra("EXTRA_RESULT", images);
        setResult(RESULT_OK, data);
        finish(R.anim.easy_hold, R.anim.easy_fade_out);
    }

    public void onSingleImageSelected(String image) {
        Intent data = new Intent();
        ArrayList<String> images = new ArrayList<>();
        // A single pick is wrapped in a list so that callers always read the same shape of result.
        images.add(image);
        data.putStringArrayListExtra("EXTRA_RESULT", images);
        setResult(RESULT_OK, data);
        finish(R.anim.easy_hold, R.anim.easy_fade_out);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is only stored when set, and onCreate restores it under the same key.
        if (mTempFile != null) {
            outState.putString("STATE_TEMP_FILE", mTempFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照成功
        if (requestCode == 10042 && resultCode == RESULT_OK && mTempFile != null && mTempFile.exists()) {
            // A successful capture with an existing file returns that path. A cancelled capture
            // matches none of the later tests and falls through to finish.
            onSingleImageSelected(mTempFile.getAbsolutePath());
            return;
        }
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            // data.getData() holds the single chosen Uri, resolved to a File the same way as
            // photo-picker results.
            File file = FileUtil.from(activity, data.getData());
            onSingleImageSelected(file.getAbsolutePath());
        } else if (requestCode == 10031) {
            // This request code is only logged, and the activity is left open.
            LogUtils.e("REQUEST_CODE_PERMISSION");
        } else {
            // Reached for cancelled picks, cancelled captures and any other request code, so the
            // activity closes without a result.
            finish(R.anim.easy_hold, R.anim.easy_fade_out);
        }
    }
}
