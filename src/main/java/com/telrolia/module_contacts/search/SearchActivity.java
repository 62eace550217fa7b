/*
 * Drives a contacts search screen: typed text goes to a SearchPresenter, which calls back through
 * the SearchView methods to show or hide the empty-result marker, the list container and the user
 * and department sections. Each section renders at most three rows, and a further control appears
 * only above three results; it opens SearchSingleTypeActivity with the current text and a type
 * code, and an OK result from it closes this screen too. The presenter switches searchMode, which
 * decides whether a search runs on every text change or only on the keyboard's search action. A
 * keyboard listener resizes the list container and slides the content layout up when the keyboard
 * would cover it.
 */
package com.telrolia.module_contacts.search;

import util.DensityUtil;
import util.KeyboardUtils;
import util.ScreenUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.common.AppGlobals;
import app.common.DetailRouteResolver;
import app.router.RouterFacade;

import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.api.bean.Contacts;
import com.telrolia.module_contacts.dep.DepActivity;
import com.telrolia.module_contacts.search.singletype.SearchSingleTypeActivity;
import com.telrolia.widget.view.AlphaImageButton;

import java.util.List;

import contactsearch.SearchPresenter;
import contactsearch.SearchView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

/**
 * 联系人界面，搜索
 */
@Router(path = "/contacts/search")
public class SearchActivity extends BaseActivity<SearchPresenter> implements TextWatcher, SearchView, View.OnClickListener {
    /**
     * depUrl is the first argument of every presenter.search call and personUrl is forwarded to
     * the contact detail route; both stay null when the intent carries no extras.
     */
    public String depUrl;
    public String personUrl;
    /**
     * These static lists are shared by all instances and keep the last non-empty result set until
     * the next non-empty result overwrites them.
     */
    public static List<Contacts.DataBean.DepartmentBean> departments;
    public static List<Contacts.DataBean.UserBean> users;
    public View listContainer;

    /**
     * 0：输入内容变化时即搜索
     * 1：点击软键盘的搜索键时搜索
     */
    public int searchMode = 0;
    public EditText searchInput;
    public AlphaImageButton clearButton;

    /**
     * 输入框所在 LinearLayout 的底部位置（含间距）
     */
    public int topOffset;

