/*
 * Shows the registration page as a dialog whose body is a web fragment loaded with a fixed URL
 * argument. createContentView inflates the layout, wires the close button and puts the web
 * fragment in the content container through the child fragment manager. onStart then sizes the
 * dialog window to 80% of the screen height.
 */
package login.register

import dialog.BaseDialogFragment
import util.DensityUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.telrolia.module_login.R
import com.telrolia.widget.view.AlphaImageButton
import java.lang.ref.WeakReference
import bundle.BundleUtils

/**
 * 注册页
 *
 */
class RegisterDialog : BaseDialogFragment() {

    /**
     * Fragment now in the content container; showWebFragment compares against it to skip a
     * transaction when the same fragment is requested again.
     */
    private var webFragment: Fragment? = null

    lateinit var closeDialog: AlphaImageButton

    private fun showWebFragment(fragment: Fragment) {
        if (webFragment != fragment) {
            context?.let {
                val fragmentTransaction = childFragmentManager.beginTransaction()
                // Hides the previous fragment before the new one is added or shown, so only one is
                // visible in the container at a time.
                if (webFragment != null && webFragment!!.isAdded) {
                    fragmentTransaction.hide(webFragment!!)
                }
                if (!fragment.isAdded) {
                    fragmentTransaction.add(R.id.flRegisterContent, fragment, "SkegRegisterWeb").commit()
                } else {
                    fragmentTransaction.show(fragment).commit()
                }
            }
            webFragment = fragment
        }
    }

    private fun initViews(contentView: View) {
        closeDialog = contentView.findViewById(R.id.ivCloseRegister)
        closeDialog.setOnClickListener { onCloseClick(it) }
        val webViewFragment =
            RegisterWebFragment(WeakReference(this)).apply {
                arguments = BundleUtils.bundleOf(
                    "url" to "http://portal.example:9663/v/app/views/login/registration"
                )
            }
        showWebFragment(webViewFragment)
    }

    private fun onCloseClick(v: View) {
        // Allowing state loss lets the close button dismiss the dialog even after the host has
        // saved its state, where a plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_register, parent, false)
        initViews(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        //弹窗高度为屏幕高度的80%
        val window = dialog?.window
        if (window != null) {
            val attributes = window.attributes
            // For example, a 2000 px tall screen gives a 1600 px tall window.
            attributes.height = (DensityUtil.getScreenHeight(context) * 0.8).toInt()
            window.attributes = attributes
        }
    }
}
