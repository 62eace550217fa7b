/*
 * A routed web screen that reuses the base web activity but hides the toolbar's refresh and close
 * buttons once the parent has built its views. It also reports page views tagged with its own
 * route path.
 */
package com.telrolia.ecloudbase.web.deprecated;

import android.view.View;

import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.web.ECloudWebActivity;

@Router(path = "/base/webnorefresh")
public class ECloudWebNoRefreshActivity extends ECloudWebActivity {

    @Override
    public void initViews() {
        super.initViews();
        // Either button may be absent from the layout, so each lookup is null-checked before it is
        // hidden.
        View refreshBtn = findViewById(R.id.refresh);
        if (null != refreshBtn) {
            refreshBtn.setVisibility(View.GONE);
        }
        View closeBtn = findViewById(R.id.close);
        if (null != closeBtn) {
            closeBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void reportWebPage() {

        reportEvent("webView", title, "/base/webnorefresh", url);

    }
}
