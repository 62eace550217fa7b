/*
 * Shows an array of strings as a single-choice list in a RecyclerView, colouring the selected row
 * with the theme colour and every other row with dark text. setItems supplies the data and
 * rebinds. A tap on a row stores its position in selectedIndex, rebinds every row so the highlight
 * moves, and then reports the row to the optional ItemSelectListener.
 */
package app.notification.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.module_notification.R;

import app.common.AppGlobals;
import androidx.core.content.ContextCompat;

public class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder> {

    public String[] items;
    public ItemSelectListener listener;
    /**
     * Starts at 0, so the first row is highlighted before any tap; setItems leaves it unchanged
     * when new items arrive.
     */
    public int selectedIndex = 0;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item_filter, parent, false);
        return new ChoiceViewHolder(item);
    }

    @Override
    public void onBindViewHolder(ChoiceViewHolder holder, final int position) {
        holder.label.setText(items[position]);

        if (position == selectedIndex) {
            holder.label.setTextColor(ContextCompat.getColor(AppGlobals.getApplication(), com.telrolia.ecloudbase.R.color.base_theme_color));
        } else {
            holder.label.setTextColor(ContextCompat.getColor(AppGlobals.getApplication(), com.telrolia.ecloudbase.R.color.base_text_dark));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding all rows after storing the tapped position repaints both the old and
                // the new row, so only one row carries the theme colour.
                selectedIndex = holder.getLayoutPosition();
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array yields no rows instead of throwing.
        return items == null ? 0 : items.length;
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(String[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public interface ItemSelectListener {
        public void onItemSelected(int index);
    }

    public class ChoiceViewHolder extends RecyclerView.ViewHolder {

        public TextView label;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
        }
    }
}
