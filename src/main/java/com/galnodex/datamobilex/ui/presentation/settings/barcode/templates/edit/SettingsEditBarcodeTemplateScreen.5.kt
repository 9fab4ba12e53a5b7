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
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import kotlinx.coroutines.CoroutineScope

// Lays out the basic barcode template editor: the template card, the segment editors
// for each group type in the selected template, and the tare weight card.
@Composable
private fun BasicBarcodeTemplateContent(
    modifier: Modifier,
    provider: ResourcesProvider,
    state: AppBottomSheetState,
    scope: CoroutineScope,
    data: SettingsEditBarcodeTemplateScreenState.InputData
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        EditBarcodeTemplateCard(
            Modifier.fillMaxWidth(),
            provider,
            scope,
            GroupType.BARCODE,
            data.templateType.value,
        ) {
            // The start and end values are null until a barcode segment exists.
            SegmentItemContent(
                scope,
                GroupType.BARCODE,
                data.barcodeSegment.value?.start,
                data.barcodeSegment.value?.end,
                false,
                { basicBarcodeStartChange(data, it) },
                { basicBarcodeEndChange(data, it) },
                data.totalLength.value,
            )
        }
        // This spacer separates the template card from the group editors below it.
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
        // Which groups appear, and in what order, depends only on the selected template type. The
        // list is rebuilt on each recomposition, so changing the type changes the editors shown.
        val groupItems = getGroupItemsByTemplateType(data.templateType.value)
        groupItems.forEachIndexed { index, groupType ->
            // A spacer follows every item except a hidden tare weight card
            var isSegment = true
            when (groupType) {
                GroupType.QTY -> SegmentTypeContent(
                    Modifier.fillMaxWidth(),
                    scope,
                    GroupType.QTY,
                    data.qtySegment,
                    data.totalLength.value
                )
                GroupType.KG -> SegmentTypeContent(
                    Modifier.fillMaxWidth(),
                    scope,
                    GroupType.KG,
                    data.kgSegment,
                    data.totalLength.value
                )
                GroupType.GM -> SegmentTypeContent(
                    Modifier.fillMaxWidth(),
                    scope,
                    GroupType.GM,
                    data.gmSegment,
                    data.totalLength.value
                )
                GroupType.IS_USE_TARE_WEIGHT -> {
                    // The tare weight card is shown only when both the kg and gm segments are set.
                    // If either is null, nothing is drawn for this item.
                    if (data.kgSegment.value != null && data.gmSegment.value != null) {
                        val title = GroupType.stringValue(
                            GroupType.IS_USE_TARE_WEIGHT,
                            provider
                        )
                        val hint = GroupType.stringHintValue(
                            GroupType.IS_USE_TARE_WEIGHT,
                            provider
                        )
                        AppCard(
                            modifier = modifier,
                            content = {
                                AppCardBox(
                                    content = {
                                        basicBarcodeTareWeightContent(
                                            data,
                                            title,
                                            hint,
                                            state,
                                            scope
                                        )
                                    }
                                )
                            }
                        )
                    } else {
                        // This write happens during composition. It clears the tare weight flag
                        // whenever the card is hidden, so the option can't stay on while it can't
                        // be edited.
                        data.isUseTareWeight.value = false
                        // Nothing was drawn for this item, so the trailing spacer is skipped.
                        isSegment = false
                    }
                }
                GroupType.PRICE_RUB -> SegmentTypeContent(
                    Modifier.fillMaxWidth(),
                    scope,
                    GroupType.PRICE_RUB,
                    data.priceRubSegment,
                    data.totalLength.value
                )
                // The cent price group is edited through priceKopSegment.
                GroupType.PRICE_CENT -> SegmentTypeContent(
                    Modifier.fillMaxWidth(),
                    scope,
                    GroupType.PRICE_CENT,
                    data.priceKopSegment,
                    data.totalLength.value
                )
                GroupType.SN -> SnContent(
                    Modifier.fillMaxWidth(),
                    scope,
                    provider,
                    state,
                    data,
                )
                else -> {}
            }
            // Spacers go between items, never after the last one. With four items, spacers follow
            // indices 0, 1 and 2. A hidden tare weight card also drops its spacer.
            if (index < groupItems.size - 1 && isSegment)
                Spacer(modifier = Modifier.height(AppSize.listSpacer))
        }
    }
}
