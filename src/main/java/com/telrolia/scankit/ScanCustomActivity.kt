/*
 * Hosts a full-screen QR scanning screen. After it sets up the window, it asks for the camera
 * permission; once that is granted, it places a scanning fragment in its container. The fragment
 * reports back through this activity's ScanResultCallback. That callback puts the text under the
 * "code_content" extra, sets RESULT_OK and finishes. If the permission is refused, the activity
 * shows a toast and finishes without setting a result, so the caller gets a cancelled result.
 */
package com.telrolia.scankit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.permission.PermissionHelper
import scanlistener.ScanResultCallback
import androidx.core.content.ContextCompat
import scan.qrcode.ScanFragment
import util.ScreenUtils

class ScanCustomActivity : AppCompatActivity(), ScanResultCallback {

    /**
     * Resource lookups through this activity use the application context's resources rather than
     * the activity's own.
     */
    override fun getResources(): Resources {
        return applicationContext.resources
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtils.setStatusBarStyle(this@ScanCustomActivity, false, false)
        app.common.WindowHelper.applyImmersiveMode(this)
        setContentView(R.layout.activity_scan_custom)
        initViews()
        requestCameraPermission()
    }

    private fun initViews() {

    }

    override fun onScanResult(result: String) {
        val intent = Intent()
        intent.putExtra("code_content", result)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    fun requestCameraPermission() {
        val permissions = mutableListOf(Manifest.permission.CAMERA)

        PermissionHelper.requestFromActivity(this, permissions, {
            // After recreation the fragment manager may already hold the scan fragment. In that
            // case the fragment is only relinked to this activity, so a second one is not added on
            // top.
            val restored = supportFragmentManager.findFragmentById(R.id.scan_container) as? ScanFragment
            if (restored != null) {
                restored.setScanListener(this@ScanCustomActivity)
                return@requestFromActivity
            }
            val fragment = ScanFragment()
            val bundle = Bundle()
            // Both options come from the launching intent. The album entry defaults to shown, and
            // the scan colour defaults to the app's default colour resource.
            bundle.putBoolean("showAlbum", intent.getBooleanExtra("showAlbum", true))
            bundle.putInt("scanColor", intent.getIntExtra("scanColor", ContextCompat.getColor(baseContext, R.color.scan_default_color)))
            fragment.arguments = bundle
            fragment.setScanListener(this@ScanCustomActivity)
            supportFragmentManager.beginTransaction().add(R.id.scan_container, fragment, null).commit()
        }, {
            Toast.makeText(this, "申请的权限未允许！", Toast.LENGTH_SHORT).show()
            finish()
        })
    }
}
