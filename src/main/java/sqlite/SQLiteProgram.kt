package sqlite

import java.io.Closeable

/**
 * A base SQLite program to which values can be bound.
 */
interface SQLiteProgram : Closeable {
    /**
     * Bind a String value.
     * @param index The 1-based index to the parameter to be bound.
     * @param value The value to be bound.
     */
    fun bindString(index: Int, value: String)

    /**
     * Bind a long value.
     * @param index The 1-based index to the parameter to be bound.
     * @param value The value to be bound.
     */
    fun bindLong(index: Int, value: Long)

    /**
     * Bind a double value.
     * @param index The 1-based index to the parameter to be bound.
     * @param value The value to be bound.
     */
    fun bindDouble(index: Int, value: Double)

    /**
     * Bind a byte array value.
     * @param index The 1-based index to the parameter to be bound.
     * @param value The value to be bound.
     */
    fun bindBlob(index: Int, value: ByteArray)

    /**
     * Bind a NULL value.
     * @param index The 1-based index to the parameter to be bound.
     */
    fun bindNull(index: Int)

}
