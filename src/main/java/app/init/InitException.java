/*
 * Unchecked exception for initialization failures. With a cause, the message names the failed step
 * and the cause's text; getCause returns the stored field.
 */
package app.init;

public class InitException extends RuntimeException {
    public Throwable cause;

    public InitException(String sentence,Throwable throwable) {
        super(throwable == null ? sentence : "Exception while initializing "+sentence + ": " + throwable);
        cause = throwable;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }
}
