/*
 * Composes the floating scan button for BaseActivity, passing its state and the screen's display
 * metrics along with action objects built from the stored dependencies. Clicks go to
 * ContentSheetClickAction. Scan and key actions go to touch-down and touch-up actions on the
 * activity. A finished drag goes to SaveFloatingPositionAction with the settings manager. Release
 * goes to VibrateOnButtonState with the hardware manager.
 */
package com.galnodex.datamobilex.ui.base.view

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.BaseActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Реализация [SoftFloatingScanButton] для BaseActivity
 */
@Suppress("FunctionName")
internal class SoftFloatingScanButtonContent(
    private val softFloatingButtonState: SoftFloatingScanButtonState,
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val contentBottomSheetState: AppBottomSheetState,
    private val activity: BaseActivity,
    private val settingsManager: SettingsManager,
    private val deviceManager: HardwareManager,
) {

    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // Each recomposition of invoke builds new action objects.
        SoftFloatingScanButton(
            state = softFloatingButtonState,
            displayMetrics = context.resources.displayMetrics,
            onClick = ContentSheetClickAction(coroutineScope, contentBottomSheetState, activity),
            onScanAction = TouchDownAction(activity),
            onKeyAction = TouchUpAction(activity),
            onDragDone = SaveFloatingPositionAction(context, settingsManager),
            onReleased = VibrateOnButtonState(coroutineScope, deviceManager),
        )
    }

}
