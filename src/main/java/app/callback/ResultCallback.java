/*
 * Reports how an operation ended: completion without data, or failure with a message.
 */
package app.callback;

public interface ResultCallback {
    void onComplete();
    void onError(String msg);
}
