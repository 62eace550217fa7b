package app.network3;

import io.reactivex.x_2;

public class RetryConfig {
    /**
     * Mutable statics, read each time the no-arg constructor runs.
     */
    public static int DEFAULT_MAX_RETRIES = 1;
    public static int DEFAULT_DELAY_MILLIS = 1000;
    /**
     * The default condition supplies x_2.h(false); RetryWithDelay retries only when the condition
     * yields true.
     */
    public static ValueSupplier<x_2<Boolean>> DEFAULT_RETRY_CONDITION = new ValueSupplier<x_2<Boolean>>() {
        @Override
        public x_2<Boolean> call() {
            return x_2.h(false);
        }
    };

    public int getDelayMillis() {
        return delayMillis;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public ValueSupplier<x_2<Boolean>> getRetryCondition() {
        return retryCondition;
    }

    public int maxRetries;
    public int delayMillis;
    public ValueSupplier<x_2<Boolean>> retryCondition;

    /**
     * Only retryCondition is checked. Zero or negative maxRetries means no retry, and delayInMills
     * is used as milliseconds.
     */
    public RetryConfig(int maxRetries, int delayInMills, ValueSupplier<x_2<Boolean>> retryCondition) {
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
