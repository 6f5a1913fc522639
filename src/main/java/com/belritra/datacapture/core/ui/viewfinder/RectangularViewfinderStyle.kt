/*
 * Converts rectangular viewfinder styles between the native and public types; the two functions
 * are exact inverses, so toNative followed by fromNative returns the starting style.
 */
package com.belritra.datacapture.core.ui.viewfinder

import com.belritra.datacapture.core.internal.sdk.ui.viewfinder.NativeRectangularViewfinderStyle

fun NativeRectangularViewfinderStyle.fromNative(): RectangularViewfinderStyle = when (this) {
    NativeRectangularViewfinderStyle.LEGACY -> RectangularViewfinderStyle.LEGACY
    NativeRectangularViewfinderStyle.SQUARE -> RectangularViewfinderStyle.SQUARE
    NativeRectangularViewfinderStyle.ROUNDED -> RectangularViewfinderStyle.ROUNDED
}

/**
 * For example, ROUNDED becomes the native ROUNDED, and fromNative turns that back into ROUNDED.
 */
fun RectangularViewfinderStyle.toNative(): NativeRectangularViewfinderStyle = when (this) {
    RectangularViewfinderStyle.LEGACY -> NativeRectangularViewfinderStyle.LEGACY
    RectangularViewfinderStyle.SQUARE -> NativeRectangularViewfinderStyle.SQUARE
    RectangularViewfinderStyle.ROUNDED -> NativeRectangularViewfinderStyle.ROUNDED
}
