// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.core.ui.viewfinder

interface Viewfinder

class RectangularViewfinder : Viewfinder

enum class LaserlineViewfinderStyle { LEGACY, ANIMATED }

enum class RectangularViewfinderStyle { LEGACY, SQUARE, ROUNDED }
