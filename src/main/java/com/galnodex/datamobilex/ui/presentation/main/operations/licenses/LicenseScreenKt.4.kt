package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Offers values as a single-choice list. The chosen item reaches onLicenseWorkModeChanged only
 * through the Apply action.
 */
private fun showLicenseWorkModeBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    values: List<LicenseWorkMode>,
    screenState: LicenseScreenState,
    onLicenseWorkModeChanged: (LicenseWorkMode) -> Unit
) {
    // The sheet is shown from a coroutine in coroutineScope, so cancelling that scope also drops
    // this request and every button action launched from it.
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.SelectFromFlowList(
                state = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                // Preselect the current work mode, -1 when it is not in the list
                selectedItemId = mutableStateOf(values.indexOfFirst { it == screenState.licenseWorkMode }),
                titleLabel = resourcesProvider.getString(R.string.title_license_work_type),
                values = values,
                labelProvider = { item: LicenseWorkMode, _: Int ->
                    item.licenseWorkModeLabel(resourcesProvider)
                },
                applyAction = resourcesProvider.getString(R.string.action_apply) to { selected: LicenseWorkMode ->
                    coroutineScope.launch {
                        // Hide first and report the choice only after hide returns in the same
                        // coroutine. If the scope is cancelled or hide throws, the new mode is
                        // never reported.
                        bottomSheetState.hide()
                        onLicenseWorkModeChanged(selected)
                    }
                }
            )
        )
    }
}

/**
 * Yes/No confirmation. Only Yes reaches onApply; No just closes the sheet.
 */
private fun showBindCloudLicenseBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    onApply: () -> Unit
) {
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_license_unbind_from_device_title),
                message = resourcesProvider.getString(R.string.dialog_license_unbind_from_device_message),
                messageEmphasis = resourcesProvider.getString(R.string.dialog_license_unbind_from_device_question),
                isVerticalAction = true,
                positiveAction = resourcesProvider.getString(R.string.action_yes) to {
                    // onApply runs after hide returns, never before it, so the callback never sees
                    // the sheet still open.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        onApply()
                    }
                },
                neutralAction = resourcesProvider.getString(R.string.action_no) to {
                    // No only closes the sheet, and no callback is made.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }
}

/**
 * onApply is reached only through Yes and only after the sheet is hidden; No closes the sheet
 * without a callback.
 */
private fun showConfirmUnbindCloudBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    onApply: () -> Unit
) {
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_license_unbind_from_device_title),
                message = resourcesProvider.getString(R.string.dialog_license_unbind_from_device_message),
                messageEmphasis =  resourcesProvider.getString(R.string.dialog_license_unbind_from_device_question),
                isVerticalAction = true,
                positiveAction = resourcesProvider.getString(R.string.action_yes) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        onApply()
                    }
                },
                neutralAction = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }
}

/**
 * Confirmation with its own delete and close labels. onApply runs only after the delete action and
 * once hide returns.
 */
private fun showConfirmDeleteCloudBottomSheet(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    onApply: () -> Unit
) {
    coroutineScope.launch {
        bottomSheetState.show(
            content = AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_license_delete_cloud_lk_title),
                message = resourcesProvider.getString(R.string.dialog_license_delete_cloud_lk_message),
                messageEmphasis = resourcesProvider.getString(R.string.dialog_license_delete_cloud_lk_question),
                isVerticalAction = true,
                positiveAction = resourcesProvider.getString(R.string.dialog_license_delete_cloud_lk_delete_action) to {
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        onApply()
                    }
                },
                neutralAction = resourcesProvider.getString(R.string.dialog_license_delete_cloud_lk_close_action) to {
                    // The close action hides the sheet and leaves onApply uncalled.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }
}
