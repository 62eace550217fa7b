/*
 * Shows selectable groups with a check icon and keeps each group's selected flag in step with a
 * list of selected positions. Tapping a row body only forwards a click, while tapping the icon
 * toggles that group. setSelectedGroups marks groups whose ids match the given ones, and selectAll
 * sets or clears every group. Each of these selection paths reports to the listener whether
 * anything is selected and whether all groups are, and then redraws. The adapter writes selected
 * flags onto the group objects the caller passed in.
 */
package app.contacts.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.bean.GroupChoiceData;

import java.util.ArrayList;
import java.util.List;

public class GroupChoiceAdapter extends RecyclerView.Adapter<GroupChoiceAdapter.GroupViewHolder> {
    public final List<GroupChoiceData> groups;
    /**
     * Holds adapter positions, not group ids, so its entries match groups only while the groups
     * list keeps its order.
     */
    public final List<Integer> selectedPositions = new ArrayList<>();
    public final OnSelectionChangedListener listener;

    public GroupChoiceAdapter(List<GroupChoiceData> groups, OnSelectionChangedListener listener) {
        this.groups = groups;
        this.listener = listener;
        selectedPositions.clear();
    }

    /**
     * 获取当前选中的数量
     */
    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * True only when the list is non-empty and the number of recorded positions equals the group
     * count, so an empty list is never all selected. Example: 3 groups with positions [0, 2] give
     * false.
     */
    public boolean isAllSelected() {
        return !groups.isEmpty() && selectedPositions.size() == groups.size();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        GroupChoiceData data = groups.get(holder.getAbsoluteAdapterPosition());
        // The icon follows the group's own selected flag, not selectedPositions.
        holder.icon.setImageResource((data.getSelected() ? R.mipmap.contacts_ic_checked : R.mipmap.contacts_ic_unchecked));
        holder.nameView.setText(data.getGroupName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGroupClick(holder.getAbsoluteAdapterPosition(), data);
            }
        });
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flips the group's flag first, then updates the position list to match: the
                // position is added when the group becomes checked and removed when it becomes
                // unchecked.
                final boolean willBeChecked = !data.getSelected();
                data.setSelected(willBeChecked);

                if (willBeChecked) {
                    selectedPositions.add(holder.getAbsoluteAdapterPosition());
                } else {
                    // Boxing the position makes this call List.remove(Object), which removes the
                    // value; remove(int) would instead delete whatever entry sits at that index.
                    selectedPositions.remove(Integer.valueOf(holder.getAbsoluteAdapterPosition()));
                }

                // Redraws only this row so the icon picks up the new flag, then reports the new
                // state.
                notifyItemChanged(holder.getAbsoluteAdapterPosition());
                listener.onSelectionChanged(!selectedPositions.isEmpty(), isAllSelected());
            }
        });
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.contacts_item_group_choice, parent, false);
        return new GroupViewHolder(view);
    }

    /**
     * Marks every group whose id equals an id in the given list and records its position; earlier
     * selections are kept, not cleared. A null or empty list returns at once, without calling the
     * listener or redrawing. Example: groups with ids 1, 2 and 3 and an input holding id 3 add
     * position 2.
     */
    public void setSelectedGroups(List<GroupChoiceData> userBeanList) {
        if (userBeanList == null || userBeanList.isEmpty()) {
            return;
        }

        for (int i = 0; i < groups.size(); i++) {
            GroupChoiceData model = groups.get(i);
            for (GroupChoiceData selected : userBeanList) {
                if (model.getGroupId().equals(selected.getGroupId())) {
                    model.setSelected(true);
                    selectedPositions.add(i);
                }
            }
        }

        listener.onSelectionChanged(!selectedPositions.isEmpty(), isAllSelected());
        notifyDataSetChanged();
    }

    public void selectAll(boolean shouldSelectAll) {
        if (this.groups.isEmpty()) return;

        // Selecting clears the list before refilling it with 0 to size-1, so it ends with one
        // entry per group. Deselecting sets every flag false and empties the list. An empty groups
        // list returns before the listener is called.
        if (shouldSelectAll) {
            selectedPositions.clear();
            for (int i = 0; i < this.groups.size(); i++) {
                this.groups.get(i).setSelected(true);
                selectedPositions.add(i);
            }
        } else {
            for (int i = 0; i < this.groups.size(); i++) {
                this.groups.get(i).setSelected(false);
            }
            selectedPositions.clear();
        }
        listener.onSelectionChanged(!selectedPositions.isEmpty(), isAllSelected());
        notifyDataSetChanged();
    }

    /**
     * Receives onSelectionChanged after each selection change and onGroupClick when a row body is
     * tapped.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(boolean hasSelection, boolean isAllSelected);

        void onGroupClick(int position, GroupChoiceData data);

    }


    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public final ImageButton icon;
        public final TextView nameView;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.p);
            nameView = itemView.findViewById(R.id.l0);
        }
    }

}
