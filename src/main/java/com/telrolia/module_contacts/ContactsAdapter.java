/*
 * Turns a list of typed row maps into a contacts list of departments, users with their posts, a
 * count line, and static header, empty, action and divider rows. setData takes the whole list.
 * getItemViewType reads each row's type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the row's payload to that type's bean. Clicks go to the single
 * ContactClickListener, read at click time, so rows bound before setListener still report.
 */
package com.telrolia.module_contacts;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_contacts.api.bean.Contacts;

import java.util.List;
import java.util.Map;

/**
 * Each row is a map holding "type" (a view type) and "data" (its payload). The types are 0 action,
 * 1 empty, 2 user, 3 department header (DividerViewHolder), 4 department, 5 count and 6 divider
 * (FooterViewHolder).
 */
public class ContactsAdapter extends RecyclerView.Adapter {
    public ContactClickListener listener;
    /**
     * setData stores the caller's list by reference and does not copy it. Null means zero rows.
     */
    public List<Map<String, Object>> data;

    @Override
    public int getItemViewType(int position) {
        // The type is read through toString, so it may be stored as an Integer or a numeric
        // String. A row without "type" throws NullPointerException, and a non-numeric one throws
        // NumberFormatException.
        return Integer.parseInt(data.get(position).get("type").toString());
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setListener(ContactClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Types 1, 3 and 6 have nothing to bind. Each payload cast must match its type: a user
        // bean for 2, a department bean for 4 and an Integer for 5, or a ClassCastException
        // follows. A null count payload throws NullPointerException when unboxed.
        if (getItemViewType(position) == 0) {
            bindActionViewHolder((ActionViewHolder) holder);
        } else if (getItemViewType(position) == 2) {
            bindUserViewHolder((UserViewHolder) holder, (Contacts.DataBean.UserBean) data.get(position).get("data"));
        } else if (getItemViewType(position) == 4) {
            bindDepartmentViewHolder((DepartmentViewHolder) holder, (Contacts.DataBean.DepartmentBean) data.get(position).get("data"));
        } else if (getItemViewType(position) == 5) {
            bindCountViewHolder((CountViewHolder) holder, (int) data.get(position).get("data"));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 0 to 4 and 6 falls through to the count layout. An unknown type
        // therefore gets a count row that onBindViewHolder never fills.
        if (viewType == 0) {
            return new ActionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_action, parent, false));
        } else if (viewType == 1) {
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_empty, parent, false));
        } else if (viewType == 2) {
            return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_user, parent, false));
        } else if (viewType == 3) {
            return new DividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_dep_header, parent, false));
        } else if (viewType == 4) {
            return new DepartmentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_department, parent, false));
        } else if (viewType == 6) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_divider, parent, false));
        }
        return new CountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_count, parent, false));
    }

    public final void bindActionViewHolder(ActionViewHolder holder) {
        // Action rows report through onActionClick.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onActionClick();
            }
        });
    }

    /**
     * The item's root view must be a TextView. The count is turned into a String, so the format
     * needs a string placeholder such as %s; with %d, String.format would throw
     * IllegalFormatConversionException. Example: count 12 fills the placeholder with "12".
     */
    public final void bindCountViewHolder(CountViewHolder holder, int count) {
        ((TextView) holder.itemView).setText(String.format(holder.itemView.getContext().getResources().getString(R.string.contacts_count_format), "" + count));
    }

    public final void bindUserViewHolder(UserViewHolder holder, Contacts.DataBean.UserBean user) {
        holder.avatarView.setOriText(user.getRealName());
        holder.avatarView.setSexText(user.getSex());
        // Visibility is set in both branches because holders are recycled. A row that hid its post
        // line would otherwise stay hidden when reused for a user who has one.
        String post = buildPostText(user);
        if (TextUtils.isEmpty(post)) {
            holder.postView.setVisibility(View.GONE);
        } else {
            holder.postView.setVisibility(View.VISIBLE);
            holder.postView.setText(post);
        }
        holder.nameView.setText(user.getRealName());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onUserClick(user, holder.avatarView);
            }
        });
    }

    public final void bindDepartmentViewHolder(DepartmentViewHolder holder, Contacts.DataBean.DepartmentBean department) {
        holder.nameView.setText(department.getDepName());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDepartmentClick(department, holder.nameView);
            }
        });
    }

    /**
     * Joins the non-empty post values of the user's departments with "、" and drops the trailing
     * separator. Example: posts "A", "" and "B" give "A、B、", then "A、B". A null or empty list, or
     * one whose posts are all empty, gives "".
     */
    private String buildPostText(Contacts.DataBean.UserBean user) {
        List<Contacts.DataBean.DepartmentBean> deps = user.getDepartments();
        String postText = "";
        if (deps != null && deps.size() != 0) {
            for (Contacts.DataBean.DepartmentBean dep : deps) {
                if (TextUtils.isEmpty(dep.getUpost())) {
                    continue;
                }
                postText += dep.getUpost() + "、";
            }
            if (postText.length() > 0) {
                // The separator is one character, so this removes exactly it.
                postText = postText.substring(0, postText.length() - 1);
            }
        }
        return postText;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the name view once per holder, so binding doesn't search the layout each time.
     */
    public class DepartmentViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public DepartmentViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.i0);
        }
    }

    public class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the avatar, name and post views. The post view is shown or hidden per user on each
     * bind.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        public CircleNameTextView avatarView;
        public TextView nameView;
        public TextView postView;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.g);
            nameView = itemView.findViewById(R.id.n0);
            postView = itemView.findViewById(R.id.m0);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class CountViewHolder extends RecyclerView.ViewHolder {
        public CountViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class ActionViewHolder extends RecyclerView.ViewHolder {

        public ActionViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Department clicks pass the bound name view and user clicks pass the avatar view. Action
     * clicks carry no data.
     */
    public interface ContactClickListener {
        void onDepartmentClick(Contacts.DataBean.DepartmentBean department, View v);

        void onUserClick(Contacts.DataBean.UserBean user, View v);

        void onActionClick();
    }
}
