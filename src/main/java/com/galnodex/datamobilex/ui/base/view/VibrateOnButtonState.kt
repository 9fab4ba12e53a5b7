package com.galnodex.datamobilex.ui.base.view

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Vibrates the device when the soft floating button state changes.
 *
 * This class triggers a short vibration whenever the state of the soft floating button
 * changes, providing haptic feedback to the user.
 *
 * @property coroutineScope The [CoroutineScope] used to launch the vibration coroutine.
 * @property deviceManager The [HardwareManager] instance used to control device vibration.
 */
@Suppress("KotlinConstructor")
internal class VibrateOnButtonState(
    private val coroutineScope: CoroutineScope,
    private val deviceManager: HardwareManager,
) : (SoftFloatingScanButtonState.ButtonState) -> Unit {
    /**
     * The new state value is not read, so every state change vibrates the same way.
     */
    override fun invoke(it: SoftFloatingScanButtonState.ButtonState) {
        // Launched in the scope so the caller does not wait; each vibration lasts 200 ms.
        coroutineScope.launch { deviceManager.vibrate(200L) }
    }
}
