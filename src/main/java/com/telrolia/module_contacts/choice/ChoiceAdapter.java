/*
 * Binds the rows the host hands in through setData, one department level at a time. The selection
 * is kept in the very lists the host passed, so when those lists are non-null, each tick made here
 * shows up in the host's lists without copying. Every change to the selection redraws all rows and
 * reports through notifySelection whether anything is selected and whether this level is fully
 * ticked. isChecked, toggle and deselectAll share one rule: while currentDepartment is itself in
 * selectedDepartments, every row counts as checked.
 */
package com.telrolia.module_contacts.choice;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.api.bean.Contacts.DataBean.DepartmentBean;
import com.telrolia.module_contacts.api.bean.Contacts.DataBean.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择人员或部门的列表：一层部门的内容（行类型 2 人员、3 部门标题、4 部门、5 人数、6 分隔线），
 * 人员与部门可勾选，点部门行进入该部门。勾选直接改动 setData 传入的已选列表；当前用户自己的行不可勾选。
 * 当前部门整个被选中时，其下各行都显示为选中；在其中取消一项时，先把当前部门换成它的各行再取消。
 */
public class ChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final String currentUserId;
    public OnDepartmentClickListener listener;
    /**
     * Each row map carries "type", parsed as an int view type, and "data", the bean or value the
     * row shows.
     */
    public List<Map<String, Object>> rows = new ArrayList<>();
    public List<UserBean> selectedUsers = new ArrayList<>();
    public List<DepartmentBean> selectedDepartments = new ArrayList<>();
    public DepartmentBean currentDepartment;

    public ChoiceAdapter(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setOnDepartmentClickListener(OnDepartmentClickListener listener) {
        this.listener = listener;
    }

    /**
     * rows: 当前部门的行；selectedUsers、selectedDepartments：已选列表（勾选时改动的就是它们）；currentDepartment：正在显示的部门
     */
    public void setData(List<Map<String, Object>> rows, List<UserBean> selectedUsers,
                        List<DepartmentBean> selectedDepartments, DepartmentBean currentDepartment) {
        // A null argument becomes a fresh list that the host never sees, so ticks then stay inside
        // the adapter.
        this.rows = rows == null ? new ArrayList<>() : rows;
        this.selectedUsers = selectedUsers == null ? new ArrayList<>() : selectedUsers;
        this.selectedDepartments = selectedDepartments == null ? new ArrayList<>() : selectedDepartments;
        this.currentDepartment = currentDepartment;
        // Rows are redrawn and onLoadFinished is sent before the selection state, so the host
        // learns of the new level first.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onLoadFinished();
        }
        notifySelection();
    }

    /**
     * 本页可勾选的行（人员，自己除外；部门）都已选中；没有可勾选的行时为 false
     */
    public boolean isAllSelected() {
        boolean any = false;
        for (Object item : tickable()) {
            any = true;
            if (!isChecked(item)) {
                return false;
            }
        }
        // any stays false when there is nothing to tick: a level whose only person row is the
        // current user reports false.
        return any;
    }

    public void selectAll() {
        // The isChecked guard prevents duplicates, because add does not check. When the whole
        // current department is selected, every item already counts as checked and nothing is
        // added.
        for (Object item : tickable()) {
            if (!isChecked(item)) {
                add(item);
            }
        }
        changed();
    }

    public void deselectAll() {
        // Removed first; otherwise isChecked would keep reporting every row as checked after the
        // loop.
        if (currentDepartment != null) {
            selectedDepartments.remove(currentDepartment);
        }
        // remove drops only this level's items, so items ticked on other levels are kept.
        for (Object item : tickable()) {
            remove(item);
        }
        changed();
    }

    public void clearSelection() {
        deselectAll();
        if (listener != null) {
            listener.onDataCleared();
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A row without "type", or with a non-numeric one, throws NumberFormatException here.
        return Integer.parseInt(String.valueOf(rows.get(position).get("type")));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout;
        if (viewType == 2) {
            layout = R.layout.contacts_item_choice_person;
        } else if (viewType == 4) {
            layout = R.layout.contacts_item_choice_department;
        } else if (viewType == 3) {
            layout = R.layout.contacts_item_dep_header;
        } else if (viewType == 5) {
            layout = R.layout.contacts_item_count;
        } else {
            // Any type other than 2, 3, 4 and 5 gets the divider layout.
            layout = R.layout.contacts_item_divider;
        }
        // An anonymous subclass, since RecyclerView.ViewHolder is abstract; views are looked up by
        // id in each bind.
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The binding is chosen by the class of "data", not by the view type; only the count row
        // is matched by type.
        Object data = rows.get(position).get("data");
        View item = holder.itemView;
        if (data instanceof UserBean) {
            UserBean user = (UserBean) data;
            CircleNameTextView avatar = item.findViewById(R.id.g);
            avatar.setOriText(user.getRealName());
            avatar.setSexText(user.getSex());
            ((TextView) item.findViewById(R.id.n0)).setText(user.getRealName());
            TextView post = item.findViewById(R.id.m0);
            String posts = posts(user);
            post.setVisibility(TextUtils.isEmpty(posts) ? View.GONE : View.VISIBLE);
            post.setText(posts);
            ImageView tick = item.findViewById(R.id.p);
            // The current user's row shows the self icon and takes no clicks; tickable excludes it
            // too, so select-all never adds it.
            if (TextUtils.equals(currentUserId, user.getUserId())) {
                tick.setImageResource(R.mipmap.contacts_ic_self);
                item.setOnClickListener(null);
            } else {
                tick.setImageResource(isChecked(user) ? R.mipmap.contacts_ic_checked : R.mipmap.contacts_ic_unchecked);
                item.setOnClickListener(v -> toggle(user));
            }
        } else if (data instanceof DepartmentBean) {
            DepartmentBean department = (DepartmentBean) data;
            ((TextView) item.findViewById(R.id.i0)).setText(department.getDepName());
            ImageView tick = item.findViewById(R.id.p);
            tick.setImageResource(isChecked(department) ? R.mipmap.contacts_ic_checked : R.mipmap.contacts_ic_unchecked);
            // Only the tick toggles a department; a tap anywhere else on the row opens it through
            // the listener.
            tick.setOnClickListener(v -> toggle(department));
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDepartmentClick(department);
                }
            });
        } else if (getItemViewType(position) == 5) {
            ((TextView) item).setText(item.getContext().getString(R.string.contacts_count_format, String.valueOf(data)));
        }
    }

    private void toggle(Object item) {
        if (isChecked(item)) {
            // Example: rows A, B and sub-department D, with the current department selected;
            // tapping B drops the department, adds A, B and D, then removes B, leaving A and D.
            if (currentDepartment != null && selectedDepartments.contains(currentDepartment)) {
                // the whole department was chosen: it becomes its rows, less this one
                selectedDepartments.remove(currentDepartment);
                // The current department is gone, so isChecked now reads the lists themselves and
                // only items not already listed are added.
                for (Object other : tickable()) {
                    if (!isChecked(other)) {
                        add(other);
                    }
                }
            }
            remove(item);
        } else {
            add(item);
        }
        changed();
    }

    private boolean isChecked(Object item) {
        if (currentDepartment != null && selectedDepartments.contains(currentDepartment)) {
            return true;
        }
        // contains relies on the beans' equals; anything that is not a UserBean is looked for
        // among the departments.
        return item instanceof UserBean ? selectedUsers.contains(item) : selectedDepartments.contains(item);
    }

    /**
     * There is no duplicate check here; callers test isChecked first where it matters.
     */
    private void add(Object item) {
        if (item instanceof UserBean) {
            selectedUsers.add((UserBean) item);
        } else {
            selectedDepartments.add((DepartmentBean) item);
        }
    }

    private void remove(Object item) {
        if (item instanceof UserBean) {
            // List.remove takes out one match per call, so the loop drops every copy.
            while (selectedUsers.remove(item)) {
                // a user passed in twice goes entirely
            }
        } else {
            while (selectedDepartments.remove(item)) {
                // likewise
            }
        }
    }

    private List<Object> tickable() {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Object data = row.get("data");
            // Only user and department beans qualify, and the user whose id equals currentUserId
            // is left out.
            if (data instanceof UserBean && !TextUtils.equals(currentUserId, ((UserBean) data).getUserId())
                    || data instanceof DepartmentBean) {
                items.add(data);
            }
        }
        return items;
    }

    private void changed() {
        notifyDataSetChanged();
        notifySelection();
    }

    /**
     * 告诉宿主能否提交（有任一选中）和本页是否已全选，宿主实现各自所用的回调
     */
    private void notifySelection() {
        if (listener == null) {
            return;
        }
        // any covers the whole selection across all levels, while the isAllSelected check below
        // looks at this level only.
        boolean any = !selectedUsers.isEmpty() || !selectedDepartments.isEmpty();
        listener.setSubmitEnabled(any);
        listener.onConfirmEnabledChanged(any);
        listener.setButtonsEnabled(any);
        // isAllSelected uses the same rule as the tick icons, including the whole-department case.
        boolean all = isAllSelected();
        listener.onAllSelectedChanged(all);
        listener.updateSelectAllText(all);
    }

    /**
     * Collects each non-empty post in the order of the user's departments.
     */
    private static String posts(UserBean user) {
        List<String> posts = new ArrayList<>();
        if (user.getDepartments() != null) {
            for (DepartmentBean department : user.getDepartments()) {
                if (!TextUtils.isEmpty(department.getUpost())) {
                    posts.add(department.getUpost());
                }
            }
        }
        // Joined with the Chinese enumeration comma; an empty result hides the post line in
        // onBindViewHolder.
        return TextUtils.join("、", posts);
    }

    /**
     * 选择列表的宿主：点部门进入该部门；其余回调按宿主所用的名称各取所需（默认不做事）
     */
    public interface OnDepartmentClickListener {
        /**
         * The only method without a default, so every host must handle department taps.
         */
        void onDepartmentClick(DepartmentBean department);

        /** 新的一层已显示 */
        default void onLoadFinished() {
        }

        /** 本页的勾选已清除 */
        default void onDataCleared() {
        }

        /** 有无选中项：能否提交 */
        default void setSubmitEnabled(boolean enabled) {
        }

        default void onConfirmEnabledChanged(boolean enabled) {
        }

        default void setButtonsEnabled(boolean enabled) {
        }

        /** 本页是否已全选 */
        default void onAllSelectedChanged(boolean allSelected) {
        }

        default void updateSelectAllText(boolean allSelected) {
        }
    }
}
