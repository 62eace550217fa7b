/*
 * Resolves display names for users from NertcUserRepository.getUsers() on the computation
 * scheduler and delivers the results to UserView on the main thread. loadUserName matches one uid,
 * and loadUidsByAccounts turns a list of accounts into uid/name pairs. Each subscription is added
 * to the presenter's disposables, and errors are only printed.
 */
package app.rtc

import config.NertcConfig
import config.NertcUserRepository
import com.telrolia.netrtc.bean.NERtcUserUidMapperData
import io.reactivex.Single
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.mvp.BasePresenter
import log.Logger

/**
 * 用户名 presenter
 */
class UserNamePresenter : BasePresenter<UserView, NetRtcUserModel>() {

    override fun createModel(): NetRtcUserModel {
        return NetRtcUserModel()
    }

    /**
     * 根据uid 加载用户昵称
     */
    fun loadUserName(uid: Long) {
        // Emits "未知用户" when no user matches with a non-empty name.
        Single.create<String> { emitter ->
            var result = "未知用户"
            for (it in NertcUserRepository.getUsers()) {
                // isNewConfig() decides whether the uid is compared against accid or uid.
                // Non-matching users hit continue, and the first match assigns the result and
                // reaches break, so later duplicates are ignored.
                result = if (NertcConfig.isNewConfig()) {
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
            emitter.onSuccess(result)
        }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The view receives the uid it asked for, so replies to several requests can be
                // told apart.
                view.showUserName(uid, it)
            }) {
                it.printStackTrace()
            }
            .let { disposables.add(it) }
    }

    fun loadUidsByAccounts(accountList: List<String>?) {
        // A null list shows nothing, while an empty list still delivers an empty list to the view.
        if (accountList == null) return
        Observable.fromIterable(accountList)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .map { account: String ->
                var uid = -1L
                var name = "未知用户"
                for (user in NertcUserRepository.getUsers()) {
                    // Users with a null uid are skipped even when accid matches.
                    if (user.accid == account && user.uid != null) {
                        user.name?.let { nameLocal ->
                            if (nameLocal.isNotEmpty()) {
                                name = nameLocal
                            }
                        }
                        // A uid string that is not a number gives -1, which the next check
                        // replaces.
                        uid = user.uid?.toLongOrNull() ?: -1L
                        break
                    }
                }
                if (uid < 0) {
                    // An unmatched account, for example, is mapped to the current time in
                    // milliseconds and "未知用户".
                    uid = System.currentTimeMillis()
                }
                Logger.e("uid转换name:$uid->$name")
                NERtcUserUidMapperData(userId = uid, name = name)
            }
            .toList()
            .subscribe({
                // All mappings arrive in one list, in the order of accountList.
                view.showUserMappers(it)
            }) {
                it.printStackTrace()
            }.let { disposables.add(it) }
    }
}
