/*
 * A Compose disposable-effect result that removes the given observer from the lifecycle when the
 * effect is disposed, that is, when it leaves composition or its keys change.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

internal class LifecycleObserverDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }
}
