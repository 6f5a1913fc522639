// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.barcode.internal.sdk.pick.ui

object BarcodePickViewSettingsDefaults {
    const val highlightSizeToTapAreaFactor = 2f
    const val iconPadding = 4f
}
