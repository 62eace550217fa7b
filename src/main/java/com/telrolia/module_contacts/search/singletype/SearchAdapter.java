/*
 * Shows paged search results in which each item is a map holding a "type" code and a "data" bean.
 * getItemViewType parses "type" to pick the row layout in onCreateViewHolder, and onBindViewHolder
 * then casts "data" to a user or department bean for the matching binder. Codes other than the
 * user and department codes get a divider row that is never bound. Row clicks go to the Listener
 * given through setListener. DiffCallback matches old and new items by user or department ID so
 * paging updates can keep existing rows.
 */
package com.telrolia.module_contacts.search.singletype;

import androidx.paging.PagingDataAdapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.api.bean.Contacts;

import java.util.Map;

public class SearchAdapter extends PagingDataAdapter<Map<String, Object>, RecyclerView.ViewHolder> {

    /**
     * These must equal the integer parsed from an item's "type" entry; any other number makes the
     * row a divider.
     */
    private static final int VIEW_TYPE_USER = 2;
    private static final int VIEW_TYPE_DEPARTMENT = 4;

    /**
     * Read when a row is clicked, not when it is bound, so a listener set after binding still
     * receives clicks; while it is null, clicks do nothing.
     */
    private Listener listener;

    public SearchAdapter() {
        super(new DiffCallback());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem returns null for a placeholder that is not loaded yet, and such rows use the
        // user layout.
        Map<String, Object> map = getItem(position);
        if (map != null) {
            try {
                // String.valueOf turns Integer 4 or "4" into "4", which parses to 4. A missing
                // entry becomes "null", which throws and falls back to the user type.
                return Integer.parseInt(String.valueOf(map.get("type")));
            } catch (Exception e) {
                e.printStackTrace();
                return VIEW_TYPE_USER;
            }
        }
        return VIEW_TYPE_USER;
    }

