package request

import com.telrolia.ecloudinspectbase.base.BaseResponse
import log.Logger
import retrofit2.HttpException

/**
 * What a caller does with the answer of a request: [onSuccess] gets the envelope's data,
 * [onFailure] the exception (if any), the server's message and the HTTP or error code.
 */
class ResponseHandler<T> {
    @set:JvmName("assignOnSuccess")
    var onSuccess: (suspend (T) -> Unit)? = null

    @set:JvmName("assignOnFailure")
    var onFailure: (suspend (Throwable?, String?, Int?) -> Unit)? = null

    fun setOnSuccess(block: suspend (T) -> Unit) {
        onSuccess = block
    }

    fun setOnFailure(block: suspend (Throwable?, String?, Int?) -> Unit) {
        onFailure = block
    }

    /** The river variant's form: `onSuccess { data -> ... }`. */
    fun onSuccess(block: suspend (T) -> Unit) = setOnSuccess(block)

    fun onFailure(block: suspend (Throwable?, String?, Int?) -> Unit) = setOnFailure(block)
}

/**
 * Runs one request of the inspection module's Retrofit services (which answer with a
 * BaseResponse) and hands the outcome to the handler: data of a successful envelope to onSuccess,
 * an unsuccessful envelope, an HTTP error or any other failure to onFailure.
 */
object RequestExecutor {
    suspend fun <T> execute(request: suspend () -> BaseResponse<T>, response: ResponseHandler<T>.() -> Unit) {
        val handler = ResponseHandler<T>().apply(response)
        try {
            val result = request()
            if (result.success && result.data != null) {
                handler.onSuccess?.invoke(result.data)
            } else {
                val message = result.error?.errorText ?: result.message?.toString()
                handler.onFailure?.invoke(null, message, result.error?.errorCode ?: result.error?.httpStatusCode)
            }
        } catch (e: HttpException) {
            Logger.e("请求失败:${e.code()}")
            handler.onFailure?.invoke(e, e.message(), e.code())
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            handler.onFailure?.invoke(e, e.message, null)
        }
    }
}

/** The same as RequestExecutor.execute, in the DSL form `retrofit(request = {...}, response = {...})`. */
suspend fun <T> retrofit(request: suspend () -> BaseResponse<T>, response: ResponseHandler<T>.() -> Unit) =
    RequestExecutor.execute(request, response)
