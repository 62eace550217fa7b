package paging.rx

import N0.H_2
import N0.J_2
import io.reactivex.Flowable

object PagingRx {
    /**
     * JvmStatic lets Java call PagingRx.toFlowable(source) without going through INSTANCE.
     */
    @JvmStatic
    fun <Key : Any, Value : Any> toFlowable(
        pagingSource: H_2<Key, Value>
    ): Flowable<J_2<Value>> = pagingSource.toFlowable()
}
