/*
 * Converts laserline viewfinder styles between the native and public types, pairing each value
 * with its same-named counterpart in both directions.
 */
package com.belritra.datacapture.core.ui.viewfinder

import com.belritra.datacapture.core.internal.sdk.ui.viewfinder.NativeLaserlineViewfinderStyle

/**
 * With no else branch, this when stops compiling if either type gains a value without a matching
 * branch.
 */
fun NativeLaserlineViewfinderStyle.fromNative(): LaserlineViewfinderStyle = when (this) {
    NativeLaserlineViewfinderStyle.LEGACY -> LaserlineViewfinderStyle.LEGACY
    NativeLaserlineViewfinderStyle.ANIMATED -> LaserlineViewfinderStyle.ANIMATED
}

fun LaserlineViewfinderStyle.toNative(): NativeLaserlineViewfinderStyle = when (this) {
    LaserlineViewfinderStyle.LEGACY -> NativeLaserlineViewfinderStyle.LEGACY
    LaserlineViewfinderStyle.ANIMATED -> NativeLaserlineViewfinderStyle.ANIMATED
}
