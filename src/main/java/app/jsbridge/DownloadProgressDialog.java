/*
 * Turns download progress callbacks into a progress dialog. While the weakly held fragment manager
 * is alive, each onProgress call creates the dialog on first use, updates its percentage and shows
 * it; the done signal dismisses it. The cancel button stops the shared download through
 * WebBridgeUtils and dismisses the same dialog instance. Once the fragment manager has been
 * reclaimed, progress updates are ignored.
 */
package app.jsbridge;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.telrolia.ecloudbase.R;

import app.common.AppGlobals;

import app.download.DownloadProgressListener;
import app.dialog.DownloadDialog;

import java.lang.ref.WeakReference;

public class DownloadProgressDialog implements DownloadProgressListener {
  public WeakReference<FragmentManager> fragmentManagerRef;
  public DownloadDialog dialog;

  public DownloadProgressDialog(FragmentManager fragmentManager) {
    if (fragmentManagerRef == null) {
      fragmentManagerRef = new WeakReference<>(fragmentManager);
    } else {
      final FragmentManager current = fragmentManagerRef.get();
      if (current == null || current != fragmentManager) {
        fragmentManagerRef = new WeakReference<>(fragmentManager);
      }
    }
  }

  @Override public void onProgress(long bytesRead, long total, boolean done) {
    final FragmentManager fragmentManager = fragmentManagerRef.get();
    if (fragmentManager != null) {
      // Once the download is done and a dialog exists, it is dismissed and no further update is
      // applied.
      if (done && dialog != null) {
        dialog.dismiss();
        return;
      }
      // The dialog is created once and reused, so repeated updates refresh a single instance.
      if (dialog == null) {
        dialog = new DownloadDialog();
      }
      // Multiplying before dividing keeps integer precision; for example, 512 of 2048 bytes gives
      // 51200 / 2048 = 25, shown as "25%".
      int progress = (int) (bytesRead * 100 / total);
      dialog.setTitle(AppGlobals.getApplication().getString(R.string.download_dialog_title))
            .setProgress(progress)
            .setProgressText(progress + "%")
            .setButtonText(AppGlobals.getApplication().getString(R.string.download_dialog_cancel))
            .setOnButtonClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                WebBridgeUtils.cancelDownload();
                getDialog(DownloadProgressDialog.this).dismiss();
              }
            })
            .show(fragmentManager);
    }
  }

  public static DownloadDialog getDialog(DownloadProgressDialog progressDialog) {
    return progressDialog.dialog;
  }
}
