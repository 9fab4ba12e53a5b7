/*
 * DisposableEffect result that detaches a lifecycle observer when the effect leaves composition,
 * so the observer stops receiving events.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class LifecycleObserverDisposer(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() = lifecycle.removeObserver(observer)
}
