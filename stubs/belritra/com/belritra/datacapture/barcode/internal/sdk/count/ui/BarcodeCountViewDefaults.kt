// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.barcode.internal.sdk.count.ui

object BarcodeCountViewDefaults {
    const val shouldShowExitButton = true
    const val singleScanButtonContentDescription = "Single scan"
    const val shouldShowClearHighlightsButton = false
    const val clearHighlightsButtonText = "Clear screen"
    const val listButtonContentDescription = "List"
}
