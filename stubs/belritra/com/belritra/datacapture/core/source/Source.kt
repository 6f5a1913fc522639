// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.core.source

enum class FrameSourceState { ON, OFF }

enum class CameraPosition { WORLD_FACING, USER_FACING }

class CameraSettings

/** The device camera; the stand-in only keeps the state it was asked for. */
class Camera private constructor(val settings: CameraSettings) {
    var desiredState = FrameSourceState.OFF
        private set

    fun switchToDesiredState(state: FrameSourceState, whenDone: ((Boolean) -> Unit)?) {
        desiredState = state
        whenDone?.invoke(true)
    }

    companion object {
        @JvmStatic
        fun getDefaultCamera(settings: CameraSettings) = Camera(settings)
    }
}
