/*
 * Emits one to three detail badges for a barcode template. Each badge is a
 * BarcodeTemplateItemDataColumnBagdeContent with a localized title and a value, and all share the
 * same given width. Which badges appear depends on the template type and on whether a prefix is
 * set.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.manager.ResourcesProvider

@Composable
fun BarcodeTemplateItemDetails(
    barcodeTemplate: BarcodeTemplate,
    resourcesProvider: ResourcesProvider,
    width: Dp,
) {
        // User templates get no length badge, while every other type shows totalLength as text. A
        // USER_TEMPLATE with an empty prefix therefore ends up with a single badge.
        when (barcodeTemplate.templateType) {
            BarcodeTemplateType.USER_TEMPLATE -> {}
            else -> {
                BarcodeTemplateItemDataColumnBagdeContent(
                    modifier = Modifier.width(width),
                    title = resourcesProvider.getString(R.string.title_settings_barcode_template_length),
                    subtitle = barcodeTemplate.totalLength.toString(),
                )
            }
        }

        // Shown for every template, with the allowed barcode types turned into text through
        // resourcesProvider.
        BarcodeTemplateItemDataColumnBagdeContent(
            modifier = Modifier.width(width),
            title = resourcesProvider.getString(R.string.title_settings_barcode_template_type_bc),
            subtitle = barcodeTemplate.allowedBarcodeTypes.stringValue(resourcesProvider),
        )

        // An empty prefix skips this badge entirely rather than showing a blank value.
        if (barcodeTemplate.prefix.isNotEmpty()) {
            BarcodeTemplateItemDataColumnBagdeContent(
                modifier = Modifier.width(width),
                title = resourcesProvider.getString(R.string.title_settings_barcode_template_prefix),
                subtitle = barcodeTemplate.prefix,
            )
        }
}
