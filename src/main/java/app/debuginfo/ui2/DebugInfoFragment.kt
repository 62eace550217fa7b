package app.debuginfo.ui2

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import app.debuginfo.adapter.FragmentTabAdapter
import app.debuginfo.base.BaseDialogFragment
import app.debuginfo.network.NetworkRequestFragment
import app.debuginfo.ui.DebugTabFragment
import bundle.BundleUtils
import app.debuginfo.web.BaseWebFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telrolia.debuginfo.R
import com.telrolia.widget.view.AlphaTextView
import debuginfo.view.BundleDataFragment
import storage.RequestDatabase

/**
 * Tab 0 shows the launching activity's intent extras, tab 1 shows network requests, and each later
 * tab shows one web fragment found in the activity.
 */
class DebugInfoFragment : BaseDialogFragment() {

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var requestClear: AlphaTextView
    private var tabMediator: TabLayoutMediator? = null
    private var adapter: FragmentTabAdapter<Fragment>? = null

    private lateinit var rootView: View
    private val titles = mutableListOf<String>()
    private lateinit var attachContext: Context
    private val fragments = mutableListOf<Fragment>()

    private lateinit var displayMetrics: DisplayMetrics

    /**
     * Call only after titles is filled, because each custom tab label is read from titles by its
     * position.
     */
    private fun attachTabs() {
        val configureTabs = { tab: TabLayout.Tab, index: Int ->
            val view = LayoutInflater.from(attachContext).inflate(R.layout.l, null, false)
            (view as TextView).text = titles[index]
            tab.customView = view
        }
        tabMediator = TabLayoutMediator(tabLayout, viewPager, configureTabs)
        tabMediator?.attach()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {

                // Position 1 is the network request page, so the clear button is shown only while
                // that tab is selected.
                tab.position.let {
                    if (it == 1) {
                        requestClear.visibility = View.VISIBLE
                    }
                }


            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

                tab.position.let {
                    if (it == 1) {
                        requestClear.visibility = View.GONE
                    }
                }

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }


    private fun initPages() {
        // Both lists are emptied first so that rebuilding the pages never adds duplicate tabs.
        fragments.clear()
        titles.clear()
        if (activity != null) {
            val bundle = activity?.intent?.extras

            val infoFragment = BundleDataFragment().apply {
                arguments = bundle
            }

            fragments.add(infoFragment)


            // This must stay at index 1, because the tab listener and the clear button both rely
            // on that position.
            NetworkRequestFragment().let {
                fragments.add(it)
            }


            for (baseWebFragment in collectDebugFragments()) {

                fragments.add(DebugTabFragment().also {
                    // The web data is copied into arguments when the page is built. A web fragment
                    // without a WebView still gets a tab, with a fallback title and empty lists.
                    it.arguments = BundleUtils.createBundle(
                        "title" to (baseWebFragment.webViewWrapper?.webView?.url ?: "url获取失败"),
                        "callLogData" to (baseWebFragment.webViewWrapper?.webView?.callRecordWrapperList ?: emptyList()),
                        "consoleData" to (baseWebFragment.webViewWrapper?.webView?.consoleLogList ?: emptyList())
                    )
                })

            }


            viewPager.let {
                // The first child of a ViewPager2 is its internal RecyclerView; this turns off its
                // overscroll glow.
                it.getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER
                it.offscreenPageLimit = 5
                it.isUserInputEnabled = true
                adapter = FragmentTabAdapter(this, fragments)
                it.adapter = adapter

                // titles is filled in the same order as fragments, so titles[i] labels page i.
                for (fragment in fragments) {
                    titles.add(fragment.titleOf())
                }

                attachTabs()
            }

        }


    }

    /**
     * Any fragment type not listed here gets the generic "未知" label.
     */
    fun Fragment.titleOf(): String {

        if (this is BundleDataFragment) {
            return "Bundle数据"
        }

        if (this is NetworkRequestFragment) {
            return "网络请求"
        }

        if (this is DebugTabFragment) {
            return "web页面"
        }

        return "未知"

    }


    private fun bindViews() {
        tabLayout = rootView.findViewById(R.id.l)
        viewPager = rootView.findViewById(R.id.J)
        requestClear = rootView.findViewById(R.id.b)

        requestClear.setOnClickListener {
            RequestDatabase.getInstance().clearAll()
            // This clears the stored requests and also empties the list shown at index 1, when
            // that page exists.
            if(fragments.size>=2){
                (fragments[1] as? NetworkRequestFragment)?.clearRequests()
            }
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.attachContext = context
        // The context is kept for inflating tab views. The display metrics set the dialog size.
        displayMetrics = context.resources.displayMetrics
    }


    override fun onDestroyView() {
        tabMediator?.detach()
        (rootView as? ViewGroup)?.removeAllViews()
        // The page list is rebuilt on the next createContentView.
        fragments.clear()
        adapter = null
        super.onDestroyView()
    }

    override fun createContentView(
        layoutInflater: LayoutInflater, parent: ViewGroup?, bundle: Bundle?
    ): View {
        rootView = layoutInflater.inflate(R.layout.f, parent, false)
        // The views must be bound before initPages, because initPages uses viewPager and
        // requestClear.
        bindViews()
        initPages()
        // The dialog fills the full width and 13/15 of the height. For example, 1950 px high gives
        // 1690 px. The multiplication comes first so integer division does not truncate to zero.
        rootView.layoutParams = ViewGroup.LayoutParams(
            displayMetrics.widthPixels, displayMetrics.heightPixels * 13 / 15
        )
        return rootView
    }


    /**
     * The search is depth-first through all child fragment managers. A parent is listed before its
     * children, and this order sets the web tab order.
     */
    fun collectDebugFragments(): List<BaseWebFragment> {
        val collected = mutableListOf<BaseWebFragment>()
        activity?.supportFragmentManager?.fragments?.forEach { f ->
            if (f is BaseWebFragment) {
                collected.add(f)
            }

            // 遍历子 FragmentManager
            val childManager = f.childFragmentManager
            collected.addAll(collectFragments(childManager))
        }
        return collected
    }


    fun collectFragments(fragmentManager: FragmentManager): List<BaseWebFragment> {
        val collected = mutableListOf<BaseWebFragment>()
        fragmentManager.fragments.forEach { f ->
            if (f is BaseWebFragment) {
                collected.add(f)
            }

            // 遍历子 FragmentManager
            val childManager = f.childFragmentManager
            collected.addAll(collectFragments(childManager))
        }
        return collected
    }


}
