/*
 * Key handler for the quantity bottom sheet that checks no sheet data state, unlike
 * EditQtyBottomSheetKeyListener. listenKeyEvent gets the key code with the sheet marked active,
 * and its action commits the screen state's quantity.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import android.view.KeyEvent
import androidx.activity.OnBackPressedDispatcher
import com.galnodex.datamobilex.core.manager.SettingsManager

internal class EditQtyBottomSheetViewModelKeyListener(
    private val settingsManager: SettingsManager,
    private val backDispatcher: OnBackPressedDispatcher?,
    private val viewModel: DocCommitArtViewModel,
    private val screenState: DocCommitArtScreenState,
) : (Int, KeyEvent) -> Boolean {
    override fun invoke(keyCode: Int, event: KeyEvent) = listenKeyEvent(
        keyCode = keyCode,
        settingsManager = settingsManager,
        onBackPressedDispatcher = backDispatcher,
        isInputQtyBottomSheetActive = true,
    ) {
        // The quantity is read when the action runs, not when the listener is built, so the value
        // current at that moment is committed.
        viewModel.commitArtQuantity(screenState.quantity)
    }
}
