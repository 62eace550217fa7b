/*
 * Argument-free source whose call() is evaluated each time a value is needed.
 */
package app.network3;

/**
 * 用于提供数据的接口
 */
public interface ValueSupplier<T> {
    T call();
}
