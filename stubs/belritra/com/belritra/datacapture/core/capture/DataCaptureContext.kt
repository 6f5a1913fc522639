// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.core.capture

import com.belritra.datacapture.core.source.Camera

/**
 * The stand-in accepts no licence key: it holds no key list and never hands camera frames to any
 * mode, so nothing is recognized from the camera and no mode is kept. Features are never reported
 * as supported.
 */
class DataCaptureContext private constructor() {
    var frameSource: Camera? = null

    fun removeMode(mode: Any) {}

    fun isFeatureSupported(feature: String): Boolean = false

    companion object {
        @JvmStatic
        fun forLicenseKey(licenseKey: String) = DataCaptureContext()
    }
}
