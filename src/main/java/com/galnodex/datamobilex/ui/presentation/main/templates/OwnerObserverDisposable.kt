/*
 * A disposable-effect result that removes a lifecycle observer on disposal. It keeps the owner
 * instead of a lifecycle and reads the owner's current lifecycle at dispose time.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// The result of the DisposableEffect block
internal class OwnerObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
