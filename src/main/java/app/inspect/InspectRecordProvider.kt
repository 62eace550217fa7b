/*
 * Binds InspectRepository to InspectApi through a RemoteDataSource, adding no members.
 */
package app.inspect

import inspect.InspectApi
import com.telrolia.ecloudinspectbase.base.inspect.InspectRepository
import app.repository.RemoteDataSource

class InspectRecordProvider :
            InspectRepository<InspectApi>(remoteDataSource = RemoteDataSource(InspectApi::class.java))
