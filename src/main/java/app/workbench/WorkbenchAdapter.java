/*
 * Shows a list of MineWorkbench.DataBean entries in a RecyclerView, one HorizontalItemLayout per
 * entry, and passes taps to an optional ItemClickListener. setItems replaces the whole list and
 * asks for a full rebind. onCreateViewHolder builds each row in code at full width and wrapped
 * height. onBindViewHolder fills in the icon and name and attaches a click handler. That handler
 * reads the listener only when the row is tapped, so a listener set after binding still receives
 * clicks.
 */
package app.workbench;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.module_me.api.bean.MineWorkbench;
import com.telrolia.module_me.widget.item.HorizontalItemLayout;

import java.util.ArrayList;
import java.util.List;

public class WorkbenchAdapter extends RecyclerView.Adapter<WorkbenchAdapter.WorkbenchViewHolder> {
    public List<MineWorkbench.DataBean> items = new ArrayList<>();
    public ItemClickListener listener;

    /**
     * Null becomes an empty list, so getItemCount and onBindViewHolder can use items without null
     * checks; a non-null list is stored as given, not copied.
     */
    public void setItems(List<MineWorkbench.DataBean> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(WorkbenchViewHolder holder, int position) {
        // The item is captured per bind, so a tap reports the bean last bound to this holder; when
        // a recycled holder is rebound, a new handler with the new item replaces the old one.
        final MineWorkbench.DataBean item = items.get(position);
        holder.itemLayout.setImage(item.getIconUrl());
        holder.itemLayout.setItemName(item.getName());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public WorkbenchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HorizontalItemLayout itemLayout = new HorizontalItemLayout(parent.getContext());
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new WorkbenchViewHolder(itemLayout);
    }

    public class WorkbenchViewHolder extends RecyclerView.ViewHolder {
        public HorizontalItemLayout itemLayout;

        public WorkbenchViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always creates the row view as a
            // HorizontalItemLayout.
            itemLayout = (HorizontalItemLayout) itemView;
        }
    }

    public interface ItemClickListener {
        void onItemClick(MineWorkbench.DataBean dataBean);
    }
}
