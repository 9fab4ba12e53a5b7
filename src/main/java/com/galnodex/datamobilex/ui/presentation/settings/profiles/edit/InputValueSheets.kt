/*
 * Opens bottom sheets that edit one string or one positive integer value. Each function launches
 * on the main dispatcher and shows a sheet prefilled with the current value. On apply, the sheet
 * first hands the new value to onCommit and then hides itself in a separate coroutine of the same
 * scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.edit

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Боттом шит для ввода строкового значения
fun showInputStringValueSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    title: String,
    value: String?,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = false,
    onCommit: (String) -> Unit
) {
    // The show call runs on the main dispatcher, whatever dispatcher the given scope uses.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.EditText(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                valueState = mutableStateOf(value.orEmpty()),
                title = title,
                positive = resourcesProvider.getString(R.string.action_apply) to { newValue: String ->
                    onCommit(newValue)
                    // onCommit runs before the hide is launched, so the new value is passed on
                    // before the sheet starts to close.
                    coroutineScope.launch { bottomSheetState.hide() }
                },
                keyboardType = keyboardType,
                singleLine = singleLine
            )
        )
    }
}

// Боттом шит для ввода целого положительного значения
fun showInputIntValueSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    title: String,
    value: Int?,
    onCommit: (Int?) -> Unit
) {
    coroutineScope.launch(Dispatchers.Main) {
        // A null value is shown as 0. The sheet's callback takes Int, so onCommit never gets null
        // from it, though its type allows null.
        bottomSheetState.show(
            AppBottomSheetState.Content.EditInt(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                valueState = mutableStateOf(value ?: 0),
                title = title,
                positive = resourcesProvider.getString(R.string.action_apply) to { newValue: Int ->
                    onCommit(newValue)
                    coroutineScope.launch { bottomSheetState.hide() }
                },
                keyboardCorrector = KeyboardCorrector(TypeCorrector.INT_POSITIVE)
            )
        )
    }
}
