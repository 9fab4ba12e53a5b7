package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.data.validator.GreaterThanZeroAndNotNullFloatValidator
import com.galnodex.datamobilex.data.validator.GreaterThanZeroAndNotNullIntValidator
import com.galnodex.datamobilex.data.validator.Validator
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.primaryFilledButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The qty button shows the current quantity as its text. Tapping it is how the quantity gets
 * edited.
 */
@Composable
private fun FooterContent(
    provider: ResourcesProvider,
    qty: String,
    onQtyClicked: () -> Unit,
    onCommitClicked: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(AppPadding.content),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Both buttons take weight 1f, so they split the width left after the 4 dp spacer equally.
        // For example, 328 dp of inner width gives each button 162 dp.
        AppButton(
            modifier = Modifier.weight(1f),
            text = qty,
            style = outlinedButtonStyle(),
            onClick = onQtyClicked,
            icon = R.drawable.icon_edit_pencil_indicator
        )
        Spacer(modifier = Modifier.size(4.dp))
        AppButton(
            modifier = Modifier.weight(1f),
            text = provider.getString(R.string.action_print),
            style = primaryFilledButtonStyle(),
            onClick = onCommitClicked
        )
    }
}

/**
 * This is the Float twin of showEditIntQtyBottomSheet. Keep the two in step when changing either.
 */
private fun showEditFloatQtyBottomSheet(
    title: String,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    qty: Float,
    settingsManager: SettingsManager,
    onCommit: (Float) -> Unit
) {
    // The error text is resolved before the coroutine starts, and this one validator is the only
    // check on the accepted value.
    val validator: Validator<Float> = GreaterThanZeroAndNotNullFloatValidator(
        resourcesProvider.getString(R.string.error_enter_num_greater_zero)
    )
    // The sheet is shown from a coroutine in the given scope, so this function returns before the
    // sheet appears. If that scope is cancelled first, the sheet is not shown.
    coroutineScope.launch {
        // Fresh state objects are made on every call, so each sheet starts in SUCCESS with the
        // passed qty. Edits reach the caller only through onCommit.
        val dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
        val qtyState = mutableStateOf(qty)
        // The keyboard setting is read each time the sheet opens, so a changed setting applies on
        // the next opening.
        val showKeyboard = settingsManager.docs().showKeyboard.isShowKeyboardOnQuantity()
        bottomSheetState.show(
            AppBottomSheetState.Content.EditFloat(
                state = dataState,
                showKeyboard = showKeyboard,
                title = title,
                max = 1f,
                qtyState = qtyState,
                button = Pair(
                    resourcesProvider.getString(R.string.action_accept),
                    { onCommit(it) }
                ),
                validators = listOf(validator),
                corrector = KeyboardCorrector(TypeCorrector.FLOAT_POSITIVE)
            )
        )
    }
}

private fun showEditIntQtyBottomSheet(
    title: String,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    qty: Int,
    settingsManager: SettingsManager,
    onCommit: (Int) -> Unit
) {
    // The error text is resolved before the coroutine starts, and this one validator is the only
    // check on the accepted value.
    val validator: Validator<Int> = GreaterThanZeroAndNotNullIntValidator(
        resourcesProvider.getString(R.string.error_enter_num_greater_zero)
    )
    // Same flow as the Float variant, with Int state and the INT_POSITIVE corrector.
    coroutineScope.launch {
        val dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS))
        val qtyState = mutableStateOf(qty)
        val showKeyboard = settingsManager.docs().showKeyboard.isShowKeyboardOnQuantity()
        bottomSheetState.show(
            AppBottomSheetState.Content.EditInt(
                state = dataState,
                showKeyboard = showKeyboard,
                title = title,
                max = 1,
                qtyState = qtyState,
                button = Pair(
                    resourcesProvider.getString(R.string.action_accept),
                    { onCommit(it) }
                ),
                validators = listOf(validator),
                corrector = KeyboardCorrector(TypeCorrector.INT_POSITIVE)
            )
        )
    }
}

/**
 * This mutates the shared toolbarState in place. It sets the title, scroll state and the
 * additional actions row.
 */
private fun setupToolBar(
    toolbarState: AppToolbarState,
    scrollState: ScrollState,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    printingScreenState: PrintingScreenState,
    navigator: Navigator,
    viewModel: PrintingViewModel,
    barcodeKeyboardType: KeyboardType,
    settingsManager: SettingsManager,
    canSelectArt: Boolean
) {
    with(toolbarState) {
        title = resourcesProvider.getString(R.string.title_menu_print_tickets)
        // The parameter shadows the toolbar property, so the explicit this is needed. Without it
        // the parameter would be assigned to itself and the toolbar would keep its old scroll
        // state.
        this.scrollState = scrollState
        withAdditional {
            val style = outlinedButtonStyle()
            ActionsContent(
                resourcesProvider = resourcesProvider,
                state = printingScreenState,
                canOnlyPrint = canSelectArt,
                onPrintClick = printActionLambda(
                    resourcesProvider,
                    bottomSheetState,
                    viewModel,
                    coroutineScope,
                    style,
                    barcodeKeyboardType,
                    settingsManager,
                    navigator
                ),
                onCommitClick = commitActionLambda(
                    coroutineScope,
                    bottomSheetState,
                    resourcesProvider,
                    printingScreenState,
                    viewModel
                )
            )
        }
    }
}
