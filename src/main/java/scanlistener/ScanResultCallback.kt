package scanlistener

/**
 * The text of a scanned code, handed to the screen that opened the scanner; a screen that shows
 * scan errors (the notices' QR screen) also takes onScanError.
 */
interface ScanResultCallback {
    fun onScanResult(result: String)

    fun onScanError(errorMsg: String) {}
}
