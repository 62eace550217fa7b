/*
 * Lets the user write a notice title and body and attach images, then passes them on to
 * SendActivity. Images come either from the camera or from an album picker that replaces the whole
 * image list. The camera path goes through a permission check and then a capture intent that
 * writes to a file, and that file's path is kept across recreation through the instance state. The
 * next button checks that title and body are non-empty and starts SendActivity with request code
 * 2; when that returns RESULT_OK, this screen also finishes with RESULT_OK. Back leaves at once
 * only when nothing has been entered; otherwise it asks for confirmation first.
 */
package com.telrolia.module_notification.send;

import android.Manifest;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.drouter.annotation.Router;
import com.didi.drouter.router.Request;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_notification.R;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import app.callbacks.IntCallback;
import androidx.core.content.ContextCompat;
import app.common.AppGlobals;
import app.common.BitmapHelper;
import dialog.ChoiceDialogFragment;
import dialog.ConfirmDialog;
import app.permission.PermissionHelper;
import callback.PermissionCallback;
import picker.PictureSelectorHelper;
import app.router.RouterFacade;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Router(path = "/notification/edit")
public class EditActivity extends BaseActivity implements
        ImageAdapter.Listener,
        TextWatcher,
        View.OnClickListener {
    /**
     * Notice kind passed in as the "Title" extra; it is shown in the header and forwarded to
     * SendActivity.
     */
    private String title;

    private EditText titleEdit;
    private ImageAdapter imageAdapter;

    /**
     * Target file of the latest camera capture; onActivityResult reads it, so it is saved and
     * restored in case the activity is recreated while the camera app is in front.
     */
    private File cameraFile = null;
    /**
     * Only needed to launch the capture, so it is not saved with the instance state.
     */
    private Uri cameraUri = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture path before any camera result can arrive, since a recreated
        // activity gets onActivityResult after onCreate.
        String savedCameraPath = savedInstanceState == null ? null : savedInstanceState.getString("cameraFile");
        if (savedCameraPath != null) {
            cameraFile = new File(savedCameraPath);
        }
        setContentView(R.layout.notice_activity_edit);
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
    }

    private void bindClickListeners() {
        findViewById(R.id.cancelButton).setOnClickListener(this);
        findViewById(R.id.nextButton).setOnClickListener(this);
    }

    private void initViews() {
        bindClickListeners();
        titleEdit = findViewById(R.id.titleEdit);
        titleEdit.addTextChangedListener(this);
        title = getIntent().getExtras().getString("Title");
        TextView headtitle = findViewById(R.id.tvTitle);
        headtitle.setText("发" + title);
        initImageGrid();
    }

    private void initImageGrid() {
        RecyclerView rv = findViewById(R.id.imageGrid);
        rv.setHasFixedSize(true);
        // Shows three images per row.
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        rv.setNestedScrollingEnabled(false);
        imageAdapter = new ImageAdapter(null, true, true);
        imageAdapter.setListener(this);
        rv.setAdapter(imageAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Code 1 is the camera capture from launchCamera and 2 is the send screen from submitEdit;
        // 0 takes no action.
        if (requestCode == 0) {

        } else if (requestCode == 1) {
            String[] imagePath = new String[1];
            String image = cameraFile.getAbsolutePath();
            imagePath[0] = image;
            BitmapHelper.fixImageRotation(image);
            String[] mimeStrings = new String[1];
            String type = PictureMimeType.ofPNG();
            mimeStrings[0] = type;
            // Asks the media scanner to index the new photo; the callback only logs the path and
            // URI it gets back.
            MediaScannerConnection.scanFile(AppGlobals.getApplication(), imagePath, mimeStrings, new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.d("TAG", "图片刷新成功" + path + "," + uri);
                }

                @Override
                public void onMediaScannerConnected() {

                }
            });

            // Appends to the current images instead of replacing them, unlike the album path.
            imageAdapter.addImage(image);
        } else if (requestCode == 2) {
            // SendActivity reported success, so this editor closes and passes RESULT_OK on to its
            // own caller.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onImageClick(int position, List<String> imageList) {
        showImagePreview(position, imageList);
    }

    @Override
    public void onImageRemoved(int position, String removedImage, List<String> imageList) {
        // The grid was given a fixed size, so removing an image does not by itself make it
        // re-measure; this request lets its height shrink.
        findViewById(R.id.imageGrid).requestLayout();
    }

    @Override
    public void onAddClick() {
        showPickDialog();
    }

    @Override
    public void onBackPressed() {
        Editable titleEditable = ((EditText) findViewById(R.id.titleEdit)).getText();
        Editable contentEditable = ((EditText) findViewById(R.id.contentEdit)).getText();
        // Leaves without asking only when the title, the content and the image list are all empty;
        // a null image list counts as empty.
        if (TextUtils.isEmpty(titleEditable) && TextUtils.isEmpty(contentEditable) && (imageAdapter.getImages() == null || imageAdapter.getImages().size() == 0)) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Caps the title at 100 chars: pasting 120 keeps the first 100 and moves the cursor to the
        // end. setText calls this method again, but the length is then exactly 100, so this branch
        // is skipped and there is no loop.
        if (!TextUtils.isEmpty(s) && s.toString().length() > 100) {
            titleEdit.setText(s.subSequence(0, 100));
            titleEdit.setSelection(titleEdit.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancelButton) {
            onBackPressed();
        } else if (id == R.id.nextButton) {
            submitEdit();
        }
    }

    /**
     * 验证通过后跳转到发送界面
     */
    private void submitEdit() {
        EditText titleEdit = findViewById(R.id.titleEdit);
        // The title is checked before the content, so only the first missing field is reported.
        if (TextUtils.isEmpty(titleEdit.getText())) {
            showTopToast(getString(R.string.notice_title_empty));
            return;
        }
        EditText edit = findViewById(R.id.contentEdit);
        if (TextUtils.isEmpty(edit.getText())) {
            showTopToast(getString(R.string.notice_content_empty));
            return;
        }
        Intent intent = new Intent(EditActivity.this, SendActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putString("noticeTitle", titleEdit.getText().toString());
        bundle.putString("noticeContent", TextUtils.isEmpty(edit.getText()) ? "" : edit.getText().toString());
        // Images go as an ArrayList of paths, and as an empty list rather than null when the
        // adapter returns null.
        bundle.putStringArrayList("noticeImageList", imageAdapter.getImages() == null ? new ArrayList<String>() : imageAdapter.getImages());
        intent.putExtras(bundle);
        // Request code 2 routes the result back to onActivityResult, which finishes this screen on
        // success.
        startActivityForResult(intent, 2);
    }

    private void showPickDialog() {
        final ChoiceDialogFragment c = new ChoiceDialogFragment();
        String[] items = new String[]{getString(R.string.notice_pick_camera), getString(R.string.notice_pick_album)};

        c.setItems(items).setCallback(new IntCallback() {
            @Override
            public void onValue(int value) {
                // Choice 0 is the camera and 1 is the album, matching the order of the items
                // array; the dialog closes in either case.
                if (value == 0) {
                    startCameraRequest(EditActivity.this);
                } else if (value == 1) {
                    startAlbumPicker(EditActivity.this);
                }
                c.dismiss();
            }
        }).show(getSupportFragmentManager());
    }

    private static void startCameraRequest(EditActivity activity) {
        activity.requestCameraPermission();
    }

    private void requestCameraPermission() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        // Below Android 10 the camera path also asks for storage write permission; from Android 10
        // on, only CAMERA is requested.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        PermissionHelper.INSTANCE.requestFromActivity(this, permissions,
                new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions) {
                        startCamera(EditActivity.this);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        showToast("权限申请未通过!");
                    }
                });
    }

    private static void startAlbumPicker(EditActivity activity) {
        activity.pickImages();
    }

    private static void startCamera(EditActivity activity) {
        activity.launchCamera();
    }

    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // Photos go into a "pictures" folder under the app's first external media directory, which
        // is created if it is missing.
        File dir = new File(AppGlobals.getApplication().getExternalMediaDirs()[0], "pictures");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp gives each capture its own file name.
        cameraFile = new File(dir, "IMG" + System.currentTimeMillis() + ".png");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider", cameraFile);
        } else {
            cameraUri = Uri.fromFile(cameraFile);
        }

        // The camera app writes the full image to this URI; the data intent returned in
        // onActivityResult is not read.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, 1);
    }

    private void pickImages() {
        List<LocalMedia> selectList = new ArrayList<>();
        // The current images are passed in as preselected, so the picker's result is the complete
        // new set.
        for (String image : imageAdapter.getImages()) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(image);
            localMedia.setRealPath(image);
            selectList.add(localMedia);
        }

        PictureSelectorHelper.getInstance().open(this, false,
                false, 9, 0, selectList,
                new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        ArrayList<String> output = new ArrayList<>();
                        for (LocalMedia m : result) {
                            output.add(m.getPath());
                        }
                        // Replaces the whole list with the picker's result, so any image
                        // deselected in the picker, camera photos included, drops out of the grid.
                        imageAdapter.setImages(output);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void showImagePreview(int position, List<String> imageList) {
        Bundle args = new Bundle();
        args.putStringArrayList("image_list", (ArrayList<String>) imageList);
        args.putInt("index", position);
        RouterFacade.route("/base/imagePreview").putExtras(args).start();
    }

    public void showTopToast(String message) {
        // The message is dropped once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        // Places the toast at the top centre, shifted down by the title field's top edge.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, titleEdit.getTop());
        toast.show();
    }

    /**
     * 退出对话框
     */
    private void showExitDialog() {
        final ConfirmDialog dialog = new ConfirmDialog();
        // The first button only closes the dialog; the second closes it and finishes the activity,
        // discarding whatever was entered.
        dialog.setTitle(getString(R.string.notice_discard_tip))
                .setButtons(getString(com.telrolia.ecloudbase.R.string.base_cancel), getString(R.string.notice_confirm))
                .setButtonColors(ContextCompat.getColor(AppGlobals.getApplication(), com.telrolia.ecloudbase.R.color.base_text_grey),
                        ContextCompat.getColor(AppGlobals.getApplication(), com.telrolia.ecloudbase.R.color.base_warn_color))
                .setClickListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                }).show(getSupportFragmentManager());
    }
}
