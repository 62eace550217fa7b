package temporaryrepository

import app.inspect.api.CydeTroApi
import app.repository.InspectRepository
import app.repository.RemoteDataSource

/** The river variant's repository of its view model: the river API, nothing of its own. */
class CydeTroTemporaryListActivityRepository : InspectRepository<CydeTroApi>(remoteDataSource = RemoteDataSource(CydeTroApi::class.java))
