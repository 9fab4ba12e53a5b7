/*
 * Cleanup result for a DisposableEffect. When the effect leaves composition or restarts, it
 * unregisters the lifecycle observer from the owner it was added to.
 */
package com.galnodex.datamobilex.ui.presentation.main.dashboard

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class DashboardScreenDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
