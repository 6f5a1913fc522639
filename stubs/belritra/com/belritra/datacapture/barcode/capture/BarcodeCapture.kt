// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.barcode.capture

import com.belritra.datacapture.barcode.data.Barcode
import com.belritra.datacapture.barcode.data.Symbology
import com.belritra.datacapture.core.capture.DataCaptureContext
import com.belritra.datacapture.core.data.FrameData
import com.belritra.datacapture.core.source.CameraSettings

interface BarcodeCaptureListener {
    fun onBarcodeScanned(barcodeCapture: BarcodeCapture, session: BarcodeCaptureSession, frameData: FrameData)
    fun onObservationStarted(barcodeCapture: BarcodeCapture)
    fun onObservationStopped(barcodeCapture: BarcodeCapture)
    fun onSessionUpdated(barcodeCapture: BarcodeCapture, session: BarcodeCaptureSession, frameData: FrameData)
}

class BarcodeCaptureSession(val newlyRecognizedBarcodes: List<Barcode>)

class SymbologySettings {
    var activeSymbolCounts: Set<Short> = emptySet()
}

/** What to recognize; no frame reaches a mode under the stand-in, so nothing reads it. */
class BarcodeCaptureSettings {
    private val symbologySettings = mutableMapOf<Symbology, SymbologySettings>()

    fun enableSymbologies(symbologies: Set<Symbology>) {}

    fun getSymbologySettings(symbology: Symbology): SymbologySettings =
        symbologySettings.getOrPut(symbology) { SymbologySettings() }
}

/** The capture mode; its context hands it no frames (no licence), so no listener is ever called. */
class BarcodeCapture private constructor() {
    var isEnabled = true

    fun addListener(listener: BarcodeCaptureListener) {}

    fun removeListener(listener: BarcodeCaptureListener) {}

    companion object {
        @JvmStatic
        fun forDataCaptureContext(context: DataCaptureContext?, settings: BarcodeCaptureSettings) = BarcodeCapture()

        @JvmStatic
        fun createRecommendedCameraSettings() = CameraSettings()
    }
}