    /**
     * 单个联系人的点击事件，跳转到详细的联系人界面
     */
    public View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The cast relies on showUsers tagging each user row with its UserBean.
            Contacts.DataBean.UserBean userBean = (Contacts.DataBean.UserBean) view.getTag();
            Bundle bundle = new Bundle();
            bundle.putString("personId", userBean.getUserId());
            bundle.putString("personurl", personUrl);
            RouterFacade.route(DetailRouteResolver.instance.getContactsRoute()).putExtras(bundle).start();
        }
    };

    /**
     * 单个机构的点击事件，跳转到详细的机构界面
     */
    public View.OnClickListener departmentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The cast relies on showDepartments tagging each department row with its
            // DepartmentBean; the department's name and id travel to DepActivity as title and
            // depId.
            Contacts.DataBean.DepartmentBean departmentBean = (Contacts.DataBean.DepartmentBean) view.getTag();
            Intent intent = new Intent(SearchActivity.this, DepActivity.class);
            Bundle extra = new Bundle();
            extra.putString("title", departmentBean.getDepName());
            extra.putString("depId", departmentBean.getDepId());
            intent.putExtras(extra);
            startActivity(intent);
        }
    };

    public LinearLayout contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created and attached before the layout is set, so the view is in place
        // before init can call back.
        presenter = new SearchPresenter();
        presenter.attachView(this);

        ScreenUtils.setStatusBarColor(this, ContextCompat.getColor(AppGlobals.getApplication(), R.color.contacts_status_bar));
        ScreenUtils.applyStatusBarStyle(this);

        // The layout must be set before initViews, because every findViewById there needs it.
        setContentView(R.layout.contacts_activity_search);

        initViews();

        readIntentExtras();
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            depUrl = extras.getString("dep_url");
            personUrl = extras.getString("personurl");
        }
        // init runs only after depUrl and personUrl are read, and it runs even when there are no
        // extras.
        presenter.init();
    }

    private void applyStatusBarPadding() {
        // Top padding equal to the status bar height keeps the content below the status bar.
        findViewById(R.id.W).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.Z).setOnClickListener(this);
    }

    private void initViews() {
        listContainer = findViewById(R.id.J);
        searchInput = findViewById(R.id.i);
        clearButton = findViewById(R.id.c);
        clearButton.setOnClickListener(this);
        applyStatusBarPadding();
        setupKeyboardListener();
        setupSearchInput();
    }

    @Override
    public void onBackPressed() {
        // finishAfterTransition lets the shared-element transition play in reverse on exit.
        finishAfterTransition();
    }

    @Override
    public void onDestroy() {
        // Removing the watcher stops text changes made during teardown from reaching
        // afterTextChanged and the presenter.
        searchInput.removeTextChangedListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With empty input the extra is "" rather than null.
        String name = "";
        if (!TextUtils.isEmpty(searchInput.getText())) {
            name = searchInput.getText().toString();
        }
        if (id == R.id.B) {
            Intent intent = new Intent(this, SearchSingleTypeActivity.class);
            // The view with transition name "share_search" is shared with the opened screen, which
            // receives the text plus type 0 under request code 0.
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(this, findViewById(R.id.I), "share_search");
            intent.putExtra("searchInput", name);
            intent.putExtra("type", 0);
            startActivityForResult(intent, 0, options.toBundle());
        } else if (id == R.id.A) {
            // Same launch as above, but with type 1 and request code 1.
            Intent intent = new Intent(this, SearchSingleTypeActivity.class);
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(this, findViewById(R.id.I), "share_search");
            intent.putExtra("searchInput", name);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 1, options.toBundle());
        } else if (id == R.id.Z) {
            // 返回按钮
            onBackPressed();
        } else if (id == R.id.c) {
            // 清除按钮
            searchInput.setText("");
            // setText("") already runs afterTextChanged's empty branch, which hides the clear
            // button and calls clearSearch, so clearSearch runs there as well.
            presenter.clearSearch();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as backing out of the single-type screen, keeps this screen
        // open; OK finishes it.
        if (resultCode != RESULT_OK) {
            return;
        }
        finish();
    }

    /**
     * 通过软键盘的显示和隐藏调整布局高度
     */
    public final void setupKeyboardListener() {
        // 记录输入框所在 LinearLayout 的底部位置，需要在页面绘制完成后才能得到值
        contentLayout = findViewById(R.id.y);
        // post defers the read until after layout, so topOffset is the layout's bottom plus the
        // base title bar height; before that runs it is 0.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                topOffset = contentLayout.getBottom() + getResources().getDimensionPixelSize(com.telrolia.ecloudbase.R.dimen.base_title_bar_height);
            }
        });
        // 监听软键盘的显示和隐藏
        KeyboardUtils.registerKeyboardListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int height) {
                adjustLayoutForKeyboard(height, false);
            }

            @Override
            public void onKeyboardShown(int height) {
                adjustLayoutForKeyboard(height, true);
            }
        });
    }

    /**
     * @param height   键盘的高度
     * @param isShown  是否显示了键盘
     */
    public final void adjustLayoutForKeyboard(int height, boolean isShown) {
        // Example: screen 2000px, keyboard 800px, density 3 gives otherHeight 135 and list height
        // 1065; with status bar 75 and topOffset 900, 1200-75-900=225 is not negative, so nothing
        // moves. A 1100px keyboard gives -75, so the layout shifts up 75px while shown and back to
        // 0 when hidden.
        int screenHeight = DensityUtil.getScreenHeight(this);
        ViewGroup.LayoutParams params = listContainer.getLayoutParams();
        // 扣除键盘的高度
        int visibleHeight = screenHeight - height;
        // Converts 45dp to pixels with the display density.
        int otherHeight = (int) (45 * getResources().getDisplayMetrics().density);
        params.height = visibleHeight - otherHeight;
        listContainer.setLayoutParams(params);

        // 扣除状态栏的高度
        visibleHeight -= ScreenUtils.getStatusBarHeight(this);
        // 扣除 LinearLayout 的底部位置，需要在页面绘制完成后才能得到值
        visibleHeight -= topOffset;

        // 当键盘的高度不能遮挡 LinearLayout 中的输入框时，不需要移动布局
        if (visibleHeight < 0) {
            // The shift is exactly the overlap, just enough to bring the layout's bottom above the
            // keyboard.
            int moveHeight = Math.abs(visibleHeight);
            if (isShown) {
                ViewCompat.setTranslationY(contentLayout, -moveHeight);
            } else {
                ViewCompat.setTranslationY(contentLayout, 0);
            }
        }
    }

    @Override
    public void showEmptyResult() {
        // Showing the empty marker also hides both result sections.
        findViewById(R.id.k).setVisibility(View.VISIBLE);
        findViewById(R.id.D).setVisibility(View.GONE);
        findViewById(R.id.v).setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyResult() {
        // INVISIBLE rather than GONE keeps the marker's space in the layout.
        findViewById(R.id.k).setVisibility(View.INVISIBLE);
    }

    @Override
    public void showSearchResult(Contacts contacts) {//搜索列表
        showUsers(contacts);
        showDepartments(contacts);
    }


    public final void showUsers(Contacts contacts) {
        LinearLayout peopleList = findViewById(R.id.D);
        // Each link of the chain is checked before use; a null or empty user list hides the whole
        // section.
        if (contacts == null || contacts.getData() == null || contacts.getData().getUsers() == null || contacts.getData().getUsers().size() == 0) {
            peopleList.setVisibility(View.GONE);
        } else {
            users = contacts.getData().getUsers();
            peopleList.setVisibility(View.VISIBLE);

            peopleList.findViewById(R.id.B).setOnClickListener(this);

            LinearLayout peopleListContainer = peopleList.findViewById(R.id.E);
            // Rows from the previous search are removed before new ones are added.
            peopleListContainer.removeAllViewsInLayout();

            LayoutInflater inflater = LayoutInflater.from(this);
            int usersSize = contacts.getData().getUsers().size();
            // Example: 5 users render 3 rows and show the extra control; 3 users render 3 rows and
            // hide it.
            if (usersSize <= 3) {
                peopleList.findViewById(R.id.B).setVisibility(View.GONE);
            } else {
                peopleList.findViewById(R.id.B).setVisibility(View.VISIBLE);
            }
            int n = Math.min(usersSize, 3);

            View view;
            Contacts.DataBean.UserBean userBean;
            for (int i = 0; i < n; i++) {
                userBean = contacts.getData().getUsers().get(i);
                // Each row is preceded by a divider view, so the container holds 2×n children.
                view = new View(this);
                view.setBackgroundResource(com.telrolia.ecloudbase.R.drawable.divider);
                peopleListContainer.addView(view);
                // 列表内容
                view = inflater.inflate(R.layout.contacts_item_search_user, null, false);
                view.setOnClickListener(userClickListener);
                view.setBackgroundResource(com.telrolia.ecloudbase.R.drawable.base_item_bg);
                // The tag carries the bean to userClickListener.
                view.setTag(userBean);
                CircleNameTextView circleNameTextView = view.findViewById(R.id.g);
                circleNameTextView.setOriText(userBean.getRealName());
                circleNameTextView.setSexText(userBean.getSex());
                TextView nameView = view.findViewById(R.id.n0);
                nameView.setText(userBean.getRealName());
                // 所属部门
                TextView departmentView = view.findViewById(R.id.h0);
                // An empty joined name hides the department line instead of showing a blank one.
                String departNames = joinDepartmentNames(userBean);
                if (TextUtils.isEmpty(departNames)) {
                    departmentView.setVisibility(View.GONE);
                } else {
                    departmentView.setVisibility(View.VISIBLE);
                    departmentView.setText(departNames);
                }

                peopleListContainer.addView(view);
            }

        }
    }

    /**
     * Joins each department's full name with "、" and drops the trailing separator; for example
     * ["A/B", "C"] becomes "A/B、C", and a null or empty list gives "".
     */
    public final String joinDepartmentNames(Contacts.DataBean.UserBean userBean) {
        StringBuilder sb = new StringBuilder();
        if (userBean.getDepartments() != null && userBean.getDepartments().size() != 0) {
            for (Contacts.DataBean.DepartmentBean item : userBean.getDepartments()) {
                sb.append(item.getFullDepName()).append("、");
            }
            String result = sb.toString();
            // The separator was appended at least once here, so the substring drops exactly that
            // final "、".
            if (result.length() > 0) {
                return result.substring(0, result.length() - 1);
            }
        }
        return "";
    }

    public final void showDepartments(Contacts contacts) {
        LinearLayout departmentList = findViewById(R.id.v);
        if (contacts == null || contacts.getData() == null || contacts.getData().getDepartments() == null || contacts.getData().getDepartments().size() == 0) {
            departmentList.setVisibility(View.GONE);
        } else {
            // Same flow as showUsers: hide on missing or empty data, otherwise rebuild up to three
            // rows behind dividers.
            departments = contacts.getData().getDepartments();
            departmentList.setVisibility(View.VISIBLE);
            departmentList.findViewById(R.id.A).setOnClickListener(this);
            LinearLayout departmentListContainer = departmentList.findViewById(R.id.w);
            departmentListContainer.removeAllViewsInLayout();

            LayoutInflater inflater = LayoutInflater.from(this);
            int departmentSize = contacts.getData().getDepartments().size();

            // The extra control is shown only when there are more than three departments.
            if (departmentSize <= 3) {
                departmentList.findViewById(R.id.A).setVisibility(View.GONE);
            } else {
                departmentList.findViewById(R.id.A).setVisibility(View.VISIBLE);
            }
            int n = Math.min(departmentSize, 3);

            Contacts.DataBean.DepartmentBean data;
            View view;
            for (int i = 0; i < n; i++) {
                data = contacts.getData().getDepartments().get(i);
                view = new View(this);
                view.setBackgroundResource(com.telrolia.ecloudbase.R.drawable.divider);
                departmentListContainer.addView(view);

                view = inflater.inflate(R.layout.contacts_item_search_department, null, false);
                view.setOnClickListener(departmentClickListener);
                view.setBackgroundResource(com.telrolia.ecloudbase.R.drawable.base_item_bg);
                // The tag carries the bean to departmentClickListener.
                view.setTag(data);
                TextView nameView = view.findViewById(R.id.i0);
                nameView.setText(data.getDepName());
                TextView fullNameView = view.findViewById(R.id.j0);
                // An empty full name hides its line.
                if (TextUtils.isEmpty(data.getFullDepName())) {
                    fullNameView.setVisibility(View.GONE);
                } else {
                    fullNameView.setText(data.getFullDepName());
                }

                departmentListContainer.addView(view);
            }
        }
    }

    public final void setupSearchInput() {
        // The input starts with IME_NULL, matching the initial instant mode (searchMode 0).
        searchInput.setImeOptions(EditorInfo.IME_NULL);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    final String key = searchInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        // Keyboard searches use trimmed text, scope "all" and page 1; blank input
                        // shows a toast instead.
                        presenter.search(depUrl, "all", key, 1, searchMode);
                    } else {
                        showToast("请输入需要搜索的内容");
                    }
                    // Returning true consumes the search action; other actions fall through to
                    // default handling.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Non-empty text always shows the clear button; empty text hides it and clears results.
        if (!TextUtils.isEmpty(editable)) {
            clearButton.setVisibility(View.VISIBLE);
            // In mode 1 typing only toggles the clear button, leaving the search to the keyboard
            // action.
            if (searchMode == 0) {
                presenter.search(depUrl, "all", editable.toString().trim(), 1, searchMode);
            }
        } else {
            clearButton.setVisibility(View.GONE);
            presenter.clearSearch();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void switchToActionSearch() {
        // Mode 1 pairs with IME_ACTION_SEARCH, so the keyboard offers the search key that
        // onEditorAction waits for.
        searchMode = 1;
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    @Override
    public void switchToInstantSearch() {
        // Mode 0 returns to searching on each text change with no search key.
        searchMode = 0;
        searchInput.setImeOptions(EditorInfo.IME_NULL);
    }

    @Override
    public void hideListContainer() {
        // Called by the presenter to hide or show the result list container as a whole.
        listContainer.setVisibility(View.GONE);
    }

    @Override
    public void showListContainer() {
        listContainer.setVisibility(View.VISIBLE);
    }
}
