package scanlistener

/**
 * The text of a scanned code, handed to the screen that opened the scanner.
 */
interface ScanResultCallback {
    fun onScanResult(result: String)
}
