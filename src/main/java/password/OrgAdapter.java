/*
 * The list passed in is kept as given, not copied, so changes to it appear only when the spinner
 * redraws. The closed spinner and its dropdown both go through bind, each with its own platform
 * layout. Every row shows the organisation's sysName in the layout's text1 view.
 */
package password;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrolia.ecloudbase.api.bean.Org;

import java.util.List;

/**
 * The organisations of the forgotten-password screen's spinner: each row shows the organisation's
 * name, and the selected item is the Org.DataBean itself.
 */
public class OrgAdapter extends BaseAdapter {
    private final List<Org.DataBean> orgs;

    public OrgAdapter(List<Org.DataBean> orgs) {
        this.orgs = orgs;
    }

    @Override
    public int getCount() {
        return orgs.size();
    }

    @Override
    public Org.DataBean getItem(int position) {
        return orgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled row is refilled instead of being inflated again; both platform layouts hold a
        // text1 TextView.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getSysName());
        // A null sysName leaves the row's text empty, since TextView shows null as empty text.
        return view;
    }
}
