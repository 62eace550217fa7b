/*
 * Single-method callback through which a caller receives an int value.
 */
package app.callbacks;

public interface IntCallback {
    void onValue(int value);
}
