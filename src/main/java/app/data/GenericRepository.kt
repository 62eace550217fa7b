/*
 * Untyped InspectRepository that explicitly passes null as its remote data source.
 */
package app.data

import app.repository.InspectRepository

class GenericRepository : InspectRepository<Any>(remoteDataSource = null)
