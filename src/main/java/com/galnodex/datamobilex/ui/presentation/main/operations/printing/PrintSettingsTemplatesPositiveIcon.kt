/*
 * Draws the print templates icon in the current theme's positive chip colours, so only its size
 * follows the ButtonStyle it is given. PrintSettingsViewSlot uses it as the leading icon of the
 * print template button.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.positiveChipBackground
import com.galnodex.datamobilex.theme.positiveChipText
import com.galnodex.datamobilex.ui.base.view.ButtonIcon
import com.galnodex.datamobilex.ui.base.view.ButtonStyle

// PrintSettingsTemplatesPositiveIcon:
// - Представление кнопки с иконкой шаблона печати в цветах positive-чипа.

internal class PrintSettingsTemplatesPositiveIcon(
    private val buttonStyle: ButtonStyle
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The colours are read from MaterialTheme during composition, so they follow whichever
        // theme wraps the caller rather than the buttonStyle colours.
        ButtonIcon(
            iconId = R.drawable.icon_settings_group_item_print_templates,
            contentColor = MaterialTheme.colors.positiveChipText,
            iconBackground = MaterialTheme.colors.positiveChipBackground,
            size = buttonStyle.size
        )
    }
}
