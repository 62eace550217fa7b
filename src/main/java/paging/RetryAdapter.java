/*
 * Footer row of a paged list. Paging shows the row for the append state while a page is loading or
 * has failed, and onBindViewHolder chooses the text and the click handling from that state. The
 * retry click goes to the listener given by the owner.
 */
package paging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.LoadState;
import androidx.paging.LoadStateAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.module_contacts.R;

/**
 * 分页列表的底部行：加载下一页时显示"加载中"，失败时显示"加载失败，点击重试"，点击交给 retryListener。
 */
public class RetryAdapter extends LoadStateAdapter<RetryAdapter.FooterHolder> {
    public final View.OnClickListener retryListener;

    public RetryAdapter(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    @NonNull
    @Override
    public FooterHolder onCreateViewHolder(@NonNull ViewGroup parent, @NonNull LoadState loadState) {
        // onBindViewHolder casts the row's root to TextView, so this layout's root must be a
        // TextView.
        return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_item_load_state, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FooterHolder holder, @NonNull LoadState loadState) {
        TextView text = (TextView) holder.itemView;
        if (loadState instanceof LoadState.Error) {
            text.setText(R.string.contacts_load_retry);
            text.setOnClickListener(retryListener);
        } else {
            text.setText(R.string.contacts_loading);
            // Clearing the listener matters because rows are reused: a row first bound in the
            // error state would otherwise keep starting retries while the next load is running.
            text.setOnClickListener(null);
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
