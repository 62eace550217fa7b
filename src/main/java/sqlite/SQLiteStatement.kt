package sqlite

/**
 * A pre-compiled statement that can be reused.
 *
 * see SupportDatabase.prepare
 */
interface SQLiteStatement : SQLiteProgram {

    /**
     * Execute this SQL statement and return a single long result.
     */
    fun simpleQueryForLong(): Long

    /**
     * Execute this SQL statement and return the number of rows affected.
     */
    fun executeUpdateDelete(): Int
}
