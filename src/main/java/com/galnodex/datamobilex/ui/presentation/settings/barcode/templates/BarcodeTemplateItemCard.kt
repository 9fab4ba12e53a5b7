/*
 * Wraps a barcode template's summary in an AppCardBox whose content slot renders
 * BarcodeTemplateItemColumn, passing the same template and resourcesProvider straight through, so
 * every piece of text on the card comes from that column.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppCardBox

@Composable
fun BarcodeTemplateItemCard(
    barcodeTemplate: BarcodeTemplate,
    resourcesProvider: ResourcesProvider,
) {
    AppCardBox (
        content = {
            BarcodeTemplateItemColumn(
                barcodeTemplate = barcodeTemplate,
                resourcesProvider = resourcesProvider,
            )
        },
    )
}
