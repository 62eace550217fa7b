package session

import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebStorage

/**
 * Clears the web session the app's WebViews keep: cookies and web storage. The account itself is
 * logged out by the account provider; this removes what its logout leaves behind.
 */
object SessionCleaner {

    fun clear(context: Context) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
        WebStorage.getInstance().deleteAllData()
    }
}
