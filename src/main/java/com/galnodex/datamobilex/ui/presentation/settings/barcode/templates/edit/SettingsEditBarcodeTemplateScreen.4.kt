package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.core.ext.rememberInvoke
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import kotlinx.coroutines.CoroutineScope

// Card for one group of template settings, drawn inside the app card and box.
@Composable
private fun EditBarcodeTemplateCard(
    modifier: Modifier = Modifier,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    groupType: GroupType,
    templateType: BarcodeTemplateType? = null,
    onChangeEnabledState: ((Boolean) -> Unit)? = null,
    isContentVisible: Boolean = true,
    content: @Composable () -> Unit,
) {
    val bottomSheetState: AppBottomSheetState = LocalBottomSheetState.current
    AppCard(modifier = modifier) {
        AppCardBox {
            // When isContentVisible is false, the card and box are still drawn and only the
            // content slot is skipped, so a hidden group keeps its empty card.
            if (isContentVisible) content()
        }
    }
}

@Composable
private fun QtyAndWeightCard(
    modifier: Modifier = Modifier,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    inputData: SettingsEditBarcodeTemplateScreenState.InputData,
) {
    // Switching the quantity group clears its segment and block
    val onChangeQtyEnabledState = rememberInvoke {
        // Both values are reset whatever the new enabled state is, since nothing here reads it, so
        // re-enabling also starts from null.
        inputData.qtySegment.value = null
        inputData.qtyBlock.value = null
    }
    // Switching the weight group clears the gram digits
    val onChangeWeightEnabledState = rememberInvoke {
        // Only the gram digits are reset; the quantity fields stay as they are.
        inputData.grammDigits.value = null
    }
    AppCard(modifier = modifier) {
        AppCardBox {
        }
    }
}
