/*
 * Base repository on InspectRepository that requires a remote source and creates a new
 * InspectLocalDataSource unless one is given.
 */
package app.data

import app.repository.InspectLocalDataSource
import app.repository.InspectRepository
import app.repository.RemoteDataSource

abstract class CachedRepository<T>(
    localDataSource: InspectLocalDataSource = InspectLocalDataSource(),
    remoteDataSource: RemoteDataSource<T>,
) : InspectRepository<T>(localDataSource, remoteDataSource)
