/*
 * Debug fragment that shows the simple class name of its host activity and every key and value in
 * its arguments Bundle. onAttach keeps the context. onCreateView inflates the layout and then
 * binds and fills both text views in one pass, so the text reflects the arguments present when the
 * view is created.
 */
package debuginfo.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.telrolia.debuginfo.R

class BundleDataFragment : Fragment() {

    private lateinit var context: Context
    private lateinit var rootView: View

    lateinit var tvActivityName: TextView

    lateinit var tvBundleInfo: TextView

    private fun updateViews() {
        tvActivityName = rootView.findViewById(R.id.tvActivityName)
        tvBundleInfo = rootView.findViewById(R.id.tvBundleInfo)

        val activityName = (activity?.javaClass?.name ?: "获取失败")
        // Keeps the text after the last dot, for example "a.b.MainActivity" becomes
        // "MainActivity". The fallback text has no dot, so lastIndexOf returns -1 and the whole
        // string is kept.
        tvActivityName.text = activityName.substring(activityName.lastIndexOf(".") + 1)

        tvBundleInfo.text = buildBundleInfo()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_bundle, container, false)
        updateViews()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 解析传递的bundle参数，生成字符串返回显示
     */
    fun buildBundleInfo(): String {
        val sb = StringBuilder()
        // Null arguments give an empty string.
        val bundle = arguments
        if (bundle != null) {
            var i = 0
            for (key in bundle.keySet()) {
                val value = bundle[key]
                sb.append(key)
                    .append(" ---> ")
                    .append(value)
                // Puts a blank line only between entries, so three keys get two separators and
                // nothing follows the last one.
                if (i != bundle.keySet().size - 1) {
                    sb.append("\n\n")
                }
                i++
            }
        }
        return sb.toString()
    }
}
