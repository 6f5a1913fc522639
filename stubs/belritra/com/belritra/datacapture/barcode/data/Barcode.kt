// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.barcode.data

import org.json.JSONObject
import java.util.Base64

enum class Symbology { QR, CODE39 }

class SymbologyDescription private constructor(val readableName: String) {
    companion object {
        @JvmStatic
        fun create(symbology: Symbology) = SymbologyDescription(symbology.name)
    }
}

/** A recognized code: its text (null when it is not text), raw bytes and symbology. */
class Barcode(val data: String?, private val rawData: ByteArray, val symbology: Symbology) {
    fun toJson(): String = JSONObject()
        .put("data", data ?: JSONObject.NULL)
        .put("rawData", Base64.getEncoder().encodeToString(rawData))
        .put("symbology", symbology.name)
        .toString()
}
