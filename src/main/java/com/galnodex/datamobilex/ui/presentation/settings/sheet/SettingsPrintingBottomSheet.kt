/*
 * Builds the bottom sheet for choosing a printing template in settings.
 * getTemplatePrintingsBottomSheet returns a composable lambda that shows a centered spinner while
 * templates load. Otherwise it lists the templates for the given item id plus the shared ones,
 * preselects the current value, and reports the accepted choice through onCommit.
 */
package com.galnodex.datamobilex.ui.presentation.settings.sheet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.PrintTemplateType
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.loadingContentIndicator
import com.galnodex.datamobilex.ui.base.view.AppCircularIndicator
import com.galnodex.datamobilex.ui.base.view.StringListBottomSheet
import com.galnodex.datamobilex.ui.presentation.settings.general.content.SettingsContentScreenState

/**
 * Returns a new array of seven group ids on each call, in a fixed order.
 */
fun getPrintingTemplatesIds(): Array<String> {
    return arrayOf(
        "DEVICE_PRINTING_TEMPLATES_GROUP_ART",
        "DEVICE_PRINTING_TEMPLATES_GROUP_ART_IN_DOC",
        "DEVICE_PRINTING_TEMPLATES_GROUP_DOC",
        "DEVICE_PRINTING_TEMPLATES_GROUP_DOC_PACK",
        "DEVICE_PRINTING_TEMPLATES_GROUP_KIZ",
        "DEVICE_PRINTING_TEMPLATES_GROUP_PROMO_ART",
        "DEVICE_PRINTING_TEMPLATES_GROUP_BARCODE_COPY"
    )
}

//region Printing BottomSheets
fun getTemplatePrintingsBottomSheet(
    screenState: SettingsContentScreenState,
    title: String,
    value: String?,
    itemId: String,
    resourcesProvider: ResourcesProvider,
    onCommit: (name: String, index: Int) -> Unit
): @Composable (() -> Unit) {
    // The lambda reads screenState each time it runs, so it shows the loading state current at
    // that moment.
    return {
        if (screenState.printTemplateState?.state == SettingsContentScreenState.ScreenState.LOADING) {
            LoadingContent()
        } else {
            // Templates of this settings group plus those usable in any group
            val templates = screenState.printTemplateState?.templates?.filter { template ->
                template.type.toDeviceSettingsItemId() == itemId
                        || template.type == PrintTemplateType.ALL
            } ?: emptyList()

            // The selection is computed only once and kept, because remember has no keys. A later
            // change to templates or value does not reset it. indexOfFirst gives -1 when value is
            // null or matches no name. For example, value "A" with names ["B","A"] gives 1.
            val indexState = remember {
                mutableStateOf(
                    templates.indexOfFirst { basePrinting ->
                        value == basePrinting.name
                    }
                )
            }
            // The sheet's callback receives the arguments as (index, name), and onCommit receives
            // them as (name, index). remember(onCommit) keeps the same callback until onCommit
            // changes.
            StringListBottomSheet(
                selectedValueState = indexState,
                title = title,
                values = templates.map { it.name },
                positive = resourcesProvider.getString(R.string.action_accept)
                        to remember(onCommit) {
                    { index: Int, name: String ->
                        index?.let { onCommit(name, it) }
                    }
                })
        }
    }
}

/**
 * Spinner sized by the app theme, shown in place of the list while templates load.
 */
@Composable
private fun LoadingContent() {
    Box(
        modifier = Modifier.padding(AppPadding.content),
        contentAlignment = Alignment.Center
    ) { AppCircularIndicator(circularIndicatorDiameter = AppSize.loadingContentIndicator) }
}
//endregion
