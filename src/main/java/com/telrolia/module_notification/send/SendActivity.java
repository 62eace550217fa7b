/*
 * Screen where the user picks receivers for a notice and sends it. The notice title, content and
 * image list come in the launching intent's extras and are passed unchanged to NoticePresenter.
 * The current selection lives in selectedJson and goes to the receiver screens as the "selected"
 * string extra. The JSON those screens return through onActivityResult replaces it and redraws the
 * five-column ReceiverAdapter grid. The presenter is attached in onCreate before any click handler
 * is set, and the NoticeView callbacks below drive the upload progress dialog, the sending dialog
 * and the RESULT_OK finish.
 */
package com.telrolia.module_notification.send;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_notification.R;
import com.telrolia.module_notification.receivers.ReceiverListActivity;
import com.telrolia.module_notification.receivers.ReceiversRemoveActivity;

import config.RouteConfig;
import app.dialog.DownloadDialog;
import dialog.LoadingDialogFragment;
import notice.NoticePresenter;
import notice.NoticeView;
import notice.ReceiverAdapter;
import app.router.RouterFacade;

import org.json.JSONException;
import org.json.JSONObject;

public class SendActivity extends BaseActivity<NoticePresenter> implements NoticeView, View.OnClickListener {
    /**
     * Null until a selection is first parsed; while null it is passed on as an empty string.
     */
    public JSONObject selectedJson;
    public ReceiverAdapter adapter;
    public String title;
    /**
     * Created on the first progress update and set back to null only by dismissDialog.
     */
    public DownloadDialog uploadProgressDialog;
    public LoadingDialogFragment sendingDialog;

