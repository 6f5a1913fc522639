/*
 * Holds custom highlight views keyed by item data plus pick state, and asks an optional view
 * provider to build views on request. requestView records a callback under the key and hands the
 * request to the provider. getCachedView reads the views map under the read lock. One fair
 * read-write lock guards both maps, which these two paths share.
 */
package com.belritra.datacapture.barcode

import com.belritra.datacapture.barcode.internal.module.pick.ui.highlightstyle.elementsprovider.BarcodePickElementsCache
import com.belritra.datacapture.barcode.pick.capture.BarcodePickState
import com.belritra.datacapture.barcode.pick.ui.BarcodePickViewHighlightStyleCustomViewProvider
import com.belritra.datacapture.barcode.pick.ui.BarcodePickViewHighlightStyleRequest
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

internal class BarcodePickHighlightCache(
    private val viewProvider: BarcodePickViewHighlightStyleCustomViewProvider?
) : BarcodePickElementsCache {

    private val cacheLock = ReentrantReadWriteLock(true)
    private val views = mutableMapOf<HighlightCacheKey, CachedHighlightView>()
    private val requestedViews = mutableMapOf<HighlightCacheKey, HighlightViewRequestCallback>()

    override fun getCachedView(
        itemData: String?,
        state: BarcodePickState,
        secondaryState: BarcodePickState?
    ): PickHighlightElement? {
        // A null item data gives no key, so the lookup returns null without taking the lock.
        itemData?.let {
            val key = HighlightCacheKey(it, state)
            cacheLock.read {
                views[key]?.let { view ->
                    return view
                }
                // Fallback example: if state A has no view but a request for A is still pending,
                // and secondaryState is B, the result is whatever is cached for B, which may
                // itself be null.
                if (secondaryState != null && requestedViews[key] != null) {
                    return views[HighlightCacheKey(it, secondaryState)]
                }
            }
        }
        return null
    }

    override fun onCacheEntryRemoved(itemData: String) {
    }

    override fun onCacheEntryReset(itemData: String) {
    }

    override fun requestView(
        itemData: String,
        enrichment: String?,
        state: BarcodePickState,
        whenDone: () -> Unit
    ) {
        // Without a view provider nothing is recorded or requested, and this method never passes
        // whenDone on.
        viewProvider?.let { provider ->
            cacheLock.read {
                val key = HighlightCacheKey(itemData, state)
                // While CACHE_ENABLED is false this guard never returns. Each call then stores a
                // new callback, replacing any pending one for the same key, and asks the provider
                // again.
                if (CACHE_ENABLED && (views.containsKey(key) || requestedViews.containsKey(key))) {
                    return
                }

                val callback = HighlightViewRequestCallback(this, key, whenDone)
                cacheLock.write {
                    requestedViews[key] = callback
                }

                provider.customViewForRequest(
                    BarcodePickViewHighlightStyleRequest(itemData, enrichment, state),
                    callback
                )
            }
        }
    }

    private companion object {
        private const val CACHE_ENABLED = false
    }
}
