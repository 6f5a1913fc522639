// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.core.capture

import com.belritra.datacapture.core.source.Camera

/**
 * The stand-in accepts no licence key: it holds no key list and never hands camera frames to its
 * modes, so nothing is recognized from the camera. Features are never reported as supported.
 */
class DataCaptureContext private constructor(val licenseKey: String) {
    var frameSource: Camera? = null
    val modes = mutableListOf<Any>()

    fun removeMode(mode: Any) {
        modes.remove(mode)
    }

    fun isFeatureSupported(feature: String): Boolean = false

    companion object {
        @JvmStatic
        fun forLicenseKey(licenseKey: String) = DataCaptureContext(licenseKey)
    }
}
