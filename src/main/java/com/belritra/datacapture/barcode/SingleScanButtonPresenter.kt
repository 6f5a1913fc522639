/*
 * Builds and places a single-scan button in a RelativeLayout container. Its visibility flag, click
 * action and content description are kept in fields so they apply once the button is built.
 * showButton hands a ShowSingleScanButtonRunnable and the existing or newly created button to a
 * ContainerPresenter. updateLayout re-applies visibility and placement, which depend on the
 * container's layout direction.
 */
package com.belritra.datacapture.barcode

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.isInvisible
import com.belritra.datacapture.barcode.internal.module.count.ui.wrappers.BarcodeCountViewUiLayoutHelper
import com.belritra.datacapture.barcode.internal.sdk.count.ui.BarcodeCountViewDefaults

internal class SingleScanButtonPresenter(
    layoutHelper: CountViewLayoutHelper,
    container: RelativeLayout
) : SingleScanButtonApi {

    private val layoutHelper: BarcodeCountViewUiLayoutHelper = layoutHelper
    private val containerPresenter = ContainerPresenter(container)
    private var button: SingleScanButton? = null
    private var shouldShowButton = BarcodeCountViewDefaults.shouldShowExitButton
    private var onClickAction: () -> Unit = SingleScanNoOpAction
    private var singleScanDescription: String =
        BarcodeCountViewDefaults.singleScanButtonContentDescription

    fun updateLayout() {
        // isInvisible hides the button while it keeps its space in the layout.
        button?.isInvisible = !shouldShowButton
        if(shouldShowButton) {
            button?.layoutParams = createLayoutParams()
        }
        button?.layoutParams = createLayoutParams()
    }

    private fun createLayoutParams(): RelativeLayout.LayoutParams {
        val container = containerPresenter.container
        // RTL anchors the button at the bottom end corner; other directions anchor it at the
        // bottom start corner, with the start margin taken from ViewIdProvider.
        return if (LayoutDirectionUtils.isRTL(container.context)) {
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                bottomMargin = layoutHelper.f()
                addRule(RelativeLayout.ALIGN_PARENT_END)
                marginEnd = layoutHelper.h()
            }
        } else {
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_START)
                marginStart = ViewIdProvider.startMargin()
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                bottomMargin = layoutHelper.h()
            }
        }
    }

    fun setShouldShowButton(show: Boolean) {
        shouldShowButton = show
    }

    fun setButtonDescription(value: String) {
        singleScanDescription = value
        button?.contentDescription = value
    }

    /**
     * createButton stores the new button, so later calls present the same instance instead of
     * building another.
     */
    fun showButton() = containerPresenter.present(ShowSingleScanButtonRunnable(this), button ?: createButton(containerPresenter.container.context))

    fun setOnClickAction(action: () -> Unit) {
        onClickAction = action
    }

    private fun createButton(context: Context): SingleScanButton {
        val button = SingleScanButton(context, null, 0).also {
            it.layoutParams = createLayoutParams()
            // The button starts invisible until updateLayout sees shouldShowButton set to true.
            it.isInvisible = true
            it.setOnClickListener {
                // onClickAction is read when the click happens, so setOnClickAction also changes
                // the behavior of an existing button.
                onClickAction.invoke()
            }
            it.contentDescription = singleScanDescription
        }
        // The fixed id from ViewIdProvider lets the button be found or referenced by id within the
        // container.
        button.id = ViewIdProvider.singleScanButtonId()
        this.button = button
        return button
    }
}
