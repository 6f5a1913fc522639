// Stand-in for the Belritra Data Capture SDK (not served by any registry): only the members this
// project calls, written from its callers. See README.md, "Stand-ins".
package com.belritra.datacapture.barcode

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.belritra.datacapture.barcode.internal.module.count.ui.wrappers.BarcodeCountViewUiLayoutHelper
import com.belritra.datacapture.barcode.internal.module.pick.ui.highlightdrawer.BarcodePickDrawer
import com.belritra.datacapture.barcode.internal.module.pick.ui.highlightstyle.BarcodePickHighlightStyleIconsHolder
import com.belritra.datacapture.barcode.internal.module.pick.ui.highlightstyle.BarcodePickIcon
import com.belritra.datacapture.barcode.internal.module.pick.ui.highlightstyle.elementsprovider.BarcodePickElementsCache
import com.belritra.datacapture.barcode.internal.module.pick.ui.highlightstyle.elementsprovider.BarcodePickStyleElement
import com.belritra.datacapture.barcode.internal.module.pick.ui.highlightstyle.elementsprovider.BarcodePickStyleElementProvider
import com.belritra.datacapture.barcode.pick.capture.BarcodePick
import com.belritra.datacapture.barcode.pick.capture.BarcodePickState
import com.belritra.datacapture.barcode.pick.ui.BarcodePickView
import com.belritra.datacapture.barcode.pick.ui.BarcodePickViewHighlightStyle
import com.belritra.datacapture.barcode.pick.ui.BarcodePickViewHighlightStyleCustomViewCallback
import com.belritra.datacapture.barcode.pick.ui.BarcodePickViewHighlightStyleCustomViewProvider
import com.belritra.datacapture.barcode.pick.ui.BarcodePickViewSettings
import com.belritra.datacapture.core.capture.DataCaptureContext
import com.belritra.datacapture.core.common.geometry.Size2
import com.belritra.datacapture.core.source.CameraPosition
import com.belritra.datacapture.core.source.CameraSettings

// ---- icons (BarcodePickIconFallback) ----

interface BarcodePickIconProvider {
    fun getPickIcon(state: BarcodePickState): BarcodePickIcon?
    fun getHighlightIcon(state: BarcodePickState): BarcodePickIcon?
}

/** Marks a state whose icon is the default one. */
object DefaultPickIcon : BarcodePickIcon

// ---- highlight views (BarcodePickHighlightCache) ----

interface PickHighlightElement

class CachedHighlightView : PickHighlightElement

data class HighlightCacheKey(val itemData: String, val state: BarcodePickState)

/** Handed to the view provider with a request; the answer ends the request (whenDone). */
internal class HighlightViewRequestCallback(
    cache: BarcodePickElementsCache,
    key: HighlightCacheKey,
    private val whenDone: () -> Unit
) : BarcodePickViewHighlightStyleCustomViewCallback {
    override fun onCustomViewReady(view: View?) = whenDone()
}

// ---- SparkScan (SparkScanViewHandler) ----

interface SparkScanMessageHandler {
    fun sendInactive(inactiveDelay: Long)
    fun sendIdle(idleDelay: Long)
}

// ---- count view buttons (SingleScanButtonPresenter, ClearHighlightsButtonPresenter) ----

interface SingleScanButtonApi
interface ClearHighlightsButtonApi

class CountViewLayoutHelper(private val bottomMargin: Int, private val sideMargin: Int) : BarcodeCountViewUiLayoutHelper {
    override fun f() = bottomMargin
    override fun h() = sideMargin
}

/** Adds a presenter's button to its container and runs the presenter's work on the container. */
class ContainerPresenter(val container: RelativeLayout) {
    fun present(runnable: Runnable, button: View?) {
        if (button != null && button.parent == null) container.addView(button)
        runOnContainer(runnable)
    }

    fun runOnContainer(runnable: Runnable) {
        container.post(runnable)
    }
}

object LayoutDirectionUtils {
    fun isRTL(context: Context) = context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}

object ViewIdProvider {
    private val singleScanButtonId = View.generateViewId()
    fun singleScanButtonId() = singleScanButtonId
    fun startMargin() = 16
}

