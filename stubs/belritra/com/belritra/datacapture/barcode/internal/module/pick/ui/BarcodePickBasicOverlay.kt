// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.barcode.internal.module.pick.ui

import android.content.Context
import android.view.View
import com.belritra.datacapture.barcode.pick.capture.BarcodePick
import com.belritra.datacapture.barcode.pick.ui.BarcodePickViewSettings

class BarcodePickBasicOverlay(context: Context, mode: BarcodePick, viewSettings: BarcodePickViewSettings) : View(context)
