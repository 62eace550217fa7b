/*
 * Shows a combined contact list in a RecyclerView, built from one JSON object holding group,
 * department and user arrays. updateItems flattens those arrays into items and refreshes the list.
 * getItemViewType picks each row's kind from its ids, and onCreateViewHolder and onBindViewHolder
 * use the same type numbers to inflate and fill the matching holder. At most five rows are ever
 * shown.
 */
package app.contacts6;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_rtc.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactAdapter extends RecyclerView.Adapter {
    /**
     * Flattened rows in group, department, user order; null until updateItems is first called with
     * a non-null object.
     */
    public JSONArray items;

    public void updateItems(JSONObject sources) {
        // A null input leaves the current items and the display untouched.
        if (sources == null) return;
        this.items = new JSONArray();
        JSONArray depList = sources.optJSONArray("departmentList");
        JSONArray userList = sources.optJSONArray("userList");
        JSONArray groupList = sources.optJSONArray("groupChoiceDataList");
        // A missing array counts as empty, so only the arrays present contribute rows.
        int groupListSize = groupList == null ? 0 : groupList.length();
        for (int i = 0; i < groupListSize; i++) {
            this.items.put(groupList.optJSONObject(i));
        }
        int depListSize = depList == null ? 0 : depList.length();
        for (int i = 0; i < depListSize; i++) {
            this.items.put(depList.optJSONObject(i));
        }
        int userListSize = userList == null ? 0 : userList.length();
        for (int i = 0; i < userListSize; i++) {
            this.items.put(userList.optJSONObject(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Caps the list at the first five rows: with 3 groups, 2 departments and 4 users the count
        // is 5, and no user rows appear.
        if (items.length() > 5) {
            return 5;
        } else {
            return items.length();
        }
    }

    @Override
    public int getItemViewType(int position) {
        JSONObject data = items.optJSONObject(position);
        // A row with a non-empty userId is a user (2); without one, a non-empty groupId makes it a
        // group (0), otherwise it is a department (1).
        if (TextUtils.isEmpty(data.optString("userId"))) {
            if (!TextUtils.isEmpty(data.optString("groupId"))) {
                return 0;
            }
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        JSONObject data = this.items.optJSONObject(position);
        // Each cast relies on onCreateViewHolder having built the holder for the same type number;
        // a type outside 0 to 2 binds nothing.
        if (type == 1) {
            ((DepartmentViewHolder) holder).nameText.setText(data.optString("depName"));
        } else if (type == 2) {
            ((UserViewHolder) holder).avatarView.setOriText(data.optString("realName"));
            ((UserViewHolder) holder).avatarView.setSexText(data.optString("sex"));
            ((UserViewHolder) holder).userNameText.setText(data.optString("realName"));
        } else if (type == 0) {
            ((GroupViewHolder) holder).groupNameText.setText(data.optString("groupName"));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Any type other than 0 or 1 gets the user layout.
        if (type == 0) {
            return new GroupViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.rtc_item_member_group, parent, false));
        } else if (type == 1) {
            return new DepartmentViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.rtc_item_member_department, parent, false));
        } else {
            return new UserViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.rtc_item_member_user, parent, false));
        }
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView groupNameText;

        public GroupViewHolder(View itemView) {
            super(itemView);
            groupNameText = itemView.findViewById(R.id.x);
        }
    }

    public class DepartmentViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public DepartmentViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.w);
        }
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        public CircleNameTextView avatarView;
        public TextView userNameText;

        public UserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.e);
            userNameText = itemView.findViewById(R.id.z);
        }
    }
}
