/*
 * Builds the content of a settings bottom sheet for choosing a template. getTemplatesBottomSheet
 * returns a composable lambda that reads the screen state each time it composes. While templates
 * load, it shows a centered spinner. Otherwise it passes the loaded templates to
 * FlowListBottomSheet with the item's current template preselected. Accept forwards the chosen
 * template and its index to onCommit, and the clear action calls onClear.
 */
package com.galnodex.datamobilex.ui.presentation.settings.sheet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.TemplateEntity
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.loadingContentIndicator
import com.galnodex.datamobilex.ui.base.view.AppCircularIndicator
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.FlowListBottomSheet
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem
import com.galnodex.datamobilex.ui.presentation.settings.general.content.SettingsContentScreenState

/**
 * Each call builds a new one-element array of settings ids.
 */
internal fun getTemplatesIds(): Array<String> = arrayOf(
    "DATA_OPEN_ON_RUN_APP_TEMPLATE"
)

internal fun getTemplatesBottomSheet(
    resourcesProvider: ResourcesProvider,
    screenState: SettingsContentScreenState,
    item: SettingsItem.Detail.ListItem<*>,
    onCommit: (TemplateEntity, Int) -> Unit,
    onClear: () -> Unit,
): @Composable() (() -> Unit) {
    return {
        // A value that is null or not a TemplateEntity becomes null here, so nothing matches as
        // selected.
        val value = item.value as? TemplateEntity
        // A null templatesState does not count as loading and falls through to the list branch.
        if (screenState.templatesState?.state == SettingsContentScreenState.ScreenState.LOADING) {
            LoadingContent()
        } else {
            // With no templatesState the sheet shows an empty list.
            val templates = screenState.templatesState?.templates ?: emptyList()
            // Gives -1 when no template's id matches, and that -1 becomes the starting selection.
            val selectedIndex = templates.indexOfFirst {
                it.id == value?.id
            }
            // The unkeyed remember keeps the user's pick across recompositions, so a later change
            // in selectedIndex does not reset it.
            val selectedIndexState = remember { mutableStateOf<Int?>(selectedIndex) }
            FlowListBottomSheet(
                state = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                selectedValueState = selectedIndexState,
                title = item.title,
                values = templates,
                textItem = { _: Int?, template: TemplateEntity? -> template?.name.orEmpty() },
                positive = resourcesProvider.getString(R.string.action_accept) to remember(onCommit) {
                    { index: Int?, template: TemplateEntity? ->
                        // Commit only when both a template and its index are selected
                        if (template != null && index != null) {
                            onCommit(template, index)
                        }
                    }
                },
                negative = resourcesProvider.getString(R.string.action_do_clear) to remember(onClear) {
                    { onClear() }
                },
            )
        }
    }
}

@Composable
private fun LoadingContent() {
    // Fills the available sheet area so the indicator sits in its center.
    Box(modifier = Modifier
        .fillMaxSize()
        .padding(AppPadding.content),
        contentAlignment = Alignment.Center
    ) {
        AppCircularIndicator(circularIndicatorDiameter = AppSize.loadingContentIndicator)
    }
}
