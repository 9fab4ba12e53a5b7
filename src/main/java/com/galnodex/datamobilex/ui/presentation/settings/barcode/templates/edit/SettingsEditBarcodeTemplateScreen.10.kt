package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.BarcodeSegment
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import kotlinx.coroutines.CoroutineScope

// Delimiter row of a custom common template: a hint and a button that opens the delimiter picker.
@Composable
private fun CustomCommonTypeContent(
    screenState: SettingsEditBarcodeTemplateScreenState,
    inputData: SettingsEditBarcodeTemplateScreenState.InputData,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
) {
    HintText(
        text = resourcesProvider.getString(R.string.title_settings_barcode_template_delimiter),
        modifier = Modifier.padding(top = 4.dp),
    )
    // The current delimiter is passed to the picker as the preselected one. The choice goes
    // through screenState instead of writing inputData directly.
    OutlinedEditListButton(
        modifier = Modifier.padding(top = 4.dp),
        text = inputData.delimiter.value.stringValue(resourcesProvider),
        size = ButtonSize.SMALL,
        onClick = {
            showSelectDelimiterBottomSheet(
                bottomSheetState,
                resourcesProvider,
                coroutineScope,
                inputData.delimiter.value,
            ) { delimiter -> screenState.onDelimiterSelected(delimiter) }
        },
    )
}

// Card with the start/end positions of one barcode segment; clearing the card resets the segment.
@Composable
private fun SegmentTypeContent(
    modifier: Modifier = Modifier,
    coroutineScope: CoroutineScope,
    groupType: GroupType,
    segmentState: MutableState<BarcodeSegment?>,
    totalLength: Int? = null,
) {
    // Reading the value here makes this composable recompose whenever the segment changes.
    val segment = segmentState.value
    val resourcesProvider = LocalResources.current
    // The Boolean passed to onClear is ignored. Clearing always sets the segment to null.
    EditBarcodeTemplateCard(
        modifier = modifier,
        resourcesProvider = resourcesProvider,
        coroutineScope = coroutineScope,
        groupType = groupType,
        onClear = remember(segmentState) { { _: Boolean -> segmentState.value = null } },
        hasSegment = segment != null,
    ) {
        // The callbacks read segmentState.value when they fire, not the captured segment, so each
        // edit merges with the latest value. A cleared start becomes 0, and a missing start
        // defaults to 0. Typing end 5 with no segment yields BarcodeSegment(0, 5).
        SegmentItemContent(
            coroutineScope = coroutineScope,
            groupType = groupType,
            start = segment?.start,
            end = segment?.end,
            onStartChange = remember(segmentState) {
                { start: Int? -> segmentState.value = BarcodeSegment(start ?: 0, segmentState.value?.end) }
            },
            onEndChange = remember(segmentState) {
                { end: Int? -> segmentState.value = BarcodeSegment(segmentState.value?.start ?: 0, end) }
            },
            totalLength = totalLength,
        )
    }
}
