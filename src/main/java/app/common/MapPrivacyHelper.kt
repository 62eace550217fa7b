/*
 * Records that the privacy notice was shown and consent given, for both the map SDK and the
 * location client, each of which keeps its own flags.
 */
package app.common

import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.MapsInitializer

object MapPrivacyHelper {
    fun updateMapPrivacy() {
        MapsInitializer.updatePrivacyShow(AppGlobals.application, true, true);
        MapsInitializer.updatePrivacyAgree(AppGlobals.application, true);

        AMapLocationClient.updatePrivacyShow(AppGlobals.application, true, true)
        AMapLocationClient.updatePrivacyAgree(AppGlobals.application, true)
    }
}
