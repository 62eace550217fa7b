package app.rtc

import com.telrolia.netrtc.bean.NERtcUserUidMapperData
import app.view.BaseView

/**
 * Display callbacks that UserNamePresenter invokes on the main thread with resolved names.
 */
interface UserView : BaseView {
    // 显示用户昵称使用
    fun showUserName(userId: Long, name: String)

    /**
     * 界面显示对应关系
     */
    fun showUserMappers(userWrapper: List<NERtcUserUidMapperData>)
}
