/*
 * Wraps construction of CheckKiHistoryActionHandler in a composable, so screens obtain it through
 * Compose's remember; JvmName fixes the generated class name seen from Java.
 */
@file:JvmName("CheckKiHistoryActionHandlerKt")

package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.handler

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.CheckKiHistoryEvent
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history.CheckKiHistoryViewModel

@Composable
fun rememberCheckKiHistoryActionHandler(
    viewModel: CheckKiHistoryViewModel,
    onRequestBottomSheet: (
        CheckKiHistoryActionHandler,
        CheckKiHistoryEvent.BottomSheet
    ) -> Unit,
): CheckKiHistoryActionHandler {
    // Created once per composition and kept across recompositions
    return remember {
        // remember has no keys, so a different viewModel or callback passed on a later
        // recomposition is ignored and the first ones stay captured.
        CheckKiHistoryActionHandler(viewModel, onRequestBottomSheet)
    }
}
