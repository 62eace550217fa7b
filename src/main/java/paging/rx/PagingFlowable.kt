/*
 * Turns a Pager's flow into an RxJava Flowable. Conflation gives slow subscribers only the newest
 * PagingData.
 */
package paging.rx

import androidx.paging.Pager
import androidx.paging.PagingData
import io.reactivex.Flowable
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.rx2.asFlowable

fun <Key : Any, Value : Any> Pager<Key, Value>.toFlowable(): Flowable<PagingData<Value>> {
    return flow.conflate().asFlowable()
}
