// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.barcode.internal.module.pick.ui.highlightstyle.elementsprovider

import com.belritra.datacapture.barcode.PickHighlightElement
import com.belritra.datacapture.barcode.pick.capture.BarcodePickState

interface BarcodePickStyleElement

interface BarcodePickStyleElementProvider<T : BarcodePickStyleElement>

interface BarcodePickElementsCache {
    fun getCachedView(itemData: String?, state: BarcodePickState, secondaryState: BarcodePickState?): PickHighlightElement?
    fun onCacheEntryRemoved(itemData: String)
    fun onCacheEntryReset(itemData: String)
    fun requestView(itemData: String, enrichment: String?, state: BarcodePickState, whenDone: () -> Unit)
}
