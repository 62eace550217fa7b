package sqlite

import android.content.ContentValues
import android.database.Cursor
import android.database.SQLException
import android.os.CancellationSignal
import android.util.Pair

import java.io.Closeable

/**
 * A database abstraction.
 */
@Suppress("NewApi", "unused")
interface SupportDatabase : Closeable {
    val isDbLockedByCurrentThread: Boolean

    /**
     * Pair each call with endTransaction, usually in a finally block, so the transaction is closed
     * even if the body throws.
     */
    fun beginTransaction()

    fun endTransaction()

    fun setTransactionSuccessful()

    /**
     * Takes no bind arguments and may return null, so callers must check the cursor.
     */
    fun rawQuery(query: String): Cursor?

    fun query(query: SupportSQLiteQuery): Cursor?

    fun query(query: SupportSQLiteQuery, cancellationSignal: CancellationSignal): Cursor?

    fun yieldIfContended()

    @Throws(SQLException::class)
    fun execSQL(sql: String)

    /**
     * Both the array and its elements are non-null here, unlike SimpleSQLiteQuery, where a null
     * element binds SQL NULL.
     */
    @Throws(SQLException::class)
    fun execSQLWithArgs(sql: String, bindArgs: Array<Any>)

    fun updateWithOnConflict(table: String, conflictAlgorithm: Int, values: ContentValues,
                             whereClause: String, whereArgs: Array<Any>): Int

    /**
     * Returns the path to the database file.
     *
     * @return The path to the database file.
     */
    val path: String

    /**
     * Returns true if the current database connection is open for reading only.
     *
     * @return True if the current database connection is open for reading only.
     */
    val isReadOnly: Boolean


    /**
     * Returns true if the database is currently open.
     *
     * @return True if the database is currently open.
     */
    val isOpen: Boolean


    /**
     * Compiles an SQL statement into a reusable pre-compiled statement object.
     *
     * @param sql The SQL statement to pre-compile.
     *
     * @return An [SQLiteStatement] object containing the pre-compiled SQL statement.
     */
    fun prepare(sql: String): SQLiteStatement

    /**
     * Return the list of attached databases.
     *
     * @return the list of attached databases.
     */
    val attachedDbs: List<Pair<String, String>>
}
