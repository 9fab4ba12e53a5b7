/*
 * Renders an EditBooleanBottomSheet as a sample composable, with a remembered boolean state and
 * confirm and cancel handlers that do nothing.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

internal val EditBooleanSheetSample: @Composable () -> Unit = {
    val state = remember {
        // Starts true, and remember keeps the state across recompositions.
        mutableStateOf(true)
    }
    EditBooleanBottomSheet(
        valueState = state,
        title = "Выберите значение",
        positive = "Конечно!" to EditBooleanSheetSampleConfirm,
        negative = "Нет!" to EditBooleanSheetSampleCancel
    )
}
