/*
 * Renders the database settings actions as a composable function object whose clear action opens a
 * confirmation sheet through showCommitClearDbBottomSheet, using the view model, resources
 * provider, coroutine scope and sheet state held from construction.
 */
package com.galnodex.datamobilex.ui.presentation.settings.db

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class ActionsSection(
    private val viewModel: SettingsDataBaseViewModel,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // bottomSheetState is passed positionally after named arguments, which Kotlin accepts only
        // while it stays in the fourth parameter slot.
        val onDeleteEntities = {
            showCommitClearDbBottomSheet(
                viewModel = viewModel,
                resourcesProvider = resourcesProvider,
                coroutineScope = coroutineScope,
                bottomSheetState
            )
        }
        ActionsContent(
            onClearClicked = onDeleteEntities
        )
    }
}
