/*
 * Handles each tracking session update by timestamping the last add or removal, and fires
 * onStableCallback when a later update brings no change, a non-empty set and enough elapsed time.
 */
package com.belritra.datacapture.barcode

import com.belritra.datacapture.barcode.tracking.capture.BarcodeTracking
import com.belritra.datacapture.barcode.tracking.capture.BarcodeTrackingListener
import com.belritra.datacapture.barcode.tracking.capture.BarcodeTrackingSession
import com.belritra.datacapture.core.data.FrameData

// Runs the callback once the tracked barcodes have stayed unchanged for delayMillis.
class BarcodeTrackingIdleNotifier : BarcodeTrackingListener {

    var onStableCallback: Runnable? = null
    var delayMillis: Long = 1500
    /**
     * -1 means there is no reference point. The next update only records a timestamp, so after the
     * callback fires the quiet period starts over.
     */
    private var lastChangeTimestamp: Long = -1

    override fun onSessionUpdated(
        mode: BarcodeTracking,
        session: BarcodeTrackingSession,
        data: FrameData
    ) {
        val now = System.currentTimeMillis()

        if (session.addedTrackedBarcodes.isNotEmpty() || session.removedTrackedBarcodes.isNotEmpty() || lastChangeTimestamp == -1L) {
            lastChangeTimestamp = now
            return
        }

        val isEmpty = session.trackedBarcodes.isEmpty()
        // Example: a change at 1000 ms with the default delay of 1500 fires on the first unchanged
        // update at or after 2500 ms. An empty set never fires, but it keeps the timestamp.
        if (!isEmpty && now - lastChangeTimestamp >= delayMillis) {
            onStableCallback?.run()
            lastChangeTimestamp = -1
        }
    }
}
