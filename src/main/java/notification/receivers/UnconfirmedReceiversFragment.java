/*
 * Shows the receivers who have not yet confirmed a notice, loading them page by page as the user
 * scrolls. onCreateView creates and attaches the presenter, sets up the list, then asks for the
 * first page with the noticeId argument and confirmed set to false. The presenter calls back to
 * append rows, update the unconfirmed counter in the host activity, show the empty view and end
 * paging. The scroll listener requests the next page when the last receiver row comes into view,
 * and it is removed once the last page has arrived.
 */
package notification.receivers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DetailRouteResolver;
import app.router.RouterFacade;
import app.ui.MvpFragment;

import com.didi.drouter.router.Request;
import com.telrolia.module_notification.R;
import com.telrolia.module_notification.api.bean.Receivers;
import com.telrolia.module_notification.confirm.ReceiversConfirmActivity;

import app.widget.DividerDecoration;

import java.util.List;

public class UnconfirmedReceiversFragment extends MvpFragment<ReceiversPresenter> implements ReceiversView,
        ReceiversAdapter.OnReceiverClickListener {
	public RecyclerView recyclerView;
	public View emptyView;
	public ReceiversAdapter adapter;
	public final UnconfirmedScrollListener scrollListener = new UnconfirmedScrollListener();

	@Override
	public void appendReceivers(List<Receivers.DataBean.ReceiversBean> receivers) {
		adapter.addItems(receivers);
	}

	@Override
	public void onReceiverClick(Receivers.DataBean.ReceiversBean bean) {
		Bundle bundle = new Bundle();
		bundle.putString("personId", bean.getUserId());
		Request request = RouterFacade.route(DetailRouteResolver.instance.getContactsRoute()).
				putExtras(bundle);
		request.start();
	}

	@Override
	public void updateEmptyState() {
		// The adapter counts zero only with no receivers; any receivers bring one extra footer
		// row.
		if (adapter.getItemCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Updates the unconfirmed counter of the host, which must be a ReceiversConfirmActivity for
	 * this cast to succeed.
	 */
	@Override
	public void setConfirmCount(int count) {
		((ReceiversConfirmActivity) getActivity()).setUnconfirmedCount(count);
	}

	@Override
	public void onLoadEnd() {
		// Without the listener no more pages are requested, and the footer shows the end text
		// instead of the loading indicator.
		recyclerView.removeOnScrollListener(scrollListener);
		adapter.showEndFooter();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.notice_fragment_unconfirmed, null, false);
		presenter = new ReceiversPresenter();
		presenter.attachView(this);
		initRecyclerView(root);
		loadData();
		return root;
	}

	private void initRecyclerView(View root) {
		emptyView = root.findViewById(R.id.emptyView);
		recyclerView = root.findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addOnScrollListener(scrollListener);
		recyclerView.addItemDecoration(new DividerDecoration(root.getContext(),
				LinearLayoutManager.VERTICAL, com.telrolia.ecloudbase.R.drawable.divider, false));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter = new ReceiversAdapter();
		adapter.setListener(this);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Skipped while the fragment has no activity; the noticeId is read from the fragment
	 * arguments.
	 */
	private void loadData() {
		if (getActivity() == null) {
			return;
		}
		presenter.loadReceivers(getArguments().getString("noticeId"), false);
	}

	public class UnconfirmedScrollListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
		}

		@Override
		public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
			//如果向上滑动无需加载更多
			if (dy < 0) {
				return;
			}
			View lastVisibleItemView = recyclerView.getLayoutManager()
					.getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
			int position = recyclerView.getLayoutManager().getPosition(lastVisibleItemView);
			// The last adapter position is the footer, so itemCount minus 2 is the last receiver.
			// For example, 20 receivers give 21 items, and showing position 19 requests the next
			// page.
			boolean isBottom = position == recyclerView.getLayoutManager().getItemCount() - 2;
			if (isBottom) {
				//上拉加载下一页数据 -> 调用网络请求接口
				presenter.loadReceivers(getArguments().getString("noticeId"), false);
			}
		}
	}
}
