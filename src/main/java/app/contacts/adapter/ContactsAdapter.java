/*
 * Binds a list of contact users into RecyclerView rows, each showing a name-based avatar, the real
 * name and a joined list of posts. onCreateViewHolder inflates the row layout, and the holder
 * looks up its three views once. onBindViewHolder then fills them from the user at the holder's
 * adapter position. The constructor keeps a reference to the caller's list, so changes to it
 * appear only after the caller notifies the adapter.
 */
package app.contacts.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.ecloudbase.widget.textview.CircleNameTextView;
import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.api.bean.Contacts;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {
    public final List<Contacts.DataBean.UserBean> users;
    
    public ContactsAdapter(List<Contacts.DataBean.UserBean> users) {
        this.users = users;
    }
    
    @Override
    public int getItemCount() {
        return users.size();
    }
    
    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        Contacts.DataBean.UserBean userBean = users.get(holder.getAbsoluteAdapterPosition());
        holder.avatarView.setOriText(userBean.getRealName());
        holder.avatarView.setSexText(userBean.getSex());
        
        holder.nameView.setText(userBean.getRealName());
        
        // When no department has a post, the post line is set to GONE rather than left blank, so
        // the row collapses to the avatar and name.
        String postNames = getPostNames(userBean);
        if (!TextUtils.isEmpty(postNames)) {
            holder.postView.setVisibility(View.VISIBLE);
            holder.postView.setText(postNames);
        } else {
            holder.postView.setVisibility(View.GONE);
        }
        
    }
    
    /**
     * Appends each non-empty department post followed by "、" and skips empty posts; a null or
     * empty department list returns "". Example: posts "A", "" and "B" build "A、B、", which
     * trimming turns into "A、B".
     */
    private String getPostNames(Contacts.DataBean.UserBean userBean) {
        String postNames = "";
        List<Contacts.DataBean.DepartmentBean> departmentBeanList = userBean.getDepartments();
        if (departmentBeanList != null && departmentBeanList.size() != 0) {
            for (Contacts.DataBean.DepartmentBean departmentBean : departmentBeanList) {
                if (!TextUtils.isEmpty(departmentBean.getUpost())) {
                    String upost = departmentBean.getUpost() + "、";
                    postNames = postNames + upost;
                }
            }
            
            // Drops the one trailing separator; the length check avoids substring(0, -1) when no
            // post was added.
            if (postNames.length() > 0) {
                postNames = postNames.substring(0, postNames.length() - 1);
            }
        }
        return postNames;
    }
    
    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.contacts_item_user, parent, false);
        return new ContactViewHolder(view);
    }
    
    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        public CircleNameTextView avatarView;
        public TextView nameView;
        public TextView postView;
        
        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.g);
            nameView = itemView.findViewById(R.id.n0);
            postView = itemView.findViewById(R.id.m0);
        }
    }
    
}
