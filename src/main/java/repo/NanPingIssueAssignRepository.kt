package repo

import app.data.CachedRepository
import app.inspect.api.CydeTroApi
import app.repository.RemoteDataSource

/** The repository of the assign screen: the river API. */
class NanPingIssueAssignRepository : CachedRepository<CydeTroApi>(remoteDataSource = RemoteDataSource(CydeTroApi::class.java))
