package app.rtc

import config.NertcConfig
import config.NertcUserRepository
import com.telrolia.netrtc.bean.NERtcUserUidMapperData
import io.reactivex.Single
import io.reactivex.h_2
import app.mvp.BasePresenter
import log.Logger

/**
 * 用户名 presenter
 */
class UserNamePresenter : BasePresenter<UserView, NetRtcUserModel>() {

    override fun createPresenter(): NetRtcUserModel {
        return NetRtcUserModel()
    }

    /**
     * 根据uid 加载用户昵称
     */
    fun loadUserName(uid: Long) {
        Single.create<String> { emitter ->
            var result = "未知用户"
            for (it in NertcUserRepository.instance.getUsers()) {
                // The new config matches on accid, otherwise on uid. Users with empty names are
                // skipped, and the first match wins.
                result = if (NertcConfig.instance.isNewConfig()) {
                    if (it.accid == uid.toString() && !it.name.isNullOrEmpty()) {
                        it.name?:result
                    } else {
                        continue
                    }
                } else {
                    if (it.uid == uid.toString() && !it.name.isNullOrEmpty()) {
                        it.name?:result
                    } else {
                        continue
                    }
                }
                break
            }
            // The placeholder is emitted when no matching user has a non-empty name.
            emitter.onSuccess(result)
        }
            .subscribeOn(Y8.a_2.a())
            .observeOn(E8.a_2.a())
            .subscribe({
                view.showUserName(uid, it)
            }) {
                it.printStackTrace()
            }
            .let { compositeDisposable.add(it) }
    }

    fun loadUidsByAccounts(accountList: List<String>?) {
        // A null list gives no lookup and no view callback.
        if (accountList == null) return
        h_2.r(accountList)
            .R(Y8.a_2.a())
            .y(E8.a_2.a())
            .x { account: String ->
                var uid = -1L
                var name = "未知用户"
                for (user in NertcUserRepository.instance.getUsers()) {
                    // The first user with this account and a non-null uid decides. An empty name
                    // keeps the placeholder.
                    if (user.accid == account && user.uid != null) {
                        user.name?.let { nameLocal ->
                            if (nameLocal.isNotEmpty()) {
                                name = nameLocal
                            }
                        }
                        // A uid that is not numeric becomes -1 and is replaced below.
                        uid = user.uid?.toLongOrNull() ?: -1L
                        break
                    }
                }
                if (uid < 0) {
                    // An account without a usable uid gets the current time in milliseconds as its
                    // uid.
                    uid = System.currentTimeMillis()
                }
                Logger.e("uid转换name:$uid->$name")
                NERtcUserUidMapperData(uid = uid, name = name)
            }
            .Y()
            .subscribe({
                view.showUserMappers(it)
            }) {
                it.printStackTrace()
            }.let { compositeDisposable.add(it) }
    }
}
