/*
 * Base screen that uses its generic type arguments to inflate the ViewBinding and fetch the
 * ViewModel, then ties dialogs to view-model and network state. onCreate runs in a fixed order:
 * requestPermissions, super.onCreate, binding and view model creation, a data clear when restored,
 * setContentView, reading configCode, observing LiveData, and finally the permission request. Only
 * a granted request runs initView, initToolbar and initData. Loading status drives one reusable
 * loading dialog, while each new alert or confirm replaces the one held in its field. Dialogs are
 * shown on the main thread and dismissed in onDestroy.
 */
package com.telrolia.ecloudinspectbase.base

import dialog.ConfirmDialog
import dialog.LoadingDialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import app.core.AppProvider
import app.mvp.Destroyable
import app.permission.PermissionHelper
import reflect.ReflectUtils
import com.telrolia.ecloudinspectbase.R
import com.telrolia.ecloudinspectbase.base.inspect.BaseInspectViewModel
import com.telrolia.ecloudinspectbase.base.issue.viewmodel.BaseIssueViewModel
import com.telrolia.ecloudinspectbase.bean.state.LoadingStatus
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import log.Logger
import util.ModuleInitializer
import util.ScreenUtils

/**
 * Base activity that builds its view binding and view model from the generic type arguments.
 */
