package app.exception;

/**
 * The server answered with error code 21000: the session is no longer valid.
 */
public class SessionExpiredException extends RuntimeException {
    public SessionExpiredException(String message) {
        super(message);
    }
}
