/*
 * Loads a notice's receivers in pages of 50 and passes each page to the view. It tracks the next
 * page number, and it tells the view when no more pages are left.
 */
package app.notice.read;

import com.telrolia.module_notification.api.bean.ReceiversRead;

import app.common.AppGlobals;
import app.mvp.BasePresenter;
import app.network3.ErrorHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

public class ReceiversPresenter extends BasePresenter<ReceiversView, ReceiversModel> {
    /**
     * createModel returns this same instance, so the base class and loadReceivers use one model.
     */
    public final ReceiversModel model = new ReceiversModel();
    public Disposable disposable;
    /**
     * The next page to request, starting at 1. It moves forward only after a page that returned
     * receivers.
     */
    public int page = 1;

    @Override
    public ReceiversModel createModel() {
        return model;
    }

    public void loadReceivers(String noticeId, boolean read) {
        // A request that is still running makes new calls be ignored, so repeated scroll triggers
        // cannot fetch the same page twice.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        disposable = model.fetchReceivers(noticeId, read, page, 50)
                .subscribeOn(Schedulers.io())
                .compose(ErrorHandler.createBaseBeanTransformer(AppGlobals.getApplication()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReceiversRead>() {
                    @Override
                    public void accept(ReceiversRead receiversRead) throws Exception {
                        if (receiversRead.getData() == null || receiversRead.getData().getReceivers() == null || receiversRead.getData().getReceivers().size() == 0) {
                            // An empty first page means there are no receivers, so the empty view
                            // is shown. An empty later page ends paging.
                            if (page > 1) {
                                //没有更多
                                view.showNoMore();
                            } else {
                                view.updateEmptyView();
                            }
                        } else {
                            view.updateCount(receiversRead.getData().getCount());
                            view.appendReceivers(receiversRead.getData().getReceivers());
                            page++;
                            // A page shorter than 50 is taken as the last one. For example, 120
                            // receivers come as 50, 50 and 20, and paging ends after the third
                            // page without another request.
                            if (receiversRead.getData().getReceivers().size() < 50) {
                                //没有更多
                                view.showNoMore();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        disposables.add(disposable);
    }

}
