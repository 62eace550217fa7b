/*
 * Extends InspectRepository as an open generic class, by default with a new InspectLocalDataSource
 * and no remote source.
 */
package app.data2

import app.repository.InspectLocalDataSource
import app.repository.InspectRepository
import app.repository.RemoteDataSource

open class DataRepository<T>(
    localDataSource: InspectLocalDataSource = InspectLocalDataSource(),
    remoteDataSource: RemoteDataSource<T>? = null
) : InspectRepository<T>(localDataSource, remoteDataSource) {
}
