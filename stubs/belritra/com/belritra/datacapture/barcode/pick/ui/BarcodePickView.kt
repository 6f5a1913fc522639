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
    val drawDebugInfo = false
    val minimumHighlightWidthPx = 24f
    val minimumHighlightHeightPx = 24f
    val filterHighlightSettings: Any? = null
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

/** The pick view; the SDK renders with the parts it is built from, the stand-in keeps its drawer. */
class BarcodePickView(
    context: Context,
    parentView: ViewGroup,
    dataCaptureContext: DataCaptureContext,
    mode: BarcodePick,
    viewSettings: BarcodePickViewSettings,
    cameraManager: Any,
    elementsCache: BarcodePickElementsCache,
    val highlightDrawer: BarcodePickDrawer,
    dataCaptureViewWrapper: View,
    shutterButtonWrapper: Any,
    exitButtonWrapper: Any,
    guidanceHandler: Any,
    overlay: Any
)
