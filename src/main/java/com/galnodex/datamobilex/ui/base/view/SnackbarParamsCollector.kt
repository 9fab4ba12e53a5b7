/*
 * Shows each non-null SnackbarParams as a top or bottom snackbar. First the snackbar already on
 * the target host is dismissed: always on the top host, but on the bottom host only when withQueue
 * is false. The params then pass through handleShackbar along with the hardware, sound and
 * settings managers. Inside its block the params are stored in the shared MutableState, the
 * duration is resolved and the show call is launched on the given scope.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.SnackbarAlignment
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.snackbar.TopSnackbarDuration
import com.galnodex.datamobilex.ui.base.view.snackbar.TopSnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Коллектор для [SnackbarParams]
 *
 * Подписывается в [AppScaffold]
 */
internal class SnackbarParamsCollector(
    private val bottomSnackbarHostState: SnackbarHostState,
    private val topSnackbarHostState: TopSnackbarHostState,
    private val deviceManager: HardwareManager,
    private val soundManager: SoundManager,
    private val settingsManager: SettingsManager,
    private val coroutineScope: CoroutineScope,
    private val snackbarParams: MutableState<SnackbarParams?>,
) : FlowCollector<SnackbarParams?> {
    override suspend fun emit(params: SnackbarParams?) {
        params?.let { snackbarParams ->
            if (snackbarParams.alignment == SnackbarAlignment.BOTTOM) {
                // Bottom SnackBar
                if (!snackbarParams.withQueue)
                    // With withQueue set, the visible bottom snackbar stays, and the later
                    // showSnackbar call waits in its coroutine until that snackbar is gone.
                    bottomSnackbarHostState.currentSnackbarData?.dismiss()
            } else {
                // Top SnackBar
                topSnackbarHostState.data?.dismiss()
            }

            handleShackbar(snackbarParams, deviceManager, soundManager, settingsManager) {
                this@SnackbarParamsCollector.snackbarParams.value = snackbarParams

                // Показываем SnackBar
                val duration = snackbarParams.duration
                    ?: getSnackbarDuration(settingsManager.general().errorDisplayDuration)

                // Launching keeps emit from suspending while a snackbar is on screen, because
                // showSnackbar suspends until the snackbar is dismissed.
                coroutineScope.launch {
                    when (snackbarParams.alignment) {
                        // The top host uses its own duration type, converted from the resolved
                        // SnackbarDuration.
                        SnackbarAlignment.TOP -> topSnackbarHostState.show(
                            message = snackbarParams.message,
                            duration = TopSnackbarDuration.fromSnackbarDuration(duration)
                        )
                        SnackbarAlignment.BOTTOM -> bottomSnackbarHostState.showSnackbar(
                            message = snackbarParams.message,
                            duration = duration
                        )
                        else -> {}
                    }
                }
            }
        }
    }
}
