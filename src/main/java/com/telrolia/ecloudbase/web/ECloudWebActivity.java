/*
 * Hosts a web page inside WebContainerFragment, with a toolbar for back, close and reload.
 * onCreate sets the layout, then initToolbar reads an optional fixed title and loadWebFragment
 * gets the fragment through the router. The fragment receives the intent extras and an instance of
 * every class in the static registeredClasses map as a JavaScript interface. Titles from the page
 * apply only when no fixed title was given. Back presses move through the web history before
 * closing the activity, and activity results are forwarded to the fragment.
 */
package com.telrolia.ecloudbase.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.didi.drouter.annotation.Router;
import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterCallback;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.base.BaseActivity;

import app.common.RouterExtensionsKt;

import app.router.RouterFacade;

import app.webcontainer.WebContainerFragment;

import webview.TitleListener;

import webhost.TitleHost;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * web页面，用webview来实现
 * 提供前端页面和app数据交互接口
 */
@Router(path = "/base/web")
public class ECloudWebActivity extends BaseActivity
        implements TitleListener, TitleHost, View.OnClickListener {

    /**
     * Static map from JavaScript interface name to class, shared by every instance of this
     * activity. Each class needs an accessible no-argument constructor because loadWebFragment
     * creates it with newInstance. The map is cleared in onDestroy.
     */
    public static final HashMap<String, Class<?>> registeredClasses = new HashMap<>();

    /**
     * 获取注册的对象map集合
     */
    public static HashMap getRegisteredClasses() {
        return registeredClasses;
    }

    public WebContainerFragment webFragment;
    public String url, title = ""; //标题
    public TextView titleView;

    /**
     * 获取R.layout资源的id
     *
     * @return R.layout id
     */
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * 初始化ToolBar
     */
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        //使用自定义名字作为标题
        titleView = toolbar.findViewById(R.id.toolbar_title);
        if (getIntent().getExtras() != null) {
            // Becomes null when the extras lack "title". onCreate resets it to an empty string
            // afterwards.
            title = getIntent().getExtras().getString("title");
        }
        if (!TextUtils.isEmpty(title)) {
            if (titleView != null) {
                titleView.setText(title);
            }
        }
        View leftBack = findViewById(R.id.back);
        if (leftBack != null) {
            leftBack.setOnClickListener(this);
        }
        View closeView = findViewById(R.id.close);
        if (closeView != null) {
            closeView.setOnClickListener(this);
        }

        View reloadView = findViewById(R.id.refresh);
        if (reloadView != null) {
            reloadView.setOnClickListener(this);
        }
        // Runs only when the layout has a toolbar. The early return above skips all toolbar wiring
        // otherwise.
        setSupportActionBar(toolbar);
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        initToolbar();
        loadWebFragment();
    }

    /**
     * 页面跳转
     */
    public void loadWebFragment() {

        //分析intent,获取相应的数据;
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            // An empty bundle lets the fragment start with no arguments instead of failing on
            // null.
            bundle = new Bundle();
        }

        url = bundle.getString("url");

        final Bundle finalBundle = bundle;
        RouterExtensionsKt.withGreenChannel(RouterFacade.route("/base/webcontainer"))
                .start(this, new RouterCallback() {
                    @Override
                    public void onResult(Result result) {
                        Fragment fragment = result.getFragment();
                        // A page restored after a configuration change is kept, not covered by a
                        // second one.
                        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                        if (restored instanceof WebContainerFragment) {
                            webFragment = (WebContainerFragment) restored;
                            return;
                        }
                        if (fragment instanceof WebContainerFragment) {
                            webFragment = (WebContainerFragment) fragment;
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            // Marks the fragment as hosted inside this activity. The flag travels
                            // with the intent extras as its arguments.
                            finalBundle.putBoolean("activityInner", true);
                            webFragment.setArguments(finalBundle);

                            // 遍历javascript对象
                            for (Map.Entry<String, Class<?>> entry : (Set<Map.Entry<String, Class<?>>>) getRegisteredClasses().entrySet()) {
                                try {
                                    webFragment.addJsInterface(entry.getValue().newInstance(), entry.getKey());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            transaction.add(R.id.fragment_container, webFragment);
                            transaction.commit();
                        }
                    }
                });
    }

    /**
     * web页面访问统计
     */
    public void reportWebPage() {
        // Reports the page view with the fixed title (empty when none was given) and the requested
        // url.
        reportEvent("webView", title, "/base/web", url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        // Normalizing the title here, after initViews, ensures the report below and later title
        // checks never see null.
        if (title == null) {
            title = "";
        }
        reportWebPage();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map is static, so clearing it here also clears the interfaces any other open
        // instance would use for a later fragment.
        registeredClasses.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the fragment handle results of activities it started, such as pickers.
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 接收h5页面的标题
     */
    @Override
    public void onReceivedTitle(String title) {
        //已指定标题时优先使用指定的标题
        if (!TextUtils.isEmpty(this.title)) {
            if (titleView != null) {
                titleView.setText(this.title);
            }
        } else {
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    @Override
    public void updateTitle(final String newTitle) {
        // Posting to the UI thread lets callers update the title from any thread. Unlike
        // onReceivedTitle, this overrides a fixed title.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleView != null) {
                    titleView.setText(newTitle);
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Goes back in the web history first. The activity closes only when there is no earlier
        // page.
        if (webFragment != null && webFragment.canGoBack()) {
            webFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            // The toolbar back button follows the same history-first rule, while close always
            // finishes at once.
            onBackPressed();
        } else if (id == R.id.close) {
            finish();
        } else if (id == R.id.refresh) {
            //重新加载
            if (webFragment != null) {
                webFragment.reloadPage();
            }
        }
    }
}
