/*
 * Shows receiver rows followed by one footer row. The footer shows a loading layout until
 * showNoMore switches it to the end text. Items are only ever appended, and each append notifies
 * the inserted range. Clicks on a row go to the listener that was set.
 */
package app.notice.read;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_notification.R;
import com.telrolia.module_notification.api.bean.ReceiversRead;

import java.util.ArrayList;
import java.util.List;

public class ReceiversAdapter extends RecyclerView.Adapter {

    /**
     * Receivers in the order they arrived. The footer sits at position items.size().
     */
    public List<ReceiversRead.DataBean.ReceiversBean> items = new ArrayList<>();
    public ReceiverClickListener listener;
    /**
     * 0 shows the loading layout and 1 shows the no-more text. showNoMore sets this to 1, and
     * nothing in the adapter sets it back.
     */
    public int footerState = 0;


    public void appendItems(List<ReceiversRead.DataBean.ReceiversBean> receivers) {
        // A null page is ignored. An empty list is added and notifies a range of zero.
        if (receivers == null) {
            return;
        }
        int start = items.size();
        items.addAll(receivers);
        notifyItemRangeInserted(start, receivers.size());
    }

    public void setListener(ReceiverClickListener listener) {
        this.listener = listener;
    }

    public void showNoMore() {
        footerState = 1;
        // Only the footer position is rebound, so it picks up the new state.
        notifyItemChanged(items.size());
    }

    @Override
    public int getItemCount() {
        // When there are no items there is no footer either, so the count is 0. With 3 items the
        // count is 4.
        return items == null || items.size() == 0 ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the footer, at the position just after the last item, and every other position
        // is type 0.
        if (position == items.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            ReceiverViewHolder vh = (ReceiverViewHolder) holder;
            ReceiversRead.DataBean.ReceiversBean bean = items.get(position);
            vh.avatarView.setSexText(bean.getSex());
            vh.avatarView.setOriText(bean.getUserName());
            vh.nameView.setText(bean.getUserName());
            if (!TextUtils.isEmpty(bean.getUserDepPath())) {
                vh.deptView.setVisibility(View.VISIBLE);
                vh.deptView.setText(bean.getUserDepPath());
            } else {
                vh.deptView.setVisibility(View.GONE);
            }
            // The click handler captures the bean bound at this position. Rebinding a recycled
            // holder replaces the handler.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(bean);
                    }
                }
            });
        } else {
            FooterViewHolder vh = (FooterViewHolder) holder;
            if (footerState == 0) {
                vh.loadingLayout.setVisibility(View.VISIBLE);
                vh.noMoreText.setVisibility(View.GONE);
            } else if (footerState == 1) {
                vh.loadingLayout.setVisibility(View.GONE);
                vh.noMoreText.setVisibility(View.VISIBLE);
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The view type from getItemViewType picks the layout, so type 1 always gets a
        // FooterViewHolder, as onBindViewHolder's cast expects.
        if (viewType == 1) {
            holder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item_list_footer, parent, false));
        } else {
            holder = new ReceiverViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item_receiver, parent, false));
        }
        return holder;
    }

    public interface ReceiverClickListener {
        void onItemClick(ReceiversRead.DataBean.ReceiversBean data);
    }

    public class ReceiverViewHolder extends RecyclerView.ViewHolder {
        public CircleNameTextView avatarView;
        public TextView nameView;
        public TextView deptView;

        public ReceiverViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.tvName);
            deptView = itemView.findViewById(R.id.deptText);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout loadingLayout;
        public TextView noMoreText;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            loadingLayout = itemView.findViewById(R.id.loadingLayout);
            noMoreText = itemView.findViewById(R.id.endText);
        }
    }
}
