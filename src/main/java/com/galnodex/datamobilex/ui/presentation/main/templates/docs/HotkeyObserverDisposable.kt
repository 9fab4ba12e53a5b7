/*
 * Cleanup returned from a disposable effect: on disposal it unregisters the lifecycle observer and
 * clears the hotkey handler's document.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.galnodex.datamobilex.ui.presentation.main.HotkeyHandler

private class HotkeyObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val hotkeyActionHandler: HotkeyHandler
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        // The observer is removed first, so it gets no further lifecycle events after this point.
        hotkeyActionHandler.clearDoc()
    }
}
