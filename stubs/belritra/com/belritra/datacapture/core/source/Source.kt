// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.core.source

enum class FrameSourceState { ON, OFF }

enum class CameraPosition { WORLD_FACING }

class CameraSettings

/** The device camera; the stand-in has none to switch and reports each switch as done. */
class Camera private constructor() {
    fun switchToDesiredState(state: FrameSourceState, whenDone: ((Boolean) -> Unit)?) {
        whenDone?.invoke(true)
    }

    companion object {
        @JvmStatic
        fun getDefaultCamera(settings: CameraSettings) = Camera()
    }
}
