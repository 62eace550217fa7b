/*
 * A presenter whose model is a new EmptyTask; it adds nothing else to BasePresenter.
 */
package presenter

import app.common3.EmptyTask
import app.mvp.BasePresenter
import app.view.BaseView

/**
 * 点对点视频通话界面的 presenter
 */
class SingleVideoCallPresenter : BasePresenter<BaseView, EmptyTask>() {

    override fun createModel(): EmptyTask {
        return EmptyTask()
    }
}
