/*
 * Shows a scan failure screen whose toolbar has a fixed title and a back button, and fills the
 * error text view with the message passed in the "errorContent" extra.
 */
package com.telrolia.module_notification.error;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_notification.R;

@Router(path = "/notification/scanerror")
public class ScanErrorActivity extends BaseActivity implements View.OnClickListener {


    @Override
    public void onClick(View view) {
        // The activity registers itself only on the toolbar's back button, so clicks from any
        // other id do nothing.
        if (view.getId() == R.id.btnBack) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews and showErrorContent, since both look up views
        // inside it.
        setContentView(R.layout.notice_activity_scan_error);
        initViews();
        showErrorContent();
    }

    private void initViews() {
        initToolbar();
    }

    private void initToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        TextView text = mToolbar.findViewById(R.id.tvTitle);
        mToolbar.findViewById(R.id.btnBack).setOnClickListener(this);
        text.setText(getString(R.string.notice_scan_error));
        setSupportActionBar(mToolbar);
    }

    private void showErrorContent() {
        String errorContent = getIntent().getExtras().getString("errorContent", "");
        // An empty or absent message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(errorContent)) {
            TextView textView = findViewById(R.id.errorText);
            textView.setText(errorContent);
        }
    }
}
