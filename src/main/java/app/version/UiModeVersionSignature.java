/*
 * Combines the app-version Key with the night-mode bits of the current UI mode, so cache entries
 * made in light and dark mode are kept apart. create builds it from a Context, and the digest,
 * equals and hashCode each cover both parts.
 */
package app.version;

import android.content.res.Configuration;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;

import android.content.Context;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class UiModeVersionSignature
        implements Key {
    public final int uiMode;
    public final Key wrappedKey; // app.version.ObjectKey

    public UiModeVersionSignature(int uiMode, Key wrappedKey) {
        this.uiMode = uiMode;
        this.wrappedKey = wrappedKey;
    }

    public static Key create(Context context) {
        Key inner = AppVersionSignatures.getVersionSignature(context);

        // keep only the night-mode bits of the UI mode
        int uiMode = Configuration.UI_MODE_NIGHT_MASK & context.getResources().getConfiguration().uiMode;
        return new app.version.UiModeVersionSignature(uiMode, inner);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        wrappedKey.updateDiskCacheKey(messageDigest);

        // The wrapped key's bytes come first, then uiMode as four big-endian bytes; with night
        // mode on, UI_MODE_NIGHT_YES (0x20) adds 00 00 00 20.
        ByteBuffer dataByteBuffer = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE
        );
        dataByteBuffer.putInt(uiMode);
        messageDigest.update(dataByteBuffer.array());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof app.version.UiModeVersionSignature)) {
            return false;
        }

        app.version.UiModeVersionSignature uiModeSignature = (app.version.UiModeVersionSignature) o;
        // Two signatures are equal only when both the mode bits and the wrapped keys match.
        return uiMode == uiModeSignature.uiMode && wrappedKey.equals(uiModeSignature.wrappedKey);
    }

    @Override
    public int hashCode() {
        return Util.hashCode(wrappedKey, uiMode);
    }
}
