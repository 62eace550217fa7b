/*
 * Loads the receivers of one notice fifty at a time and passes each page, the confirm count and
 * the end of paging to the view.
 */
package notification.receivers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import app.common.AppGlobals;
import app.mvp.BasePresenter;
import app.network3.ErrorHandler;
import io.reactivex.schedulers.Schedulers;


import io.reactivex.disposables.Disposable;

public class ReceiversPresenter extends BasePresenter<ReceiversView, ReceiversRepository> {
	/**
	 * Holds the latest request; while it is still active, further loadReceivers calls return at
	 * once, so repeated scroll events do not start duplicate requests.
	 */
	public Disposable disposable;
	/**
	 * The next page to request, starting at 1 and advanced only after a page with rows.
	 */
	public int pageNumber = 1;

	@Override
	public ReceiversRepository createModel() {
		return new ReceiversRepository();
	}

	public void loadReceivers(String noticeId, boolean confirmed) {
		if (disposable != null && !disposable.isDisposed()) {
			return;
		}
		Disposable subscribe = disposable = dataModel.getReceivers(noticeId, confirmed, pageNumber, 50)
				.subscribeOn(Schedulers.io())
				.compose(ErrorHandler.createBaseBeanTransformer(AppGlobals.getApplication()))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(receivers -> {
					if (receivers.getData() == null || receivers.getData().getReceivers() == null
							|| receivers.getData().getReceivers().size() == 0) {
						view.updateEmptyState();
						view.onLoadEnd();
					} else {
						view.setConfirmCount(receivers.getData().getCount());
						view.appendReceivers(receivers.getData().getReceivers());
						pageNumber++;
						// A page shorter than 50 rows is the last one. For example, 120 receivers
						// load as 50, 50 and 20, and the third page ends paging.
						if (receivers.getData().getReceivers().size() < 50) {
							view.onLoadEnd();
						}
					}
				}, throwable -> {
				});
		disposables.add(subscribe);
	}
}
