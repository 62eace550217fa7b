/*
 * Shows a short preview of a notice's chosen receivers. setData flattens the receiver JSON into
 * one items array with groups first, then departments, then users, and at most the first five
 * entries are displayed. Each entry's view type comes from which id field it carries, and
 * onCreateViewHolder and onBindViewHolder use that type to pick the matching layout and holder.
 * The full flattened list stays available through getItems.
 */
package notice;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_notification.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceiverAdapter extends RecyclerView.Adapter {
    /**
     * Stays null until setData is called with a non-null receiver.
     */
    public JSONArray items;

    public JSONArray getItems() {
        return items;
    }

    /**
     * A null receiver leaves the current items and display untouched. Otherwise the array is
     * rebuilt from scratch, so repeated calls don't accumulate entries.
     */
    public void setData(JSONObject receiver) {
        if (null == receiver) {
            return;
        }
        items = new JSONArray();

        JSONArray departments = receiver.optJSONArray("departmentList");
        JSONArray users = receiver.optJSONArray("userList");
        JSONArray groups = receiver.optJSONArray("groupChoiceDataList");

        int groupSize = groups == null ? 0 : groups.length();
        for (int i = 0; i < groupSize; i++) {
            items.put(groups.optJSONObject(i));
        }
        int departmentSize = departments == null ? 0 : departments.length();
        for (int i = 0; i < departmentSize; i++) {
            items.put(departments.optJSONObject(i));
        }
        int userSize = users == null ? 0 : users.length();
        for (int i = 0; i < userSize; i++) {
            items.put(users.optJSONObject(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Caps the preview. With 3 groups, 1 department and 4 users (8 entries), only positions 0
        // to 4 show: the 3 groups, the department and the first user.
        if (items.length() > 5) {
            return 5;
        }
        return items.length();
    }

    @Override
    public int getItemViewType(int position) {
        // A non-empty userId makes a user row (2); otherwise a non-empty groupId makes a group row
        // (0); anything else is treated as a department (1). An entry carrying both ids is shown
        // as a user.
        JSONObject item = items.optJSONObject(position);
        String userId = item.optString("userId");
        if (TextUtils.isEmpty(userId)) {
            String groupId = item.optString("groupId");
            if (!TextUtils.isEmpty(groupId)) {
                return 0;
            }
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the same entry, so the cast below matches the holder that
        // onCreateViewHolder built for this type.
        int itemViewType = getItemViewType(position);
        JSONObject item = items.optJSONObject(position);
        if (itemViewType == 1) {
            DepartmentViewHolder viewHolder = (DepartmentViewHolder) holder;
            viewHolder.departmentNameView.setText(item.optString("depName"));
        } else if (itemViewType == 2) {
            UserViewHolder viewHolder = (UserViewHolder) holder;
            // The real name feeds both the circular avatar text and the name label, and sex goes
            // to the avatar as well.
            viewHolder.avatarView.setOriText(item.optString("realName"));
            viewHolder.avatarView.setSexText(item.optString("sex"));
            viewHolder.nameView.setText(item.optString("realName"));
        } else if (itemViewType == 0) {
            GroupViewHolder viewHolder = (GroupViewHolder) holder;
            viewHolder.getGroupName().setText(item.optString("groupName"));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 0 or 1 gets the user layout.
        if (viewType == 0) {
            return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item_receiver_group,
                    parent, false));
        } else if (viewType == 1) {
            return new DepartmentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item_receiver_dep,
                    parent, false));
        } else {
            return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item_receiver_user,
                    parent, false));
        }
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        public CircleNameTextView avatarView;
        public TextView nameView;

        public UserViewHolder(@NonNull View rootView) {
            super(rootView);
            avatarView = rootView.findViewById(R.id.avatar);
            nameView = rootView.findViewById(R.id.tvName);
        }
    }

    public class DepartmentViewHolder extends RecyclerView.ViewHolder {
        public TextView departmentNameView;

        public DepartmentViewHolder(@NonNull View rootView) {
            super(rootView);
            departmentNameView = rootView.findViewById(R.id.departmentName);
        }
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView groupNameView;

        public GroupViewHolder(@NonNull View rootView) {
            super(rootView);
            groupNameView = rootView.findViewById(R.id.groupName);
        }

        public TextView getGroupName() {
            return groupNameView;
        }
    }
}
