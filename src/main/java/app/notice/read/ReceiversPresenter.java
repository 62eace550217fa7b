package app.notice.read;

import com.telrolia.module_notification.api.bean.ReceiversRead;

import app.common.AppGlobals;
import app.mvp.BasePresenter;
import app.network3.ErrorHandler;

import F8.b_2;
import H8.e_2;

public class ReceiversPresenter extends BasePresenter<ReceiversView, ReceiversModel> {
    public final ReceiversModel model = new ReceiversModel();
    public b_2 disposable;
    public int page = 1;

    @Override
    public ReceiversModel createPresenter() {
        return model;
    }

    public void loadReceivers(String notice, boolean read) {
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        disposable = model.fetchReceivers(notice, read, page, 50)
                .R(Y8.a_2.b())
                .c(ErrorHandler.createBaseBeanTransformer(AppGlobals.getApplication()))
                .y(E8.a_2.a())
                .M(new e_2<ReceiversRead>() {
                    @Override
                    public void accept(ReceiversRead cloudBase) throws Exception {
                        if (cloudBase.getData() == null || cloudBase.getData().getReceivers() == null || cloudBase.getData().getReceivers().size() == 0) {
                            view.updateEmptyView();
                        } else {
                            view.updateCount(cloudBase.getData().getCount());
                            view.appendReceivers(cloudBase.getData().getReceivers());
                            page++;
                            if (cloudBase.getData().getReceivers().size() < 50) {
                                //没有更多
                                view.showNoMore();
                            }
                        }
                    }
                }, new e_2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        compositeDisposable.b(disposable);
    }

}
