/*
 * Shows a bottom sheet, 70% of the screen tall, where the user picks one item from several groups.
 * Each group gets its own page in a ViewPager2, with a tab above it, and the tabs are hidden when
 * there is one group or none. Typing in the search box hides the pager and the tabs and shows a
 * flat list of matches taken from all groups. Clearing the box brings the pager back. A pick from
 * any page or from the search list goes through onItemSelected, which marks that item as the only
 * selected one, forwards it to the caller's listener, and closes the dialog.
 */
package itemselect

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.inspect.adapter.CommonDialogAdapter
import app.inspect.ui.FragmentListAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telrolia.ecloudinspectbase.R
import com.telrolia.ecloudinspectbase.base.issue.bean.CommonDialogDataWrapper
import com.telrolia.ecloudinspectbase.base.issue.bean.CommonDialogItemData
import com.telrolia.widget.view.AlphaImageButton
import log.Logger
import util.ScreenUtils

/**
 * The dialog listens to its own lists: pages and search results report clicks here, and only the
 * final choice reaches itemClickListener.
 */
class ItemSelectDialog(
  context: Context,
  private val title: String, // 弹框title
  private val dataList: List<CommonDialogDataWrapper>, // 只有一项时，tabLayout隐藏
  private val itemClickListener: CommonDialogAdapter.OnDialogItemClickListener
) : Dialog(
  context,
  R.style.BottomDialog
), CommonDialogAdapter.OnDialogItemClickListener {

  /**
   * Holds one fragment per dataList entry, in the same order, so a fragment's index equals its tab
   * and page position.
   */
  private val fragments = mutableListOf<ItemSelectFragment>()
  private val allItems = mutableListOf<CommonDialogItemData>()
  private var selectedFragment: ItemSelectFragment? = null
  /**
   * Replaced by a new adapter each time a search result is shown.
   */
  private var adapter: CommonDialogAdapter? = null

  private lateinit var closeButton: AlphaImageButton
  private lateinit var searchEdit: EditText
  private lateinit var itemRecyclerView: RecyclerView
  private lateinit var tabLayout: TabLayout
  private lateinit var viewPager: ViewPager2
  private lateinit var clearButton: AlphaImageButton

  init {
    setCancelable(true)
    setCanceledOnTouchOutside(true)
    val inflater = LayoutInflater.from(context)
    val rootView = inflater.inflate(R.layout.dialog_item_select, null, false)
    // 绑定子View
    closeButton = rootView.findViewById(R.id.ivClosePopupWindow)
    searchEdit = rootView.findViewById(R.id.etSearch)
    itemRecyclerView = rootView.findViewById(R.id.rvItemSelect)
    tabLayout = rootView.findViewById(R.id.tlItemSelect)
    viewPager = rootView.findViewById(R.id.vp2ItemSelectRoot)
    // The ViewPager2's first child is its internal RecyclerView, so this turns off the overscroll
    // glow when swiping past the first or last page.
    viewPager.getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER
    clearButton = rootView.findViewById(R.id.ivClearInput)
    rootView.findViewById<TextView>(R.id.tvTitle).text = title
    // Dialog 高度
    val dialogHeight = context.applicationContext.resources.displayMetrics.heightPixels * 0.7
    setContentView(rootView)
    // dialog 属性设置
    window?.let {
      it.setGravity(Gravity.BOTTOM)
      it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight.toInt())
      // The keyboard covers the bottom of the dialog instead of resizing or panning it.
      it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
      it.setWindowAnimations(R.style.BottomDialogAnimation)
    }
    // Runs last because it needs every view that was bound above.
    initialize()
  }

  /**
   * 初始化，建立ViewPager及TabLayout
   */
  private fun initialize() {
    // 类别中的item项
    setupFragments()
    // 添加监听事件
    setupListeners()
  }

  /**
   * Must run after setupViewPager, because TabLayoutMediator.attach() throws if the ViewPager2 has
   * no adapter yet.
   */
  private fun setupTabs() {
    TabLayoutMediator(tabLayout, viewPager) { tab, position ->
      bindTabView(tab, position)
    }.attach()
    tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
          // Ignores positions outside the fragment list, such as the -1 of a tab that is not
          // attached.
          if (it.position >= 0 && it.position < fragments.size) {
            selectedFragment = fragments[it.position]
          }
        }
        // Sets the selected state on the tab's own name view, so its selector styling follows the
        // current tab.
        tab?.customView?.findViewById<TextView>(R.id.tvTabName)?.isSelected = true
      }

      override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView?.findViewById<TextView>(R.id.tvTabName)?.isSelected = false
      }

      override fun onTabReselected(tab: TabLayout.Tab?) {
      }

    })
    // With zero or one group there is nothing to switch between, so the tab strip is removed.
    if (fragments.size <= 1)
      tabLayout.visibility = View.GONE
  }

  /**
   * 设置 tab 布局
   */
  @SuppressLint("InflateParams")
  private fun bindTabView(
    tab: TabLayout.Tab,
    position: Int
  ) {
    val tabView = LayoutInflater.from(context).inflate(R.layout.item_select_tab, null, false)
    // A null groupName leaves the text from the tab layout as it is.
    dataList[position].groupName?.let {
      tabView.findViewById<TextView>(R.id.tvTabName).text = it
    }
    tabView.layoutParams = ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    )
    tab.customView = tabView
  }

  private fun setupResultList(data: List<CommonDialogItemData>) {
    itemRecyclerView.visibility = View.VISIBLE
    // The dialog is passed as the listener, so a click on a search result also goes through
    // onItemSelected.
    adapter = CommonDialogAdapter(data, this)
    itemRecyclerView.layoutManager = LinearLayoutManager(context).apply {
      orientation = LinearLayoutManager.VERTICAL
    }
    itemRecyclerView.adapter = adapter
  }

  private fun setupListeners() {
    closeButton.setOnClickListener {
      cancel()
    }
    // On the keyboard's search key, the keyboard is hidden and the same filter-or-restore step as
    // onTextChanged runs again. Returning true consumes the action.
    searchEdit.setOnEditorActionListener { _, actionId, _ ->
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        Logger.e("搜索按下:")
        ScreenUtils.hideKeyboard(searchEdit.context, searchEdit)
        searchEdit.clearFocus()
        val content = searchEdit.text.toString()
        if (!TextUtils.isEmpty(content)) {
          val searchResult: List<CommonDialogItemData> = filterItems(content)
          toggleResultView(searchResult, true)
        } else {
          toggleResultView(null,false)
        }
        return@setOnEditorActionListener true
      }
      return@setOnEditorActionListener false
    }
    clearButton.setOnClickListener {
      // Setting empty text fires onTextChanged, which hides this button and restores the pager.
      searchEdit.setText("")
    }
    searchEdit.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
      ) {
        // 空实现
      }

      override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
      ) {
        // Filters on every edit: for example, typing "ab" filters once for "a" and again for "ab".
        if (!TextUtils.isEmpty(s)) {
          clearButton.visibility = View.VISIBLE
          val searchResult: List<CommonDialogItemData> = filterItems(s.toString())
          toggleResultView(searchResult, true)
        } else {
          clearButton.visibility = View.GONE
          toggleResultView(null,false)
        }
      }

      override fun afterTextChanged(s: Editable?) {
        // 空实现
      }
    })
    // When focus leaves an empty box, the pager comes back even if no text change happened.
    searchEdit.setOnFocusChangeListener { _, hasFocus ->
      if (!hasFocus) {
        if (TextUtils.isEmpty(searchEdit.text)) {
          toggleResultView(null,false)
        }
      }
    }
  }

  private fun setupFragments() {
    for (dialogItemSelectData in dataList) {
      // Every fragment gets the dialog as its click listener, and its group goes in arguments
      // under a key that ItemSelectFragment reads back.
      val fragment = ItemSelectFragment(this)
      fragment.arguments = bundleOf(
        "dialogItemSelectData" to dialogItemSelectData
      )
      fragments.add(fragment)
    }
    // The pager must have its adapter before setupTabs attaches the mediator.
    setupViewPager()
    setupTabs()
  }

  /**
   * Does a case-sensitive substring match over every group, in group order. For example, "ab"
   * matches "cab" but not "AB". An item listed in two groups appears twice.
   */
  private fun filterItems(content: String): List<CommonDialogItemData> {
    val result = mutableListOf<CommonDialogItemData>()
    for (dialogItemSelectData in dataList) {
      dialogItemSelectData.data.forEach { itemData ->
        if (itemData.name.contains(content)) {
          result.add(itemData)
        }
      }
    }
    return result
  }

  private fun setupViewPager() {
    // Keeps every group's page alive. An empty dataList falls back to 1, because ViewPager2
    // rejects a limit of 0.
    viewPager.offscreenPageLimit = if (dataList.size > 0) dataList.size else 1
    viewPager.isUserInputEnabled = true
    val lifecycleOwner = viewPager.context as AppCompatActivity
    viewPager.adapter = FragmentListAdapter(lifecycleOwner, fragments)
  }

  /**
   * showResults true shows the search list in place of pager and tabs; a null result keeps the
   * previous adapter.
   */
  private fun toggleResultView(searchResult: List<CommonDialogItemData>?, showResults: Boolean) {
    if (showResults) {
      itemRecyclerView.visibility = View.VISIBLE
      viewPager.visibility = View.GONE
      tabLayout.visibility = View.GONE
      searchResult?.let {
        setupResultList(it)
      }
    } else {
      itemRecyclerView.visibility = View.GONE
      viewPager.visibility = View.VISIBLE
      // Tabs come back only under the same more-than-one-group rule that setupTabs uses.
      if (fragments.size > 1) {
        tabLayout.visibility = View.VISIBLE
      }
    }
  }

  /**
   * Clears the selected flag on every item in all groups before marking the chosen one, so at most
   * one item ends up selected. The position is forwarded unchanged.
   */
  override fun onItemSelected(
    position: Int,
    itemSelectAdapterDataWrapper: CommonDialogItemData
  ) {
    for (itemSelectData in dataList) {
      itemSelectData.data.forEach { itemData ->
        itemData.selected = false
      }
    }
    itemSelectAdapterDataWrapper.selected = true
    itemClickListener.onItemSelected(position, itemSelectAdapterDataWrapper)
    cancel()
  }
}
