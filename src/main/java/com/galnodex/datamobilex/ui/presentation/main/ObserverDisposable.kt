/*
 * A DisposableEffect result that removes the observer from the owner's lifecycle, so the observer
 * stops getting events once the effect leaves.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
