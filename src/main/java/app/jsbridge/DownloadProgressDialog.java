package app.jsbridge;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.telrolia.ecloudbase.R;

import app.common.AppGlobals;

import app.download.DownloadProgressListener;
import app.dialog.DownloadDialog;

import java.lang.ref.WeakReference;

public class DownloadProgressDialog implements DownloadProgressListener {
  public WeakReference<FragmentManager> activityRef;
  public DownloadDialog dialog;

  public DownloadProgressDialog(FragmentManager activity) {
    if (activityRef == null) {
      activityRef = new WeakReference<>(activity);
    } else {
      final FragmentManager activity1 = activityRef.get();
      if (activity1 == null || activity1 != activity) {
        activityRef = new WeakReference<>(activity);
      }
    }
  }

  @Override public void onProgress(long x, long total, boolean done) {
    final FragmentManager activity = activityRef.get();
    if (activity != null) {
      if (done && dialog != null) {
        dialog.dismiss();
        return;
      }
      if (dialog == null) {
        dialog = new DownloadDialog();
      }
      int progress = (int) (x * 100 / total);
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
            .show(activity);
    }
  }

  public static DownloadDialog getDialog(DownloadProgressDialog progressDialog) {
    return progressDialog.dialog;
  }
}
