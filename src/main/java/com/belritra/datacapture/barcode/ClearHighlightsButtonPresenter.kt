/*
 * Builds, places and updates a clear-highlights button inside a RelativeLayout container. Its
 * visibility flag, click action, text and description are kept in fields, so they can be set
 * before the button exists and are applied when it is created. showButton hands a
 * ShowButtonRunnable and the existing or newly built button to a ContainerPresenter, and text and
 * state changes reach the container as runnables through runOnContainer. updateLayout re-applies
 * visibility, rotation and layout params, all of which depend on the container's layout direction.
 */
package com.belritra.datacapture.barcode

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.isInvisible
import com.belritra.datacapture.barcode.internal.module.count.ui.wrappers.BarcodeCountViewUiLayoutHelper
import com.belritra.datacapture.barcode.internal.sdk.count.ui.BarcodeCountViewDefaults

internal class ClearHighlightsButtonPresenter(
    layoutHelper: CountViewLayoutHelper,
    container: RelativeLayout
) : ClearHighlightsButtonApi {

    private val layoutHelper: BarcodeCountViewUiLayoutHelper = layoutHelper
    private val containerPresenter = ContainerPresenter(container)
    private var button: ClearHighlightsButton? = null

    private var shouldShowButton: Boolean = BarcodeCountViewDefaults.shouldShowClearHighlightsButton
    private var onClickAction: () -> Unit = ClearHighlightsDefaultAction
    private var buttonText: String = BarcodeCountViewDefaults.clearHighlightsButtonText
    private var listButtonDescription: String = BarcodeCountViewDefaults.listButtonContentDescription

    fun getButton() = button

    fun updateLayout() {
        // isInvisible sets INVISIBLE rather than GONE, so a hidden button still takes its space in
        // the layout.
        button?.isInvisible = !shouldShowButton
        if (shouldShowButton) {
            // In right-to-left layouts the button is turned 270 degrees so it stands vertically at
            // the end edge; in other layouts it has no rotation.
            button?.rotation =
                if (LayoutDirectionUtils.isRTL(containerPresenter.container.context)) 270f else 0f
        }
        // Update the layout. This will make this button end in the same spot no matter it's X size.
        button?.layoutParams = createLayoutParams()

        // Rotation turns about the view's center, so a rotated button looks narrower than its
        // layout box. In RTL the end margin shrinks by half the width-minus-height gap to pull the
        // visible edge onto the margin. Example: width 200 and height 80 reduce the margin by 60.
        // This uses the last measured size, so before the first layout pass both values are 0 and
        // the margin is unchanged.
        button?.let { sizedButton ->
            val layoutParams = createLayoutParams()
            if (LayoutDirectionUtils.isRTL(containerPresenter.container.context)) {
                layoutParams.marginEnd -= (sizedButton.width - sizedButton.height) / 2
            }
            sizedButton.layoutParams = layoutParams
        }

    }

    private fun createLayoutParams(): RelativeLayout.LayoutParams {
        val container = containerPresenter.container
        // RTL centers the button vertically against the parent's end edge; other directions center
        // it horizontally at the bottom.
        return if (LayoutDirectionUtils.isRTL(container.context)) {
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule(RelativeLayout.ALIGN_PARENT_END)
                marginEnd = layoutHelper.h()
            }
        } else {
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                bottomMargin = layoutHelper.h()
            }
        }
    }

    fun setShouldShowButton(show: Boolean) {
        shouldShowButton = show
    }

    /**
     * Reuses the current button, or builds one that stores itself in button, so repeated calls
     * present the same instance.
     */
    fun showButton() =
        containerPresenter.present(ShowButtonRunnable(this), button ?: createButton(containerPresenter.container.context))

    fun setOnClickAction(action: () -> Unit) {
        onClickAction = action
    }

    fun setButtonText(value: String) {
        // buttonText is stored first, so a button created later starts with this text; the
        // runnable is then passed to runOnContainer.
        runButtonAction(
            SetTextRunnable(this, value, ButtonTextDefaultCallback),
            value
        )
    }

    fun updateButtonState(state: Boolean, onFinished: () -> Unit) {
        containerPresenter.runOnContainer(ButtonStateRunnable(this, state, onFinished))
    }

    fun setButtonTextWithCallback(text: String, onFinished: () -> Unit) {
        runButtonAction(
            SetTextRunnable(this, text, onFinished),
            text
        )
    }

    fun setButtonDescription(value: String) {
        listButtonDescription = value
        // The description is kept for a button created later, and applied right away if one
        // already exists.
        button?.contentDescription = value
    }

    private fun createButton(context: Context): ClearHighlightsButton {
        val button = ClearHighlightsButton(context, null, 0).also {
            it.layoutParams = createLayoutParams()
            // Rotates the previously created button, if any.
            this.button?.rotation =
                if (LayoutDirectionUtils.isRTL(containerPresenter.container.context)) 270f else 0f
            // New buttons start invisible; updateLayout makes them visible once shouldShowButton
            // is true.
            it.isInvisible = true
            it.setOnClickListener {
                // onClickAction is read at click time, so a later setOnClickAction also changes an
                // existing button.
                onClickAction.invoke()
            }
            it.updateStyle(buttonText)
            it.contentDescription = listButtonDescription
        }

        this.button = button
        return button
    }

    private fun runButtonAction(runnable: Runnable, text: String) {
        buttonText = text
        containerPresenter.runOnContainer(runnable)
    }
}
