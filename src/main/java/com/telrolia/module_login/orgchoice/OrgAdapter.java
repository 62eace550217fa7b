/*
 * Shows organizations in a RecyclerView and hands a tapped row to an OnOrgSelectListener. setData
 * replaces the list, the current selection and the mode together, then redraws every row. In
 * toggle mode the row matching the selection gets a check mark, and tapping that row does nothing.
 * Otherwise each view holder gets a right arrow once, in its constructor, based on toggleMode at
 * that moment.
 */
package com.telrolia.module_login.orgchoice;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.module_login.R;
import com.telrolia.ecloudbase.api.bean.Org;

import java.util.List;

public class OrgAdapter extends RecyclerView.Adapter<OrgAdapter.OrgViewHolder> {

    /**
     * True shows a check mark on the selected org and ignores taps on it. False shows a right
     * arrow on every row. View holders read this flag when they are created, so holders made
     * before a change keep their old icon.
     */
    public boolean toggleMode;

    public List<Org.DataBean> orgList;

    public Org.DataBean selectedOrg;

    public OnOrgSelectListener listener;

    public void setOnOrgSelectListener(OnOrgSelectListener listener) {
        this.listener = listener;
    }

    /**
     * All three values are replaced at once and every row is redrawn. Call this before the list is
     * first laid out, so new holders see the intended toggleMode.
     */
    public void setData(List<Org.DataBean> list, Org.DataBean selectedOrg, boolean toggleMode) {
        orgList = list;
        this.selectedOrg = selectedOrg;
        this.toggleMode = toggleMode;
        notifyDataSetChanged();
    }

    @Override
    public OrgViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.login_item_org, viewGroup, false);
        return new OrgViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OrgViewHolder viewHolder, int position) {
        final Org.DataBean item = orgList.get(position);

        /**
         * 切换机构模式下标记当前选中的机构
         */
        if (toggleMode) {
            // A row matches only when both sysId and the isOpenTest flag are equal. So the same
            // sysId listed once for production and once for test counts as two separate orgs, and
            // only one of them is checked.
            if (selectedOrg != null &&
                    selectedOrg.getSysId().equals(item.getSysId()) &&
                    selectedOrg.isOpenTest() == item.isOpenTest()) {
                viewHolder.checkIcon.setImageResource(R.mipmap.login_ic_checked);
            } else {
                // Clearing is needed because a recycled holder may still carry the check mark from
                // the row it showed before.
                viewHolder.checkIcon.setImageDrawable(null);
            }
        }

        viewHolder.nameView.setText(item.getSysName());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 切换机构模式下点击当前已选中的机构不响应
                if (toggleMode &&
                        selectedOrg != null &&
                        !TextUtils.isEmpty(selectedOrg.getSysId()) &&
                        selectedOrg.getSysId().equals(item.getSysId()) &&
                        selectedOrg.isOpenTest() == item.isOpenTest()) {
                    // Unlike the check-mark test, this test also requires a non-empty selected
                    // sysId. A selection with an empty sysId therefore never blocks a tap.
                    return;
                }
                if (listener != null) {
                    listener.onOrgSelected(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be attached before setData supplies
        // data.
        return orgList == null ? 0 : orgList.size();
    }

    public class OrgViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView checkIcon;

        public OrgViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvOrgName);
            checkIcon = itemView.findViewById(R.id.imgCheck);
            // The arrow is set only here; onBindViewHolder changes the icon only in toggle mode.
            if (!toggleMode) {
                checkIcon.setImageResource(com.telrolia.ecloudbase.R.mipmap.ic_arrow_right);
            }
        }
    }

    /**
     * Receives the tapped org. In toggle mode it is not called for the row that matches the
     * current selection.
     */
    public interface OnOrgSelectListener {

        void onOrgSelected(Org.DataBean bean);
    }
}
