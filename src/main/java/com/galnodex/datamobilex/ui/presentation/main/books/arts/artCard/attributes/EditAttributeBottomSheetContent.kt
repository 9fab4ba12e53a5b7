/*
 * Shows a text-edit bottom sheet for a single attribute, starting from value, and passes the
 * edited text to onSaveClicked when the user presses save. While the content is in composition, it
 * also listens on the activity event bus and replaces the edited text with any scanned barcode.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.attributes

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.EditTextBottomSheet

/** Содержимое шторки редактирования значения атрибута. */
@Composable
fun EditAttributeBottomSheetContent(
    onSaveClicked: (String) -> Unit,
    title: String,
    value: String,
) {
    val resource = LocalResources.current
    val eventBus = LocalActivityEventBus.current
    // This is remembered without a key, so a new value argument after the first composition does
    // not reset the text the user has edited.
    val tempAttributeValue = remember { mutableStateOf(value) }

    // Keyed on Unit, so collection starts once and is cancelled when this content leaves
    // composition.
    LaunchedEffect(Unit) {
        eventBus.eventFlow.collect { event ->
            when (event) { // Обновляет отображаемое значение в диалоге редактирования
                // при сканировании баркода.
                is AppEvent.BarcodeScanned -> {
                    tempAttributeValue.value = event.barcodeArgs.barcode
                }

                else -> {
                }
            }
        }
    }

    // Passed to the sheet as its data state with SUCCESS, and not changed anywhere in this
    // function.
    val sheetData = remember {
        mutableStateOf(
            BottomSheetData(
                state = BottomSheetDataState.SUCCESS,
                null,
            )
        )
    }

    EditTextBottomSheet(
        dataState = sheetData,
        isShowKeyboard = true,
        valueState = tempAttributeValue,
        title = title,
        positive = resource.getString(R.string.action_save) to {
            // Forwards the string that the sheet gives to its positive action.
            onSaveClicked(it)
        }
    )
}
