/*
 * Removes the given observer from the lifecycle when Compose disposes the effect that returned
 * this object.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class LifecycleObserverDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() = lifecycle.removeObserver(observer)
}
