/*
 * Shows one notice: title, subject, sender, relative send time, body text and a three-column image
 * grid. The presenter is created and attached in onCreate, and each onResume asks it to load the
 * notice named by the noticeId extra when extras exist. It answers through the NoticeView
 * callbacks here, which fill the views, show read or confirm counts and reveal the confirm button.
 * Taps lead to the presenter's confirm call, to the confirmed or read receiver lists, to the
 * sender's contact page, or to a full-screen image preview.
 */
package com.telrolia.module_notification.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.drouter.annotation.Router;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_notification.R;
import com.telrolia.module_notification.confirm.ReceiversConfirmActivity;
import com.telrolia.module_notification.readaction.ReceiversReadActivity;

import app.common.DetailRouteResolver;
import app.common.TimeFormatter;
import log.Logger;
import app.database.entity.NoticeItem;
import app.notice2.NoticePresenter;
import app.notice2.NoticeView;
import app.router.RouterFacade;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Router(path = "/notification/noticedetail")
public class DetailActivity extends BaseActivity<NoticePresenter> implements
        NoticeView, ImageAdapter.OnImageClickListener, View.OnClickListener {
    public boolean confirmVisible = false;// 是否显示确认
    /**
     * Set to true by onConfirmed; no shown code resets it.
     */
    public boolean confirmed = false;
    public ImageAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity_detail);
        // Created before initViews and attached before the first onResume, so loadNotice can
        // always call it.
        presenter = new NoticePresenter();
        presenter.attachView(this);
        initViews();
    }

    private void initViews() {
        initToolbar();
        initRecyclerView();
        findViewById(R.id.confirmButton).setOnClickListener(this);
        findViewById(R.id.senderText).setOnClickListener(this);
    }

    public final void initRecyclerView() {
        final RecyclerView recyclerView = findViewById(R.id.imageGrid);
        recyclerView.setHasFixedSize(true);
        // 1、指定item的LayoutManager
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // 2、关闭嵌套滚动
        recyclerView.setNestedScrollingEnabled(false);

        // Must exist before showNotice and onImageClick, both of which use it without a null
        // check.
        adapter = new ImageAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        findViewById(R.id.btnBack).setOnClickListener(this);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the notice is requested again after coming
        // back from a receiver list or the preview.
        loadNotice();
    }

    public final void loadNotice() {
        Bundle bundle = getIntent().getExtras();
        // No extras means no request, and the views keep their layout defaults.
        if (bundle == null) return;
        TextView textTitle = findViewById(R.id.tvTitle);
        // The title falls back to R.string.notice_detail_title when there is no "noticeTitle" extra.
        textTitle.setText(bundle.getString("noticeTitle", getString(R.string.notice_detail_title)));
        // 获取通知ID
        String noticeId = bundle.getString("noticeId");
        // 请求通知数据
        presenter.loadNotice(noticeId);
    }

    @Override
    public void showNotice(NoticeItem notice) {
        TextView textSubject = findViewById(R.id.subjectText);
        TextView textSender = findViewById(R.id.senderText);
        TextView textTime = findViewById(R.id.tvTime);
        TextView textContent = findViewById(R.id.contentText);
        textSubject.setText(notice.subject);
        textSender.setText(notice.senderName);
        // The notice is kept as a tag for the senderText click, which reads senderId from it;
        // before this call the tag is null.
        textSender.setTag(notice);
        textTime.setText(TimeFormatter.formatRelativeTime(notice.sendTime));
        textContent.setText(notice.content);

        // Any parse failure, such as malformed JSON, is only logged, and the grid keeps its
        // previous images.
        try {
            JSONArray array = new JSONArray(notice.imagesJson);
            adapter.setImages(array);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only notices that need no confirmation are marked read here, and only while they are
        // still unread.
        if (!notice.needConfirm) {
            Logger.log("不需要确认的消息");
            if (!notice.isRead) {
                Logger.log("消息未读");
                // 将消息标为已读
                presenter.markRead(notice.noticeId);
            }
        }
    }

    @Override
    public void showConfirmButton() {
        confirmVisible = true;
        findViewById(R.id.confirmButton).setVisibility(View.VISIBLE);
    }

    @Override
    public void showUnread(int readCount, int allCount, boolean requiresConfirm) {
        // The tag records which count is shown so onClick opens the matching list: true for
        // confirmations, false for reads. The listener is attached together with the tag, so a
        // click always finds it set.
        if (requiresConfirm) {
            TextView textUnread = findViewById(R.id.unreadText);
            textUnread.setTag(true);
            textUnread.setOnClickListener(this);
            textUnread.setVisibility(View.VISIBLE);
            // The format string takes readCount then allCount; for example 2 and 5 fill its two
            // placeholders in that order.
            String text = String.format(getString(R.string.notice_confirmed_count), readCount, allCount);
            textUnread.setText(text);
        } else {
            TextView textUnread = findViewById(R.id.unreadText);
            textUnread.setTag(false);
            textUnread.setOnClickListener(this);
            textUnread.setVisibility(View.VISIBLE);
            String text = String.format(getString(R.string.notice_read_count), readCount, allCount);
            textUnread.setText(text);
        }
    }

    /**
     * Only records the state and shows a toast; hiding the button is left to onConfirmFinished.
     */
    @Override
    public void onConfirmed() {
        confirmed = true;
        showToast(getString(R.string.notice_confirm_success));
    }

    @Override
    public void onConfirmFinished() {
        findViewById(R.id.confirmButton).setVisibility(View.GONE);
    }

    /**
     * Collects every image URL, not just the tapped one, and passes position as the preview's
     * start index; with three images and the second tapped, the list holds all three and index is
     * 1. A missing url key yields an empty string.
     */
    @Override
    public void onImageClick(int position) {
        JSONArray images = adapter.getImages();
        ArrayList<String> list = new ArrayList<>();
        int len = images.length();
        for (int i = 0; i < len; i++) {
            JSONObject object = images.optJSONObject(i);
            String url = object.optString("url");
            list.add(url);
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("image_list", list);
        bundle.putInt("index", position);
        bundle.putBoolean("showSaveBtn", true);

        RouterFacade.route("/base/imagePreview")
                .putExtras(bundle).start();
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK, then finishes after any exit transition has run.
        setResult(RESULT_OK);
        finishAfterTransition();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirmButton) {
            String noticeId = getIntent().getExtras().getString("noticeId");
            presenter.confirmAndRefresh(noticeId);
        } else if (id == R.id.unreadText) {
            // Unboxes the tag set in showUnread.
            boolean requiresConfirm = (Boolean) v.getTag();
            if (requiresConfirm) {
                Intent intent = new Intent(this, ReceiversConfirmActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("noticeId", getIntent().getExtras().getString("noticeId"));
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ReceiversReadActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("noticeId", getIntent().getExtras().getString("noticeId"));
                intent.putExtras(bundle);
                startActivity(intent);
            }

        } else if (id == R.id.senderText) {
            NoticeItem noticeItem = (NoticeItem) v.getTag();
            // Null when the sender is tapped before showNotice has run.
            if (noticeItem == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("personId", noticeItem.senderId);

            // The contacts route comes from DetailRouteResolver at call time.
            RouterFacade.route(DetailRouteResolver.instance.getContactsRoute())
                    .putExtras(bundle).start();
        } else if (id == R.id.btnBack) {
            onBackPressed();
        }
    }

}
