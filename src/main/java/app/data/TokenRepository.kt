package app.data

import app.repository.InspectLocalDataSource
import app.repository.InspectRepository
import app.repository.RemoteDataSource

abstract class TokenRepository<T>(
    localDataSource: InspectLocalDataSource = InspectLocalDataSource(),
    remoteDataSource: RemoteDataSource<T>,
) : InspectRepository<T>(localDataSource, remoteDataSource) {

    /**
     * Subclasses supply how the issue actors are obtained, as a JSON array string. The call may suspend.
     */
    abstract suspend fun fetchActors(): String
}
