// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.barcode.spark.feedback

sealed class SparkScanBarcodeFeedback {
    class Error : SparkScanBarcodeFeedback()
    class Success : SparkScanBarcodeFeedback()
}
