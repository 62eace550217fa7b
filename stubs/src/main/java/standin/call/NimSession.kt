// Stand-in for one client of the NIM IM SDK (not served) on one phone: its options, login state
// and observers, and the services the app asks NIMClient for, all answered by the in-process
// server SignalServer. Answers and events reach the app on the main thread, as the SDK hands them.
// NIMClient is the app's client; a test that plays another phone opens its own with open().
package standin.call

import android.os.Handler
import android.os.Looper
import com.netease.nimlib.sdk.InvocationFuture
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.avsignalling.SignallingService
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent
import com.netease.nimlib.sdk.avsignalling.model.JoinAndAcceptParam
import com.netease.nimlib.sdk.avsignalling.model.JoinAndAcceptResult
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver
import com.netease.nimlib.sdk.mixpush.MixPushService
import com.netease.nimlib.sdk.mixpush.MixPushServiceObserve
import com.netease.nimlib.sdk.mixpush.model.MixPushToken
import java.util.concurrent.CopyOnWriteArrayList

class NimSession private constructor() : AuthService, AuthServiceObserver, SignallingService,
    SignallingServiceObserver, SdkLifecycleObserver, MixPushService, MixPushServiceObserve {

    companion object {
        /** The NIM server's code for a wrong account, token or app key. */
        const val LOGIN_REFUSED = 302
        private var app = NimSession()

        @JvmStatic
        fun app() = app

        /** A client of another phone, for a test that plays the other side of a call. */
        @JvmStatic
        fun open() = NimSession()

        /** A new process on every phone: the app's client and the server start empty. */
        @JvmStatic
        fun reset() {
            app = NimSession()
            SignalServer.reset()
        }
    }

    private val main = Handler(Looper.getMainLooper())
    private var options: SDKOptions? = null
    private var initialized = false
    private var account: String? = null
    private var status = StatusCode.UNLOGIN
    private val statusObservers = CopyOnWriteArrayList<Observer<StatusCode>>()
    private val initObservers = CopyOnWriteArrayList<Observer<Boolean>>()
    private val onlineObservers = CopyOnWriteArrayList<Observer<ChannelCommonEvent>>()
    private val offlineObservers = CopyOnWriteArrayList<Observer<ArrayList<ChannelCommonEvent>>>()

    fun config(options: SDKOptions?, info: LoginInfo?) {
        this.options = options
        info?.let { login(it) }
    }

    fun initSDK() {
        initialized = true
        initObservers.forEach { main.post { it.onEvent(true) } }
    }

    fun <T> getService(service: Class<T>): T = service.cast(this)

    fun getStatus() = status

    /** The account this client is logged in as (null when it is not). */
    fun account() = account

    override fun login(info: LoginInfo): InvocationFuture<LoginInfo> {
        val key = info.appKey ?: options?.appKey
        if (info.account.isNullOrEmpty() || info.token.isNullOrEmpty() || key.isNullOrEmpty()) {
            return InvocationFuture { callback -> main.post { callback.onFailed(LOGIN_REFUSED) } }
        }
        account?.let { SignalServer.logout(it, this) }
        account = info.account
        val waiting = SignalServer.login(info.account, this)
        changeStatus(StatusCode.LOGINED)
        return InvocationFuture { callback ->
            main.post { callback.onSuccess(info) }
            if (waiting.isNotEmpty()) {
                main.post { offlineObservers.forEach { it.onEvent(ArrayList(waiting)) } }
            }
        }
    }

    override fun logout() {
        account?.let { SignalServer.logout(it, this) }
        account = null
        changeStatus(StatusCode.UNLOGIN)
    }

    internal fun kickedOut() {
        account = null
        changeStatus(StatusCode.KICKOUT)
    }

    private fun changeStatus(code: StatusCode) {
        status = code
        statusObservers.forEach { main.post { it.onEvent(code) } }
    }

    internal fun received(event: ChannelCommonEvent) {
        main.post { onlineObservers.forEach { it.onEvent(event) } }
    }

    /** Runs the request on the server now and answers it on the main thread. */
    private fun <T> request(work: (String) -> T): InvocationFuture<T> {
        val result = runCatching { work(account ?: throw IllegalStateException("not logged in")) }
        return InvocationFuture { callback ->
            main.post {
                result.fold({ callback.onSuccess(it) }, {
                    if (it is SignalServer.Failure) callback.onFailed(it.code) else callback.onException(it)
                })
            }
        }
    }

    override fun create(type: ChannelType, channelName: String, ext: String?) =
        request { SignalServer.create(channelName) }

    override fun join(channelId: String, uid: Long, ext: String?, offlineEnabled: Boolean) =
        request { SignalServer.join(it, channelId, uid) }

    override fun leave(channelId: String, offlineEnabled: Boolean, ext: String?): InvocationFuture<Void?> =
        request { SignalServer.leave(it, channelId, offlineEnabled, ext); null }

    override fun close(channelId: String, offlineEnabled: Boolean, ext: String?): InvocationFuture<Void?> =
        request { SignalServer.close(it, channelId, offlineEnabled, ext); null }

    override fun invite(param: InviteParamBuilder): InvocationFuture<Void?> =
        request { SignalServer.invite(it, param); null }

    override fun cancelInvite(param: InviteParamBuilder): InvocationFuture<Void?> =
        request { SignalServer.cancelInvite(it, param); null }

    override fun rejectInvite(param: InviteParamBuilder): InvocationFuture<Void?> =
        request { SignalServer.answer(it, param.channelId, param.account, param.requestId, false, param.customInfo); null }

    override fun joinAndAccept(param: JoinAndAcceptParam) =
        request { JoinAndAcceptResult(SignalServer.answer(it, param.channelId, param.account, param.requestId, true, null)!!) }

    override fun observeOnlineStatus(observer: Observer<StatusCode>, register: Boolean) = observe(statusObservers, observer, register)

    override fun observeMainProcessInitCompleteResult(observer: Observer<Boolean>, register: Boolean) {
        observe(initObservers, observer, register)
        if (register && initialized) {
            main.post { observer.onEvent(true) }
        }
    }

    override fun observeOnlineNotification(observer: Observer<ChannelCommonEvent>, register: Boolean) =
        observe(onlineObservers, observer, register)

    override fun observeOfflineNotification(observer: Observer<ArrayList<ChannelCommonEvent>>, register: Boolean) =
        observe(offlineObservers, observer, register)

    private fun <T> observe(list: MutableList<T>, observer: T, register: Boolean) {
        if (!register) {
            list.remove(observer)
        } else if (!list.contains(observer)) {
            list.add(observer)
        }
    }

    // vendor push services do not exist here: no token is ever handed out
    override fun registerPush(enable: Boolean) {
    }

    override fun observeMixPushToken(observer: Observer<MixPushToken>, register: Boolean) {
    }
}
