package util

import entity.InspectRecord

/**
 * A variant's server call that deletes a patrol there (a draft the user throws away).
 */
abstract class ApiSource {
    val instance: ApiSource get() = this

    abstract suspend fun deleteInspect(inspect: InspectRecord): Boolean
}
