package tokenexpiry;

/**
 * Handed to IAccountProvider.checkTokenExpired by a caller that waits for the check.
 */
public interface TokenExpiredCallback {
}
