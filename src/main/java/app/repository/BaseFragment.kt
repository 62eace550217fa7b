/*
 * Base fragment that builds its view binding and view models by reflection over the subclass's
 * generic type arguments, then runs setup only after permissions are granted. onAttach records the
 * host activity, onCreateView builds the binding, the fragment view model and the activity-scoped
 * view model, then asks for permissions, and onViewCreated subscribes to loading and network
 * state. The loading, tips and pending dialogs live in shared nullable fields that are created on
 * demand, shown or dismissed on the main thread, and cleared by their own dismiss listeners.
 * onDestroyView removes the observers and dismisses any dialogs still showing.
 */
package app.repository

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.telrolia.ecloudinspectbase.base.BaseActivity
import com.telrolia.ecloudinspectbase.base.BaseViewModel
import com.telrolia.ecloudinspectbase.base.inspect.BaseInspectViewModel
import com.telrolia.ecloudinspectbase.bean.state.LoadingStatus
import com.telrolia.ecloudinspectbase.bean.state.NetworkState
import app.core.AppProvider
import app.permission.PermissionHelper
import dialog.ConfirmDialog
import dialog.LoadingDialogFragment
import log.Logger
import reflect.ReflectUtils
import util.ModuleInitializer

abstract class BaseFragment<VB : ViewBinding, AVM : BaseViewModel<*>, VM : BaseViewModel<*>> : Fragment() {

    //ViewBinding
    lateinit var viewBinding: VB

    //ViewModel
    lateinit var viewModel: VM

    /**
     * Set in onAttach only when the host context is this BaseActivity type; the permission-deny
     * path uses it to finish the host.
     */
    open var baseActivity: BaseActivity<*, *>? = null

    /**
     * Null when no matching generic argument is found at position 1 or when building it throws, so
     * callers must handle null.
     */
    var activityViewModel: AVM? = null

    /**
     * True when onCreateView ran with a saved state bundle; it is set after the view model's data
     * has already been cleared.
     */
    var isRecreated = false
        private set

    /**
     * Filled instead of baseActivity when the host is the other BaseActivity type; at most one of
     * the two is set per attach.
     */
    open var legacyBaseActivity: com.telrolia.ecloudbase.base.BaseActivity<*>? = null

    /**
     * Volatile together with the double-checked locking in the ensure methods, so a dialog built
     * on one thread is seen by the others.
     */
    @Volatile
    private var loadingDialog: LoadingDialogFragment? = null

    @Volatile
    private var tipsDialog: ConfirmDialog? = null

    @Volatile
    private var pendingDialog: ConfirmDialog? = null

    /**
     * Computed on first use and shared by createViewModel, createViewBinding and
     * createActivityViewModel, which read it by position.
     */
    private val viewModelClasses: List<Class<*>> by lazy { ReflectUtils.getGenericClasses(this@BaseFragment) }

