/*
 * Runs a search screen for one contact category, taken from the "type" extra, and pages the
 * matches into SearchAdapter. Text edits, or the keyboard's search action, call search(). search()
 * invalidates the previous paging source, refreshes the adapter, disposes the old Rx subscription
 * and subscribes to a new Pager built on the trimmed query. The adapter's refresh load state flows
 * through resultCallback, which toggles the loading, error and content views. Keyboard show and
 * hide events resize the result area and can shift the bottom layout up.
 */
package com.telrolia.module_contacts.search.singletype;

import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingSource;
import androidx.core.content.ContextCompat;
import com.didi.drouter.api.DRouter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import paging.rx.PagingRx;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.api.bean.Contacts;
import com.telrolia.module_contacts.dep.DepActivity;
import com.telrolia.widget.view.AlphaImageButton;

import app.common.AppGlobals;
import app.common.DetailRouteResolver;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import paging.RetryAdapter;
import app.contacts3.ContactSearchPagingSource;

import search.SearchPresenter;
import search.SearchView;

import util.DensityUtil;
import util.KeyboardUtils;
import util.ScreenUtils;

/**
 * Search screen for one contact type. With imeState 0 every text change searches; with 1 only the
 * keyboard's search action does. switchToActionSearch and switchToInstantSearch switch the mode
 * and the keyboard action together.
 */
public class SearchSingleTypeActivity extends BaseActivity<SearchPresenter> implements TextWatcher, SearchView, SearchAdapter.Listener, View.OnClickListener {

    /**
     * Intent extra key read in bindViews; when it is absent, contactType is 2.
     */
    public static final String TYPE = "type";//搜索类别
    private int imeState = 0;//搜索模式：0 为输入时即搜索

    private EditText searchEdit;
    private View resultLayout;
    private AlphaImageButton clearButton;
    /**
     * search() maps 0 to "users", 1 to "department" and anything else to "all". initTitle and
     * onContactsLoaded treat every non-zero value as departments.
     */
    private int contactType = 2;//搜索类型：0 人员，1 机构，其他为全部
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SearchAdapter adapter;//用于显示搜索的结果列表
    /**
     * Holds the most recent source made by the Pager factory in search(), so the next search or an
     * empty result can invalidate it.
     */
    private ContactSearchPagingSource pagingSource;
    private LinearLayout bottomLayout;
    /**
     * Stays 0 until the post in initLayoutListeners runs after the first layout.
     */
    private int bottomHeight;
    /**
     * Subscription of the current Pager flow; it is disposed before a new one replaces it.
     */
    private Disposable searchDisposable;
    private int fallbackType = 1;

    /**
     * 根据加载状态切换加载提示与结果显示
     */
    private final Function1<CombinedLoadStates, Unit> resultCallback = new Function1<CombinedLoadStates, Unit>() {
        @Override
        public Unit invoke(CombinedLoadStates combinedLoadStates) {
            // Only the refresh state is checked here. Append states go to the footer attached
            // through withLoadStateFooter in initRecyclerView.
            LoadState loadState = combinedLoadStates.getRefresh();
            // For a LoadState.Loading refresh, mode 0 shows the result area and mode 1 shows the
            // loading view. Any other state hides that same view again and then picks the error or
            // the content view.
            if (loadState instanceof LoadState.Loading) {
                if (imeState == 0) {
                    showResults();
                } else {
                    showLoading();
                }
            } else {
                if (imeState == 0) {
                    hideResults();
                } else {
                    hideLoading();
                }
                if (loadState instanceof LoadState.Error) {
                    showError();
                } else {
                    showContent();
                }
            }
            return null;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, ContextCompat.getColor(AppGlobals.getApplication(), R.color.contacts_status_bar));
        ScreenUtils.setTransparentStatusBar(this);//设置状态栏
        // The presenter is attached before the views are bound. bindViews must run before
        // initData, because initData writes to searchEdit and builds the RecyclerView.
        presenter = new SearchPresenter();//初始化P层
        presenter.attachView(this);
        setContentView(R.layout.contacts_activity_search_single_type);
        bindViews();
        initData();
    }


