/*
 * Passes typed reads and writes straight to KeyValueStore, with key, default and value unchanged.
 */
package util

import storage.KeyValueStore

/**
 * 缓存工具
 */
object CacheHelper {
    fun <T> get(key: String, defaultValue: T): T {
        return KeyValueStore.get<T>(key, defaultValue)
    }

    fun <T> put(key: String, data: T?) {
        KeyValueStore.put<T>(key, data)
    }
}
