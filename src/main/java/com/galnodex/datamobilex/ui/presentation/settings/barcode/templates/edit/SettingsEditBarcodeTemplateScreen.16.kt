package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AllowedBarcodeTypes
import com.galnodex.datamobilex.common.enums.BarcodeTemplateSnType
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.Delimiter
import com.galnodex.datamobilex.common.obj.BarcodeSegment
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Asks to confirm deleting a template. "Yes" calls onCommit and then closes the sheet. "No" only
 * closes the sheet.
 */
private fun showCommitDeleteBarcodeTemplateBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    onCommit: () -> Unit,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_delete_barcode_template_title),
                subTitle = resourcesProvider.getString(R.string.dialog_delete_barcode_template_message),
                question = resourcesProvider.getString(R.string.dialog_delete_barcode_template_question),
                isVerticalButtons = true,
                actionBtn1 = Pair(resourcesProvider.getString(R.string.action_yes)) {
                    // onCommit runs first. The dismiss is launched in a new coroutine because this
                    // button callback is not a suspend function.
                    onCommit()
                    coroutineScope.launch {
                        bottomSheetState.dismiss()
                    }
                },
                actionBtn3 = Pair(resourcesProvider.getString(R.string.action_no)) {
                    coroutineScope.launch {
                        bottomSheetState.dismiss()
                    }
                }
            )
        )
    }

}

/**
 * Asks before leaving without saving. actionBtn1 keeps the user on the screen and only closes the
 * sheet. actionBtn3 closes the sheet and exits.
 */
private fun showCommitExit(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onCommitExit: () -> Unit,
) {
    // This uses Dispatchers.Main, so show runs on the main thread whatever dispatcher the scope
    // has. The delete dialog uses the scope's own dispatcher.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_barcode_template_commit_exit_without_save_title),
                subTitle = resourcesProvider.getString(R.string.dialog_barcode_template_commit_exit_without_save_message),
                question = resourcesProvider.getString(R.string.dialog_barcode_template_commit_exit_without_save_question),
                isVerticalButtons = true,
                actionBtn1 = Pair(resourcesProvider.getString(R.string.action_to_stay)) {
                    coroutineScope.launch {
                        bottomSheetState.dismiss()
                    }
                },
                actionBtn3 = Pair(resourcesProvider.getString(R.string.action_do_exit)) {
                    coroutineScope.launch {
                        bottomSheetState.dismiss()
                    }
                    // onCommitExit runs right away, without waiting for the launched dismiss to
                    // finish, so exit can start while the sheet is still closing.
                    onCommitExit()
                }
            )
        )
    }
}

/**
 * This when is exhaustive over the enum, so a new BarcodeTemplateType fails to compile until it is
 * given a list here. Only ART_OLD and PRICE have any groups.
 */
private fun getGroupItemsByTemplateType(type: BarcodeTemplateType): List<GroupType> {
    return when (type) {
        BarcodeTemplateType.ART -> emptyList()
        BarcodeTemplateType.ART_OLD -> listOf(
            GroupType.KG,
            GroupType.GM,
            GroupType.IS_USE_TARE_WEIGHT,
            GroupType.SN,
            GroupType.QTY
        )
        BarcodeTemplateType.PACK -> emptyList()
        BarcodeTemplateType.SN -> emptyList()
        BarcodeTemplateType.PALLET -> emptyList()
        BarcodeTemplateType.BOX -> emptyList()
        BarcodeTemplateType.CELL -> emptyList()
        BarcodeTemplateType.PRICE -> listOf(
            GroupType.PRICE_RUB,
            GroupType.PRICE_CENT
        )
        BarcodeTemplateType.DOC -> emptyList()
        BarcodeTemplateType.CLIENT -> emptyList()
        BarcodeTemplateType.USER_TEMPLATE -> emptyList()
        BarcodeTemplateType.USER -> emptyList()
        BarcodeTemplateType.NONE -> emptyList()
    }
}

//region Preview

@Preview
@Composable
private fun SettingsEditBarcodeTemplateScreenPreview() {
    AppThemePreview {
        getPreviewScreenState()
    }
}

@Preview
@Composable
private fun SnForBarcodeTemplateScreenPreview() {
    AppThemePreview {
        getPreviewScreenState()
    }
}

@Preview
@Composable
private fun SnBlockForUserTemplateScreenPreview() {
    AppThemePreview {
        getPreviewScreenState()
    }
}

/**
 * The state holds an ART_OLD template, so the ART_OLD groups apply to it. oldInputData is null,
 * and every action and getter is a no-op or returns null.
 */
private fun getPreviewScreenState(): SettingsEditBarcodeTemplateScreenState {
    val previewState = object : SettingsEditBarcodeTemplateScreenState {
        override val screenState: ScreenState = ScreenState.USUAL
        override val screenMode: ScreenMode = ScreenMode.EDIT
        override var inputData: InputData? = InputData.from(
            BarcodeTemplate(
                id = 1,
                type = BarcodeTemplateType.ART_OLD,
                length = 5,
                allowedBarcodeTypes = AllowedBarcodeTypes.ANY,
                barcode = "123",
                articlePrefix = BarcodeSegment(1, 4),
                articleFix = BarcodeSegment(1, 4),
                unitOfMeasurePrefix = null,
                quantity = BarcodeSegment(1, 4),
                snType = BarcodeTemplateSnType.DATE,
                datePattern = "ddMMyy",
                snSegment = BarcodeSegment(1, 4),
                snFix = BarcodeSegment(1, 4),
                spaceRuleIndex = BarcodeSegment(1, 4),
                delimiter = Delimiter.SEMICOLON,
                serialList = ArrayList()
            )
        )
        override var oldInputData: InputData? = null
        // Starts false, so no exit has been handled yet in this state.
        override var isWasHandleExit: Boolean = false

        override suspend fun handleEvent(
            event: SettingsEditBarcodeTemplateViewModel.Event,
            notificationEvent: suspend (NotificationEvent) -> Unit,
            navigationEvent: (NavigationEvent) -> Unit
        ) {

        }

        override fun getInputBarcodeTemplate(): BarcodeTemplate? {
            return null
        }

        override fun getOldInputBarcodeTemplate(): BarcodeTemplate? {
            return null
        }

        override fun addSnBlock() {

        }

        override fun removeSnBlock(index: Int) {

        }

        override fun updateSn(index: Int, item: BarcodeTemplate.Serial) {

        }

    }
    return previewState
}

//endregion Preview
