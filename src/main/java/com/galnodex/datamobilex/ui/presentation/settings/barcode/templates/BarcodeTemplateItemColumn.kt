/*
 * Builds the body of a barcode template card. A title and a gray hint come first, then a spacer,
 * then the detail badges inside ColumnLayoutScope. The title and the hint both read the template
 * type through BarcodeTemplateType.stringValue. The hint always shows that type string. The title
 * shows it only when the template has no name.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.gray
import com.galnodex.datamobilex.ui.base.view.ColumnLayoutScope
import com.galnodex.datamobilex.ui.base.view.HintSmallText
import com.galnodex.datamobilex.ui.base.view.TitleSpacer
import com.galnodex.datamobilex.ui.base.view.TitleText

@Composable
fun ColumnScope.BarcodeTemplateItemColumn(
    barcodeTemplate: BarcodeTemplate,
    resourcesProvider: ResourcesProvider,
) {
    // The template's own name wins when it is non-null and non-empty. Otherwise the title falls
    // back to the type's localized string, so a template named "" shows that string here and again
    // in the hint below.
    TitleText(
        text =
            barcodeTemplate.name.takeIf { !it.isNullOrEmpty() }
                ?: BarcodeTemplateType.stringValue(
                    templateType = barcodeTemplate.templateType,
                    resourcesProvider = resourcesProvider,
                ),
    )

    // Always shows the type string, left-aligned in gray across the full width, whatever text the
    // title above ended up with.
    HintSmallText(
        modifier = Modifier.fillMaxWidth(),
        text =
            BarcodeTemplateType.stringValue(
                templateType = barcodeTemplate.templateType,
                resourcesProvider = resourcesProvider,
            ),
        color = MaterialTheme.colors.gray,
        textAlign = TextAlign.Start,
    )


    // Separates the heading pair from the detail badges. ColumnLayoutScope then hands the content
    // a width that BarcodeTemplateItemDetails applies to every badge.
    TitleSpacer()

    // Details are laid out in two columns
    ColumnLayoutScope(
        Modifier.fillMaxWidth(),
        2,
        content = { width ->
            BarcodeTemplateItemDetails(
                barcodeTemplate = barcodeTemplate,
                resourcesProvider = resourcesProvider,
                width = width,
            )
        },
    )
}
