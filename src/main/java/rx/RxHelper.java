/*
 * Ends an RxJava Flowable when its lifecycle owner is destroyed: a lifecycle observer passes
 * ON_DESTROY into a processor, and the returned transformer waits on that processor.
 */
package rx;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.FlowableTransformer;
import io.reactivex.processors.BehaviorProcessor;

/**
 * Rx 与界面生命周期的绑定
 */
public final class RxHelper {
    private RxHelper() {
    }

    /**
     * 界面销毁时结束数据流（在主线程调用）
     */
    public static <T> FlowableTransformer<T, T> bindLifecycle(LifecycleOwner owner) {
        BehaviorProcessor<Lifecycle.Event> destroyed = BehaviorProcessor.create();
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                destroyed.onNext(event);
            }
        });
        // takeUntil completes the stream once destroyed emits, and a BehaviorProcessor keeps that
        // event, so a stream composed after destruction ends as soon as it is subscribed.
        return upstream -> upstream.takeUntil(destroyed);
    }
}
