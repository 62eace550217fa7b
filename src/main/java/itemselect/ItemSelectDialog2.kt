/*
 * Shows a bottom sheet dialog for picking one item out of several named groups: one tab and one
 * swipeable page per group, plus a search box that swaps the pages for a flat list of matches. The
 * constructor inflates the layout, sizes the window and then calls init(), which builds the
 * fragments, the pager, the tabs and the listeners in that order. Each page fragment and the
 * search list report taps back to this dialog's onItemSelected. That method clears every item's
 * selected flag, marks the tapped item, forwards it to itemClickListener and closes the dialog.
 */
package itemselect

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.inspect.adapter.DialogItemSelectAdapter
import app.inspect.ui.FragmentListAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telrolia.ecloudinspectbase.R
import com.telrolia.ecloudinspectbase.base.issue.bean.DialogItemSelectData
import com.telrolia.ecloudinspectbase.base.issue.bean.DialogItemSelectDataWrapper
import com.telrolia.widget.view.AlphaImageButton
import log.Logger
import bundle.BundleUtils
import util.ScreenUtils

class ItemSelectDialog2(context: Context,
                        private val dataList: List<DialogItemSelectDataWrapper>,
                        private val itemClickListener: DialogItemSelectAdapter.OnDialogItemSelectListener) :
        Dialog(context, R.style.ItemSelectDialogTheme), DialogItemSelectAdapter.OnDialogItemSelectListener {

    /**
     * One fragment per entry of dataList, in the same order, so a tab or page position indexes
     * both lists.
     */
    private val fragments = ArrayList<ItemSelectFragment2>()
    private val pendingList = ArrayList<DialogItemSelectDataWrapper>()
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var recyclerView: RecyclerView
    private lateinit var closeButton: AlphaImageButton
    private lateinit var clearButton: AlphaImageButton
    private lateinit var searchEditText: EditText
    private var itemAdapter: DialogItemSelectAdapter? = null
    /**
     * Updated on each tab selection; nothing in this class reads it.
     */
    private var currentFragment: ItemSelectFragment2? = null

    init {
        setCancelable(true)

        setCanceledOnTouchOutside(true)

        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_item_select, null, false)
        closeButton = contentView.findViewById(R.id.ivClosePopupWindow)
        searchEditText = contentView.findViewById(R.id.etSearch)
        recyclerView = contentView.findViewById(R.id.rvItemSelect)
        tabLayout = contentView.findViewById(R.id.tlItemSelect)
        viewPager = contentView.findViewById(R.id.vp2ItemSelectRoot)
        // The first child of a ViewPager2 is its internal RecyclerView; turning off its overscroll
        // removes the edge glow when swiping past the first or last page.
        val recyclerViewInner = viewPager.getChildAt(0)
        recyclerViewInner.overScrollMode = View.OVER_SCROLL_NEVER
        clearButton = contentView.findViewById(R.id.ivClearInput)
        val displayMetrics = context.applicationContext.resources.displayMetrics
        val height = displayMetrics.heightPixels
        val ratio = 0.7
        // The dialog takes 70% of the screen height, for example 2000 px gives 1400.0, which
        // becomes 1400 px in setLayout.
        val realHeight = height * ratio
        // The content view is set before the window is configured, and init() runs last because it
        // needs every view found above.
        setContentView(contentView)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, realHeight.toInt())
            // ADJUST_NOTHING keeps the dialog's size and position fixed when the keyboard opens
            // for the search box.
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            it.setWindowAnimations(R.style.BottomDialogAnimation)
        }

        init()
    }


    //设置tab联动
    private fun setupTabs() {
        // TabLayoutMediator needs the pager's adapter when attach() runs, so setupFragments calls
        // setupViewPager before this method.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Fragments are kept in bounds before indexing; isSelected on the custom title lets
            // its styling follow the selected tab.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    if (it.position >= 0 && it.position < fragments.size) {
                        currentFragment = fragments[it.position]
                    }
                }

                val titleTextView = tab?.customView?.findViewById<TextView>(R.id.tvTabName)
                titleTextView?.isSelected = true
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val titleTextView = tab?.customView?.findViewById<TextView>(R.id.tvTabName)
                titleTextView?.isSelected = false
            }
        })

        //大于一个item的时候再展示tabLayout
        if (fragments.size <= 1) {
            tabLayout.visibility = View.GONE
        }
    }


    /**
     * Called by the mediator once per page position, which is also an index into dataList; a null
     * name leaves the layout's own text in place.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val tabItem = LayoutInflater.from(context).inflate(R.layout.item_select_tab, null, false)
        val textView = tabItem.findViewById<TextView>(R.id.tvTabName)
        val title = dataList[position].name
        if (title != null) {
            textView.text = title
        }

        tabItem.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tab.customView = tabItem
    }

    private fun setupListeners() {
        closeButton.setOnClickListener {
            onCloseClick(it)
        }

        searchEditText.setOnEditorActionListener { v, actionId, event ->
            return@setOnEditorActionListener onSearchEditorAction(v, actionId, event)
        }

        clearButton.setOnClickListener {
            onClearClick(it)
        }

        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Emptying the text, by typing or by the clear button, leaves search mode right away
            // and shows the tabs and pages again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val notEmpty = !TextUtils.isEmpty(s)
                if (notEmpty) {
                    clearButton.visibility = View.VISIBLE
                } else {
                    clearButton.visibility = View.GONE
                    setSearchMode(null, false)
                }
            }
        })

        searchEditText.setOnFocusChangeListener { v, hasFocus ->
            onSearchFocusChange(v, hasFocus)
        }
    }

    /**
     * Search mode is only left on focus loss when the box is empty; a finished search keeps its
     * result list even after the box loses focus.
     */
    private fun onSearchFocusChange(v: View?, hasFocus: Boolean) {
        when {
            !hasFocus -> {
                if (TextUtils.isEmpty(searchEditText.text)) {
                    setSearchMode(null, false)
                }
            }
        }
    }

    private fun onCloseClick(v: View?) {
        cancel()
    }


    /**
     * Only the IME search action is handled and consumed; other actions return false so the
     * default handling still runs. An empty query goes back to the tab view.
     */
    private fun onSearchEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            Logger.e("搜索按下:")
            ScreenUtils.hideKeyboard(searchEditText.context, searchEditText)//隐藏键盘
            searchEditText.clearFocus()
            val search = searchEditText.text.toString()
            if (!TextUtils.isEmpty(search)) {
                val searchResult = search(search)
                setSearchMode(searchResult, true)
            } else {
                setSearchMode(null, false)
            }
            return true
        }
        return false
    }

    private fun onClearClick(v: View?) {
        // Setting empty text fires the TextWatcher above, which hides this button and leaves
        // search mode.
        searchEditText.setText("")
    }

    private fun setupViewPager() {
        // Every page is kept alive off screen; with an empty dataList the value falls back to 1
        // because ViewPager2 rejects a limit of 0.
        viewPager.offscreenPageLimit = if (dataList.isNotEmpty()) dataList.size else 1
        viewPager.isUserInputEnabled = true
        val hostActivity = viewPager.context as AppCompatActivity
        viewPager.adapter = FragmentListAdapter(hostActivity, fragments)
    }


    /**
     * Selection is exclusive across all groups: every flag is reset first, so only the tapped item
     * ends up selected. The same path serves taps from the page fragments and from the search
     * list.
     */
    override fun onItemSelected(position: Int, itemSelectAdapterDataWrapper: DialogItemSelectData) {
        //更改数据
        for (dataList in this.dataList) {
            for (item in dataList.data) {
                item.selected = false
            }
        }

        itemSelectAdapterDataWrapper.selected = true

        itemClickListener.onItemSelected(position, itemSelectAdapterDataWrapper)
        cancel()
    }

    /**
     * 搜索
     */
    fun search(name: String): List<DialogItemSelectData> {
        val result = ArrayList<DialogItemSelectData>()
        for (dataList in this.dataList) {
            for (item in dataList.data) {
                if (item.name.contains(name)) {
                    result.add(item)
                }
            }
        }

        return result
    }

    /**
     * Shows either the search list or the pager, never both. When search is shown the tabs are
     * always hidden; on return they reappear only for more than one group, as in setupTabs.
     */
    private fun setSearchMode(searchResult: List<DialogItemSelectData>?, show: Boolean) {
        if (show) {
            recyclerView.visibility = View.VISIBLE
            viewPager.visibility = View.GONE
            tabLayout.visibility = View.GONE

            searchResult?.let {
                setupRecycler(it)
            }
        } else {
            recyclerView.visibility = View.GONE
            viewPager.visibility = View.VISIBLE

            //多余一个fragments 才会展示出来
            if (fragments.size > 1) {
                tabLayout.visibility = View.VISIBLE
            }
        }

    }

    fun init() {
        setupFragments()
        setupListeners()
    }

    /**
     * A new adapter is built for each search, replacing the previous results, with this dialog as
     * the tap listener.
     */
    fun setupRecycler(dataList: List<DialogItemSelectData>) {
        recyclerView.visibility = View.VISIBLE
        itemAdapter = DialogItemSelectAdapter(dataList, this)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = itemAdapter
    }

    /**
     * Each group travels to its fragment through the arguments bundle under
     * "dialogItemSelectData", which the fragment reads in onAttach.
     */
    fun setupFragments() {
        for (item in dataList) {
            val fragment = ItemSelectFragment2(this)
            val bundle = BundleUtils.toBundle("dialogItemSelectData" to item)
            fragment.arguments = bundle
            fragments.add(fragment)
        }
        setupViewPager()
        setupTabs()
    }
}
