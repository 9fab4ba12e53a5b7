/*
 * Holds the floating scan button's visibility, position and mode as Compose snapshot state, so
 * composables that read them recompose on change. updatePosition reloads the saved coordinates for
 * the current orientation and fills unset ones with computed defaults.
 */
package com.galnodex.datamobilex.ui.base.view

import android.content.res.Configuration
import android.util.DisplayMetrics
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.galnodex.datamobilex.core.manager.SettingsManager

class SoftFloatingButtonStateImpl(
    initialIsVisible: Boolean,
    initialPositionX: Float,
    initialPositionY: Float,
    initialState: SoftFloatingScanButtonState.ButtonState,
    initialTimeoutForEditState: Long
) : SoftFloatingScanButtonState {

    override var isVisible: Boolean by mutableStateOf(initialIsVisible)

    override var positionX: Float by mutableStateOf(initialPositionX)

    override var positionY: Float by mutableStateOf(initialPositionY)

    /**
     * A plain value rather than state, fixed at construction.
     */
    override val timeoutForEditState: Long = initialTimeoutForEditState

    override var buttonState: SoftFloatingScanButtonState.ButtonState by mutableStateOf(initialState)

    override fun updatePosition(
        settingsManager: SettingsManager,
        configuration: Configuration,
        displayMetrics: DisplayMetrics
    ) {
        val buttonPosition = getButtonPosition(settingsManager, configuration).let {
            // A -1 on either axis triggers defaults for unset axes only, which are saved and
            // reread; e.g. portrait width 1080 at density 2 gives x = 1080 - 144 = 936.
            if (it.first == -1 || it.second == -1) {
                setupDefaultButtonPosition(settingsManager, configuration, displayMetrics)
            } else it
        }
        this.positionX = buttonPosition.first.toFloat()
        this.positionY = buttonPosition.second.toFloat()
    }
}
