/*
 * Adapts notice receivers for a RecyclerView, holding the receiver rows in items and adding one
 * footer row after them whenever items is non-empty. View type 0 is a receiver row showing avatar,
 * name and an optional department path, with taps passed to the listener. Type 1 is the footer,
 * which shows a loading indicator until showEndFooter sets footerState so that it shows the end
 * text. Rows are only ever appended, through addItems.
 */
package notification.receivers;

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
import com.telrolia.module_notification.api.bean.Receivers;

import java.util.ArrayList;
import java.util.List;

public class ReceiversAdapter extends RecyclerView.Adapter {

    public OnReceiverClickListener listener;

    /**
     * 0 shows the loading indicator in the footer and 1 shows the end text; any other value leaves
     * the footer views unchanged.
     */
    public int footerState = 0;
    public List<Receivers.DataBean.ReceiversBean> items = new ArrayList<>();

    public void addItems(List<Receivers.DataBean.ReceiversBean> list) {
        if (list == null) {
            return;
        }
        // Insertions are reported from the old size, so appending 50 rows to 50 existing ones
        // notifies positions 50 to 99.
        int index = items.size();
        items.addAll(list);
        notifyItemRangeInserted(index, list.size());
    }

    public void setListener(OnReceiverClickListener listener) {
        this.listener = listener;
    }

    /**
     * 数据已全部加载，底部隐藏加载中并显示结束提示
     */
    public void showEndFooter() {
        footerState = 1;
        // The footer sits at position items.size(), right after the last receiver.
        notifyItemChanged(items.size());
    }

    @Override
    public int getItemCount() {
        // With no items the footer is left out too, so an empty list reports zero; 10 items give
        // 11 positions.
        return items == null || items.size() == 0 ? 0 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last receiver is the footer.
        if (position == items.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != 1) {
            return new ReceiverViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item_receiver, parent, false));
        } else {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item_list_footer, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            ReceiverViewHolder viewHolder = (ReceiverViewHolder) holder;
            // Positions of type 0 are always below items.size(), so this index is in range.
            final Receivers.DataBean.ReceiversBean bean = items.get(position);

            //绑定头像
            viewHolder.avatarView.setSexText(bean.getSex());
            viewHolder.avatarView.setOriText(bean.getUserName());

            //绑定名称
            viewHolder.nameView.setText(bean.getUserName());
            // The department line is shown for a non-empty path and hidden otherwise. Setting
            // visibility both ways clears any state left on a recycled row.
            if (!TextUtils.isEmpty(bean.getUserDepPath())) {
                viewHolder.deptView.setVisibility(View.VISIBLE);
                viewHolder.deptView.setText(bean.getUserDepPath());
            } else {
                viewHolder.deptView.setVisibility(View.GONE);
            }

            // The listener is read at click time, so a listener set after binding is still used.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReceiverClick(bean);
                    }
                }
            });
        } else {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            if (footerState == 0) {
                footerViewHolder.loadingView.setVisibility(View.VISIBLE);
                footerViewHolder.endTextView.setVisibility(View.GONE);
            } else if (footerState == 1) {
                footerViewHolder.loadingView.setVisibility(View.GONE);
                footerViewHolder.endTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface OnReceiverClickListener {
        void onReceiverClick(Receivers.DataBean.ReceiversBean bean);
    }

    public class ReceiverViewHolder extends RecyclerView.ViewHolder {

        /**
         * 部门路径
         */
        public TextView deptView;

        /**
         * 头像
         */
        public CircleNameTextView avatarView;

        /**
         * 名称
         */
        public TextView nameView;

        public ReceiverViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.tvName);
            deptView = itemView.findViewById(R.id.deptText);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout loadingView;
        public TextView endTextView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.loadingLayout);
            endTextView = itemView.findViewById(R.id.endText);
        }
    }
}
