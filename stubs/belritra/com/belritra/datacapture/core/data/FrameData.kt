// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.core.data

/** A camera frame; the stand-in never produces one with image data. */
class FrameData
