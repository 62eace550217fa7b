/*
 * Shows a chosen set of groups, departments and users as one flat RecyclerView list and tracks
 * which rows the user has ticked. setSelectedData turns a JSON object into row maps, each with an
 * int "type" (0 header, 1 divider, 2 group, 3 department, 4 user) and a "data" value. That type
 * picks the holder in onCreateViewHolder and the bind method in onBindViewHolder. Ticking a
 * checkbox adds or removes that row's map in selectedItems, and after each change updateState
 * tells the ReceiverActionListener whether anything is selected and whether every selectable row
 * is. Tapping a row body passes that row's JSONObject to the listener.
 */
package com.telrolia.module_notification.receivers;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_notification.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceiverSelectAdapter extends RecyclerView.Adapter {

    /**
     * Receives row clicks and selection reports; every call to it is null-checked first, so with
     * no listener set these events are simply dropped.
     */
    private ReceiverActionListener listener;

    /**
     * Rows in display order; null until setSelectedData runs, and getItemCount reports zero rows
     * in that case.
     */
    private List<Map<String, Object>> items;
    /**
     * Holds row maps taken from items; contains and remove compare with Map.equals, so a row
     * counts as selected when an equal map is in this list.
     */
    private final List<Map<String, Object>> selectedItems = new ArrayList<>();

    /**
     * Read only when a group, department or user holder is constructed, so it has to be set before
     * rows are first created; holders that already exist keep their checkbox visibility.
     */
    public boolean multiSelect;

    public ReceiverSelectAdapter() {
    }

    /**
     * Passing true makes the checkboxes visible on group, department and user rows.
     */
    public ReceiverSelectAdapter(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Map<String, Object> item = items.get(position);
        // Every row built by setSelectedData carries an Integer under "type", which is unboxed
        // here and used directly as the view type.
        return (int) item.get("type");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is a section header, 1 a divider, 2 a group and 3 a department; any other value,
        // which in practice is 4, gets the user layout.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item_select_header, parent, false);
            return new HeaderViewHolder(v);
        } else if (viewType == 1) {
            // The divider is a bare View drawn only by its background drawable, so it has no child
            // views to find and nothing to bind.
            View line = new View(parent.getContext());
            line.setBackgroundResource(com.telrolia.ecloudbase.R.drawable.divider);
            return new DividerViewHolder(line);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item_select_group, parent, false);
            return new GroupViewHolder(v);
        } else if (viewType == 3) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item_select_dep, parent, false);
            return new DepartmentViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item_select_user, parent, false);
            return new UserViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Divider rows (type 1) have nothing to bind and fall through every branch.
        if (viewType == 0) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            bindHeader(headerViewHolder, position);
        } else if (viewType == 2) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            bindGroup(groupViewHolder, position);
        } else if (viewType == 3) {
            DepartmentViewHolder departmentViewHolder = (DepartmentViewHolder) holder;
            bindDepartment(departmentViewHolder, position);
        } else if (viewType == 4) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            bindUser(userViewHolder, position);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.groupName);
        }
    }

    public static class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Declared as an inner class rather than a static one so that its constructor can read the
     * adapter's multiSelect flag; the group and department holders are inner for the same reason.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkBox;
        public CircleNameTextView avatar;
        public TextView nameText;
        public TextView deptText;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            checkBox = itemView.findViewById(R.id.checkBox);
            // This only ever turns the checkbox on; when multiSelect is false, the visibility set
            // in the layout file stays.
            if (multiSelect) {
                checkBox.setVisibility(View.VISIBLE);
            }
            nameText = itemView.findViewById(R.id.tvName);
            deptText = itemView.findViewById(R.id.userDept);
        }
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView checkBox;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox);
            if (multiSelect) {
                checkBox.setVisibility(View.VISIBLE);
            }
            nameText = itemView.findViewById(R.id.groupName);
        }
    }

    public class DepartmentViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkBox;
        public TextView nameText;

        public DepartmentViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox);
            if (multiSelect) {
                checkBox.setVisibility(View.VISIBLE);
            }
            nameText = itemView.findViewById(R.id.departmentName);
        }
    }

    /**
     * Header rows store their title as a String under "data", not a JSONObject.
     */
    private void bindHeader(@NonNull HeaderViewHolder holder, int position) {
        Map<String, Object> item = items.get(position);
        String content = (String) item.get("data");
        holder.title.setText(content);
    }

    private void bindDepartment(@NonNull DepartmentViewHolder holder, final int position) {
        Map<String, Object> item = items.get(position);
        final JSONObject jsonObject = (JSONObject) item.get("data");
        holder.nameText.setText(jsonObject.optString("depName"));
        // A tap on the row body hands the department's JSONObject to the listener, while the
        // checkbox set up below handles selection on its own.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDepartmentClicked(jsonObject);
                }
            }
        });

        // Holders are recycled, so the icon is set in both cases on every bind rather than only
        // when the row is checked.
        if (selectedItems.contains(items.get(position))) {
            holder.checkBox.setImageResource(R.mipmap.notice_ic_checked);
        } else {
            holder.checkBox.setImageResource(R.mipmap.notice_ic_unchecked);
        }

        // Flips the icon in place and changes selectedItems without notifying the adapter, then
        // reports the new state; bindUser and bindGroup use the same toggle.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedItems.contains(items.get(position))) {
                    holder.checkBox.setImageResource(R.mipmap.notice_ic_unchecked);
                    selectedItems.remove(items.get(position));
                } else {
                    holder.checkBox.setImageResource(R.mipmap.notice_ic_checked);
                    selectedItems.add(items.get(position));
                }
                updateState();
            }
        });
    }

    private void bindUser(@NonNull UserViewHolder holder, final int position) {
        Map<String, Object> item = items.get(position);
        final JSONObject jsonObject = (JSONObject) item.get("data");
        // The avatar gets the real name and the sex field; optString returns an empty string when
        // a key is missing.
        holder.avatar.setOriText(jsonObject.optString("realName"));
        holder.avatar.setSexText(jsonObject.optString("sex"));

        holder.nameText.setText(jsonObject.optString("realName"));

        // Example: departments whose upost values are "A" and "B" give "A、B"; a user with no
        // non-empty upost gets an empty string, and the department line is hidden.
        String depStr = joinDepartments(jsonObject);

        // GONE rather than INVISIBLE lets the row close up when there is no department text;
        // VISIBLE has to be set again in the other branch because holders are reused.
        if (TextUtils.isEmpty(depStr)) {
            holder.deptText.setVisibility(View.GONE);
        } else {
            holder.deptText.setVisibility(View.VISIBLE);
            holder.deptText.setText(depStr);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClicked(jsonObject);
                }
            }
        });

        //设置选中状态
        if (selectedItems.contains(items.get(position))) {
            holder.checkBox.setImageResource(R.mipmap.notice_ic_checked);
        } else {
            holder.checkBox.setImageResource(R.mipmap.notice_ic_unchecked);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedItems.contains(items.get(position))) {
                    holder.checkBox.setImageResource(R.mipmap.notice_ic_unchecked);
                    selectedItems.remove(items.get(position));
                } else {
                    holder.checkBox.setImageResource(R.mipmap.notice_ic_checked);
                    selectedItems.add(items.get(position));
                }
                updateState();
            }
        });
    }

    private void bindGroup(@NonNull GroupViewHolder holder, final int position) {
        Map<String, Object> item = items.get(position);
        final JSONObject jsonObject = (JSONObject) item.get("data");
        if (jsonObject != null) {
            holder.nameText.setText(jsonObject.optString("groupName"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGroupClicked(jsonObject);
                }
            }
        });

        //设置选中状态
        if (selectedItems.contains(items.get(position))) {
            holder.checkBox.setImageResource(R.mipmap.notice_ic_checked);
        } else {
            holder.checkBox.setImageResource(R.mipmap.notice_ic_unchecked);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedItems.contains(items.get(position))) {
                    holder.checkBox.setImageResource(R.mipmap.notice_ic_unchecked);
                    selectedItems.remove(items.get(position));
                } else {
                    holder.checkBox.setImageResource(R.mipmap.notice_ic_checked);
                    selectedItems.add(items.get(position));
                }
                updateState();
            }
        });
    }

    /**
     * Joins the non-empty "upost" values of the "departments" array with "、", keeping array order;
     * a null object or a missing array gives an empty string.
     */
    private String joinDepartments(JSONObject jsonObject) {
        if (jsonObject == null) {
            return "";
        }
        JSONArray array = jsonObject.optJSONArray("departments");
        int length = array == null ? 0 : array.length();
        String result = "";
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                JSONObject item = array.optJSONObject(i);
                String upost = item.optString("upost");
                if (!TextUtils.isEmpty(upost)) {
                    // Each kept value is followed by the separator, so the last one has to be cut
                    // off after the loop.
                    result = result + upost + "、";
                }
            }
            if (result.length() > 0) {
                // Drops the trailing "、", which is one char long: for the entries "X", "" and "Y",
                // the loop builds "X、Y、" and this leaves "X、Y".
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;

    }

    /**
     * Redraws every row so all checkboxes show unchecked, then reports to the listener that
     * nothing is selected and that not everything is selected.
     */
    public void clearSelected() {
        selectedItems.clear();
        notifyDataSetChanged();
        updateState();
    }

    /**
     * The first callback receives true when at least one row is selected. The second receives
     * false when none is selected, and otherwise whether every group, department and user row is
     * selected.
     */
    private void updateState() {
        if (listener != null) {
            listener.onSelectionChanged(selectedItems != null && selectedItems.size() > 0);
            if (selectedItems == null || selectedItems.size() == 0) {
                listener.onAllSelectedChanged(false);
            } else {
                boolean allSelected = isAllSelected();
                listener.onAllSelectedChanged(allSelected);
            }
        }
    }

    /**
     * Walks items and returns false at the first group, department or user row whose map is not in
     * selectedItems; header and divider rows are ignored. Example: for the rows header, group,
     * divider, group with only the first group ticked, the result is false; with both groups
     * ticked, it is true. A list with no such rows gives true.
     */
    public boolean isAllSelected() {
        List<Map<String, Object>> datas = items;
        List<Map<String, Object>> selectedDatas = selectedItems;
        boolean result = true;
        for (Map<String, Object> data : datas) {
            Object type = data.get("type");
            if (type != null) {

                if (!selectedDatas.contains(data)) {
                    if (((int) type == 4
                            || (int) type == 3
                            || (int) type == 2)) {
                        result = false;
                        break;
                    }
                }

            }
        }
        return result;
    }

    /**
     * Copies every row into selectedItems, headers and dividers included; isAllSelected skips
     * those types, so they do not affect its result.
     */
    public void selectAll() {
        selectedItems.clear();
        selectedItems.addAll(items);
        notifyDataSetChanged();
        updateState();
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller that changes it changes the
     * selection without any redraw or updateState call.
     */
    public List<Map<String, Object>> getSelectedItems() {
        return selectedItems;
    }

    /**
     * 选中的部门和人员
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedData(JSONObject jsonObject) {
        // A null argument leaves the current rows and selection untouched.
        if (jsonObject == null) {
            return;
        }
        // Rebuilds the rows from scratch; selectedItems is not cleared here.
        items = new ArrayList<>();

        JSONArray departmentJsonArray = jsonObject.optJSONArray("departmentList");
        JSONArray userJsonArray = jsonObject.optJSONArray("userList");
        JSONArray groupJsonArray = jsonObject.optJSONArray("groupChoiceDataList");

        //先加入已选群组
        int groupLength = groupJsonArray == null ? 0 : groupJsonArray.length();

        // Each non-empty section is a header followed by its rows, with a divider between
        // neighbouring rows, and the sections always come in the order groups, departments, users.
        // Example: two groups and one user give header, group, divider, group, header, user, which
        // is six rows.
        if (groupLength > 0) {
            Map<String, Object> header = new HashMap<>();
            header.put("type", 0);
            header.put("data", "已选群组");
            items.add(header);

            for (int i = 0; i < groupLength; i++) {
                // No divider goes before the first row, so a section of n rows holds n-1 dividers.
                if (i != 0) {
                    Map<String, Object> divider = new HashMap<>();
                    divider.put("type", 1);
                    items.add(divider);
                }

                Map<String, Object> item = new HashMap<>();
                item.put("type", 2);
                item.put("data", groupJsonArray.optJSONObject(i));
                items.add(item);
            }
        }

        //再加入已选部门
        int departmentLength = departmentJsonArray == null ? 0 : departmentJsonArray.length();

        if (departmentLength > 0) {
            Map<String, Object> header = new HashMap<>();
            header.put("type", 0);
            header.put("data", "已选部门");
            items.add(header);

            for (int i = 0; i < departmentLength; i++) {
                if (i != 0) {
                    Map<String, Object> divider = new HashMap<>();
                    divider.put("type", 1);
                    items.add(divider);
                }

                Map<String, Object> item = new HashMap<>();
                item.put("type", 3);
                item.put("data", departmentJsonArray.optJSONObject(i));
                items.add(item);
            }
        }

        //最后加入已选人员
        int userLength = userJsonArray == null ? 0 : userJsonArray.length();
        if (userLength > 0) {
            Map<String, Object> header = new HashMap<>();
            header.put("type", 0);
            header.put("data", "已选人员");
            items.add(header);

            for (int i = 0; i < userLength; i++) {
                if (i != 0) {
                    Map<String, Object> divider = new HashMap<>();
                    divider.put("type", 1);
                    items.add(divider);
                }
                Map<String, Object> item = new HashMap<>();
                item.put("type", 4);
                item.put("data", userJsonArray.optJSONObject(i));
                items.add(item);
            }
        }

        // The whole list has been replaced, so a full refresh is used; the listener is not told
        // about the selection here.
        notifyDataSetChanged();

    }


    public void setActionListener(ReceiverActionListener listener) {
        this.listener = listener;
    }


    /**
     * Callbacks from the adapter: two selection reports that updateState sends after each change,
     * and three row-click events that each carry the tapped row's JSONObject.
     */
    public interface ReceiverActionListener {

        /**
         * @param hasSelection 是否有已选项
         */
        void onSelectionChanged(boolean hasSelection);

        /**
         * @param allSelected 是否全部选择
         */
        void onAllSelectedChanged(boolean allSelected);

        /**
         * 用户点击了item
         */
        void onUserClicked(JSONObject jsonObject);

        /**
         * 部门点击
         */
        void onDepartmentClicked(JSONObject jsonObject);

        /**
         * 群组点击
         */
        void onGroupClicked(JSONObject jsonObject);

    }

}
