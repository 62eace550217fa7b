/*
 * Holds the retry policy read by RetryWithDelay: the number of retries allowed, the delay before
 * each one, and a supplier deciding whether to retry at all.
 */
package app.network3;

import io.reactivex.Single;

public class RetryConfig {
    /**
     * These defaults are static and non-final, so changing them affects every later no-argument
     * RetryConfig, including those ErrorHandler creates for each error.
     */
    public static int DEFAULT_MAX_RETRIES = 1;
    public static int DEFAULT_DELAY_MILLIS = 1000;
    /**
     * The default condition supplies Single.just(false); RetryWithDelay retries only when the condition
     * yields true.
     */
    public static ValueSupplier<Single<Boolean>> DEFAULT_RETRY_CONDITION = new ValueSupplier<Single<Boolean>>() {
        @Override
        public Single<Boolean> call() {
            return Single.just(false);
        }
    };

    public int getDelayMillis() {
        return delayMillis;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public ValueSupplier<Single<Boolean>> getRetryCondition() {
        return retryCondition;
    }

    public int maxRetries;
    public int delayMillis;
    public ValueSupplier<Single<Boolean>> retryCondition;

    /**
     * A null condition is rejected at once; a maxRetries of zero or less means RetryWithDelay
     * never consults the condition.
     */
    public RetryConfig(int maxRetries, int delayInMills, ValueSupplier<Single<Boolean>> retryCondition) {
        if (retryCondition == null) {
            throw new NullPointerException("the parameter retryCondition can't be null.");
        }
        this.maxRetries = maxRetries;
        this.delayMillis = delayInMills;
        this.retryCondition = retryCondition;
    }

    public RetryConfig() {
        this(DEFAULT_MAX_RETRIES, DEFAULT_DELAY_MILLIS, DEFAULT_RETRY_CONDITION);
    }
}
