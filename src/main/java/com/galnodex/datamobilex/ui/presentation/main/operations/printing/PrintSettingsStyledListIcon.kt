/*
 * Draws icon_list_indicator using the content colour, icon background and size of the ButtonStyle
 * passed in. PrintSettingsViewSlot uses it as the trailing content of the print template button,
 * creating and invoking it in one expression.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.ui.base.view.ButtonIcon
import com.galnodex.datamobilex.ui.base.view.ButtonStyle

// PrintSettingsStyledListIcon:
// - Представление кнопки со стилезированной иконкой индикатора списка.

internal class PrintSettingsStyledListIcon(
    private val buttonStyle: ButtonStyle
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        ButtonIcon(
            iconId = R.drawable.icon_list_indicator,
            contentColor = buttonStyle.iconColor,
            iconBackground = buttonStyle.iconBackground,
            size = buttonStyle.size
        )
    }
}
