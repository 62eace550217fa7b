/*
 * Exposes InspectDatabase.getInstance(), fetched on first access to the database property.
 */
package app.repository

import com.telrolia.ecloudinspectbase.database.InspectDatabase

open class InspectLocalDataSource {
    val database by lazy {
        InspectDatabase.getInstance()
    }
}
