// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.barcode.ui.overlay

import com.belritra.datacapture.barcode.capture.BarcodeCapture
import com.belritra.datacapture.core.ui.DataCaptureView
import com.belritra.datacapture.core.ui.viewfinder.Viewfinder

/** Draws recognized codes over the preview; the stand-in keeps its viewfinder. */
class BarcodeCaptureOverlay private constructor() {
    var viewfinder: Viewfinder? = null

    companion object {
        @JvmStatic
        fun newInstance(barcodeCapture: BarcodeCapture, view: DataCaptureView?) = BarcodeCaptureOverlay()
    }
}
