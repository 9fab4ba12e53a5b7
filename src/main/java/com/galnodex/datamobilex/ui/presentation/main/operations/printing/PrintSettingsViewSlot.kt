/*
 * Renders the printing settings block into the owner's column: a title, a spacer, an optional
 * printer button and a print template button. The printer button appears only when settingsManager
 * reports bluetooth printing. Both button labels come from printingScreenState, and taps go to the
 * onPrinterClick and onPrintTemplateClick lambdas supplied by the owner. Every icon is built from
 * the small icon classes in this package using the shared buttonStyle.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.PrintingType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.TitleText

// PrintSettingsViewSlot:
// - Кнопка для выбора принтера (если это требуется).
// - Кнопка для выбора шаблона печати.

internal class PrintSettingsViewSlot(
    private val resourcesProvider: ResourcesProvider,
    private val settingsManager: SettingsManager,
    private val printingScreenState: PrintingScreenState,
    private val onPrinterClick: () -> Unit,
    private val onPrintTemplateClick: () -> Unit,
    private val buttonStyle: ButtonStyle
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(columnScope: ColumnScope) {
        TitleText(text = resourcesProvider.getString(R.string.title_settings_printing_settings))

        Spacer(modifier = Modifier.height(AppSize.listSpacer))

        // For any printing type other than BLUETOOTH, both the printer button and its trailing
        // spacer are skipped, which leaves the template button directly below the title spacer.
        if (settingsManager.print().printingType == PrintingType.BLUETOOTH) {
            // The label is selectedPrinter?.name, so with no printer selected the text passed is
            // null; the template button below follows the same pattern with selectedPrintTemplate.
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                contentModifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                text = printingScreenState.selectedPrinter?.name,
                enabled = true,
                isSingleLine = true,
                leadingContent = { PrintSettingsTemplatesIcon(buttonStyle)() },
                trailingContent = { PrintSettingsListIcon(buttonStyle)() },
                onClick = onPrinterClick
            )
            // This spacer sits inside the branch so the gap between the two buttons exists only
            // when the printer button is shown.
            Spacer(modifier = Modifier.height(AppSize.listSpacer))
        }
        AppButton(
            modifier = Modifier.fillMaxWidth(),
            contentModifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            text = printingScreenState.selectedPrintTemplate?.name,
            enabled = true,
            isSingleLine = true,
            leadingContent = { PrintSettingsTemplatesPositiveIcon(buttonStyle)() },
            trailingContent = { PrintSettingsStyledListIcon(buttonStyle)() },
            onClick = onPrintTemplateClick
        )
    }
}
