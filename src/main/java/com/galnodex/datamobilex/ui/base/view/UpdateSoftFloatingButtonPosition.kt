package com.galnodex.datamobilex.ui.base.view

import android.content.Context
import com.galnodex.datamobilex.core.manager.SettingsManager

/**
 * Сбрасывает состояние [SoftFloatingScanButtonState] и обновляет позицию кнопки
 * по текущей конфигурации и метрикам экрана
 */
internal suspend fun updateSoftFloatingButtonPosition(
    state: SoftFloatingScanButtonState,
    settingsManager: SettingsManager,
    context: Context,
) {
    // Reset button state
    state.buttonState = SoftFloatingScanButtonState.ButtonState.USUAL

    // Configuration and metrics are read at call time, so calling this after a rotation places the
    // button for the new screen.
    val configuration = context.resources.configuration
    val displayMetrics = context.resources.displayMetrics
    state.updatePosition(settingsManager, configuration, displayMetrics)
}
