/*
 * Wraps any non-null object as a Glide Key whose identity is the wrapped object: its toString
 * bytes feed the disk cache digest, and equals and hashCode delegate to it.
 */
package app.version;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
    public final Object object;
    public ObjectKey(Object object) {
        this.object = Preconditions.checkNotNull(object);
    }
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Encodes with Key's CHARSET, so two objects with the same toString give the same digest.
        messageDigest.update(object.toString().getBytes(CHARSET));
    }
    @Override
    public boolean equals(Object o) {
        if (o instanceof app.version.ObjectKey) {
            app.version.ObjectKey other = (app.version.ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }
    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + object + '}';
    }
}
