package repo

import app.inspect.api.CydeTroApi
import app.repository.InspectRepository
import app.repository.RemoteDataSource

/** The river variant's repository of its view model: the river API, nothing of its own. */
class NanPingIssueAssignFragmentRepository : InspectRepository<CydeTroApi>(remoteDataSource = RemoteDataSource(CydeTroApi::class.java))
