package app.cydetro.issue

import app.data.SelfDealRepository
import app.inspect.api.CydeTroApi
import app.repository.RemoteDataSource

/**
 * Binds SelfDealRepository to the CydeTroApi service; adds no members.
 */
class CydeTroApiRepository :
    SelfDealRepository<CydeTroApi>(remoteDataSource = RemoteDataSource(CydeTroApi::class.java))
