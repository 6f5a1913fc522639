/*
 * Builds a fully wired barcode pick view, picking the highlight pipeline from the concrete
 * highlight style held in the view settings. Dot and Rectangular styles go to helper builders. The
 * three icon and custom-view styles are assembled inline from the same parts: an overlay, a data
 * capture view wrapper keyed by a freshly generated UI component id, an elements cache, a
 * world-facing camera manager, a composite drawer, shutter and exit buttons, and a snackbar-backed
 * guidance handler. Within one call the same overlay, wrapper and cache instances go to several
 * drawers and to the final view, so the drawers, presenters and view all share that state. The
 * wrapper and cache must exist before the drawers that take them are built.
 */
package com.belritra.datacapture.barcode

import android.view.ViewGroup
import com.belritra.datacapture.barcode.internal.module.pick.ui.BarcodePickBasicOverlay
import com.belritra.datacapture.barcode.internal.module.pick.ui.highlightdrawer.BarcodePickDrawer
import com.belritra.datacapture.barcode.internal.module.pick.ui.highlightstyle.elementsprovider.BarcodePickElementsCache
import com.belritra.datacapture.barcode.internal.module.pick.ui.highlightstyle.elementsprovider.BarcodePickStyleElement
import com.belritra.datacapture.barcode.internal.module.pick.ui.highlightstyle.elementsprovider.BarcodePickStyleElementProvider
import com.belritra.datacapture.barcode.internal.sdk.pick.ui.BarcodePickViewSettingsDefaults
import com.belritra.datacapture.barcode.pick.capture.BarcodePick
import com.belritra.datacapture.barcode.pick.ui.BarcodePickView
import com.belritra.datacapture.barcode.pick.ui.BarcodePickViewHighlightStyle
import com.belritra.datacapture.barcode.pick.ui.BarcodePickViewSettings
import com.belritra.datacapture.core.capture.DataCaptureContext
import com.belritra.datacapture.core.common.geometry.Size2
import com.belritra.datacapture.core.internal.sdk.utils.pxFromDp
import com.belritra.datacapture.core.source.CameraPosition
import com.belritra.datacapture.core.source.CameraSettings

/**
 * Holds no fields, so every call builds new instances and nothing carries over from one created
 * view to the next.
 */
internal object BarcodePickViewFactory {

