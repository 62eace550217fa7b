package paging.rx

import N0.H_2
import N0.J_2
import io.reactivex.Flowable
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.rx2.asFlowable

fun <Key : Any, Value : Any> H_2<Key, Value>.toFlowable(): Flowable<J_2<Value>> {
    // conflate keeps only the newest value when the subscriber lags, so intermediate ones are
    // dropped.
    return a().conflate().asFlowable()
}
