/*
 * Column content that renders a switch bound to the input data's isUseTareWeight flag. Toggling
 * the switch writes the new value through UseTareWeightSetter. Clicking the row opens the hint
 * bottom bar through OpenHintBottomBar, which does nothing when hint is null.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppSwitch

import kotlinx.coroutines.CoroutineScope

internal class TareWeightSwitchContent(
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData,
    private val title: String,
    private val hint: String?,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        val contentPadding = PaddingValues(0.dp)
        AppSwitch(
            title = title,
            checked = inputData.isUseTareWeight.value,
            onCheckedChange = UseTareWeightSetter(inputData),
            contentPadding = contentPadding,
            onClick = OpenHintBottomBar(
                hint = hint,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                title = title
            ),
        )
    }
}
