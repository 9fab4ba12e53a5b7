/*
 * Supplies a remembered CheckKiHistoryViewModelEventHandler to composables.
 */
@file:JvmName("CheckKiHistoryViewModelEventHandlerKt")

package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.handler

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.CheckKiHistoryScreenState

@Composable
fun rememberCheckKiHistoryViewModelEventHandler(
    screenState: CheckKiHistoryScreenState
): CheckKiHistoryViewModelEventHandler = remember {
    // With no remember keys, the screenState passed on first composition stays bound to this
    // handler for as long as the composition lives.
    CheckKiHistoryViewModelEventHandler(
        screenState = screenState
    )
}
