/*
 * Draws the print templates icon, with its colour and size set entirely by the ButtonStyle given
 * at construction. PrintSettingsViewSlot places it as the leading content of the printer button,
 * which is shown only for bluetooth printing.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.ui.base.view.ButtonIcon
import com.galnodex.datamobilex.ui.base.view.ButtonStyle

// PrintSettingsTemplatesIcon:
// - Представление кнопки с иконкой шаблонов печати.

internal class PrintSettingsTemplatesIcon(
    private val buttonStyle: ButtonStyle
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        ButtonIcon(
            iconId = R.drawable.icon_settings_group_item_print_templates,
            contentColor = buttonStyle.iconColor,
            iconBackground = buttonStyle.iconBackground,
            size = buttonStyle.size
        )
    }
}
