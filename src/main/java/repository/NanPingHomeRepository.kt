package repository

import app.inspect.api.CydeTroApi
import app.repository.RemoteDataSource
import com.telrolia.ecloudinspectbase.base.inspect.InspectRepository

/** The repository of the multi-river home page: the patrol records and the river API. */
class NanPingHomeRepository : InspectRepository<CydeTroApi>(remoteDataSource = RemoteDataSource(CydeTroApi::class.java))
