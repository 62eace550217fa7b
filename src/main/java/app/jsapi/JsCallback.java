package app.jsapi;

/**
 * The page's completion handler for one asynchronous bridge call: any number of progress values,
 * then one completion that ends the call.
 */
public interface JsCallback<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
