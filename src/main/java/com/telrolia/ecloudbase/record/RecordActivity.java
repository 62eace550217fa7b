/*
 * Hosts a camera fragment for taking photos and recording video or audio. From Android 6.0 (M) up,
 * onCreate first requests camera, audio and, below Android 10 (Q), storage permissions. Only a
 * successful grant opens CameraFragment. A denial shows a toast and leaves the container empty.
 * Before M, the fragment is shown straight away. Options from the launching intent (capture state,
 * maximum duration, watermark text, selfie mode) are copied into the fragment's arguments, and
 * immersive mode is applied again on start, on resume and when the fragment is shown.
 */
package com.telrolia.ecloudbase.record;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.didi.drouter.annotation.Router;
import com.telrolia.camera.widget.CaptureLayout;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.base.BaseActivity;

import app.common.WindowHelper;

import app.permission.PermissionHelper;

import callback.PermissionCallback;

import camera.fragment.CameraFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音和视频录制 页面
 * 6.0及以上动态获取权限 {@link #requestPermissions}
 */
@Router(path = "/base/record")
public class RecordActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // Runtime permissions exist only from M, so older devices skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        } else {
            showRecordFragment();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        applyImmersiveMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyImmersiveMode();
    }

    /**
     * Static entry point that the permission callback uses to show the fragment.
     */
    public static void startRecordFragment(RecordActivity recordActivity) {
        recordActivity.showRecordFragment();
    }

    public final void showRecordFragment() {
        applyImmersiveMode();
        CameraFragment recordFragment = new CameraFragment();
        Bundle bundle = new Bundle();
        // Both capture buttons are shown by default, and recording defaults to 15000 ms (15
        // seconds) when the intent does not set a duration.
        int state = getIntent().getIntExtra("state", CaptureLayout.BUTTON_STATE_BOTH);
        long recordDuration = getIntent().getLongExtra("recordDuration", 15000L);
        bundle.putInt("state", state);
        bundle.putLong("recordDuration", recordDuration);
        bundle.putString("watermarkText", getIntent().getStringExtra("watermarkText"));
        bundle.putBoolean("selfieMode", getIntent().getBooleanExtra("selfieMode", false));
        recordFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so a repeated call does not stack a second camera fragment in
        // the container.
        transaction.replace(R.id.fl_record_container, recordFragment);
        transaction.commit();
    }

    public final void applyImmersiveMode() {
        WindowHelper.INSTANCE.applyImmersiveMode(this);
    }

    /**
     * {@link Build.VERSION_CODES#M}以上动态申请录音,摄像头和存储权限
     */
    public final void requestPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        // From Q on, the storage permission is not requested. Only camera and microphone are asked
        // for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        PermissionHelper.INSTANCE.requestFromActivity(
                this, permissions, new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions) {
                        startRecordFragment(RecordActivity.this);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        // After a denial, the activity stays open with nothing in the record
                        // container.
                        showToast("\u7533\u8bf7\u7684\u6743\u9650\u672a\u901a\u8fc7\uff01");
                    }
                });
    }

}
