package app.notice.read;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.drouter.api.DRouter;
import com.telrolia.module_notification.R;
import com.telrolia.module_notification.api.bean.ReceiversRead;
import com.telrolia.module_notification.readaction.ReceiversReadActivity;

import app.ui.MvpFragment;
import app.common.DetailRouteResolver;
import app.widget.DividerDecoration;

import java.util.List;

/**
 * 消息，未读接收者列表
 **/
public class UnreadReceiversFragment extends MvpFragment<ReceiversPresenter> implements ReceiversView, ReceiversAdapter.ReceiverClickListener {

    public final UnreadLoadMoreListener scrollListener = new UnreadLoadMoreListener();
    public ReceiversAdapter adapter;
    public RecyclerView recyclerView;
    public View emptyView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notice_fragment_unread, container, false);
        presenter = new ReceiversPresenter();
        presenter.attachView(this);
        initRecyclerView(rootView);
        loadData();
        return rootView;
    }

    private void loadData() {
        if(getActivity() == null){
            return;
        }
        presenter.loadReceivers(getArguments().getString("noticeId"), false);
    }

    private void initRecyclerView(View view) {
        emptyView = view.findViewById(R.id.emptyView);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(new DividerDecoration(view.getContext(), RecyclerView.VERTICAL, com.telrolia.ecloudbase.R.drawable.divider, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ReceiversAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void appendReceivers(List<ReceiversRead.DataBean.ReceiversBean> receivers) {
        adapter.appendItems(receivers);
    }

    @Override
    public void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(ReceiversRead.DataBean.ReceiversBean data) {
        Bundle args = new Bundle();
        args.putString("personId", data.getUserId());
        DRouter.build(DetailRouteResolver.instance.getContactsRoute()).putExtras(args).start();
    }

    @Override
    public void updateCount(int count) {
        ((ReceiversReadActivity) getActivity()).setUnreadCount(count);
    }

    @Override
    public void showNoMore() {
        recyclerView.removeOnScrollListener(scrollListener);
        adapter.showNoMore();
    }

    public class UnreadLoadMoreListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy < 0) {
                return;
            }
            View lastChild = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
            int lastPosition = recyclerView.getLayoutManager().getPosition(lastChild);
            if (lastPosition == (recyclerView.getLayoutManager().getItemCount() - 2)) {
                presenter.loadReceivers(getArguments().getString("noticeId"), false);
            }
        }


    }
}
