/*
 * Holds process-wide singletons filled by init, which must run before any read of application,
 * gson or prettyGson, since these lateinit fields throw until assigned.
 */
package app.core

import android.app.Application
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import storage.KeyValueStore
import util.ModuleInitializer
import util.PermissionBuilder

/**
 * 应用全局配置和初始化
 */
object AppConfig {

    lateinit var application: Application

    lateinit var gson: Gson
        private set

    lateinit var prettyGson: Gson
        private set

    var serverUrl: String = "http://192.168.116.61:19000/"

    var appKey: String = "YOUR_APP_KEY"

    fun init(app: Application) {
        application = app
        // Lenient parsing accepts malformed JSON, and the second instance also writes maps whose
        // keys are objects as arrays of entries.
        gson = GsonBuilder()
            .setLenient()
            .create()
        prettyGson = GsonBuilder()
            .setPrettyPrinting()
            .enableComplexMapKeySerialization()
            .create()

        KeyValueStore.with(app)
            .init()

        PermissionBuilder.init(app)

        ModuleInitializer.init(app)
    }
}
