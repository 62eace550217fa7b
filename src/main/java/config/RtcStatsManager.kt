/*
 * The call engine's single stats observer; release unregisters it by setting the engine's observer
 * to null.
 */
package config

import com.netease.lava.nertc.sdk.NERtcEx
import com.netease.lava.nertc.sdk.stats.NERtcStatsObserver

/**
 * 通话统计的观察者，通话界面加入房间后交给引擎
 */
object RtcStatsManager : NERtcStatsObserver {

    fun getInstance(): RtcStatsManager = this

    /**
     * 通话结束：不再接收统计
     */
    fun release() {
        NERtcEx.getInstance().setStatsObserver(null)
    }
}
