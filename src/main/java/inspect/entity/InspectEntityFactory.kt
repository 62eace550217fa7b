/*
 * A presenter whose createModel returns a new InspectEntity on each call.
 */
package inspect.entity

import app.mvp.BasePresenter
import app.view.BaseView

/**
 * 巡检模块EmptyTask的Presenter工厂
 */
class InspectEntityFactory : BasePresenter<BaseView, InspectEntity>() {

    override fun createModel(): InspectEntity {
        return InspectEntity()
    }
}
