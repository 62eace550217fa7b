package app.network3;

import io.reactivex.h_2;

import java.util.concurrent.TimeUnit;

/**
 * Per error, either waits the configured delay or passes the error on, using the RetryConfig the
 * provider gives for that error.
 */
public class RetryWithDelay implements H8.f_2<h_2<Throwable>, S9.a_2<?>> {
    public H8.f_2<Throwable, RetryConfig> configProvider;
    public int retryCount;

    public RetryWithDelay(H8.f_2<Throwable, RetryConfig> provider) {
        if (provider == null) {
            throw new NullPointerException("The parameter provider can't be null!");
        }
        configProvider = provider;
    }

    @Override
    public S9.a_2<?> apply(h_2<Throwable> throwableObservable) throws Exception {
        return throwableObservable
                .p(new H8.f_2<Throwable, S9.a_2<?>>() {
                    @Override
                    public S9.a_2<?> apply(Throwable throwable) throws Exception {
                        RetryConfig config = configProvider.apply(throwable);
                        final int maxRetries = config.getMaxRetries();
                        final long delay = config.getDelayMillis();
                        // retryCount is never reset. With maxRetries 1, the first error gives
                        // count 1 and may retry; the second gives 2 and is passed on.
                        if (++retryCount <= maxRetries) {
                            return config.getRetryCondition().call().g(new H8.f_2<Boolean, S9.a_2<?>>() {
                                @Override
                                public S9.a_2<?> apply(Boolean shouldRetry) throws Exception {
                                    if (shouldRetry) {
                                        return h_2.W(delay, TimeUnit.MILLISECONDS);
                                    } else {
                                        return h_2.m(throwable);
                                    }
                                }
                            });
                        }
                        return h_2.m(throwable);
                    }
                });
    }
}
