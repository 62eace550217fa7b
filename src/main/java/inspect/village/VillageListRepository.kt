package inspect.village

import app.repository.RemoteDataSource
import com.telrolia.ecloudinspectbase.base.inspect.InspectRepository as BaseInspectRepository
import inspect.InspectApi

/**
 * 巡检地点列表数据仓库
 */
class VillageListRepository : BaseInspectRepository<InspectApi>(remoteDataSource = RemoteDataSource(InspectApi::class.java)) {

}
