// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.core.ui

import android.content.Context
import android.widget.FrameLayout
import com.belritra.datacapture.core.capture.DataCaptureContext

/** The camera preview; the stand-in is an empty view. */
class DataCaptureView private constructor(context: Context) : FrameLayout(context) {
    companion object {
        @JvmStatic
        fun newInstance(context: Context, dataCaptureContext: DataCaptureContext) = DataCaptureView(context)
    }
}
