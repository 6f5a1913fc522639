// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.barcode.internal.module.count.ui.wrappers

/** The SDK's obfuscated margin getters: f() the bottom margin, h() the side margin, in px. */
interface BarcodeCountViewUiLayoutHelper {
    fun f(): Int
    fun h(): Int
}
