/*
 * Lets paging sources be written with RxJava: subclasses return a Single, and the final load
 * suspends until it emits its result or error.
 */
package paging.rx

import androidx.paging.PagingSource
import io.reactivex.Single
import kotlinx.coroutines.rx2.await

abstract class PagingSourceBase<Key : Any, Value : Any> : PagingSource<Key, Value>() {
    abstract fun loadSingle2(params: PagingSource.LoadParams<Key>): Single<PagingSource.LoadResult<Key, Value>>

    final override suspend fun load(params: PagingSource.LoadParams<Key>): PagingSource.LoadResult<Key, Value> = loadSingle2(params).await()
}
