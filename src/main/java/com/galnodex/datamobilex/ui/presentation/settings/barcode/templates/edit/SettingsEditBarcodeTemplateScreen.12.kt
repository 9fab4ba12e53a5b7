package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.validator.BarcodeTemplateRangeIntValidator
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// The segment item of the barcode template editor, which shows a start-to-end range
// and opens a bottom sheet to edit it, and the helper that shows that range editing sheet.

@Composable
private fun SegmentItemContent(
    scope: CoroutineScope,
    type: GroupType,
    start: Int?,
    end: Int?,
    withTitle: Boolean = true,
    onStartChanged: (Int?) -> Unit,
    onEndChanged: (Int?) -> Unit,
    totalLength: Int? = null,
) {
    val resourceProvider: ResourcesProvider = LocalResources.current
    val sheetState = LocalBottomSheetState.current
    // The button shows a range only when both ends are set. If either is null, the label stays
    // empty instead of showing a half range.
    val startEndLabel = if (start != null && end != null) {
        resourceProvider.getString(
            R.string.title_settings_barcode_template_segment_start_end,
            start.toString(),
            end.toString()
        )
    } else ""
    Column {
        // withTitle = false drops both the hint and its 4 dp spacer, so the button sits directly
        // at the top.
        if (withTitle) {
            HintText(text = resourceProvider.getString(R.string.title_settings_barcode_template_segment))
            Spacer(modifier = Modifier.height(4.dp))
        }
        Row {
            OutlinedEditValueButton(
                modifier = Modifier
                    .padding(end = 4.dp),
                onClick = {
                    showInputRangeIntValueSheet(
                        bottomSheetState = sheetState,
                        coroutineScope = scope,
                        resourcesProvider = resourceProvider,
                        title = GroupType.stringValue(type, resourceProvider),
                        startValue = start,
                        endValue = end,
                        totalLength = totalLength,
                        // Passes the committed range on to both callbacks
                        onCommit = { newStart, newEnd ->
                            onStartChanged(newStart)
                            onEndChanged(newEnd)
                        }
                    )
                },
                buttonSize = ButtonSize.SMALL,
                value = startEndLabel
            )
        }
    }
}

private fun showInputRangeIntValueSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    title: String,
    startValue: Int?,
    endValue: Int?,
    onCommit: (Int?, Int?) -> Unit,
    totalLength: Int? = null,
) {
    // All messages are resolved once, before the sheet opens, and stay fixed while the sheet is
    // shown.
    val validatorType1 = resourcesProvider
        .getString(R.string.error_settings_barcode_templates_range_greater_total_length)
    val validatorType2 = resourcesProvider
        .getString(R.string.error_settings_barcode_templates_end_value_must_be_greater_then_start_value)
    val validatorType3 = resourcesProvider
        .getString(R.string.error_enter_num_greater_zero)
    val validatorType4 = resourcesProvider
        .getString(R.string.error_settings_barcode_templates_value_cannot_be_empty)
    // err3 receives the empty-value message and err4 the greater-than-zero message, so the
    // variable numbers do not match the parameter numbers. A null totalLength is passed through as
    // lengthTotal.
    val validator = BarcodeTemplateRangeIntValidator(
        lengthTotal = totalLength,
        err1 = validatorType1,
        err2 = validatorType2,
        err3 = validatorType4,
        err4 = validatorType3
    )
    // This runs on the main dispatcher, whatever the scope's default is, so the state objects are
    // created and show() is called on the UI thread.
    coroutineScope.launch(Dispatchers.Main) {
        val data = AppBottomSheetState.Content.EditRangeInt(
            contentData = mutableStateOf(
                BottomSheetData(
                    state = BottomSheetDataState.SUCCESS
                )
            ),
            valueStart = mutableStateOf(startValue),
            valueEnd = mutableStateOf(endValue),
            title = title,
            validators = listOf(validator),
            actionPositive = Pair(
                first = resourcesProvider.getString(R.string.action_apply),
                // Commits the range and closes the sheet
                second = { newStart: Int?, newEnd: Int? ->
                    onCommit(newStart, newEnd)
                    coroutineScope.launch {
                        // hide() runs in its own coroutine on the same scope, so the apply action
                        // returns without waiting for the sheet to close. onCommit has already run
                        // before hiding starts.
                        bottomSheetState.hide()
                    }
                }
            )
        )
        bottomSheetState.show(data)
    }
}
