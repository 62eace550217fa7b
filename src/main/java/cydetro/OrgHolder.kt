package cydetro

import app.inspect.cydetro.InspectRuleReader

/** The signed-in user's part in the river organisation. */
object OrgHolder {

    /** An inspection officer (job id 29 in the patrol user info) has the officer's finishing rules. */
    fun isInspectOfficer(): Boolean = InspectRuleReader.checkJobId()
}
