package com.galnodex.datamobilex.ui.base.view

import android.content.res.Configuration
import android.util.DisplayMetrics
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalViewConfiguration
import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.core.manager.SettingsManager

/**
 * Создает и возвращает состояние плавающей кнопки сканирования, основываясь на переданных параметрах.
 *
 * Этот метод вычисляет начальную позицию кнопки и другие параметры, такие как таймаут для состояния редактирования,
 * и использует их для создания состояния плавающей кнопки сканирования.
 *
 * @param settingsManager Менеджер настроек, предоставляющий доступ к общим настройкам приложения.
 * @param configuration Текущая конфигурация устройства.
 * @param displayMetrics Метрики дисплея устройства.
 * @param isVisible Начальное значение видимости кнопки.
 * @return Состояние плавающей кнопки сканирования.
 */
@Composable
fun rememberScreenFloatingButtonState(
    settingsManager: SettingsManager,
    configuration: Configuration,
    displayMetrics: DisplayMetrics,
    isVisible: Boolean = false
): SoftFloatingScanButtonState {
    // Получаем начальную позицию кнопки
    val buttonPosition = getButtonPosition(settingsManager, configuration).let {
        // A stored coordinate of -1 marks the position as unset. If either axis is unset, that axis
        // is replaced by the computed default.
        if (it.first == -1 || it.second == -1) {
            setupDefaultButtonPosition(settingsManager, configuration, displayMetrics)
        } else it
    }
    val initialX = buttonPosition.first
    val initialY = buttonPosition.second

    // Устанавливаем таймаут в зависимости от выбранного режима сканера
    val timeout = if (settingsManager.general().softScannerButtonMode == SoftScannerButtonMode.INTERNAL_SCANNER) {
        // In internal-scanner mode, a press must be held 5000 ms to enter edit state. Other modes
        // use the system long-press timeout.
        5000L // 5 секунд для внутреннего сканера
    } else LocalViewConfiguration.current.longPressTimeoutMillis // системный таймаут долгого нажатия

    // Создаем состояние плавающей кнопки с найденными параметрами
    return rememberScreenFloatingButtonState(isVisible, initialX.toFloat(), initialY.toFloat(), timeoutForEditState = timeout)
}

/**
 * Запоминает состояние для плавающей кнопки сканирования.
 * @param positionX Начальная позиция по оси X.
 * @param positionY Начальная позиция по оси Y.
 * @param state Начальное состояние кнопки (обычное или в режиме редактирования).
 * @param timeoutForEditState Таймаут для перехода в режим редактирования.
 * @return Состояние плавающей кнопки сканирования.
 */
@Composable
fun rememberScreenFloatingButtonState(
    isVisible: Boolean,
    positionX: Float,
    positionY: Float,
    state: SoftFloatingScanButtonState.ButtonState = SoftFloatingScanButtonState.ButtonState.USUAL,
    timeoutForEditState: Long,
): SoftFloatingScanButtonState {
    // remember has no keys, so the state is created once per composition. Later changes to the
    // arguments are ignored; use updatePosition or the mutable properties instead.
    return remember { SoftFloatingButtonStateImpl(isVisible, positionX, positionY, state, timeoutForEditState) }
}

/**
 * Получает позицию плавающей кнопки сканирования в зависимости от ориентации экрана.
 * @param settingsManager Менеджер настроек для сохранения данных.
 * @param configuration текущая конфигурация экрана.
 * @return координаты X и Y для позиции кнопки в зависимости от ориентации экрана.
 */
fun getButtonPosition(
    settingsManager: SettingsManager,
    configuration: Configuration
): Pair<Int, Int> {
    val setting = settingsManager.general()
    val x: Int
    val y: Int
    // Any orientation other than portrait, including undefined, reads the landscape pair.
    if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        x = setting.softScannerButtonPosXPortrait
        y = setting.softScannerButtonPosYPortrait
    } else {
        x = setting.softScannerButtonPosXLandscape
        y = setting.softScannerButtonPosYLandscape
    }
    return Pair(x, y)
}

/**
 * Вычисляет позицию плавающей кнопки сканирования по умолчанию в зависимости от ориентации экрана и сохраняет её в настройках.
 * @param settingsManager Менеджер настроек для сохранения данных.
 * @param configuration текущая конфигурация экрана.
 * @param displayMetrics метрики экрана.
 * @return координаты X и Y для позиции кнопки в зависимости от ориентации экрана.
 */
fun setupDefaultButtonPosition(
    settingsManager: SettingsManager,
    configuration: Configuration,
    displayMetrics: DisplayMetrics
): Pair<Int, Int> {
    val setting = settingsManager.general()

    if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        if (setting.softScannerButtonPosXPortrait == -1)
            // Places the button 1.5 button sizes in from the right edge. Example: 48 dp at density
            // 2.0 is 48 * 2.0 * 1.5 = 144 px, so on a 1080 px wide screen x = 936.
            setting.softScannerButtonPosXPortrait = displayMetrics.widthPixels - (SoftFloatingScanButtonState.BUTTON_SIZE.value * displayMetrics.density * 1.5).toInt()
        if (setting.softScannerButtonPosYPortrait == -1)
            // Places the button two thirds of the way down. Example: a height of 1920 gives 1920 -
            // 640 = 1280. Integer division truncates.
            setting.softScannerButtonPosYPortrait = displayMetrics.heightPixels - displayMetrics.heightPixels / 3
    }
    else {
        if (setting.softScannerButtonPosXLandscape == -1)
            setting.softScannerButtonPosXLandscape = displayMetrics.widthPixels - (SoftFloatingScanButtonState.BUTTON_SIZE.value * displayMetrics.density * 1.5).toInt()
        if (setting.softScannerButtonPosYLandscape == -1)
            setting.softScannerButtonPosYLandscape = displayMetrics.heightPixels - displayMetrics.heightPixels / 3
    }
    // The defaults are saved so the next read returns them instead of -1.
    settingsManager.saveGeneral(setting)
    // The result is re-read from settings, so it matches what was just saved for the current
    // orientation.
    return getButtonPosition(settingsManager, configuration)
}