abstract class BaseActivity<VB : ViewBinding, VM : BaseViewModel<*>> :
    com.telrolia.ecloudbase.base.BaseActivity<Destroyable>() {

    /**
     * Assigned in onCreate right after super.onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    open lateinit var viewBinding: VB
    /**
     * Obtained through ViewModelProvider, so it lives in this activity's viewModelStore.
     */
    open lateinit var viewModel: VM

    /**
     * Volatile because showing and dismissing can start off the main thread; the dialog's dismiss
     * listener sets it back to null.
     */
    @Volatile
    private var statusLoadingDialog: LoadingDialogFragment? = null

    /**
     * Holds only the latest alert, because showAlertDialog dismisses and replaces any earlier one.
     */
    @Volatile
    var alertDialog: ConfirmDialog? = null
        private set

    @Volatile
    var confirmDialog: ConfirmDialog? = null
        private set

    private var recreated = false

    /**
     * Computed once on first use and searched by both initViewBinding and initViewModel.
     */
    val typeClasses by lazy { ReflectUtils.getGenericClasses(this) }

    var configCode = ""
        private set

    /**
     * A missing extra gives an empty string, which onCreate copies into configCode.
     */
    open val configCodeFromIntent: String
        get() = intent.getStringExtra("configCode") ?: ""

    abstract fun getRequestPermissions(): List<String>?

    private val loadingStatusObserver: Observer<LoadingStatus> = Observer { status ->
        when (status) {
            // LOADING shows the loading dialog, both success and failure dismiss it, and any other
            // state is ignored.
            LoadingStatus.LOADING -> {
                showStatusLoading()
            }

            LoadingStatus.LOAD_SUCCESS -> {
                dismissLoading()
            }

            LoadingStatus.LOAD_FAILURE -> {
                dismissLoading()
            }

            else -> {}
        }
    }

    /**
     * Passes every network state from ModuleInitializer to the subclass's handleNetworkState.
     */
    private val networkStateObserver: Observer<NetworkState> = Observer { state ->
        handleNetworkState(state)
    }

    open fun initData() {}

    open fun requestPermissions() {
        // The base version only styles the status bar, and it runs before super.onCreate; the real
        // permission request happens in checkPermissions.
        ScreenUtils.setStatusBarStyle(this, false, false)
    }

    open fun initToolbar() {
        // The safe call skips layouts that lack this view.
        viewBinding.root.findViewById<View>(R.id.q)
            ?.setOnClickListener { onBackPressed() }
    }


    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showErrorMessage(message: String) {
        showAlert(message)
    }

    fun showAlert(message: String) {
        showAlertDialog(message, "温馨提示") { /* No action */ }
    }

    fun showAlertWithAction(message: String, action: () -> Unit) {
        showAlertDialog(message, "温馨提示", action)
    }

    fun showAlertDialog(message: String, title: String, action: () -> Unit) {
        // The old alert is dismissed and the field set to null first, because createAlertDialog
        // reuses any non-null instance and would otherwise keep the old message.
        if (alertDialog?.isShowing == true) {
            alertDialog?.dismissAllowingStateLoss()
        }
        alertDialog = null
        createAlertDialog(message, title, action)
        alertDialog?.let {
            if (!it.isShowing) {
                // Calls from a background thread are posted to the UI thread with runOnUiThread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    runOnUiThread { it.show(supportFragmentManager) }
                } else {
                    it.show(supportFragmentManager)
                }
            }
        }
    }


    fun showConfirm(message: String?, block: (View) -> Unit) {
        showConfirmDialog(message, "温馨提示", block) { /* No action */ }
    }

    fun showConfirmWithCancel(
        message: String?,
        confirmBlock: (View) -> Unit,
        cancelBlock: (View) -> Unit
    ) {
        showConfirmDialog(message, "温馨提示", confirmBlock, cancelBlock)
    }

    fun showConfirmDialog(
        message: String?,
        title: String,
        confirmBlock: (View) -> Unit,
        cancelBlock: (View) -> Unit
    ) {
        // Uses the same replace-then-create order as showAlertDialog, so each call gets its own
        // message and callbacks.
        if (confirmDialog?.isShowing == true) {
            confirmDialog?.dismissAllowingStateLoss()
        }
        confirmDialog = null
        createConfirmDialog(message, title, confirmBlock, cancelBlock)

        confirmDialog?.let {
            if (!it.isShowing) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    runOnUiThread {
                        it.show(supportFragmentManager)
                    }
                } else {
                    it.show(supportFragmentManager)
                }
            }
        }
    }


    private fun showStatusLoading() {
        // Unlike the alerts, the loading dialog is reused while non-null, so repeated LOADING
        // states never stack dialogs.
        createStatusLoadingDialog()
        statusLoadingDialog?.let {
            if (!it.isShowing) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    runOnUiThread {
                        it.show(supportFragmentManager)
                    }
                } else {
                    it.show(supportFragmentManager)
                }
            }
        }
    }

    /**
     * Does nothing when no loading dialog exists or it is already hidden.
     */
    open fun dismissLoading() {
        statusLoadingDialog?.let {
            if (it.isShowing) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    runOnUiThread {
                        it.dismissAllowingStateLoss()
                    }
                } else {
                    it.dismissAllowingStateLoss()
                }
            }
        }
    }

    protected open fun createConfirmDialog(
        message: String?,
        title: String,
        confirmBlock: (View) -> Unit,
        cancelBlock: (View) -> Unit
    ) {
        // Double-checked creation that locks on the class object, so every BaseActivity instance
        // shares one lock.
        confirmDialog ?: synchronized(BaseActivity::class.java) {
            confirmDialog ?: ConfirmDialog().apply {
                isCancelable = false
                setCanceledOnTouchOutside(false)
                setTitle(title)
                // A null message falls back to the built-in retry prompt.
                setMessage(message ?: "哎呀，数据获取失败了，重新试试？")
                setButtonText("否", "是")
                // The first lambda belongs to the "否" button and runs cancelBlock, and the second
                // runs confirmBlock; each one dismisses after its callback.
                setOnButtonClick({ view ->
                    cancelBlock(view)
                    dismissAllowingStateLoss()
                }, { view ->
                    confirmBlock(view)
                    dismissAllowingStateLoss()
                })
                setOnDismissListener {
                    // The identity check stops a late dismiss of an old dialog from clearing a
                    // newer dialog stored in the field.
                    if (confirmDialog === this@apply) confirmDialog = null
                }
            }.also { confirmDialog = it }
        }
    }

    protected open fun createStatusLoadingDialog() {
        statusLoadingDialog ?: synchronized(BaseActivity::class.java) {
            statusLoadingDialog ?: LoadingDialogFragment().apply {
                isCancelable = false
                setCanceledOnTouchOutside(false)
                setOnDismissListener {
                    // Clearing the field lets the next LOADING state build a new dialog.
                    statusLoadingDialog = null
                }
            }.also { statusLoadingDialog = it }
        }
    }

    protected open fun createAlertDialog(message: String, title: String, action: () -> Unit) {
        alertDialog ?: synchronized(BaseActivity::class.java) {
            alertDialog ?: ConfirmDialog().apply {
                // Unlike the confirm and loading dialogs, the alert can be closed with Back.
                isCancelable = true
                setCanceledOnTouchOutside(false)
                setTitle(title)
                setMessage(message)
                setButtonText("确定")
                setOnButtonClick({ _ ->
                    dismissAllowingStateLoss()
                    // The action runs after the dismiss call, and the identity check in the
                    // dismiss listener keeps any alert opened by the action from being cleared.
                    action()
                })
                setOnDismissListener {
                    if (alertDialog === this@apply) alertDialog = null
                }
            }.also { alertDialog = it }
        }
    }

    open fun initView() {}

    protected abstract fun handleNetworkState(networkState: NetworkState)

    private fun initViewBinding(): VB {
        // Takes the first type argument that directly implements ViewBinding and calls its static
        // inflate(LayoutInflater); when no argument matches, a Throwable is thrown.
        return typeClasses.firstOrNull { clazz ->
            clazz.interfaces.contains(ViewBinding::class.java)
        }?.let { clazz ->
            (clazz.getDeclaredMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as VB)
        } ?: throw Throwable("获取ViewBinding失败")
    }

    private fun initViewModel(): VM {
        try {
            // Takes the first type argument that passes these assignability checks and gets it
            // from the activity's ViewModelProvider; exceptions are printed and then, like a
            // missing match, end in the thrown Throwable.
            typeClasses.firstOrNull { clazz ->
                ReflectUtils.isAssignable(clazz, BaseViewModel::class.java) ||
                        clazz.superclass != Any::class.java && (
                        clazz.superclass.isAssignableFrom(BaseViewModel::class.java) ||
                                clazz.superclass.isAssignableFrom(BaseInspectViewModel::class.java) ||
                                clazz.superclass.isAssignableFrom(BaseIssueViewModel::class.java))
            }?.let { clazz ->
                return ViewModelProvider(viewModelStore, defaultViewModelProviderFactory).get(clazz as Class<VM>)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        throw Throwable("获取ViewModel失败")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestPermissions()
        // Because requestPermissions runs before super.onCreate, overrides must not touch
        // viewBinding or viewModel.
        super.onCreate(savedInstanceState)
        viewBinding = initViewBinding()
        viewModel = initViewModel()

        // A non-null bundle means the activity is being recreated, so the view model is told to
        // clear its data.
        if (savedInstanceState != null) {
            recreated = true
            Logger.e("activity重建清空viewModel数据")
            viewModel.configurationReCreateClearData()
        }

        setContentView(viewBinding.root)
        // Read once here, so later changes to the intent do not update configCode.
        configCode = configCodeFromIntent
        observeViewModel()
        // Page setup waits for the permission result, and a denial closes the activity.
        checkPermissions()
    }

    override fun onDestroy() {
        super.onDestroy()
        recreated = false
        // Each remaining dialog is dismissed and its field cleared, so no dialog outlives the
        // activity.
        alertDialog?.let {
            if (it.isShowing) {
                it.dismissAllowingStateLoss()
            }
            alertDialog = null
        }

        confirmDialog?.let {
            if (it.isShowing) {
                it.dismissAllowingStateLoss()
            }
            confirmDialog = null
        }

        statusLoadingDialog?.let {
            if (it.isShowing) {
                it.dismissAllowingStateLoss()
            }
            statusLoadingDialog = null
        }
    }

    private fun initPage() {
        initView()
        initToolbar()
        initData()
    }

    open fun checkPermissions() {
        // A null permission list becomes empty. The grant callback runs initPage, and the denial
        // callback shows a toast and finishes.
        PermissionHelper.requestFromActivityWithReasonAndCallbacks(this, getRequestPermissions().orEmpty(), "", {
            initPage()
        }, {
            Toast.makeText(
                AppProvider.app,
                "很抱歉！因为您拒绝了我们申请的权限，我们暂时无法为您提供服务！",
                Toast.LENGTH_SHORT
            ).show()
            finish()
        })
    }

    open fun observeViewModel() {
        viewModel.apply {
            // Both observers are bound to this activity's lifecycle, so they stop when it is
            // destroyed.
            loadingStatus.observe(this@BaseActivity, loadingStatusObserver)
        }
        ModuleInitializer.getNetworkState().observe(this, networkStateObserver)
    }
}
