/*
 * Renders a contacts list in a RecyclerView from a list of maps, where each map's "type" entry
 * picks the row layout and its optional "data" entry carries the bean or count to show.
 * getItemViewType parses "type", onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts "data" and hands it to a bind method. Clicks on search, user and
 * department rows are forwarded to the one ContactsItemListener set through setListener. Header,
 * section and divider rows are inflated but never bound.
 */
package module.contacts;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_rtc.R;
import com.telrolia.module_rtc.api.bean.Contacts;

import java.util.List;
import java.util.Map;

public class ContactsAdapter extends RecyclerView.Adapter {

    /**
     * Row list supplied by setItems; it may be null until the first load, and getItemCount treats
     * that as zero rows.
     */
    public List<Map<String, Object>> items;
    public ContactsItemListener listener;

    /**
     * Replaces the whole list and redraws every row, so callers pass a complete row list rather
     * than a change set.
     */
    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(ContactsItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Types 1, 3 and 6 need no binding, so they match no branch. Type 5 casts "data" to int,
        // so the count row's value must unbox from an Integer.
        if (getItemViewType(position) == 0) {
            bindSearch((SearchHolder) holder);
        } else if (getItemViewType(position) == 2) {
            bindUser((UserHolder) holder, (Contacts.DataBean.UserBean) items.get(position).get("data"));
        } else if (getItemViewType(position) == 4) {
            bindDepartment((DepartmentHolder) holder, (Contacts.DataBean.DepartmentBean) items.get(position).get("data"));
        } else if (getItemViewType(position) == 5) {
            bindCount((CountHolder) holder, (int) items.get(position).get("data"));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 to 4 and 6, which in practice is 5, gets the count layout.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtc_item_contacts_search, parent, false);
            return new SearchHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtc_item_contacts_header, parent, false);
            return new HeaderHolder(itemView);
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtc_item_contacts_user, parent, false);
            return new UserHolder(itemView);
        } else if (viewType == 3) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtc_item_contacts_section, parent, false);
            return new SectionHolder(itemView);
        } else if (viewType == 4) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtc_item_contacts_department, parent, false);
            return new DepartmentHolder(itemView);
        } else if (viewType == 6) {
            View divider = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtc_item_contacts_divider, parent, false);
            return new DividerHolder(divider);
        } else {
            View countView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtc_item_contacts_count, parent, false);
            return new CountHolder(countView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // "type" is read through toString, so it works whether the map holds an Integer or a
        // numeric String; a missing "type" entry throws.
        return Integer.parseInt(items.get(position).get("type").toString());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public class SearchHolder extends RecyclerView.ViewHolder {
        public SearchHolder(View itemView) {
            super(itemView);
        }
    }

    public class UserHolder extends RecyclerView.ViewHolder {

        public CircleNameTextView avatarView;
        public TextView nameView;
        public TextView postView;

        public UserHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.e);
            nameView = itemView.findViewById(R.id.z);
            postView = itemView.findViewById(R.id.y);
        }
    }

    public class DepartmentHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public DepartmentHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.w);
        }
    }

    public class DividerHolder extends RecyclerView.ViewHolder {
        public DividerHolder(View itemView) {
            super(itemView);
        }
    }

    public class SectionHolder extends RecyclerView.ViewHolder {
        public SectionHolder(View itemView) {
            super(itemView);
        }
    }

    public class CountHolder extends RecyclerView.ViewHolder {
        public CountHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Joins the non-empty post of each department with "、" and drops the trailing separator. For
     * posts "A", "" and "B" the loop builds "A、B、" and the substring leaves "A、B". A null or empty
     * department list gives "".
     */
    public final String joinPosts(Contacts.DataBean.UserBean user) {
        String posts = "";

        List<Contacts.DataBean.UserBean.DepartmentsBean> departments = user.getDepartments();
        if (departments != null && departments.size() != 0) {
            for (Contacts.DataBean.UserBean.DepartmentsBean departmentsBean : departments) {
                if (!TextUtils.isEmpty(departmentsBean.getUpost())) {
                    posts = posts + departmentsBean.getUpost() + "、";
                }
            }
            if (posts.length() > 0) {
                posts = posts.substring(0, posts.length() - 1);
            }
        }

        return posts;
    }

    /**
     * The avatar takes the real name and sex. The post line is hidden when joinPosts returns an
     * empty string, so the row keeps no blank line.
     */
    public final void bindUser(UserHolder holder, final Contacts.DataBean.UserBean user) {
        holder.avatarView.setOriText(user.getRealName());
        holder.avatarView.setSexText(user.getSex());

        String posts = joinPosts(user);
        if (TextUtils.isEmpty(posts)) {
            holder.postView.setVisibility(View.GONE);
        } else {
            holder.postView.setVisibility(View.VISIBLE);
            holder.postView.setText(posts);
        }

        holder.nameView.setText(user.getRealName());
        // A new click listener is set on every bind, so a recycled holder always reports the user
        // now at its position. The avatar view is passed along with the user.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(user, holder.avatarView);
                }
            }
        });
    }

    public final void bindDepartment(DepartmentHolder holder, final Contacts.DataBean.DepartmentBean department) {
        holder.nameView.setText(department.getDepName());
        // The listener is rebound here for the same reason as for users, and it receives the name
        // view rather than the whole row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDepartmentClick(department, holder.nameView);
                }
            }
        });
    }

    /**
     * The count is passed as a String, so the format placeholder in R.string.rtc_contacts_count_format must accept a
     * string.
     */
    public final void bindCount(CountHolder holder, int count) {
        ((TextView) holder.itemView).setText(String.format(holder.itemView.getContext().getResources().getString(R.string.rtc_contacts_count_format), count + ""));
    }

    /**
     * The listener field is read at click time, so a later setListener call still takes effect for
     * rows that are already bound.
     */
    public final void bindSearch(SearchHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearchClick();
                }
            }
        });
    }

    /**
     * Row click callbacks, each called on the main thread from a view click.
     */
    public interface ContactsItemListener {

        void onUserClick(Contacts.DataBean.UserBean user, View itemView);

        void onDepartmentClick(Contacts.DataBean.DepartmentBean department, View itemView);

        void onSearchClick();
    }
}
