// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.barcode.internal.module.pick.ui.highlightdrawer

import com.belritra.datacapture.barcode.BarcodePickDrawerComposite
import com.belritra.datacapture.barcode.internal.module.tracking.capture.TrackedObject
import com.belritra.datacapture.barcode.pick.capture.BarcodePickState
import com.belritra.datacapture.barcode.pick.ui.BarcodePickViewHighlightStyle

interface BarcodePickDrawer {
    fun drawHighlight(track: TrackedObject, pickState: BarcodePickState)
    fun removeHighlight(track: TrackedObject, pickState: BarcodePickState)
    fun start()
    fun stop()
    fun setOpacity(opacity: Int)
    fun isActive(): Boolean
    fun updateTracks(tracks: MutableList<TrackedObject>)
    fun clearAll()
    fun setHighlightStyle(highlightStyle: BarcodePickViewHighlightStyle)

    companion object {
        fun createCompositeDrawer(drawers: Array<BarcodePickDrawer>): BarcodePickDrawer =
            BarcodePickDrawerComposite(drawers.toList())

        fun createRefreshableDrawer(vararg parts: Any): BarcodePickDrawer = PartsDrawer("refreshable", parts.toList())
        fun createRectangularDrawer(vararg parts: Any): BarcodePickDrawer = PartsDrawer("rectangular", parts.toList())
        fun createIconDrawer(vararg parts: Any): BarcodePickDrawer = PartsDrawer("icon", parts.toList())
        fun createCustomViewDrawer(vararg parts: Any): BarcodePickDrawer = PartsDrawer("customView", parts.toList())
    }
}

/**
 * The SDK's drawers render on the overlay; this one holds the parts it was made from and keeps
 * whether it is started.
 */
class PartsDrawer(val kind: String, val parts: List<Any>) : BarcodePickDrawer {
    private var active = false

    override fun drawHighlight(track: TrackedObject, pickState: BarcodePickState) {}
    override fun removeHighlight(track: TrackedObject, pickState: BarcodePickState) {}
    override fun start() { active = true }
    override fun stop() { active = false }
    override fun setOpacity(opacity: Int) {}
    override fun isActive() = active
    override fun updateTracks(tracks: MutableList<TrackedObject>) {}
    override fun clearAll() {}
    override fun setHighlightStyle(highlightStyle: BarcodePickViewHighlightStyle) {}
}
