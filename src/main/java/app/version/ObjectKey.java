package app.version;

import app.cache.CacheKey;
import app.util.NullChecks;

import java.security.MessageDigest;

/**
 * Key defined by a single non-null object. Equality, hash and digest all follow that object.
 */
public final class ObjectKey implements CacheKey {
    public final Object object;
    public ObjectKey(Object object) {
        this.object = NullChecks.checkNotNull(object);
    }
    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // The digest uses the toString text, so objects with equal text give equal digests even
        // when equals says otherwise.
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
