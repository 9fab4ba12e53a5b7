/*
 * Returned from a DisposableEffect so that the lifecycle observer is detached when the effect
 * leaves composition or restarts.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Disposable class that removes observer from lifecycle when disposed.
 */
class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    /**
     * Removes the same observer instance that was registered, so it gets no further lifecycle
     * events after disposal.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
