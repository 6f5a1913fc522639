/*
 * Fans every highlight-drawer call out to a fixed list of BarcodePickDrawer instances, so callers
 * can treat several drawers as one. Each call goes to the drawers in list order with the same
 * arguments. Nothing is filtered or caught, so an exception from one drawer ends the loop before
 * the later drawers run.
 */
package com.belritra.datacapture.barcode

import com.belritra.datacapture.barcode.internal.module.pick.ui.highlightdrawer.BarcodePickDrawer
import com.belritra.datacapture.barcode.internal.module.tracking.capture.TrackedObject
import com.belritra.datacapture.barcode.pick.capture.BarcodePickState
import com.belritra.datacapture.barcode.pick.ui.BarcodePickViewHighlightStyle

internal class BarcodePickDrawerComposite(
    private val drawers: List<BarcodePickDrawer>
) : BarcodePickDrawer {

    override fun drawHighlight(track: TrackedObject, pickState: BarcodePickState) {
        drawers.forEach {
            it.drawHighlight(track, pickState)
        }
    }

    override fun removeHighlight(track: TrackedObject, pickState: BarcodePickState) {
        drawers.forEach {
            it.removeHighlight(track, pickState)
        }
    }

    override fun start() {
        drawers.forEach {
            it.start()
        }
    }

    override fun stop() {
        drawers.forEach {
            it.stop()
        }
    }

    override fun setOpacity(opacity: Int) {
        drawers.forEach {
            it.setOpacity(opacity)
        }
    }

    /**
     * Reports active when at least one drawer is active. An empty list yields false here, and
     * every forwarding method does nothing for it.
     */
    override fun isActive(): Boolean = drawers.any {
        it.isActive()
    }

    override fun updateTracks(tracks: MutableList<TrackedObject>) {
        drawers.forEach {
            // Each drawer receives the same mutable list instance, so any change one drawer makes
            // to it is seen by the drawers after it.
            it.updateTracks(tracks)
        }
    }

    override fun clearAll() {
        drawers.forEach {
            it.clearAll()
        }
    }

    override fun setHighlightStyle(highlightStyle: BarcodePickViewHighlightStyle) {
        drawers.forEach {
            it.setHighlightStyle(highlightStyle)
        }
    }
}
