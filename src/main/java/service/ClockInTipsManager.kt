package service

/**
 * Whether the "you are inside a clock-in point's range" tip has been shown since the user last
 * closed it (the patrol page shows it, and clears the mark when the tip is dismissed).
 */
object ClockInTipsManager {
    @Volatile
    private var tipsShown = false

    fun isTipsShown(): Boolean = tipsShown

    fun markTipsShown() {
        tipsShown = true
    }

    fun reset() {
        tipsShown = false
    }
}
