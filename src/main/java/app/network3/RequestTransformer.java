package app.network3;

import io.reactivex.B_2;
import io.reactivex.C_2;
import io.reactivex.h_2;
import io.reactivex.l_2;
import io.reactivex.r_2;
import io.reactivex.w_2;
import io.reactivex.x_2;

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
public class RequestTransformer<T> implements l_2<T, T>, C_2<T, T> {
    /**
     * Schedulers are fetched through call() each time a or b builds a stream, not at construction.
     */
    public ValueSupplier<w_2> subscribeScheduler;
    public ValueSupplier<w_2> observeScheduler;
    public H8.f_2<T, r_2<T>> onSuccessMapper;
    public H8.f_2<Throwable, r_2<T>> onErrorMapper;
    public H8.f_2<Throwable, RetryConfig> retryConfigProvider;
    public H8.e_2<Throwable> errorConsumer;

    public RequestTransformer(H8.f_2<T, r_2<T>> onSuccessMapper,
                              H8.f_2<Throwable, r_2<T>> onErrorMapper,
                              H8.f_2<Throwable, RetryConfig> retryConfigProvider,
                              H8.e_2<Throwable> errorConsumer) {
        // Both schedulers default to DEFAULT_SCHEDULER. Nothing is null-checked here; a null
        // retryConfigProvider throws only when a or b runs.
        this(DEFAULT_SCHEDULER, DEFAULT_SCHEDULER, onSuccessMapper, onErrorMapper, retryConfigProvider, errorConsumer);
    }

    public RequestTransformer(ValueSupplier<w_2> subscribeScheduler,
                              ValueSupplier<w_2> observeScheduler, H8.f_2<T, r_2<T>> onSuccessMapper,
                              H8.f_2<Throwable, r_2<T>> onErrorMapper,
                              H8.f_2<Throwable, RetryConfig> retryConfigProvider,
                              H8.e_2<Throwable> errorConsumer) {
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
    public static ValueSupplier<w_2> DEFAULT_SCHEDULER = new ValueSupplier<w_2>() {
        @Override
        public w_2 call() {
            return E8.a_2.a();
        }
    };

    /**
     * Applies the transformation to the upstream Flowable and returns a Publisher.
     *
     * @param upstream the source Flowable instance
     * @return the transformed Publisher
     */
    @Override
    public S9.a_2<T> a(h_2<T> upstream) {
        // Steps are chained in the same order in a and b: subscribe scheduler, success mapper,
        // error mapper, retry, error consumer, observe scheduler.
        return upstream.y(subscribeScheduler.call())
                .p(new H8.f_2<T, S9.a_2<T>>() {
                    @Override
                    public S9.a_2<T> apply(T baseBean) throws Exception {
                        // The mapper returns r_2, so its result is converted to this stream type
                        // here; b does the same with g().
                        return onSuccessMapper.apply(baseBean).s(io.reactivex.a_2.BUFFER);
                    }
                })
                .E(new H8.f_2<Throwable, S9.a_2<T>>() {
                    @Override
                    public S9.a_2<T> apply(Throwable throwable) throws Exception {
                        return onErrorMapper.apply(throwable).s(io.reactivex.a_2.BUFFER);
                    }
                })
                .J(new RetryWithDelay(retryConfigProvider))
                .k(errorConsumer)
                .y(observeScheduler.call());
    }

    /**
     * Applies the transformation to the upstream Observable and returns a {@link B_2}.
     *
     * @param upstream the source Observable instance
     * @return the transformed {@link B_2}
     */
    @Override
    public B_2<T> b(x_2<T> upstream) {
        return upstream.j(subscribeScheduler.call())
                .f(new H8.f_2<T, B_2<T>>() {
                    @Override
                    public B_2<T> apply(T baseBean) throws Exception {
                        return onSuccessMapper.apply(baseBean).g();
                    }
                }).k(new H8.f_2<Throwable, B_2<T>>() {
                    @Override
                    public B_2<T> apply(Throwable throwable) throws Exception {
                        return onErrorMapper.apply(throwable).g();
                    }
                })
                .m(new RetryWithDelay(retryConfigProvider))
                .e(errorConsumer)
                .j(observeScheduler.call());
    }
}
