/*
 * Static wrapper that lets Java callers convert a Pager into a Flowable.
 */
package paging.rx

import androidx.paging.Pager
import androidx.paging.PagingData
import io.reactivex.Flowable

object PagingRx {
    @JvmStatic
    fun <Key : Any, Value : Any> toFlowable(
        pagingSource: Pager<Key, Value>
    ): Flowable<PagingData<Value>> = pagingSource.toFlowable()
}
