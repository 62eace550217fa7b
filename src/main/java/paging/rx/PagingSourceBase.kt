package paging.rx

import N0.M_2
import io.reactivex.Single
import kotlinx.coroutines.rx2.await

abstract class PagingSourceBase<Key : Any, Value : Any> : M_2<Key, Value>() {
    abstract fun loadSingle2(params: M_2.a_2<Key>): Single<M_2.b_2<Key, Value>>

    /**
     * Final so subclasses load only through loadSingle2, and await rethrows the Single's error.
     */
    final override suspend fun e(params: M_2.a_2<Key>): M_2.b_2<Key, Value> = loadSingle2(params).await()
}
