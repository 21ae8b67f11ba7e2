/*
 * Lets the user pick JPEG or PNG images from the device's media store, or take a new photo, and
 * returns the chosen file paths to the caller. After the storage permission is granted, initData
 * starts a cursor loader whose rows are grouped by parent directory into folders, then fills the
 * image grid (ImageAdapter) and the folder list (FolderAdapter). Choosing a folder rebuilds the
 * grid from that folder's images, or from every folder for the first entry. In single mode a tap
 * ends the activity with that one path; in multi mode taps toggle entries in the adapter's
 * selectedPaths list, which the done button reports. The camera tile creates a temp file and
 * launches the capture intent, and onActivityResult then returns the photo or inserts and selects
 * it.
 */
package com.dalviria.easyandroid.imageselector;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.bind.ViewBinder;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.AppLog;
import com.dalviria.easyandroid.helper.ExitHelper;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.storage.FileCache;
import com.dalviria.easyandroid.storage.FileUriUtils;
import com.dalviria.easyandroid.textcodec.TextHelper;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.MultiItemTypeAdapter;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.delegate.ItemViewDelegate;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Results always go back as an ArrayList of absolute paths under EXTRA_RESULT, holding one path in
 * single mode and the selected paths in multi mode.
 */
public class ImageSelectorActivity extends EasyActivity {
    /**
     * Matched in onActivityResult to recognise the return from the capture intent started by
     * openCamera.
     */
    public static final int REQUEST_CAMERA = 10042;
    public static final String EXTRA_SHOW_CAMERA = "EXTRA_SHOW_CAMERA";
    public static final String EXTRA_MULTI_MODE = "EXTRA_MULTI_MODE";
    public static final String EXTRA_MAX_COUNT = "EXTRA_MAX_COUNT";
    public static final String EXTRA_SELECTED_LIST = "EXTRA_SELECTED_LIST";
    public static final String EXTRA_RESULT = "EXTRA_RESULT";
    private TitleBar titleBar;
    private TextView doneButton;
    private TextView folderButton;
    private RecyclerView imageRecyclerView;
    private RecyclerView folderRecyclerView;

    private ImageAdapter imageAdapter;
    private FolderAdapter folderAdapter;
    /**
     * Target file for the camera app's output. It is written to the saved state under
     * STATE_CAMERA_FILE so a recreated activity can still find it, and it is deleted when the
     * capture does not end with RESULT_OK.
     */
    private File cameraFile = null;

    /**
     * Lists the photo folders, where position 0 is the aggregate entry built in onLoadFinished. It
     * tracks which row is selected so the indicator moves with the user's choice.
     */
    class FolderAdapter extends CommonAdapter<Folder> {
        /**
         * Starts at 0 so the aggregate entry shows as selected before any tap.
         */
        private int selectedPosition = 0;

        public FolderAdapter(EasyActivity activity) {
            super(activity, R.layout.image_selector_folder_item);
        }

        @Override
        public void convert(ViewHolder holder, Folder item, int position) {
            if (item != null) {
                holder.setHtmlText(R.id.image_selector_folder_item_name, item.getName());
                // The aggregate row at position 0 hides its count, so only real folders show a
                // number.
                holder.setVisibility(R.id.image_selector_folder_item_size, position == 0 ? View.GONE : View.VISIBLE);
                // INVISIBLE rather than GONE keeps the indicator's space, so rows stay aligned
                // whether selected or not.
                holder.setVisibility(R.id.image_selector_folder_item_indicator, position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
                // Shows the image count followed by the unit string, for example "12" plus the
                // unit for a folder of 12 images. A "*" stands in when the folder has no image
                // list.
                if (item.getImages() != null)
                    holder.setHtmlText(R.id.image_selector_folder_item_size, item.getImages().size() + activity.getString(R.string.image_selector_photo_unit));
                else
                    holder.setHtmlText(R.id.image_selector_folder_item_size, "*" + activity.getString(R.string.image_selector_photo_unit));


                if (item.getCover() != null)
                    ImageLoader.with(activity).load(new File(item.getCover().getPath())).circleCrop().loadInto((ImageView) holder.findView(R.id.image_selector_folder_item_cover));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores the tap when ExitHelper.isRapidClick() reports a rapid repeat,
                        // so one selection is not applied twice.
                        if (ExitHelper.isRapidClick()) return;

                        // Both the old and the new row are refreshed so the indicator disappears
                        // from one and appears on the other.
                        int previous = selectedPosition;
                        selectedPosition = position;
                        notifyItemChanged(previous);
                        notifyItemChanged(position);
                        // The aggregate row rebuilds the grid by concatenating every folder's
                        // images in list order. Any other row uses only its own images. Both paths
                        // call addCameraItem first so the grid starts over with the camera tile,
                        // if shown, before images are appended.
                        if (position == 0) {
                            imageAdapter.addCameraItem();
                            List<Image> images = new ArrayList<>();
                            for (int i = 0; i < getItems().size(); i++) {
                                images.addAll(getItem(i).getImages());
                            }
                            imageAdapter.addItems(images);
                        } else {
                            imageAdapter.addCameraItem();
                            imageAdapter.addItems(item.getImages());
                        }
                        // The list is hidden after a choice so the refreshed grid becomes visible.
                        folderRecyclerView.startAnimation(AnimationUtils.loadAnimation(ImageSelectorActivity.this, R.anim.easy_push_bottom_out));
                        folderRecyclerView.setVisibility(View.GONE);

                    }
                });
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera file when the activity is recreated while the camera app was
        // open, so onActivityResult can still use the photo.
        if (savedInstanceState != null && savedInstanceState.getString("STATE_CAMERA_FILE") != null) {
            cameraFile = new File(savedInstanceState.getString("STATE_CAMERA_FILE"));
        }
        setContentView(R.layout.image_selector_activity);
        Intent intent = getIntent();