class SingleScanButton(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ImageButton(context, attrs, defStyleAttr)

class ClearHighlightsButton(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : Button(context, attrs, defStyleAttr) {
    fun updateStyle(text: String) {
        this.text = text
    }
}

object SingleScanNoOpAction : () -> Unit {
    override fun invoke() {}
}

object ClearHighlightsDefaultAction : () -> Unit {
    override fun invoke() {}
}

object ButtonTextDefaultCallback : () -> Unit {
    override fun invoke() {}
}

internal class ShowSingleScanButtonRunnable(private val presenter: SingleScanButtonPresenter) : Runnable {
    override fun run() = presenter.updateLayout()
}

internal class ShowButtonRunnable(private val presenter: ClearHighlightsButtonPresenter) : Runnable {
    override fun run() = presenter.updateLayout()
}

internal class SetTextRunnable(
    private val presenter: ClearHighlightsButtonPresenter,
    private val text: String,
    private val onFinished: () -> Unit
) : Runnable {
    override fun run() {
        presenter.getButton()?.updateStyle(text)
        onFinished()
    }
}

internal class ButtonStateRunnable(
    private val presenter: ClearHighlightsButtonPresenter,
    private val state: Boolean,
    private val onFinished: () -> Unit
) : Runnable {
    override fun run() {
        presenter.getButton()?.isEnabled = state
        onFinished()
    }
}

// ---- BarcodePickViewFactory's collaborators: the SDK's rendering parts, which render nothing here ----

object BarcodeUiComponentIdGenerator {
    fun generate(context: Context) = View.generateViewId()
}

class CameraManagerImpl(position: CameraPosition, settings: CameraSettings)

class BarcodePickElementsProvider {
    fun get(style: BarcodePickViewHighlightStyle): Any = style
}

/** The element caches of the styles; views and elements come from the SDK's renderer. */
open class StandInElementsCache : BarcodePickElementsCache,
    BarcodePickStyleElementProvider<BarcodePickStyleElement> {
    override fun getCachedView(itemData: String?, state: BarcodePickState, secondaryState: BarcodePickState?): PickHighlightElement? = null
    override fun onCacheEntryRemoved(itemData: String) {}
    override fun onCacheEntryReset(itemData: String) {}
    override fun requestView(itemData: String, enrichment: String?, state: BarcodePickState, whenDone: () -> Unit) {}
}

class BarcodePickElementsCacheImpl(styleProvider: Any?, dots: Any, icons: Any, responseCacheEnabled: Boolean) :
    StandInElementsCache()

class BarcodePickCustomViewElementsCacheImpl(provider: BarcodePickViewHighlightStyleCustomViewProvider?) :
    StandInElementsCache()

class BarcodePickDotElementsProviderImpl(style: BarcodePickViewHighlightStyle)
class BarcodePickRefreshableHighlightIconsProviderImpl(iconsHolder: BarcodePickHighlightStyleIconsHolder, inputTransform: DefaultInputTransform)
class DefaultInputTransform(style: BarcodePickViewHighlightStyle)
class BarcodePickRefreshableHighlightSettingsImpl(
    drawDebugInfo: Boolean,
    tapAreaSize: Size2,
    maxIconSizePx: Float,
    minIconSizePx: Float,
    iconPaddingPx: Float,
    dotSize: Size2,
    highlightColor: Int
)
class BarcodePickRectangularSettingsImpl(size: Size2, filterHighlightSettings: Any?)
class BarcodePickModeFeedbackManagerImpl(mode: BarcodePick)
class BarcodePickRefreshableHighlightFeedbackManagerImpl(wrapper: View)
class BarcodePickRectangularFeedbackManagerImpl(wrapper: View)
class BarcodePickModeScanAreaMarginsProviderImpl(wrapper: View)
class BarcodePickIconDrawerPresenterImpl(context: Context, margins: Any, cache: BarcodePickElementsCache, style: BarcodePickViewHighlightStyle)
class BarcodePickRectangularWithIconsModeFeedbackManager(mode: BarcodePick)
class BarcodePickRectangularWithIconsHighlightFeedbackManager(wrapper: View)
class BarcodePickRectangularWithIconsFilterFeedbackManager(wrapper: View)
class BarcodePickRectangularWithIconsScanAreaMarginsProvider(wrapper: View)
class BarcodePickRectangularIconDrawerPresenter(size: Size2, margins: Any)
class BarcodePickCustomModeFeedbackProvider(mode: BarcodePick)
class BarcodePickCustomViewSettingsProvider(viewSettings: BarcodePickViewSettings)
class BarcodePickCustomViewFeedbackProvider(wrapper: View)
class BarcodePickViewWrapper(size: Size2, fitViewsToBarcode: Boolean, feedback: Any, viewSettings: BarcodePickViewSettings)
class BarcodePickCustomViewFilterFeedbackManager(wrapper: View)
class BarcodePickCustomViewDrawerPresenter(size: Size2, margins: Any)
class BarcodePickCustomViewFittedScanAreaMarginsProvider(wrapper: View)
class BarcodePickCustomViewElementsPresenter(margins: Any, cache: BarcodePickElementsCache)
class BarcodePickCustomViewScanAreaMarginsProvider(wrapper: View)

class ComponentViewProperties private constructor() {
    companion object {
        fun forShutterButton(viewSettings: BarcodePickViewSettings) = ComponentViewProperties()
        fun forExitButton() = ComponentViewProperties()
    }
}

class ComponentWrapper(view: View, properties: ComponentViewProperties)

class BarcodePickSnackbarView(context: Context, viewSettings: BarcodePickViewSettings) : TextView(context)

class GuidanceHandler(snackbar: BarcodePickSnackbarView, rootView: ViewGroup)

fun Context.createShutterButton(): View = ImageButton(this)
fun Context.createExitButtonView(): View = ImageButton(this)
fun Context.createOverlayRootView(): ViewGroup = FrameLayout(this)

fun createDataCaptureViewWrapper(context: Context, uiComponentId: Int, viewSettings: BarcodePickViewSettings): View =
    FrameLayout(context).also { it.id = uiComponentId }

fun createShutterButtonWrapper(button: View, properties: ComponentViewProperties) = ComponentWrapper(button, properties)
fun createExitButtonWrapper(button: View, properties: ComponentViewProperties) = ComponentWrapper(button, properties)
fun createGuidanceHandler(context: Context, snackbar: BarcodePickSnackbarView, rootView: ViewGroup) = GuidanceHandler(snackbar, rootView)

/** The Dot and Rectangular styles: one drawer of their kind on a basic view. */
internal fun createDotView(
    parentView: ViewGroup, dataCaptureContext: DataCaptureContext, mode: BarcodePick,
    viewSettings: BarcodePickViewSettings, cameraSettings: CameraSettings, style: BarcodePickViewHighlightStyle.Dot
) = createBasicView(parentView, dataCaptureContext, mode, viewSettings, cameraSettings, BarcodePickDrawer.createRefreshableDrawer(style))

internal fun createRectangularView(
    parentView: ViewGroup, dataCaptureContext: DataCaptureContext, mode: BarcodePick,
    viewSettings: BarcodePickViewSettings, cameraSettings: CameraSettings, style: BarcodePickViewHighlightStyle.Rectangular
) = createBasicView(parentView, dataCaptureContext, mode, viewSettings, cameraSettings, BarcodePickDrawer.createRectangularDrawer(style))

private fun createBasicView(
    parentView: ViewGroup, dataCaptureContext: DataCaptureContext, mode: BarcodePick,
    viewSettings: BarcodePickViewSettings, cameraSettings: CameraSettings, drawer: BarcodePickDrawer
): BarcodePickView {
    val context = parentView.context
    return BarcodePickView(
        context, parentView, dataCaptureContext, mode, viewSettings,
        CameraManagerImpl(CameraPosition.WORLD_FACING, cameraSettings), StandInElementsCache(), drawer,
        createDataCaptureViewWrapper(context, BarcodeUiComponentIdGenerator.generate(context), viewSettings),
        createShutterButtonWrapper(context.createShutterButton(), ComponentViewProperties.forShutterButton(viewSettings)),
        createExitButtonWrapper(context.createExitButtonView(), ComponentViewProperties.forExitButton()),
        createGuidanceHandler(context, BarcodePickSnackbarView(context, viewSettings), context.createOverlayRootView()),
        Any()
    )
}