    @Override
    public void onBackPressed() {
        // The header's back button also comes here, so both exits finish with the activity's exit
        // transition.
        finishAfterTransition();
    }

    /**
     * 点击事件处理
     *
     * @param v 视图
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This button sets RESULT_OK for the caller before closing, unlike the back path, which
        // sets no result.
        if (id == R.id.Z) {
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.m) {
            onBackPressed();
        } else if (id == R.id.c) {
            // Setting empty text also fires afterTextChanged, which hides this clear button.
            searchEdit.setText("");
            presenter.clearResults();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * 输入变化后切换清除按钮，输入时即搜索的模式下开始搜索
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Whitespace alone counts as non-empty here, so in mode 0 search() runs with the trimmed,
        // empty query.
        if (!TextUtils.isEmpty(editable)) {
            clearButton.setVisibility(View.VISIBLE);
            if (imeState == 0) {
                search();
            }
        } else {
            clearButton.setVisibility(View.GONE);
            presenter.clearResults();
        }
    }


    @Override
    public void switchToActionSearch() {
        imeState = 1;
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    @Override
    public void onContactsLoaded(Contacts contacts) {
        // A response with data goes to the user or department branch. With no data, the current
        // pager is torn down and a new adapter replaces the old one, so the list starts empty
        // until the next search() subscribes again.
        if (contacts.getData() != null) {//有数据的情况下
            if (contactType == 0) {//用户类型
                showUsers(contacts.getData().getUsers());
            } else {
                showDepartments(contacts.getData().getDepartments());//机构
            }
        } else {//无数据
            if (searchDisposable != null) {
                searchDisposable.dispose();
            }
            if (adapter != null) {//刷新
                adapter.refresh();
            }
            if (pagingSource != null) {//加载参数无效
                pagingSource.invalidate();
            }
            initRecyclerView();
        }
    }

    @Override
    public void showContent() {
        // showContent and showError toggle the same two views in opposite directions, so exactly
        // one of them is visible after either call.
        findViewById(R.id.k).setVisibility(View.GONE);
        findViewById(R.id.u).setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        findViewById(R.id.k).setVisibility(View.VISIBLE);
        findViewById(R.id.u).setVisibility(View.GONE);
    }

    @Override
    public void onDepartmentClick(Contacts.DataBean.DepartmentBean department) {
        // The department's short name goes to DepActivity as "title", and its ID as "depId".
        Intent depIntent = new Intent(this, DepActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", department.getDepName());
        bundle.putString("depId", department.getDepId());
        depIntent.putExtras(bundle);
        startActivity(depIntent);
    }

    private void showDepartments(List<Contacts.DataBean.DepartmentBean> departments) {

    }

    @Override
    public void onUserClick(Contacts.DataBean.UserBean user) {
        Bundle bundle = new Bundle();
        // The user ID is passed under "personId" to whatever route DetailRouteResolver supplies,
        // and DRouter starts it.
        bundle.putString("personId", user.getUserId());
        DRouter.build(DetailRouteResolver.instance.getContactsRoute())
                .putExtras(bundle)
                .start();
    }

    private void showUsers(List<Contacts.DataBean.UserBean> users) {

    }

    @Override
    public void showResults() {
        resultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideResults() {
        resultLayout.setVisibility(View.GONE);
    }

    @Override
    public void switchToInstantSearch() {
        imeState = 0;
        searchEdit.setImeOptions(EditorInfo.IME_NULL);
    }

    /**
     * Called from initData and from the no-data path of onContactsLoaded, and each call installs a
     * new adapter. search() and the retry click read the adapter field when they run, so they
     * always use the current adapter.
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.L);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchAdapter();
        adapter.setListener(this);
        // Removing before adding keeps resultCallback registered only once on this adapter.
        adapter.removeLoadStateListener(resultCallback);
        adapter.addLoadStateListener(resultCallback);
        // withLoadStateFooter wraps the adapter with a footer driven by append load states. The
        // footer's retry re-runs the failed page load.
        recyclerView.setAdapter(adapter.withLoadStateFooter(new RetryAdapter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.retry();
            }
        })));
    }

    private void initTitle() {
        TextView titleTextView = findViewById(R.id.u0);
        // Only type 0 gets the users title; every other value shows the departments title.
        if (contactType == 0) {
            titleTextView.setText(getString(R.string.contacts_title_users));
        } else {
            titleTextView.setText(getString(R.string.contacts_title_departments));
        }
    }

    private void initData() {//加载历史记录
        // imeState is checked at the end of this method, so the search mode applied here decides
        // whether the initial search runs.
        presenter.applySearchMode();
        String searchInput = getIntent().getStringExtra("searchInput");
        if (!TextUtils.isEmpty(searchInput)) {
            // setText fires afterTextChanged, which shows the clear button and, in mode 0, starts
            // a search at once. Moving the cursor to the end lets the user keep typing after the
            // preset text.
            searchEdit.setText(searchInput);
            searchEdit.setSelection(searchInput.length());
        }
        initRecyclerView();
        // In action mode with no preset input, one search runs with an empty query. With preset
        // input in action mode, nothing runs until the user presses search.
        if (TextUtils.isEmpty(searchInput) && imeState != 0) {
            search();
        }
    }

    private void bindViews() {
        resultLayout = findViewById(R.id.J);
        searchEdit = findViewById(R.id.i);
        clearButton = findViewById(R.id.c);
        clearButton.setOnClickListener(this);
        // Must be read before initTitle, which chooses the title from contactType.
        contactType = getIntent().getIntExtra(TYPE, 2);//获取搜索类别
        initViews();
        initLayoutListeners();
        initTitle();
        initSearchInputListeners();
    }

    /**
     * 添加搜索输入监听
     */
    private void initSearchInputListeners() {
        /*
            imeOptions - 设定输入法的确定（指示）按钮的含义
                    normal：没有动作按钮
                    unspecified：指示输入法选择是否显示动作按钮，大部分输入类型默认为unspecified，
                        而文本域会显示换行
                    none：明确指定不启用输入法的动作按钮。横屏的时候由于屏幕物理空间狭小，输入法一般会
                        隐藏它的动作按钮栏（除非是在IME_ACTION_something时）以节约空间等
                    go:跳转到用户将要在文本域中输入的内容处，显示"前往"
                    search:标明在文本域中输入的内容，允许搜索引擎去搜索，显示"搜索"
                    send:用标记去发送用户输入的内容，显示"发送"
                    next:如果文本域有更多文本可输入，按下该按钮则会使焦点移向文本域的下一项，显示"下一项"
                    done:表明用户完成输入的所有文本，并期望输入法接受它，显示"完成"
                    previous:如果文本域有与之对应的前驱控件，按下该按钮则可把焦点移到对应的文本域上，显示"上一项"
         */
        searchEdit.setImeOptions(EditorInfo.IME_NULL);
        // The keyboard starts with IME_NULL to match the initial imeState of 0;
        // switchToActionSearch later switches it to IME_ACTION_SEARCH.
        searchEdit.addTextChangedListener(this);
        // Only IME_ACTION_SEARCH is consumed. An empty trimmed query shows a toast instead of
        // searching, and other actions return false so the default handling applies.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String searchText = searchEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(searchText)) {
                            search();
                        } else {
                            showToast("请输入需要搜索的内容");
                        }
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 设置标题栏顶部间距及按钮的点击监听
     */
    private void initViews() {
        View headLayout = findViewById(R.id.W);
        // The status bar was made transparent in onCreate, so the header is padded by its height
        // to keep it below the bar.
        headLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.Z).setOnClickListener(this);
        findViewById(R.id.m).setOnClickListener(this);
    }

    /**
     * 设置软键盘监听
     */
    private void initLayoutListeners() {
        bottomLayout = findViewById(R.id.y);
        // Posting defers the read until after layout, when getBottom has a real value. Until then
        // bottomHeight stays 0.
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                bottomHeight = bottomLayout.getBottom() + getResources().getDimensionPixelSize(com.telrolia.ecloudbase.R.dimen.base_title_bar_height);
            }
        });
        KeyboardUtils.addKeyboardListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardHide(int keyboardHeight) {
                layoutForKeyboard(keyboardHeight, false);
            }

            @Override
            public void onKeyboardShow(int keyboardHeight) {
                layoutForKeyboard(keyboardHeight, true);
            }
        });
    }

    /**
     * 按软键盘高度调整结果区域高度，空间不足时上移底部布局
     */
    private void layoutForKeyboard(int keyboardHeight, boolean isKeyboardShowing) {
        // Example: screen 2000, keyboard 800 and density 3 give a visible height of 1200. The
        // search bar is 135, so the result area becomes 1065. With a status bar of 60 and
        // bottomHeight 1300, delta is 1200 − 60 − 1300 = −160, and a showing keyboard shifts
        // bottomLayout up by 160.
        int screenHeight = DensityUtil.getScreenHeight(this);
        ViewGroup.LayoutParams resultLayoutParams;
        resultLayoutParams = resultLayout.getLayoutParams();
        int visibleHeight = screenHeight - keyboardHeight;
        float density = getResources().getDisplayMetrics().density;
        int searchBarHeight = (int) (density * 45.0F);
        resultLayoutParams.height = visibleHeight - searchBarHeight;//计算高度
        resultLayout.setLayoutParams(resultLayoutParams);
        int mBottomTopViewHeightDelta = visibleHeight - ScreenUtils.getStatusBarHeight(this) - bottomHeight;
        // A non-negative delta means the bottom layout already fits above the keyboard, so its
        // translation is left as it is.
        if (mBottomTopViewHeightDelta >= 0) {
            return;
        }
        int moreOffset = Math.abs(mBottomTopViewHeightDelta);
        if (isKeyboardShowing) {
            ViewCompat.setTranslationY(bottomLayout, -moreOffset);
        } else {
            ViewCompat.setTranslationY(bottomLayout, 0);
        }
    }

    /**
     * 新一轮搜索
     */
    private void search() {
        // The old source is invalidated, the adapter refreshed and the old subscription disposed,
        // in that order, so pages from the previous query stop before the new Pager starts.
        if (pagingSource != null) {//参数无效
            pagingSource.invalidate();
        }
        if (adapter != null) {//更新数据
            adapter.refresh();
        }
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
        String searchName = searchEdit.getText().toString().trim();
        String searchType;
        if (contactType == 0) {
            searchType = "users";
        } else if (contactType == 1) {
            searchType = "department";
        } else {
            searchType = "all";
        }
        // The page size is 40. Loading is subscribed on the io scheduler and results are delivered
        // on the main thread, where submitData must be called.
        searchDisposable = PagingRx.toFlowable(new Pager<>(
                new PagingConfig(40),
                new Function0<PagingSource<Integer, Map<String, Object>>>() {
                    @Override
                    public PagingSource<Integer, Map<String, Object>> invoke() {
                        // Each paging source created here is kept in pagingSource so the next
                        // search() or an empty result can call invalidate() on it.
                        pagingSource = new ContactSearchPagingSource(searchName, searchType);
                        return pagingSource;
                    }
                })).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<PagingData<Map<String, Object>>>() {
                    @Override
                    public void accept(PagingData<Map<String, Object>> pagingData) throws Exception {
                        // Each new PagingData replaces the adapter's current list and is tied to
                        // this activity's lifecycle.
                        adapter.submitData(getLifecycle(), pagingData);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the flow are only printed; load failures are reported
                        // through the adapter's load states instead.
                        throwable.printStackTrace();
                    }
                });
    }
}
