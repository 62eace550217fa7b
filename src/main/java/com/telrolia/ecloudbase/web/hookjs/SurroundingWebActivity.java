/*
 * Hosts a web fragment, obtained through the router at "/base/surrounding", under a toolbar.
 * onCreate inflates the layout and sets up the toolbar: the title comes from the "title" extra,
 * and back, close and refresh get click handlers. It then asks the router for the fragment. The
 * callback keeps a fragment already restored in the container, or else configures the new one with
 * the intent extras and an instance of each class in the static fragmentClasses registry as a JS
 * interface, then adds it. Back presses and activity results are forwarded to the fragment. The
 * static registry is cleared on destroy, so it must be filled again before the next launch.
 */
package com.telrolia.ecloudbase.web.hookjs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.common.RouterExtensionsKt;
import app.router.RouterFacade;
import app.webview.SurroundingFragment;

import com.didi.drouter.annotation.Router;
import com.didi.drouter.router.Result;
import com.didi.drouter.router.RouterCallback;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.base.BaseActivity;

import webhost.TitleHost;
import webview.TitleListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@Router(path = "/base/surroundweb")
public class SurroundingWebActivity extends BaseActivity implements TitleListener, TitleHost, View.OnClickListener {

    // name -> class of the objects handed to the web fragment as JS interfaces
    public static final HashMap<String, Class<?>> fragmentClasses = new HashMap<>();
    /**
     * Holds the title passed in by the caller. When it is non-empty it overrides page titles in
     * onReceivedTitle. It can be null after initToolbar if the extra is missing, which is why
     * onCreate resets it.
     */
    public String title = "";

    /**
     * Null until the router callback attaches a fragment, so every use below null-checks it.
     */
    public SurroundingFragment webFragment;
    public String url;
    public TextView titleView;

    private void initToolbar() {

        Toolbar mToolBar = findViewById(R.id.toolbar);

        if (mToolBar != null) {
            titleView = mToolBar.findViewById(R.id.toolbar_title);
            // getString returns null when there is no "title" key, leaving title null rather than
            // empty.
            if (getIntent().getExtras() != null) {
                title = getIntent().getExtras().getString("title");
            }
            if (!TextUtils.isEmpty(title)) {
                if (null != titleView) {
                    titleView.setText(title);
                }
            }
            View backView = findViewById(R.id.back);
            if (null != backView) {
                backView.setOnClickListener(this);
            }
            View closeView = findViewById(R.id.close);
            if (closeView != null) {
                closeView.setOnClickListener(this);
            }
            View refreshView = findViewById(R.id.refresh);
            if (refreshView != null) {
                refreshView.setOnClickListener(this);

            }

            setSupportActionBar(mToolBar);
        }
    }


    private void setupViews() {

        initToolbar();

        loadWebFragment();
    }


    private void loadWebFragment() {
        final Bundle arguments = getIntent().getExtras();
        // Falls back to an empty bundle so that url becomes null instead of throwing when the
        // intent carries no extras.
        Bundle bundle = arguments != null ? arguments : new Bundle();
        url = bundle.getString("url");
        // Nothing is attached when this call returns; the fragment arrives in onResult and is only
        // added there.
        RouterExtensionsKt.withGreenChannel(RouterFacade.route("/base/surrounding"))
                .start(this, new RouterCallback() {
                    @Override
                    public void onResult(Result result) {
                        Fragment fragment = result.getFragment();
                        // A page restored after a configuration change is kept, not covered by a
                        // second one.
                        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                        if (restored instanceof SurroundingFragment) {
                            webFragment = (SurroundingFragment) restored;
                            return;
                        }
                        if (fragment instanceof SurroundingFragment) {
                            webFragment = (SurroundingFragment) fragment;
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            // The flag travels in the arguments bundle together with the original
                            // extras such as "url".
                            bundle.putBoolean("activityInner", true);
                            webFragment.setArguments(bundle);

                            Iterator<Map.Entry<String, Class<?>>> iterator = fragmentClasses.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, Class<?>> entry = iterator.next();
                                try {
                                    // newInstance needs an accessible no-arg constructor. A class
                                    // that fails is logged and skipped, and the remaining entries
                                    // are still added under their map keys.
                                    webFragment.addJsInterface(entry.getValue().newInstance(), entry.getKey());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            ft.add(R.id.fragment_container, webFragment);
                            ft.commit();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        // Web history is consumed first. The activity only handles back itself when there is no
        // fragment yet or the page cannot go back.
        if (webFragment != null && webFragment.canGoBack()) {
            webFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.back == id) {
            onBackPressed();
        } else if (R.id.close == id) {
            finish();
        } else if (R.id.refresh == id) {
            if (null != webFragment) {
                webFragment.reloadWebView();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surrounding_web);

        setupViews();
        // title is null here when the extra was missing, so reportEvent receives an empty string
        // instead.
        if (title == null) {
            title = "";
        }

        reportEvent("webView", title, "/base/surroundweb", url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The registry is static, so this clears it for every instance, not only this one.
        fragmentClasses.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onReceivedTitle(final String title) {
        // A non-empty title from the intent always wins. The page's own title is shown only when
        // none was passed in.
        if (!TextUtils.isEmpty(this.title)) {
            if (null != titleView) {
                titleView.setText(this.title);
                return;
            }
        }
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    @Override
    public void updateTitle(final String title) {
        // Posting to the UI thread lets callers on other threads update the title view.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (null != titleView) {
                    titleView.setText(title);
                }
            }
        });
    }

}