        // Intent extras win. When an extra is absent, the default comes from a string resource,
        // where "1" means true and any other text means false.
        boolean showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, TextUtils.equals(getString(R.string.image_selector_show_camera), "1"));
        boolean multiMode = intent.getBooleanExtra(EXTRA_MULTI_MODE, TextUtils.equals(getString(R.string.image_selector_multi_mode), "1"));
        // The max-count default is parsed from a string resource, so a non-numeric value there
        // makes Integer.parseInt throw.
        int maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, Integer.parseInt(getString(R.string.image_selector_max_count)));

        ArrayList<String> selectPaths = new ArrayList<>();
        // Preselected paths are honoured only in multi mode. Otherwise the selection starts as an
        // empty list.
        if (multiMode && intent.hasExtra(EXTRA_SELECTED_LIST)) {
            selectPaths = intent.getStringArrayListExtra(EXTRA_SELECTED_LIST);
        }
        titleBar = ViewBinder.findView(this, R.id.titlebar);
        titleBar.setTitle(R.string.image_selector_title);
        titleBar.addLeftItem(new TitleBar.BackItem(this));

        folderButton = ViewBinder.findView(this, R.id.image_selector_folder);
        folderButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (ExitHelper.isRapidClick()) return;
                // Toggles the folder list with a slide-in or slide-out animation that depends on
                // its current visibility.
                if (folderRecyclerView.getVisibility() == View.VISIBLE) {
                    folderRecyclerView.startAnimation(AnimationUtils.loadAnimation(ImageSelectorActivity.this, R.anim.easy_push_bottom_out));
                    folderRecyclerView.setVisibility(View.GONE);
                } else {
                    folderRecyclerView.startAnimation(AnimationUtils.loadAnimation(ImageSelectorActivity.this, R.anim.easy_push_bottom_in));
                    folderRecyclerView.setVisibility(View.VISIBLE);
                }

            }
        });
        // Hide the camera item when the app does not declare the camera permission
        try {
            // Checks the app's own manifest through the package manager. If CAMERA is not among
            // the requested permissions, the camera tile is forced off even when the caller asked
            // for it.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            List pList = Arrays.asList(pi.requestedPermissions);
            if (!pList.contains(android.Manifest.permission.CAMERA)) {
                showCamera = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        imageAdapter = new ImageAdapter(this, showCamera, multiMode, maxCount, selectPaths);
        imageRecyclerView = ViewBinder.findView(this, R.id.image_selector_recyclerview);
        // The grid has three images per row.
        imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        imageRecyclerView.setAdapter(imageAdapter);

        folderAdapter = new FolderAdapter(this);
        folderRecyclerView = ViewBinder.findView(this, R.id.image_selector_folder_recyclerview);
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        folderRecyclerView.setAdapter(folderAdapter);
        // The done button exists only in multi mode; updateDoneButton relies on doneButton staying
        // null otherwise.
        if (multiMode) {
            doneButton = (TextView) titleBar.addRightItem(new TitleBar.BaseItem("1") {


                @Override
                public void onItemClick(View v) {
                    // An empty selection finishes with RESULT_CANCELED and no data, so callers see
                    // a cancel rather than an empty list.
                    if (imageAdapter.getSelectedPaths() == null || imageAdapter.getSelectedPaths().size() <= 0) {
                        setResult(RESULT_CANCELED);
                    } else {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra(EXTRA_RESULT, imageAdapter.getSelectedPaths());
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
            });
            updateDoneButton();
        }

    }

    /**
     * Keeps the done button in step with the selection. It is disabled at zero, and its label is
     * formatted from the done text, the selected count and the maximum, for example "2" and "9"
     * with two of nine picked. toggleSelection calls it after every change.
     */
    public void updateDoneButton() {
        if (doneButton != null) {
            int selectCount = 0;
            if (imageAdapter != null && imageAdapter.getSelectedPaths().size() > 0) {
                selectCount = imageAdapter.getSelectedPaths().size();
                doneButton.setEnabled(true);
            } else {
                doneButton.setEnabled(false);
            }
            TextHelper.setText(doneButton, getString(R.string.image_selector_action_button_string, getString(R.string.image_selector_action_done), "" + selectCount, "" + imageAdapter.getMaxCount()));
        }
    }

    /**
     * Used in single mode and for a single-mode camera capture. It wraps the one path in a list so
     * the result format matches multi mode.
     */
    public void returnResult(String path) {
        Intent intent = new Intent();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        intent.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Does a linear search by exact directory path and returns null when nothing matches. The
     * aggregate entry's empty path never equals an absolute directory path, so it is never
     * returned here.
     */
    private Folder findFolder(List<Folder> folders, String folderPath) {
        if (folders != null) {
            for (Folder folder : folders) {
                if (TextUtils.equals(folder.getPath(), folderPath)) {
                    return folder;
                }
            }
        }
        return null;
    }

    @Override
    public void initData() {

        // Loading starts only after storage read permission is granted. A denial behaves like
        // pressing back, closing the selector.
        EasyPermission.with(this).permissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}).request(new EasyPermission.PermissionCallback() {

            @Override
            public void onPermissionDenied(int requestCode, List<String> perms) {
                onBackPressed();
            }

            @Override
            public void onPermissionGranted(int requestCode, List<String> perms) {
                // Loader id 0 is the only loader this activity uses, and initLoader reuses an
                // existing one, for example after a configuration change.
                getSupportLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
                    @NonNull
                    @Override
                    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                        String[] projection = new String[]{
                                MediaStore.Images.Media._ID,
                                MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.DISPLAY_NAME,
                                MediaStore.Images.Media.DATE_ADDED,
                                MediaStore.Images.Media.MIME_TYPE,
                                MediaStore.Images.Media.SIZE};
                        // The query keeps rows whose size is above zero and whose MIME type is
                        // image/jpeg or image/png, newest first by DATE_ADDED. Because of that
                        // order, each folder's cover is its newest image.
                        return new CursorLoader(ImageSelectorActivity.this,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                projection,
                                MediaStore.Images.Media.SIZE + " >0 AND (" + MediaStore.Images.Media.MIME_TYPE + " =? OR " + MediaStore.Images.Media.MIME_TYPE + " =? )",
                                new String[]{"image/jpeg", "image/png"},
                                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
                    }

                    @Override
                    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
                        if (data != null) {
                            List<Image> images = new ArrayList<>();
                            List<Folder> folders = new ArrayList<>();

                            // With no rows, neither adapter is touched, so the grid and the folder
                            // list keep their current contents.
                            if (data.getCount() > 0) {
                                data.moveToFirst();
                                // In a do/while, continue jumps to the moveToNext() condition, so
                                // skipped rows still advance the cursor.
                                do {
                                    String path = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                    String name = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                                    long dateTime = data.getLong(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));

                                    if (TextUtils.isEmpty(path)) {
                                        continue;
                                    }
                                    // Rows whose file is missing on disk are dropped, even though
                                    // the media store still lists them.
                                    if (!new File(path).exists()) {
                                        continue;
                                    }
                                    // Paths under this fixed prefix are skipped entirely, both
                                    // from the images and from the folders.
                                    if (path.startsWith("/storage/emulated/999/")) {
                                        continue;
                                    }
                                    Image image = null;
                                    // A row without a display name gets no Image and stays out of
                                    // the grid. Its directory can still create a folder, whose
                                    // cover is then null.
                                    if (!TextUtils.isEmpty(name)) {
                                        image = new Image(path, name, dateTime);
                                        images.add(image);
                                    }

                                    File pathFile = new File(path);
                                    File parentFile = pathFile.getParentFile();
                                    if (parentFile != null && parentFile.exists()) {
                                        String parentDir = parentFile.getAbsolutePath();
                                        Folder folder = findFolder(folders, parentDir);
                                        // Folders are keyed by the parent directory's absolute
                                        // path, so two directories with the same name in different
                                        // places stay separate.
                                        boolean newFolder = folder == null;
                                        if (newFolder) {
                                            folder = new Folder(parentFile.getName(), parentDir, image);
                                        }
                                        if (image != null) {
                                            folder.getImages().add(image);
                                        }
                                        // Before the first real folder is added, the aggregate
                                        // entry is inserted at index 0 with the current, newest
                                        // image as its cover. FolderAdapter treats index 0 as "all
                                        // folders".
                                        if (folders.size() <= 0) {
                                            folders.add(new Folder("全部图片", "", image));
                                        }
                                        // each folder is listed only once
                                        if (newFolder) {
                                            folders.add(folder);
                                        }
                                    }
                                } while (data.moveToNext());
                                // addCameraItem resets the grid to the optional camera tile before
                                // the loaded images are appended after it.
                                imageAdapter.addCameraItem();
                                imageAdapter.addItems(images);
                                folderAdapter.setItems(folders);
                            }
                        }

                    }

                    @Override
                    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

                    }
                });
            }
        });
    }

    /**
     * Serves the grid with two view types chosen by Image.isCamera(): the camera tile and image
     * cells. It also owns the selection state shared with the activity.
     */
    class ImageAdapter extends MultiItemTypeAdapter<Image> {
        private boolean showCamera;
        private boolean multiMode;
        private int maxCount;
        /**
         * This is the same list object passed in from onCreate. Selection changes mutate it in
         * place, and it is returned as the result.
         */
        private ArrayList<String> selectedPaths;

        public boolean isMultiMode() {
            return multiMode;
        }

        public boolean isShowCamera() {
            return showCamera;
        }

        public ImageAdapter(ImageSelectorActivity activity, boolean showCamera, boolean multiMode, int maxCount, ArrayList<String> selectedPaths) {
            super(activity);
            this.showCamera = showCamera;
            this.multiMode = multiMode;
            this.maxCount = maxCount;
            this.selectedPaths = selectedPaths;
            // The delegates split items by isCamera(), so each item matches exactly one layout.
            addItemViewDelegate(new CameraItemDelegate());
            addItemViewDelegate(new ImageItemDelegate());
        }

        /**
         * Callers follow this with addItems, so when the camera is shown the placeholder sits at
         * index 0. onActivityResult depends on this when it inserts a new photo at index 1.
         */
        public void addCameraItem() {
            if (isShowCamera()) {
                setSingleItem(new Image("", "", 0L, true));
            } else {
                setItems(new ArrayList<Image>());
            }
        }

        public void selectPaths(ArrayList<String> paths) {
            for (int i = 0; paths != null && i < paths.size(); i++) {
                // A path is selected only if the current items contain an Image built from it,
                // which relies on how Image defines equality.
                if (getItems() != null && getItems().contains(new Image(paths.get(i), "", 0L))) {
                    getSelectedPaths().add(paths.get(i));
                }
            }
            notifyDataSetChanged();
        }

        public int getMaxCount() {
            return maxCount;
        }

        public ArrayList<String> getSelectedPaths() {
            return selectedPaths;
        }

        /**
         * Flips membership of the image's path. For example, with ["/a.jpg"] selected, toggling
         * "/a.jpg" leaves an empty list. It then redraws that cell and the done button.
         */
        public void toggleSelection(Image item, int position) {
            if (getSelectedPaths().contains(item.getPath())) {
                getSelectedPaths().remove(item.getPath());
            } else {
                getSelectedPaths().add(item.getPath());
            }
            notifyItemChanged(position);
            updateDoneButton();
        }

        public class ImageItemDelegate implements ItemViewDelegate<Image> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.image_selector_item_image;
            }

            @Override
            public boolean isForViewType(Image item, int position) {
                return !item.isCamera();
            }

            @Override
            public void convert(ViewHolder holder, final Image image, final int position) {
                if (image != null) {
                    ImageLoader.with(activity).load(image.getPath()).circleCrop().loadInto((ImageView) holder.findView(R.id.image_selector_item_image_image));

                    // The checkmark is shown only in multi mode. Both the mask and the checkmark
                    // icon follow whether the path is currently selected.
                    holder.setVisibility(R.id.image_selector_item_image_checkmark, multiMode ? View.VISIBLE : View.GONE);
                    holder.setVisibility(R.id.image_selector_item_image_mask, getSelectedPaths().contains(image.getPath()) ? View.VISIBLE : View.GONE);
                    holder.setImageRes(R.id.image_selector_item_image_checkmark, getSelectedPaths().contains(image.getPath()) ? R.drawable.image_selector_btn_select : R.drawable.image_selector_btn_normal);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ExitHelper.isRapidClick()) return;
                            // Single mode returns immediately with the tapped path. Multi mode
                            // toggles the path unless the limit is reached.
                            if (!multiMode) {
                                returnResult(image.getPath());
                            } else {
                                // At the limit, only new picks are refused. For example, with
                                // maxCount 9 and 9 selected, tapping an unselected image shows the
                                // limit toast, while tapping a selected one deselects it down to
                                // 8.
                                if (maxCount == getSelectedPaths().size() && !getSelectedPaths().contains(image.getPath())) {
                                    ToastUtils.show(activity, String.format(activity.getString(R.string.image_selector_msg_amount_limit), "" + maxCount));
                                } else {
                                    toggleSelection(image, position);
                                }
                            }
                        }
                    });
                }

            }
        }

        public class CameraItemDelegate implements ItemViewDelegate<Image> {

            @Override
            public int getItemViewLayoutId() {
                return R.layout.image_selector_item_camera;
            }

            @Override
            public boolean isForViewType(Image item, int position) {
                return item.isCamera();
            }

            @Override
            public void convert(ViewHolder holder, Image image, int position) {
                if (image != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ExitHelper.isRapidClick()) return;
                            // The camera is blocked once the selection is full, since a capture in
                            // multi mode would add one more selected image.
                            if (maxCount == getSelectedPaths().size()) {
                                ToastUtils.show(activity, String.format(activity.getString(R.string.image_selector_msg_amount_limit), "" + maxCount));
                            } else {
                                openCamera();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Asks for the camera permission at runtime, then creates an empty temp file and passes its
     * URI as EXTRA_OUTPUT so the camera app writes the photo there.
     */
    public void openCamera() {
        EasyPermission.with(this).permissions(new String[]{"android.permission.CAMERA"}).request(new EasyPermission.PermissionCallback() {

            @Override
            public void onPermissionDenied(int requestCode, List<String> perms) {
                ToastUtils.show(ImageSelectorActivity.this, R.string.image_selector_permission_camera);
            }

            @Override
            public void onPermissionGranted(int requestCode, List<String> perms) {
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Checks that some activity can handle the capture intent before starting it;
                // otherwise a no-camera toast is shown.
                if (captureIntent.resolveActivity(getPackageManager()) != null) {
                    cameraFile = null;
                    try {
                        // cameraFile is cleared first so a failed createTempFile leaves it null,
                        // and the check below then reports the error instead of reusing an old
                        // file.
                        File storageDir = new File(FileCache.getTmpDir(ImageSelectorActivity.this));
                        cameraFile = File.createTempFile("IMG_", ".jpg", storageDir);
                    } catch (IOException e) {
                        AppLog.logException(e, e.getMessage());
                    }

                    if (cameraFile != null && cameraFile.exists()) {
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.getUri(getBaseContext(), cameraFile));
                        startActivityForResult(captureIntent, REQUEST_CAMERA);
                    } else {
                        ToastUtils.show(ImageSelectorActivity.this, R.string.image_selector_error_image_not_exist);
                    }
                } else {
                    ToastUtils.show(ImageSelectorActivity.this, R.string.image_selector_msg_no_camera);
                }
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a pending camera file needs saving. onCreate reads it back under the same key.
        if (cameraFile != null) {
            outState.putString("STATE_CAMERA_FILE", cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (cameraFile != null && resultCode == RESULT_OK) {
                // In single mode the photo is returned at once. In multi mode it is inserted at
                // index 1, right after the camera tile that launched the capture, and then
                // selected through the normal toggle path.
                if (!imageAdapter.isMultiMode()) {
                    returnResult(cameraFile.getAbsolutePath());
                } else {
                    Image image = new Image(cameraFile.getAbsolutePath(), cameraFile.getName(), cameraFile.lastModified());
                    imageAdapter.insertItem(1, image);
                    imageAdapter.toggleSelection(image, 1);
                }
            } else {
                // A cancelled or failed capture removes the empty temp file so it does not pile
                // up.
                if (cameraFile != null && cameraFile.exists()) {
                    cameraFile.delete();
                }
            }
        }
    }

}