    /**
     * Returns a new BarcodePickView for the given parent, context, mode and settings. The when
     * below is used as an expression with no else branch, so it must cover every highlight style
     * subtype; adding a subtype will not compile until a branch is added here.
     */
    fun createPickView(
        parentView: ViewGroup,
        dataCaptureContext: DataCaptureContext,
        mode: BarcodePick,
        viewSettings: BarcodePickViewSettings,
        cameraSettings: CameraSettings
    ): BarcodePickView {
        // The subject is bound to a val, so each branch sees highlightStyle smart-cast to its
        // subtype and can reach members such as asyncStyleProvider, _iconsHolder,
        // styleResponseCacheEnabled or asyncCustomViewProvider.
        return when (val highlightStyle = viewSettings.highlightStyle) {
            is BarcodePickViewHighlightStyle.Dot -> {
                // The plain dot style is built by a separate helper that receives the already cast
                // style.
                createDotView(parentView, dataCaptureContext, mode, viewSettings, cameraSettings, highlightStyle)
            }
            is BarcodePickViewHighlightStyle.Rectangular -> {
                // The plain rectangular style likewise goes to its own helper.
                createRectangularView(parentView, dataCaptureContext, mode, viewSettings, cameraSettings, highlightStyle)
            }
            is BarcodePickViewHighlightStyle.DotWithIcons -> {
                // The parent's context is used for the overlay, the component id, the wrapper and
                // the snackbar, and the parent view itself is handed on to the pick view.
                val context = parentView.context

                // This single overlay goes to all three drawers and to the pick view, so every
                // drawer draws into the same overlay that the view shows.
                val overlay = BarcodePickBasicOverlay(context, mode, viewSettings)
                // A new id is generated on each call and passed only to the wrapper built just
                // below.
                val uiComponentId = BarcodeUiComponentIdGenerator.generate(context)
                // The same wrapper feeds the highlight feedback manager, the rectangular feedback
                // manager, the scan-area margins provider and the final view, so all of them work
                // against the view this wrapper wraps.
                val dataCaptureViewWrapper =
                    createDataCaptureViewWrapper(context, uiComponentId, viewSettings)

                // Combines the style's async provider, a dot elements provider and a refreshable
                // icons provider built from the style's icons holder, with caching of style
                // responses switched by the style's own flag. This one cache object is passed to
                // the refreshable drawer, the icon drawer, the icon presenter and the view.
                val elementsCache = BarcodePickElementsCacheImpl(
                    highlightStyle.asyncStyleProvider,
                    BarcodePickDotElementsProviderImpl(highlightStyle),
                    BarcodePickRefreshableHighlightIconsProviderImpl(
                        iconsHolder = highlightStyle._iconsHolder,
                        inputTransform = DefaultInputTransform(highlightStyle)
                    ),
                    highlightStyle.styleResponseCacheEnabled
                )

                // Its get(highlightStyle) result supplies the style elements that the icon drawer
                // is given.
                val elementsProvider = BarcodePickElementsProvider()

                // The camera position is fixed to world facing here; only the supplied camera
                // settings vary.
                val cameraManager = CameraManagerImpl(CameraPosition.WORLD_FACING, cameraSettings)

                // Three drawers are grouped in array order: refreshable highlights, rectangular
                // filter highlights, then icons. Tap area is the minimum highlight size times the
                // defaults factor, so a 40 px minimum width with a factor of 2 gives an 80 px tap
                // width. Icon sizes and padding come in dp and are converted to pixels with
                // pxFromDp, while the dot size is the unscaled minimum highlight size.
                val highlightDrawer = BarcodePickDrawer.createCompositeDrawer(
                    drawers = arrayOf(
                        BarcodePickDrawer.createRefreshableDrawer(
                            overlay,
                            BarcodePickModeFeedbackManagerImpl(mode),
                            highlightStyle,
                            BarcodePickRefreshableHighlightFeedbackManagerImpl(dataCaptureViewWrapper),
                            BarcodePickRefreshableHighlightSettingsImpl(
                                drawDebugInfo = viewSettings.drawDebugInfo,
                                tapAreaSize = Size2(
                                    viewSettings.minimumHighlightWidthPx *
                                        BarcodePickViewSettingsDefaults.highlightSizeToTapAreaFactor,
                                    viewSettings.minimumHighlightHeightPx *
                                        BarcodePickViewSettingsDefaults.highlightSizeToTapAreaFactor
                                ),
                                maxIconSizePx = viewSettings.maxIconSize().pxFromDp(),
                                minIconSizePx = viewSettings.minIconSize().pxFromDp(),
                                iconPaddingPx = BarcodePickViewSettingsDefaults.iconPadding.pxFromDp(),
                                dotSize = Size2(
                                    viewSettings.minimumHighlightWidthPx,
                                    viewSettings.minimumHighlightHeightPx
                                ),
                                0
                            ),
                            elementsCache
                        ),
                        BarcodePickDrawer.createRectangularDrawer(
                            overlay,
                            BarcodePickRectangularFeedbackManagerImpl(dataCaptureViewWrapper),
                            BarcodePickRectangularSettingsImpl(
                                Size2(
                                    viewSettings.minimumHighlightWidthPx,
                                    viewSettings.minimumHighlightHeightPx,
                                ),
                                viewSettings.filterHighlightSettings
                            ),
                        ),
                        BarcodePickDrawer.createIconDrawer(
                            overlay,
                            elementsProvider.get(highlightStyle),
                            elementsCache as BarcodePickStyleElementProvider<BarcodePickStyleElement>,
                            highlightStyle,
                            BarcodePickIconDrawerPresenterImpl(
                                context,
                                BarcodePickModeScanAreaMarginsProviderImpl(dataCaptureViewWrapper),
                                elementsCache,
                                highlightStyle
                            )
                        )
                    )
                )

                // The shutter button takes layout properties derived from the view settings,
                // unlike the exit button below, which uses fixed properties.
                val shutterButtonWrapper = createShutterButtonWrapper(
                    parentView.context.createShutterButton(),
                    ComponentViewProperties.forShutterButton(viewSettings)
                )
                // The exit button view is created from the parent's context and wrapped with its
                // fixed component properties.
                val exitButtonWrapper = createExitButtonWrapper(
                    parentView.context.createExitButtonView(),
                    ComponentViewProperties.forExitButton()
                )
                // The snackbar is styled from the view settings and reaches the user only through
                // the guidance handler it is given to.
                val snackbarView = BarcodePickSnackbarView(context, viewSettings)
                // The guidance handler also receives a newly created overlay root view in which to
                // show its guidance.
                val guidanceHandler = createGuidanceHandler(
                    parentView.context,
                    snackbarView,
                    parentView.context.createOverlayRootView()
                )

                // Every part built above is handed over here, so the cache and drawer passed in
                // are the same instances that the drawers and presenters already hold.
                BarcodePickView(
                    context,
                    parentView,
                    dataCaptureContext,
                    mode,
                    viewSettings,
                    cameraManager,
                    elementsCache,
                    highlightDrawer,
                    dataCaptureViewWrapper,
                    shutterButtonWrapper,
                    exitButtonWrapper,
                    guidanceHandler,
                    overlay
                )
            }
            is BarcodePickViewHighlightStyle.RectangularWithIcons -> {
                // Mirrors the DotWithIcons branch, but uses rectangular-with-icons feedback
                // managers for the mode, the highlights and the filter, and an icon presenter that
                // needs no context or cache.
                val context = parentView.context

                // As in the dot branch, one overlay is shared by all three drawers and by the
                // view.
                val overlay = BarcodePickBasicOverlay(context, mode, viewSettings)
                // A fresh id is generated for each view created by this branch.
                val uiComponentId = BarcodeUiComponentIdGenerator.generate(context)
                // One wrapper is shared by every feedback manager and margins provider below and
                // by the view.
                val dataCaptureViewWrapper =
                    createDataCaptureViewWrapper(context, uiComponentId, viewSettings)

                // Built from the same three providers as in the dot branch; the style still
                // supplies the async provider, icons holder and cache flag.
                val elementsCache = BarcodePickElementsCacheImpl(
                    highlightStyle.asyncStyleProvider,
                    BarcodePickDotElementsProviderImpl(highlightStyle),
                    BarcodePickRefreshableHighlightIconsProviderImpl(
                        iconsHolder = highlightStyle._iconsHolder,
                        inputTransform = DefaultInputTransform(highlightStyle)
                    ),
                    highlightStyle.styleResponseCacheEnabled
                )

                // Supplies the style elements handed to the icon drawer.
                val elementsProvider = BarcodePickElementsProvider()

                // The camera is again fixed to world facing, with the caller's settings.
                val cameraManager = CameraManagerImpl(CameraPosition.WORLD_FACING, cameraSettings)

                // Same drawer order and the same tap-area, icon-size and dot-size arithmetic as
                // the dot branch; the icon presenter is sized by the minimum highlight width and
                // height and reads margins through the wrapper.
                val highlightDrawer = BarcodePickDrawer.createCompositeDrawer(
                    drawers = arrayOf(
                        BarcodePickDrawer.createRefreshableDrawer(
                            overlay,
                            BarcodePickRectangularWithIconsModeFeedbackManager(mode),
                            highlightStyle,
                            BarcodePickRectangularWithIconsHighlightFeedbackManager(dataCaptureViewWrapper),
                            BarcodePickRefreshableHighlightSettingsImpl(
                                drawDebugInfo = viewSettings.drawDebugInfo,
                                tapAreaSize = Size2(
                                    viewSettings.minimumHighlightWidthPx *
                                        BarcodePickViewSettingsDefaults.highlightSizeToTapAreaFactor,
                                    viewSettings.minimumHighlightHeightPx *
                                        BarcodePickViewSettingsDefaults.highlightSizeToTapAreaFactor
                                ),
                                maxIconSizePx = viewSettings.maxIconSize().pxFromDp(),
                                minIconSizePx = viewSettings.minIconSize().pxFromDp(),
                                iconPaddingPx = BarcodePickViewSettingsDefaults.iconPadding.pxFromDp(),
                                dotSize = Size2(
                                    viewSettings.minimumHighlightWidthPx,
                                    viewSettings.minimumHighlightHeightPx
                                ),
                                0
                            ),
                            elementsCache
                        ),
                        BarcodePickDrawer.createRectangularDrawer(
                            overlay,
                            BarcodePickRectangularWithIconsFilterFeedbackManager(dataCaptureViewWrapper),
                            BarcodePickRectangularSettingsImpl(
                                Size2(
                                    viewSettings.minimumHighlightWidthPx,
                                    viewSettings.minimumHighlightHeightPx,
                                ),
                                viewSettings.filterHighlightSettings
                            ),
                        ),
                        BarcodePickDrawer.createIconDrawer(
                            overlay,
                            elementsProvider.get(highlightStyle),
                            elementsCache as BarcodePickStyleElementProvider<BarcodePickStyleElement>,
                            highlightStyle,
                            BarcodePickRectangularIconDrawerPresenter(
                                Size2(
                                    viewSettings.minimumHighlightWidthPx,
                                    viewSettings.minimumHighlightHeightPx
                                ),
                                BarcodePickRectangularWithIconsScanAreaMarginsProvider(dataCaptureViewWrapper)
                            )
                        )
                    )
                )

                // The shutter button is set up exactly as in the other branches.
                val shutterButtonWrapper = createShutterButtonWrapper(
                    parentView.context.createShutterButton(),
                    ComponentViewProperties.forShutterButton(viewSettings)
                )
                // The exit button is set up exactly as in the other branches.
                val exitButtonWrapper = createExitButtonWrapper(
                    parentView.context.createExitButtonView(),
                    ComponentViewProperties.forExitButton()
                )
                // The snackbar is styled from the view settings.
                val snackbarView = BarcodePickSnackbarView(context, viewSettings)
                // The guidance handler pairs the snackbar with a new overlay root view.
                val guidanceHandler = createGuidanceHandler(
                    parentView.context,
                    snackbarView,
                    parentView.context.createOverlayRootView()
                )

                // Same constructor call as the dot branch, so both styles produce views with an
                // identical set of parts.
                BarcodePickView(
                    context,
                    parentView,
                    dataCaptureContext,
                    mode,
                    viewSettings,
                    cameraManager,
                    elementsCache,
                    highlightDrawer,
                    dataCaptureViewWrapper,
                    shutterButtonWrapper,
                    exitButtonWrapper,
                    guidanceHandler,
                    overlay
                )
            }
            is BarcodePickViewHighlightStyle.CustomView -> {
                // For custom views the cache holds caller-provided views instead of style
                // elements, and a custom view drawer takes the place of the refreshable drawer.
                val context = parentView.context

                // As in the other branches, one overlay is shared by the drawers and the view.
                val overlay = BarcodePickBasicOverlay(context, mode, viewSettings)
                // A fresh id is generated here for the wrapper.
                val uiComponentId = BarcodeUiComponentIdGenerator.generate(context)
                // This wrapper feeds the custom view feedback, the filter feedback and the margins
                // providers.
                val dataCaptureViewWrapper =
                    createDataCaptureViewWrapper(context, uiComponentId, viewSettings)

                // Declared as the BarcodePickElementsCache interface; the icon drawer below casts
                // it to a style element provider, and the elements presenter reads it directly.
                val elementsCache: BarcodePickElementsCache =
                    BarcodePickCustomViewElementsCacheImpl(highlightStyle.asyncCustomViewProvider)

                // Supplies the style elements handed to the icon drawer.
                val elementsProvider = BarcodePickElementsProvider()

                // The camera position is fixed to world facing, as elsewhere.
                val cameraManager = CameraManagerImpl(CameraPosition.WORLD_FACING, cameraSettings)

                // fitViewsToBarcode goes both to the custom view drawer and to the view wrapper,
                // which is sized by the minimum highlight size. The drawer's last argument is true
                // only when the data capture context does not support the "barcode-ar-full"
                // feature. The icon presenter is chosen below from the same fitViewsToBarcode
                // flag.
                val highlightDrawer = BarcodePickDrawer.createCompositeDrawer(
                    drawers = arrayOf(
                        BarcodePickDrawer.createCustomViewDrawer(
                            overlay,
                            highlightStyle.fitViewsToBarcode,
                            BarcodePickCustomModeFeedbackProvider(mode),
                            highlightStyle,
                            BarcodePickCustomViewSettingsProvider(viewSettings),
                            BarcodePickViewWrapper(
                                Size2(
                                    viewSettings.minimumHighlightWidthPx,
                                    viewSettings.minimumHighlightHeightPx
                                ),
                                highlightStyle.fitViewsToBarcode,
                                BarcodePickCustomViewFeedbackProvider(dataCaptureViewWrapper),
                                viewSettings
                            ),
                            elementsCache,
                            !dataCaptureContext.isFeatureSupported("barcode-ar-full")
                        ),
                        BarcodePickDrawer.createRectangularDrawer(
                            overlay,
                            BarcodePickCustomViewFilterFeedbackManager(dataCaptureViewWrapper),
                            BarcodePickRectangularSettingsImpl(
                                Size2(
                                    viewSettings.minimumHighlightWidthPx,
                                    viewSettings.minimumHighlightHeightPx,
                                ),
                                viewSettings.filterHighlightSettings
                            ),
                        ),
                        BarcodePickDrawer.createIconDrawer(
                            overlay,
                            elementsProvider.get(highlightStyle),
                            elementsCache as BarcodePickStyleElementProvider<BarcodePickStyleElement>,
                            highlightStyle,
                            when (highlightStyle.fitViewsToBarcode) {
                                // When views are fitted to the barcode, the presenter works from
                                // the minimum highlight size and uses the fitted margins provider.
                                true -> BarcodePickCustomViewDrawerPresenter(
                                    Size2(
                                        viewSettings.minimumHighlightWidthPx,
                                        viewSettings.minimumHighlightHeightPx
                                    ),
                                    BarcodePickCustomViewFittedScanAreaMarginsProvider(dataCaptureViewWrapper)
                                )
                                // When views are not fitted, the presenter reads the custom views
                                // straight from the shared elements cache and uses the unfitted
                                // margins provider.
                                false -> BarcodePickCustomViewElementsPresenter(
                                    BarcodePickCustomViewScanAreaMarginsProvider(dataCaptureViewWrapper),
                                    elementsCache
                                )
                            }
                        )
                    )
                )

                // The shutter button is set up as in the other branches.
                val shutterButtonWrapper = createShutterButtonWrapper(
                    parentView.context.createShutterButton(),
                    ComponentViewProperties.forShutterButton(viewSettings)
                )
                // The exit button is set up as in the other branches.
                val exitButtonWrapper = createExitButtonWrapper(
                    parentView.context.createExitButtonView(),
                    ComponentViewProperties.forExitButton()
                )
                // The snackbar is styled from the view settings.
                val snackbarView = BarcodePickSnackbarView(context, viewSettings)
                // The guidance handler gets the snackbar and a new overlay root view, as in the
                // other branches.
                val guidanceHandler = createGuidanceHandler(
                    parentView.context,
                    snackbarView,
                    parentView.context.createOverlayRootView()
                )

                // The custom view cache is passed as the view's elements cache, the same instance
                // the custom view drawer and presenter hold.
                BarcodePickView(
                    context,
                    parentView,
                    dataCaptureContext,
                    mode,
                    viewSettings,
                    cameraManager,
                    elementsCache,
                    highlightDrawer,
                    dataCaptureViewWrapper,
                    shutterButtonWrapper,
                    exitButtonWrapper,
                    guidanceHandler,
                    overlay
                )
            }
        }
    }
}
