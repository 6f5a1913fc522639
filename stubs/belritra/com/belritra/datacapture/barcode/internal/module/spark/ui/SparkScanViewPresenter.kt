// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.barcode.internal.module.spark.ui

import com.belritra.datacapture.barcode.spark.feedback.SparkScanBarcodeFeedback

/**
 * The SDK's obfuscated SparkScan presenter: the names are the SDK's. The view states it switches
 * between are the SDK's UI; here every member does nothing.
 */
open class SparkScanViewPresenter {
    open fun i(animated: Boolean) {}
    open fun h(animated: Boolean) {}
    open fun T() {}
    open fun a(feedback: SparkScanBarcodeFeedback.Error) {}
    open fun f(value: Boolean) {}
    open fun a(feedback: SparkScanBarcodeFeedback.Success) {}
    open fun a() {}
    open fun h() {}
    open fun s() {}
    open fun p() {}
    open fun i() {}
    open fun e() {}
    open fun f() {}
    open fun r() {}
    open fun j() {}
    open fun q() {}
    open fun a(text: String) {}
    open fun l() {}
    open fun k() {}
    open fun m() {}
    open fun a(value: Boolean) {}
    open fun o() {}
    open fun c(value: Boolean) {}
    open fun n() {}
    open fun b(value: Boolean) {}
    open fun g() {}

    companion object {
        /** The SDK's call with default arguments (mask = which arguments are defaults). */
        fun a(presenter: SparkScanViewPresenter, first: Boolean, second: Boolean, mask: Int) {}
    }
}
