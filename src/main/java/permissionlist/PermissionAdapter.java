/*
 * Binds a list of PermissionItem rows into RecyclerView cells. Each created cell looks up its four
 * text views once in the ViewHolder, and each bind copies the four strings of the item at that
 * position into them.
 */
package permissionlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.module_me.R;

import java.util.List;

/**
 * The permission list's rows: label and grant state, the system's description, the app's use.
 */
public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.ViewHolder> {
    /**
     * The list is kept as passed in and read live by binding and getItemCount, so the caller's
     * later edits show only after it notifies the adapter.
     */
    private final List<PermissionItem> items;

    public PermissionAdapter(List<PermissionItem> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to RecyclerView, which adds and recycles it
        // itself, while the parent still supplies the layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.me_item_permission, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PermissionItem item = items.get(position);
        holder.label.setText(item.label);
        holder.status.setText(item.status);
        holder.description.setText(item.description);
        holder.usage.setText(item.usage);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView status;
        final TextView description;
        final TextView usage;

        ViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_permission_label);
            status = itemView.findViewById(R.id.tv_permission_status);
            description = itemView.findViewById(R.id.tv_permission_description);
            usage = itemView.findViewById(R.id.tv_permission_usage);
        }
    }
}
