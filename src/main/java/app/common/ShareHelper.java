/*
 * Opens the system share chooser for a local file or a plain text, each wrapped in an ACTION_SEND
 * intent. Both methods return without a word on a null context or empty input, and they catch
 * failures from startActivity.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

import utils.ApkInstaller;

public class ShareHelper {
    public static void shareFile(Context mContext, String authorities, String localPath) {
        if (mContext != null && !TextUtils.isEmpty(localPath)) {
            File filePath = new File(localPath);

            // A missing file also ends the call with no feedback.
            if (!filePath.exists()) {
                return;
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The grant flags give the receiving app read and write access to the content URI
            // carried by this intent.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(mContext, authorities, filePath);
            } else {
                uri = Uri.fromFile(new File(localPath));
            }
            // ApkInstaller derives the MIME type from the path.
            shareIntent.setType(ApkInstaller.getMimeType(localPath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            // On API 23 and below and API 28 and above, NEW_TASK is added to both the intent and
            // the chooser, since starting an activity from a non-activity context needs it there.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            try {
                Intent chooser = Intent.createChooser(shareIntent, "选择分享途径");
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M
                        || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(chooser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void shareText(Context mContext, String text) {
        if (mContext == null || TextUtils.isEmpty(text)) {
            return;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            Intent chooser = Intent.createChooser(shareIntent, "选择分享途径");
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
