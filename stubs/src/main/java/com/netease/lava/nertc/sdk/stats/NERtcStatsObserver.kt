// Stand-in for the NERtc engine's statistics observer (not served); the stand-in engine keeps the
// observer it is given and measures nothing.
package com.netease.lava.nertc.sdk.stats

interface NERtcStatsObserver
