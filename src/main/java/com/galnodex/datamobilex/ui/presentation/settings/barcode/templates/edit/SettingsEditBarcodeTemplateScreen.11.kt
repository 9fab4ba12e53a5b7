package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.BarcodeTemplateSnType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.HintTextWithHint
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import kotlinx.coroutines.CoroutineScope

// Card with the serial number segment settings of the barcode template.
@Composable
private fun SnContent(
    modifier: Modifier = Modifier,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    inputData: SettingsEditBarcodeTemplateScreenState.InputData
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Read once per recomposition; null means the template has no serial number segment, which
        // disables the card and leaves start and end empty.
        val s = inputData.snSegment.value
        // Shared by the card and the segment editor so both use the serial number group.
        val type = GroupType.SN
        EditBarcodeTemplateCard(
            modifier = modifier,
            provider = resourcesProvider,
            scope = coroutineScope,
            type = type,
            onDelete = { inputData.snSegment.value = null },
            enabled = s != null
        ) {
            SegmentItemContent(
                scope = coroutineScope,
                type = type,
                start = s?.start,
                end = s?.end,
                onStartChange = snStartChanged(inputData),
                onEndChange = snEndChanged(inputData),
                totalLength = inputData.totalLength.value
            )
            // A Spacer with a bare Modifier has no size; the visible gap comes from the 4.dp top
            // padding below.
            Spacer(Modifier)
            HintText(
                modifier = Modifier.padding(top = 4.dp),
                text = resourcesProvider.getString(R.string.title_settings_barcode_template_type_sn),
            )
            OutlinedEditListButton(
                modifier = Modifier.padding(top = 4.dp),
                text = inputData.snType.value.stringValue(resourcesProvider),
                size = ButtonSize.SMALL,
                onClick = snTypeClicked(inputData, bottomSheetState, resourcesProvider, coroutineScope)
            )
            /* Date Mask */
            if (inputData.snType.value == BarcodeTemplateSnType.DATE) {
                Spacer(Modifier)
                // The same string is both shown and passed to the click handler, so the hint sheet
                // matches the label.
                val hint = resourcesProvider.getString(R.string.title_settings_barcode_template_sn_date_mask)
                HintTextWithHint(
                    modifier = Modifier.padding(top = 4.dp),
                    hint = hint,
                    onClick = snDateMaskHintClicked(resourcesProvider, bottomSheetState, coroutineScope, hint)
                )
                OutlinedEditValueButton(
                    modifier = Modifier.padding(top = 4.dp),
                    value = inputData.snDateMask.value.orEmpty(),
                    size = ButtonSize.SMALL,
                    onClick = snDateMaskClicked(bottomSheetState, resourcesProvider, coroutineScope, inputData)
                )
            }
        }
    }
}
