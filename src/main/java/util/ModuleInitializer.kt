/*
 * Publishes whether the device has a default network as LiveData. init posts a first state from
 * the current active network, then registers a default-network callback that posts CONNECTED on
 * onAvailable and DISCONNECTED on onLost. getNetworkState hands out the same holder read-only, so
 * observers get no value until init has run.
 */
package util

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telrolia.ecloudinspectbase.bean.state.NetworkState

/**
 * The inspection module's start-up (AppConfig.init): follows the device's network and hands its
 * state to the screens (BaseActivity, BaseFragment).
 */
object ModuleInitializer {

    val instance: ModuleInitializer get() = this

    private val networkState = MutableLiveData<NetworkState>()

    fun init(app: Application) {
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // postValue, not setValue, because init and the network callbacks need not run on the main
        // thread; if several posts arrive before the main thread runs, observers see only the last
        // one.
        networkState.postValue(if (manager.activeNetwork != null) NetworkState.CONNECTED else NetworkState.DISCONNECTED)
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = networkState.postValue(NetworkState.CONNECTED)

            override fun onLost(network: Network) = networkState.postValue(NetworkState.DISCONNECTED)
        })
    }

    fun getNetworkState(): LiveData<NetworkState> = networkState
}
