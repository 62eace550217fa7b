package token;

/**
 * Handed to IAccountProvider.refreshToken by a caller that waits for a refreshed token.
 */
public interface TokenCallback {
}
