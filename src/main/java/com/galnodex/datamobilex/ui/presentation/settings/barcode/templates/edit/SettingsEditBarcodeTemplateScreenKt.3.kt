package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import kotlinx.coroutines.CoroutineScope

// Lays out the user barcode template editor: the prefix and barcode cards,
// then the quantity/weight and serial number cards.
@Composable
private fun UserBarcodeTemplateContent(
    modifier: Modifier,
    provider: ResourcesProvider,
    scope: CoroutineScope,
    state: AppBottomSheetState,
    data: SettingsEditBarcodeTemplateScreenState.InputData,
    screenState: SettingsEditBarcodeTemplateScreenState
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        EditBarcodeTemplateCard(
            modifier = Modifier.fillMaxWidth(),
            provider = provider,
            scope = scope,
            type = GroupType.PREFIX
        ) {
            // The prefix and barcode cards reuse the same delimiter-block-number hint, each bound
            // to its own block value.
            HintText(
                provider.getString(R.string.title_settings_barcode_template_delimiter_block_number),
                Modifier.padding(top = 4.dp)
            )
            // A null prefix block number shows as an empty button rather than the text "null"; the
            // action reads and writes the same data.prefixBlock.
            OutlinedEditValueButton(
                modifier = Modifier.padding(top = 4.dp),
                value = data.prefixBlock.value?.toString() ?: "",
                size = ButtonSize.SMALL,
                onClick = prefixBlockAction(provider, data, state, scope)
            )
            HintText(
                provider.getString(R.string.title_settings_barcode_template_prefix_value),
                Modifier.padding(top = 4.dp)
            )
            OutlinedEditValueButton(
                modifier = Modifier.padding(top = 4.dp),
                value = data.prefix.value,
                size = ButtonSize.SMALL,
                onClick = prefixAction(state, provider, scope, data)
            )
        }

        // Every gap between cards uses AppSize.listSpacer, so the four cards stay evenly spaced.
        Spacer(modifier = Modifier.height(AppSize.listSpacer))

        EditBarcodeTemplateCard(
            modifier = Modifier.fillMaxWidth(),
            provider = provider,
            scope = scope,
            type = GroupType.BARCODE
        ) {
            HintText(
                provider.getString(R.string.title_settings_barcode_template_delimiter_block_number),
                Modifier.padding(top = 4.dp)
            )
            // As with the prefix block, a null barcodeQRBlock renders as an empty string.
            OutlinedEditValueButton(
                modifier = Modifier.padding(top = 4.dp),
                value = data.barcodeQRBlock.value?.toString() ?: "",
                size = ButtonSize.SMALL,
                onClick = barcodeQrBlockAction(provider, data, state, scope)
            )
            // Start and end are both null while barcodeSegment is unset; totalLength is passed
            // alongside so the segment editor receives both the bounds and the overall length.
            SegmentItemContent(
                scope = scope,
                type = GroupType.BARCODE,
                start = data.barcodeSegment.value?.start,
                end = data.barcodeSegment.value?.end,
                onStartChange = data.segmentStartChange(),
                onEndChange = data.segmentEndChange(),
                totalLength = data.totalLength.value
            )
        }

        Spacer(modifier = Modifier.height(AppSize.listSpacer))

        QtyAndWeightCard(Modifier.fillMaxWidth(), provider, scope, state, data)

        Spacer(modifier = Modifier.height(AppSize.listSpacer))

        // The serial number card is the only one given screenState instead of the InputData.
        CustomBarcodeTemplateSnContent(Modifier.fillMaxWidth(), scope, screenState, provider)
    }
}