    /**
     * 将人员所属机构的全称连接成字符串返回
     *
     * @param userBean 人员对象
     * @return 机构全称字符串连接
     */
    private String joinDepartmentNames(Contacts.DataBean.UserBean userBean) {
        // Each full name is followed by "、" and the last one is cut off. For example, "A/B" and
        // "C" build "A/B、C、", which becomes "A/B、C". No departments gives "".
        String names = "";
        if (userBean == null || userBean.getDepartments() == null || userBean.getDepartments().size() == 0) {
            return names;
        }
        for (Contacts.DataBean.DepartmentBean departmentBean : userBean.getDepartments()) {
            names += departmentBean.getFullDepName() + "、";
        }
        if (names.length() > 0) {
            names = names.substring(0, names.length() - 1);
        }
        return names;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_USER) {
            return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_search_user, parent, false));
        }
        if (viewType == VIEW_TYPE_DEPARTMENT) {
            return new DepartmentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_search_department, parent, false));
        }
        // Types other than 2 and 4 inflate the divider layout and get no data bound in
        // onBindViewHolder.
        return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_divider, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Map<String, Object> map = getItem(position);
        if (map != null) {
            // The holder was created for this same view type, so the cast matches it. For type 2,
            // "data" must hold a UserBean, and for type 4 a DepartmentBean, or the cast throws.
            if (getItemViewType(position) == VIEW_TYPE_USER) {
                Contacts.DataBean.UserBean user = (Contacts.DataBean.UserBean) map.get("data");
                bindUser((UserViewHolder) holder, user);
            } else if (getItemViewType(position) == VIEW_TYPE_DEPARTMENT) {
                Contacts.DataBean.DepartmentBean department = (Contacts.DataBean.DepartmentBean) map.get("data");
                bindDepartment((DepartmentViewHolder) holder, department);
            }
        }
    }

    /**
     * 机构类型适配
     *
     * @param holder     机构条目
     * @param department 机构
     */
    private void bindDepartment(@NonNull DepartmentViewHolder holder, Contacts.DataBean.DepartmentBean department) {
        if (department != null) {
            holder.nameView.setText(department.getDepName());
            // An empty full name hides its line, so the row shows only the short name.
            if (TextUtils.isEmpty(department.getFullDepName())) {
                holder.fullNameView.setVisibility(View.GONE);
            } else {
                holder.fullNameView.setVisibility(View.VISIBLE);
                holder.fullNameView.setText(department.getFullDepName());
            }
            // The listener is replaced on every bind, so a recycled row reports the bean it is
            // showing now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDepartmentClick(department);
                    }
                }
            });
        }
    }

    /**
     * 人员类型适配
     *
     * @param holder 人员条目
     * @param user   人员
     */
    private void bindUser(@NonNull UserViewHolder holder, Contacts.DataBean.UserBean user) {
        if (user != null) {
            holder.avatarView.setOriText(user.getRealName());
            holder.avatarView.setSexText(user.getSex());
            // The department line is hidden when the user has no departments, because the joined
            // string is then empty.
            String departmentFullName = joinDepartmentNames(user);
            if (TextUtils.isEmpty(departmentFullName)) {
                holder.departmentView.setVisibility(View.GONE);
            } else {
                holder.departmentView.setVisibility(View.VISIBLE);
                holder.departmentView.setText(departmentFullName);
            }
            holder.realNameView.setText(user.getRealName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUserClick(user);
                    }
                }
            });
        }
    }

    /**
     * Two items are the same only when their "data" holds beans of the same class with equal IDs.
     * Mixed classes, unknown data, or a missing "data" entry never match.
     */
    private static class DiffCallback extends DiffUtil.ItemCallback<Map<String, Object>> {

        @Override
        public boolean areItemsTheSame(@NonNull Map<String, Object> oldItem, @NonNull Map<String, Object> newItem) {
            Object oldItemData = oldItem.get("data");
            Object newItemData = newItem.get("data");
            if (oldItemData instanceof Contacts.DataBean.UserBean) {
                if (newItemData instanceof Contacts.DataBean.DepartmentBean) {
                    return false;
                } else if (newItemData instanceof Contacts.DataBean.UserBean) {
                    String oldUserId = ((Contacts.DataBean.UserBean) oldItemData).getUserId();
                    String newUserId = ((Contacts.DataBean.UserBean) newItemData).getUserId();
                    return oldUserId.equals(newUserId);
                } else {
                    return false;
                }
            } else if (oldItemData instanceof Contacts.DataBean.DepartmentBean) {
                if (newItemData instanceof Contacts.DataBean.DepartmentBean) {
                    String oldDepId = ((Contacts.DataBean.DepartmentBean) oldItemData).getDepId();
                    String newDepId = ((Contacts.DataBean.DepartmentBean) newItemData).getDepId();
                    return oldDepId.equals(newDepId);
                } else if (newItemData instanceof Contacts.DataBean.UserBean) {
                    return false;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        public boolean areContentsTheSame(@NonNull Map<String, Object> oldItem, @NonNull Map<String, Object> newItem) {
            Object oldItemData = oldItem.get("data");
            Object newItemData = newItem.get("data");
            if (oldItemData instanceof Contacts.DataBean.UserBean) {
                if (newItemData instanceof Contacts.DataBean.DepartmentBean) {
                    return false;
                } else if (newItemData instanceof Contacts.DataBean.UserBean) {
                    String oldUserId = ((Contacts.DataBean.UserBean) oldItemData).getUserId();
                    String newUserId = ((Contacts.DataBean.UserBean) newItemData).getUserId();
                    return oldUserId.equals(newUserId);
                } else {
                    return false;
                }
            } else if (oldItemData instanceof Contacts.DataBean.DepartmentBean) {
                if (newItemData instanceof Contacts.DataBean.DepartmentBean) {
                    String oldDepId = ((Contacts.DataBean.DepartmentBean) oldItemData).getDepId();
                    String newDepId = ((Contacts.DataBean.DepartmentBean) newItemData).getDepId();
                    return oldDepId.equals(newDepId);
                } else if (newItemData instanceof Contacts.DataBean.UserBean) {
                    return false;
                } else {
                    return false;
                }
            } else {
                // Data that is not a bean is compared with equals, and a null old value never
                // matches.
                if (oldItemData == null) {
                    return false;
                }
                return oldItemData.equals(newItemData);
            }
        }
    }

    /**
     * Looks up its child views once, when the holder is created, so binding does not search the
     * layout each time.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {
        CircleNameTextView avatarView;//头像
        TextView realNameView;//真实姓名
        TextView departmentView;//机构名称

        public UserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.g);
            realNameView = itemView.findViewById(R.id.n0);
            departmentView = itemView.findViewById(R.id.h0);
        }
    }

    /**
     * Holds the short-name and full-name views that bindDepartment fills.
     */
    class DepartmentViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;//机构名称
        TextView fullNameView;//机构全名

        public DepartmentViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.i0);
            fullNameView = itemView.findViewById(R.id.j0);
        }
    }

    /**
     * Used for the divider row that onCreateViewHolder builds for unrecognised types; it holds no
     * references because nothing is bound to it.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Each callback gets the bean that was bound to the clicked row.
     */
    interface Listener {

        void onUserClick(Contacts.DataBean.UserBean user);

        void onDepartmentClick(Contacts.DataBean.DepartmentBean department);
    }
}
