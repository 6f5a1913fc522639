// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.barcode.internal.module.pick.ui.highlightstyle

import com.belritra.datacapture.barcode.pick.capture.BarcodePickState

interface BarcodePickIcon

/** The icons set on a highlight style, by state; a state without one answers null. */
class BarcodePickHighlightStyleIconsHolder {
    val pickIcons = mutableMapOf<BarcodePickState, BarcodePickIcon>()
    val highlightIcons = mutableMapOf<BarcodePickState, BarcodePickIcon>()

    fun getPickIcon(state: BarcodePickState): BarcodePickIcon? = pickIcons[state]
    fun getHighlightIcon(state: BarcodePickState): BarcodePickIcon? = highlightIcons[state]
}
