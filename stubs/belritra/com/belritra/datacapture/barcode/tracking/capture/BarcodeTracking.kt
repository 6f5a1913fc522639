// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.barcode.tracking.capture

import com.belritra.datacapture.core.data.FrameData

class BarcodeTracking

class TrackedBarcode

/** One frame's tracking state: the barcodes added and removed (by identifier) and all tracked. */
class BarcodeTrackingSession(
    val addedTrackedBarcodes: List<TrackedBarcode>,
    val removedTrackedBarcodes: List<Int>,
    val trackedBarcodes: Map<Int, TrackedBarcode>
)

interface BarcodeTrackingListener {
    fun onSessionUpdated(mode: BarcodeTracking, session: BarcodeTrackingSession, data: FrameData)
}
