/*
 * Resolves pick and highlight icons for a state from an override holder. It falls back to a
 * default provider whenever the override returns the DefaultPickIcon marker, and otherwise returns
 * the override's result unchanged.
 */
package com.belritra.datacapture.barcode

import com.belritra.datacapture.barcode.internal.module.pick.ui.highlightstyle.BarcodePickHighlightStyleIconsHolder
import com.belritra.datacapture.barcode.internal.module.pick.ui.highlightstyle.BarcodePickIcon
import com.belritra.datacapture.barcode.pick.capture.BarcodePickState

internal class BarcodePickIconFallback(
    private val overrides: BarcodePickHighlightStyleIconsHolder,
    private val defaultsProvider: BarcodePickIconProvider
) : BarcodePickIconProvider {

    override fun getPickIcon(state: BarcodePickState): BarcodePickIcon? {
        val pickIcon = overrides.getPickIcon(state)
        // Only the marker triggers the fallback, so a null override means no icon rather than the
        // default icon.
        return if (pickIcon == DefaultPickIcon) {
            defaultsProvider.getPickIcon(state)
        } else {
            pickIcon
        }
    }

    override fun getHighlightIcon(state: BarcodePickState): BarcodePickIcon? {
        val pickIcon = overrides.getHighlightIcon(state)
        return if (pickIcon == DefaultPickIcon) {
            defaultsProvider.getHighlightIcon(state)
        } else {
            pickIcon
        }
    }
}
