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

class BarcodeCaptureSettings {
    val enabledSymbologies = mutableSetOf<Symbology>()
    private val symbologySettings = mutableMapOf<Symbology, SymbologySettings>()

    fun enableSymbologies(symbologies: Set<Symbology>) {
        enabledSymbologies.addAll(symbologies)
    }

    fun getSymbologySettings(symbology: Symbology): SymbologySettings =
        symbologySettings.getOrPut(symbology) { SymbologySettings() }
}

/** The capture mode; it is added to its context, which hands it no frames (no licence). */
class BarcodeCapture private constructor(val settings: BarcodeCaptureSettings) {
    val listeners = mutableListOf<BarcodeCaptureListener>()
    var isEnabled = true

    fun addListener(listener: BarcodeCaptureListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: BarcodeCaptureListener) {
        listeners.remove(listener)
    }

    companion object {
        @JvmStatic
        fun forDataCaptureContext(context: DataCaptureContext?, settings: BarcodeCaptureSettings) =
            BarcodeCapture(settings).also { context?.modes?.add(it) }

        @JvmStatic
        fun createRecommendedCameraSettings() = CameraSettings()
    }
}
