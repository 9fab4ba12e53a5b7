package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

// Barcode template content column: the template card, the quantity and weight
// card, and the serial number section, laid out one under another.
@Composable
fun ArtBarcodeTemplateContent(
    modifier: Modifier, resourcesProvider: ResourcesProvider, coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    inputData: SettingsEditBarcodeTemplateScreenState.InputData,
    screenState: SettingsEditBarcodeTemplateScreenState
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The card and its segment row both use GroupType.BARCODE, so the segment shown belongs to
        // the same group as the card.
        EditBarcodeTemplateCard(
            Modifier.fillMaxWidth(),
            resourcesProvider,
            coroutineScope,
            GroupType.BARCODE,
            inputData.templateType.value
        ) {
            // Start and end are null while no barcode segment is set; totalLength is passed as
            // maxEnd, so the end offered here follows the template's total length.
            SegmentItemContent(
                coroutineScope,
                GroupType.BARCODE,
                inputData.barcodeSegment.value?.start,
                inputData.barcodeSegment.value?.end,
                startSelected = inputData.startSegmentChange(),
                endSelected = inputData.endSegmentChange(),
                maxEnd = inputData.totalLength.value
            )
        }
        // The same listSpacer height separates each pair of cards, keeping the gaps even.
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
        QtyAndWeightCard(
            Modifier.fillMaxWidth(),
            resourcesProvider,
            coroutineScope,
            bottomSheetState,
            inputData
        )
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
        // This section gets the whole screen state, not just inputData.
        ArtBarcodeTemplateSnContent(
            modifier = Modifier.fillMaxWidth(),
            scope = coroutineScope,
            state = screenState,
            provider = resourcesProvider
        )
    }
}
