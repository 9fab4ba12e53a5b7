/*
 * Key handler for the quantity screen. The key code, settings, back dispatcher and sheet-open flag
 * go to listenKeyEvent, and its callback launches a commit coroutine in the given scope. Unlike
 * QtyBottomSheetCommit, the commit here carries no barcode arguments.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import android.view.KeyEvent

import androidx.activity.OnBackPressedDispatcher

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class QtyKeyListener(
    private val settingsManager: SettingsManager,
    private val backDispatcher: OnBackPressedDispatcher?,
    private val screenState: DocCommitArtScreenState,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val countDecimalSymbolsInQty: Int,
    private val viewModel: DocCommitArtViewModel
) : (Int, KeyEvent) -> Boolean {
    override fun invoke(keyCode: Int, event: KeyEvent): Boolean {
        // Returns listenKeyEvent's Boolean. The sheet flag passed here is read at key time, not
        // when the callback runs.
        return listenKeyEvent(
            keyCode = keyCode,
            settingsManager = settingsManager,
            onBackPressedDispatcher = backDispatcher,
            isInputQtyBottomSheetActive = screenState.isInputQtyBottomSheetActive
        ) {
            // Close the quantity sheet first (taking its value), then commit the current quantity
            coroutineScope.launch {
                // The flag is checked again inside the coroutine, because the sheet may have
                // closed between the key event and the launch.
                if (screenState.isInputQtyBottomSheetActive) {
                    screenState.setIsInputQtyBottomSheetActive(false)
                    bottomSheetState.hide()
                    applyBottomSheetQuantity(screenState, countDecimalSymbolsInQty)
                }
                viewModel.commitArtQuantity(screenState.quantity)
            }
        }
    }
}
