package app.version;

import app.cache.CacheKey;
import app.util.HashUtil;

import android.content.Context;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Cache key that adds the night-mode bits of the UI configuration to the app version key, so light
 * and dark configurations get different keys.
 */
public final class UiModeVersionSignature
        implements CacheKey {
    public final int uiMode;
    public final CacheKey wrappedKey; // app.version.ObjectKey

    public UiModeVersionSignature(int uiMode, CacheKey wrappedKey) {
        this.uiMode = uiMode;
        this.wrappedKey = wrappedKey;
    }

    public static CacheKey create(Context context) {
        CacheKey inner = AppVersionSignatures.getVersionSignature(context);

        // keep only the night-mode bits of the UI mode
        int uiMode = 48 & context.getResources().getConfiguration().uiMode;
        return new app.version.UiModeVersionSignature(uiMode, inner);
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        wrappedKey.updateDigest(messageDigest);

        // Four big-endian bytes follow the wrapped key's digest. That order must stay fixed for
        // digests to stay stable.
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
        // Both equals and hashCode use uiMode and the wrapped key, which keeps them consistent.
        return uiMode == uiModeSignature.uiMode && wrappedKey.equals(uiModeSignature.wrappedKey);
    }

    @Override
    public int hashCode() {
        return HashUtil.hash(wrappedKey, uiMode);
    }
}
