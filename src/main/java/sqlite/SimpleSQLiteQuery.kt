package sqlite

import android.annotation.SuppressLint

/**
 * An easy to use wrapper for the [SupportSQLiteQuery] interface.
 * <p>
 * If your query has bind arguments, use the constructor that takes them.
 * If you don't have any arguments, you can use the constructor that only takes the query.
 */
class SimpleSQLiteQuery : SupportSQLiteQuery {
    /**
     * Null means the query has no bind arguments; bindTo then binds nothing.
     */
    private val bindArgs: Array<Any?>?
    override val sql: String

    /**
     * Creates an SQLiteQuery with the given SQL and bind arguments.
     * When [bindTo] is called, the statement is bound to these arguments.
     * @param query The SQL query to execute. Can have bind arguments.
     * @param bindArgs The list of bind arguments to bind to the query.
     */
    constructor(query: String, bindArgs: Array<Any?>?) {
        sql = query
        this.bindArgs = bindArgs
    }

    /**
     * Constructs an SQLiteQuery with the given query and no bindArgs.
     * <p>
     * Use this if your query does not have any bind arguments.
     *
     * @param query The SQL query to execute.
     */
    constructor(query: String) : this(query, null)

    override fun bindTo(statement: SQLiteProgram) {
        bindAll(statement, bindArgs)
    }

    companion object {
        /**
         * Binds the given arguments to the program statement.
         * @param statement The sqlite program
         * @param bindArgs The list of bind arguments
         */
        @JvmStatic
        @SuppressLint("SyntheticAccessor")
        fun bindAll(statement: SQLiteProgram, bindArgs: Array<Any?>?) {
            // With no arguments nothing is bound, so any placeholders in the SQL stay unset.
            if (bindArgs == null) {
                return
            }
            val size = bindArgs.size
            for (i in 0 until size) {
                val arg = bindArgs[i]
                // SQLite bind indices are 1-based, so array element 0 binds to ?1 and element 2
                // binds to ?3.
                bindArg(statement, i + 1, arg)
            }
        }

        /**
         * Binds the given argument to the program statement with the given index.
         * @param statement The sqlite program
         * @param index The 1-based bind index
         * @param arg The value of the argument to be bound
         */
        fun bindArg(statement: SQLiteProgram, index: Int, arg: Any?) {
            // Null is checked first because none of the type checks below match null; it is bound
            // as SQL NULL.
            if (arg == null) {
                statement.bindNull(index)
            } else if (arg is ByteArray) {
                statement.bindBlob(index, arg)
            } else if (arg is Float) {
                // Float is widened to Double, so 0.1f is bound as about 0.10000000149, not 0.1.
                statement.bindDouble(index, arg.toDouble())
            } else if (arg is Double) {
                statement.bindDouble(index, arg)
            } else if (arg is Long) {
                statement.bindLong(index, arg)
            } else if (arg is Int) {
                // Int, Short and Byte widen to Long without loss.
                statement.bindLong(index, arg.toLong())
            } else if (arg is Short) {
                statement.bindLong(index, arg.toLong())
            } else if (arg is Byte) {
                statement.bindLong(index, arg.toLong())
            } else if (arg is String) {
                statement.bindString(index, arg)
            } else if (arg is Boolean) {
                // Booleans are bound as 1 or 0.
                val bool = arg
                statement.bindLong(index, (if (bool) 1 else 0).toLong())
            } else {
                // Any other type, such as Char or a List, throws; arguments at lower indices have
                // already been bound by then.
                throw IllegalArgumentException(
                        "Cannot bind " + arg + " at index " + index + " "
                                + "Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String")
            }
        }
    }
}
