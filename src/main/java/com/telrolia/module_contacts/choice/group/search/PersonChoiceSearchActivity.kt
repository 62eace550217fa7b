/*
 * Runs a person-picker search screen whose behaviour depends on a mode read from the presenter. In
 * mode 0 it searches as the user types and shows an inline loading layout; any other mode searches
 * on the keyboard's search action and shows a loading dialog. onCreate creates and attaches the
 * presenter, then bindViews reads the mode and asks for the selected users, and only then does
 * setListeners wire input. The presenter calls back through the view methods: showUsers builds the
 * paging adapter and showSearchResults feeds it pages. The adapter's load states switch between
 * the loading, error and result views.
 */
package com.telrolia.module_contacts.choice.group.search

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contacts3.DepartmentPresenter
import app.contacts3.DepartmentView
import com.telrolia.ecloudbase.base.BaseActivity
import com.telrolia.module_contacts.R
import com.telrolia.module_contacts.api.bean.Contacts
import com.telrolia.widget.view.AlphaImageButton
import com.telrolia.widget.view.AlphaTextView
import paging.RetryAdapter
import log.Logger

/**
 * 人员选择搜索界面
 */
class PersonChoiceSearchActivity : BaseActivity<DepartmentPresenter>(), DepartmentView,
    PersonChoiceSearchAdapter.OnSelectedStateChangeListener {

    private lateinit var imgBack: AlphaImageButton
    private lateinit var tvConfirm: AlphaTextView
    private lateinit var etSearch: EditText

    private lateinit var rvSearchResult: RecyclerView
    private lateinit var loadingLayout: View
    private lateinit var flError: View

    private lateinit var llResultRoot: View
    private lateinit var tvSelectedAll: AlphaTextView
    private lateinit var rvResult: RecyclerView
    private lateinit var tvConfirmResult: AlphaTextView

    /**
     * Zero means live search with the inline loading layout; any other value means search on IME
     * action with a dialog. Only bindViews assigns it, and both setListeners and the load-state
     * listener branch on it.
     */
    private var mode = 0

    /**
     * Stays null until showUsers runs initAdapter, so submitData, retry and toggleSelectAll calls
     * made before then do nothing through the safe calls.
     */
    private var adapter: PersonChoiceSearchAdapter? = null

    /**
     * Loading shows the inline layout in mode 0 and showLoadingDialog otherwise. Any other refresh
     * state hides it, refreshes the selection marks and then picks the error or result view.
     */
    private val combinedLoadStatesListener = { combinedLoadStates: CombinedLoadStates ->
        when (val refresh = combinedLoadStates.refresh) {
            is LoadState.Loading -> {
                if (mode == 0) {
                    showLoadingLayout()
                } else {
                    showLoadingDialog()
                }
            }
            else -> {
                // 非加载状态时隐藏加载框
                if (mode == 0) {
                    hideLoadingLayout()
                } else {
                    hideLoadingDialog()
                }

                // Error和非Error状态下都需要更新选中状态
                adapter?.notifySelectionChanged()

                // Here refresh is either Error or NotLoading; NotLoading shows the list even when
                // the result has no rows.
                when (refresh) {
                    is LoadState.Error -> showError()
                    else -> showResults()
                }
            }
        }
    }

    private fun showError() {
        this@PersonChoiceSearchActivity.flError.visibility = View.VISIBLE
        this@PersonChoiceSearchActivity.rvSearchResult.visibility = View.GONE
    }

    private fun showResults() {
        this@PersonChoiceSearchActivity.flError.visibility = View.GONE
        this@PersonChoiceSearchActivity.rvSearchResult.visibility = View.VISIBLE
    }

    private fun hideLoadingLayout() {
        loadingLayout.visibility = View.GONE
    }

    private fun showLoadingLayout() {
        loadingLayout.visibility = View.VISIBLE
    }

    private fun setListeners() {

        imgBack.setOnClickListener {
            onBackPressed()
        }

        // The mode must already be set here, which holds because onCreate calls bindViews before
        // setListeners.
        if (mode == 0) {
            // 实时搜索
            etSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Clearing the field calls release instead of searching, so typing "ab" then
                    // deleting both letters searches "a" and "ab" and finally releases.
                    if (s == null || s.isEmpty()) {
                        presenter.release()
                    } else {
                        presenter.search(s.toString())
                    }
                }
            })
        } else {
            // 确定搜索
            etSearch.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimming means input such as three spaces counts as empty and only shows the
                    // toast; the action still returns true, so the keyboard event is consumed
                    // either way.
                    val content = etSearch.text.toString().trim()
                    if (content.isNotEmpty()) {
                        presenter.search(content)
                    } else {
                        showToast("请输入需要搜索的内容")
                    }
                    true
                } else {
                    // Returning false leaves actions other than search to the default editor
                    // handling.
                    false
                }
            }
        }

        tvSelectedAll.setOnClickListener {
            adapter?.toggleSelectAll()
        }
    }

    private fun bindViews() {
        imgBack = findViewById(R.id.imgBack)
        tvConfirm = findViewById(R.id.tvConfirm)
        etSearch = findViewById(R.id.etSearch)
        rvSearchResult = findViewById(R.id.rvSearchResult)
        loadingLayout = findViewById(R.id.loadingLayout)
        flError = findViewById(R.id.flError)

        llResultRoot = findViewById(R.id.llResultRoot)
        tvSelectedAll = findViewById(R.id.tvSelectedAll)
        rvResult = findViewById(R.id.rvResult)
        tvConfirmResult = findViewById(R.id.tvConfirmResult)

        mode = presenter.checkEntryRoute()
        if (mode == 0) {
            // IME_NULL suits live search, where no search key is needed; the other branch shows
            // the search key that the editor listener waits for.
            etSearch.imeOptions = EditorInfo.IME_NULL
        } else {
            etSearch.imeOptions = EditorInfo.IME_ACTION_SEARCH
        }

        // 加载已选择的项目
        presenter.loadSelectedUsers()
    }

    fun initAdapter() {

        prepareAdapter()

        rvSearchResult.layoutManager = LinearLayoutManager(this)
        val searchAdapter =
            PersonChoiceSearchAdapter(presenter.currentUserId, presenter.selectedUsers, this)
        searchAdapter.addLoadStateListener(combinedLoadStatesListener)
        adapter = searchAdapter
        // The RecyclerView gets the wrapped adapter with a retry footer, while the field keeps the
        // paging adapter itself so submitData and retry reach it directly.
        rvSearchResult.adapter = adapter!!.withLoadStateFooter(RetryAdapter {
            adapter?.retry()
        })
    }

    fun prepareAdapter(){}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_choice_search)
        presenter = DepartmentPresenter()
        presenter.attachView(this)
        bindViews()
        setListeners()
    }

    override fun showUsers(userList: List<Contacts.DataBean.UserBean>) {
        // The list argument is not read; each call builds a new adapter, replacing the earlier one
        // and its data.
        initAdapter()
    }

    override fun showEmpty() {
        finish()
    }

    override fun showSearchResults(datasBeanPagingData: PagingData<Map<String, Any>>) {
        // Passing the activity lifecycle ties page collection to it; each new PagingData replaces
        // the stream shown before.
        adapter?.submitData(lifecycle, datasBeanPagingData)
    }

    override fun onSelectedStateChanged(hasItemSelected: Boolean, allSelected: Boolean) {
        Logger.e("选中状态变化:$hasItemSelected,$allSelected")
    }

    override fun onBackPressed() {
        // super is not called, so the back button and imgBack do not finish the screen here; that
        // is left to buildDepTree.
        presenter.buildDepTree()
    }

    companion object
}
