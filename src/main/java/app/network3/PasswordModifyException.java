/*
 * Carries the server error text and a prompt label for a forced password change;
 * createBaseBeanTransformer's consumer skips it, leaving it to subscribers.
 */
package app.network3;

/**
 * 该异常不直接在 onError 中去处理
 */
public class PasswordModifyException extends Throwable {
    public final String promptText;
    public final String errorText;

    public PasswordModifyException(String message, String errorText, String promptText) {
        super(message);
        this.errorText = errorText;
        this.promptText = promptText;
    }

    public String getErrorText() {
        return errorText;
    }
}
