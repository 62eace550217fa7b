package app.network3;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

/**
 * 通过使用不同的参数，可以分别对 Observable 及 Flowable 进行变换，构成一个完整可用的请求流
 * <p>
 * 一个请求流包含以下几部分：
 * <p>
 * 1. 分别用来提供订阅线程和观察线程的调度器
 * <p>
 * 2. 用来处理服务器数据正常返回时的转换逻辑
 * <p>
 * 3. 用来处理请求异常时的转换逻辑
 * <p>
 * 4. 用来提供出错时的重试配置，以及出错时的回调
 */
public class RequestTransformer<T> implements FlowableTransformer<T, T>, SingleTransformer<T, T> {
    /**
     * Schedulers are fetched through call() each time either apply builds a stream, not at construction.
     */
    public ValueSupplier<Scheduler> subscribeScheduler;
    public ValueSupplier<Scheduler> observeScheduler;
    public Function<T, Observable<T>> onSuccessMapper;
    public Function<Throwable, Observable<T>> onErrorMapper;
    public Function<Throwable, RetryConfig> retryConfigProvider;
    public Consumer<Throwable> errorConsumer;

    public RequestTransformer(Function<T, Observable<T>> onSuccessMapper,
                              Function<Throwable, Observable<T>> onErrorMapper,
                              Function<Throwable, RetryConfig> retryConfigProvider,
                              Consumer<Throwable> errorConsumer) {
        // Both schedulers default to DEFAULT_SCHEDULER. Nothing is null-checked here; a null
        // retryConfigProvider throws only when a or b runs.
        this(DEFAULT_SCHEDULER, DEFAULT_SCHEDULER, onSuccessMapper, onErrorMapper, retryConfigProvider, errorConsumer);
    }

    public RequestTransformer(ValueSupplier<Scheduler> subscribeScheduler,
                              ValueSupplier<Scheduler> observeScheduler, Function<T, Observable<T>> onSuccessMapper,
                              Function<Throwable, Observable<T>> onErrorMapper,
                              Function<Throwable, RetryConfig> retryConfigProvider,
                              Consumer<Throwable> errorConsumer) {
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        this.onSuccessMapper = onSuccessMapper;
        this.onErrorMapper = onErrorMapper;
        this.retryConfigProvider = retryConfigProvider;
        this.errorConsumer = errorConsumer;
    }

    /**
     * Static and public, so reassigning it changes the default for transformers created
     * afterwards.
     */
    public static ValueSupplier<Scheduler> DEFAULT_SCHEDULER = new ValueSupplier<Scheduler>() {
        @Override
        public Scheduler call() {
            return AndroidSchedulers.mainThread();
        }
    };

    /**
     * Applies the transformation to the upstream Flowable and returns a Publisher.
     *
     * @param upstream the source Flowable instance
     * @return the transformed Publisher
     */
    @Override
    public Publisher<T> apply(Flowable<T> upstream) {
        // Steps are chained in the same order for both stream types: subscribe scheduler, success mapper,
        // error mapper, retry, error consumer, observe scheduler.
        return upstream.observeOn(subscribeScheduler.call())
                .flatMap(new Function<T, Publisher<T>>() {
                    @Override
                    public Publisher<T> apply(T baseBean) throws Exception {
                        // The mapper returns an Observable, so its result is converted to this stream type
                        // here; the Single variant does the same with singleOrError().
                        return onSuccessMapper.apply(baseBean).toFlowable(BackpressureStrategy.BUFFER);
                    }
                })
                .onErrorResumeNext(new Function<Throwable, Publisher<T>>() {
                    @Override
                    public Publisher<T> apply(Throwable throwable) throws Exception {
                        return onErrorMapper.apply(throwable).toFlowable(BackpressureStrategy.BUFFER);
                    }
                })
                .retryWhen(new RetryWithDelay(retryConfigProvider))
                .doOnError(errorConsumer)
                .observeOn(observeScheduler.call());
    }

    /**
     * Applies the transformation to the upstream Single and returns a {@link SingleSource}.
     *
     * @param upstream the source Observable instance
     * @return the transformed {@link SingleSource}
     */
    @Override
    public SingleSource<T> apply(Single<T> upstream) {
        return upstream.observeOn(subscribeScheduler.call())
                .flatMap(new Function<T, SingleSource<T>>() {
                    @Override
                    public SingleSource<T> apply(T baseBean) throws Exception {
                        return onSuccessMapper.apply(baseBean).singleOrError();
                    }
                }).onErrorResumeNext(new Function<Throwable, SingleSource<T>>() {
                    @Override
                    public SingleSource<T> apply(Throwable throwable) throws Exception {
                        return onErrorMapper.apply(throwable).singleOrError();
                    }
                })
                .retryWhen(new RetryWithDelay(retryConfigProvider))
                .doOnError(errorConsumer)
                .observeOn(observeScheduler.call());
    }
}