    private void initTitle() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.sendButton).setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        title = extras.getString("Title");
        TextView titleTextView = findViewById(R.id.tvTitle);
        titleTextView.setText("发" + title);
    }

    private void initAll() {
        initTitle();
        setClickListeners();
        initRecyclerView();
    }

    public final void setClickListeners() {
        findViewById(R.id.chooseReceivers).setOnClickListener(this);
        findViewById(R.id.reviewReceivers).setOnClickListener(this);
        findViewById(R.id.addReceivers).setOnClickListener(this);
        findViewById(R.id.removeReceivers).setOnClickListener(this);
        findViewById(R.id.sendOptions).setOnClickListener(this);
    }

    public final void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        //禁用嵌套滚动
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        // Kept in a field because updateSelected gives each new selection to this adapter.
        recyclerView.setAdapter(adapter = new ReceiverAdapter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity_send);

        // Attached before initAll, so the presenter exists by the time any button can be tapped.
        presenter = new NoticePresenter();
        presenter.attachView(this);

        initAll();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both picker routes pass request code 0 as an extra, the code whose result
        // onActivityResult ignores when the returned selection is empty. addReceivers differs from
        // chooseReceivers only in also passing the current selection.
        if (id == R.id.chooseReceivers) {
            RouterFacade.route(RouteConfig.getInstance().getUrl())
                    .putExtra("router_start_activity_request_code", 0)
                    .start(this);
        } else if (id == R.id.reviewReceivers) {
            Intent intent = new Intent(view.getContext(), ReceiverListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("selected", (selectedJson != null ? selectedJson.toString() : ""));
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        } else if (id == R.id.addReceivers) {
            Bundle bundle = new Bundle();
            bundle.putString("selected", (selectedJson != null ? selectedJson.toString() : ""));
            RouterFacade.route(RouteConfig.getInstance().getUrl())
                    .putExtras(bundle)
                    .putExtra("router_start_activity_request_code", 0)
                    .start(this);
        } else if (id == R.id.removeReceivers) {
            // Removal uses request code 1, whose result is applied even when it is empty.
            Intent intent = new Intent(view.getContext(), ReceiversRemoveActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("selected", (selectedJson != null ? selectedJson.toString() : ""));
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        } else if (id == R.id.sendOptions) {
            // no action for this view
        } else if (id == R.id.btnBack) {
            finish();
        } else if (id == R.id.sendButton) {
            // Nothing is sent when the activity was started without extras. The two switches
            // choose SMS and in-app delivery, and selectedJson may still be null at this point.
            Bundle extras = getIntent().getExtras();
            if (extras == null) return;
            Switch sms = findViewById(R.id.smsSwitch);
            Switch app = findViewById(R.id.appSwitch);
            boolean isSms = sms.isChecked();
            boolean isApp = app.isChecked();

            presenter.submitNotice(this,
                    extras.getString("noticeTitle"),
                    extras.getString("noticeContent"),
                    extras.getStringArrayList("noticeImageList"),
                    selectedJson,
                    isSms,
                    isApp);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns leave the selection as it was.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 0) {
            String selected = data.getStringExtra("selected");
            if (!TextUtils.isEmpty(selected)) {
                updateSelected(selected);
            }
        }

        // Code 1 always applies the result; an empty string fails to parse, so the previous
        // selection is kept and drawn again.
        if (requestCode == 1) {
            String selected = data.getStringExtra("selected");
            updateSelected(selected);
        }
    }

    /**
     * Replaces the selection, then shows chooseReceivers and hides selectedReceivers when the
     * adapter has no items, or the reverse otherwise. If parsing fails, the previous selectedJson
     * stays and is handed to the adapter again.
     */
    private void updateSelected(String json) {
        try {
            selectedJson = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.setData(selectedJson);
        if (adapter.getItems() == null || adapter.getItems().length() == 0) {
            findViewById(R.id.chooseReceivers).setVisibility(View.VISIBLE);
            findViewById(R.id.selectedReceivers).setVisibility(View.GONE);
        } else {
            findViewById(R.id.chooseReceivers).setVisibility(View.GONE);
            findViewById(R.id.selectedReceivers).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSendSuccess() {
        // RESULT_OK reports the successful send to the caller before this screen closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSendError() {
    }

    @Override
    public void showNoReceiverTip() {
        String msg = getString(R.string.notice_no_receiver);
        showMessageDialog(msg);
    }

    @Override
    public void updateUploadProgress(int progress, boolean complete) {
        // The first call builds and shows the dialog, and later calls only update it, so progress
        // 42 shows "42%" with the bar at 42. On completion the dialog is dismissed but the field
        // is kept, so a later call reuses that dialog instead of building a new one.
        if (uploadProgressDialog == null) {
            uploadProgressDialog = new DownloadDialog();
            uploadProgressDialog.setTitle(getString(R.string.notice_uploading)).setCancelText(getString(com.telrolia.ecloudbase.R.string.base_cancel)).setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling disposes the presenter's request before it closes the dialog.
                    presenter.disposeRequest();
                    uploadProgressDialog.dismiss();
                }
            });
            uploadProgressDialog.show(getSupportFragmentManager());
        }
        uploadProgressDialog.setProgressText(progress + "%");
        uploadProgressDialog.setProgress(progress);
        if (complete) {
            uploadProgressDialog.dismiss();
        }
    }

    @Override
    public void hideLoading() {
        // Acts only on a dialog that exists and is showing, so a call before showLoading does
        // nothing.
        if (sendingDialog != null && sendingDialog.isShowing()) {
            sendingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        // Built once with message notice_sending; later calls only show it again.
        if (sendingDialog == null) {
            sendingDialog = new LoadingDialogFragment();
            sendingDialog.setMessage(getString(R.string.notice_sending));
        }
        sendingDialog.show(getSupportFragmentManager());
    }

    @Override
    public void showDialog() {
        // Opens the upload dialog at 0%, or sets an existing one back to 0%.
        updateUploadProgress(0, false);
    }

    @Override
    public void dismissDialog() {
        if (uploadProgressDialog != null) {
            uploadProgressDialog.dismiss();
            // Cleared so that the next showDialog or progress update builds a fresh dialog.
            uploadProgressDialog = null;
        }
    }
}
