/*
 * Drives retryWhen: for each upstream error it asks the provider for a RetryConfig, then either
 * emits a timer that makes retryWhen resubscribe the source after the delay, or re-emits the error
 * to end the stream.
 */
package app.network3;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Flowable<Throwable>, Publisher<?>> {
    public Function<Throwable, RetryConfig> configProvider;
    /**
     * Counts errors for the whole life of this instance and is never reset, so the retry budget
     * spans every resubscription.
     */
    public int retryCount;

    public RetryWithDelay(Function<Throwable, RetryConfig> provider) {
        if (provider == null) {
            throw new NullPointerException("The parameter provider can't be null!");
        }
        configProvider = provider;
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> throwableObservable) throws Exception {
        return throwableObservable
                .flatMap(new Function<Throwable, Publisher<?>>() {
                    @Override
                    public Publisher<?> apply(Throwable throwable) throws Exception {
                        RetryConfig config = configProvider.apply(throwable);
                        final int maxRetries = config.getMaxRetries();
                        final long delay = config.getDelayMillis();
                        // The count rises even when the condition then declines. Example:
                        // maxRetries 2 with a true condition retries after the first and second
                        // errors, and the third error passes through.
                        if (++retryCount <= maxRetries) {
                            return config.getRetryCondition().call().flatMapPublisher(new Function<Boolean, Publisher<?>>() {
                                @Override
                                public Publisher<?> apply(Boolean shouldRetry) throws Exception {
                                    if (shouldRetry) {
                                        return Flowable.timer(delay, TimeUnit.MILLISECONDS);
                                    } else {
                                        return Flowable.error(throwable);
                                    }
                                }
                            });
                        }
                        return Flowable.error(throwable);
                    }
                });
    }
}
