package com.galnodex.datamobilex.ui.base.view

import android.view.KeyEvent
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.common.enums.KeyListenerLevel
import com.galnodex.datamobilex.core.manager.KeyEventBus
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.theme.LocalKeyEventBus
import com.galnodex.datamobilex.theme.LocalSettingsManager

/**
 * Listen hardware keys while the bottom sheet is shown
 *
 * @param state MutableState<BottomSheetData> - data state of alert
 * @param isNeedListenKeysForButtonActions Boolean - needs to listen button actions by chosen key
 * @param positiveAction (() -> Unit)? - positive action function
 * @param neutralAction (() -> Unit)? - neutral action function
 * @param negativeAction (() -> Unit)? - negative action function
 */
@Composable
private fun listenKeyNavigation(
    state: MutableState<BottomSheetData>,
    isNeedListenKeysForButtonActions: Boolean = false,
    positiveAction: (() -> Unit)?,
    neutralAction: (() -> Unit)? = null,
    negativeAction: (() -> Unit)? = null,
) {
    val keyEventBus: KeyEventBus = LocalKeyEventBus.current
    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val settingsManager = LocalSettingsManager.current

    // Keyed on Unit, so the listener is registered once while this composable stays in
    // composition. The action lambdas and flags are captured then; only state.value is read fresh
    // on each key.
    DisposableEffect(Unit) {
        val listener: (Int, KeyEvent) -> Boolean = { keyCode, _ ->
            listenKeyEvent(
                settingsManager, keyCode, state,
                isNeedListenKeysForButtonActions, onBackPressedDispatcher,
                positiveAction, neutralAction, negativeAction
            )
        }
        keyEventBus.listenKeyUp(listener, KeyListenerLevel.BOTTOMSHEET)

        onDispose {
            // Removal is by level, so any other listener registered at BOTTOMSHEET level is
            // dropped as well.
            keyEventBus.removeListener(KeyListenerLevel.BOTTOMSHEET)
        }
    }
}

/**
 * Listen key event and handle it
 *
 * @param settingsManager SettingsManager
 * @param keyCode Int key code
 * @param dataState MutableState<BottomSheetData> - data state of alert
 * @param isNeedListenKeysForButtonActions Boolean
 * @param onBackPressedDispatcher OnBackPressedDispatcher?
 * @param positiveAction () -> Unit - positive action function
 * @param neutralAction () -> Unit - neutral action function
 * @param negativeAction () -> Unit - negative action function
 * @return Boolean is handled
 */
private fun listenKeyEvent(
    settingsManager: SettingsManager,
    keyCode: Int,
    dataState: MutableState<BottomSheetData>,
    isNeedListenKeysForButtonActions: Boolean,
    onBackPressedDispatcher: OnBackPressedDispatcher?,
    positiveAction: (() -> Unit)?,
    neutralAction: (() -> Unit)?,
    negativeAction: (() -> Unit)?
): Boolean {
    // Settings are read on every key-up, so key remaps apply without registering the listener
    // again.
    val buttonsSettings = settingsManager.buttons()
    val enterKeys = mutableListOf(KeyEvent.KEYCODE_ENTER, buttonsSettings.enterKey)
    if (isNeedListenKeysForButtonActions) {
        enterKeys.add(buttonsSettings.positiveActionKey)
    }
    val escapeKeys = listOf(KeyEvent.KEYCODE_BACK, buttonsSettings.escapeKey)

    // Branch order sets priority: a key mapped to several roles triggers positive first and back
    // last. A disabled positive button lets an enter key fall through to the later checks.
    if (enterKeys.contains(keyCode) && dataState.value.isPositiveEnabled) {
        // The key is consumed even when positiveAction is null.
        positiveAction?.invoke()
        return true
    } else if (
        keyCode == buttonsSettings.neutralActionKey &&
        dataState.value.isNeutralEnabled &&
        isNeedListenKeysForButtonActions
    ) {
        neutralAction?.invoke()
        return true
    } else if (
        keyCode == buttonsSettings.negativeActionKey &&
        dataState.value.isNegativeEnabled &&
        isNeedListenKeysForButtonActions
    ) {
        negativeAction?.invoke()
        return true
    } else if (escapeKeys.contains(keyCode)) {
        // Returns true even when there is no dispatcher.
        onBackPressedDispatcher?.onBackPressed()
        return true
    }

    return false
}
