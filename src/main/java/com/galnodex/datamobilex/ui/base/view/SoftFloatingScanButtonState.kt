package com.galnodex.datamobilex.ui.base.view

import android.content.res.Configuration
import android.util.DisplayMetrics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.core.manager.SettingsManager

/**
 * Интерфейс для состояния плавающей кнопки сканирования.
 */
interface SoftFloatingScanButtonState {
    /**
     * Состояние видимости кнопки.
     */
    var isVisible: Boolean

    /**
     * Позиция кнопки по оси X.
     */
    var positionX: Float

    /**
     * Позиция кнопки по оси Y.
     */
    var positionY: Float

    /**
     * Таймаут для перехода в режим редактирования.
     */
    val timeoutForEditState: Long

    /**
     * Текущее состояние кнопки (обычное или в режиме редактирования).
     */
    var buttonState: ButtonState

    /**
     * Перечисление возможных состояний кнопки.
     */
    enum class ButtonState {
        /**
         * New instances start in USUAL unless another state is passed.
         */
        USUAL, // Обычное состояние.
        EDIT, // Состояние редактирования.
    }

    /**
     * In dp; setupDefaultButtonPosition converts it to pixels with displayMetrics.density.
     */
    companion object {
        /**
         * Размер кнопки.
         */
        val BUTTON_SIZE: Dp = 48.dp
    }

    /**
     * Обновляет позицию кнопки на основе текущей конфигурации и метрик экрана.
     * @param settingsManager Менеджер настроек для доступа к сохраненным позициям кнопки.
     * @param configuration Текущая конфигурация экрана.
     * @param displayMetrics Метрики экрана для расчета новой позиции.
     */
    fun updatePosition(
        settingsManager: SettingsManager,
        configuration: Configuration,
        displayMetrics: DisplayMetrics
    )
}
