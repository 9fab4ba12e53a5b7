/*
 * Adapts listenKeyEvent to a (keyCode, event) -> Boolean listener. It captures the settings, sheet
 * data state, flag, back dispatcher and three button actions once, so each key event only supplies
 * the code and event.
 */
package com.galnodex.datamobilex.ui.base.view

import android.view.KeyEvent
import androidx.activity.OnBackPressedDispatcher
import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.core.manager.SettingsManager

class ListenKeyNavigationListener(
    private val settingsManager: SettingsManager,
    private val dataState: MutableState<BottomSheetData>,
    private val isNeedListenKeysForButtonActions: Boolean,
    private val backDispatcher: OnBackPressedDispatcher,
    private val positiveAction: () -> Unit,
    private val neutralAction: () -> Unit,
    private val negativeAction: () -> Unit,
) : (Int, KeyEvent) -> Boolean {
    /**
     * Only keyCode goes on to listenKeyEvent; the event argument is not used. The result is
     * returned unchanged.
     */
    override fun invoke(keyCode: Int, event: KeyEvent): Boolean {
        return listenKeyEvent(
            settingsManager,
            keyCode,
            dataState,
            isNeedListenKeysForButtonActions,
            backDispatcher,
            positiveAction,
            neutralAction,
            negativeAction
        )
    }
}
