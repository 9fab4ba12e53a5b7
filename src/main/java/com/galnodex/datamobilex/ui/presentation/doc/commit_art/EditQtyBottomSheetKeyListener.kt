/*
 * Key handler for the quantity bottom sheet. It hands each key code to listenKeyEvent with the
 * sheet marked active and returns that call's Boolean, passing along a commit action that
 * listenKeyEvent may run.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import android.view.KeyEvent
import androidx.activity.OnBackPressedDispatcher
import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState

internal class EditQtyBottomSheetKeyListener(
    private val settingsManager: SettingsManager,
    private val backDispatcher: OnBackPressedDispatcher?,
    private val dataState: MutableState<BottomSheetData>,
    private val onCommit: () -> Unit,
) : (Int, KeyEvent) -> Boolean {
    override fun invoke(keyCode: Int, event: KeyEvent) = listenKeyEvent(
        keyCode = keyCode,
        settingsManager = settingsManager,
        onBackPressedDispatcher = backDispatcher,
        isInputQtyBottomSheetActive = true,
    ) {
        // The commit runs only when the sheet data state is SUCCESS. In any other state the key
        // still goes through listenKeyEvent, but onCommit is skipped.
        if (dataState.value.state == BottomSheetDataState.SUCCESS)
            onCommit()
    }
}
