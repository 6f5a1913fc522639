/*
 * Runs presenter actions on the main thread by turning message codes into calls on a
 * SparkScanViewPresenter. Messages go to a Handler bound to the main Looper. handleMessage gets
 * the presenter through a weak reference and switches on msg.what, casting msg.obj for codes that
 * carry a value.
 */
package com.belritra.datacapture.barcode

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.belritra.datacapture.barcode.internal.module.spark.ui.SparkScanViewPresenter
import com.belritra.datacapture.barcode.spark.feedback.SparkScanBarcodeFeedback
import java.lang.ref.WeakReference

internal class SparkScanViewHandler(
    parent: SparkScanViewPresenter
) : Handler(Looper.getMainLooper()), SparkScanMessageHandler {

    companion object {
        const val SWITCH_TO_INACTIVE = 1
        const val SWITCH_TO_IDLE = 2
    }

    /**
     * The weak reference lets the presenter be collected while delayed messages are still queued.
     * Once it is gone, incoming messages are dropped without effect.
     */
    private val presenterRef = WeakReference(parent)

    override fun handleMessage(msg: Message) {
        val presenter = presenterRef.get() ?: return
        when (msg.what) {
            // For these two codes, a missing or non-Boolean obj is treated as false.
            SWITCH_TO_INACTIVE -> presenter.i(msg.obj as? Boolean ?: false)
            SWITCH_TO_IDLE -> presenter.h(msg.obj as? Boolean ?: false)
            4 -> presenter.T()
            // Codes that carry a value cast obj with a hard cast, so the sender must put the
            // matching type in obj or the cast throws.
            5 -> presenter.a(msg.obj as SparkScanBarcodeFeedback.Error)
            6 -> presenter.f(msg.obj as Boolean)
            7 -> presenter.a(msg.obj as SparkScanBarcodeFeedback.Success)
            9 -> presenter.a()
            10 -> presenter.h()
            11 -> presenter.s()
            12 -> presenter.p()
            13 -> presenter.i()
            14 -> presenter.e()
            15 -> presenter.f()
            16 -> presenter.r()
            17 -> presenter.j()
            18 -> presenter.q()
            19 -> SparkScanViewPresenter.a(presenter, false, false, 6)
            20 -> presenter.a(msg.obj as String)
            21 -> presenter.l()
            22 -> presenter.k()
            23 -> presenter.m()
            24 -> presenter.a(msg.obj as Boolean)
            25 -> presenter.o()
            26 -> presenter.c(msg.obj as Boolean)
            27 -> presenter.n()
            28 -> presenter.b(msg.obj as Boolean)
            29 -> presenter.g()
        }
    }

    override fun sendInactive(inactiveDelay: Long) {
        val msg = obtainMessage(SWITCH_TO_INACTIVE, true)
        // A negative delay sends nothing, and a delay of zero queues the message with no wait.
        if (inactiveDelay < 0) {
            return
        }
        sendMessageDelayed(msg, inactiveDelay)
    }

    override fun sendIdle(idleDelay: Long) {
        val msg = obtainMessage(SWITCH_TO_IDLE, true)
        if (idleDelay < 0) {
            return
        }
        sendMessageDelayed(msg, idleDelay)
    }
}
