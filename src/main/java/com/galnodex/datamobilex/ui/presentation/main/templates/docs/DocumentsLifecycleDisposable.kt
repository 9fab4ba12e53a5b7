/*
 * Returned from a DisposableEffect, it removes the given observer from the lifecycle when the
 * effect leaves composition or restarts.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class DocumentsLifecycleDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }
}
