package qrlogin;

import app.view.BaseView;

/**
 * The scan screen, as the PC login of a scanned code goes on.
 */
public interface QrCodeView extends BaseView {
    /**
     * The code asks to log a PC in: the user confirms it on the page of the token.
     */
    void openConfirmPage(String token);

    /**
     * The code could not be used (expired, already used ...).
     */
    void onScanError(String errorMsg);
}
