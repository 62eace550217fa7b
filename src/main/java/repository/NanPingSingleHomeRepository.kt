package repository

import app.inspect.api.CydeTroApi
import app.repository.InspectRepository
import app.repository.RemoteDataSource

/** The river variant's repository of its view model: the river API, nothing of its own. */
class NanPingSingleHomeRepository : InspectRepository<CydeTroApi>(remoteDataSource = RemoteDataSource(CydeTroApi::class.java))
