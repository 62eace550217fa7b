package notice;

import app.view.BaseView;

public interface NoticeView extends BaseView {

    /**
     * percent is 0 to 100 for the current upload, and done marks the final update.
     */
    void updateUploadProgress(int percent, boolean done);

    /**
     * Called when no receiver list has any entry.
     */
    void showNoReceiverTip();

    void showLoading();

    void hideLoading();

    void onSendSuccess();

    void onSendError();

    /**
     * The pictures are ready: the upload (with its progress) starts.
     */
    void showDialog();

    /**
     * The send ended, well or not: the progress goes away.
     */
    void dismissDialog();
}
