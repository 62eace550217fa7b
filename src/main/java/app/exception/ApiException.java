package app.exception;

/**
 * An error the server reported in a successful HTTP response (its error text is the message).
 */
public class ApiException extends RuntimeException {
    public ApiException(String message) {
        super(message);
    }
}
