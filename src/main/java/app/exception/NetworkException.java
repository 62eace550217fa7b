package app.exception;

/**
 * A connection, timeout or socket failure, carrying the text shown to the user.
 */
public class NetworkException extends RuntimeException {
    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
