/*
 * RecyclerView adapter that shows an array of text items, one label per row, and reports the
 * clicked row's position to an IntCallback. setItems replaces the array and refreshes the whole
 * list, and a null array shows zero rows. The listener is read when a click happens, so one set
 * after binding still takes effect.
 */
package dialog.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.dialog.R;

import app.callbacks.IntCallback;

public class DialogListAdapter extends RecyclerView.Adapter<DialogListAdapter.ItemViewHolder> {

    public CharSequence[] items;
    public IntCallback listener;

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_dialog_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        holder.label.setText(items[position]);
        // Each bind replaces the row's click listener, so a recycled view reports the position it
        // was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks do nothing.
                if (listener != null) {
                    listener.onValue(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.length;
    }

    public void setItems(CharSequence[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(IntCallback listener) {
        this.listener = listener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView label;

        public ItemViewHolder(View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.dialog_list_label);
        }
    }
}