    /**
     * Only the argument at index 2, the VM slot, is used; it is accepted if it is assignable to
     * BaseViewModel, or if its direct superclass passes the second check. The instance comes from
     * this fragment's own viewModelStore, so it is kept across configuration changes.
     */
    private fun createViewModel(): VM {
        try {
            viewModelClasses.forEachIndexed { index, clazz ->
                when {
                    index == 2 && ReflectUtils.isAssignable(clazz, BaseViewModel::class.java) ->
                        return ViewModelProvider(viewModelStore, defaultViewModelProviderFactory).get(clazz as Class<VM>)

                    index == 2 && clazz.superclass != Any::class.java && clazz.superclass.isAssignableFrom(BaseViewModel::class.java) ->
                        return ViewModelProvider(viewModelStore, defaultViewModelProviderFactory).get(clazz as Class<VM>)

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when no index-2 match returns or reflection throws; the exception is only
        // printed and a plain Throwable is raised instead.
        throw Throwable("获取ViewModel失败")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity<*, *>) {
            baseActivity = context
        } else if (context is com.telrolia.ecloudbase.base.BaseActivity<*>) {
            legacyBaseActivity = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = createViewBinding(inflater)
        // Must run before onViewCreated, which observes viewModel.loadingStatus, and before
        // onDestroyView, which reads the lateinit field.
        viewModel = createViewModel()
        // A saved state means the fragment was rebuilt; the retained view model is reset before
        // initVariables and the permission request run.
        if (savedInstanceState != null) {
            Logger.e("重建fragment清空viewModel数据")
            viewModel.configurationReCreateClearData()
        }
        activityViewModel = createActivityViewModel()
        isRecreated = savedInstanceState != null
        initVariables()
        // initViews, initData and initListeners run only from the all-granted callback, so on
        // denial none of them run and the host activity is finished.
        requestPermissions()
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Observers are removed by hand even though they were tied to viewLifecycleOwner, so the
        // same observer objects are detached when the view goes away.
        viewModel.loadingStatus.removeObserver(loadingStatusObserver)
        ModuleInitializer.instance.getNetworkState()
                .removeObserver(networkStateObserver)
        tipsDialog?.let {
            if (it.isDialogShowing) {
                it.dismissAllowingStateLoss()
            }
            tipsDialog = null
        }
        pendingDialog?.let {
            if (it.isDialogShowing) {
                it.dismissAllowingStateLoss()
            }
            pendingDialog = null
        }
        // Unlike the other two dialogs, the field is not cleared here; its dismiss listener sets
        // it to null.
        loadingDialog?.let { dialog ->
            if (dialog.isDialogShowing) {
                dialog.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Both observers are bound to the view lifecycle, so they stop delivering once the view is
     * destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.loadingStatus.observe(viewLifecycleOwner, loadingStatusObserver)
        ModuleInitializer.instance.getNetworkState()
                .observe(viewLifecycleOwner, networkStateObserver)
    }

    open fun initData() {
    }

    open fun initViews() {
    }

    open fun initVariables() {
    }

    /**
     * Scans all generic arguments for the first class that directly implements ViewBinding and
     * calls its static inflate(LayoutInflater) by reflection; the receiver is null because the
     * method is static.
     */
    fun createViewBinding(inflater: LayoutInflater): VB {
        viewModelClasses.forEach {
            val interfaces = it.interfaces
            if (interfaces.contains(ViewBinding::class.java)) {
                return it.getDeclaredMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as VB
            }
        }
        throw Throwable("获取ViewBinding失败")
    }

    /**
     * 在initViews、initData之后调用
     */
    open fun initListeners() {
    }

    /**
     * 子类可覆盖获取需要申请的权限列表
     *
     * @return 权限列表
     */
    abstract fun getPermissions(): MutableList<String>

    open fun requestPermissions() {
        // getPermissions supplies the list; the granted callback runs the three init steps in
        // order, the deny callback shows a toast and finishes whichever host activity was
        // recorded.
        PermissionHelper.requestFromFragment(
                this,
                getPermissions(),
                permissionAllGranted = { initAfterCreate() },
                permissionDeny = {
                    Toast.makeText(
                            AppProvider.getApplication(),
                            "很抱歉！因为您拒绝了我们申请的权限，我们暂时无法为您提供服务！",
                            Toast.LENGTH_SHORT
                    )
                            .show()
                    baseActivity?.finish()
                    legacyBaseActivity?.finish()
                })
    }

    /**
     * The dialog is shown on the UI thread; off the main thread the show is posted through the
     * activity and is skipped if the fragment has no activity.
     */
    open fun showLoadingDialog() {
        ensureLoadingDialog()
        loadingDialog?.let {
            if (!it.isDialogShowing) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    activity?.runOnUiThread {
                        it.showIn(childFragmentManager)
                    }
                } else {
                    it.showIn(childFragmentManager)
                }
            }
        }
    }

    /**
     * Called for both success and failure states; it does nothing if the dialog is null or not
     * showing.
     */
    private fun dismissLoadingDialog() {
        loadingDialog?.let {
            if (it.isDialogShowing) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    activity?.runOnUiThread {
                        it.dismissAllowingStateLoss()
                    }
                } else {
                    it.dismissAllowingStateLoss()
                }
            }
        }
    }

    fun showTipsDialog(
            message: String
    ) {
        // A tips dialog is a confirm dialog with an empty title and an action that does nothing.
        showConfirmDialog(message, "") {}
    }

    /**
     * A visible tips dialog is dismissed first, then ensureTipsDialog builds a new one only if the
     * field is already null, so the message, title and action come from whichever call built the
     * current instance.
     */
    fun showConfirmDialog(message: String, title: String, action: () -> Unit) {
        tipsDialog?.let {
            if (it.isDialogShowing) {
                it.dismissAllowingStateLoss()
            }
        }
        ensureTipsDialog(message, title, action)
        tipsDialog?.let {
            if (!it.isDialogShowing) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    activity?.runOnUiThread {
                        it.showIn(childFragmentManager)
                    }
                } else {
                    it.showIn(childFragmentManager)
                }
            }
        }
    }

    /**
     * 网络状态变化回调
     *
     * @param state 网络状态对象
     */
    abstract fun onNetworkStateChanged(state: NetworkState)

    /**
     * LOADING shows the dialog, both end states hide it, and any other state is ignored.
     */
    private val loadingStatusObserver = Observer<LoadingStatus> { loadingStatus ->
        when (loadingStatus) {
            LoadingStatus.LOADING -> showLoadingDialog()
            LoadingStatus.LOAD_SUCCESS -> dismissLoadingDialog()
            LoadingStatus.LOAD_FAILURE -> dismissLoadingDialog()
            else -> {}
        }
    }

    /**
     * Forwards every network state value to the subclass hook.
     */
    private val networkStateObserver = Observer<NetworkState> { onNetworkStateChanged(it) }

    /**
     * 创建时初始化控件
     */
    private fun initAfterCreate() {
        initViews()
        initData()
        initListeners()
    }

    /**
     * Double-checked creation that locks on the class object, so all BaseFragment instances share
     * the same lock.
     */
    open fun ensureLoadingDialog() {
        if (loadingDialog == null) {
            synchronized(BaseFragment::class.java) {
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialogFragment().apply {
                        setCancelable(false)
                        setCanceledOnTouchOutside(false)
                        // Clearing the field on dismiss makes the next showLoadingDialog build a
                        // fresh dialog.
                        setOnDismissListener { loadingDialog = null }
                    }
                }
            }
        }
    }

    open fun ensureTipsDialog(
            message: String,
            title: String,
            action: () -> Unit
    ) {
        if (tipsDialog == null) {
            synchronized(BaseFragment::class.java) {
                if (tipsDialog == null) {
                    tipsDialog = ConfirmDialog().apply {
                        setCancelable(true)
                        setCanceledOnTouchOutside(false)
                        setTitle(title)
                        setMessage(message)
                        setConfirmText("确定")
                        // The dialog dismisses itself before running the caller's action.
                        setOnConfirmClickListener {
                            dismissAllowingStateLoss()
                            action()
                        }
                        setOnDismissListener { tipsDialog = null }
                    }
                }
            }
        }
    }

    /**
     * Same lookup as createViewModel but at index 1, the AVM slot, scoped to the host activity's
     * viewModelStore so fragments of that activity share the instance; requireActivity throws when
     * detached, and that exception is turned into null.
     */
    fun createActivityViewModel(): AVM? {
        return try {
            viewModelClasses.forEachIndexed { index, clazz ->
                when {
                    index == 1 && ReflectUtils.isAssignable(clazz, BaseViewModel::class.java) ->
                        return ViewModelProvider(
                            requireActivity().viewModelStore,
                            requireActivity().defaultViewModelProviderFactory
                        ).get(clazz as Class<AVM>)

                    index == 1 && clazz.superclass != Any::class.java &&
                            (clazz.superclass.isAssignableFrom(BaseViewModel::class.java)
                                    || clazz.superclass.isAssignableFrom(BaseInspectViewModel::class.java)
                                    || clazz.name == BaseViewModel::class.java.name) ->
                        return ViewModelProvider(
                            requireActivity().viewModelStore,
                            requireActivity().defaultViewModelProviderFactory
                        ).get(clazz as Class<AVM>)

                }
            }
            // No index-1 argument matched.
            null
        } catch (e: Exception) {
            null
        }
    }

}
