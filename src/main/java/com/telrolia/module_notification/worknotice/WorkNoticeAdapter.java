/*
 * Binds NoticeGroup items to cards: relative time, a circle-cropped icon loaded through Glide,
 * content, title, summary, optional extra key/value lines, and a link row shown only when a url is
 * present. setNotices swaps in a new list and rebinds every row. getItemCount treats a null list
 * as empty, so the adapter can be attached before data arrives. Card taps go to the
 * OnNoticeClickListener, if one is set.
 */
package com.telrolia.module_notification.worknotice;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.module_notification.R;

import app.common.TimeFormatter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.database.entity.NoticeGroup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class WorkNoticeAdapter extends RecyclerView.Adapter<WorkNoticeAdapter.WorkNoticeViewHolder> {

    public interface OnNoticeClickListener {
        void onNoticeClick(NoticeGroup noticeGroup);
    }

    /**
     * Holds the list reference passed to setNotices; it is null until the first call.
     */
    public List<NoticeGroup> notices;
    public OnNoticeClickListener listener;

    @Override
    public WorkNoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WorkNoticeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notice_item_work_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(WorkNoticeViewHolder holder, int position) {
        NoticeGroup notice = notices.get(position);
        // timeView shows the relative time of notice.time. The notice title goes to titleView.
        holder.timeView.setText(TimeFormatter.formatRelativeTime(notice.time));
        // If the icon fails to load, the bundled work-notice icon is shown instead, and the image
        // is cropped to a circle.
        Glide.with(holder.itemView)
                .load(notice.iconUrl)
                .error(R.mipmap.notice_ic_work_notice)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.iconView);
        holder.contentView.setText(notice.content);
        holder.titleView.setText(notice.title);
        holder.summaryView.setText(notice.summary);
        bindExtraFields(notice.extra, holder.extraView);
        // A new click listener is made on every bind so it captures this row's notice. The
        // listener field is read at click time, so setting a listener later still takes effect.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNoticeClick(notice);
                }
            }
        });
        // Both branches set visibility because holders are reused; without the VISIBLE branch, a
        // row once bound to a notice without a url would keep its link hidden.
        if (TextUtils.isEmpty(notice.url)) {
            holder.dividerView.setVisibility(View.GONE);
            holder.linkView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.linkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 扩展字段为key/value对象组成的JSON数组，逐行显示
     */
    public final void bindExtraFields(String extraJson, TextView extraView) {
        // The extras view is hidden explicitly because a recycled holder may have shown extras for
        // an earlier notice.
        if (TextUtils.isEmpty(extraJson)) {
            extraView.setVisibility(View.GONE);
            return;
        }
        JSONArray array = null;
        try {
            array = new JSONArray(extraJson);
            // An empty array is thrown into the catch, so it takes the same hide path as invalid
            // JSON.
            if (array.length() == 0) {
                throw new Exception("长度为0，不显示扩展字段");
            }
        } catch (Exception e) {
            extraView.setVisibility(View.GONE);
            return;
        }

        extraView.setVisibility(View.VISIBLE);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            String key = json.optString("key");
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String value = json.optString("value");
            if (i > 0) {
                buffer.append("\n");
            }
            // The key and value are separated by a full-width space.
            buffer.append(key).append("　").append(value);
        }
        extraView.setText(buffer);
    }

    @Override
    public int getItemCount() {
        return notices == null ? 0 : notices.size();
    }

    public void setNotices(List<NoticeGroup> notices) {
        this.notices = notices;

        notifyDataSetChanged();
    }

    public void setOnNoticeClickListener(OnNoticeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks each child view up once per holder, so binding does not search the view tree again.
     * contentView is bound to R.id.tvName and summaryView to R.id.contentText.
     */
    public class WorkNoticeViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public ImageView iconView;
        public TextView contentView;
        public TextView titleView;
        public TextView summaryView;
        public TextView extraView;
        public TextView linkView;
        public LinearLayout container;
        public View dividerView;

        public WorkNoticeViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            timeView = view.findViewById(R.id.tvTime);
            iconView = view.findViewById(R.id.iconView);
            contentView = view.findViewById(R.id.tvName);
            titleView = view.findViewById(R.id.tvTitle);
            summaryView = view.findViewById(R.id.contentText);
            extraView = view.findViewById(R.id.extraView);
            dividerView = view.findViewById(R.id.dividerView);
            linkView = view.findViewById(R.id.linkView);
        }
    }
}
