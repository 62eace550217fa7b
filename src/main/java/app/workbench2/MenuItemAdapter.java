/*
 * RecyclerView adapter for the icon grid inside one menu group. It binds each WorkbenchItem's
 * name, icon and badge count to an inflated cell and forwards cell taps to an optional listener.
 * The list can be swapped later with setItems, which redraws all cells.
 */
package app.workbench2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.ecloudbase.widget.textview.BudgeTextView;
import com.telrolia.module_workbench.R;

import app.entity.WorkbenchItem;
import com.bumptech.glide.Glide;

import java.util.List;

public class MenuItemAdapter extends RecyclerView.Adapter<MenuItemAdapter.MenuItemViewHolder> {

    /**
     * Read at click time, so a listener set after binding still receives taps; while it is null,
     * taps are ignored.
     */
    public OnItemClickListener clickListener;
    public List<WorkbenchItem> items;

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public BudgeTextView badge;
        public TextView title;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_name);
            badge = itemView.findViewById(R.id.tv_budge);
        }

    }

    public MenuItemAdapter(List<WorkbenchItem> items) {
        this.items = items;
    }

    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuItemViewHolder holder, int position) {
        final WorkbenchItem item = items.get(position);
        holder.title.setText(item.name);
        // Both branches set the badge because holders are reused between positions; INVISIBLE
        // keeps the badge's layout space, unlike GONE.
        if (item.badgeCount > 0) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setBudgeNum(item.badgeCount);
        } else {
            holder.badge.setBudgeNum(0);
            holder.badge.setVisibility(View.INVISIBLE);
        }
        // into() replaces any earlier request on the same ImageView, so a reused cell does not
        // keep loading an old icon.
        Glide.with(holder.itemView).load(item.iconUrl)
                .centerCrop()
                .into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // Reports the item captured when the cell was bound, not a position looked up
                    // at click time.
                    clickListener.onItemClick(item);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which also keeps onBindViewHolder from ever reading it.
        return items == null ? 0 : items.size();
    }

    public interface OnItemClickListener {

        void onItemClick(WorkbenchItem item);

    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(List<WorkbenchItem> itemList) {
        // Replaces the list reference without copying it and redraws every cell.
        this.items = itemList;
        notifyDataSetChanged();
    }
}
