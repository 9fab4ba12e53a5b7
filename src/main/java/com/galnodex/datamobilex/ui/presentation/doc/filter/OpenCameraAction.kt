/*
 * Builds a click handler that launches a coroutine to close the bottom sheet and open the camera
 * scanner.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun OpenCameraAction(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    screenComponent: DocFilterComponent
): () -> Unit =
    {
        coroutineScope.launch {
            bottomSheetState.hide()
            // Runs after hide returns.
            screenComponent.openCameraScanner()
        }
    }
