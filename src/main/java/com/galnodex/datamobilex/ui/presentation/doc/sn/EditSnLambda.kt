/*
 * Zero-argument callback that opens the SN edit bottom sheet. It hands the sheet the screen state,
 * resources, settings and the same coroutine scope it launches on.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlin.jvm.internal.Lambda

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// --------------------------------------------------------------------------------------------
// EditSnLambda
// --------------------------------------------------------------------------------------------
internal class EditSnLambda(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val screenState: DocEnterSnScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
    private val viewModel: DocEnterSnViewModel,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        showEditSn()
    }

    private fun showEditSn() {
        // launch returns at once, so invoke finishes without waiting for the sheet.
        coroutineScope.launch {
            // Each value entered in the sheet is stored in screenState.sn first and only then
            // passed to viewModel.onSnEnter, so the view model is notified after the screen state
            // already holds it.
            showEditSnBottomSheet(
                bottomSheetState = bottomSheetState,
                docSn = screenState,
                resourcesProvider = resourcesProvider,
                scope = coroutineScope,
                settingsManager = settingsManager,
                onValueChanged = {
                    screenState.sn = it
                    viewModel.onSnEnter(it)
                }
            )
        }
    }
}
