package sqlite

/**
 * A query with typed bindings: its SQL and a way to bind its arguments to a [SQLiteProgram].
 */
interface SupportSQLiteQuery {
    /**
     * The SQL query, with its bind placeholders.
     */
    val sql: String

    /**
     * Binds the query's arguments to the given program.
     */
    fun bindTo(statement: SQLiteProgram)
}
