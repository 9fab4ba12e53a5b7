/*
 * Opens a bottom sheet that lists the given app profiles with the active one preselected, and lets
 * the user confirm a profile or cancel. Confirming a profile passes it to onCommit and then hides
 * the sheet, while cancelling only hides it. The work is launched as coroutines on the caller's
 * scope.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun showSelectAppProfileBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    activeProfile: AppProfile,
    profiles: List<AppProfile>,
    onCommit: (profile: AppProfile) -> Unit
) {
    // The sheet is shown inside a launched coroutine, so this function returns without waiting for
    // it.
    coroutineScope.launch {
        // The list is passed in full, so the data state is SUCCESS. The preselected index comes
        // from matching ids: for profiles [A, B] with B active it is 1, and if the active id is
        // absent indexOfFirst gives -1.
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedValueState = mutableStateOf(profiles.indexOfFirst { it.id == activeProfile.id }),
                title = resourcesProvider.getString(R.string.dialog_change_app_profile_title),
                values = profiles,
                textItem = { _, item ->
                    run { item.name }
                },
                positive = resourcesProvider.getString(R.string.dialog_change_app_profile_positive_button) to { _, profile ->
                    profile?.let {
                        // A null selection skips this block, so onCommit is not called and the
                        // sheet stays open.
                        coroutineScope.launch {
                            // onCommit runs before hide in the same coroutine, so the choice is
                            // reported before the sheet closes.
                            onCommit(it)
                            bottomSheetState.hide()
                        }
                    }
                },
                negative = resourcesProvider.getString(R.string.dialog_change_app_profile_negative_button) to {
                    // Cancelling only closes the sheet and never calls onCommit.
                    coroutineScope.launch {
                        bottomSheetState.hide()
                    }
                }
            )
        )
    }
}
