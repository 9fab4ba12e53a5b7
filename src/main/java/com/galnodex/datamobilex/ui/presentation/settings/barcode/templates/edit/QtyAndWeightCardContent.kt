/*
 * Renders the quantity and weight part of the barcode template editor inside a column that the
 * caller supplies. A quantity switch gates everything below it. When the switch is on, user
 * templates get a block-number field, and every template gets a segment editor and a weight
 * switch; the weight switch in turn gates the gram-digits field and the tare switch. All values
 * are read from and written back to the mutable states in the shared InputData. Hints and input
 * sheets open through the shared bottom sheet state and coroutine scope.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.HintTextWithHint
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import kotlinx.coroutines.CoroutineScope

/**
 * Holds every dependency the composable needs, so the card is called like a function with the
 * caller's ColumnScope and its children lay out in that column.
 */
internal class QtyAndWeightCardContent(
    private val resourcesProvider: ResourcesProvider,
    private val onChangeQtyEnabledState: () -> Unit,
    private val inputData: SettingsEditBarcodeTemplateScreenState.InputData,
    private val coroutineScope: CoroutineScope,
    private val onChangeWeightEnabledState: () -> Unit,
    private val bottomSheetState: AppBottomSheetState,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) = with(columnScope) {
        // With no remember keys, this value is computed only on the first composition, and
        // afterwards only the toggle changes it. For example, a user template with qtyBlock 2
        // starts switched on even when qtySegment is null, and a later change of templateType does
        // not recompute it.
        val isQtySegmentEnabled = remember {
            mutableStateOf(
                if (inputData.templateType.value == BarcodeTemplateType.USER_TEMPLATE) {
                    inputData.qtyBlock.value != null
                } else {
                    inputData.qtySegment.value != null
                }
            )
        }
        // The toggle object is keyed on the state and the callback, so it is reused across
        // recompositions; onClick opens the quantity hint.
        AppSwitch(
            title = resourcesProvider.getString(R.string.title_settings_barcode_template_qty),
            checked = isQtySegmentEnabled.value,
            onCheckedChange = remember(isQtySegmentEnabled, onChangeQtyEnabledState) { QtyAndWeightVisibilityToggle(isQtySegmentEnabled, onChangeQtyEnabledState) },
            contentPadding = PaddingValues(0.dp),
            onClick = QtyAndWeightQtyHint(resourcesProvider, bottomSheetState, coroutineScope),
        )

        if (isQtySegmentEnabled.value) {
            Spacer(modifier = Modifier.height(8.dp))

            // Only user templates pick a delimiter block number, and the button shows an empty
            // string while qtyBlock is null.
            if (inputData.templateType.value == BarcodeTemplateType.USER_TEMPLATE) {
                HintText(
                    modifier = Modifier.padding(top = 4.dp),
                    text = resourcesProvider.getString(R.string.title_settings_barcode_template_delimiter_block_number),
                )
                OutlinedEditValueButton(
                    modifier = Modifier.padding(top = 4.dp),
                    text = inputData.qtyBlock.value?.toString() ?: "",
                    size = ButtonSize.SMALL,
                    onClick = QtyAndWeightQtyInputSheet(resourcesProvider, inputData, bottomSheetState, coroutineScope),
                )
            }

            // Start and end are null when there is no quantity segment yet; the two setters write
            // edits back into inputData.
            SegmentItemContent(
                scope = coroutineScope,
                type = GroupType.QTY,
                start = inputData.qtySegment.value?.start,
                end = inputData.qtySegment.value?.end,
                onStartChanged = QtyAndWeightFirstValueSetter(inputData),
                onEndChanged = QtyAndWeightSecondValueSetter(inputData),
                totalLength = inputData.totalLength.value,
            )

            // Because this state is remembered inside the quantity branch, it is dropped when
            // quantity is switched off. When quantity is switched back on, it is recomputed from
            // grammDigits.
            val isWeightSegmentEnabled = remember {
                mutableStateOf(inputData.grammDigits.value != null)
            }
            AppSwitch(
                title = resourcesProvider.getString(R.string.title_settings_barcode_template_weight),
                checked = isWeightSegmentEnabled.value,
                showDivider = true,
                onCheckedChange = remember(isWeightSegmentEnabled, onChangeWeightEnabledState) { QtyAndWeightWeightVisibilityToggle(isWeightSegmentEnabled, onChangeWeightEnabledState) },
                contentPadding = PaddingValues(0.dp),
            )

            // The weight controls are nested under the quantity switch, so they can only be
            // reached while quantity is on.
            if (isWeightSegmentEnabled.value) {
                // Weight just switched on: start with 3 gram digits
                if (inputData.grammDigits.value == null) {
                    // This is written before the button below reads grammDigits, so the same pass
                    // already shows 3.
                    inputData.grammDigits.value = 3
                }

                Spacer(modifier = Modifier.height(8.dp))
                HintTextWithHint(
                    modifier = Modifier.padding(top = 4.dp),
                    text = resourcesProvider.getString(R.string.title_settings_barcode_template_gm),
                    onIconClick = QtyAndWeightGramsHint(resourcesProvider, bottomSheetState, coroutineScope),
                )
                OutlinedEditValueButton(
                    modifier = Modifier.padding(top = 4.dp),
                    text = inputData.grammDigits.value?.toString() ?: "",
                    size = ButtonSize.SMALL,
                    onClick = QtyAndWeightCardGrammDigitsClick(resourcesProvider, inputData, bottomSheetState, coroutineScope),
                )

                // Unlike the two remembered switch flags above, the checked state of this switch
                // is read straight from inputData on every composition.
                AppSwitch(
                    title = resourcesProvider.getString(R.string.title_settings_barcode_template_is_use_tare_weight),
                    checked = inputData.isUseTareWeight.value,
                    showDivider = true,
                    onCheckedChange = QtyAndWeightCardUseTareWeightChange(inputData),
                    contentPadding = PaddingValues(0.dp),
                    onClick = QtyAndWeightTareWeightHint(resourcesProvider, bottomSheetState, coroutineScope),
                )
            }
        }
    }
}
