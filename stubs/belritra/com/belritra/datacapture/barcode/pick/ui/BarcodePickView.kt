// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.barcode.pick.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.belritra.datacapture.barcode.internal.module.pick.ui.highlightdrawer.BarcodePickDrawer
import com.belritra.datacapture.barcode.internal.module.pick.ui.highlightstyle.BarcodePickHighlightStyleIconsHolder
import com.belritra.datacapture.barcode.internal.module.pick.ui.highlightstyle.elementsprovider.BarcodePickElementsCache
import com.belritra.datacapture.barcode.pick.capture.BarcodePick
import com.belritra.datacapture.barcode.pick.capture.BarcodePickState
import com.belritra.datacapture.core.capture.DataCaptureContext

sealed class BarcodePickViewHighlightStyle {
    class Dot : BarcodePickViewHighlightStyle()
    class Rectangular : BarcodePickViewHighlightStyle()
    class DotWithIcons(val asyncStyleProvider: Any? = null, val styleResponseCacheEnabled: Boolean = false) :
        BarcodePickViewHighlightStyle() {
        val _iconsHolder = BarcodePickHighlightStyleIconsHolder()
    }
    class RectangularWithIcons(val asyncStyleProvider: Any? = null, val styleResponseCacheEnabled: Boolean = false) :
        BarcodePickViewHighlightStyle() {
        val _iconsHolder = BarcodePickHighlightStyleIconsHolder()
    }
    class CustomView(
        val asyncCustomViewProvider: BarcodePickViewHighlightStyleCustomViewProvider? = null,
        val fitViewsToBarcode: Boolean = false
    ) : BarcodePickViewHighlightStyle()
}

class BarcodePickViewSettings(val highlightStyle: BarcodePickViewHighlightStyle) {
    var drawDebugInfo = false
    var minimumHighlightWidthPx = 24f
    var minimumHighlightHeightPx = 24f
    var filterHighlightSettings: Any? = null
    fun maxIconSize() = 48f
    fun minIconSize() = 16f
}

class BarcodePickViewHighlightStyleRequest(val itemData: String, val enrichment: String?, val state: BarcodePickState)

interface BarcodePickViewHighlightStyleCustomViewCallback {
    fun onCustomViewReady(view: View?)
}

fun interface BarcodePickViewHighlightStyleCustomViewProvider {
    fun customViewForRequest(request: BarcodePickViewHighlightStyleRequest, callback: BarcodePickViewHighlightStyleCustomViewCallback)
}

/** The pick view; the stand-in holds the parts it was built from (the SDK renders with them). */
class BarcodePickView(
    val context: Context,
    val parentView: ViewGroup,
    val dataCaptureContext: DataCaptureContext,
    val mode: BarcodePick,
    val viewSettings: BarcodePickViewSettings,
    val cameraManager: Any,
    val elementsCache: BarcodePickElementsCache,
    val highlightDrawer: BarcodePickDrawer,
    val dataCaptureViewWrapper: View,
    val shutterButtonWrapper: Any,
    val exitButtonWrapper: Any,
    val guidanceHandler: Any,
    val overlay: Any
)
